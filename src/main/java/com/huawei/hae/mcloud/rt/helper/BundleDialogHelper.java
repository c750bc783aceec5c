/*
 * Shows the runtime's two system-level warning dialogs: one asks whether to download a bundle over
 * cellular data when Wi-Fi is unavailable, the other asks to restart the app so bundles in use can
 * be upgraded. Accepting the download starts the service lookup on the runtime thread pool, while
 * refusing or cancelling reports a null result to the waiting router callback. The static flags
 * and the custom upgrade message are shared by all instances. The current upgrade dialog is kept
 * per instance, so a new one replaces an open one.
 */
package com.huawei.hae.mcloud.rt.helper;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.WindowManager;

import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.bundle.midl.ThreadPoolService;
import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.hae.mcloud.rt.mbus.mbusrouter.service.IBusRouterCallback;

import java.util.concurrent.Callable;

public class BundleDialogHelper {

	private static final String TAG = "UpgradeBundleDialogHelper";

	private final MCloudRunTime mApplication;

	private static boolean mShowDownloadBundleWithoutWifiDialog = true;

	/**
	 * When null or empty, showUpgradeBundleDialog falls back to its built-in message.
	 */
	private static String mUpgradeBundleMessage;

	private static boolean mshowUpgradeBundleMessage;

	private AlertDialog mUpgradeAlertDialog;

	public BundleDialogHelper(MCloudRunTime application) {
		super();
		this.mApplication = application;
	}

	/**
	 * Runs processActionURLFromWebServer for the alias on the thread pool. The callback acts only
	 * when the task fails, and then it reports a null result with the true flag to
	 * iBusRouterCallback, the same report a declined dialog sends.
	 */
	private void handleDownloadBundlePositiveButtonClick(
			final String servicesAlias,
			final IBusRouterCallback iBusRouterCallback) {
		Callback<Void> callback = new Callback<Void>() {
			@Override
			public void callResult(boolean isSuccess, final Void result) {
				if (!isSuccess) {
					BundleServiceFindHelper
							.callOnFindServiceResult(mApplication,
									servicesAlias, null, true,
									iBusRouterCallback);
				}
			}

		};

		Callable<Void> task = new Callable<Void>() {
			@Override
			public Void call() {
				BundleServiceFindHelper.processActionURLFromWebServer(
						mApplication, servicesAlias, iBusRouterCallback);
				return null;
			}
		};
		ThreadPoolService.Proxy.asInterface().submitTaskAsync(callback, task,
				null);
	}

	/**
	 * Handles consent to the forced upgrade by clearing all of the app's notifications and then
	 * ending the process with System.exit(0).
	 */
	private void handleUpgradeBundlePositiveButtonClick() {
		NotificationManager notificationMgr = (NotificationManager) mApplication
				.getAndroidContext().getSystemService(
						Context.NOTIFICATION_SERVICE);
		notificationMgr.cancelAll();
		System.exit(0);
		try {
			ActivityManager activityMgr = (ActivityManager) mApplication
					.getAndroidContext().getSystemService(
							Context.ACTIVITY_SERVICE);
			activityMgr.killBackgroundProcesses(mApplication
					.getAndroidContext().getPackageName());
		} catch (Exception e) {
			mApplication.getLogTool().e(TAG,
					"handlePositiveButtonClick have an exception:", e);
		}
	}

	public static boolean isShowDownloadBundleWithoutWifiDialog() {
		return mShowDownloadBundleWithoutWifiDialog;
	}

	public static boolean isShowUpgradeBundleMessage() {
		return mshowUpgradeBundleMessage;
	}

	public static void setRestartAppUpgradeBundleMessage(
			String upgradeBundleMessage) {
		BundleDialogHelper.mUpgradeBundleMessage = upgradeBundleMessage;
	}

	public static void setShowDownloadBundleWithoutWifiDialog(
			boolean mShowDownloadBundleWithoutWifiDialog) {
		BundleDialogHelper.mShowDownloadBundleWithoutWifiDialog = mShowDownloadBundleWithoutWifiDialog;
	}

	public static void setShowUpgradeBundleMessage(
			boolean mshowUpgradeBundleMessage) {
		BundleDialogHelper.mshowUpgradeBundleMessage = mshowUpgradeBundleMessage;
	}

	/**
	 * NO calls cancel, so both NO and the back button reach onCancel and report a null lookup
	 * result to iBusRouterCallback, while YES hands off to
	 * handleDownloadBundlePositiveButtonClick.
	 */
	public void showDownloadBundleWarningDialog(final String servicesAlias,
			boolean isAutoDownload,
			final IBusRouterCallback iBusRouterCallback) {
		AlertDialog dialog = new AlertDialog.Builder(
				mApplication.getAndroidContext())
				.setTitle("Warning")
				.setMessage(
						"Wi-Fi is not available, Do you want to continue downloading by cellular data?")
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int sumthin) {
						handleDownloadBundlePositiveButtonClick(servicesAlias,
								iBusRouterCallback);
					}
				}).setNegativeButton("NO", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int sumthin) {
						dlg.cancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dlg) {
						BundleServiceFindHelper.callOnFindServiceResult(
								mApplication, servicesAlias, null, true,
								iBusRouterCallback);
					}
				}).create();
		// TYPE_SYSTEM_ALERT lets the dialog show from the runtime's Android context instead of an
		// activity window, and this window type needs the system alert window permission.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	public void showUpgradeBundleDialog() {
		// An upgrade dialog that is already showing is dismissed first, so only one stays on
		// screen.
		if (mUpgradeAlertDialog != null && mUpgradeAlertDialog.isShowing()) {
			mUpgradeAlertDialog.dismiss();
			mUpgradeAlertDialog = null;
		}
		String message;
		if (TextUtils.isEmpty(mUpgradeBundleMessage)) {
			message = "There are some bundles need to upgrade, but these bundles are currently using, so it need to force restart the runtime application, do you want to upgrade bundles now?";
		} else {
			message = mUpgradeBundleMessage;
		}
		// Yes exits the app, and No cancels; a cancel by either No or the back button calls
		// sendUpgradeBundleMessage.
		mUpgradeAlertDialog = new AlertDialog.Builder(
				mApplication.getAndroidContext()).setTitle("Warning")
				.setMessage(message)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int sumthin) {
						handleUpgradeBundlePositiveButtonClick();
					}

				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int sumthin) {
						dlg.cancel();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dlg) {
						mApplication.getBundleHelper().sendUpgradeBundleMessage();
					}

				}).create();
		mUpgradeAlertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		mUpgradeAlertDialog.show();
	}
}
