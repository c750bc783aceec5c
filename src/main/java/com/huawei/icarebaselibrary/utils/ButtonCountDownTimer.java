/*
 * Counts down on a button: each tick disables the button and shows the whole seconds left, and at
 * the end it is re-enabled and the optional callback runs.
 */
package com.huawei.icarebaselibrary.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.huawei.icarebaselibrary.callback.ActionCallback;

/**
 * 按钮倒计时
 *
 */

public class ButtonCountDownTimer extends CountDownTimer {

    private Button button;
    private Context context;
    private ActionCallback finishListener;

    public ButtonCountDownTimer(long millisInFuture, long countDownInterval, Button button, Context
            context, ActionCallback finishListener) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.context = context;
        this.finishListener = finishListener;
    }

    @Override
    public void onFinish() {
        button.setClickable(true);
        if (finishListener != null) {
            finishListener.onAction();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setClickable(false);
        // Integer division truncates, so 4999 ms left shows "4s".
        long sec = millisUntilFinished / 1000L;
        button.setText(sec + "s");
    }
}
