/*
 * Installs, replaces or uninstalls one external bundle by launching an activity through
 * ExternalBundle with this activity as its host, and reports failures to the router callback held
 * by BundleHelper. onCreate starts a worker thread that installs when a bundle_path extra is
 * present and otherwise uninstalls by the packageName extra. onActivityResult ignores the result
 * code and checks whether the package is installed to decide failure; a replace also polls the
 * runtime's completion flag. Only failures are reported here, as onFindServiceResult(null, 1).
 */
package com.huawei.hae.mcloud.rt.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.data.ExternalBundle;
import com.huawei.hae.mcloud.rt.helper.BundleHelper;
import com.huawei.hae.mcloud.rt.mbus.mbusrouter.service.IBusRouterCallback;

public class MCloudRunTimeDimmyActivity extends Activity {

    private static final String TAG = MCloudRunTimeDimmyActivity.class.getSimpleName();
    /**
     * The request codes tell onActivityResult which check to run on the installed package state.
     */
    private static final int INSTALL_ACTIVITY = 1000;
    private static final int REPLACE_ACTIVITY = 1001;
    private static final int UNINSTALL_ACTIVITY = 1002;
    private MCloudRunTime mApplication;
    private BundleHelper mBundleHelper;
    /**
     * Copied from BundleHelper in onCreate; when it is null, failure reports are dropped silently.
     */
    private IBusRouterCallback mIBusRouterCallback;
    private Intent mIntent;
    /**
     * Set from the archive on install, or holding only the package name on uninstall;
     * getPackageInfo looks up the installed package by this name.
     */
    private PackageInfo mPackageInfo;

    private void callFindServiceResultFailed() {
        if (mIBusRouterCallback != null) {
            try {
                mIBusRouterCallback.onFindServiceResult(null, 1);
            } catch (RemoteException e) {
               LogTools.getInstance().e(TAG, "MCloudRunTimeDimmyActivity callFindServiceResultFailed have Remote exception : ", e);
            }

        }
    }

    /**
     * Returns null when the package is not installed; any exception, for example with mPackageInfo
     * still null, is logged and also yields null.
     */
    private PackageInfo getPackageInfo() {
        PackageInfo info = null;
        try {
             info = getPackageManager().getPackageInfo(mPackageInfo.packageName, 0);
        } catch(Exception e){
           LogTools.getInstance().e(TAG, "onActivityResult have exception: ",e);
        }
        return info;
    }

    private void installBundle(String bundlePath) {
        this.mPackageInfo = this.mBundleHelper.getPackageInfo(bundlePath);

        ExternalBundle externalBundle = new ExternalBundle(this.mApplication);
        externalBundle.setBundleLocalPath(bundlePath);

        // If the runtime already knows this package, the install is a replace and the completion
        // flag is cleared first, so the later poll waits for a fresh completion rather than an old
        // one.
        boolean containsBundle = this.mApplication.getBundleDataManager().containsBundle(this.mPackageInfo != null ? this.mPackageInfo.packageName : null);
        int requestCode = INSTALL_ACTIVITY;
        if (containsBundle) {
            this.mApplication.getGlobalDataManager().setReplaceExternalBundleCompleted(false);
            requestCode = REPLACE_ACTIVITY;
        }
        // A launch that fails is reported at once, and no result will arrive.
        if (!externalBundle.installBundle(this, requestCode)) {
            callFindServiceResultFailed();
        }
    }

    private void uninstallBundle() {
        String packageName = this.mIntent.getStringExtra("packageName");
        // With no packageName extra nothing is launched, and no failure is reported.
        if (packageName != null) {
            this.mPackageInfo = new PackageInfo();
            this.mPackageInfo.packageName = packageName;

            ExternalBundle externalBundle = new ExternalBundle(this.mApplication);
            externalBundle.setPackageName(packageName);
            externalBundle.uninstallBundle(this, UNINSTALL_ACTIVITY);
        }
    }

    /**
     * Checks the flag every 100 ms; the counter rises only after an uninterrupted sleep, so the
     * tenth check without completion (about one second) reports failure. Completion ends the loop
     * silently, and an interrupt is logged without counting.
     */
    private void waitForBundleReplaceResult() {
        // Poll for replace completion; report failure after 10 checks
        new Thread() {
            public void run() {
                int i = 0;
                while (!MCloudRunTimeDimmyActivity.this.mApplication.getGlobalDataManager().isReplaceExternalBundleCompleted()) {
                    try {
                        Thread.sleep(100L);
                        if (++i == 10) {
                            MCloudRunTimeDimmyActivity.this.callFindServiceResultFailed();
                            break;
                        }
                    } catch (InterruptedException ie) {
                        MCloudRunTimeDimmyActivity.this.mApplication.getLogTool().e(TAG, "");
                    }
                }
            }
        }.start();
    }

    /**
     * Install fails if the package is absent afterwards, uninstall fails if it is still present,
     * and replace fails if it is absent and otherwise waits for the flag. finish runs at once,
     * while any polling thread keeps running.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PackageInfo packageInfo = getPackageInfo();
        switch (requestCode) {
            case INSTALL_ACTIVITY :
                if (packageInfo == null) {
                    callFindServiceResultFailed();
                }
                break;
            case UNINSTALL_ACTIVITY :
                if (!(packageInfo == null)) {
                    callFindServiceResultFailed();
                }
                break;
            case REPLACE_ACTIVITY :
                if (packageInfo == null) {
                    callFindServiceResultFailed();
                } else {
                    waitForBundleReplaceResult();
                }
                break;
        }
        finish();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context must implement MCloudRunTime, or this cast throws.
        this.mApplication = (MCloudRunTime) getApplicationContext();

        this.mBundleHelper = this.mApplication.getBundleHelper();
        this.mIBusRouterCallback = this.mBundleHelper.mIBusRouterCallback;
        this.mIntent = getIntent();
        if (this.mIntent == null) {
            callFindServiceResultFailed();
            finish();
        } else new Thread() {
            public void run() {
                try {
                    String bundlePath = MCloudRunTimeDimmyActivity.this.mIntent.getStringExtra("bundle_path");
                    if (bundlePath != null) {
                        MCloudRunTimeDimmyActivity.this.installBundle(bundlePath);
                    } else {
                        MCloudRunTimeDimmyActivity.this.uninstallBundle();
                    }
                } catch (Exception e) {
                    MCloudRunTimeDimmyActivity.this.callFindServiceResultFailed();
                }
            }
        }.start();
    }
}
