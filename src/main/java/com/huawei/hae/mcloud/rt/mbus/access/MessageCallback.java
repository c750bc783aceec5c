package com.huawei.hae.mcloud.rt.mbus.access;

/** Told when a message sent with MBusAccess.sendMessage has been handed to its bundle. */
public interface MessageCallback<T> {
    void onMessageSent(String bundle, int statusCode, T message);
}
