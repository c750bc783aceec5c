/*
 * Asks the bus service "ToolBundle" for the SSO cookie of a URL through one shared instance,
 * delivering the cookie string to the given callback.
 */
package com.huawei.icarebaselibrary;

import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;

public interface ToolBundleService {
    class ToolBundleImpl implements ToolBundleService{
        private final String serviceName = "ToolBundle";
        private static final ToolBundleImpl INSTANCE = new ToolBundleImpl();

        private ToolBundleImpl() {
        }

        public static ToolBundleImpl getInstance() {
            return INSTANCE;
        }

        public void fetchSSOCookie(Callback<String> callback, String cookieUrl){
            // The remote method is "getSSOCookie" although the Java method is named
            // fetchSSOCookie.
            MBusAccess.getInstance().callService(serviceName, "getSSOCookie", callback, cookieUrl);
        }
    }
}
