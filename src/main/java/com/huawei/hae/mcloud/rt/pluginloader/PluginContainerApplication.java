/*
 * Application for the host process that initialises PluginUtils with itself in onCreate and holds
 * an IPluginService reference that callers set and read through its accessors.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.app.Application;

import com.huawei.hae.mcloud.rt.pluginloader.services.IPluginService;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;

public class PluginContainerApplication extends Application{
        
    public IPluginService getIPluginService() {
        return mIPluginService;
    }

    public void setIPluginService(IPluginService iPluginService) {
        mIPluginService = iPluginService;
    }

    private IPluginService mIPluginService;

    @Override
    public void onCreate() {
        super.onCreate();
        PluginUtils.init(this);
    }
    
}
