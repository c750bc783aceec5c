/*
 * Static wrapper over the HwaService analytics calls. Every call is gated by one static enabled
 * flag except initWithAppKey, which always calls through. An event is an id plus an optional
 * string map, where label and extData go under the keys label and extendData. Timed events pair a
 * start call with an end call for the same id. updateUserInfo builds a user id string from
 * MyPlatform and may record login events, and the many alias methods only forward to these calls.
 */
package com.huawei.icarebaselibrary.utils;

import android.content.Context;

import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.it.hwa.android.mobstat.HwaService;

import java.util.HashMap;
import java.util.Map;

public class StatisticsUtils {

    /**
     * Starts true. Setting it false silences later calls but does not undo an init that already
     * ran.
     */
    private static boolean enabled = true;

    /**
     * 初始化统计服务
     */
    public static void init(Context context) {
        if (enabled) {
            HwaService.init(context);
        }
    }

    /**
     * 记录一个事件的发生操作，不带自定义参数。
     * @param id                :要统计事件的ID
     */
    public static void recordEvent(Context context, String id) {
        if (enabled) {
            // Sends no parameter map at all, not an empty one.
            HwaService.onEvent(context, id, null);
        }
    }

    /**
     * 记录标签类型事件
     */
    public static void recordLabelEvent(Context context, String id, String label) {
        if (enabled) {
            Map<String, String> param = new HashMap<>();
            param.put("label", label);
            HwaService.onEvent(context, id, param);
        }
    }

    public static void recordEvent(Context context, String id,String label,String extData) {
        if (enabled) {
            Map<String, String> param = new HashMap<>();
            param.put("label", label);
            param.put("extendData", extData);
            HwaService.onEvent(context, id, param);
        }
    }

    /**
     * 上报事件
     *
     * @param context  :上下文对象实例
     * @param id       :要统计事件的ID
     * @param labelMap :要统计事件的标签
     */
    public static void recordEvent(Context context, String id, Map<String, String> labelMap) {
        if (enabled) {
            HwaService.onEvent(context, id, labelMap);
        }
    }

    public static void recordEvent(Context context, String id, String label, Map<String, String> labelMap) {
        if (enabled) {
            // Writes label into the caller's map, so the caller sees it afterwards and any earlier
            // label entry is replaced; labelMap must be non-null and modifiable.
            labelMap.put("label", label);
            HwaService.onEvent(context, id, labelMap);
        }
    }

    public static void updateUserInfo() {
        if (enabled) {
            // For CN only the last name is used; elsewhere it is first name, a space, then last
            // name.
            String strUserName;
            String strCountryCode = MyPlatform.getInstance().getCountryCode();
            if ("CN".equals(strCountryCode)) {
                strUserName = MyPlatform.getInstance().getLastName();
            } else {
                strUserName = MyPlatform.getInstance().getFirstName() + " "+MyPlatform.getInstance().getLastName();
            }

            // Format id#login#userId#name#customer: login a, id 7, name B and customer C give
            // id#a#7#B#C. A # inside any part is sent unchanged.
            String strUserId = "id#" + MyPlatform.getInstance().getLoginUserName()    //login name
                    + "#" + MyPlatform.getInstance().getUserID()                    //user id
                    + "#" + strUserName                                             //user name
                    + "#" + MyPlatform.getInstance().getCustomerName();             //customer

            HwaService.updateUserID(strUserId);
            LogUtil.logInfo("updateUserID userId=", strUserId);

            // Duty 1 records only wtddl-dl, duty 2 only bjdl-dl, and duty 3 both; the label is a
            // fixed text for CN, or a text containing the country code otherwise.
            if ("1".equals(MyPlatform.getInstance().getUserDuty())
                    || "3".equals(MyPlatform.getInstance().getUserDuty())) {
                recordLabelEvent(AppUtils.getAppContext(), "wtddl-dl", "CN".equals(strCountryCode) ? "中国" : "海外（" + strCountryCode + ")");
            }

            if ("2".equals(MyPlatform.getInstance().getUserDuty())
                    || "3".equals(MyPlatform.getInstance().getUserDuty())) {
                recordLabelEvent(AppUtils.getAppContext(), "bjdl-dl", "CN".equals(strCountryCode) ? "中国" : "海外（" + strCountryCode + ")");
            }
        }
    }


    public static void exit() {
        if (enabled) {
            HwaService.onExit();
        }
    }


    public static void initWithAppKey(String appKey,String appVersion) {
        // Runs even when enabled is false.
        HwaService.startWithAppKey(appKey, null,appVersion,"YOUR_HWA_SECRET");
    }


    public static void setEnabled(boolean b) {
        enabled = b;
    }

    public static void recordEventStart(Context context,String id) {
        // The cast selects the String overload; null extData then sends a null parameter map.
        StatisticsUtils.recordEventStartWithData(context, id, (String) null);
    }

    public static void recordEventEnd(Context context, String id,String extData) {
        if (enabled) {
            Map<String, String> param = null;
            // A map is sent only when StringUtils.isNotEmpty accepts extData; otherwise null is
            // sent.
            if (StringUtils.isNotEmpty(extData)) {
                param = new HashMap<>();
                param.put("extendData", extData);
            }
            HwaService.onEventEnd(context, id, param);
        }
    }

    public static void setDebugMode(boolean isDebug) {
        if (enabled) {
            HwaService.setDebugOn(isDebug);
        }
    }

    public static void recordEventEndSimple(Context context, String id) {
        recordEventEnd(context, id, null);
    }

    public static void recordEventStartWithData(Context context,String id, String extData) {
        if (enabled) {
            Map<String, String> param = null;
            if (StringUtils.isNotEmpty(extData)) {
                param = new HashMap<>();
                param.put("extendData", extData);
            }
            HwaService.onEventStart(context, id, param);
        }
    }

    public static void startEventWithData(Context context, String id, String extData) {
        recordEventStartWithData(context, id, extData);
    }

    public static void setEnvironment(boolean isTes) {
        if (enabled) {
            HwaService.setEnvironment(isTes);
        }
    }
    public static void recordLabeledEvent(Context context, String id, String label) {
        recordLabelEvent(context, id, label);
    }

    public static void recordLabeledEvent(Context context, String id, String label, String extData) {
        recordEvent(context, id, label, extData);
    }

    /**
     * value is passed as extData, so it is sent under the key extendData.
     */
    public static void recordEventWithValue(Context context, String id, String label, String value) {
        recordEvent(context, id, label, value);
    }

    public static void recordEventWithParams(Context context, String id, Map<String, String> params) {
        recordEvent(context, id, params);
    }

    public static void recordEventWithParams(Context context, String id, String label, Map<String, String> params) {
        recordEvent(context, id, label, params);
    }

    public static void onEvent(Context context, String id, String label) {
        recordLabelEvent(context, id, label);
    }

    /**
     * Pages are reported as timed events with the page id and no extra data.
     */
    public static void onPageStart(Context context, String id) {
        recordEventStart(context, id);
    }

    public static void onPageEnd(Context context, String id) {
        recordEventEndSimple(context, id);
    }
}
