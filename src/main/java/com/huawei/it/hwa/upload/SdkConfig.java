/*
 * Singleton that holds SDK settings in a static synchronized map keyed by string constants, along
 * with the application context, session id and debug flag. Several getters fill in a default when
 * their key is missing and store it, so later reads return the same value; getDeviceId and
 * isOnlyWifi take that default from the device and network. canSend and isRealTimeSend combine
 * caller verification, the Wi-Fi preference and the send strategy to decide whether uploads may go
 * out. setContext should run before anything that reads the context, since LocalDataManager uses
 * it without a null check.
 */
package com.huawei.it.hwa.upload;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.it.hwa.util.AppInfoStore;
import com.huawei.it.hwa.util.AppStateUtil;
import com.huawei.it.hwa.util.CallerVerifier;
import com.huawei.it.hwa.util.HwaLog;
import com.huawei.it.hwa.util.NetworkHelper;
import com.huawei.it.hwa.data.SendStrategyEnum;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SdkConfig {
    /**
     * Static and synchronized, so all threads share one store. Single calls are atomic, but a
     * containsKey followed by a get or put is not.
     */
    private static Map<String, Object> settings = Collections.synchronizedMap(new HashMap());
    private Context context;
    /**
     * Supplies the random part of each generated session id.
     */
    private Random random = new Random();
    /**
     * Static although it is set through the instance, so the flag is process-wide.
     */
    private static boolean debugEnabled;

    public static SdkConfig getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Input is in seconds; the clamped result is stored in milliseconds as an Integer, which
     * getTimeInterval casts back. Example: 300 is stored as 300000.
     */
    public void setTimeInterval(int timeInterval) {
        if (timeInterval < 60) {
            // Values below 60 become 60000 and values above 86400 become 86400000; anything from
            // 60 to 86400 is taken as seconds and stored in milliseconds.
            timeInterval = 60 * 1000;
        } else if (timeInterval > 60 * 60 * 24) {
            timeInterval = 24 * 60 * 1000 * 60;
        } else {
            timeInterval = timeInterval * 1000;
        }
        settings.put("HuaweiMobAd_TIME_INTERVAL", timeInterval);
    }

    public void setContext(Context context) {
        // Stores the application context rather than the one passed in; a null argument throws
        // NullPointerException.
        this.context = context.getApplicationContext();
    }

    public void setSendStrategy(SendStrategyEnum sendStrategy) {
        // Stored as a string that getSendStrategy parses back with valueOf.
        settings.put("HuaweiMobAd_SEND_STRATEGY", sendStrategy.toString());
    }

    /**
     * 设置用户ID
     *
     * @param userId
     */
    public void setUserId(String userId) {
        settings.put("hwa_mj_user_id", userId);
    }

    public void setValue(String key, String value) {
        settings.put(key, value);
    }

    public void setOnlyWifi(boolean onlyWifi) {
        settings.put("HuaweiMobAd_ONLY_WIFI", onlyWifi);
    }

    public Context getContext() {
        return this.context;
    }

    public void setLesId(String appCode) {
        settings.put("les_id", appCode);
    }

    public void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * volatile so a session id generated on one thread is visible to readers on others; it stays
     * empty until generateSessionId runs.
     */
    private volatile String sessionId = "";

    public String getSessionId() {
        return this.sessionId;
    }

    public void setDeviceId(String deviceId) {
        settings.put("device_id", deviceId);
        // The id is also persisted through AppInfoStore with the stored context.
        AppInfoStore.getInstance().saveDeviceId(context, deviceId);
    }

    public String generateSessionId() {
        int i = this.random.nextInt();
        if (getDeviceId() != null) {
            // Example: device id a-b, random value -42 and time 1000 give sessid_a-b_-42_1000, and
            // removing every hyphen yields sessid_ab_42_1000, so a negative random value loses its
            // sign.
            this.sessionId = (String.format("sessid_%s_%s_", getDeviceId(), i) + System.currentTimeMillis()).replaceAll("-", "");
        } else {
            this.sessionId = (String.format("sessid_%s_%s_", "null", i) + System.currentTimeMillis()).replaceAll("-", "");
        }
        return this.sessionId;
    }

    public String getValue(String key) {
        // The string concatenation turns a missing key into the text "null", never a null
        // reference.
        return "" + settings.get(key);
    }

    public SendStrategyEnum getSendStrategy() {
        SendStrategyEnum sendStrategy;
        if (settings.containsKey("HuaweiMobAd_SEND_STRATEGY")) {
            // valueOf throws IllegalArgumentException if the stored string is not an enum constant
            // name, for example text written under this key with setValue.
            sendStrategy = SendStrategyEnum.valueOf(settings.get("HuaweiMobAd_SEND_STRATEGY").toString());
        } else {
            sendStrategy = SendStrategyEnum.APP_CUSTOM_INTERVAL;
            setSendStrategy(sendStrategy);
        }

        return sendStrategy;
    }

    public void removeValue(String key) {
        settings.remove(key);
    }

    public int getTimeInterval() {
        int timeInterval;
        if (settings.containsKey("HuaweiMobAd_TIME_INTERVAL")) {
            // The cast requires the Integer that setTimeInterval writes.
            timeInterval = (Integer) settings.get("HuaweiMobAd_TIME_INTERVAL");
        } else {
            timeInterval = 60 * 1000;
            // setTimeInterval(60) stores the same default of 60000.
            setTimeInterval(60);
        }

        return timeInterval;
    }
    /**
     * 设置应用唯一标识
     *
     * @param appKey 应用唯一标识
     */
    public void setAppKey(String appKey) {
        try {
            settings.put("appkey", appKey);
            AppInfoStore.getInstance().saveAppKey(context, appKey);
        } catch (Exception e) {
            HwaLog.error(e.getMessage());
            HwaLog.error("setAppKey err!");
        }
    }
    /**
     * 获取用户ID
     *
     * @return
     */
    public String getUserId() {
        String userId;
        if (settings.containsKey("hwa_mj_user_id")) {
            userId = (String) settings.get("hwa_mj_user_id");
        } else {
            // A missing user id defaults to "0", and that default is stored.
            userId = "0";
            settings.put("hwa_mj_user_id", userId);
        }

        return userId;
    }


    public String getLesId() {
        String lesId;
        if (settings.containsKey("les_id")) {
            lesId = (String) settings.get("les_id");
        } else {
            lesId = "";
            settings.put("les_id", lesId);
        }

        return lesId;
    }

    public String getDeviceId() {
        String deviceID;
        if (settings.containsKey("device_id")) {
            deviceID = (String) settings.get("device_id");
        } else {
            // Fetched from CallerVerifier once and cached in the map; a null result is cached too,
            // because the key then exists.
            deviceID = CallerVerifier.getDeviceId(context);
            settings.put("device_id", deviceID);
        }

        return deviceID;
    }

    public boolean isOnlyWifi() {
        boolean wifi;
        if (settings.containsKey("HuaweiMobAd_ONLY_WIFI")) {
            wifi = (Boolean) settings.get("HuaweiMobAd_ONLY_WIFI");
        } else {
            // With no explicit preference, the Wi-Fi state at the first call is stored as the
            // preference. If Wi-Fi was connected then, every later send requires Wi-Fi.
            wifi = NetworkHelper.getInstance().isWifiConnected(context);
            setOnlyWifi(wifi);
        }

        return wifi;
    }

    /**
     * 实时发送
     *
     * @return
     */
    public boolean isRealTimeSend() {
        // canSend is checked first, so a blocked caller gets false even under APP_REAL_TIME.
        return canSend() && getSendStrategy() == SendStrategyEnum.APP_REAL_TIME;
    }

    /**
     * 停止发送的条件
     *
     * @return
     */
    public boolean canSend() {
        // Caller verification comes before the network check; a failed check stops sending
        // regardless of Wi-Fi.
        if (!CallerVerifier.isValidCaller(getContext())) {
            return false;
        }
        // When the only-Wi-Fi flag is set, sending also requires a Wi-Fi connection.
        if (getInstance().isOnlyWifi()) {
            if (!NetworkHelper.getInstance().isWifiConnected(getContext())) {
                return false;
            }
        }
        return true;
    }

    private static class InstanceHolder {
        static SdkConfig instance = new SdkConfig();
    }

    public String getAppKey() {
        String appKey = null;
        try {
            appKey = (String) settings.get("appkey");
            if (TextUtils.isEmpty(appKey)) {
                // Falls back to AppInfoStore when the key is missing or empty. The loaded value is
                // not put back into the map, so each such call reads the store again; an exception
                // leaves the result null.
                appKey = AppInfoStore.getInstance().loadAppKey(context);
            }
        } catch (Exception e) {
            HwaLog.error(e.getMessage());
            HwaLog.error("getAppKey err!");
        }

        return appKey;
    }
    public boolean isDebugEnabled() {
        return debugEnabled;
    }

}
