/*
 * MBus service provider registered as "MsrBundle" by MsrApp. It keeps the Application it is given
 * and declares no methods, so its behaviour comes from BaseServiceProvider.
 */
package com.huawei.mcloud.midl;

import android.app.Application;

import com.huawei.hae.mcloud.rt.mbus.access.BaseServiceProvider;

public class MsrServiceProvider extends BaseServiceProvider {
    /**
     * 上下文
     */
    private Application application;

    /**
     * 构造函数
     *
     * @param application
     */
    public MsrServiceProvider(Application application) {
        this.application = application;
    }

}
