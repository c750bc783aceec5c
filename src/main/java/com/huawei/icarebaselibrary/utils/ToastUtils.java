package com.huawei.icarebaselibrary.utils;

/** MessageManager's toasts under the name some screens call. */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static MessageManager getInstance() {
        return MessageManager.getInstance();
    }
}
