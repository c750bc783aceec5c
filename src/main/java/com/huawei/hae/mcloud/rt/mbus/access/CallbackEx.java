package com.huawei.hae.mcloud.rt.mbus.access;

/** Answer of an MBus call with its status code: 0 is success, negative values are MBusErrorCode. */
public interface CallbackEx<T> {
    void callResult(int statusCode, T result);
}
