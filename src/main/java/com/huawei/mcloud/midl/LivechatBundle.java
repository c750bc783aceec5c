/*
 * Application entry point for the live-chat bundle. On start it stores itself as the static
 * instance and passes itself to AppUtils as the app context. It then initialises the MBus
 * framework and registers a LivechatServiceProvider under the name "LivechatBundle".
 */
package com.huawei.mcloud.midl;

import android.app.Application;

import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccessProviderService;
import com.huawei.icarebaselibrary.utils.AppUtils;

public class LivechatBundle extends Application {

    /**
     * Assigned in onCreate and never cleared, so it stays null until the framework has created
     * this Application.
     */
    private static LivechatBundle instance;


    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        AppUtils.setAppContext(this);


        /**
         * 初始化mbus框架
         */
        MBusAccess.getInstance().init(this);
        //注册服务提供者
        MBusAccessProviderService.setServiceProvider("LivechatBundle", new LivechatServiceProvider(this));

    }
}
