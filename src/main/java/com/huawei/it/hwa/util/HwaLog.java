/*
 * Logs under the tag hwa_sdk. Info lines print only while AppState.sdkEnabled is true, and
 * String.valueOf turns a null message into "null".
 */
package com.huawei.it.hwa.util;

import android.util.Log;

import com.huawei.it.hwa.state.AppState;

/** Analytics log: info only while debug is on (HwaService.setDebugOn), errors always. */
public final class HwaLog {
    private static final String TAG = "hwa_sdk";

    private HwaLog() {
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (AppState.sdkEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
