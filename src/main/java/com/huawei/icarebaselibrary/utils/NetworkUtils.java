package com.huawei.icarebaselibrary.utils;

import android.content.Context;

/** The runtime's network checks under the names the app calls. */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return com.huawei.hae.mcloud.rt.utils.NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }
}
