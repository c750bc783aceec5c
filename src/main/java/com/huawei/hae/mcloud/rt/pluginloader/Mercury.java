/*
 * Offers a deprecated singleton for starting and binding bundle components. The service and
 * activity calls first try PluginUtils, which handles bundle components, and fall back to the
 * platform Context call when it reports no match. init must run before any method that reads
 * mContext or mBundleManager; otherwise those fields are null and the call throws.
 * MercuryApplication.onCreate makes that call. getBundleActivityIntent and getBundleServiceIntent
 * go to ApkPluginManager.getInstance() directly, so they work even before init.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;

import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;

import java.util.List;

/**
 * Mercury：“水星”的意思
 * <p/>
 * 整体策略类
 * <p/>
 * deprecated
 * Use {@link ApkPluginManager} instead
 */
@Deprecated
public class Mercury {
    public static final String TAG = Mercury.class.getSimpleName();
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final Mercury sInstance = new Mercury();

    private ApkPluginManager mBundleManager;
    private Context mContext;
    /**
     * Starts false and can only be switched on, through useMixSharedPreferences; no method turns
     * it off again.
     */
    private boolean mIsMixSharedPreferences = false;

    public static Mercury getInstance() {
        return sInstance;
    }

    /**
     * 绑定Bundle Service，不会启动Service，用于启动Service的生命周期监听。
     */
    public boolean bindBundleService(Intent service, ServiceConnection conn, int flags) {
        //try in bundle processes and then in host process.
        boolean ret = PluginUtils.bindService(mContext, service, conn, flags);
        // PluginUtils returning false means no bundle service matched, so the host context binds
        // instead, which covers host and system services.
        if (!ret) {//Support bind system service.
            ret = mContext.bindService(service, conn, flags);
        }
        return ret;
    }

    /**
     * 空实现
     */
    public void enableLoadBundleInBackground() {
    }

    /**
     * 空实现
     */
    public void forceBundleProcess(String pkgName, String procName) {
    }

    /**
     * 获取Bundle对应的Activity，可以用于显式启动Bundle的Activity。
     */
    public Intent getBundleActivityIntent(Intent hostIntent) {
        return ApkPluginManager.getInstance().getBundleActivityIntent(hostIntent);
    }

    /**
     * 获取Bundle对应的Service，可以用于显式启动Bundle的Service。
     */
    public Intent getBundleServiceIntent(Intent hostIntent) {
        return ApkPluginManager.getInstance().getBundleServiceIntent(hostIntent);
    }

    /**
     * 获取所有的Bundle对象
     */
    public List<ApkPluginManager.BundleInfo> getInstalledBundles() {
        return mBundleManager.getInstalledBundles();
    }

    /**
     * 初始化，接入方与系统的初始化。
     */
    public void init(Context context) {
        // The application context is cast to Application; any other Context type would throw
        // ClassCastException here.
        mContext = (Application) context.getApplicationContext();
        mBundleManager = ApkPluginManager.getInstance();
    }

    /**
     * 是否在后台线程中加载Bundle，始终返回true
     */
    public boolean isLoadBundleInBackground() {
        return true;
    }

    public boolean isMixSharedPreferences() {
        return mIsMixSharedPreferences;
    }

    /**
     * 根据Intent的包名解析Activity信息
     */
    public ActivityInfo resolveActivityInfo(Intent intent) {
        // Returns null for a null intent, for a package with no installed bundle, or for an intent
        // with no explicit component. Otherwise the lookup key is the component's class name in
        // the bundle's mActivityInfo map, which may also give null.
        ActivityInfo ai = null;
        if (intent != null) {
            String packageName = intent.getPackage();
            ApkPluginManager.BundleInfo bundle = mBundleManager.getBundleFromPackageName(packageName);
            if (bundle != null && intent.getComponent() != null) {
                ai = bundle.mActivityInfo.get(intent.getComponent().getClassName());
            }
        }
        return ai;
    }

    /**
     * 空实现
     */
    public void setIndependentProcessBundleEnable(boolean enable) {
    }

    /**
     * 空实现，始终返回false
     */
    public boolean startBundle(String groupId) {
        return false;
    }


    //================================Bundle 拉起接口=====================================

    public boolean startBundleActivity(Context context, Intent intent) {
        // This returns true whenever it returns at all. If PluginUtils does not start the
        // activity, context.startActivity is called, and any exception it throws propagates
        // instead of becoming false.
        boolean started = PluginUtils.startActivity(context, intent);
        if (!started) {
            context.startActivity(intent);
            started = true;
        }
        return started;
    }

    public boolean startBundleActivityForResult(Activity activity, Intent intent, int requestCode) {
        // The same fallback is used for results: a non-bundle target is started with the
        // activity's own startActivityForResult and the same request code.
        boolean started = PluginUtils.startActivityForResult(activity, intent, requestCode);
        if (!started) {//for non-bundle activity.
            activity.startActivityForResult(intent, requestCode);
            started = true;
        }
        return started;
    }

    public ComponentName startBundleService(Intent service) {
        //try in bundle processes and then in host process.
        ComponentName ret = PluginUtils.startService(mContext, service);
        // A null ComponentName from PluginUtils means no bundle service took the intent, so the
        // host context starts it.
        if (ret == null) {//Support start system service.
            ret = mContext.startService(service);
        }
        return ret;
    }

    /**
     * 空实现，始终返回false
     */
    public boolean stopBundle(String groupId) {
        return false;
    }

    public boolean stopBundleService(Intent service) {
        //try in bundle processes and then in host process.
        boolean ret = PluginUtils.stopService(mContext, service);
        // Stopping falls back to the host context in the same way when PluginUtils returns false.
        if (!ret) {//Support stop system service.
            ret = mContext.stopService(service);
        }
        return ret;
    }

    public boolean unbindBundleService(ServiceConnection conn) {
        // The result of PluginUtils.unbindService is not checked; true is returned in every case.
        PluginUtils.unbindService(mContext, conn);
        return true;
    }

    /**
     * 开启SP合并
     */
    public void useMixSharedPreferences() {
        mIsMixSharedPreferences = true;
    }

}
