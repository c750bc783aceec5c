package com.huawei.icarebaselibrary.widget.camera;

import android.hardware.Camera;

import java.util.List;

public class CameraSizeSelector {

    /**
     * Picks the size whose height is closest to parentH. Sizes that are taller than 720 and
     * whose aspect ratio is off by more than 0.1 are skipped first; if nothing fits, the
     * aspect ratio is ignored. Only sizes contained in {@code sizes} are chosen.
     */
    public static Camera.Size selectPreviewSize(List<Camera.Size> localPreferredPreviewSizes,
                                                List<Camera.Size> sizes, int parentW, int parentH) {
        // Ties keep the earlier size in preferredSizes, because both loops replace the pick only
        // on a strictly smaller height gap.
        Camera.Size selectSize = null;
        double minDeltaHeight = Double.MAX_VALUE;
        // With parentH of 0 this is Infinity or NaN, so no ratio test passes and only sizes up to
        // 720 high qualify in the first pass.
        double aspectRatio = (double) parentW / parentH;

        List<Camera.Size> preferredSizes = localPreferredPreviewSizes != null
                ? localPreferredPreviewSizes : sizes;

        for (Camera.Size sz : preferredSizes) {
            if (Math.abs((double) sz.width / sz.height - aspectRatio) <= 0.1
                    || sz.height <= 720) {
                if (Math.abs(sz.height - parentH) < minDeltaHeight && sizes.contains(sz)) {
                    minDeltaHeight = Math.abs(sz.height - parentH);
                    selectSize = sz;
                }
            }
        }

        if (selectSize == null) {
            minDeltaHeight = Double.MAX_VALUE;
            for (Camera.Size sz : preferredSizes) {
                if (Math.abs(sz.height - parentH) < minDeltaHeight && sizes.contains(sz)) {
                    minDeltaHeight = Math.abs(sz.height - parentH);
                    selectSize = sz;
                }
            }
        }

        // Null when no entry of preferredSizes is also in sizes.
        return selectSize;
    }
}
