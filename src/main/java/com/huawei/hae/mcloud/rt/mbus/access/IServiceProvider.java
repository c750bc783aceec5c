package com.huawei.hae.mcloud.rt.mbus.access;

/** A bundle service; its public methods are called by name over MBus. */
public interface IServiceProvider {
    void onAttached(MBusAccess access);
}
