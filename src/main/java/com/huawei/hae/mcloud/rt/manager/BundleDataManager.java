/*
 * Keeps the runtime's registry of loaded bundles keyed by package name, plus upgrade version info
 * keyed by bundle name, and tells registered listeners when a bundle's cached info is ready.
 * createBundle builds a bundle from package metadata through the BundleHelper but does not store
 * it; addBundle is what stores a bundle, registers a broadcast receiver for its local path,
 * notifies listeners and, for preload bundles, asks MBus to preload each service alias. Lookups by
 * package name hit the map directly, while lookups by alias or local path scan every stored
 * bundle. Exit commands leave as a broadcast sent through the application's Android context.
 */
package com.huawei.hae.mcloud.rt.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.core.BundleObservable;
import com.huawei.hae.mcloud.rt.data.BaseBundle;
import com.huawei.hae.mcloud.rt.helper.BundleHelper;
import com.huawei.hae.mcloud.rt.helper.BundleVersionCheckHelper;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;
import com.huawei.hae.mcloud.rt.pluginloader.ApkPluginManager;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BundleDataManager extends BundleObservable {

    /**
     * 日志标记
     */
    private static final String TAG = "runtime";

    /**
     * 插件列表实例，定义了插件列表操作的接口。<br>
     */
    private final Map<String, BaseBundle> mBundleMap = new ConcurrentHashMap<String, BaseBundle>();

    /**
     * 插件版本更新信息，存放插件升级所需信息的映射<br>
     */
    private final Map<String, BundleVersionCheckHelper.VersionInfo> mVersionInfoMap = Collections
            .synchronizedMap(new HashMap<String, BundleVersionCheckHelper.VersionInfo>());

    /**
     * 应用，提供应用操作。<br>
     */
    private final MCloudRunTime mApplication;

    /**
     * 运行时辅助类。<br>
     */
    private final BundleHelper mBundleHelper;

    /**
     * Being a set, a listener added twice is still notified once per event; passing null to
     * removeBundleStateListener empties it.
     */
    private Set<BundleStateListener> mListeners = new HashSet<BundleStateListener>();

    /**
     * onBundleCacheReady fires from addBundle for each bundle added, while onAllBundlesCacheReady
     * fires only when a caller invokes notifyAllBundlesCacheReady.
     */
    public interface BundleStateListener {

        public void onBundleCacheReady(BaseBundle bundle);

        public void onAllBundlesCacheReady();

    }

    /**
     * 发送广播
     *
     * @param intent
     */
    private void sendBroadcast(Intent intent) {
        try {
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = new Class[1];
            paramTypes[0] = Intent.class;
            // Looks up sendBroadcast(Intent) on Context by reflection and invokes it on the
            // application's context; any failure, from lookup or from the call, is logged and the
            // intent is dropped without reaching the caller.
            Method m = Context.class.getDeclaredMethod("sendBroadcast", paramTypes);
            m.setAccessible(true);
            m.invoke(mApplication.getAndroidContext(), intent);
        } catch (Exception ex) {
            LogTools.getInstance().e(TAG, "sendExitCommand have an exception:", ex);
            return;
        }

    }

    public BundleDataManager(MCloudRunTime application) {
        this.mApplication = application;
        // The helper is fetched once here, and createBundle relies on it to read the bundle type
        // and pick the bundle class.
        this.mBundleHelper = mApplication.getBundleHelper();
    }

    /**
     * 发送退出服务的广播
     *
     * @param servicesAlias
     */
    public void sendExitCommand(String[] servicesAlias) {
        // 发送退出命令
        Intent intent = new Intent();
        // Receivers match on this action and read the alias array from "services_alias" and the
        // word "exit" from "command".
        intent.setAction("com.huawei.hae.mcloud.rt.COMMAND");
        intent.putExtra("services_alias", servicesAlias);
        intent.putExtra("command", "exit");
        sendBroadcast(intent);
    }

    /**
     * 添加pkgName所对应的Bundle。<br>
     *
     * @param bundle
     */
    public boolean addBundle(BaseBundle bundle) {
        boolean result = false;
        if (null != bundle) {
            // bundlelist表插入bundle信息
            this.mBundleMap.put(bundle.getPackageName(), bundle);

            //注册广播接收器
            ApkPluginManager.getInstance().registerBundleBroadcastReceiver(bundle.getBundleLocalPath());

            // 通知插件缓存就绪
            this.notifyBundleCacheReady(bundle);

            result = true;

            // Preloading runs only after the bundle is stored and listeners are notified; each
            // alias goes to MBus in array order, and a null alias array skips it.
            if (bundle.isPreLoad()) {
                String[] aliasArr = bundle.getServicesAlias();
                if (aliasArr != null) {
                    for (int i = 0; i < aliasArr.length; i++) {
                        String alias = aliasArr[i];
                        MBusAccess.getInstance().preLoadBundle(alias);
                    }
                }
            }
        }
        // False only when the bundle passed in was null.
        return result;
    }

    /**
     * 添加插件状态观察者
     *
     * @param listener
     */
    public void addBundleStateListener(BundleStateListener listener) {
        mListeners.add(listener);
    }

    public void addVersionInfo(String bundleName, BundleVersionCheckHelper.VersionInfo versionInfo) {
        mVersionInfoMap.put(bundleName, versionInfo);
    }

    /**
     * Looks the argument up as a package-name key; because the map is a ConcurrentHashMap, a null
     * name throws NullPointerException instead of returning false.
     */
    public boolean containsBundle(String bundleName) {
        return this.getBundleByPackageName(bundleName) == null ? false
                : true;
    }

    /**
     * createBundle 创建单个Bundle，返回Bundle实例。<br>
     *
     * @param packageInfo
     * @param pkgName
     * @return
     */
    public BaseBundle createBundle(PackageInfo packageInfo, String pkgName) {
        // The bundle type is read from the manifest metaData, so without it no bundle can be built
        // and null is returned.
        if (null == packageInfo || null == packageInfo.applicationInfo
                || null == packageInfo.applicationInfo.metaData) {
            if (null != pkgName) {
                mApplication.getLogTool().w(TAG, "createBundle failed because cannot get packageInfo with bundle: " + pkgName);
            }
            return null;
        }

        int bundleType = mBundleHelper.getBundleTypeFromMetaData(packageInfo);
        //根据bundleType获取bean类型
        BaseBundle bundle = mBundleHelper.buildBundleFromType(bundleType);
        if (null != bundle) {
            // Fills the new instance from the package info and name; the result is returned to the
            // caller and not added to the map here.
            bundle.buildBundle(packageInfo, pkgName);
        } else {
            if (null != pkgName) {
                mApplication.getLogTool().w(TAG, "createBundle failed because cannot have valid bundle type: " + pkgName);
            }
            bundle = null;
        }
        return bundle;
    }

    /**
     * getBundleByBundleAlias 根据bundle alias获取对应的Bundle，返回Bundle实例<br>
     *
     * @param bundleAlias
     * @return
     */
    public BaseBundle getBundleByBundleAlias(String bundleAlias) {
        // Scans every stored bundle and returns the first whose alias array has an exact match; a
        // null alias never matches, and if two bundles share an alias, which one is returned
        // depends on map iteration order.
        BaseBundle bundle = null;
        Set<String> keySet = mBundleMap.keySet();
        for (String pkgName : keySet) {
            bundle = mBundleMap.get(pkgName);
            if (null == bundle) {
                continue;
            }
            String[] aliasArr = bundle.getServicesAlias();
            if (null != aliasArr) {
                for (int i = 0; i < aliasArr.length; i++) {
                    String alias = aliasArr[i];
                    if (null != bundleAlias && bundleAlias.equals(alias)) {
                        return bundle;
                    }
                }
            }
        }
        return null;
    }

    /**
     * getBundleByFilePath 根据本地路径filePath获取Bundle实例<br>
     *
     * @param bundleLocalPath
     * @return
     */
    public BaseBundle getBundleByFilePath(String bundleLocalPath) {
        if (null == bundleLocalPath) {
            return null;
        }
        // Iterates over a snapshot array so changes to the map during the scan do not disturb the
        // loop.
        BaseBundle[] bundleValues = mBundleMap.values().toArray(new BaseBundle[0]);
        if (null != bundleValues) {
            for (BaseBundle bundle : bundleValues) {
                if (null != bundle && bundleLocalPath.equals(bundle.getBundleLocalPath())) {
                    return bundle;
                }
            }
        }
        return null;
    }

    /**
     * 默认方法，根据pknName获取Bundle实例。<br>
     *
     * @param pkgName
     * @return
     */
    public BaseBundle getBundleByPackageName(String pkgName) {
        return mBundleMap.get(pkgName);
    }

    public BundleVersionCheckHelper.VersionInfo getVersionInfo(String bundleName) {
        return mVersionInfoMap.get(bundleName);
    }

    /**
     * Both list methods return snapshot arrays, so later adds or removes do not show up in them.
     */
    public BaseBundle[] listAllBaseBundles() {
        return mBundleMap.values().toArray(new BaseBundle[0]);
    }

    public String[] listBundles() {
        return mBundleMap.keySet().toArray(new String[0]);
    }

    /**
     * 通知所有插件已缓存信息就绪
     */
    public void notifyAllBundlesCacheReady() {
        for (BundleStateListener listener : mListeners) {
            if (listener != null) {
                listener.onAllBundlesCacheReady();
            }
        }
    }

    /**
     * 通知插件已缓存信息就绪
     * @param bundle
     */
    public void notifyBundleCacheReady(BaseBundle bundle) {
        for (BundleStateListener listener : mListeners) {
            if (listener != null) {
                listener.onBundleCacheReady(bundle);
            }
        }
    }

    /**
     * 删除pkgName所对应的Bundle。<br>
     *
     * @param pkgName
     * @return
     */
    public boolean removeBundle(String pkgName) {
        // Always returns true, whether or not the name was present; only the bundle map entry is
        // removed, and version info is left in place.
        mBundleMap.remove(pkgName);
        return true;
    }

    /**
     * 删除插件状态观察者，传入null时清空全部观察者
     *
     * @param listener
     */
    public void removeBundleStateListener(BundleStateListener listener) {
        if (null == listener) {
            mListeners.clear();
        } else {
            mListeners.remove(listener);
        }
    }

}
