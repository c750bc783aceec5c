package com.huawei.servicec.msrbundle.request;

public class CacheHolder {
    private static MsrRequests instance = null;

    public static void reset() {
        instance = null;
    }

    /**
     * Creates the shared MsrRequests lazily; after reset() the next call builds a new one.
     */
    public static MsrRequests getInstance() {

        if (instance == null) {
            instance = new MsrRequests();
        }
        return instance;
    }

}
