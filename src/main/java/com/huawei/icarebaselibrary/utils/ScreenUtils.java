/*
 * Reads system bar heights in pixels: the status bar through AppUtils, the navigation bar from the
 * platform's dimension resource.
 */
package com.huawei.icarebaselibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getStatusBarHeight(Activity activity) {
        return AppUtils.getStatusBarHeight(activity);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // Gives 0 when the platform has no such resource.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
