package com.huawei.servicec.msrbundle.request;

/**
 * The name some screens use for CacheHolder.
 */
public final class ServiceRequestApi {
    private ServiceRequestApi() {
    }

    public static CacheHolder getInstance() {
        return CacheHolder.getInstance();
    }
}
