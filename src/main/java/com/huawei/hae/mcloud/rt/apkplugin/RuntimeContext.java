package com.huawei.hae.mcloud.rt.apkplugin;

/** What the runtime hands a plug-in APK in Plugin.attach. */
public class RuntimeContext {
    public String mApkPath;
}
