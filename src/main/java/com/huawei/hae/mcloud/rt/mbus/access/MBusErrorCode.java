/*
 * Status codes shared by MBus calls and MBusErrorUtils: zero is success, and every failure is
 * negative, grouped by hundreds.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

/** Status codes of MBus calls. */
public interface MBusErrorCode {
    int SUCCESS = 0;
    int ERROR_UNKNOWN = -1;
    int ERROR_BUNDLE_CONNECT = -2;
    int ERROR_MAIN_THREAD = -4;
    int ERROR_BUNDLE_NOT_REGISTERED = -100;
    int ERROR_SERVICE_NOT_FOUND = -101;
    int ERROR_ROUTER = -102;
    int ERROR_BUNDLE_NOT_LOADED = -103;
    int ERROR_METHOD_NOT_FOUND = -200;
    int ERROR_METHOD_INVOKE = -201;
    int ERROR_DEVICE_ROOTED = -301;
}
