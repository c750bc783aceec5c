/*
 * Converts a density-independent length to whole pixels using the system display density, rounding
 * to the nearest pixel.
 */
package com.huawei.icarebaselibrary.utils;

import android.content.res.Resources;

public class DensityUtils {
    public static int dpToPx(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return Math.round(dpValue * scale);
    }
}
