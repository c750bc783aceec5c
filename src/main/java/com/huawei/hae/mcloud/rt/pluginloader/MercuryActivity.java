/*
 * Serves as a base Activity that sends component launches through the plugin layer. Service calls
 * go to the Application, so they follow whatever routing the Application applies. Activity starts
 * for a result try PluginUtils first and fall back to the framework. Permission results are passed
 * on to the listeners that Cradle holds.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import com.huawei.hae.mcloud.rt.businesscradle.Cradle;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.hae.mcloud.rt.utils.PermissionUtils;

/**
 * 代理{@link android.app.Activity}基类，所有需要用到插件功能能力的Activity都必须是该类的子类
 */
public class MercuryActivity extends Activity {


    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return getApplication().bindService(service, conn, flags);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code leaves the shared pending set before any listener runs. Each listener
        // in the first list gets the raw arrays, and each in the second gets one boolean from
        // isAllPermissionAllowed; null entries are skipped. super is not called.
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
        // The framework's Activity.startActivity calls this method with request code -1, so plain
        // starts are also offered to PluginUtils first.
        if (!PluginUtils.startActivityForResult(this, intent, requestCode)) {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
        // The child's request is handed to PluginUtils on behalf of this activity, with the same
        // request code.
        if (!PluginUtils.startActivityForResult(this, intent, requestCode)) {//startActivityFromChild只有下级为非bundle的Activity时调用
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
