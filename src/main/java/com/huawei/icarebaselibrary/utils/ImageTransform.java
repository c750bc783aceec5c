/*
 * Scales a picture for Picasso down to the screen width, keeping its aspect ratio; pictures no
 * wider than the screen pass through untouched.
 */
package com.huawei.icarebaselibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/** Picasso transformation that scales a picture wider than the screen down to the screen width. */
public class ImageTransform implements Transformation {
    private final int maxWidth;

    public ImageTransform(Context context) {
        maxWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        if (source.getWidth() <= maxWidth || maxWidth <= 0) {
            return source;
        }
        // Integer maths keeps the ratio: 2160x1440 with a 1080 limit becomes 1080 x
        // (1440*1080/2160) = 1080x720.
        Bitmap scaled = Bitmap.createScaledBitmap(source, maxWidth, source.getHeight() * maxWidth / source.getWidth(), true);
        source.recycle();
        return scaled;
    }

    @Override
    public String key() {
        // The width is part of the key, so results made for different screen widths stay apart in
        // Picasso's cache.
        return "ImageTransform" + maxWidth;
    }
}
