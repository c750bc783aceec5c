/*
 * A background thread that prepares the bundle runtime at startup. run copies upgraded bundle
 * files into the bundle folder and marks init as finished. It then re-extracts the bundles shipped
 * in assets when the app version rose or a previous extraction did not finish, and indexes the
 * bundle folder into the data manager before announcing that caches are ready. Afterwards it may
 * post a version check to a main-looper handler, which runs the check on another thread, and may
 * preload large bundles. Progress across launches is kept in the "mcloud_share_preferences" file.
 */
package com.huawei.hae.mcloud.rt.async;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.activity.DialogActivity;
import com.huawei.hae.mcloud.rt.data.BaseBundle;
import com.huawei.hae.mcloud.rt.helper.BundleInstallHelper;
import com.huawei.hae.mcloud.rt.helper.BundleNotificationHelper;
import com.huawei.hae.mcloud.rt.helper.BundleVersionCheckHelper;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;
import com.huawei.hae.mcloud.rt.mbus.access.utils.IOUtils;
import com.huawei.hae.mcloud.rt.pluginloader.ApkPluginManager;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.hae.mcloud.rt.service.MCloudRunTimeBundleServiceImpl;
import com.huawei.hae.mcloud.rt.utils.FileUtils;
import com.huawei.hae.mcloud.rt.utils.MCloudRunTimeFeature;
import com.huawei.hae.mcloud.rt.utils.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InitRuntimeAsyncTask extends Thread{
    private static final String TAG = "runtime";

    /**
     * Preference key for the app versionCode seen at the last run; compared against the current
     * one in run.
     */
    private static final String VersionCode = "app_versioncode";
    /**
     * Preference key that is false while an asset extraction is in progress and true once it has
     * finished.
     */
    private static final String Asset_Action = "app_asset_action";

    /**
     * 1,048,576 bytes. In doSmartLoad, bundles beyond the first half are preloaded only while
     * their file is at least this large.
     */
    private static final long ONE_M = 1024 * 1024;
    private final MCloudRunTime mApplication;
    private Map<String,Long> mSmartLoadMap = new LinkedHashMap<String, Long>();
    private final SharedPreferences mSharedPreferences;
    final private static int CHECK_VERSION = 100;

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread. It hands the actual check
     * to a new thread in handleBundleVersionCheck.
     */
    private Handler mCheckBundleVersionHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_VERSION:
                    handleBundleVersionCheck();
                    break;
                default:
                    break;
            }
        }
    };

    public InitRuntimeAsyncTask(MCloudRunTime application) {
        mApplication = application;
        mSharedPreferences = mApplication.getAndroidContext().getSharedPreferences("mcloud_share_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Streams assets/bundles/<name> either into the temp folder (when signature checking is on,
     * followed by a full install) or directly into the bundle folder (followed by extracting only
     * native libraries). A copy failure is logged and does not stop the parse and install steps
     * below.
     */
    public static void copyAssetBundle(MCloudRunTime application, String bundleName) {
        InputStream is = null;
        FileOutputStream bundleFos = null;
        String bundleFullPath = null;
        try {
            is = application.getAndroidContext().getAssets().open("bundles" + File.separator + bundleName);

            if (MCloudRunTimeFeature.mCheckBundleSignature) {
                bundleFullPath = MCloudRunTimeFeature.getBundleTempFolder(application.getAndroidContext())
                        + File.separator + bundleName;
            } else {
                bundleFullPath = MCloudRunTimeFeature.getBundleFolder(application.getAndroidContext())
                        + File.separator + bundleName;
            }

            bundleFos = new FileOutputStream(bundleFullPath);
            IOUtils.dumpStream(is, bundleFos);
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "copyAssetBundleToBundleFolder have an exception:", e);
        } finally {
            IOUtils.closeSilently(is);
            IOUtils.closeSilently(bundleFos);
        }

        // Runs even after a failed copy. If the file cannot be parsed, pkgInfo is null and nothing
        // is installed.
        PackageInfo pkgInfo = application.getBundleHelper().getPackageInfo(bundleFullPath);
        final BaseBundle bundle = application.getBundleDataManager().createBundle(pkgInfo, bundleFullPath);
        if (bundle != null && pkgInfo != null) {
            if (MCloudRunTimeFeature.mCheckBundleSignature) {
                BundleInstallHelper.installBundle(application, bundle, pkgInfo, true, false);
            } else {
                BundleInstallHelper.copyBundleSOLib(application, bundleFullPath, pkgInfo.packageName);
            }
        }
    }

    private void copyAssetBundleToBundleFolder(MCloudRunTime application) {
        AssetManager assetManager = application.getAndroidContext().getAssets();

        String[] files = null;
        try {
            // Each entry name under assets/bundles is passed to copyAssetBundle.
            files = assetManager.list("bundles");
        } catch (IOException e) {
            LogTools.getInstance().e(TAG, "copyAssetBundleToBundleFolder have IOException: ", e);
        }

        for (String filename : files) {
            copyAssetBundle(application, filename);
        }

    }

    public static void createBundleCache(MCloudRunTime application, String path) {
        PackageInfo pkgInfo = application.getBundleHelper().getPackageInfo(path);
        if (pkgInfo == null) {
            LogTools.getInstance().e(TAG, "getPackageInfo failed, maybe the apk with path: " + path + " is invalid!");
        } else {
            final BaseBundle bundle = application.getBundleDataManager().createBundle(pkgInfo, path);
            application.getBundleDataManager().addBundle(bundle);
        }
    }

    /**
     * Indexes only regular files in the bundle folder and skips subdirectories. listFiles returns
     * null when the folder is missing, and then nothing is indexed.
     */
    private void createBundlesCache() {
        String folder = MCloudRunTimeFeature.getBundleFolder(mApplication.getAndroidContext());
        File bundleFolder = new File(folder);
        File[] files = bundleFolder.listFiles();
        if(files != null) {
            for (File f : files) {
                if(f == null) {
                    continue;
                }
                if(f.isFile()) {
                    createBundleCache(mApplication, f.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Collects bundles not yet marked in the smart-load preferences and sorts them largest file
     * first. It preloads the first half, then continues down the rest while files stay at least
     * ONE_M. Each preloaded bundle is marked, so later launches skip it. A bundle with no service
     * alias is never marked and is reconsidered next time.
     */
    private void doSmartLoad() {
        SharedPreferences sp = mApplication.getAndroidContext().getSharedPreferences("mcloud_share_smart_load_preferences", Context.MODE_PRIVATE);
        List<BaseBundle> unchecked = new ArrayList<BaseBundle>();
        String[] packages = mApplication.getBundleDataManager().listBundles();
        if (packages != null) {
            for (int i=0;i<packages.length;i++) {
                boolean checked = sp.getBoolean(packages[i],false);
                if (!checked) {
                    BaseBundle bb = mApplication.getBundleDataManager().getBundleByPackageName(packages[i]);
                    if (bb != null) {
                        unchecked.add(bb);
                    }
                }
            }
        }
        Collections.sort(unchecked,new Comparator<BaseBundle>() {
            @Override
            public int compare(BaseBundle b1, BaseBundle b2) {
                File f1 = new File(b1.getBundleLocalPath());
                File f2 = new File(b2.getBundleLocalPath());
                // The reversed subtraction puts larger files first.
                return (int)(f2.length() - f1.length());
            }
        });
        if (!unchecked.isEmpty()) {
            SharedPreferences.Editor editor = sp.edit();
            // Half the list, rounded up. For example, 5 bundles give 5/2 + 5%2 = 2 + 1 = 3, so
            // indices 0 to 2 are always tried.
            int count = unchecked.size() / 2 + unchecked.size() % 2;
            for (int i=0; i < count; i++) {
                BaseBundle b = unchecked.get(i);
                if (b.getServicesAlias() != null && b.getServicesAlias().length > 0) {
                    MBusAccess.getInstance().preLoadBundle(b.getServicesAlias()[0]);
                    editor.putBoolean(b.getPackageName(),true);
                }
            }
            for (int i=count; i<unchecked.size(); i++) {
                BaseBundle b = unchecked.get(i);
                // Because the list is sorted by descending size, the first file under 1 MB means
                // every later one is smaller too, so the loop stops.
                if (new File(b.getBundleLocalPath()).length() < ONE_M) {
                    break;
                }
                if (b.getServicesAlias() != null && b.getServicesAlias().length > 0) {
                    MBusAccess.getInstance().preLoadBundle(b.getServicesAlias()[0]);
                    editor.putBoolean(b.getPackageName(),true);
                }
            }
            // All marks are written in one commit, after every preload has been requested.
            editor.commit();
        }
    }

    @Override
    public void run() {
        mApplication.getLogTool().d(TAG, "init task start!");
        // Runs before the bundle folder is indexed, so files copied from the upgrade folder are
        // included in the cache built below.
        installUpgradeBundle();

        mApplication.getGlobalDataManager().setRuntimeInitFinished(true);

        // 0. check if apk is update
        long oldVersion = mSharedPreferences.getLong(VersionCode, -1);

        long lNewVersion = -1;

        PackageManager mPackageManager = mApplication.getAndroidContext().getPackageManager();
        PackageInfo mainInfo;
        try {
            mainInfo = mPackageManager.getPackageInfo(mApplication.getAndroidContext().getPackageName(), 0);
            lNewVersion = mainInfo.versionCode;
            // Saves the new version before any asset copy. A crash during the copy is recovered
            // through Asset_Action, not through the version.
            mSharedPreferences.edit().putLong(VersionCode, lNewVersion).commit();
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "get main bundle package info have an exception:", e);
        }

        // Defaults to true, so a missing key alone does not force a copy. A fresh install still
        // copies because oldVersion is -1.
        boolean isNeedAsset = mSharedPreferences.getBoolean(Asset_Action, true);

        // Example: a stored version of 3 and a current version of 4 triggers a copy, while 4 and 4
        // with the flag true and no force skips it. The flag is cleared before the copy and set
        // after it, so a process killed mid-copy finds false at the next start and copies again.
        if (MCloudRunTimeFeature.mForceUseAssetBundle || !isNeedAsset || oldVersion == -1 || lNewVersion > oldVersion) {
            mSharedPreferences.edit()
                    .putBoolean(Asset_Action, false).commit();
            copyAssetBundleToBundleFolder(mApplication);
            mSharedPreferences.edit()
                    .putBoolean(Asset_Action, true).commit();
        }

        // 1 create cache info from install dir.
        createBundlesCache();

        // Both flags are set before the data manager is notified, so listeners woken by the
        // notification see the sync as complete.
        mApplication.getGlobalDataManager().setSynchronizedBundleCompleted(true);
        mApplication.getBundleDataManager().notifyAllBundlesCacheReady();

        ApkPluginManager.getInstance().doSmartLoad("");

        // check bundles.
        if (MCloudRunTimeFeature.getBundleVersionCheckUrl() != null
                && mApplication.getGlobalDataManager().isAutoDownloadAndCheckVersion()) {
            startCheckBundleVersion(true);
        }

        //加载完本地bundle之后，后台预加载体积较大的前50%bundle
        if (PluginUtils.isSmartLoad()) {
            doSmartLoad();
        }

        mApplication.getLogTool().d(TAG,"init task end!");
    }

    /**
     * When checkDirectly is true, the message is posted with no delay whatever the stored time.
     * When it is false, a missing stored time or an elapsed time of at least the configured
     * interval also gives a delay of 0.
     */
    private void startCheckBundleVersion(boolean checkDirectly) {
        long lastTime = mSharedPreferences.getLong("update_version_time", -1);
        long currentTime = System.currentTimeMillis();
        long updateInterval = lastTime == -1 ? BundleVersionCheckHelper.getBundleCheckVersionIntervalTime() : currentTime - lastTime;
        long delayMillis = updateInterval >= BundleVersionCheckHelper.getBundleCheckVersionIntervalTime() ? 0 : updateInterval;
        mCheckBundleVersionHandler.sendEmptyMessageDelayed(CHECK_VERSION, checkDirectly ? 0 : delayMillis);
    }

    /**
     * Runs the check off the main thread. The check timestamp is saved after every completed
     * check, even when no bundle needs upgrading.
     */
    private void handleBundleVersionCheck() {
        new Thread() {
            @Override
            public void run() {
                String[] upgradeBundles = new MCloudRunTimeBundleServiceImpl(mApplication).checkAllBundlesVersion();
                handleUpgradeBundles(upgradeBundles);
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putLong("update_version_time", System.currentTimeMillis());
                editor.commit();
            }
        }.start();
    }

    private void handleUpgradeBundles(String[] serviceGroupAlians) {

        // In client-handled mode, the raw result, including null or empty, is passed to the
        // callback, and no download or prompt happens here.
        if (BundleVersionCheckHelper.isBundleCheckVersionByClient()) {
            BundleVersionCheckHelper.notifyVersionCheckCallbackResult(serviceGroupAlians);
            return;
        }
        if (serviceGroupAlians == null || serviceGroupAlians.length == 0) {
            return;
        }

        Context context = mApplication.getAndroidContext();
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }

        // On Wi-Fi it clears any shown upgrade notification and downloads straight away. On other
        // networks it asks the user, by dialog or notification depending on configuration.
        if (NetworkUtils.isWifi(context)) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(1000);
            mApplication.getBundleHelper().downloadUpgradedBundles(serviceGroupAlians);
        } else {
            if (BundleVersionCheckHelper.isUpgradeBundleWithNoPopup()) {
                Intent intent = new Intent(context, DialogActivity.class);
                intent.putExtra("upgrade", false);
                intent.putExtra("serviceAlias", serviceGroupAlians);
                // Required because the activity is started from a non-activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                BundleNotificationHelper.showUpgradeNotification(context, serviceGroupAlians, null, false);
            }
        }
    }

    /**
     * Copies each regular file from the upgrade folder into the bundle folder under the same name.
     * Nothing happens when the folder does not exist or cannot be listed.
     */
    private void installUpgradeBundle() {
        String upgradeFolderStr = MCloudRunTimeFeature.getBundleUpgradeFolder(mApplication.getAndroidContext());
        File upgradeFolder = new File(upgradeFolderStr);
        if(upgradeFolder.exists()) {
            File[] upgradeFiles = upgradeFolder.listFiles();
            if(upgradeFiles != null) {
                for(File upgradeFile : upgradeFiles) {
                    if(upgradeFile == null) continue;
                    if(upgradeFile.isFile()) {
                        mApplication.getLogTool().d(TAG, "install upgrade folder bundle : " + upgradeFile.getAbsolutePath());
                        String upgradeFileName = upgradeFile.getName();
                        String targetPath = MCloudRunTimeFeature.getBundleFolder(mApplication.getAndroidContext())+ "/" + upgradeFileName;
                        FileUtils.copyFile(upgradeFile.getAbsolutePath(), targetPath, true);
                    }
                }
            }
        }
    }
}
