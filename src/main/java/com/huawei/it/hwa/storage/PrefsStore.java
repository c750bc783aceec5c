/*
 * Reads and writes string values in one private SharedPreferences file. The first Context given
 * opens the file, and that handle is reused for all later calls.
 */
package com.huawei.it.hwa.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    private final String prefsName = "__Huawei_Stat_SDK_SendRem";
    private SharedPreferences prefs = null;

    private SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public String getString2(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public void putString2(Context context, String key, String value) {
        // commit writes synchronously, so the value is on disk before this method returns.
        getPrefs(context).edit().putString(key, value).commit();
    }
}
