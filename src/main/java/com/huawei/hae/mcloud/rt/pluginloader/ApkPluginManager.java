/*
 * Loads plugin APKs into the host process and lets their activities and services run inside stub
 * container components that the host declares. Each APK is parsed once per file path into a
 * BundleInfo holding its manifest tables, a class loader, an AssetManager and Resources. It is
 * then published into mBundles, which every resolve and lookup method searches. Activity and
 * service intents aimed at a plugin are rewritten to a container whose class name is built from a
 * pooled index; the pools are static queues filled by init and refilled by the recycle methods.
 * Independent-process plugins get a whole container process driven over IPluginService, while
 * child processes defer lookups to the main process through IMainService.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.hae.mcloud.rt.data.BaseBundle;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;
import com.huawei.hae.mcloud.rt.pluginloader.services.IMainService;
import com.huawei.hae.mcloud.rt.pluginloader.services.IPluginService;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginManifestUtil;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.hae.mcloud.rt.pluginloader.utils.XmlManifestReader;
import com.huawei.hae.mcloud.rt.service.BundleContainers;
import com.huawei.hae.mcloud.rt.utils.IOUtils;
import com.huawei.hae.mcloud.rt.utils.ReflectUtils;

import dalvik.system.DexClassLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.zip.ZipFile;

/**
 * Single instance reached through getInstance. Container pools and process bookkeeping are static,
 * while loaded bundles, service stubs and receiver registrations live in instance fields.
 */
public class ApkPluginManager {

    private static final String TAG = ApkPluginManager.class.getSimpleName();
    private static final String BUNDLE_EXTENSION = ".apk";
    private static final boolean DEBUG_SHOW_INFO = false;
    /**
     * Published through double-checked locking in getInstance; volatile makes the fully
     * constructed instance visible to other threads before they skip the lock.
     */
    private static volatile ApkPluginManager sInstance;

    /**
     * Set by init and read by nearly every method for the package manager, preferences and service
     * binding. Several methods cast it to MCloudRunTime, so init must be given an application of
     * that type.
     */
    private Application mContext;

    // folder of the optimized dex files.
    private File DEX_FILE_FOLDER;

    // the root folder to store the base data of bundle.
    private File BASE_DATA_FOLDER;

    // the bundle file (*.apk) folder
    private File BUNDLE_FILE_FOLDER;

    // smart load
    private File SMART_LOAD_FOLDER;

    // data structure to store all installed bundles. <packageName, BundleInfo>
    private final Map<String, BundleInfo> mBundles = Collections.synchronizedMap(new LinkedHashMap<String, BundleInfo>());

    // containers used for internal use in this process.
    // <packageName, List<componentName>>
    public final Map<String, List<ComponentName>> mContainersMap = Collections.synchronizedMap(new HashMap<String, List<ComponentName>>());

    // container queue for content provider
    public static final Queue<PluginContainerContentProvider> mValidProviderContainers = new LinkedList<PluginContainerContentProvider>();

    /**
     * Provider name to its container provider. getContentProvider reads it while holding the lock
     * of mValidProviderContainers rather than the map's own lock.
     */
    public static final Map<String, PluginContainerContentProvider> mContentProviderMap = Collections.synchronizedMap(new HashMap<String, PluginContainerContentProvider>());

    /**
     * Package names registered to run in their own container process. findActivityContainer,
     * findServiceContainer, isFixedContainer, startBundle and stopBundleInternal branch on
     * membership.
     */
    private static final Set<String> mIndependentProcessSet = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Package name to the process container index it occupies. findProcessContainer fills it and
     * recycleProcessContainer removes entries; both hold this map's monitor, which also guards
     * mProcessContainerQueue.
     */
    public static final Map<String, Integer> mIndependentProcessMap = Collections.synchronizedMap(new LinkedHashMap<String, Integer>());
    /**
     * Free process indexes, numbered from 1 up to BundleContainers.sProcessContainerCount; the
     * capacity equals that count.
     */
    private static BlockingQueue<Integer> mProcessContainerQueue = new ArrayBlockingQueue<Integer>(BundleContainers.sProcessContainerCount);
    /**
     * Per process index, the free regular activity container indexes 1 to 50 of that process.
     */
    private static final Map<Integer, BlockingQueue<Integer>> mProcessActivityContainerMap = Collections.synchronizedMap(new HashMap<Integer, BlockingQueue<Integer>>());
    /**
     * Per process index, the free singleInstance activity container indexes 1 to 10 of that
     * process.
     */
    private static final Map<Integer, BlockingQueue<Integer>> mProcessActivitySGContainerMap = Collections.synchronizedMap(new HashMap<Integer, BlockingQueue<Integer>>());
    /**
     * Per process index, the free service container indexes 1 to 20 of that process.
     */
    private static final Map<Integer, BlockingQueue<Integer>> mProcessServiceContainerMap = Collections.synchronizedMap(new HashMap<Integer, BlockingQueue<Integer>>());

    /**
     * A fixed container per plugin activity component. findActivityContainer returns such an entry
     * without taking a pooled index or recording it, so recycleActivityContainer finds nothing to
     * return for it.
     */
    public static final Map<ComponentName, ComponentName> mExternalActivityContainerMap = Collections.synchronizedMap(new HashMap<ComponentName, ComponentName>());

    /**
     * A fixed container per plugin service component, used by findServiceContainer in the same
     * way, bypassing the global service pool.
     */
    public static final Map<ComponentName, ComponentName> mExternalServiceContainerMap = Collections.synchronizedMap(new HashMap<ComponentName, ComponentName>());

    /**
     * When set, every activity of a non-independent plugin goes to this one container, and
     * isFixedContainer reports true so no launch-mode flags are added.
     */
    public static ComponentName mContainerActivityComponentName;

    /**
     * Global free regular activity container indexes 1 to 100, shared by all plugins that do not
     * run in their own process.
     */
    private static BlockingQueue<Integer> mActivityContainerQueue = new ArrayBlockingQueue<Integer>(100);
    /**
     * Global free singleInstance activity container indexes 1 to 10.
     */
    private static BlockingQueue<Integer> mActivitySGContainerQueue = new ArrayBlockingQueue<Integer>(10);
    /**
     * Global free service container indexes 1 to 50.
     */
    private static BlockingQueue<Integer> mServiceContainerQueue = new ArrayBlockingQueue<Integer>(50);

    /**
     * Smart-load statistics: for each service alias, how often each other alias was started right
     * after it. doSmartLoad updates it under its monitor, and it is persisted to smart_load.info.
     */
    private static final Map<String, Map<String, Integer>> mBundleRecorderMap = Collections.synchronizedMap(new HashMap<String, Map<String, Integer>>());

    /**
     * A fixed container per plugin package, checked before per-activity entries for plugins that
     * are not independent.
     */
    public static final Map<String, ComponentName> mExternalPluginActivityContainerMap = Collections.synchronizedMap(new HashMap<String, ComponentName>());

    /**
     * For independent plugins, a preassigned process index and activity container per package.
     * findProcessContainer takes that index out of the free queue, and
     * initProcessContainerIgnoreList keeps it out of refills.
     */
    public static final Map<String, Pair<Integer, ComponentName>> mExternalIndependentPluginActivityContainerMap = Collections.synchronizedMap(new HashMap<String, Pair<Integer, ComponentName>>());

    /**
     * Selectors for handleServiceIntent; each picks both the Context call to make and the value
     * reported when no container applies.
     */
    private static final int START_SERVICE = 0;
    private static final int BIND_SERVICE = 1;
    private static final int STOP_SERVICE = 2;

    /**
     * IPluginService stubs of independent-process plugins, keyed by package. The connection
     * callback in startBundle adds them; removal happens on disconnect or in removeBundle.
     */
    private final Map<String, IPluginService> mPluginServiceMap = Collections.synchronizedMap(new HashMap<String, IPluginService>());

    /**
     * Connections used to bind each plugin's process container, kept so stopBundleInternal can
     * unbind the right one.
     */
    private final Map<String, ServiceConnection> mPluginServiceConnMap = Collections.synchronizedMap(new HashMap<String, ServiceConnection>());

    private final Queue<ComponentName> mValidServiceContainers = new LinkedList<ComponentName>();

    /**
     * Router intent handed to each PluginClassLoader and to process containers as the
     * extra_router_intent extra; set through setRouterIntent.
     */
    private Intent mRouterIntent;
    /**
     * Non-null only while this process is bound to the main container process. Many methods branch
     * on it to ask the main process instead of the local tables.
     */
    private IMainService mIMainService;
    private ServiceConnection mMainServiceConnection;

    /**
     * Receiver components already registered in this process. A later installReceivers call skips
     * them, and recycleProcessContainer removes them so they can be registered again.
     */
    private final Set<ComponentName> mBroadcastReceiverComponentNameSet = new HashSet<ComponentName>();

    private final Set<BroadcastReceiver> mBroadcastReceiverSet = new HashSet<BroadcastReceiver>();

    /**
     * One shared receiver registered for every plugin receiver filter; installReceivers creates it
     * lazily on first need.
     */
    private PluginContainerBroadcastReceiver mPluginContainerBroadcastReceiver;

    public final SparseArray<WeakReference<Activity>> mChildRequests = new SparseArray<WeakReference<Activity>>();

    /**
     * Packages whose load is in progress; loadBundle uses membership as a per-package busy flag.
     */
    private Set<String> mSynchronizedBundleSet = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Plugin activity component to the pooled container chosen for it. findActivityContainer and
     * recycleActivityContainer both hold this map's monitor while they read and change the pools.
     */
    public final Map<ComponentName, ComponentName> mActivityContainerMap = Collections.synchronizedMap(new HashMap<ComponentName, ComponentName>());

    /**
     * Plugin service component to its pooled container, guarded the same way by
     * findServiceContainer and recycleServiceContainer.
     */
    public final Map<ComponentName, ComponentName> mServiceContainerMap = Collections.synchronizedMap(new HashMap<ComponentName, ComponentName>());

    /**
     * Parse cache keyed by APK file path. A hit makes buildPackageAndResolverInfo share the cached
     * BundleInfo's maps instead of parsing again; removeBundle leaves it intact.
     */
    private Map<String, BundleInfo> mPackageInfoMap = Collections.synchronizedMap(new HashMap<String, BundleInfo>());

    /**
     * Process indexes reserved for preassigned independent containers; the refill path of
     * findProcessContainer skips them.
     */
    private List<Integer> mProcessCotainerIgnoreList = new ArrayList<Integer>();

    private ApkPluginManager() {

    }

    /**
     * Indexes the PackageInfo's activities, services and receivers by class name into the bundle's
     * lookup maps. A null array is skipped, and a duplicate name keeps the later entry.
     */
    private void buildBundleAllInfos(BundleInfo bundleInfo, PackageInfo pi) {
        // activity
        int i;
        ActivityInfo[] activities = pi.activities;
        if (activities != null) {
            for (i = 0; i < activities.length; ++i) {
                bundleInfo.mActivityInfo.put(activities[i].name, activities[i]);
            }
        }

        // service
        ServiceInfo[] services = pi.services;
        if (services != null) {
            for (i = 0; i < services.length; ++i) {
                bundleInfo.mServiceInfo.put(services[i].name, services[i]);
            }
        }

        // receivers
        ActivityInfo[] receivers = pi.receivers;
        if (receivers != null) {
            for (i = 0; i < receivers.length; ++i) {
                bundleInfo.mReceiverInfo.put(receivers[i].name, receivers[i]);
            }
        }

    }

    /**
     * Copies the loaded pieces and the package identity into bundleInfo and returns that same
     * object. bundleName receives the APK path, not a display name.
     */
    private BundleInfo buildBundleInfo(BundleInfo bundleInfo, File apkFile, PackageInfo packageInfo, DexClassLoader dexClassLoader, Resources resources, AssetManager assetManager, String clientFilePath) {
        bundleInfo.bundleFile = apkFile;
        bundleInfo.resources = resources;
        bundleInfo.dexClassLoader = dexClassLoader;
        bundleInfo.assetManager = assetManager;
        bundleInfo.packageName = packageInfo.packageName;
        bundleInfo.versionCode = packageInfo.versionCode;
        bundleInfo.versionName = packageInfo.versionName;
        bundleInfo.bundleName = clientFilePath;
        return bundleInfo;
    }

    /**
     * Forgets every independent-process registration; process indexes and container mappings
     * already assigned stay as they are.
     */
    public static void clearAllIndependentProcess() {
        mIndependentProcessSet.clear();
    }

    /**
     * Chooses aliases to preload from one alias's follow-up counts. The first pass adds each alias
     * whose APK is at least 10 MiB and sums size and count times size; the second adds each alias
     * whose count reaches the size-weighted mean count. Example: A with count 4 at 20 MiB and B
     * with count 1 at 5 MiB give total 25, weighted 85, mean 3.4, so A is added by both passes and
     * B by neither. A null map gives an empty list.
     */
    private List<String> findMaxUsedBundle(Map<String, Integer> bundleMap) {
        List<String> maxUsedBundle = new ArrayList<String>();
        if (bundleMap != null) {
            float totalSize = 0.0F;
            float weightedTotalSize = 0.0F;
            Set<String> bundleSet = bundleMap.keySet();
            Iterator<String> iterator = bundleSet.iterator();
            while (iterator.hasNext()) {
                String alisName = iterator.next();
                Integer scheduleCount = bundleMap.get(alisName);
                if (scheduleCount != null) {
                    // Aliases unknown to the bundle data manager add to neither sum and can only
                    // be picked by the second pass.
                    BaseBundle baseBundle = ((MCloudRunTime) mContext).getBundleDataManager().getBundleByBundleAlias(alisName);
                    if (baseBundle != null) {
                        File apkFile = new File(baseBundle.getBundleLocalPath());
                        // Bytes to MiB, since 1048576 is 1024 times 1024.
                        float size = (float) apkFile.length() / 1048576.0F;
                        if (size >= 10.0F) {
                            maxUsedBundle.add(alisName);
                        }
                        totalSize += size;
                        weightedTotalSize += (float) scheduleCount * size;
                    }
                }
            }
            // With no sized APK both sums are 0 and 0/0 is NaN; every comparison with NaN is
            // false, so the second pass then adds nothing.
            float averageSize = weightedTotalSize / totalSize;

            iterator = bundleSet.iterator();
            while (iterator.hasNext()) {
                String alisName = iterator.next();
                Integer scheduleCount = bundleMap.get(alisName);
                // Aliases without a count compare as 0 against the mean.
                if (scheduleCount == null) {
                    scheduleCount = 0;
                }
                float count = scheduleCount * 1.0F;
                if (count >= averageSize) {
                    maxUsedBundle.add(alisName);
                }
            }

        }
        return maxUsedBundle;
    }

    /**
     * Returns the process-wide instance, creating it under the class lock on first use; init still
     * has to run before other calls.
     */
    public static ApkPluginManager getInstance() {
        if (sInstance == null) {
            synchronized (ApkPluginManager.class) {
                if (sInstance == null) {
                    sInstance = new ApkPluginManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The context argument is ignored; init supplies the context.
     */
    @Deprecated
    public static ApkPluginManager getInstance(Context context) {
        return getInstance();
    }

    /**
     * Result reported when handleServiceIntent finds the intent is not for a plugin: null for
     * start, so the ComponentName cast succeeds, and false for bind and stop, so the boolean casts
     * succeed.
     */
    private Object getReturnValue(int state) {
        Object returnValue = false;
        switch (state) {
            case START_SERVICE:
                returnValue = null;
                break;
            case BIND_SERVICE:
                returnValue = false;
                break;
            case STOP_SERVICE:
                returnValue = false;
                break;
            default:
                break;
        }
        return returnValue;
    }

    /**
     * Forwards the rewritten container intent to the matching Context call. startService yields a
     * ComponentName and bindService and stopService a Boolean, which the public wrappers cast
     * back.
     */
    private Object getServiceResult(Context context, Intent service, ServiceConnection conn, int flags, int state) {
        Object result = false;
        switch (state) {
            case START_SERVICE:
                result = context.startService(service);
                break;
            case BIND_SERVICE:
                result = context.bindService(service, conn, flags);
                break;
            case STOP_SERVICE:
                result = context.stopService(service);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Locates the installed WebView provider APK through hidden WebViewFactory methods. The first
     * call makes the factory load its provider, the second returns that provider's PackageInfo,
     * and a package context for it yields sourceDir. Any reflection failure is logged and gives
     * null.
     */
    private String getWebViewAPKPath() {
        String webViewApkPath = null;
        try {
            Class<?> WebViewFactory = Class.forName("android.webkit.WebViewFactory");
            Method getWebViewContextAndSetProvider = ReflectUtils.getPrivateMethod(WebViewFactory, "getWebViewContextAndSetProvider", new Class[0]);
            getWebViewContextAndSetProvider.setAccessible(true);
            getWebViewContextAndSetProvider.invoke(null);
            Method getLoadedPackageInfo = ReflectUtils.getPrivateMethod(WebViewFactory, "getLoadedPackageInfo", new Class[0]);
            PackageInfo packageInfo = (PackageInfo) getLoadedPackageInfo.invoke(null);
            if (null != packageInfo && null != packageInfo.applicationInfo) {
                Context systemWebviewContext = mContext.createPackageContext(packageInfo.packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                webViewApkPath = systemWebviewContext.getApplicationInfo().sourceDir;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogTools.getInstance().e(TAG, String.valueOf(e.getMessage()));
        }
        return webViewApkPath;
    }

    /**
     * Shared path for start, bind and stop: the Context call is made only when
     * getBundleServiceIntent replaced the intent with a container intent; otherwise nothing runs
     * and getReturnValue supplies the result.
     */
    private Object handleServiceIntent(Context context, Intent service, ServiceConnection conn, int flags, int state) {
        Intent bundleServiceIntent;
        Object result;

        bundleServiceIntent = getBundleServiceIntent(service);
        // getBundleServiceIntent hands back the same object it received when it does not redirect,
        // so equality here means no plugin container was chosen.
        if (bundleServiceIntent.equals(service)) {
            result = getReturnValue(state);
        } else {
            result = getServiceResult(context, bundleServiceIntent, conn, flags, state);
        }
        return result;
    }

    /**
     * Fills every pool with its index range; each index becomes the numeric suffix of the
     * container class names built in the find methods. init runs it once; on a second run the
     * static global queues are already full, and offer drops the extra indexes.
     */
    private void initContainers() {
        int i;
        // init ProcessContainers
        for (i = 1; i <= BundleContainers.sProcessContainerCount; ++i) {
            mProcessContainerQueue.offer(i);
            // Each process index gets its own full pools: 50 regular activity, 10 singleInstance
            // and 20 service indexes.
            BlockingQueue<Integer> queue = new ArrayBlockingQueue<Integer>(50);
            for (int f = 1; f <= 50; ++f) {
                queue.add(f);
            }
            mProcessActivityContainerMap.put(i, queue);

            BlockingQueue<Integer> sgQueue = new ArrayBlockingQueue<Integer>(10);
            for (int f = 1; f <= 10; ++f) {
                sgQueue.add(f);
            }
            mProcessActivitySGContainerMap.put(i, sgQueue);

            BlockingQueue<Integer> serviceQueue = new ArrayBlockingQueue<Integer>(20);
            for (int f = 1; f <= 20; ++f) {
                serviceQueue.add(f);
            }
            mProcessServiceContainerMap.put(i, serviceQueue);
        }
        // init ActivityContainers
        for (i = 1; i <= 100; ++i) {
            mActivityContainerQueue.offer(i);
        }

        for (i = 1; i <= 10; ++i) {
            mActivitySGContainerQueue.offer(i);
        }

        // init ServiceContainers
        for (i = 1; i <= 50; ++i) {
            mServiceContainerQueue.offer(i);
        }

    }

    /**
     * Records the process index of each preassigned independent container so the refill path in
     * findProcessContainer skips it. The map is read at init time, so later entries are not
     * included, and the list is appended to, so repeated calls add duplicates.
     */
    private List<Integer> initProcessContainerIgnoreList() {
        Pair[] pairs = mExternalIndependentPluginActivityContainerMap.values().toArray(new Pair[0]);
        if (pairs != null) {
            for (int i = 0; i < pairs.length; ++i) {
                Pair pair = pairs[i];
                if (pair != null) {
                    mProcessCotainerIgnoreList.add((Integer) pair.first);
                }
            }
        }
        return mProcessCotainerIgnoreList;
    }

    /**
     * Indexes provider entries both by authority and by class name; nothing is registered with the
     * system here.
     */
    private void installProviders(BundleInfo bundleInfo) {
        // register providers
        ProviderInfo[] providerInfo = bundleInfo.packageInfo.providers;
        if (providerInfo != null && providerInfo.length > 0) {
            ProviderInfo[] providers = providerInfo;
            int count = providerInfo.length;

            for (int index = 0; index < count; ++index) {
                ProviderInfo info = providers[index];
                bundleInfo.mProvider.put(info.authority, info);
                bundleInfo.mProviderInfo.put(info.name, info);
            }
        }
    }

    /**
     * True when the package's activities go to a preassigned container rather than a pooled one,
     * in which case getBundleActivityIntent adds no launch-mode flags. For independent packages
     * only the process pair counts; for others the global container or a per-package container
     * does, while per-activity entries are not checked.
     */
    private boolean isFixedContainer(String packageName) {
        boolean hasExternalContainer = false;
        if (mIndependentProcessSet.contains(packageName)) {
            Pair<Integer, ComponentName> processPair = mExternalIndependentPluginActivityContainerMap.get(packageName);
            if (processPair != null) {
                hasExternalContainer = true;
            }
        } else {
            if (mContainerActivityComponentName != null) {
                return true;
            }
            ComponentName externalContainer = mExternalPluginActivityContainerMap.get(packageName);
            if (externalContainer != null) {
                hasExternalContainer = true;
            }

        }
        return hasExternalContainer;
    }

    public static boolean isIndependentProcessPlugin(String packageName) {
        return mIndependentProcessSet.contains(packageName);
    }

    /**
     * Creates a fresh AssetManager reflectively and returns null on failure. A null manager makes
     * loadResources fail and return null Resources.
     */
    private AssetManager loadAssetManager() {
        AssetManager assetManager = null;
        try {
            assetManager = (AssetManager) ReflectUtils.newInstance(AssetManager.class);
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "loadAssetManager have an exception:", e);
        }
        return assetManager;
    }

    /**
     * Builds the plugin's class loader. If the plugin's native library folder lists at least one
     * file, a PluginClassLoader is given that path; otherwise a plain DexClassLoader uses the
     * host's data dir lib folder for native code. Both optimize dex into DEX_FILE_FOLDER, take the
     * system class loader as parent and delegate the same way.
     */
    private DexClassLoader loadClassLoader(File apkFile, String nativeLibPath, String packageName) {
        DexClassLoader dexClassLoader;

        boolean result = true;
        try {
            String dir;
            // An empty path becomes a File for an empty name, which normally lists nothing and so
            // selects the DexClassLoader branch; an exception while listing does the same.
            if (TextUtils.isEmpty(nativeLibPath)) {
                dir = "";
            } else {
                dir = nativeLibPath;
            }

            File dirFile = new File(dir);
            File[] files = dirFile.listFiles();
            if (files != null && files.length > 0) {
                result = true;
            } else {
                result = false;
            }

        } catch (Exception e) {
            result = false;
        }

        if (!result) {
            dexClassLoader = new DexClassLoader(apkFile.getAbsolutePath(), DEX_FILE_FOLDER.getAbsolutePath(), mContext.getApplicationInfo().dataDir
                    + "/lib", ClassLoader.getSystemClassLoader()) {
                @Override
                public Class<?> loadClass(String className) throws ClassNotFoundException {
                    return loadClass(className, false);
                }

                @Override
                public Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
                    Class<?> clazz = null;
                    // Classes of the mbus access package always come from the loader that defined
                    // this manager, so the plugin and the host share one copy of those classes and
                    // their static state.
                    if (null != className && className.startsWith("com.huawei.hae.mcloud.rt.mbus.access")) {
                        clazz = getClass().getClassLoader().loadClass(className);
                    } else {
                        try {
                            // Other classes try the plugin dex first, with only system classes
                            // above it; a miss falls back to the host loader, which lets plugins
                            // use host libraries. A class absent from both throws
                            // ClassNotFoundException from that fallback.
                            clazz = super.loadClass(className, resolve);
                        } catch (Exception e) {
                            // Ignored, retried with the host class loader below.
                        }
                        if (null == clazz) {
                            // Fall back to the host class loader.
                            clazz = getClass().getClassLoader().loadClass(className);
                        }
                    }
                    return clazz;
                }
            };

        } else {
            // The PluginClassLoader branch delegates exactly like the DexClassLoader branch above,
            // and after construction it receives the native lib path and the current router
            // intent.
            dexClassLoader = new PluginClassLoader(mContext, packageName, apkFile.getAbsolutePath(), DEX_FILE_FOLDER.getAbsolutePath(),
                    ClassLoader.getSystemClassLoader()) {
                @Override
                public Class<?> loadClass(String className) throws ClassNotFoundException {
                    return loadClass(className, false);
                }

                @Override
                public Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
                    Class<?> clazz = null;
                    if (null != className && className.startsWith("com.huawei.hae.mcloud.rt.mbus.access")) {
                        clazz = getClass().getClassLoader().loadClass(className);
                    } else {
                        try {
                            clazz = super.loadClass(className, resolve);
                        } catch (Exception e) {
                            // Ignored, retried with the host class loader below.
                        }
                        if (null == clazz) {
                            // Fall back to the host class loader.
                            clazz = getClass().getClassLoader().loadClass(className);
                        }
                    }
                    return clazz;
                }
            };
            ((PluginClassLoader) dexClassLoader).addLibPath(nativeLibPath);
            ((PluginClassLoader) dexClassLoader).setRouterIntent(mRouterIntent);
        }
        return dexClassLoader;
    }

    /**
     * Builds plugin Resources over assetManager. The APK is added as an asset path; on Android N
     * and later the WebView provider APK is added as well, so resources of that package resolve
     * through the same AssetManager. Display metrics and configuration come from the host, so the
     * plugin starts in the host's locale until updatePluginLanguage changes it. Any failure yields
     * null.
     */
    private Resources loadResources(File apkFile, AssetManager assetManager) {
        Resources resources = null;
        Method addAssetPathMethod = null;
        try {
            addAssetPathMethod = ReflectUtils.getPrivateMethod(AssetManager.class, "addAssetPath", new Class[]{String.class});
            addAssetPathMethod.setAccessible(true);
            // add apk data path into assetManager
            addAssetPathMethod.invoke(assetManager, apkFile.getAbsolutePath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String webViewApkPath = getWebViewAPKPath();

                LogTools.getInstance().e(TAG, "webViewAPKPath:" + webViewApkPath);

                if (webViewApkPath == null) {
                    LogTools.getInstance().e(TAG, "WebViewApk path is null");
                } else {
                    try {
                        Method addAssetPathAsSharedLibraryMethod = ReflectUtils.getPrivateMethod(AssetManager.class, "addAssetPathAsSharedLibrary",
                                new Class[]{String.class});
                        addAssetPathAsSharedLibraryMethod.setAccessible(true);
                        addAssetPathAsSharedLibraryMethod.invoke(assetManager, webViewApkPath);
                    } catch (Exception e) {
                        // If adding the WebView APK as a shared library fails, it is added as a
                        // plain asset path; a failure of that call reaches the outer catch and
                        // yields null Resources.
                        addAssetPathMethod.invoke(assetManager, webViewApkPath);
                        LogTools.getInstance().e(TAG, String.valueOf(e.getMessage()));
                    }

                }
            }
            Resources superRes = mContext.getResources();
            resources = new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "loadResources have an exception:", e);
        }
        return resources;
    }

    /**
     * startBundle asks for a process container only for packages registered here, so this must
     * happen before the package is started.
     */
    public static void registerIndependentProcess(String packageName) {
        mIndependentProcessSet.add(packageName);
    }

    private Intent resolveIndependentProcessIntent(Context context, Intent intent) {
        try {
            IPluginService pluginService = getPluginService("");
            if (pluginService != null) {
                return pluginService.resolveIntent(intent);
            }
            Set<String> keySet = mPluginServiceMap.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                IPluginService service = mPluginServiceMap.get(key);
                if (service != null) {
                    Intent result = service.resolveIntent(intent);
                    if (result != null) {
                        return result;
                    }
                }
            }
        } catch (RemoteException e) {
            LogTools.getInstance().e(TAG, "resolveIntent have a RemoteException:", e);
        }
        return null;
    }

    private Intent resolveIntent(Context context, Intent intent) {
        Intent result = resolveIndependentProcessIntent(context, intent);
        if (result == null) {
            result = resolveIntent(intent);
        }
        return result;
    }

    public static void unregisterIndependentProcess(String packageName) {
        mIndependentProcessSet.remove(packageName);
    }

    /**
     * Applies the language the host stored to the plugin's Resources. The stored value is split on
     * underscores into language, country and variant, so en_US gives Locale en, US with an empty
     * variant. Nothing changes when no language is stored or when it already equals the resources'
     * locale string, ignoring case.
     */
    private void updatePluginLanguage(Resources resources) {
        String language = mContext.getSharedPreferences("native_language_file", Context.MODE_PRIVATE).getString("current_language", "");
        // Null resources, which loadResources returns on failure, throw here once a language is
        // stored, and loadBundle then fails as a whole.
        if (!TextUtils.isEmpty(language) && !language.equalsIgnoreCase(resources.getConfiguration().locale.toString())) {
            String[] languageArray = language.split("_");
            if (languageArray != null && languageArray.length > 0) {
                String lang = languageArray[0];
                String country = languageArray.length >= 2 ? languageArray[1] : "";
                String variant = languageArray.length >= 3 ? languageArray[2] : "";
                Plugin.updateResource(resources, new Locale(lang, country, variant));
            }
        }
    }

    /**
     * Binds to the main container process service once; a second call returns at once because the
     * connection object exists even before onServiceConnected. mIMainService is set
     * asynchronously, so callers poll it; after a disconnect it is null again and the connection
     * object stays, so this method does not rebind.
     */
    public synchronized void bindMainService() {
        if (mMainServiceConnection != null) {
            return;
        }
        Intent bindIntent = new Intent();
        bindIntent.setClassName(mContext.getPackageName(), MainContainerProcess.class.getName());
        mMainServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mIMainService = IMainService.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mIMainService = null;
            }
        };
        mContext.bindService(bindIntent, mMainServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Returns false when the intent is not for a plugin service; otherwise the result of binding
     * the container.
     */
    public boolean bindPluginService(Context context, Intent service, ServiceConnection conn, int flags) {
        return (boolean) handleServiceIntent(context, service, conn, flags, BIND_SERVICE);
    }

    /**
     * Fills bundleInfo's manifest tables for the APK at clientFilePath and returns false only when
     * the file is missing or no PackageInfo can be read. A path parsed before is served from
     * mPackageInfoMap by sharing the cached maps, so changes made through either BundleInfo appear
     * in both. A fresh parse uses the hidden PackageParser reflectively to capture each
     * component's IntentFilters; if that throws, archive info plus the raw manifest are used
     * instead.
     */
    public boolean buildPackageAndResolverInfo(BundleInfo bundleInfo, String clientFilePath) {
        // whether the build method has been called for a bundle
        boolean success = true;

        BundleInfo info = mPackageInfoMap.get(clientFilePath);
        // if already built, reuse the cached info; otherwise parse the bundle first.
        if (info != null) {
            bundleInfo.packageInfo = info.packageInfo;
            bundleInfo.mActivity = info.mActivity;
            bundleInfo.mService = info.mService;
            bundleInfo.mReceiver = info.mReceiver;
            bundleInfo.mActivityInfo = info.mActivityInfo;
            bundleInfo.mServiceInfo = info.mServiceInfo;
            bundleInfo.mReceiverInfo = info.mReceiverInfo;
            bundleInfo.mProviderInfo = info.mProviderInfo;
            bundleInfo.mProvider = info.mProvider;
        } else {
            long start = System.currentTimeMillis();

            File bundleFile = new File(clientFilePath);
            if (!bundleFile.isFile()) {
                success = false;
                LogTools.getInstance().e(TAG, "bundle file not exists: " + bundleFile);
            } else {
                try {
                    List<ResolveInfo> actIntents;
                    List<ResolveInfo> services;
                    List<ResolveInfo> brs;
                    // The no-argument constructor is tried first, then one taking the APK path;
                    // when both give null, the AndroidRuntimeException sends control to the
                    // fallback below.
                    Object aPackageParser = ReflectUtils.newInstance("android.content.pm.PackageParser");
                    if (aPackageParser == null) {
                        aPackageParser = ReflectUtils.newInstance("android.content.pm.PackageParser", clientFilePath);
                        if (aPackageParser == null) {
                            throw new AndroidRuntimeException();
                        } else {
                            LogTools.getInstance().d(
                                    TAG,
                                    "please ignore previous reflect exception, because next function params can get the value");
                        }
                    }

                    // parsePackage(File, int) is tried before the four-argument form with path and
                    // display metrics; a null result from the first moves on to the second, and a
                    // second null throws into the fallback.
                    Object _Package_ = ReflectUtils.invoke("android.content.pm.PackageParser", aPackageParser, "parsePackage", new Class<?>[]{
                            File.class, int.class}, new Object[]{bundleFile, PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_META_DATA | PackageManager.GET_RECEIVERS |
                            PackageManager.GET_PROVIDERS});
                    if (_Package_ == null) {
                        _Package_ = ReflectUtils.invoke("android.content.pm.PackageParser", aPackageParser, "parsePackage", new Class<?>[]{
                                File.class, String.class, DisplayMetrics.class, int.class}, new Object[]{bundleFile, bundleFile.getAbsolutePath(),
                                mContext.getResources().getDisplayMetrics(),
                                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_META_DATA | PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS});
                        if (_Package_ == null) {
                            throw new AndroidRuntimeException();
                        } else {
                            LogTools.getInstance().d(
                                    TAG,
                                    "please ignore previous reflect exception, because next function params can get the value");
                        }
                    }
                    // activities
                    List<? extends Object> acts = (ArrayList<? extends Object>) ReflectUtils.getValue(_Package_, "activities");
                    ActivityInfo activityInfo = null;

                    for (Object _Activity_ : acts) {
                        actIntents = new ArrayList<ResolveInfo>();
                        activityInfo = (ActivityInfo) ReflectUtils.getValue(_Activity_, "info");
                        List<? extends Object> alist = (ArrayList<? extends Object>) ReflectUtils.getValue(_Activity_, "intents");
                        if (alist != null) {
                            for (IntentFilter intent : (ArrayList<IntentFilter>) alist) {
                                ResolveInfo resolveInfo = new ResolveInfo();
                                resolveInfo.activityInfo = activityInfo;
                                resolveInfo.filter = intent;
                                actIntents.add(resolveInfo);
                            }
                        }
                        bundleInfo.mActivity.put(activityInfo.name, actIntents);
                    }

                    // services
                    List<? extends Object> sers = (ArrayList<? extends Object>) ReflectUtils.getValue(_Package_, "services");
                    ServiceInfo serviceInfo = null;
                    for (Object _Service_ : sers) {
                        services = new ArrayList<ResolveInfo>();
                        serviceInfo = (ServiceInfo) ReflectUtils.getValue(_Service_, "info");
                        List<? extends Object> slist = (ArrayList<? extends Object>) ReflectUtils.getValue(_Service_, "intents");
                        if (slist != null) {
                            for (IntentFilter intent : (ArrayList<IntentFilter>) slist) {
                                ResolveInfo resolveInfo = new ResolveInfo();
                                resolveInfo.serviceInfo = serviceInfo;
                                resolveInfo.filter = intent;
                                services.add(resolveInfo);
                            }
                        }
                        bundleInfo.mService.put(serviceInfo.name, services);
                    }

                    // receivers
                    List<? extends Object> rs = (ArrayList<? extends Object>) ReflectUtils.getValue(_Package_, "receivers");
                    ActivityInfo receiverInfo = null;
                    for (Object _Receiver_ : rs) {
                        brs = new ArrayList<ResolveInfo>();
                        receiverInfo = (ActivityInfo) ReflectUtils.getValue(_Receiver_, "info");
                        List<? extends Object> blist = (ArrayList<? extends Object>) ReflectUtils.getValue(_Receiver_, "intents");
                        if (blist != null) {
                            for (IntentFilter intent : (ArrayList<IntentFilter>) blist) {
                                ResolveInfo resolveInfo = new ResolveInfo();
                                resolveInfo.activityInfo = receiverInfo;
                                resolveInfo.filter = intent;
                                brs.add(resolveInfo);
                            }
                        }
                        bundleInfo.mReceiver.put(receiverInfo.name, brs);
                    }

                    // The flags request components, metadata and providers, so buildBundleAllInfos
                    // and installProviders find their arrays filled.
                    PackageInfo packageInfo = mContext.getPackageManager().getPackageArchiveInfo(bundleFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES |
                            PackageManager.GET_META_DATA | PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS);

                    bundleInfo.packageInfo = packageInfo;
                    buildBundleAllInfos(bundleInfo, packageInfo);

                    long end = System.currentTimeMillis();
                    LogTools.getInstance().d(TAG, "parse package cost time: " + (end - start));

                    // Only a parse that produced PackageInfo is cached, so a missing or unreadable
                    // file is checked again on the next call.
                    mPackageInfoMap.put(clientFilePath, bundleInfo);
                } catch (Exception e) {
                    // fallback
                    PackageInfo packageInfo = mContext.getPackageManager().getPackageArchiveInfo(bundleFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES
                            | PackageManager.GET_SERVICES | PackageManager.GET_META_DATA | PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS);
                    // In the fallback, entries already added to the maps before the exception
                    // stay. Manifest attributes are read from AndroidManifest.xml inside the APK
                    // opened with ZipFile.OPEN_READ; a failure there is only logged, and the
                    // bundle is still cached with its PackageInfo.
                    if (packageInfo != null) {
                        try {
                            buildBundleAllInfos(bundleInfo, packageInfo);
                            ZipFile apkFile = new ZipFile(bundleFile, 1);
                            try {
                                PluginManifestUtil.setAttrs(bundleInfo, XmlManifestReader.getManifestXMLFromAPK(apkFile, apkFile.getEntry("AndroidManifest.xml")));
                            } finally {
                                apkFile.close();
                            }
                        } catch (Exception fe) {
                            LogTools.getInstance().e(TAG, "buildBundleInfo have an exception:", fe);
                        }
                        bundleInfo.packageInfo = packageInfo;
                        mPackageInfoMap.put(clientFilePath, bundleInfo);
                    } else {
                        success = false;
                        LogTools.getInstance().e(TAG, "packageInfo is null when load bundle in apk loader: " + bundleFile);
                    }
                }
            }
        }
        return success;
    }

    /**
     * Learns which service alias tends to follow which, and preloads likely next bundles. The
     * current alias is the first alias of the package being started, or Root; the previous one is
     * the first alias of the bundle most recently added to mBundles, or Root when none is loaded.
     * Example: after a bundle with alias mail, starting calendar raises the mail to calendar
     * count, say from 2 to 3, and saves the map.
     */
    public void doSmartLoad(String packageName) {
        synchronized (mBundleRecorderMap) {
            String currentServiceAlias = null;
            BaseBundle currentBundle = ((MCloudRunTime) mContext).getBundleDataManager().getBundleByPackageName(packageName);
            if (currentBundle != null && currentBundle.getServicesAlias() != null && currentBundle.getServicesAlias().length > 0) {
                currentServiceAlias = currentBundle.getServicesAlias()[0];
            } else {
                currentServiceAlias = "Root";
            }

            String lastServiceAlias = null;
            if (mBundles.size() == 0) {
                lastServiceAlias = "Root";
            } else {
                // mBundles keeps insertion order, so its last key is the package loaded most
                // recently for the first time; putting an existing key again does not move it.
                String[] bundleArray = mBundles.keySet().toArray(new String[0]);
                String lastBundleName = bundleArray[mBundles.size() - 1];
                BaseBundle lastBundle = ((MCloudRunTime) mContext).getBundleDataManager().getBundleByPackageName(lastBundleName);
                // If the previous bundle has no alias, the call returns before preloading or
                // recording anything.
                if (lastBundle == null || lastBundle.getServicesAlias() == null || lastBundle.getServicesAlias().length <= 0) {
                    return;
                }
                lastServiceAlias = lastBundle.getServicesAlias()[0];
            }
            Map<String, Integer> map = mBundleRecorderMap.get(currentServiceAlias);
            // Candidates come from what has followed the current alias before; they are preloaded
            // only when smart load is enabled.
            List<String> maxUsedBundle = findMaxUsedBundle(map);
            if (PluginUtils.isSmartLoad()) {
                for (String alisName : maxUsedBundle) {
                    MBusAccess.getInstance().preLoadBundle(alisName);
                }
            }

            // A start of a package without an alias is neither recorded as a transition target nor
            // saved.
            if (!currentServiceAlias.equals("Root")) {
                map = mBundleRecorderMap.get(lastServiceAlias);
                Integer scheduleCount = 0;
                if (map == null) {
                    map = new HashMap<String, Integer>();
                } else {
                    scheduleCount = map.get(currentServiceAlias);
                    if (scheduleCount == null) {
                        scheduleCount = 0;
                    }
                }
                map.put(currentServiceAlias, scheduleCount + 1);
                mBundleRecorderMap.put(lastServiceAlias, map);
                saveBundleRecorderMapToFile();
            }
        }
    }

    /**
     * Returns the container activity for a plugin activity, reusing the one already recorded for
     * that component. Independent packages use their preassigned container or take an index from
     * their own process's pools, and get null without a process index. Other packages use, in
     * order, the global container, a per-package container, a per-activity container, then the
     * global pools. singleInstance activities draw from SG pools. Example: process 2, standard
     * mode, index 7 gives BundleContainers$Process2$ActivityContainer7 in the host package.
     */
    public ComponentName findActivityContainer(String packageName, String activityName, int launchMode) {
        synchronized (mActivityContainerMap) {
            ComponentName activityComponentName = new ComponentName(packageName, activityName);
            ComponentName containerComponentName = mActivityContainerMap.get(activityComponentName);
            if (containerComponentName == null) {
                if (mIndependentProcessSet.contains(packageName)) {
                    Pair<Integer, ComponentName> processPair = mExternalIndependentPluginActivityContainerMap.get(packageName);
                    if (processPair != null) {
                        containerComponentName = processPair.second;
                    } else {
                        Integer processIndex = mIndependentProcessMap.get(packageName);
                        if (processIndex == null) {
                            return null;
                        } else {
                            String clazz = null;
                            if (launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE) {
                                BlockingQueue<Integer> processSGActivityContainerQueue = mProcessActivitySGContainerMap.get(processIndex);
                                Integer activityContainerIndex = processSGActivityContainerQueue.poll();

                                // An exhausted pool falls back to index 1, so several activities
                                // can then share one container class.
                                if (activityContainerIndex == null) {
                                    LogTools.getInstance().e(TAG, "Independent process SingleInstance ActivityContainers not enough, use default one!");
                                    activityContainerIndex = 1;
                                }
                                clazz = BundleContainers.class.getName() + "$Process" + processIndex + "$ActivityContainerSG" + activityContainerIndex;
                            } else {
                                BlockingQueue<Integer> processActivityContainerQueue = mProcessActivityContainerMap.get(processIndex);
                                Integer activityContainerIndex = processActivityContainerQueue.poll();

                                if (activityContainerIndex == null) {
                                    LogTools.getInstance().e(TAG, "Independent process ActivityContainers not enough, use default one!");
                                    activityContainerIndex = 1;
                                }
                                clazz = BundleContainers.class.getName() + "$Process" + processIndex + "$ActivityContainer" + activityContainerIndex;
                            }
                            containerComponentName = new ComponentName(mContext.getPackageName(), clazz);
                            // Only pooled picks are recorded, and those are the ones
                            // recycleActivityContainer can later return to their queue.
                            mActivityContainerMap.put(activityComponentName, containerComponentName);
                        }
                    }
                } else if (mContainerActivityComponentName != null) {
                    containerComponentName = mContainerActivityComponentName;
                } else {
                    ComponentName externalPluginActivityContainerMap = mExternalPluginActivityContainerMap.get(packageName);
                    if (externalPluginActivityContainerMap != null) {
                        containerComponentName = externalPluginActivityContainerMap;
                    } else {
                        ComponentName externalContainerComponentName = mExternalActivityContainerMap.get(activityComponentName);
                        if (externalContainerComponentName != null) {
                            containerComponentName = externalContainerComponentName;
                        } else {
                            String clazz = null;
                            if (launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE) {
                                Integer activityContainerIndex = mActivitySGContainerQueue.poll();
                                if (activityContainerIndex == null) {
                                    LogTools.getInstance().e(TAG, "SingleInstance ActivityContainers not enough, use default one!");
                                    activityContainerIndex = 1;
                                }
                                clazz = BundleContainers.ActivityContainer.class.getName() + "$ActivityContainerSG" + activityContainerIndex;
                            } else {
                                Integer activityContainerIndex = mActivityContainerQueue.poll();
                                if (activityContainerIndex == null) {
                                    LogTools.getInstance().e(TAG, "ActivityContainers not enough, use default one!");
                                    activityContainerIndex = 1;
                                }
                                clazz = BundleContainers.ActivityContainer.class.getName() + "$ActivityContainer" + activityContainerIndex;
                            }
                            containerComponentName = new ComponentName(mContext.getPackageName(), clazz);
                            mActivityContainerMap.put(activityComponentName, containerComponentName);
                        }
                    }


                }
            }
            return containerComponentName;
        }
    }

    /**
     * Assigns a container process to an independent plugin and records the index in
     * mIndependentProcessMap; a package that already has one keeps it. A preassigned index wins
     * and is taken out of the free queue. When the queue is empty it is refilled with each index
     * whose p-name, such as p1 or p2, is not among the running process names. The component is
     * that process's ProcessContainer class, for example
     * BundleContainers$Process3$ProcessContainer.
     */
    public ComponentName findProcessContainer(String packageName) {
        synchronized (mIndependentProcessMap) {
            Pair<Integer, ComponentName> processPair = mExternalIndependentPluginActivityContainerMap.get(packageName);
            ComponentName processComponentName = null;
            if (processPair != null) {
                mProcessContainerQueue.remove(processPair.first);
                mIndependentProcessMap.put(packageName, processPair.first);

                String clazz = BundleContainers.class.getName() + "$Process" + processPair.first + "$ProcessContainer";
                processComponentName = new ComponentName(mContext.getPackageName(), clazz);
            } else {
                Integer processIndex = mIndependentProcessMap.get(packageName);
                if (processIndex == null) {
                    processIndex = mProcessContainerQueue.poll();
                    if (processIndex == null) {
                        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
                        List<String> processNames = new ArrayList<String>();
                        if (processInfos != null) {
                            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                                processNames.add(processInfo.processName);
                            }
                        }

                        for (int i = 1; i <= BundleContainers.sProcessContainerCount; ++i) {
                            if (!processNames.contains("p" + i)) {
                                mProcessContainerQueue.add(i);
                            }
                        }
                        processIndex = mProcessContainerQueue.poll();
                        // Reserved indexes are polled and dropped; once the queue is exhausted the
                        // index is null and the method returns null below.
                        while (mProcessCotainerIgnoreList.contains(processIndex)) {
                            processIndex = mProcessContainerQueue.poll();
                        }
                        if (processIndex == null) {
                            return null;
                        }
                    }

                    String clazz = BundleContainers.class.getName() + "$Process" + processIndex + "$ProcessContainer";
                    processComponentName = new ComponentName(mContext.getPackageName(), clazz);
                    mIndependentProcessMap.put(packageName, processIndex);

                } else {
                    String clazz = BundleContainers.class.getName() + "$Process" + processIndex + "$ProcessContainer";
                    processComponentName = new ComponentName(mContext.getPackageName(), clazz);
                }
            }

            return processComponentName;
        }
    }

    /**
     * Service counterpart of findActivityContainer: a recorded mapping is reused. Independent
     * packages take from their process's service pool, or get null without a process index. Other
     * packages use a per-service fixed container or the global pool, falling back to index 1 when
     * it is empty. A global pick is the nested ServiceContainer class name followed by
     * $ServiceContainerN, the three-part shape recycleServiceContainer parses.
     */
    public ComponentName findServiceContainer(String packageName, String serviceName) {
        synchronized (mServiceContainerMap) {
            ComponentName serviceComponentName = new ComponentName(packageName, serviceName);
            ComponentName containerComponentName = mServiceContainerMap.get(serviceComponentName);
            if (containerComponentName == null) {
                if (mIndependentProcessSet.contains(packageName)) {
                    Integer processIndex = mIndependentProcessMap.get(packageName);
                    if (processIndex == null) {
                        return null;
                    } else {
                        BlockingQueue<Integer> processServiceContainerQueue = mProcessServiceContainerMap.get(processIndex);
                        Integer serviceContainerIndex = processServiceContainerQueue.poll();

                        if (serviceContainerIndex == null) {
                            LogTools.getInstance().e(TAG, "Independent process ServiceContainers not enough, use default one!");
                            serviceContainerIndex = 1;
                        }
                        String clazz = BundleContainers.class.getName() + "$Process" + processIndex + "$ServiceContainer" + serviceContainerIndex;
                        containerComponentName = new ComponentName(mContext.getPackageName(), clazz);
                        mServiceContainerMap.put(serviceComponentName, containerComponentName);
                    }
                } else {
                    ComponentName externalContainerComponentName = mExternalServiceContainerMap.get(serviceComponentName);
                    if (externalContainerComponentName != null) {
                        containerComponentName = externalContainerComponentName;
                    } else {
                        Integer serviceContainerIndex = mServiceContainerQueue.poll();
                        if (serviceContainerIndex == null) {
                            LogTools.getInstance().e(TAG, "ServiceContainers not enough, use default one!");
                            serviceContainerIndex = 1;
                        }
                        String clazz = BundleContainers.ServiceContainer.class.getName() + "$ServiceContainer" + serviceContainerIndex;

                        containerComponentName = new ComponentName(mContext.getPackageName(), clazz);
                        mServiceContainerMap.put(serviceComponentName, containerComponentName);
                    }
                }
            }
            return containerComponentName;
        }
    }

    /**
     * Looks in the loaded plugin's table first and then asks the PackageManager. A package not
     * loaded here throws on the null bundle and gets null without asking the PackageManager; a
     * component the PackageManager cannot find also gives null.
     */
    public ActivityInfo getActivityInfo(ComponentName component, int flags) {
        String packageName;
        String name;
        ActivityInfo activityInfo;
        try {
            packageName = component.getPackageName();
            name = component.getClassName();
            BundleInfo bundle = getInstance().getBundleFromPackageName(packageName);
            activityInfo = bundle.mActivityInfo.get(name);

            if (activityInfo == null) {
                activityInfo = mContext.getPackageManager().getActivityInfo(component, flags);
            }
        } catch (Exception e) {
            activityInfo = null;
        }
        return activityInfo;
    }

    /**
     * -1 means the package is not loaded in this process, which getBundleActivityIntent takes as
     * its cue to ask the main service. An activity missing from a loaded bundle reads as 0, the
     * standard mode.
     */
    public int getActivityLaunchMode(String packageName, String activityName) {
        int result = -1;
        BundleInfo bundleInfo = mBundles.get(packageName);
        if (bundleInfo == null) {
            result = -1;
        } else {
            ActivityInfo activityInfo = bundleInfo.mActivityInfo.get(activityName);
            if (activityInfo == null) {
                return 0;
            }
            result = activityInfo.launchMode;
        }
        return result;
    }

    /**
     * Merges metadata of loaded bundles whose appInfo exists, in load order, so a later bundle
     * overwrites an earlier one's key. Entries from Plugin.getMapMetaData are applied last as
     * strings and win over all bundle values.
     */
    public Bundle getAllBundleMetaData() {
        Bundle bundle = new Bundle();
        for (BundleInfo info : mBundles.values()) {
            if (info != null && info.appInfo != null && info.appInfo.metaData != null) {
                bundle.putAll(info.appInfo.metaData);
            }
        }
        Map<String, String> mapMetaData = Plugin.getMapMetaData(mContext);
        if (mapMetaData != null) {
            Set<String> set = mapMetaData.keySet();
            for (String key : set) {
                bundle.putString(key, mapMetaData.get(key));
            }
        }
        return bundle;
    }

    /**
     * Turns an intent for a plugin activity into an intent for its container, or returns the given
     * intent unchanged. An intent the PackageManager can resolve is redirected only in plugin mode
     * and when its component belongs to a bundle loaded here or in the main process. An implicit
     * intent is then resolved against plugin bundles and receives the found component, which
     * changes the caller's intent. The container intent carries the class name, the package and
     * the whole original intent as extras.
     */
    public Intent getBundleActivityIntent(Intent intent) {
        Intent result = intent;

        boolean containerInPlugin = false;
        String packageName;
        String name;
        String fullName;
        int launchMode;
        if (isValidActivityIntent(mContext, intent)) {
            try {
                ComponentName component = intent.getComponent();
                if (component == null) {
                    // Resolve the component of an implicit intent.
                    ResolveInfo resolveInfo = mContext.getPackageManager().resolveActivity(intent, 0);
                    component = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                }
                if (mIMainService == null) {
                    containerInPlugin = isStartByPluginIntent(component, true);
                } else {
                    containerInPlugin = isStartByPluginIntent(component, false);
                    if (!containerInPlugin) {
                        try {
                            containerInPlugin = mIMainService.isStartByPluginIntent(component, true);
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception e) {
            }
            if (!PluginUtils.isPluginMode() || !containerInPlugin) {
                return result;
            }
        }
        // Reached for intents the PackageManager cannot resolve, and for plugin intents that
        // passed the check above.
        if (intent.getComponent() == null) {
            ResolveInfo resolveInfo = null;
            if (mIMainService != null) {
                try {
                    resolveInfo = resolveActivityIntent(intent);
                    if (resolveInfo == null) {
                        resolveInfo = mIMainService.resolveActivityIntent(intent);
                    }
                } catch (RemoteException e) {
                }
            } else {
                resolveInfo = resolveActivityIntent(intent);
            }
            if (resolveInfo == null) {
                return result;
            } else {
                intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            }
        }
        name = intent.getComponent().getClassName();
        packageName = intent.getComponent().getPackageName();
        fullName = getPluginFullPath(packageName, name);
        try {
            if (mIMainService != null) {
                launchMode = getActivityLaunchMode(packageName, fullName);
                // A -1 from the local table means the package is loaded in another process, so the
                // main process is asked for the launch mode.
                if (launchMode == -1) {
                    launchMode = mIMainService.getActivityLaunchMode(packageName, fullName);
                }
            } else {
                launchMode = getActivityLaunchMode(packageName, fullName);
            }

            ComponentName containerComponentName = null;
            if (mIMainService != null) {
                containerComponentName = mIMainService.findActivityContainer(packageName, fullName, launchMode);
            } else {
                containerComponentName = findActivityContainer(packageName, fullName, launchMode);
            }
            if (containerComponentName != null) {
                Intent containerIntent = new Intent();
                // singleTask is imitated with SINGLE_TOP plus CLEAR_TOP; singleInstance adds no
                // flag, since findActivityContainer gave it an SG container instead.
                if (!isFixedContainer(packageName)) {
                    if (launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
                        containerIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    } else if (launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                        containerIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        containerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                }
                // The extras carry the class name as written in the intent, not the expanded full
                // name used for the container lookup.
                containerIntent.putExtra("extra_class", name);
                containerIntent.putExtra("extra_package", packageName);
                containerIntent.putExtra("plugin_intent", intent);
                containerIntent.setComponent(containerComponentName);
                result = containerIntent;
            }
        } catch (Exception e) {
            // On failure the original intent, possibly with a component now filled in, is
            // returned, and startPluginActivityForResult then reports false.
            LogTools.getInstance().e(TAG, "getBundleActivityIntent have an exception:", e);
        }
        return result;
    }

    /**
     * Resolves an alias to a bundle, loading it on first use; an unknown alias or a failed load
     * gives null.
     */
    public BundleInfo getBundleFromAliasName(String aliasName) {
        // Try to get package name first, then get bundle info by package name.
        BaseBundle bundle = ((MCloudRunTime) mContext).getBundleDataManager().getBundleByBundleAlias(aliasName);
        BundleInfo bundleInfo = null;
        if (null != bundle) {
            bundleInfo = mBundles.get(bundle.getPackageName());
            if (bundleInfo == null) {
                bundleInfo = loadBundle(bundle.getPackageName(), bundle.getBundleLocalPath(), bundle.getBundleNativeLibPath());
            }
        }
        return bundleInfo;
    }

    public BundleInfo getBundleFromPackageName(String packageName) {
        return mBundles.get(packageName);
    }

    /**
     * Service counterpart of getBundleActivityIntent: the same plugin check, implicit resolution
     * against local bundles and then the main process, and a container intent with the same three
     * extras. It adds no launch-mode flags and leaves the caller's intent unchanged.
     */
    public Intent getBundleServiceIntent(Intent intent) {
        Intent result = intent;
        boolean containerInPlugin = false;
        if (isValidServiceIntent(mContext, intent)) {
            try {
                ComponentName component = intent.getComponent();
                if (component == null) {
                    ResolveInfo resolveInfo = mContext.getPackageManager().resolveService(intent, 0);
                    component = new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name);
                }
                // An intent for the main container process service is returned unchanged, so
                // binding to it is not redirected here.
                if (component.getClassName().equals(MainContainerProcess.class.getName())) {
                    return result;
                }
                if (mIMainService == null) {
                    containerInPlugin = isStartByPluginIntent(component, false);
                } else {
                    containerInPlugin = isStartByPluginIntent(component, false);
                    if (!containerInPlugin) {
                        try {
                            containerInPlugin = mIMainService.isStartByPluginIntent(component, false);
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception e) {
            }
            if (!PluginUtils.isPluginMode() || !containerInPlugin) {
                return result;
            }
        }
        try {
            ComponentName component = intent.getComponent();
            ResolveInfo resolveInfo = null;
            if (component == null) {
                if (mIMainService != null) {
                    resolveInfo = resolveServiceIntent(intent);
                    if (resolveInfo == null) {
                        resolveInfo = mIMainService.resolveServiceIntent(intent);
                    }
                } else {
                    resolveInfo = resolveServiceIntent(intent);
                }
                if (resolveInfo == null) {
                    return result;
                } else {
                    component = new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name);
                }
            }
            String name = component.getClassName();
            String packageName = component.getPackageName();
            String fullName = getPluginFullPath(packageName, name);

            ComponentName containerComponentName = null;
            if (mIMainService != null) {
                containerComponentName = mIMainService.findServiceContainer(packageName, fullName);
            } else {
                containerComponentName = findServiceContainer(packageName, fullName);
            }

            if (containerComponentName != null) {
                Intent containerIntent = new Intent();
                containerIntent.putExtra("extra_class", name);
                containerIntent.putExtra("extra_package", packageName);
                containerIntent.putExtra("plugin_intent", intent);
                containerIntent.setComponent(containerComponentName);
                result = containerIntent;
            }
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "getBundleServiceIntent have an exception:", e);
        }
        return result;
    }

    /**
     * Looks up under the lock of mValidProviderContainers rather than only the map's own lock.
     */
    public PluginContainerContentProvider getContentProvider(String name) {

        synchronized (mValidProviderContainers) {
            return mContentProviderMap.get(name);
        }

    }

    /**
     * A snapshot copy; bundles loaded or removed later do not change the returned list.
     */
    public List<BundleInfo> getInstalledBundles() {
        return new ArrayList<BundleInfo>(mBundles.values());
    }

    public IMainService getMainService() {
        return mIMainService;
    }

    /**
     * A name starting with a dot is relative to the package: package a.b with .Main gives
     * a.b.Main; other names pass through unchanged.
     */
    public String getPluginFullPath(String packageName, String name) {
        return name.startsWith(".") ? packageName + name : name;
    }

    /**
     * In a child process, where the main service is bound, the application object supplies the
     * stub and packageName is not used. Exceptions and errors from the first application check are
     * ignored so the second check still runs. In the main process the stub comes from
     * mPluginServiceMap, which startBundle fills when it binds a process container.
     */
    public IPluginService getPluginService(String packageName) {
        IPluginService pluginService = null;
        if (mIMainService != null) {
            Context applicationContext = mContext.getApplicationContext();
            try {
                if (applicationContext instanceof PluginContainerMPApplication) {
                    return ((PluginContainerMPApplication) mContext.getApplicationContext()).getIPluginService();
                }
            } catch (Exception e) {
            } catch (Error er) {
            }
            if (applicationContext instanceof PluginContainerApplication) {
                pluginService = ((PluginContainerApplication) mContext.getApplicationContext()).getIPluginService();
            }
        } else {
            pluginService = mPluginServiceMap.get(packageName);
        }
        return pluginService;
    }

    /**
     * Same lookup order and null results as getActivityInfo, using the service table.
     */
    public ServiceInfo getServiceInfo(ComponentName component, int flags) {
        String packageName;
        String name;
        ServiceInfo serviceInfo;
        try {
            packageName = component.getPackageName();
            name = component.getClassName();
            BundleInfo bundle = getInstance().getBundleFromPackageName(packageName);
            serviceInfo = bundle.mServiceInfo.get(name);
            if (serviceInfo == null) {
                serviceInfo = mContext.getPackageManager().getServiceInfo(component, flags);
            }
        } catch (Exception e) {
            serviceInfo = null;
        }
        return serviceInfo;
    }

    /**
     * Must run once before other methods. Folders are set first because initBundleRecorderMap
     * reads SMART_LOAD_FOLDER; the bundle folder uses external cache when available and internal
     * cache when getExternalCacheDir returns null. The ignore list is taken from
     * mExternalIndependentPluginActivityContainerMap here, so entries must be present before this
     * call to be kept out of refills.
     */
    public void init(Application context) {
        // save application context
        mContext = context;

        // files
        File cacheFolder = mContext.getExternalCacheDir();
        if (null == cacheFolder) {
            cacheFolder = mContext.getCacheDir();
        }
        BUNDLE_FILE_FOLDER = new File(cacheFolder, "bundle");

        DEX_FILE_FOLDER = mContext.getDir("dex", Context.MODE_PRIVATE);

        BASE_DATA_FOLDER = mContext.getDir("bundle_data", Context.MODE_PRIVATE);

        // getDir already creates the folder, so mkdirs here only covers its later removal.
        DEX_FILE_FOLDER.mkdirs();

        SMART_LOAD_FOLDER = mContext.getDir("smart_load", Context.MODE_PRIVATE);

        // init recorder map
        initBundleRecorderMap();

        initProcessContainerIgnoreList();

        initContainers();
    }

    /**
     * Restores counts written by saveBundleRecorderMapToFile. A missing file, a read failure or an
     * empty map leaves the current counts unchanged; failures are only logged.
     */
    public void initBundleRecorderMap() {
        File file = new File(SMART_LOAD_FOLDER, "smart_load.info");
        if (file.isFile()) {
            ObjectInputStream oi = null;
            try {
                oi = new ObjectInputStream(new FileInputStream(file));
                Map<String, Map<String, Integer>> map = (Map<String, Map<String, Integer>>) oi.readObject();
                if (map != null && !map.isEmpty()) {
                    mBundleRecorderMap.clear();
                    mBundleRecorderMap.putAll(map);
                }
            } catch (Exception e) {
                LogTools.getInstance().e(TAG, "initBundleRecorderMap have an exception:", e);
            } finally {
                IOUtils.closeSilently(oi);
            }
        }
    }

    /**
     * Registers every IntentFilter of the bundle's receivers with one shared
     * PluginContainerBroadcastReceiver, after adding the receiver's ResolveInfo to it. Components
     * registered by an earlier call are skipped. Within one call every filter of a component is
     * registered, because new names are merged into the set only after the loop.
     */
    public void installReceivers(BundleInfo bundleInfo) {
        // register receivers
        Set<String> receiverSet = bundleInfo.mReceiver.keySet();
        Set<ComponentName> installedComponentNameSet = new HashSet<ComponentName>();
        for (String classFullPath : receiverSet) {
            List<ResolveInfo> resolveInfoList = bundleInfo.mReceiver.get(classFullPath);
            if (resolveInfoList != null) {
                Iterator<ResolveInfo> iterator = resolveInfoList.iterator();
                while (iterator.hasNext()) {
                    ResolveInfo resolveInfo = iterator.next();
                    ComponentName componentName = new ComponentName(bundleInfo.packageInfo.packageName, resolveInfo.activityInfo.name);
                    if (!mBroadcastReceiverComponentNameSet.contains(componentName)) {
                        if (mPluginContainerBroadcastReceiver == null) {
                            mPluginContainerBroadcastReceiver = new PluginContainerBroadcastReceiver();
                        }
                        mPluginContainerBroadcastReceiver.addReceiver(resolveInfo);
                        mContext.registerReceiver(mPluginContainerBroadcastReceiver, resolveInfo.filter);
                        installedComponentNameSet.add(componentName);
                    }
                }
            }
        }
        mBroadcastReceiverComponentNameSet.addAll(installedComponentNameSet);
    }

    /**
     * True when the component's package is loaded here and its class is listed as an activity, or
     * as a service when the flag is false; the class name must match the stored full name.
     */
    public boolean isStartByPluginIntent(ComponentName componentName, boolean containerInPluginActivity) {
        String packageName = componentName.getPackageName();
        BundleInfo bundleInfo = mBundles.get(packageName);
        boolean containerInPlugin = false;
        if (bundleInfo != null) {
            if (containerInPluginActivity) {
                ActivityInfo activityInfo = bundleInfo.mActivityInfo.get(componentName.getClassName());
                containerInPlugin = activityInfo != null;
            } else {
                ServiceInfo serviceInfo = bundleInfo.mServiceInfo.get(componentName.getClassName());
                containerInPlugin = serviceInfo != null;
            }
        }
        return containerInPlugin;
    }

    /**
     * Resolves through mContext once init has run, otherwise through the given context; true
     * whenever the PackageManager finds any match.
     */
    public boolean isValidActivityIntent(Context context, Intent intent) {
        Context ctx = context;
        if (mContext != null) {
            ctx = mContext;
        }
        ResolveInfo resolveInfo = ctx.getPackageManager().resolveActivity(intent, 0);
        return resolveInfo != null;
    }

    public boolean isValidServiceIntent(Context context, Intent intent) {
        Context ctx = context;
        if (mContext != null) {
            ctx = mContext;
        }
        ResolveInfo resolveInfo = ctx.getPackageManager().resolveService(intent, 0);
        return resolveInfo != null;
    }

    /**
     * Loads a plugin APK into this process and returns its BundleInfo, or null when the file is
     * missing or a step fails. Concurrent calls for one package are serialized: the first claims
     * the package, the others poll every 100 ms and then find the finished bundle in mBundles. The
     * steps run as parse, class loader, preference flag, assets and resources, language,
     * BundleInfo fields, publication, providers, receivers and broadcast. A failure after
     * publication returns null while mBundles keeps the bundle.
     */
    public BundleInfo loadBundle(String packageName, String clientFilePath, String clientNativeFilePath) {
        BundleInfo bundleInfo = null;

        // bundle file(*.apk)
        File apkFile = new File(clientFilePath);
        if (!apkFile.isFile()) {
            LogTools.getInstance().e(TAG, "bundle file not exists: " + apkFile);
            return null;
        }
        try {
            boolean someOtherThreadWorking;
            // Checking and claiming happen under one lock, so only one thread can claim a package
            // at a time.
            synchronized (this) {
                someOtherThreadWorking = mSynchronizedBundleSet.contains(packageName);
                if (!someOtherThreadWorking) {
                    mSynchronizedBundleSet.add(packageName);
                }
            }

            while (someOtherThreadWorking) {
                Thread.sleep(100);
                synchronized (this) {
                    someOtherThreadWorking = mSynchronizedBundleSet.contains(packageName);
                    if (!someOtherThreadWorking) {
                        mSynchronizedBundleSet.add(packageName);
                    }
                }
            }

            bundleInfo = mBundles.get(packageName);
            if (bundleInfo != null) {
                return bundleInfo;
            }

            bundleInfo = new BundleInfo();
            if (!buildPackageAndResolverInfo(bundleInfo, clientFilePath)) {
                return null;
            }

            DexClassLoader dexClassLoader = loadClassLoader(apkFile, clientNativeFilePath, bundleInfo.packageInfo.packageName);
            // Marks the package as loaded in the smart-load preferences; commit writes the flag
            // synchronously before loading continues.
            mContext.getSharedPreferences("mcloud_share_smart_load_preferences", Context.MODE_PRIVATE).edit().putBoolean(bundleInfo.packageInfo.packageName, true).commit();

            AssetManager assetManager = loadAssetManager();
            Resources resources = loadResources(apkFile, assetManager);

            // language
            updatePluginLanguage(resources);

            bundleInfo = buildBundleInfo(bundleInfo, apkFile, bundleInfo.packageInfo, dexClassLoader, resources, assetManager, clientFilePath);

            mBundles.put(bundleInfo.packageInfo.packageName, bundleInfo);

            // provider
            installProviders(bundleInfo);

            // register receivers
            installReceivers(bundleInfo);

            // fake one event
            mContext.sendBroadcast(new Intent(
                    "com.alfred.mercury.ACTION_PACKAGE_ADDED", Uri.fromParts("package",
                    bundleInfo.packageInfo.packageName, null)));

            LogTools.getInstance().v(
                    TAG,
                    "Bundle " + clientFilePath + "<" + bundleInfo.packageInfo.packageName + ","
                            + bundleInfo.packageInfo.versionName + "," + bundleInfo.packageInfo.versionCode
                            + "> was loaded successfully.");
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "Failed to load apk", e);
            bundleInfo = null;
        } catch (Error er) {
            LogTools.getInstance().e(TAG, "Failed to load apk", er);
            bundleInfo = null;
        } finally {
            // Cleared on every exit from the try, including early returns and failures, so waiting
            // threads can proceed.
            mSynchronizedBundleSet.remove(packageName);
        }
        return bundleInfo;
    }

    /**
     * An explicit component goes through getActivityInfo and an implicit intent through the plugin
     * bundles. The PackageManager's list is used only when that finds nothing, so plugin matches
     * take precedence over host matches.
     */
    public List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        List<ResolveInfo> result = new ArrayList<ResolveInfo>(1);

        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            try {
                ActivityInfo activityInfo = getActivityInfo(componentName, flags);
                if (activityInfo != null) {
                    ResolveInfo resolveInfo = new ResolveInfo();
                    resolveInfo.activityInfo = activityInfo;
                    result.add(resolveInfo);
                }
            } catch (Exception e) {
            }
        } else {
            ResolveInfo resolveInfo = resolveActivityIntent(intent);
            if (resolveInfo != null) {
                result.add(resolveInfo);
            }
        }

        if (result.isEmpty()) {
            result = mContext.getPackageManager().queryIntentActivities(intent, flags);
        }
        return result;
    }

    /**
     * Same order as queryIntentActivities: plugin lookup first, PackageManager services only when
     * it finds nothing.
     */
    public List<ResolveInfo> queryIntentServices(Intent intent, String resolvedType, int flags) {
        List<ResolveInfo> result = new ArrayList<ResolveInfo>(1);

        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            try {
                ServiceInfo serviceInfo = getServiceInfo(componentName, flags);
                if (serviceInfo != null) {
                    ResolveInfo resolveInfo = new ResolveInfo();
                    resolveInfo.serviceInfo = serviceInfo;
                    result.add(resolveInfo);
                }
            } catch (Exception e) {
            }
        } else {
            ResolveInfo resolveInfo = resolveServiceIntent(intent);
            if (resolveInfo != null) {
                result.add(resolveInfo);
            }
        }

        if (result.isEmpty()) {
            result = mContext.getPackageManager().queryIntentServices(intent, flags);
        }
        return result;
    }

    /**
     * Reads the whole file into memory in 4 KiB chunks. Closing a ByteArrayOutputStream has no
     * effect, so toByteArray still works after the finally block; close failures are ignored while
     * read errors propagate.
     */
    public byte[] readFile(File file) throws IOException {
        byte[] buffer1 = new byte[4096];

        InputStream inputStream = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            inputStream = new FileInputStream(file);
            int offset;
            while ((offset = inputStream.read(buffer1)) != -1) {
                baos.write(buffer1, 0, offset);
            }

        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }

        return baos.toByteArray();
    }

    /**
     * Returns a pooled activity container to its queue and drops the mapping. The class name is
     * split on $ into three parts: BundleContainers$Process2$ActivityContainerSG3 returns 3 to
     * process 2's SG pool, and the global ActivityContainer$ActivityContainer7 returns 7 to the
     * global pool. useProcess must match where the container came from, because only then is the
     * middle part read as a process number. Containers of another shape keep their mapping.
     */
    public void recycleActivityContainer(String packageName, String pluginFullPath, boolean useProcess) {
        synchronized (mActivityContainerMap) {
            ComponentName componentName = new ComponentName(packageName, pluginFullPath);
            ComponentName activityContainerComponentName = mActivityContainerMap.get(componentName);
            if (activityContainerComponentName != null) {
                String className = activityContainerComponentName.getClassName();
                if (className.startsWith(BundleContainers.class.getName())) {
                    String[] containerArray = className.split("\\$");
                    if (containerArray != null && containerArray.length == 3) {
                        Integer index = null;
                        try {
                            // Non-digits are stripped, so ActivityContainerSG3 gives 3; the
                            // fallback reads only the last character.
                            index = Integer.valueOf(containerArray[2].replaceAll("\\D", ""));
                        } catch (Exception e) {
                            index = Integer.valueOf(containerArray[2].substring(containerArray[2].length() - 1, containerArray[2].length()));
                        }
                        boolean isSGContainer = containerArray[2].startsWith("ActivityContainerSG");
                        if (useProcess) {
                            int processIndex = Integer.valueOf(containerArray[1].substring("Process".length(), containerArray[1].length()));
                            Map<Integer, BlockingQueue<Integer>> processContainerMap = isSGContainer ? mProcessActivitySGContainerMap : mProcessActivityContainerMap;
                            BlockingQueue<Integer> processActivityContainerQueue = processContainerMap.get(processIndex);
                            // The contains check keeps an index from being queued twice when the
                            // same container is recycled again.
                            if (!processActivityContainerQueue.contains(index)) {
                                processActivityContainerQueue.add(index);
                            }
                            processContainerMap.put(processIndex, processActivityContainerQueue);
                        } else {
                            BlockingQueue<Integer> activityContainerQueue = isSGContainer ? mActivitySGContainerQueue : mActivityContainerQueue;
                            if (!activityContainerQueue.contains(index)) {
                                activityContainerQueue.add(index);
                            }
                        }

                        mActivityContainerMap.remove(componentName);
                    }
                }
            }
        }
    }

    /**
     * Frees the process used by an independent plugin. Its index returns to the free queue, and
     * that process's activity and service pools are rebuilt full; its SG pool keeps its current
     * contents. The package's activity and service mappings and receiver registrations are then
     * dropped. A package without a recorded process returns early and keeps all its mappings.
     */
    public void recycleProcessContainer(String packageName) {
        synchronized (mIndependentProcessMap) {
            Integer index = mIndependentProcessMap.remove(packageName);
            if (index == null) {
                return;
            }
            if (!mProcessContainerQueue.contains(index)) {
                mProcessContainerQueue.add(index);
            }
            BlockingQueue<Integer> processActivityContainerQueue = new ArrayBlockingQueue<Integer>(50);
            for (int i = 1; i <= 50; ++i) {
                processActivityContainerQueue.add(i);
            }
            mProcessActivityContainerMap.put(index, processActivityContainerQueue);

            BlockingQueue<Integer> processServiceContainerQueue = new ArrayBlockingQueue<Integer>(20);
            for (int i = 1; i <= 20; ++i) {
                processServiceContainerQueue.add(i);
            }
            mProcessServiceContainerMap.put(index, processServiceContainerQueue);
        }

        // Component names come from the APK's archive info, so only components still present in
        // that file are cleared.
        BaseBundle bundle = ((MCloudRunTime) mContext.getApplicationContext()).getBundleDataManager().getBundleByPackageName(packageName);
        if (bundle != null) {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageArchiveInfo(bundle.getBundleLocalPath(), PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES);
            if (packageInfo != null) {
                if (packageInfo.activities != null) {
                    for (int i = 0; i < packageInfo.activities.length; ++i) {
                        ComponentName componentName = new ComponentName(packageName, packageInfo.activities[i].name);
                        mActivityContainerMap.remove(componentName);
                    }
                }
                if (packageInfo.services != null) {
                    for (int i = 0; i < packageInfo.services.length; ++i) {
                        ComponentName componentName = new ComponentName(packageName, packageInfo.services[i].name);
                        mServiceContainerMap.remove(componentName);
                    }
                }
                if (packageInfo.receivers != null) {
                    for (int i = 0; i < packageInfo.receivers.length; ++i) {
                        ComponentName componentName = new ComponentName(packageName, packageInfo.receivers[i].name);
                        mBroadcastReceiverComponentNameSet.remove(componentName);

                        if (mPluginContainerBroadcastReceiver != null) {
                            mPluginContainerBroadcastReceiver.removeReceiver(packageName, packageInfo.receivers[i].name);
                        }
                    }
                }
            }
        }
    }

    /**
     * Service counterpart of recycleActivityContainer: cutting the ServiceContainer prefix from
     * ServiceContainer12 gives index 12. useProcess decides whether it goes to that process's pool
     * or the global one. The mapping is removed only when the name has the three-part
     * BundleContainers shape.
     */
    public void recycleServiceContainer(String packageName, String pluginFullPath, boolean useProcess) {
        synchronized (mServiceContainerMap) {
            ComponentName componentName = new ComponentName(packageName, pluginFullPath);
            ComponentName serviceContainerComponentName = mServiceContainerMap.get(componentName);
            if (serviceContainerComponentName != null) {
                String className = serviceContainerComponentName.getClassName();
                if (className.startsWith(BundleContainers.class.getName())) {
                    String[] containerArray = className.split("\\$");
                    if (containerArray != null && containerArray.length == 3) {
                        int index = Integer.valueOf(containerArray[2].substring("ServiceContainer".length(), containerArray[2].length()));
                        if (useProcess) {
                            int processIndex = Integer.valueOf(containerArray[1].substring("Process".length(), containerArray[1].length()));
                            BlockingQueue<Integer> processServiceContainerQueue = mProcessServiceContainerMap.get(processIndex);
                            if (!processServiceContainerQueue.contains(index)) {
                                processServiceContainerQueue.add(index);
                            }
                            mProcessServiceContainerMap.put(processIndex, processServiceContainerQueue);
                        } else {
                            if (!mServiceContainerQueue.contains(index)) {
                                mServiceContainerQueue.add(index);
                            }
                        }
                        mServiceContainerMap.remove(componentName);
                    }
                }
            }
        }
    }

    /**
     * Registers a bundle's receivers without loading its code, using the cached parse when this
     * path was parsed before.
     */
    public void registerBundleBroadcastReceiver(String clientFilePath) {
        BundleInfo bundleInfo = new BundleInfo();
        buildPackageAndResolverInfo(bundleInfo, clientFilePath);
        installReceivers(bundleInfo);
    }

    /**
     * Drops the loaded bundle and its plugin service stub; the parse cache, container mappings and
     * receiver registrations stay.
     */
    public void removeBundle(String packageName) {
        mBundles.remove(packageName);
        mPluginServiceMap.remove(packageName);
    }

    /**
     * An implicit intent is matched against each loaded bundle in load order, and the first hit
     * wins. An explicit component always yields a ResolveInfo, whose activityInfo is null when the
     * class is not in the table; a package not loaded here throws NullPointerException.
     */
    public ResolveInfo resolveActivityIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        ResolveInfo result = null;
        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            Iterator<String> iterator = mBundles.keySet().iterator();
            String packageName;
            while (iterator.hasNext()) {
                packageName = iterator.next();
                BundleInfo bundleInfo = mBundles.get(packageName);
                if (bundleInfo != null) {
                    result = PluginUtils.resolveActivityIntent(mContext, intent, bundleInfo);
                    if (result != null) {
                        break;
                    }
                }
            }
        } else {
            String packageName = componentName.getPackageName();
            String activityName = componentName.getClassName();
            BundleInfo bundleInfo = getBundleFromPackageName(packageName);
            ActivityInfo activityInfo = bundleInfo.mActivityInfo.get(activityName);
            result = new ResolveInfo();
            result.activityInfo = activityInfo;
        }

        return result;
    }

    /**
     * Prefers plugin resolution and asks the host PackageManager when it finds nothing; a failed
     * host lookup ends as null through the catch. An explicit component of a loaded bundle whose
     * class is missing gives null without the host lookup.
     */
    public ActivityInfo resolveBundleActivityInfo(Intent intent) {
        ActivityInfo result = null;
        try {
            ResolveInfo resolveInfo = resolveActivityIntent(intent);
            result = resolveInfo != null ? resolveInfo.activityInfo : mContext.getPackageManager().resolveActivity(intent, 0).activityInfo;
        } catch (Exception e) {
        }

        return result;
    }

    // implicit intent
    public Intent resolveIntent(Intent intent) {
        Intent result = null;
        Iterator<String> iterator = mBundles.keySet().iterator();
        while (iterator.hasNext()) {
            String packageName = iterator.next();
            BundleInfo bundleInfo = mBundles.get(packageName);
            if (bundleInfo == null) {
                continue;
            }
            result = PluginUtils.resolveIntent(mContext, intent, bundleInfo);
            if (result != null) {
                break;
            }
        }
        return result;
    }

    /**
     * Same shape as resolveActivityIntent, reading the receiver table for explicit components.
     */
    public ResolveInfo resolveReceiverIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        ResolveInfo result = null;
        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            Iterator<String> iterator = mBundles.keySet().iterator();
            while (iterator.hasNext()) {
                String packageName = iterator.next();
                BundleInfo bundleInfo = mBundles.get(packageName);
                if (bundleInfo != null) {
                    result = PluginUtils.resolveReceiverIntent(mContext, intent, bundleInfo);
                    if (result != null) {
                        break;
                    }
                }
            }
        } else {
            String packageName = componentName.getPackageName();
            String activityName = componentName.getClassName();
            BundleInfo bundleInfo = getBundleFromPackageName(packageName);
            ActivityInfo activityInfo = bundleInfo.mReceiverInfo.get(activityName);
            result = new ResolveInfo();
            result.activityInfo = activityInfo;
        }

        return result;
    }

    /**
     * Service counterpart of resolveBundleActivityInfo, with the same fallback and null cases.
     */
    public ServiceInfo resolveService(Intent intent) {
        ServiceInfo result = null;
        try {
            ResolveInfo resolveInfo = resolveServiceIntent(intent);
            result = resolveInfo != null ? resolveInfo.serviceInfo : mContext.getPackageManager().resolveService(intent, 0).serviceInfo;
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Same shape as resolveActivityIntent, reading the service table for explicit components.
     */
    public ResolveInfo resolveServiceIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        ResolveInfo result = null;
        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            Iterator<String> iterator = mBundles.keySet().iterator();
            while (iterator.hasNext()) {
                String packageName = iterator.next();
                BundleInfo bundleInfo = mBundles.get(packageName);
                if (bundleInfo != null) {
                    result = PluginUtils.resolveServiceIntent(mContext, intent, bundleInfo);
                    if (result != null) {
                        break;
                    }
                }
            }
        } else {
            String packageName = componentName.getPackageName();
            String activityName = componentName.getClassName();
            BundleInfo bundleInfo = getBundleFromPackageName(packageName);
            ServiceInfo serviceInfo = bundleInfo.mServiceInfo.get(activityName);
            result = new ResolveInfo();
            result.serviceInfo = serviceInfo;
        }
        return result;
    }

    /**
     * Serializes the whole counts map, replacing the file each time; write errors are only logged.
     */
    public void saveBundleRecorderMapToFile() {
        File file = new File(SMART_LOAD_FOLDER, "smart_load.info");
        ObjectOutputStream os = null;
        try {
            os = new ObjectOutputStream(new FileOutputStream(file));
            os.writeObject(mBundleRecorderMap);
        } catch (IOException e) {
            LogTools.getInstance().e(TAG, "saveBundleRecorderMapToFile have an exception:", e);
        } finally {
            IOUtils.closeSilently(os);
        }
    }

    /**
     * Affects only class loaders and process containers created after this call.
     */
    public void setRouterIntent(Intent intent) {
        mRouterIntent = intent;
    }

    public String startBundle(String clientFilePath, String clientNativeFilePath) {
        return startBundle(clientFilePath, clientNativeFilePath, false);
    }

    /**
     * Starts a plugin and returns its package name on success, an empty string when loading fails,
     * or null when the APK yields no PackageInfo. Unless isInternalData is set, smart-load
     * statistics are updated first. A registered independent plugin gets a process container and
     * is loaded there over IPluginService; otherwise, or when no process is free, it is loaded
     * here. Service connection callbacks arrive on the main thread, so the waits below end only
     * when this runs on another thread.
     */
    public String startBundle(String clientFilePath, String clientNativeFilePath, boolean isInternalData) {
        String result = null;
        boolean success = false;

        PackageInfo packageInfo = ((MCloudRunTime) mContext).getBundleHelper().getPackageInfo(clientFilePath);
        if (packageInfo == null) {
            return null;
        }
        if (!isInternalData) {
            doSmartLoad(packageInfo.packageName);
        }
        ComponentName processComponentName = null;
        if (isIndependentProcessPlugin(packageInfo.packageName)) {
            processComponentName = findProcessContainer(packageInfo.packageName);
        }
        if (processComponentName == null) {
            BundleInfo bundleInfo = loadBundle(packageInfo.packageName, clientFilePath, clientNativeFilePath);
            if (PluginUtils.isPluginIndependentProcessMode()) {
                bindMainService();
                // Polls every 20 ms until onServiceConnected sets mIMainService; there is no
                // timeout.
                while (mIMainService == null) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Bundle could not be loaded here, let the main service load it.
                if (null == bundleInfo) {
                    // When the local load failed, the main process is asked to load the bundle
                    // from the same path extras a process container receives.
                    Intent bindIntent1 = new Intent();
                    bindIntent1.putExtra("extra_bundle_path", clientFilePath);
                    bindIntent1.putExtra("extra_package", packageInfo.packageName);
                    bindIntent1.putExtra("extra_bundle_native_path", clientNativeFilePath);
                    try {
                        success = mIMainService.executeIntent(bindIntent1);
                        if (success) {
                            result = packageInfo.packageName;
                        } else {
                            result = "";
                        }
                        // A RemoteException skips this return and falls through to the
                        // empty-string result below.
                        return result;
                    } catch (RemoteException e) {
                    }
                }
            }
            if (bundleInfo != null) {
                result = bundleInfo.packageName;
            } else {
                result = "";
            }
            return result;
        }

        Intent bindIntent = new Intent();
        bindIntent.putExtra("extra_bundle_path", clientFilePath);
        bindIntent.putExtra("extra_package", packageInfo.packageName);
        bindIntent.putExtra("extra_bundle_native_path", clientNativeFilePath);
        bindIntent.putExtra("extra_router_intent", mRouterIntent);
        bindIntent.setComponent(processComponentName);

        ServiceConnection mIPluginServiceConnection = null;
        // A package already connected reuses its stub; otherwise the connection is also stored in
        // mPluginServiceConnMap so stopBundleInternal can unbind it.
        if (mPluginServiceMap.get(packageInfo.packageName) == null) {
            mIPluginServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    IPluginService pluginService = IPluginService.Stub.asInterface(service);
                    mPluginServiceMap.put(packageInfo.packageName, pluginService);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Log.d("PluginContainerService", "onServiceDisconnected PluginContainerProcess");
                    mPluginServiceMap.remove(packageInfo.packageName);
                }
            };
            mPluginServiceConnMap.put(packageInfo.packageName, mIPluginServiceConnection);
            success = mContext.bindService(bindIntent, mIPluginServiceConnection, Context.BIND_AUTO_CREATE);
        } else {
            success = true;
        }

        // Waits only when binding succeeded; a failed bind skips both the wait and the remote
        // load.
        while (success && mPluginServiceMap.get(packageInfo.packageName) == null) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        IPluginService pluginService = mPluginServiceMap.get(packageInfo.packageName);
        try {
            if (pluginService != null) {
                // The plugin process binds to the main process itself before it is told to load
                // the bundle from the same extras used for binding.
                pluginService.bindMainService();
                while (pluginService.getMainService() == null) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                pluginService.loadBundleInfo(bindIntent);
            }
        } catch (Exception e) {
        }

        // Success reflects the bind, not whether loadBundleInfo worked; its exceptions are
        // ignored.
        if (success) {
            result = packageInfo.packageName;
        } else {
            result = "";
        }

        return result;
    }

    public boolean startPluginActivity(Context context, Intent intent) {
        return startPluginActivityForResult(context, intent, -1);
    }

    /**
     * Returns false without starting anything when the intent is not redirected. A requestCode of
     * -1, as startPluginActivity passes, asks for no result.
     */
    public boolean startPluginActivityForResult(Context context, Intent intent, int requestCode) {
        Intent bundleActivityIntent = getBundleActivityIntent(intent);
        if (bundleActivityIntent.equals(intent)) {
            return false;
        } else {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(bundleActivityIntent, requestCode);
            } else {
                // A non-activity context needs a new task to start an activity.
                bundleActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(bundleActivityIntent);
            }
            return true;
        }
    }

    /**
     * Returns null when the service is not a plugin service; otherwise what startService returns
     * for the container.
     */
    public ComponentName startPluginService(Context context, Intent service) {
        return (ComponentName) handleServiceIntent(context, service, null, 0, START_SERVICE);
    }

    /**
     * In a child process the main process performs the stop; in the main process it happens here
     * and the bundle is also removed.
     */
    public void stopBundle(String packageName) {
        IMainService mainService = getMainService();
        if (mainService != null) {
            try {
                getMainService().stopBundle(packageName);
            } catch (RemoteException e) {
                LogTools.getInstance().e(TAG, "stopBundle have a remote exception:", e);
            }
        } else {
            stopBundleInternal(packageName, true);
        }
    }

    /**
     * Disconnects each service alias of an independent plugin through MBusAccess, unbinds its
     * process container if this process bound it, and optionally forgets the bundle. Other plugins
     * return at once, and container indexes are not recycled here.
     */
    public void stopBundleInternal(String packageName, boolean removeBundle) {
        if (!isIndependentProcessPlugin(packageName)) {
            return;
        }
        // disconnectBundle
        BaseBundle bundle = ((MCloudRunTime) mContext.getApplicationContext()).getBundleDataManager().getBundleByPackageName(packageName);
        String[] servicesAlias = bundle.getServicesAlias();

        if (servicesAlias != null) {
            for (String serviceAlias : servicesAlias) {
                MBusAccess.getInstance().disConnectBundle(serviceAlias);
            }
        }
        ServiceConnection pluginServiceConnection = mPluginServiceConnMap.remove(packageName);
        if (pluginServiceConnection != null) {
            mContext.unbindService(pluginServiceConnection);
        }
        if (removeBundle) {
            getInstance().removeBundle(packageName);
        }
    }

    public boolean stopPluginService(Context context, Intent service) {
        return (boolean) handleServiceIntent(context, service, null, 0, STOP_SERVICE);
    }

    /**
     * When the caller passes the application itself, unbinding goes through its base context; any
     * other context unbinds directly.
     */
    public void unbindPluginService(Context context, ServiceConnection conn) {
        if (context == mContext) {
            mContext.getBaseContext().unbindService(conn);
        } else {
            context.unbindService(conn);
        }
    }

    interface PluginServiceInitCompletedListener {
        void onInit();
    }

    /**
     * Per-plugin state shared by the loaders and resolvers. It is an inner class, so it reads the
     * manager's mContext and BASE_DATA_FOLDER. The m-prefixed maps are keyed by component class
     * name, except mProvider, which is keyed by authority. When built from the parse cache they
     * are the same objects as the cached entry's.
     */
    public class BundleInfo {
        public Application app;
        public String packageName;
        public ApplicationInfo appInfo;
        public PackageInfo packageInfo;

        public Resources resources;
        public Resources.Theme theme;

        public DexClassLoader dexClassLoader;
        public AssetManager assetManager;

        public Map<String, List<ResolveInfo>> mActivity = new HashMap<String, List<ResolveInfo>>();
        public Map<String, List<ResolveInfo>> mService = new HashMap<String, List<ResolveInfo>>();
        public Map<String, List<ResolveInfo>> mReceiver = new HashMap<String, List<ResolveInfo>>();

        public Map<String, ActivityInfo> mActivityInfo = new HashMap<String, ActivityInfo>();
        public Map<String, ServiceInfo> mServiceInfo = new HashMap<String, ServiceInfo>();
        public Map<String, ActivityInfo> mReceiverInfo = new HashMap<String, ActivityInfo>();

        public Map<String, ProviderInfo> mProviderInfo = new HashMap<String, ProviderInfo>();
        public Map<String, ProviderInfo> mProvider = new HashMap<String, ProviderInfo>();

        public File bundleFile;
        public int versionCode;
        public String versionName;
        public String bundleName;
        /**
         * Filled lazily by getSignatures.
         */
        Signature[] signatures;

        private BundleInfo() {
        }

        /**
         * Builds the ApplicationInfo a plugin runs with, once, and caches it in appInfo. The
         * object is taken from packageInfo itself, so the changes show through packageInfo too. It
         * gets the host's uid and process name, the plugin's native folder when one was found, a
         * copy of the APK as source dir and a data folder under BASE_DATA_FOLDER. packageInfo,
         * bundleFile and packageName must already be set, as loadBundle does.
         */
        public ApplicationInfo generateApplicationInfo() {
            if (this.appInfo == null) {
                this.appInfo = this.packageInfo.applicationInfo;

                ApplicationInfo applicationInfo = mContext.getApplicationInfo();
                this.appInfo.uid = applicationInfo.uid;
                this.appInfo.processName = applicationInfo.processName;
                if (dexClassLoader instanceof PluginClassLoader) {
                    this.appInfo.nativeLibraryDir = ((PluginClassLoader) dexClassLoader).getNativeLibPath();
                } else {
                    this.appInfo.nativeLibraryDir = applicationInfo.nativeLibraryDir;
                }

                // The copy keeps the APK's file name: a bundle file named mail.apk becomes
                // mail.apk inside the host cache dir.
                String sourceDir = mContext.getCacheDir() + File.separator + bundleFile.getName();
                this.appInfo.sourceDir = sourceDir;
                this.appInfo.publicSourceDir = sourceDir;

                FileInputStream input = null;
                OutputStream output = null;
                try {
                    input = new FileInputStream(bundleFile);
                    output = new FileOutputStream(sourceDir);
                    IOUtils.dumpStream(input, output);
                } catch (IOException e) {
                    // Copy failed, fall back to the original bundle file.
                    this.appInfo.sourceDir = bundleFile.getAbsolutePath();
                    this.appInfo.publicSourceDir = bundleFile.getAbsolutePath();
                } finally {
                    IOUtils.closeSilently(input);
                    IOUtils.closeSilently(output);
                }

                // Each plugin gets its own data folder named after its package, created on first
                // use.
                File dirFile = new File(BASE_DATA_FOLDER, packageName);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                this.appInfo.dataDir = dirFile.getAbsolutePath();
            }

            return this.appInfo;
        }

        /**
         * Certificates are collected from the APK on the first call and cached; a null result is
         * computed again on the next call.
         */
        public Signature[] getSignatures() {
            if (signatures == null) {
                signatures = com.huawei.hae.mcloud.rt.utils.Utils.collectCertificates(bundleFile);
            }
            return signatures;
        }
    }
}
