/*
 * Routes the host Application's start, stop and bind service calls and its startActivity calls to
 * bundle components through PluginUtils first. When PluginUtils reports no match, the call falls
 * back to the framework. After super.onCreate, onCreate initializes the Mercury singleton with
 * this application, which Mercury's context-based methods need.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;

/**
 * 主包中必须扩展本类，框架默认用本类进行初始化。
 */
public class MercuryApplication extends PluginContainerApplication {

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        // The result of PluginUtils.bindService is checked first; only false leads to the
        // framework bind, which is attempted without checking that the target exists.
        boolean ret = PluginUtils.bindService(this, service, conn, flags);
        if (!ret) {//不判断super.bindService()中服务是否存在了
            ret = super.bindService(service, conn, flags);
        }
        return ret;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Mercury.getInstance().init(this);
    }

    @Override
    public void startActivity(Intent intent) {
        if (!PluginUtils.startActivity(this, intent)) {
            super.startActivity(intent);
        }
    }

    @Override
    public ComponentName startService(Intent service) {
        // A null ComponentName from PluginUtils is the signal to fall back; a non-null one is
        // returned as is.
        ComponentName ret = PluginUtils.startService(this, service);
        if (ret == null) {
            ret = super.startService(service);
        }
        return ret;
    }

    @Override
    public boolean stopService(Intent name) {
        boolean ret = PluginUtils.stopService(this, name);
        if (!ret) {
            ret = super.stopService(name);
        }
        return ret;
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        // Unbinding goes straight to the framework; PluginUtils is not consulted here.
        super.unbindService(conn);
    }
}
