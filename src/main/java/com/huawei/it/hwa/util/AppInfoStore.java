/*
 * Persists the app key and the fallback device id with PrefsStore's putString2/getString2, under
 * the keys "appkey" and "device_id". Loads pass null as the default. loadDeviceId is
 * package-private and is read by CallerVerifier.
 */
package com.huawei.it.hwa.util;

import android.content.Context;

import com.huawei.it.hwa.storage.PrefsStore;

public final class AppInfoStore {
    private static final AppInfoStore INSTANCE = new AppInfoStore();
    private final PrefsStore prefs = new PrefsStore();

    public static AppInfoStore getInstance() {
        return INSTANCE;
    }

    public void saveAppKey(Context context, String appKey) {
        prefs.putString2(context, "appkey", appKey);
    }

    public String loadAppKey(Context context) {
        return prefs.getString2(context, "appkey", null);
    }

    public void saveDeviceId(Context context, String deviceId) {
        prefs.putString2(context, "device_id", deviceId);
    }

    String loadDeviceId(Context context) {
        return prefs.getString2(context, "device_id", null);
    }
}
