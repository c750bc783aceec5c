/*
 * Describes an APK bundle that the plug-in loader runs inside the host. Its action URL carries the
 * APK's file name and native library path, its launch intent targets the launcher activity parsed
 * from the APK, and stopping it goes through ApkPluginManager.
 */
package com.huawei.hae.mcloud.rt.data;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.helper.APKParserHelper;
import com.huawei.hae.mcloud.rt.pluginloader.ApkPluginManager;

import java.io.File;

/** An APK bundle run inside the host by the plug-in loader (bundle://localapp/<file>). */
public class InternalBundle extends BaseBundle {
    public InternalBundle(MCloudRunTime runtime) {
        super(runtime);
    }

    @Override
    public int getBundleType() {
        return BundleType.INTERNAL.getIndex();
    }

    @Override
    public String buildActionURL(String alias) {
        // Only the last name of mLocalPath goes into the path, so /a/b/demo.apk yields demo.apk.
        return url("localapp", new File(mLocalPath).getName()).appendQueryParameter("nativelib", getBundleNativeLibPath()).build().toString();
    }

    @Override
    public Intent getBundleLaunchIntent() {
        ActivityInfo info = APKParserHelper.parseInternalBundleLauncherActivity(mLocalPath);
        // Null when the APK yields no launcher activity; otherwise the bundle's package is paired
        // with the parsed class name.
        return info == null ? null : new Intent().setClassName(mPackageName, info.name);
    }

    @Override
    public boolean stopBundle() {
        // Reports true in every case, whatever stopBundleInternal does with the package.
        ApkPluginManager.getInstance().stopBundleInternal(mPackageName, false);
        return true;
    }
}
