/*
 * Starts and flushes analytics. start puts session setup on the same single-thread queue that
 * EventDispatcher uses, so events dispatched after start carry the new session id and the reread
 * server.
 */
package com.huawei.it.hwa.android.mobstat;

import com.huawei.it.hwa.upload.EnvironmentConfig;
import com.huawei.it.hwa.upload.EventSender;
import com.huawei.it.hwa.upload.SdkConfig;
import com.huawei.it.hwa.upload.SdkState;

/** Starts the analytics SDK (a new session) and sends the cached events on request. */
public final class MobStatManager {
    private static final MobStatManager INSTANCE = new MobStatManager();
    /**
     * Set from outside. While it is true, isEnabled reports false even when the SDK is ready.
     */
    public static volatile boolean sdkClosed;

    public static MobStatManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        SdkState.getInstance().enqueue(new Runnable() {
            @Override
            public void run() {
                SdkConfig.getInstance().generateSessionId();
                EnvironmentConfig.getInstance().refresh();
                SdkState.setReady(true);
            }
        });
    }

    public void upload() {
        EventSender.getInstance().sendNow();
    }

    public boolean isEnabled() {
        // Both conditions must hold: not closed, and start's queued task has finished.
        return !sdkClosed && SdkState.isReady();
    }
}
