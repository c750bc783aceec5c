/*
 * Holds a bundle's identity and service list, filled by buildBundle from its package info and APK
 * path; subclasses give the bundle type and each alias's MBus action URL. Runtime services come
 * through the MCloudRunTime passed in: the package manager for the launch intent and the bundle
 * data manager for uninstalling.
 */
package com.huawei.hae.mcloud.rt.data;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.utils.OnBundleSizeInfoListener;
import com.huawei.hae.mcloud.rt.utils.Utils;

import java.io.File;
import java.util.HashMap;

/**
 * A bundle known to the runtime, built from its APK's package info and meta-data
 * (com.huawei.hae.mcloud.SERVICE_PROVIDER = "alias=providerClass,...").
 */
public abstract class BaseBundle {
    protected final MCloudRunTime mRuntime;
    protected String mPackageName;
    protected String mLocalPath;
    protected String mVersion;
    protected String mVersionName;
    /**
     * Service alias to provider class; empty until buildBundle finds meta-data, then replaced by
     * the parsed map.
     */
    protected HashMap<String, String> mProviders = new HashMap<String, String>();

    public BaseBundle(MCloudRunTime runtime) {
        mRuntime = runtime;
    }

    public abstract int getBundleType();

    /** The MBus entry URL of a service alias of this bundle, read by BundleInfoFactory. */
    public abstract String buildActionURL(String alias);

    public void buildBundle(PackageInfo info, String path) {
        mPackageName = info.packageName;
        mLocalPath = path;
        // versionCode is kept as a string.
        mVersion = String.valueOf(info.versionCode);
        mVersionName = info.versionName;
        if (info.applicationInfo != null && info.applicationInfo.metaData != null) {
            mProviders = Utils.getDataByServiceProviderName(info.applicationInfo.metaData.getString("com.huawei.hae.mcloud.SERVICE_PROVIDER"));
        }
    }

    protected Uri.Builder url(String authority, String path) {
        return new Uri.Builder().scheme("bundle").authority(authority).encodedPath(path);
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String[] getServicesAlias() {
        // Aliases come in hash order, not the order declared in the meta-data.
        return mProviders.keySet().toArray(new String[0]);
    }

    public String getBundleLocalPath() {
        return mLocalPath;
    }

    public void setBundleLocalPath(String path) {
        mLocalPath = path;
    }

    public String getBundleNativeLibPath() {
        // A "lib_" plus package-name folder beside the APK: dir/app.apk with package a.b gives
        // dir/lib_a.b.
        return mLocalPath == null ? null : new File(new File(mLocalPath).getParentFile(), "lib_" + mPackageName).getAbsolutePath();
    }

    public String getBundleVersion() {
        return mVersion;
    }

    public String getBundleVersionName() {
        return mVersionName;
    }

    public boolean isPreLoad() {
        return false;
    }

    public Intent getBundleLaunchIntent() {
        // Null when the package has no launcher activity.
        return mRuntime.getAndroidContext().getPackageManager().getLaunchIntentForPackage(mPackageName);
    }

    public boolean stopBundle() {
        return true;
    }

    public boolean uninstallBundle() {
        stopBundle();
        // Counts as deleted when there is no path or the file is already gone.
        boolean deleted = mLocalPath == null || !new File(mLocalPath).exists() || new File(mLocalPath).delete();
        // The non-short-circuit & makes removeBundle run even when the file delete failed.
        return deleted & mRuntime.getBundleDataManager().removeBundle(mPackageName);
    }

    public void loadBundleSizeInfo(OnBundleSizeInfoListener listener) {
        // Reports the APK file's length, 0 when there is no path or the file is missing; the other
        // two values are 0.
        listener.onBundleSizeInfoReady(new BundleSizeInfo(0, mLocalPath == null ? 0 : new File(mLocalPath).length(), 0));
    }
}
