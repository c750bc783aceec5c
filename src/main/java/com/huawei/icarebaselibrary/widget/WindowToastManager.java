/*
 * Shows a short message in a TextView added straight to the window manager, then removes it after
 * a delay. Every show call ends in show, which builds and adds the view only when none is on
 * screen and otherwise just swaps its text, then restarts the removal timer on the main-thread
 * handler.
 */
package com.huawei.icarebaselibrary.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Toast drawn in the screen's own window, for when system toasts are blocked: the text shows at
 * the bottom for 2 s (short) or 3.5 s (long).
 */
public class WindowToastManager {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Non-null exactly while the text is attached; the removal runnable nulls it, so the next show
     * builds and adds a fresh view.
     */
    private TextView view;

    public WindowToastManager(Context context) {
        this.context = context;
    }

    public void showResource(int resId) {
        showShort(context.getString(resId));
    }

    public void showShort(CharSequence text) {
        show(text, 2000);
    }

    public void showLong(CharSequence text) {
        show(text, 3500);
    }

    private void show(CharSequence text, long millis) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (view == null) {
            view = new TextView(context);
            view.setBackgroundColor(0xCC000000);
            view.setTextColor(0xFFFFFFFF);
            view.setPadding(30, 20, 30, 20);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            lp.y = 200;
            wm.addView(view, lp);
        }
        view.setText(text);
        // Drops the earlier pending removal, so a second message shown within the first one's time
        // stays its own full time instead of vanishing on the old timer.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                wm.removeView(view);
                view = null;
            }
        }, millis);
    }
}
