/*
 * Application class for a plugin container process: onCreate initialises PluginUtils with this
 * application, and the container service stores its IPluginService binder here through
 * setIPluginService so it can be read back with getIPluginService.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import com.huawei.hae.mcloud.rt.pluginloader.services.IPluginService;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.mjet.app.MPApplication;

public class PluginContainerMPApplication extends MPApplication {

    private IPluginService mIPluginService;

    public IPluginService getIPluginService() {
        return mIPluginService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PluginUtils.init(this);
    }

    public void setIPluginService(IPluginService iPluginService) {
        mIPluginService = iPluginService;
    }
}
