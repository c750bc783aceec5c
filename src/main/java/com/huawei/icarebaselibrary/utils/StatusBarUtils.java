/*
 * Makes the window's status bar either a transparent overlay above the content or a solid,
 * darkened colour.
 */
package com.huawei.icarebaselibrary.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    /** Draws the content under a transparent status bar; the given view (if any) is pushed below it. */
    public static void setTransparentForView(Activity activity, View offsetView) {
        Window w = activity.getWindow();
        // The translucent flag is cleared because setStatusBarColor has no effect while it is set.
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The colour set below is only drawn while the window draws the system bar backgrounds.
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(Color.TRANSPARENT);
        if (offsetView != null) {
            AppUtils.applyStatusBarOffset(activity, offsetView);
        }
    }

    /** Colours the status bar; alpha 0..255 darkens the colour. */
    public static void setColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT >= 21) {
            // a is the brightness factor: alpha 0 keeps the colour, 255 gives black, and 102 gives
            // 1 - 0.4 = 0.6, so red 200 becomes 120.
            float a = 1 - alpha / 255f;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The colour's own alpha is kept; only red, green and blue are scaled.
            activity.getWindow().setStatusBarColor(Color.argb(Color.alpha(color), (int) (Color.red(color) * a),
                    (int) (Color.green(color) * a), (int) (Color.blue(color) * a)));
        }
    }
}
