package com.huawei.hae.mcloud.rt.mbus.access;

/** Answer of an asynchronous MBus call: ok is false when the call failed, then res may be null. */
public interface Callback<T> {
    void callResult(boolean ok, T res);
}
