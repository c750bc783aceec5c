/*
 * Activity base that sends service start, stop, bind and unbind calls through the application. It
 * first offers startActivityForResult to the plugin loader and uses the platform start only if the
 * loader returns false. When a runtime permission result arrives, it drops the request code from
 * the shared pending set and passes the result to every listener registered in Cradle.
 */
package com.huawei.hae.mcloud.rt.businesscradle.mjet;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import com.huawei.hae.mcloud.rt.businesscradle.Cradle;
import com.huawei.hae.mcloud.rt.utils.PermissionUtils;
import com.huawei.mjet.activity.MPActivity;

public class CradleMPActivity extends MPActivity {

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return getApplication().bindService(service, conn, flags);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // The request code is removed before any listener is notified.
        PermissionUtils.mRequestCodeSet.remove(requestCode);

        // call all PermissionsResultListener
        for (PermissionUtils.PermissionsResultListener listener : Cradle.getPermissionsResultListener()) {
            if (null != listener) {
                listener.onPermissionResult(requestCode, permissions, grantResults);
            }
        }

        // call all PermissionResultListener
        for (PermissionUtils.PermissionResultListener listener : Cradle.getPermissionResultListener()) {
            if (null != listener) {
                // Single-result listeners get one boolean that tells whether all the requested
                // permissions were granted.
                listener.onPermissionResult(requestCode,
                    PermissionUtils.isAllPermissionAllowed(permissions, grantResults));
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The platform start runs only when the loader returns false.
        if (!Cradle.getInstance().startBundleActivityForResult(this, intent, requestCode)) {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public ComponentName startService(Intent service) {
        // Routed through the application, so with CradleMPApplication the plugin utilities are
        // tried before the platform.
        return getApplication().startService(service);
    }

    @Override
    public boolean stopService(Intent name) {
        return getApplication().stopService(name);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        getApplication().unbindService(conn);
    }
}
