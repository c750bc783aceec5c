/*
 * Asks the user, in a YES/NO dialog, whether to upgrade or download bundles, based on the upgrade,
 * serviceAlias and bundlePath intent extras. YES cancels notification 1000, then either installs
 * the given bundle files via upgradeBundles or asks the bundle helper to download upgraded
 * bundles; either way the work runs on the thread pool and the activity finishes at once. NO and
 * back both go through the cancel listener, which finishes without a transition animation.
 */
package com.huawei.hae.mcloud.rt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.bundle.midl.ThreadPoolService;
import com.huawei.hae.mcloud.rt.helper.BundleVersionCheckHelper;
import com.huawei.hae.mcloud.rt.service.MCloudRunTimeBundleServiceImpl;

import java.util.concurrent.Callable;

public class DialogActivity extends Activity {

    private static final String TAG = "DialogActivity";

    /**
     * The path and alias fields hold the extras of this instance's intent, and the positive-button
     * handler reads them.
     */
    private String[] mBundlePath;
    private String[] mServiceAlias;
    /**
     * Static, and reset from the application context in every onCreate; the application context
     * must implement MCloudRunTime or the cast throws.
     */
    private static MCloudRunTime mApplication;
    private static DialogActivity sDialogActivity;
    private AlertDialog mAlertDialog;
    private boolean mUpgrade;

    /**
     * Cancels notification 1000 first, then hands the work to the thread pool so finish can run
     * right away on the UI thread.
     */
    private void handleClickPositiveButton() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancel(1000);
        if (mUpgrade) {
            upgradeBundles(mApplication, mServiceAlias, mBundlePath);
        } else {
            Callable<Void> callable = new Callable<Void>() {

                public Void call() {
                    mApplication.getBundleHelper().downloadUpgradedBundles(mServiceAlias);
                    return null;
                }
            };
            ThreadPoolService.Proxy.asInterface().submitTaskAsync(null, callable, null);
        }
        finish();
    }

    /**
     * Static, so it needs no dialog instance; both arrays must be non-null, or the callable throws
     * when it runs on the pool. The arrays are not paired by index: every alias gets the exit
     * handling, then every path is installed.
     */
    public static void upgradeBundles(final MCloudRunTime application, final String[] serviceAlias, final String[] bundlePath) {
        Callable<Void> callable = new Callable<Void>() {

            public Void call() {
                MCloudRunTimeBundleServiceImpl service = new MCloudRunTimeBundleServiceImpl(application);

                for (int i = 0; i < serviceAlias.length; i++) {
                    // Each alias goes into both the synchronized and exiting sets before the exit
                    // command, and stays in the synchronized set until all installs have run.
                    application.getGlobalDataManager().addSynchronizedBundleSet(serviceAlias[i]);
                    application.getGlobalDataManager().addExitingBundleSet(serviceAlias[i]);
                }
                application.getBundleDataManager().sendExitCommand(serviceAlias);

                for (int i = 0; i < bundlePath.length; i++) {
                    boolean success = service.installBundle(bundlePath[i]);
                    // A failed install is only logged; the loop goes on with the remaining paths,
                    // and the sets are cleaned up anyway.
                    if (!success) {
                        application.getLogTool().w(DialogActivity.TAG, "upgrade bundle with path: " + bundlePath[i] + " failed~");
                    }
                }
                // Clears the whole exiting set, including aliases added by other callers, not just
                // this call's aliases.
                application.getGlobalDataManager().clearExitingBundleSet();

                for (int i = 0; i < serviceAlias.length; i++) {
                    application.getGlobalDataManager().removeSynchronizedBundleSet(serviceAlias[i]);
                }
                return null;
            }
        };

        ThreadPoolService.Proxy.asInterface().submitTaskAsync(null, callable, null);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sDialogActivity = this;
        mApplication = (MCloudRunTime) getApplicationContext();
        Intent intent = getIntent();
        mUpgrade = intent.getBooleanExtra("upgrade", false);
        mServiceAlias = intent.getStringArrayExtra("serviceAlias");
        mBundlePath = intent.getStringArrayExtra("bundlePath");

        // Upgrade mode asks about upgrading; download mode asks about downloading, and uses the
        // longer upgrade-by-download wording when no-popup upgrade checking is on.
        String text = "Do you want to " + (mUpgrade ? "upgrade " : "download ") + "all bundles?";
        boolean upgradeWithNoPopup = BundleVersionCheckHelper.isUpgradeBundleWithNoPopup();
        if (upgradeWithNoPopup && (!mUpgrade)) {
            text = "Some bundles need to upgrade, do you want to download all bundles to upgrade?";
        }
        this.mAlertDialog = new AlertDialog.Builder(this).setTitle("Warning").setMessage(text).setPositiveButton("YES", new DialogInterface.OnClickListener() {


            public void onClick(DialogInterface dialog, int which) {
                DialogActivity.this.handleClickPositiveButton();
            }
        }).setNegativeButton("NO", new DialogInterface.OnClickListener() {


            public void onClick(DialogInterface dialog, int which) {

                // cancel() fires the OnCancelListener below, so NO finishes the activity the same
                // way back does.
                DialogActivity.this.mAlertDialog.cancel();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                // Passing zero for both animations suppresses the exit transition.
                DialogActivity.this.overridePendingTransition(0, 0);
                DialogActivity.this.finish();
            }
        }).create();
        this.mAlertDialog.show();
    }
}
