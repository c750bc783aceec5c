/*
 * Immutable holder of three sizes reported for one bundle (cache, code and data); the constructor
 * fixes them and the getters only read them back.
 */
package com.huawei.hae.mcloud.rt.data;

public class BundleSizeInfo {
    private final long cacheSize;
    private final long codeSize;
    private final long dataSize;

    public BundleSizeInfo(long cacheSize, long codeSize, long dataSize) {
        this.cacheSize = cacheSize;
        this.codeSize = codeSize;
        this.dataSize = dataSize;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public long getCodeSize() {
        return codeSize;
    }

    public long getDataSize() {
        return dataSize;
    }
}
