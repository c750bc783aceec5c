/*
 * Reads the app's own manifest meta-data Bundle through PackageManager with GET_META_DATA and
 * returns typed values from it. Every lookup falls back to the caller's default when the Context
 * is null, the lookup throws, or the key is missing.
 */
package com.huawei.it.hwa.storage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.huawei.it.hwa.util.HwaLog;

public class MetaDataReader {
    /**
     * Returns null on a null Context or any exception, and callers then fall back to their
     * default.
     */
    private Bundle getMetaData(Context context) {
        Bundle result = null;
        try {
            if (context != null) {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    result = applicationInfo.metaData;
                }
            }
        } catch (Exception e) {
            HwaLog.error("MetaDataToolsBase getApplicationInfo:" + e.toString());
        }
        return result;
    }

    public String getMetaString(Context context, String key, String defaultValue) {
        String retValue = null;
        Bundle bundle = this.getMetaData(context);
        if (bundle != null) {
            // getString gives null for a key stored as a non-string value, such as an integer, so
            // that case also yields the default.
            retValue = bundle.getString(key);
            HwaLog.info("retValue", retValue);
        }
        return retValue != null ? retValue : defaultValue;
    }

    public boolean getMetaBoolean(Context context, String key, boolean defaultValue) {
        boolean retValue = defaultValue;
        Bundle bundle = this.getMetaData(context);
        if (bundle != null) {
            // Missing or non-boolean entries return defaultValue.
            retValue = bundle.getBoolean(key, defaultValue);
        }
        return retValue;
    }
}
