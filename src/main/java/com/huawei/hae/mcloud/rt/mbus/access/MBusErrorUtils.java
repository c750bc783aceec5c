/*
 * Maps an MBus status code to a short English message; implementing MBusErrorCode lets the switch
 * use the constants unqualified.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

public final class MBusErrorUtils implements MBusErrorCode {
    private MBusErrorUtils() {
    }

    /**
     * ERROR_UNKNOWN has no case of its own, so -1, like -3 or any other unlisted value, falls to
     * the default and yields "unknown error: -1".
     */
    public static String getErrorMessage(int code) {
        switch (code) {
            case SUCCESS: return "success";
            case ERROR_BUNDLE_CONNECT: return "failed to connect bundle";
            case ERROR_MAIN_THREAD: return "sync call on the main thread";
            case ERROR_BUNDLE_NOT_REGISTERED: return "no provider registered for bundle";
            case ERROR_SERVICE_NOT_FOUND: return "service not found";
            case ERROR_ROUTER: return "bus router failed";
            case ERROR_BUNDLE_NOT_LOADED: return "bundle not loaded";
            case ERROR_METHOD_NOT_FOUND: return "method not found or arguments not matched";
            case ERROR_METHOD_INVOKE: return "failed to invoke method";
            case ERROR_DEVICE_ROOTED: return "device is rooted";
            default: return "unknown error: " + code;
        }
    }
}
