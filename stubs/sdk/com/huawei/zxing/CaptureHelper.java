/*
 * Stand-in for the Huawei zxing camera scanner, a device that is not rebuilt: while it scans, its
 * camera frame is the newest picture on the phone (the media store; the device's `photo` step puts one
 * there), which it decodes with the zxing core every half second and hands to the listener once read.
 */
package com.huawei.zxing;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.zxing.decoding.CaptureListener;
import com.huawei.zxing.view.ViewfinderView;

public class CaptureHelper {
    private static final long FRAME_MILLIS = 500;
    private final Activity activity;
    private final CaptureListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewfinderView viewfinderView;
    private boolean scanning;
    /** The last frame that held no code: the same picture is not read again. */
    private String unreadable;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            String text = scanning ? decodeFrame() : null;
            if (text != null) {
                scanning = false;
                listener.onCodeDecoded(text);
            } else if (scanning) {
                handler.postDelayed(this, FRAME_MILLIS);
            }
        }
    };

    public CaptureHelper(Activity activity, CaptureListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void onCreate() {
        viewfinderView = new ViewfinderView(activity);
    }

    public void onResume() {
        scan(true);
    }

    public void onPause() {
        scan(false);
    }

    public void onDestroy() {
        scan(false);
    }

    public void pauseScan() {
        scan(false);
    }

    public void restartPreviewAndDecode() {
        scan(true);
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    private void scan(boolean on) {
        scanning = on;
        handler.removeCallbacks(frame);
        if (on) {
            handler.postDelayed(frame, FRAME_MILLIS);
        }
    }

    /** The code in the camera's frame, or null while it shows none. */
    private String decodeFrame() {
        String path;
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC, " + MediaStore.Images.Media._ID + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            path = cursor.getString(0);
        }
        Bitmap picture = path.equals(unreadable) ? null : BitmapFactory.decodeFile(path);
        if (picture == null) {
            return null;
        }
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)))).getText();
        } catch (NotFoundException e) {
            unreadable = path;
            return null;
        }
    }
}
