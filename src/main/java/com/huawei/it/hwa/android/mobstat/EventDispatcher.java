/*
 * Turns an EventData into one JSON record, appends it to the local event cache, and then asks
 * EventSender to send according to the configured strategy. All the work runs as a task on
 * SdkState's single-thread queue. Records are therefore written in the order dispatch was called,
 * and never on the caller's thread.
 */
package com.huawei.it.hwa.android.mobstat;

import com.huawei.it.hwa.data.EventData;
import com.huawei.it.hwa.upload.EventSender;
import com.huawei.it.hwa.upload.LocalDataManager;
import com.huawei.it.hwa.upload.SdkConfig;
import com.huawei.it.hwa.upload.SdkState;
import com.huawei.it.hwa.util.HwaLog;

import org.json.JSONObject;

/** Writes each event as a JSON line into the event cache, then sends by the configured strategy. */
public final class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(final EventData data) {
        SdkState.getInstance().enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    SdkConfig config = SdkConfig.getInstance();
                    // Fields the event lacks are filled in here. The package comes from the
                    // event's context when packageName is null, so context must then be set. extra
                    // falls back to SdkState's shared value. A null params is put as null, which
                    // org.json treats as removing the key. The time is taken when the task runs,
                    // not when dispatch was called.
                    JSONObject json = new JSONObject()
                            .put("eventId", data.eventId)
                            .put("type", data.type)
                            .put("params", data.params == null ? null : new JSONObject(data.params))
                            .put("duration", data.duration)
                            .put("time", System.currentTimeMillis())
                            .put("packageName", data.packageName != null ? data.packageName : data.context.getPackageName())
                            .put("extra", data.extra != null ? data.extra : SdkState.getInstance().getExtra())
                            .put("userId", config.getUserId())
                            .put("lesseeId", config.getLesId())
                            .put("deviceId", config.getDeviceId())
                            .put("sessionId", config.getSessionId());
                    LocalDataManager.getInstance().saveAndSend(json.toString(), "__local_event_cache.log", false);
                    EventSender.getInstance().dispatchByStrategy();
                } catch (Exception e) {
                    // Any failure, JSON or cache, is only logged. The event is dropped and later
                    // queued events still run.
                    HwaLog.error("dispatch " + data.eventId + " failed: " + e);
                }
            }
        });
    }
}
