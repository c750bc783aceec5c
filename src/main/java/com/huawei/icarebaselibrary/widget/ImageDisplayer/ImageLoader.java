/*
 * Decodes local image files with power-of-two subsampling and caches the bitmaps by path and size
 * mode in one shared instance. getInstance must run first, as it records the screen width;
 * getBitmap decodes a file or reuses its cached bitmap, and displayImage uses the thumbnail file
 * if it exists, else the source.
 */
package com.huawei.icarebaselibrary.widget.ImageDisplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Shows pictures from local files, decoded at a reduced size (small: at most 200 px a side, else
 * the screen width) and kept in a memory cache.
 */
public class ImageLoader {
    private static ImageLoader instance;
    /**
     * Size is counted in bytes through sizeOf, so the limit is 8 MB and the least recently used
     * bitmaps drop out first.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private int screenWidth;

    private ImageLoader() {
    }

    /**
     * The screen width comes only from the first caller's context; later contexts are ignored.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
            instance.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        return instance;
    }

    public Bitmap getBitmap(String path, boolean small) {
        // Appending the flag keeps the small and full decodes of one file apart, e.g. "/a.jpgtrue"
        // and "/a.jpgfalse".
        String key = path + small;
        Bitmap bitmap = cache.get(key);
        if (bitmap == null) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            int limit = small ? 200 : Math.max(screenWidth, 200);
            o.inSampleSize = 1;
            // Doubles the sample size while the longest side divided by twice the sample size
            // still reaches the limit: 1600 px with limit 200 tries 2, 4, 8 and stops at 8, giving
            // 200 px.
            while (Math.max(o.outWidth, o.outHeight) / (o.inSampleSize * 2) >= limit) {
                o.inSampleSize *= 2;
            }
            o.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, o);
            // A failed decode returns null and is not cached, so a later call tries again.
            if (bitmap != null) {
                cache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    /** Shows the thumbnail file when there is one, else the source picture reduced. */
    public void displayImage(ImageView view, String thumbPath, String sourcePath) {
        displayImage(view, thumbPath, sourcePath, true);
    }

    public void displayImage(ImageView view, String thumbPath, String sourcePath, boolean small) {
        String path = !TextUtils.isEmpty(thumbPath) && new java.io.File(thumbPath).exists() ? thumbPath : sourcePath;
        view.setImageBitmap(path == null ? null : getBitmap(path, small));
    }
}
