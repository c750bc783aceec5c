/*
 * Serves as the ListActivity version of the plugin base activity. Service calls go through the
 * Application. Starts for a result, including those from child activities, are offered to
 * PluginUtils first and reach the framework only when it returns false. Permission results are
 * fanned out to the listener lists held by Cradle.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import com.huawei.hae.mcloud.rt.businesscradle.Cradle;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.hae.mcloud.rt.utils.PermissionUtils;

/**
 * 代理{@link android.app.ListActivity}基类，所有需要用到插件功能能力的ListActivity都必须是该类的子类
 */
public class MercuryListActivity extends ListActivity {

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return getApplication().bindService(service, conn, flags);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The code leaves the pending set before listeners run. The first list gets raw arrays and
        // the second gets an all-granted boolean; null entries are skipped, and super is not
        // called.
        PermissionUtils.mRequestCodeSet.remove(requestCode);
        for (PermissionUtils.PermissionsResultListener listener : Cradle.getPermissionsResultListener()) {
            if (null != listener) {
                listener.onPermissionResult(requestCode, permissions, grantResults);
            }
        }

        for (PermissionUtils.PermissionResultListener listener : Cradle.getPermissionResultListener()) {
            if (null != listener) {
                listener.onPermissionResult(requestCode, PermissionUtils.isAllPermissionAllowed(permissions, grantResults));
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Plain startActivity calls reach this method with request code -1, so they too try
        // PluginUtils before the framework.
        if (!PluginUtils.startActivityForResult(this, intent, requestCode)) {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
        // The request for the child is made by this activity through PluginUtils; super gets the
        // child only on fallback.
        if (!PluginUtils.startActivityForResult(this, intent, requestCode)) {
            super.startActivityFromChild(child, intent, requestCode);
        }
    }

    @Override
    public ComponentName startService(Intent service) {
        return getApplication().startService(service);
    }

    @Override
    public boolean stopService(Intent service) {
        return getApplication().stopService(service);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        getApplication().unbindService(conn);
    }

}
