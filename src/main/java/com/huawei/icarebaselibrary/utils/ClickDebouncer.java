/*
 * Static, synchronized click throttle: a call within 1000 ms of the last accepted one returns
 * true. Rejected calls leave lastClickTime alone, so taps at 0, 500 and 1000 ms accept the first
 * and the last.
 */
package com.huawei.icarebaselibrary.utils;

public abstract class ClickDebouncer {

    private static long lastClickTime;

    private static final long INTERVAL_MS = 1000;

    public synchronized static boolean isDebounced() {
        boolean debounced = false;

        long currentClickTime = System.currentTimeMillis();
        long interval = currentClickTime - lastClickTime;
        if (0 < interval && interval < INTERVAL_MS) {
            debounced = true;
        } else {
            lastClickTime = currentClickTime;
            debounced = false;
        }

        return debounced;
    }

    public static boolean isFastClick() {
        return isDebounced();
    }

}
