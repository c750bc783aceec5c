/*
 * Keeps string configuration values in a private SharedPreferences file per package, named
 * "mcloud_config_" plus the package name, using the container context from LoginBundleProvider.
 */
package com.huawei.hae.mcloud.rt.bundle;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hae.mcloud.rt.mbus.access.BaseServiceProvider;

/** "ConfigBundle": configuration values kept per package. */
public class ConfigBundleProvider extends BaseServiceProvider {
    private static SharedPreferences prefs(String packageName) {
        return LoginBundleProvider.context().getSharedPreferences("mcloud_config_" + packageName, Context.MODE_PRIVATE);
    }

    public Boolean setValue(String packageName, String key, String value) {
        // commit writes synchronously and returns whether the write succeeded.
        return prefs(packageName).edit().putString(key, value).commit();
    }

    public String getValue(String packageName, String key) {
        // Null when the key was never set.
        return prefs(packageName).getString(key, null);
    }
}
