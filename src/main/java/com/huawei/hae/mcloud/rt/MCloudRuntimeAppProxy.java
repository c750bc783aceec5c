/*
 * Boots the runtime for a host Application and gives bundle code one shared set of managers and
 * helpers. dispatchOnCreate runs a root check first; on a rooted device it schedules a delayed
 * wipe-and-exit thread and does no other setup. Otherwise it continues only in the main app
 * process: it records the previous runtime version, initializes MBus access and the MAG
 * environment, registers the built-in service providers, and starts InitRuntimeAsyncTask with this
 * proxy. The getters create each manager or helper lazily on first call and return that same
 * instance afterwards.
 */
package com.huawei.hae.mcloud.rt;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.bundle.logbundle.utils.MLog;
import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.hae.mcloud.rt.async.InitRuntimeAsyncTask;
import com.huawei.hae.mcloud.rt.bundle.BuiltInBundles;
import com.huawei.hae.mcloud.rt.helper.BundleDialogHelper;
import com.huawei.hae.mcloud.rt.helper.BundleHelper;
import com.huawei.hae.mcloud.rt.manager.BundleDataManager;
import com.huawei.hae.mcloud.rt.manager.GlobalDataManager;
import com.huawei.hae.mcloud.rt.manager.MagManager;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccessProviderService;
import com.huawei.hae.mcloud.rt.service.MCloudRunTimeBundleServiceImpl;
import com.huawei.hae.mcloud.rt.service.MProxyBundleServiceImpl;
import com.huawei.hae.mcloud.rt.utils.MCloudRunTimeFeature;
import com.huawei.hae.mcloud.rt.utils.PermissionUtils;
import com.huawei.hae.mcloud.rt.utils.RootUtils;
import com.huawei.hae.mcloud.rt.utils.Utils;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class MCloudRuntimeAppProxy implements MCloudRunTime {

    /**
     * Seeded from the clock once, when the class loads, and shared by every proxy, so all calls to
     * getRandomNumber draw from one sequence.
     */
    private static final Random ID_RANDOMER = new Random(System.currentTimeMillis());
    /**
     * Bound to the main looper, so work posted here from background threads runs on the UI thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private BundleDataManager mBundleDataManager;
    private BundleDialogHelper mBundleDialogHelper;
    private BundleHelper mBundleHelper;
    private GlobalDataManager mGlobalDataManager;
    private LogTools mLogTools;
    private MagManager mMagManager;
    private Application mApplication;
    /**
     * Log tag supplied by the host and used for every log line this proxy writes.
     */
    private String TAG;

    public MCloudRuntimeAppProxy(Application application, String TAG) {
        this.mApplication = application;
        this.TAG = TAG;
    }

    /**
     * Returns true once it has started the wipe thread on a rooted device, and false otherwise;
     * dispatchOnCreate stops all setup when it gets true.
     */
    private boolean checkDeviceRoot(){
        if (RootUtils.isDeviceRooted(mApplication)){
            // On a rooted device: after a delay, wipe data through the security bundle if present, then exit
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Waits five seconds before scanning; an interrupt only ends the wait
                        // early and the scan still runs.
                        sleep(5000);
                    } catch (InterruptedException e) {
                        //无处理
                    }

                    // Reads each file in the bundle folder as a package archive, looking for one
                    // whose SERVICE_PROVIDER meta-data declares the alias SecurityBundle.
                    String bundlePath = MCloudRunTimeFeature.getBundleFolder(mApplication);
                    File file = new File(bundlePath);
                    File[] files = file.listFiles();
                    // listFiles gives null when the folder is missing or unreadable, and the
                    // thread then goes straight to the exit below.
                    if (files != null){
                        for (int i = 0, count = files.length; i < count; i++) {
                            File f = files[i];
                            if (f.isFile()) {

                                PackageInfo packageInfo = getBundleHelper().getPackageInfo(f.getAbsolutePath());
                                if (packageInfo != null && packageInfo.applicationInfo != null && packageInfo.applicationInfo.metaData != null){
                                    String assignedApks = packageInfo.applicationInfo.metaData.getString("com.huawei.hae.mcloud.SERVICE_PROVIDER", null);

                                    // Only the keys of the parsed map are used, as service
                                    // aliases; the values are ignored.
                                    Map<String, String> dataMap = Utils.getDataByServiceProviderName(assignedApks);
                                    Set<String> keys = dataMap.keySet();
                                    String[] serviceAlias = keys.toArray(new String[]{});

                                    if (serviceAlias != null){
                                        for (int index = 0, length = serviceAlias.length; index < length; index++) {
                                            String alias = serviceAlias[index];
                                            if ("SecurityBundle".equals(alias)){
                                                try {
                                                    Map params = new HashMap();
                                                    params.put("type", 1);
                                                    getGlobalDataManager().setRuntimeInitFinished(true);
                                                    // Sends a params map with type 1; any exception from
                                                    // the call is swallowed, so the process still exits.
                                                    MBusAccess.getInstance().callServiceSync("SecurityBundle", "wipeData", params);
                                                } catch (Exception e) {
                                                    //无处理
                                                }
                                                // Exits on the first SecurityBundle match, and the
                                                // return stops the scan of the remaining files.
                                                System.exit(1);

                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Reached when no bundle declares SecurityBundle, so the process exits without
                    // wiping.
                    System.exit(1);
                }
            }.start();

            // Returns while the thread is still sleeping, so the caller returns before any MBus or
            // service setup is done.
            return true;
        }

        return false;
    }

    /**
     * Marks each alias as internal, then registers its implementation under the same name; the
     * runtime bundle service is handed this proxy and the proxy service the Application.
     */
    private void setBuildInBundleServiceProvider() {
        getGlobalDataManager().addInternalBundleAlias("MCloudRunTimeBundleService");
        MBusAccessProviderService.setServiceProvider("MCloudRunTimeBundleService", new MCloudRunTimeBundleServiceImpl(this));
        getGlobalDataManager().addInternalBundleAlias("MProxyBundleService");
        MBusAccessProviderService.setServiceProvider("MProxyBundleService", new MProxyBundleServiceImpl(mApplication));
        BuiltInBundles.register(mApplication);
    }

    /**
     * Must be called from the host's onCreate; the root check runs in every process, before the
     * main-process filter.
     */
    public void dispatchOnCreate() {

        if (checkDeviceRoot()){
            getLogTool().w(TAG, "Device is Rooted!");
            return;
        }

        // Secondary processes have a name other than the package name and stop here, so only the
        // main process registers providers and starts the init task.
        String proName = Plugin.getCurrentProcessName(mApplication);
        if (!mApplication.getPackageName().equals(proName)) {
            return;
        }

        SharedPreferences sp = getAndroidContext().getSharedPreferences("runtime_version_file", Context.MODE_PRIVATE);
        // The stored version is 0 on first launch and 1 after that, because 1 is the only value
        // ever written.
        int previousVersion = sp.getInt("version", 0);
        getGlobalDataManager().setPrevious(previousVersion);
        int currentVersion = 1;
        // commit writes synchronously, so the new version is stored before the async init task
        // starts.
        sp.edit().putInt("version", currentVersion).commit();

        MBusAccess.getInstance().init(mApplication);
        getMagManager().setMagEnvironment(MCloudRuntimeAppProxy.this);

        setBuildInBundleServiceProvider();

        // Started last, so the task runs only after the MBus layer, MAG environment and built-in
        // providers are set up on this thread.
        new InitRuntimeAsyncTask(MCloudRuntimeAppProxy.this).start();
    }

    public Context getAndroidContext() {
        return mApplication;
    }

    /**
     * Synchronized so that a first call from the init task racing a first call from the UI thread
     * still creates just one manager; the other lazy getters follow the same pattern.
     */
    public synchronized BundleDataManager getBundleDataManager() {
        if (mBundleDataManager == null) {
            mBundleDataManager = new BundleDataManager(this);
        }

        return this.mBundleDataManager;
    }

    public synchronized BundleDialogHelper getBundleDialogHelper() {
        if (mBundleDialogHelper == null) {
            mBundleDialogHelper = new BundleDialogHelper(this);
        }

        return this.mBundleDialogHelper;
    }

    public synchronized BundleHelper getBundleHelper() {
        if (mBundleHelper == null) {
            mBundleHelper = new BundleHelper(this);
        }

        return this.mBundleHelper;
    }

    public synchronized GlobalDataManager getGlobalDataManager() {
        if (mGlobalDataManager == null) {
            mGlobalDataManager = new GlobalDataManager();
        }

        return this.mGlobalDataManager;
    }

    /**
     * On the first call this takes the LogTools singleton, initializes it with the application
     * context and sets the level to VERBOSE; later calls return the cached instance.
     */
    public LogTools getLogTool() {
        if (mLogTools == null) {
            mLogTools = LogTools.getInstance();
            mLogTools.init(mApplication.getApplicationContext());

            mLogTools.setDebugLevel(MLog.DebugLevel.VERBOSE);
        }
        return mLogTools;
    }

    public synchronized MagManager getMagManager() {

        if (mMagManager == null) {
            mMagManager = new MagManager();
        }

        return mMagManager;
    }

    public Handler getMainHandler() {
        return mMainHandler;
    }

    /**
     * Returns any int, negatives included.
     */
    public int getRandomNumber() {
        return ID_RANDOMER.nextInt();
    }

    /**
     * Initializes PermissionUtils, then logs the start date, runtime version and package name.
     */
    public void printRuntimeInitLog(){

        PermissionUtils.init(mApplication);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1; no zero padding is added, so single-digit
        // months and days print as one digit.
        String curr = calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH);
        getLogTool().d(TAG, "Runtime onCreate start:" + curr + " version: " + "3.2.4");

        getLogTool().d(TAG, "packageName is:" + mApplication.getPackageName());
    }
}
