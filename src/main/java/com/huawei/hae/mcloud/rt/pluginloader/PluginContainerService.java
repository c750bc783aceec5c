/*
 * Runs a service class from a plugin bundle inside this declared container service. The first
 * onBind or onStartCommand reads the package and class names from the intent extras, finds the
 * bundle through ApkPluginManager, and launches the plugin Application if needed. It then builds
 * the class with the bundle's dex class loader, attaches it with a context that points at the
 * plugin app, and calls its onCreate. Later lifecycle callbacks go to that one instance, with the
 * "plugin_intent" extra unwrapped in place of the container intent. On destroy the container is
 * passed to recycleServiceContainer.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;

import java.io.File;
import java.lang.reflect.Constructor;

public class PluginContainerService extends Service {
    private static final String TAG = "PluginContainerService";

    private String mPackageName;
    private String mClassName;

    private Intent mIntent;
    /**
     * The plugin service instance that all lifecycle calls are forwarded to; null until
     * loadTargetService succeeds, and reset to null when loading fails.
     */
    private Service mTargetService;
    private ApkPluginManager.BundleInfo mBundleInfo;

    /**
     * Given to the target service as its base context; each getter reads mBundleInfo when it is
     * called, so it answers for whatever bundle loadTargetService found, while calls not
     * overridden here fall through to this container.
     */
    private ContextWrapper mPluginContextWrapper = new ContextWrapper(this) {

        @Override
        public Context getApplicationContext() {
            return mBundleInfo.app.getApplicationContext();
        }

        @Override
        public ApplicationInfo getApplicationInfo() {
            // Built from the bundle data rather than taken from the plugin Application, unlike the
            // other getters.
            return mBundleInfo.generateApplicationInfo();
        }

        @Override
        public AssetManager getAssets() {
            return mBundleInfo.app.getAssets();
        }

        @Override
        public File getCacheDir() {
            return mBundleInfo.app.getCacheDir();
        }

        @Override
        public ClassLoader getClassLoader() {
            return mBundleInfo.app.getClassLoader();
        }

        @Override
        public File getDir(String name, int mode) {
            return mBundleInfo.app.getDir(name, mode);
        }

        @Override
        public File getFilesDir() {
            return mBundleInfo.app.getFilesDir();
        }

        @Override
        public String getPackageName() {
            return mBundleInfo.app.getPackageName();
        }

        @Override
        public Resources getResources() {
            return mBundleInfo.app.getResources();
        }
    };

    /**
     * get the original intent carried in the extras, with the plugin's
     * class loader set so that parcelables defined in the plugin dex can be read
     */
    private Intent getPluginIntent(Intent intent) {
        Intent pluginIntent = null;

        Bundle bundle = intent != null ? intent.getExtras() : null;
        if (bundle != null) {
            pluginIntent = bundle.getParcelable("plugin_intent");
        }

        if (pluginIntent != null && mBundleInfo != null) {
            pluginIntent.setExtrasClassLoader(mBundleInfo.dexClassLoader);
        }

        return pluginIntent;
    }

    /**
     * 加载Service，即目标Service开始不存在
     */
    private void loadTargetService(Intent intent) {
        // Makes loading run once: later intents reuse the same instance even if they name a
        // different extra_class.
        if (mTargetService != null) {
            // 已经加载成功
            return;
        }

        if (intent == null) {
            stopSelf();
            return;
        }


        mPackageName = intent.getStringExtra("extra_package");
        mClassName = intent.getStringExtra("extra_class");

        LogTools.getInstance().d(TAG, "Load target service with : " + mPackageName + ", " + mClassName + " " + this);

        mIntent = intent.getParcelableExtra("plugin_intent");

        // Without a known bundle there is no class loader to load mClassName from, so the
        // container stops itself.
        mBundleInfo = ApkPluginManager.getInstance().getBundleFromPackageName(mPackageName);
        if (mBundleInfo == null) {
            stopSelf();
            return;
        }
        if (mIntent != null) {
            mIntent.setExtrasClassLoader(mBundleInfo.dexClassLoader);
        }

        try {
            // 判断主Service是否为空
            boolean isMainServiceAlived = ApkPluginManager.getInstance().getMainService() != null;
            // The plugin Application is launched here only when the bundle has none yet and no
            // main service is reachable.
            if (mBundleInfo.app == null && !isMainServiceAlived) {
                LogTools.getInstance().d(TAG, "launchApplication with: " + mBundleInfo.packageName);
                // 加载Application
                Application app = PluginUtils.launchApplication(getApplication(), mBundleInfo);
                mBundleInfo.app = app;
            }

            // 加载目标Service并实例化
            Class<?> directlyService = IntentService.class;
            Class<?> targetService = mBundleInfo.dexClassLoader.loadClass(mClassName);
            // IntentService subclasses are first built through a String constructor given the
            // class name; for example, a subclass with only a no-argument constructor makes
            // getDeclaredConstructor throw, and the catch falls back to newInstance.
            if (directlyService.isAssignableFrom(targetService)) {
                try {
                    Constructor<?> cons = targetService.getDeclaredConstructor(String.class);
                    mTargetService = (Service) cons.newInstance(mClassName);
                } catch (Exception e) {
                    mTargetService = (Service) targetService.newInstance();
                }
            } else {
                mTargetService = (Service) targetService.newInstance();
            }

            // attach，onCreate
            PluginUtils.attachService(mTargetService, mPluginContextWrapper, mBundleInfo != null ? mBundleInfo.app : getApplication(), mClassName);
            mTargetService.onCreate();
        } catch (Exception e) {
            e.printStackTrace();
            mTargetService = null;
            stopSelf();
        }
    }

    /**
     * 修正目标Service对应的Intent
     */
    public Intent getIntent(Intent intent) {
        // Unlike getPluginIntent, this falls back to the container intent itself when there is no
        // wrapped intent or no dex class loader, so callers get null only for a null input.
        Intent ret = null;

        if (intent == null) {
            ret = null;
        } else {
            ret = (Intent) intent.getParcelableExtra("plugin_intent");
            if (ret != null && mBundleInfo != null && mBundleInfo.dexClassLoader != null) {
                ret.setExtrasClassLoader(mBundleInfo.dexClassLoader);
            } else {
                ret = intent;
            }
        }

        return ret;
    }

    public Service getTargetService() {
        return mTargetService;
    }

    @Override
    public IBinder onBind(Intent intent) {
        loadTargetService(intent);
        // Returns null when loading failed, which gives the client no binder.
        return mTargetService != null ? mTargetService.onBind(getIntent(intent)) : null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mTargetService != null) {
            mTargetService.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate() {
        // The platform calls onCreate before onBind or onStartCommand, the only callers of
        // loadTargetService, so on the first call this is null and the target's onCreate runs from
        // loadTargetService instead.
        if (mTargetService != null) {
            mTargetService.onCreate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycling is reported only when a target was loaded; a RemoteException from the main
        // service is dropped so that destroy still completes.
        if (mTargetService != null) {
            mTargetService.onDestroy();
            if (ApkPluginManager.getInstance().getMainService() == null) {
                ApkPluginManager.getInstance().recycleServiceContainer(mPackageName, mClassName, false);
            } else {
                try {
                    ApkPluginManager.getInstance().getMainService().recycleServiceContainer(mPackageName, mClassName, true);
                } catch (RemoteException e) {
                    // ignore
                }
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mTargetService != null) {
            mTargetService.onLowMemory();
        }
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        if (mTargetService != null) {
            // Uses getPluginIntent, so the target gets null rather than the container intent when
            // there is no wrapped intent.
            mTargetService.onRebind(getPluginIntent(intent));
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (mTargetService != null && !IntentService.class.isAssignableFrom(mTargetService.getClass())) {
            // IntentService targets are skipped because their own onStartCommand already calls
            // onStart. This method is reached through super.onStartCommand only when no target is loaded.
            mTargetService.onStart(getIntent(intent), startId);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        loadTargetService(intent);
        if (mTargetService != null) {
            // The target's return value decides the restart mode the platform applies to this
            // container.
            return mTargetService.onStartCommand(getIntent(intent), flags, startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (mTargetService != null) {
            // The root intent is forwarded as received, without unwrapping.
            mTargetService.onTaskRemoved(rootIntent);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (mTargetService != null) {
            mTargetService.onTrimMemory(level);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (mTargetService != null) {
            // The target's return value is dropped; the container answers with super's result.
            mTargetService.onUnbind(getIntent(intent));
        }
        return super.onUnbind(intent);
    }
}
