/*
 * Registers the in-process service providers under fixed aliases with MBusAccessProviderService,
 * then registers each alias as a static bundle with MBusAccess. Providers are created only once
 * per process; the static-bundle registration repeats on every call.
 */
package com.huawei.hae.mcloud.rt.bundle;

import android.app.Application;

import com.huawei.hae.mcloud.rt.mbus.access.IServiceProvider;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccessProviderService;
import com.huawei.mcloud.midl.LivechatServiceProvider;
import com.huawei.mcloud.midl.MsrServiceProvider;
import com.huawei.mcloud.midl.SpmServiceProvider;

/** The bundle services built into the one APK, registered as in-process (static) MBus bundles. */
public final class BuiltInBundles {
    /**
     * Order must match the providers array, since index i pairs an alias with its provider.
     */
    private static final String[] ALIASES = {"NetworkBundle", "LoginBundle", "ConfigBundle", "ToolBundle", "DownloadBundle",
            "ThreadPoolBundle", "MsrBundle", "SpmBundle", "LivechatBundle"};

    private BuiltInBundles() {
    }

    public static void register(Application app) {
        // Only the first alias is checked, as the sign that all were set by an earlier call.
        if (MBusAccessProviderService.getServiceProvider(ALIASES[0]) == null) {
            IServiceProvider[] providers = {new NetworkBundleProvider(), new LoginBundleProvider(), new ConfigBundleProvider(),
                    new ToolBundleProvider(), new DownloadBundleProvider(), new ThreadPoolBundleProvider(),
                    new MsrServiceProvider(app), new SpmServiceProvider(app), new LivechatServiceProvider(app)};
            for (int i = 0; i < ALIASES.length; i++) {
                MBusAccessProviderService.setServiceProvider(ALIASES[i], providers[i]);
            }
        }
        // Runs even when providers already existed, so every call re-registers all aliases.
        for (String alias : ALIASES) {
            MBusAccess.getInstance().registerStaticBundle(alias);
        }
    }
}
