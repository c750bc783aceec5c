/*
 * Reacts to system package install and removal intents to keep external bundles in the
 * BundleDataManager. An installed app whose orgId and env metadata match this app's is added, but
 * only if createBundle types it EXTERNAL. A fully uninstalled app's EXTERNAL bundle is removed.
 * IntentService runs onHandleIntent on one worker thread, one intent at a time, so the
 * replace-completed flag is posted back to the main handler. The manager fields are filled from
 * the application in onCreate, which runs before any intent.
 */
package com.huawei.hae.mcloud.rt;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.data.BaseBundle;
import com.huawei.hae.mcloud.rt.data.BundleType;
import com.huawei.hae.mcloud.rt.helper.BundleHelper;
import com.huawei.hae.mcloud.rt.manager.BundleDataManager;
import com.huawei.hae.mcloud.rt.manager.GlobalDataManager;

/**
 * an {@link android.app.IntentService} subclass for handling
 * asynchronous task requests in a service on a separate handler thread.
 */
public class MCloudRunTimeService extends IntentService {

    private static final String TAG = MCloudRunTimeService.class.getSimpleName();

    private Handler mMainHandler;
    private MCloudRunTime mApplication;
    private LogTools mLogTool;
    private GlobalDataManager mGlobalDataManager;
    private BundleHelper mBundleHelper;
    private BundleDataManager mBundleDataManager;

    public MCloudRunTimeService() {
        super("MCloudRunTimeService");
    }

    /**
     * True only when both arrays have exactly two elements and their orgId and env are equal. A
     * null array never matches; getOrgAndEnvString returns one for an unknown package or one with
     * no metadata.
     */
    private boolean compareOrgAndEnv(String[] first, String[] last) {
        if (first == null
                || last == null
                || first.length != last.length) {
            return false;
        }

        if (first.length != 2) {
            return false;
        }

        if (first[0].equals(last[0]) && first[1].equals(last[1])) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads orgId and env from the package's manifest metadata, using the fixed defaults when a
     * key is missing or null; e.g. metadata with orgId "x" and no env gives {"x", "pro"}. Returns
     * null if the lookup throws or the package has no metadata.
     */
    private String[] getOrgAndEnvString(String packageName) {
        String[] orgEnvStr = null;
        try {
            final PackageManager pm = mApplication.getAndroidContext().getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);

            if (info == null
                    || info.applicationInfo == null
                    || info.applicationInfo.metaData == null) {
                return null;
            }

            String orgId = info.applicationInfo.metaData.getString("orgId", "com.huawei");
            String env = info.applicationInfo.metaData.getString("env", "pro");
            orgEnvStr = new String[]{orgId, env};
        } catch (Exception e) {
            LogTools.getInstance().w(TAG, "getOrgAndEnvString have an exception:", e);
        }

        return orgEnvStr;
    }

    private void handleExternalBundleAdded(Intent intent, String packageName) {
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            mLogTool.e(TAG, "onHandleIntent getPackageInfo have exception: ", e);
        }

        BaseBundle bundle = mBundleDataManager.createBundle(info, null);

        // The platform sets EXTRA_REPLACING when this ADDED broadcast is part of updating an app
        // that is already installed.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

        // Only bundles that createBundle classed as EXTERNAL are registered here.
        if (bundle == null || (bundle.getBundleType() != BundleType.EXTERNAL.getIndex())) {
            return;
        }

        if (!mBundleDataManager.addBundle(bundle)) {
            mLogTool.e(TAG, "handleExternalBundleAdded failed");
            return;
        }

        // The flag is set on the main thread. It is posted only after addBundle succeeds.
        if (replacing) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mGlobalDataManager.setReplaceExternalBundleCompleted(true);
                }
            });
        }
    }

    private void handleExternalBundleDeleted(Intent intent, String packageName) {
        // EXTRA_DATA_REMOVED is true for a full uninstall, so a REMOVED broadcast sent as part of
        // an update leaves the bundle registered.
        boolean dataRemoved = intent.getBooleanExtra(Intent.EXTRA_DATA_REMOVED,
                false);

        if (dataRemoved) {
            BaseBundle bundle = mBundleDataManager.getBundleByPackageName(packageName);
            if (bundle != null) {
                if ((bundle.getBundleType() == BundleType.EXTERNAL.getIndex())) {
                    mBundleDataManager.removeBundle(packageName);
                }
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Package broadcasts carry a package: URI whose scheme-specific part is the package name;
        // with no data there is nothing to act on.
        if (intent == null || intent.getData() == null) {
            return;
        }

        String action = intent.getAction();
        String packageName = intent.getData().getSchemeSpecificPart();
        String callerPackageName = getPackageName();

        if (packageName.equals(callerPackageName)) {
            return;
        }

        mLogTool.d(TAG, "onHandleIntent with action: " + action
                + "packageName is: " + packageName);

        // Both lookups run for every action, though only ADDED uses them; removal checks the
        // bundle type alone.
        String[] callerOrgAndEnv = getOrgAndEnvString(callerPackageName);
        String[] materialOrgAndEnv = getOrgAndEnvString(packageName);

        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            if (compareOrgAndEnv(callerOrgAndEnv, materialOrgAndEnv)) {
                handleExternalBundleAdded(intent, packageName);
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            handleExternalBundleDeleted(intent, packageName);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Requires the application object to implement MCloudRunTime, otherwise this cast throws
        // ClassCastException.
        mApplication = (MCloudRunTime) getApplicationContext();
        mBundleHelper = mApplication.getBundleHelper();
        mMainHandler = mApplication.getMainHandler();
        mLogTool = mApplication.getLogTool();
        mGlobalDataManager = mApplication.getGlobalDataManager();
        mBundleDataManager = mApplication.getBundleDataManager();
    }

}
