/*
 * Single callback fired when a timed wait, such as TimeoutTimer, expires.
 */
package com.huawei.livechatbundle.ui.liveChat;

/**
 * 超时监听器
 *
 */
public interface OnTimeoutListener {
    void onTimeout();
}
