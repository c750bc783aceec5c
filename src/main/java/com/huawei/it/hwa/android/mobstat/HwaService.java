/*
 * Static entry point of the analytics SDK, which turns calls from the host app into EventData
 * records and passes them to EventDispatcher. init stores the Context in SdkConfig and starts
 * MobStatManager, and startWithAppKey then writes the user, lessee and device ids into SdkConfig
 * and refreshes EnvironmentConfig. Because startWithAppKey returns early when SdkConfig holds no
 * Context, init has to run first. Each event method forwards only when SdkState reports ready and
 * the local closed flag is false. onExit sets that flag here and in MobStatManager, and
 * startWithAppKey clears both.
 */
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.it.hwa.upload.SdkConfig;
import com.huawei.it.hwa.upload.EnvironmentConfig;
import com.huawei.it.hwa.upload.SdkState;
import com.huawei.it.hwa.state.AppState;
import com.huawei.it.hwa.data.EventData;
import com.huawei.it.hwa.util.HwaLog;

import java.util.Map;

public class HwaService {
    /**
     * Closed flag shared by all event and update methods; onExit sets it to true and only
     * startWithAppKey resets it to false.
     */
    private static boolean sdkClosed = false;

    /**
     * Fixed SDK version string, returned the same on every call.
     */
    public static String currentVersion() {
        return "5.6.12.0";
    }

    public static void init(Context ctx) {
        // A null Context is only logged, so any Context stored earlier stays in SdkConfig and
        // MobStatManager is not started.
        if (ctx == null) {
            HwaLog.error("HwaSDK init fail, context is null!");
        } else {
            SdkConfig.getInstance().setContext(ctx);
            MobStatManager.getInstance().start();
        }
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        // All three conditions must hold; if any one fails, the event is dropped with only a log
        // line and nothing is queued for later.
        if (context != null && SdkState.isReady() && !sdkClosed) {
            HwaLog.info("onEvent:eventID>>" + eventId);
            EventData eventData = new EventData();
            eventData.context = context;
            eventData.eventId = eventId;
            // The type tag is what tells the four event kinds apart downstream: "event",
            // "event_duration", "event_start" and "event_end".
            eventData.type = "event";
            eventData.params = params;
            EventDispatcher.getInstance().dispatch(eventData);
        } else {
            HwaLog.info("HwaSDK未初始成功：evnetID>>" + eventId);
        }

    }

    public static void onEventDuration(Context context, String eventId, long duration, Map<String, String> params) {
        if (context != null && SdkState.isReady() && !sdkClosed) {
            HwaLog.info("onEvent:eventID>>" + eventId);
            EventData eventData = new EventData();
            eventData.context = context;
            eventData.eventId = eventId;
            eventData.type = "event_duration";
            eventData.params = params;
            // The duration is not range-checked here; the StatService path drops values of zero or
            // less before calling this.
            eventData.duration = duration;
            EventDispatcher.getInstance().dispatch(eventData);
        } else {
            HwaLog.info("HwaSDK未初始成功：evnetID>>" + eventId);
        }
    }

    public static void onEventEnd(Context context, String eventId, Map<String, String> params) {
        if (context != null && SdkState.isReady() && !sdkClosed) {
            HwaLog.info("onEvent:eventID>>" + eventId);
            EventData eventData = new EventData();
            eventData.context = context;
            eventData.eventId = eventId;
            eventData.type = "event_end";
            eventData.params = params;
            EventDispatcher.getInstance().dispatch(eventData);
        } else {
            HwaLog.info("HwaSDK未初始成功：evnetID>>" + eventId);
        }
    }

    public static void onEventStart(Context context, String eventId, Map<String, String> params) {
        if (context != null && SdkState.isReady() && !sdkClosed) {
            HwaLog.info("onEvent:eventID>>" + eventId);
            EventData eventData = new EventData();
            eventData.context = context;
            eventData.eventId = eventId;
            eventData.type = "event_start";
            eventData.params = params;
            EventDispatcher.getInstance().dispatch(eventData);
        } else {
            HwaLog.info("HwaSDK未初始成功：evnetID>>" + eventId);
        }
    }

    public static void onExit() {
        try {
            // Repeat calls return early, so the flags are written only on the first exit after a
            // start.
            if (sdkClosed) {
                return;
            }
            sdkClosed = true;
            // The flag is copied into MobStatManager so that its processing stops as well.
            MobStatManager.sdkClosed = true;
        } catch (Exception e) {
            HwaLog.error("onExit");
        }
    }

    public static void onH5Event(String eventId, Map<String, String> params, String packageName, String extra) {

        // The ready/closed check comes before argument checks, so on an SDK that is not ready even
        // an empty eventId gets the not-initialised log line.
        if (!SdkState.isReady() || sdkClosed) {
            HwaLog.info("HwaSDK未初始成功：evnetID>>" + eventId);
            return;
        }
        // H5 events carry no Context and are identified by packageName, so both it and eventId
        // must be non-empty; params and extra may be null.
        if (!TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(packageName)) {
            HwaLog.info("onEvent:eventID>>" + eventId);
            EventData eventData = new EventData();
            eventData.eventId = eventId;
            eventData.type = "event";
            eventData.params = params;
            eventData.packageName = packageName;
            eventData.extra = extra;
            EventDispatcher.getInstance().dispatch(eventData);
        } else {
            HwaLog.info("eventID和packageName不能为空！");
            return;
        }
    }

    public static void setDebugOn(boolean debug) {
        // The debug switch is stored as AppState.sdkEnabled.
        AppState.sdkEnabled = debug;
    }

    public static void setEnvironment(Boolean env) {
        EnvironmentConfig.getInstance().setEnvironment(env);
    }

    public static void startWithAppKey(String lessorId, String lesseeId, String deviceId, String extra) {
        // Both closed flags are cleared before the Context check, so the SDK is reopened even when
        // this call then returns early.
        MobStatManager.sdkClosed = false;
        sdkClosed = false;
        try {
            if (SdkConfig.getInstance().getContext() == null) {
                return;
            }
            // A lessor id that is empty or "0" is ignored, so the stored user id stays as it was;
            // each setter below runs only when the value actually changes.
            if (!TextUtils.isEmpty(lessorId) && !"0".equals(lessorId)) {
                if (!SdkConfig.getInstance().getUserId().equals(lessorId)) {
                    SdkConfig.getInstance().setUserId(lessorId);
                }
            }
            // The lessee id is accepted even when empty, as long as it is not null.
            if (lesseeId != null) {
                if (!SdkConfig.getInstance().getLesId().equals(lesseeId)) {
                    SdkConfig.getInstance().setLesId(lesseeId);
                }
            }
            if (!TextUtils.isEmpty(deviceId)) {
                if (!SdkConfig.getInstance().getDeviceId().equals(deviceId)) {
                    SdkConfig.getInstance().setDeviceId(deviceId);
                }
            }
            // The environment is refreshed only after the identity fields are in place.
            EnvironmentConfig.getInstance().refresh();
            // extra is recorded only while the SDK is not yet ready; once it is ready, later
            // values are ignored.
            if(!SdkState.isReady()){
                SdkState.getInstance().setExtra(extra);
            }
        } catch (Exception e) {
            HwaLog.error("startWithAppKey error!!!");
        }
    }

    public static void updateLesseeID(String lesseeId) {
        // While closed, the call is refused with a log line, even though init may already have
        // run.
        if (sdkClosed) {
            HwaLog.info("set lesseeId fail,HWA SDK has not init");
        } else {
            // The new id is stored only when a Context exists and the value differs; an upload is
            // triggered only if the SDK is ready.
            if (lesseeId != null && SdkConfig.getInstance().getContext() != null && !SdkConfig.getInstance().getLesId().equals(lesseeId)) {
                SdkConfig.getInstance().setLesId(lesseeId);
                if (SdkState.isReady()) {
                    MobStatManager.getInstance().upload();
                }
            }
        }
    }


    public static void updateUserID(String userId) {
        try {
            if (sdkClosed) {
                HwaLog.info("set userId fail,HWA SDK has not init");
            } else {
                // Same filter as startWithAppKey: empty and "0" user ids are ignored.
                if (TextUtils.isEmpty(userId) || "0".equals(userId)) {
                    return;
                }
                if (SdkConfig.getInstance().getContext() == null) {
                    return;
                }
                if (SdkConfig.getInstance().getUserId().equals(userId)) {
                    return;
                }
                HwaLog.info("StatService into sendUserId");
                SdkConfig.getInstance().setUserId(userId);
                // A changed user id triggers an immediate upload, but only when the SDK is ready.
                if (SdkState.isReady()) {
                    MobStatManager.getInstance().upload();
                }
            }

        } catch (Exception e) {
            HwaLog.error("sendUserId err!");
        }
    }

}
