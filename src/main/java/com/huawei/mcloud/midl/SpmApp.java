/*
 * Application entry point for the SPM bundle. It initialises the MBus framework with itself, then
 * registers an SpmServiceProvider under the name "SpmBundle" so calls routed to that name reach
 * it.
 */
package com.huawei.mcloud.midl;

import android.app.Application;

import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccessProviderService;

/**
 * 启动类
 */
public class SpmApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        /**
         * 初始化mbus框架
         */
        MBusAccess.getInstance().init(this);
        //注册服务提供者
        MBusAccessProviderService.setServiceProvider("SpmBundle", new SpmServiceProvider(this));

    }
}
