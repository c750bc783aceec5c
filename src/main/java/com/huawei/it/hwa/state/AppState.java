/*
 * Process-wide static state; EventSender reads and writes lastSendTime.
 */
package com.huawei.it.hwa.state;

public class AppState {


    /**
     * SDK配置标记
     */
    public static boolean sdkEnabled = false;

    /**
     * 上次发送时间
     */
    public static volatile long lastSendTime = 0L;


}
