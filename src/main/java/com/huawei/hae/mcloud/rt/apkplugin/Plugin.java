/*
 * A static facade that plugin code calls to reach the host runtime. Service, activity,
 * pending-intent, system-service and receiver calls each try the container first: either a
 * PluginUtils routing call, or the container application from PluginUtils.getApplication(). When
 * that container is absent or the routing call reports failure, they fall back to the caller's own
 * context or application context. attach stores the runtime context, and
 * getCompactContainerContext wraps contexts in a ContextResourcesWrapper, caching them in a weak
 * map. Per-package language choices and map keys are kept in SharedPreferences.
 */
package com.huawei.hae.mcloud.rt.apkplugin;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.hae.mcloud.rt.utils.ContextResourcesWrapper;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

@SuppressWarnings({"unused", "deprecation", "SameParameterValue"})
public class Plugin {

    private static final String TAG = "Plugin";

    // Holds names passed to addLibrary. isLibraryLoaded only reports membership in this
    // process-wide set; it does not ask the system loader.
    private static Set<String> mLoadedSoSet = new HashSet<String>();

    // Filled once by the static block below. As a HashSet, it answers membership by service-name
    // string.
    public static final Set<String> SECURITY_SYSTEM_SERVICES = new HashSet<String>();
    static {
        SECURITY_SYSTEM_SERVICES.add(Context.CLIPBOARD_SERVICE);
        SECURITY_SYSTEM_SERVICES.add(Context.AUDIO_SERVICE);
        SECURITY_SYSTEM_SERVICES.add(Context.LOCATION_SERVICE);
        SECURITY_SYSTEM_SERVICES.add(Context.AUDIO_SERVICE);
        SECURITY_SYSTEM_SERVICES.add(Context.BLUETOOTH_SERVICE);
        SECURITY_SYSTEM_SERVICES.add(Context.CONNECTIVITY_SERVICE);
        SECURITY_SYSTEM_SERVICES.add(Context.WIFI_SERVICE);
        SECURITY_SYSTEM_SERVICES.add(Context.WIFI_P2P_SERVICE);
        SECURITY_SYSTEM_SERVICES.add(Context.TELEPHONY_SERVICE);
        SECURITY_SYSTEM_SERVICES.add(Context.NOTIFICATION_SERVICE);
    }

    // Replaced on every attach call, so it holds only the most recently attached plugin's runtime
    // context.
    private static RuntimeContext sRuntimeContext;

    // Resolved by name so this class needs no compile-time link to the container activity. It
    // stays null if the lookup throws ClassNotFoundException. getContainerActivity uses it to test
    // an activity's parent type.
    private static Class<?> sClsPluginContainerActivity = null;

    public static final String MULTI_LANGUAGE_FILE = "native_language_file";
    public static final String CURRENT_LANGUAGE = "current_language";
    public static final String ACTION_PACKAGE_ADDED = "com.alfred.mercury." + "ACTION_PACKAGE_ADDED";
    public static final String ACTION_PACKAGE_REMOVED = "com.alfred.mercury." + "ACTION_PACKAGE_REMOVED";

    static {
        try {
            sClsPluginContainerActivity = Class.forName("com.huawei.hae.mcloud.rt.pluginloader.PluginContainerActivity");

        } catch (ClassNotFoundException e1) {
        }
    }

    // Keys are held weakly, so a cached wrapper goes away once its base context is collected. Each
    // value wraps the container context together with the base's Resources.
    private static final Map<Context,Context> mCompactContexts = new WeakHashMap<Context,Context>();

    /**
     * interface for package plugin
     *
     * @param runtimeContext
     */
    public static void attach(RuntimeContext runtimeContext){
        sRuntimeContext = runtimeContext;
        if(runtimeContext.mApkPath != null) {

            // Logs only the file name of the APK path, not the full path. Nothing is logged when
            // the path is null.
            LogTools.getInstance().e(TAG, "attached plugin: " + new File(runtimeContext.mApkPath).getName());
        }

    }

    /**
     * return the version code of this plugin runtime API.
     */
    public static final int getMercuryVersionCode() {
        return 1;
    }

    /**
     * return the version name of this plugin runtime API.
     */
    public static final String getMercuryVersionName() {
        return "1.0.0";
    }

    /**
     * Is in Plugin Mode?
     * @return False if running as Standalone Application
     */
    public static boolean isPluginMode() {
        return PluginUtils.isPluginMode();
    }

    public static void addLibrary(String libName) {
        mLoadedSoSet.add(libName);
    }

    public static boolean isLibraryLoaded(String libName) {
        return mLoadedSoSet.contains(libName);
    }

    // Changes the Configuration object returned by getConfiguration in place, then pushes it back
    // together with the current display metrics. For example, passing Locale.FRENCH switches that
    // Resources to French strings. It does nothing if either argument is null.
    public static void updateResource(Resources res, Locale format) {
        if (res != null && format != null) {
            DisplayMetrics displayMetrics = res.getDisplayMetrics();
            Configuration configuration = res.getConfiguration();
            configuration.locale = format;
            res.updateConfiguration(configuration, displayMetrics);

        }
    }

    /**
     * Set Plugin Context into an normal Activity.
     *
     * @param base
     */
    @Deprecated
    public static synchronized Context getCompactContainerContext(Context base) {
        // Lookup order: base itself if it is already a wrapper, then base's base context if that
        // is a wrapper, then the cache, and only then a new wrapper. That wrapper is built around
        // the container activity (for activities) or the application (for anything else), carrying
        // base's own resources.
        Context compactContext = null;

        if (base instanceof ContextResourcesWrapper) {
            compactContext = base;
        } else if (base instanceof ContextWrapper) {
            Context bc = ((ContextWrapper)base).getBaseContext();
            if(bc instanceof ContextResourcesWrapper) {
                compactContext = bc;
            }
        }

        if (compactContext == null) {
            compactContext = mCompactContexts.get(base);
        }

        if (compactContext == null) {
            ContextWrapper wrap = null;
            if(base instanceof Activity) {
                wrap = (ContextWrapper) getContainerActivity((Activity) base);
            } else {
                wrap = (ContextWrapper) getApplication(base);
            }

            compactContext = new ContextResourcesWrapper(wrap, base.getResources());
            // When getContainerActivity hands back the activity itself, wrap equals base and
            // nothing is cached. Each later call for such an activity builds a fresh wrapper.
            if (wrap != base) {
                mCompactContexts.put(base, compactContext);
            }
        }
        return compactContext;
    }

    /**
     * Get the container activity.
     */
    public static Activity getContainerActivity(Activity activity) {
        // Returns the parent only when its class is PluginContainerActivity or a subclass of it.
        // Otherwise the argument comes back unchanged, including null.
        Activity container = activity != null ? activity.getParent() : null;
        if (container != null) {
            Class<?> clsContainer = container.getClass();
            if (sClsPluginContainerActivity.isAssignableFrom(clsContainer)) {
                return container;
            }
        }
        return activity;
    }

    public static Application getContainerApplication() {
        return PluginUtils.getApplication();
    }

    // Prefers the container application. Otherwise it casts the caller's application context, so a
    // context whose application context is not an Application would throw ClassCastException.
    public static Application getApplication(Context context) {
        Application application = getContainerApplication();
        if (application == null) {
            application = (Application) context.getApplicationContext();
        }

        return application;
    }

    // Tries PluginUtils routing first. Only when that returns false does the platform bindService
    // run, and its result is what the caller gets.
    public static boolean bindService(Context context, Intent service, ServiceConnection conn, int flags) {
        boolean ret = PluginUtils.bindService(context, service, conn, flags);

        if (!ret) {
            ret = context.bindService(service, conn, flags);
        }

        return ret;
    }

    // A null ComponentName from the plugin routing is treated as "not handled", and the platform
    // startService is called instead.
    public static ComponentName startService(Context context, Intent service) {
        ComponentName componentName = PluginUtils.startService(context, service);

        if (componentName == null) {
            componentName = context.startService(service);
        }

        return componentName;
    }

    public static void startActivity(Context context, Intent service) {
        boolean success = PluginUtils.startActivity(context, service);

        if (!success) {
            context.startActivity(service);
        }
    }

    public static boolean stopService(Context context, Intent service) {
        boolean ret = PluginUtils.stopService(context, service);

        if (!ret) {
            ret = context.stopService(service);
        }

        return ret;
    }

    // Unlike the bind, start and stop methods, this goes only through PluginUtils, with no
    // fallback to the caller's context.
    public static void unbindService(Context context, ServiceConnection conn) {
        PluginUtils.unbindService(context, conn);
    }

    // The PendingIntent is created against the container application when one exists, so it is
    // tied to that context's package rather than the plugin's.
    public static PendingIntent getActivityPendingIntent(Context context, int requestCode, Intent intent, int flags, Bundle options) {
        Context cxtContainer = getContainerApplication();
        if (cxtContainer == null) {
            cxtContainer = context.getApplicationContext();
        }

        return PendingIntent.getActivity(cxtContainer, requestCode, intent, flags, options);
    }

    public static PendingIntent getServicePendingIntent(Context context, int requestCode, Intent intent, int flags) {
        Context cxtContainer = getContainerApplication();
        if (cxtContainer == null) {
            cxtContainer = context.getApplicationContext();
        }

        return PendingIntent.getService(cxtContainer, requestCode, intent, flags);
    }

    public static Object getSystemService(Context context, String name) {
        // Falls back to the caller's application context when no container application exists.
        Context cxtContainer = getContainerApplication();
        if (cxtContainer == null) {
            cxtContainer = context.getApplicationContext();
        }

        return cxtContainer.getSystemService(name);
    }

    // Chosen at compile time for Activity-typed arguments. It resolves the same way as the Context
    // overload above.
    public static Object getSystemService(Activity activity, String name) {
        Context cxtContainer = getContainerApplication();
        if (cxtContainer == null) {
            cxtContainer = activity.getApplicationContext();
        }

        return cxtContainer.getSystemService(name);
    }

    // Uses the same container-or-application lookup as unregisterReceiver. A receiver is removed
    // from the context it was registered on only if the container's availability is the same at
    // both calls.
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        Context cxtContainer = getContainerApplication();
        if (cxtContainer == null) {
            cxtContainer = context.getApplicationContext();
        }

        return cxtContainer.registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        Context cxtContainer = getContainerApplication();
        if (cxtContainer == null) {
            cxtContainer = context.getApplicationContext();
        }

        cxtContainer.unregisterReceiver(receiver);
    }

    public static String getCurrentProcessName(Context context) {
        return PluginUtils.getCurrentProcessName(context);
    }

    // Stores the value under the package name in the container's preferences and writes it
    // synchronously with commit. Any exception, such as a missing container application, is logged
    // and the value is not stored.
    public static void setPluginLanguage(String packName, String language) {
        try {
            Context cxtContainer = getContainerApplication();
            SharedPreferences p = cxtContainer.getSharedPreferences("plugin_lan", Context.MODE_PRIVATE);
            p.edit().putString(packName, language).commit();
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "setPluginLanguage have an exception:", e);
        }
    }

    // Returns null when no value was saved for the package or when reading fails.
    public static String getPluginLanguage(String packName) {
        String language = null;

        try {
            Context cxtContainer = getContainerApplication();
            SharedPreferences p = cxtContainer.getSharedPreferences("plugin_lan", Context.MODE_PRIVATE);
            language = p.getString(packName, null);
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "getPluginLanguage have an exception:", e);
        }

        return language;
    }

    // Unlike the language methods, this writes through the caller's context rather than the
    // container application.
    public static void setMapMetaData(Context context, String packName, String appKey) {
        try {
            context.getSharedPreferences("map_metedata", Context.MODE_PRIVATE).edit().putString(packName, appKey).commit();
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "setMapMetaData have an exception:", e);
        }
    }

    // Returns every stored package-to-key entry, or null if reading throws. The cast assumes only
    // strings were ever written there.
    public static Map<String, String> getMapMetaData(Context context) {
        Map<String, String> metaDataMap = null;

        try {
            SharedPreferences p = context.getSharedPreferences("map_metedata", Context.MODE_PRIVATE);
            metaDataMap = (Map<String, String>) p.getAll();
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "getMapMetaData have an exception:", e);
        }

        return metaDataMap;
    }
}
