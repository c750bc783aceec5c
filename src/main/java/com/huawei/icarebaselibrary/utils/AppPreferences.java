/*
 * Wraps the default SharedPreferences for user settings and keeps start timestamps per request
 * code. init must run first, as prefs is null until then. Timers live in timerMap; they are loaded
 * from the "timer" string whenever the map is found empty, pruned of entries DateUtils reports as
 * having no cooldown left, and written back in the map's toString form on each putTimer.
 */
package com.huawei.icarebaselibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class AppPreferences {

    private static final class InstanceHolder {
        private static final AppPreferences INSTANCE = new AppPreferences();
    }

    public static AppPreferences getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SharedPreferences prefs;

    private Map<String, Long> timerMap = new HashMap<>();

    /**
     * Parses the Map.toString form: "{a=1, b=2}" loses its braces, splits on "," into "a=1" and "
     * b=2", and each pair splits on "=". Request codes therefore must not contain "," or "=".
     */
    private void parseTimers(String timerStr) {
        if (!timerStr.isEmpty()) {
            String[] strings = timerStr.substring(1, timerStr.length() - 1).split(",");
            for (String str : strings) {
                String[] keyValuePair = str.split("=");
                // Map.toString() separates entries with ", ", so keys carry a leading space
                timerMap.put(keyValuePair[0].trim(), Long.parseLong(keyValuePair[1]));
            }
        }
    }

    /**
     * Reloads from storage only while the map is empty, then prunes on every call.
     */
    private void ensureTimersLoaded() {
        if (timerMap.size() == 0) {
            String timerStr = prefs.getString("timer", "");
            if (timerStr.isEmpty()) {
                return;
            }
            parseTimers(timerStr);
        }
        removeExpiredTimers();
    }

    /**
     * An expired entry is removed through the iterator and the scan restarts from the start; it
     * ends after a full pass finds nothing expired or when the map empties. Removals are saved
     * only by the next putTimer.
     */
    private void removeExpiredTimers() {
        if (timerMap.size() == 0) {
            return;
        }

        Iterator<Map.Entry<String, Long>> it = timerMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Long> entry = it.next();
            long remaining = DateUtils.getRemainingCooldown(entry.getValue());
            if (0 == remaining) {
                it.remove();
                if (timerMap.size() == 0) {
                    return;
                }
                it = timerMap.entrySet().iterator();
            }
        }
    }

    public void init(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Records the current time for the code, replacing any earlier value, and saves the whole map
     * with apply.
     */
    public void putTimer(String requestCode) {
        ensureTimersLoaded();
        timerMap.put(requestCode, System.currentTimeMillis());
        prefs.edit().putString("timer", timerMap.toString()).apply();
    }

    /**
     * Returns the stored start time in milliseconds, or 0 when the code was never set or its timer
     * has expired and been pruned.
     */
    public long getTimer(String requestCode) {
        ensureTimersLoaded();
        if (timerMap.size() != 0) {
            for (Map.Entry<String, Long> entry : timerMap.entrySet()) {
                if (requestCode.equals(entry.getKey())) {
                    return entry.getValue();
                }
            }
        }
        return 0;
    }

    public String getAppVersion(){
        return prefs.getString("appVersion", "");
    }

    public String getLanguage(){
        return prefs.getString("pLanguage", "");
    }

    public void setAppVersion(String appVersion){
        prefs.edit().putString("appVersion", appVersion).apply();
    }

    public String getSupportUrl(){
        return prefs.getString("pSupportUrl", "http://support.vendor.example/carrier");
    }

    public void setLanguage(String language){
        prefs.edit().putString("pLanguage", language).apply();
    }

    public void setSupportUrl(String supportUrl){
        prefs.edit().putString("pSupportUrl", supportUrl).apply();
    }

    /**
     * True only for the exact stored value "en_US".
     */
    public boolean isEnglish() {
        final String en = "en_US";
        return en.equals(prefs.getString("pLanguage", ""));
    }

    public String getUserName(){
        return prefs.getString("pUserName", "");
    }

    public void setUserName(String userName){
        prefs.edit().putString("pUserName", userName).apply();
    }

    public void setPushSetting(boolean flag) {
        prefs.edit().putBoolean("pushSetting", flag).apply();
    }

    public boolean isPushEnabled() {
        return prefs.getBoolean("pushSetting", false);
    }

}
