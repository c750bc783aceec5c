package com.huawei.hae.mcloud.rt.lib;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
