package com.huawei.icarebaselibrary.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageUtils {

    /**
     * Type 1 keeps 46/50 of each side starting at 1/50: a 500x500 bitmap gives x 10, y 10,
     * 460x460. Other types keep full width and 42/50 of the height from 1/25: 500 tall gives y 20,
     * height 420.
     */
    public static Bitmap cropBitmap(Bitmap sourceBitmap, int type) {
        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();
        int width = type == 1 ? bitmapWidth * 46 / 50 : bitmapWidth;
        int height = type == 1 ? bitmapHeight * 46 / 50 : bitmapHeight * 42 / 50;
        int startX = type == 1 ? bitmapWidth / 50 : 0;
        int startY = type == 1 ? bitmapHeight / 50 : bitmapHeight / 25;
        return Bitmap.createBitmap(sourceBitmap, startX, startY, width, height);
    }

    /**
     * Reads the old bitmap from the background, sets the new one as the image source, then
     * clears the background and recycles the old bitmap. A non-bitmap background only has its
     * callback cleared.
     */
    public static void setImageAndRecycle(ImageView imageView, Bitmap bitmap) {
        Bitmap oldBitmap = null;
        if (imageView.getBackground() != null) {
            try {
                oldBitmap = ((BitmapDrawable) imageView.getBackground()).getBitmap();
            } catch (ClassCastException e) {
                Drawable d = imageView.getBackground();
                d.setCallback(null);
            }
        }

        imageView.setImageBitmap(bitmap);

        if (oldBitmap != null && !oldBitmap.isRecycled()) {
            imageView.setBackgroundDrawable(null);
            oldBitmap.recycle();
        }
    }
}
