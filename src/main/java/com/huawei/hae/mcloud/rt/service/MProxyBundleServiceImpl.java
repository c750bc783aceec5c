/*
 * Logs the caller, target bundle and method, then passes the bundle, method and arguments
 * unchanged to the message bus and returns whatever the synchronous call returns.
 */
package com.huawei.hae.mcloud.rt.service;

import android.app.Application;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.mbus.access.BaseServiceProvider;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;

/** "MProxyBundleService": runs a call that a proxyapp bundle forwards, on the named bundle. */
public class MProxyBundleServiceImpl extends BaseServiceProvider {
    /**
     * Used only for the package name in the log line.
     */
    private final Application mApplication;

    public MProxyBundleServiceImpl(Application application) {
        mApplication = application;
    }

    public Object callProxyService(String bundle, String method, String from, Object[] args) throws Exception {
        LogTools.getInstance().d("MProxyBundleService", from + " -> " + bundle + "." + method + " in " + mApplication.getPackageName());
        // Any exception from the bus call reaches the caller as it is, and the result is returned
        // without conversion.
        return MBusAccess.getInstance().callServiceSync(bundle, method, args);
    }
}
