/*
 * Serves as the support-library FragmentActivity version of the plugin base activity. Service
 * calls go to the Application. Starts for a result, from this activity, from a child activity or
 * from a support Fragment, all try PluginUtils.startActivityForResult first and fall back to the
 * matching super method only when it returns false. Permission results go to the listeners held by
 * Cradle.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.huawei.hae.mcloud.rt.businesscradle.Cradle;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.hae.mcloud.rt.utils.PermissionUtils;

/**
 * 代理{@link android.support.v4.app.FragmentActivity}基类，所有需要用到插件功能能力的FragmentActivity都必须是该类的子类
 */
public class MercuryFragmentActivity extends FragmentActivity {


    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return getApplication().bindService(service, conn, flags);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Clears the request code from the shared pending set, then tells both listener lists: one
        // gets the raw arrays, the other gets whether every permission was granted. Null listeners
        // are skipped, and super is not called.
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
        // Activity.startActivity calls this with request code -1, so plain starts reach
        // PluginUtils too.
        if (!PluginUtils.startActivityForResult(this, intent, requestCode)) {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
        if (!PluginUtils.startActivityForResult(this, intent, requestCode)) {
            super.startActivityFromChild(child, intent, requestCode);
        }
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        // Starts from a support Fragment go here. The fragment's request code reaches PluginUtils
        // unchanged; only the fallback passes the fragment to super.
        if (!PluginUtils.startActivityForResult(this, intent, requestCode)) {
            super.startActivityFromFragment(fragment, intent, requestCode);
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
