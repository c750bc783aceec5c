/* Stand-in for the Huawei zxing camera scanner, a device that is not rebuilt: it keeps the scan state and reads no frame. */
package com.huawei.zxing;

import android.app.Activity;

import com.huawei.zxing.decoding.CaptureListener;
import com.huawei.zxing.view.ViewfinderView;

public class CaptureHelper {
    private final Activity activity;
    private final CaptureListener listener;
    private ViewfinderView viewfinderView;
    private boolean scanning;

    public CaptureHelper(Activity activity, CaptureListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void onCreate() {
        viewfinderView = new ViewfinderView(activity);
    }

    public void onResume() {
        scanning = true;
    }

    public void onPause() {
        scanning = false;
    }

    public void onDestroy() {
        scanning = false;
    }

    public void pauseScan() {
        scanning = false;
    }

    public void restartPreviewAndDecode() {
        scanning = true;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }
}
