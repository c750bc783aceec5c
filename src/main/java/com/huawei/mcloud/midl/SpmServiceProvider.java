/*
 * MBus service provider registered as "SpmBundle" by SpmApp. It keeps the Application it is given
 * and declares no methods, so its behaviour comes from BaseServiceProvider.
 */
package com.huawei.mcloud.midl;

import android.app.Application;

import com.huawei.hae.mcloud.rt.mbus.access.BaseServiceProvider;

public class SpmServiceProvider extends BaseServiceProvider {
    /**
     * 上下文
     */
    private Application application;

    /**
     * 构造函数
     *
     * @param application
     */
    public SpmServiceProvider(Application application) {
        this.application = application;
    }

}
