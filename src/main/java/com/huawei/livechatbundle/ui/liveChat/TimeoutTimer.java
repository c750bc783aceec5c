/*
 * A countdown that ignores ticks and calls its OnTimeoutListener once, after millisInFuture has
 * elapsed; start and cancel come from CountDownTimer.
 */
package com.huawei.livechatbundle.ui.liveChat;

import android.os.CountDownTimer;

public class TimeoutTimer extends CountDownTimer {
    private OnTimeoutListener callback;

    public TimeoutTimer(long millisInFuture, long countDownInterval, OnTimeoutListener listener) {
        super(millisInFuture, countDownInterval);
        this.callback = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        callback.onTimeout();
    }
}
