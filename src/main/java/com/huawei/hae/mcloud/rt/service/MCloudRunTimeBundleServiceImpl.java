/*
 * Implements the runtime's bundle service: server version checks, downloads, install, uninstall
 * and upgrade, metadata lookups, size info, download-progress listeners and SSO cookie access
 * through a bound remote service. Most calls resolve a BaseBundle through BundleDataManager by
 * package name and hand the work to BundleHelper, the other helpers or the bundle itself. Every
 * "ForJS" method forwards to its plain counterpart; the two JS download methods also wrap the
 * caller's binder so registered progress listeners see each update. External install and
 * uninstall, upgrade, size loading and the cookie connection finish in callbacks, so the calling
 * thread polls a shared completion flag with Thread.sleep until the callback sets it.
 */
package com.huawei.hae.mcloud.rt.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.data.BaseBundle;
import com.huawei.hae.mcloud.rt.data.BundleSizeInfo;
import com.huawei.hae.mcloud.rt.data.BundleType;
import com.huawei.hae.mcloud.rt.helper.APKParserHelper;
import com.huawei.hae.mcloud.rt.helper.BundleHelper;
import com.huawei.hae.mcloud.rt.helper.BundleInstallHelper;
import com.huawei.hae.mcloud.rt.helper.BundleServiceFindHelper;
import com.huawei.hae.mcloud.rt.helper.BundleVersionCheckHelper;
import com.huawei.hae.mcloud.rt.manager.BundleDataManager;
import com.huawei.hae.mcloud.rt.mbus.access.BaseServiceProvider;
import com.huawei.hae.mcloud.rt.mbus.access.CallbackResults;
import com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessCallback;
import com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext;
import com.huawei.hae.mcloud.rt.mbus.mbusrouter.service.IBusRouterCallback;
import com.huawei.hae.mcloud.rt.utils.OnBundleSizeInfoListener;
import com.huawei.hae.mcloud.runtime.cookie.ICookieService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MCloudRunTimeBundleServiceImpl extends BaseServiceProvider implements
		MCloudRunTimeBundleService {

	private static final String TAG = MCloudRunTimeBundleServiceImpl.class
			.getSimpleName();

	/**
	 * Receives progress and completion for one registration made by downloadProgressListener. Both
	 * methods are called from the wrapped download callback on every update, in that order.
	 */
	public interface DownLoadListener {
		void onProgressChanged(String bundleAlias, long currentFileSize,
				long totalFileSize);

		void onDownloadCompleted(boolean isFinish);
	}

	private final MCloudRunTime mApplication;
	private final BundleHelper mBundleHelper;
	private final BundleDataManager mBundleDataManager;

	/**
	 * Set by the ServiceConnection callbacks and read by threads polling in connectCookieService.
	 * Volatile lets that polling loop see the write.
	 */
	private volatile ICookieService mICookieService;

	/**
	 * Completion flag and result for an external install. They are reset and polled under
	 * mInstallLock, so only one external install waits on them at a time.
	 */
	private volatile boolean mExternalBundleInstallCompleted = false;

	private volatile boolean mExternalBundleInstallResult = false;

	private final Object mInstallLock = new Object();

	/**
	 * Completion flag and result for an external uninstall. The uninstall callback writes them and
	 * uninstallBundle polls them.
	 */
	private boolean mExternalBundleUnInstallCompleted = false;

	private boolean mExternalBundleUnInstallResult = false;

	/**
	 * Set to true by the size-info listener; getBundleInfoSize resets it before loading and polls
	 * it afterwards.
	 */
	private boolean mLoadSizeInfoCompleted = false;

	/**
	 * Completion flag and result for an upgrade. upgradeBundleWithLogin is synchronized, so only
	 * one upgrade at a time uses them.
	 */
	private volatile boolean mUpgradeFinished = false;

	private volatile boolean mUpgradeResult = false;

	/**
	 * Maps the key bundleName + "_" + bundleAlias to the listener registered for it. Entries are
	 * removed when a download reports that it has finished, or through
	 * removeDownloadProgressListener.
	 */
	private Map<String, DownLoadListener> mDownLoadListenerMap = new ConcurrentHashMap<String, DownLoadListener>();

	/**
	 * Maps the same bundleName_bundleAlias key to the bare alias. The download callback matches a
	 * download's bundle name against these values to find listeners.
	 */
	private Map<String, String> bundleAliasList = new ConcurrentHashMap<String, String>();

	/**
	 * Caches the helper and data manager from the application, so both must already exist when
	 * this object is built.
	 */
	public MCloudRunTimeBundleServiceImpl(final MCloudRunTime application) {
		mApplication = application;
		mBundleHelper = mApplication.getBundleHelper();
		mBundleDataManager = application.getBundleDataManager();
	}

	/**
	 * Builds parallel alias and version arrays, adding one pair per service alias that
	 * BundleVersionCheckHelper selects. A bundle with two selected aliases and version "3" adds
	 * two entries that both carry "3". Null names, the host app's own package and unknown bundles
	 * are skipped. When listBundles returns null the result is an empty array.
	 */
	private String[] checkAllBundleVersionWithLogin(boolean requireLogin) {
		String[] bundleNames = mApplication.getBundleDataManager()
				.listBundles();
		if (bundleNames == null) {
			return new String[0];
		}
		List<String> alias = new ArrayList<String>();
		List<String> versions = new ArrayList<String>();
		for (String bundleName : bundleNames) {
			if (bundleName == null
					|| bundleName.equals(mApplication.getAndroidContext()
							.getPackageName())) {
				continue;
			}
			BaseBundle bundle = mApplication.getBundleDataManager()
					.getBundleByPackageName(bundleName);
			if (bundle == null) {
				continue;
			}
			String[] bundleAlias = bundle.getServicesAlias();
			if (bundleAlias != null) {
				for (int i = 0, length = bundleAlias.length; i < length; ++i) {
					// Adds an alias when the helper says to check every bundle, or when it names
					// this alias for checking.
					if (BundleVersionCheckHelper.isCheckAllBundle()
							|| BundleVersionCheckHelper
									.isBundleNeedToCheckVersion(bundleAlias[i])) {
						alias.add(bundleAlias[i]);
						versions.add(bundle.getBundleVersion());
					}
				}
			}
		}
		// The two arrays stay index-aligned because each add to alias is paired with an add to
		// versions.
		return BundleVersionCheckHelper.checkBundleVersion(mApplication,
				alias.toArray(new String[0]), versions.toArray(new String[0]),
				requireLogin);
	}

	/**
	 * Returns true when the bundle is unknown or has no aliases. Otherwise every alias is paired
	 * with the bundle's single version, and the result is true only when the helper returns an
	 * empty array.
	 */
	private boolean checkBundleVersionWithLogin(String bundleName,
			boolean requireLogin) {
		boolean ret = true;
		listBundles();
		BaseBundle bundle = mApplication.getBundleDataManager()
				.getBundleByPackageName(bundleName);
		if (bundle == null) {
			mApplication
					.getLogTool()
					.w(TAG,
							"can't find package name with " + bundleName
									+ " in runtime when checking version!");
		} else {
			String[] alias = bundle.getServicesAlias();
			if(alias != null){
				String[] versions = new String[alias.length];
				for (int i = 0, length = alias.length; i < length; ++i) {
					versions[i] = bundle.getBundleVersion();
				}
				ret = BundleVersionCheckHelper.checkBundleVersion(mApplication,
						alias, versions, requireLogin).length == 0 ? true : false;
			}
		}
		return ret;
	}

	/**
	 * Binds the cookie service only when no proxy is held, then waits in 50 ms steps until
	 * onServiceConnected stores the proxy. When bindService returns false the loop is skipped and
	 * the proxy stays null; the caller's dereference then throws, and the caller's catch block
	 * absorbs it. The wait relies on the connection callback arriving on another thread, and
	 * Android delivers that callback on the main thread, so this must not run there.
	 */
	private void connectCookieService() {
		boolean result = true;
		if (mICookieService == null) {
			Intent intent = new Intent();
			intent.setClassName(getCookieServicePackageName(),
					CookieService.class.getName());
			result = mApplication.getAndroidContext().bindService(intent,
					new ServiceConnection() {

						@Override
						public void onServiceConnected(ComponentName name,
								IBinder service) {
							mICookieService = ICookieService.Stub
									.asInterface(service);
						}

						@Override
						public void onServiceDisconnected(ComponentName name) {
							mICookieService = null;
						}
					}, Context.BIND_AUTO_CREATE);
		}

		// An interrupt is only logged, and the loop keeps waiting until the proxy arrives.
		while (result && mICookieService == null) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				LogTools.getInstance().e("ConfingBundle",
						"connectCookieService have an exception:", e);
			}
		}
	}

	/**
	 * Wraps a JS caller's binder. Each result must hold a Long progress, a Long total, a String
	 * path and an Integer code, in that order. The values are repackaged into a map tagged with
	 * the download key and forwarded to the caller after any matching listeners are notified.
	 */
	private IMBusAccessCallback getDownloadBundleForJSCallback(
			final String key, final IBinder callback) {
		IMBusAccessCallback.Stub callbackProxy = new IMBusAccessCallback.Stub() {

			@Override
			public void onResult(CallbackResults result) throws RemoteException {
				Object[] values = result.getResults();
				long progress = ((Long) values[0]).longValue();
				long total = ((Long) values[1]).longValue();
				String bundlePath = ((String) values[2]);
				int resultCode = ((Integer) values[3]).intValue();

				Map<String, Object> resultMap = new HashMap<String, Object>();
				resultMap.put("key", key);
				resultMap.put("progress", progress);
				resultMap.put("total", total);
				resultMap.put("bundlePath", bundlePath);
				resultMap.put("resultCode", resultCode);
				if (bundleAliasList != null) {
					// Each entry of bundleAliasList is keyed by bundleName_bundleAlias and holds
					// the alias. A listener matches when its stored alias equals the bundle name
					// this download was started with. The ConcurrentHashMap iterator tolerates a
					// listener removing its own entry during this loop.
					for (String alias : bundleAliasList.keySet()) {
						if (key.equals(bundleAliasList.get(alias))) {
							DownLoadListener downLoadListener = mDownLoadListenerMap
									.get(alias);
							if (downLoadListener != null) {
								downLoadListener.onProgressChanged(key,
										progress, total);
								// Completion is true only for code 0 with both progress and total
								// at -1. For example, progress 512 of 1024 reports false, and an
								// error code reports false as well.
								downLoadListener.onDownloadCompleted(resultCode == 0 && progress == -1 && total == -1
										);
							}
						}
					}
				}
				CallbackResults resultsStr = new CallbackResults(resultMap);
				IMBusAccessCallback.Stub.asInterface(callback).onResult(
						resultsStr);
			}
		};

		return callbackProxy;
	}

	/**
	 * A downloaded APK that parses is compared with the server by its versionCode. If the server
	 * reports nothing newer, that file is installed directly. With no file, an unparsable file or
	 * a newer version reported, the server lookup runs, and the callback sets the result to
	 * whether a package name came back. The method blocks in 100 ms steps until one of the two
	 * branches sets mUpgradeFinished.
	 */
	private synchronized boolean upgradeBundleWithLogin(String bundleName,
			boolean requireLogin) {
		boolean needUpgrade = true;
		mUpgradeFinished = false;
		String bundleDownloadedPath = getBundleDownloadedPath(bundleName);
		if (bundleDownloadedPath != null) {
			PackageInfo packageInfo = mApplication.getBundleHelper()
					.getPackageInfo(bundleDownloadedPath);
			if (packageInfo != null) {
				String[] result = BundleVersionCheckHelper.checkBundleVersion(
						mApplication, new String[] { bundleName },
						new String[] { String.valueOf(packageInfo.versionCode) },
						requireLogin);
				// A null or empty result from the version check means no alias was reported, so
				// the local file is used.
				needUpgrade = result == null || result.length <= 0 ? false : true;
			}
		}
		if (!needUpgrade) {
			// This branch is reached only when the path was non-null, because needUpgrade turns
			// false only inside that check.
			mUpgradeResult = installBundle(bundleDownloadedPath);
			mUpgradeFinished = true;
		} else {
			BundleServiceFindHelper.processActionURLFromWebServer(
					mApplication, bundleName, new IBusRouterCallback.Stub() {
						@Override
						public void onFindServiceResult(final String packageName, final int action)
								throws RemoteException {
							mUpgradeResult = packageName != null;
							mUpgradeFinished = true;
						}
					},requireLogin);
		}

		while (!mUpgradeFinished) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				LogTools.getInstance().e(TAG,
						"upgradeBundle have an exception:", e);
			}
		}
		return mUpgradeResult;
	}

	@Override
	public String[] checkAllBundlesVersion() {
		return checkAllBundleVersionWithLogin(false);
	}

	@Override
	public String[] checkAllBundlesVersionByLogin() {
		return checkAllBundleVersionWithLogin(true);
	}

	/**
	 * Like every ForJS wrapper here, it ignores the proxy and context and returns the result
	 * directly.
	 */
	@Override
	public String[] checkAllBundlesVersionByLoginForJS(IBinder myProxy,
			ParcelableContext mContext) {
		return checkAllBundleVersionWithLogin(true);
	}

	@Override
	public String[] checkAllBundlesVersionForJS(IBinder myProxy,
			ParcelableContext mContext) {
		return checkAllBundleVersionWithLogin(false);
	}

	@Override
	public boolean checkBundleVersion(String bundleName) {
		return checkBundleVersionWithLogin(bundleName, false);
	}

	@Override
	public boolean checkBundleVersionByLogin(String bundleName) {
		return checkBundleVersionWithLogin(bundleName, true);
	}

	@Override
	public boolean checkBundleVersionByLoginForJS(String bundleName,
			IBinder myProxy, ParcelableContext mContext) {
		return checkBundleVersionWithLogin(bundleName, true);
	}

	@Override
	public boolean checkBundleVersionForJS(String bundleName,
			IBinder myProxy, ParcelableContext mContext) {
		return checkBundleVersionWithLogin(bundleName, false);
	}

	/**
	 * Returns false when no existing file is recorded for the name, and otherwise the result of
	 * File.delete. The preference entry is left in place, and the next getBundleDownloadedPath
	 * call drops it once the file is gone.
	 */
	@Override
	public boolean deleteBundleAPKFile(String packageName) {
		boolean result = false;
		String saveFile = getBundleDownloadedPath(packageName);
		if (saveFile == null) {
			mApplication.getLogTool().w(TAG,
					"deleteBundleAPKFile with: " + packageName + " path is empty");
			return result;
		} else {
			File file = new File(saveFile);
			result = file.delete();
			return result;
		}
	}

	@Override
	public boolean deleteBundleAPKFileForJS(String packageName, IBinder myProxy,
			ParcelableContext mContext) {
		return deleteBundleAPKFile(packageName);
	}

	@Override
	public String downloadBundle(String bundleName, IBinder callback) {
		// The caller's binder becomes the callback directly, so progress listeners registered here
		// receive nothing from this download.
		return mBundleHelper.downloadBundle(bundleName,
				IMBusAccessCallback.Stub.asInterface(callback));
	}

	@Override
	public String downloadBundleByLogin(String bundleName, IBinder callback) {
		return mBundleHelper.downloadBundle(bundleName, true,
				IMBusAccessCallback.Stub.asInterface(callback));
	}

	@Override
	public String downloadBundleByLoginForJS(String bundleName,
			IBinder callback, ParcelableContext mContext) {
		// Wraps the binder so listeners whose alias equals bundleName also receive updates.
		IMBusAccessCallback callbackProxy = getDownloadBundleForJSCallback(
				bundleName, callback);
		return mBundleHelper.downloadBundle(bundleName, true, callbackProxy);
	}

	@Override
	public String downloadBundleForJS(String bundleName, IBinder callback,
			ParcelableContext context) {
		IMBusAccessCallback callbackProxy = getDownloadBundleForJSCallback(
				bundleName, callback);
		return mBundleHelper.downloadBundle(bundleName, callbackProxy);
	}

	/**
	 * Registers a listener under bundleName + "_" + bundleAlias; for example, "a" and "b" give the
	 * key "a_b". Registering the same pair again replaces the previous listener. One resultMap is
	 * reused across updates, so the completion report also carries the last progress values.
	 */
	@Override
	public void downloadProgressListener(final String bundleName,
			final String bundleAlias, final IBinder callback,
			ParcelableContext context) {

		final Map<String, Object> resultMap = new HashMap<String, Object>();
		final String key = bundleName + "_" + bundleAlias;
		bundleAliasList.put(key, bundleAlias);
		DownLoadListener downLoadListener = new DownLoadListener() {

			@Override
			public void onProgressChanged(String bundleName,
					long currentFileSize, long totalFileSize) {
				// The first argument is the download's bundle name, which the wrapped callback
				// passes as its key; it is reported under "bundleAlias".
				resultMap.put("bundleAlias", bundleName);
				resultMap.put("currentFileSize", currentFileSize);
				resultMap.put("totalFileSize", totalFileSize);
				CallbackResults resultsStr = new CallbackResults(resultMap);
				try {
					IMBusAccessCallback.Stub.asInterface(callback).onResult(
							resultsStr);
				} catch (RemoteException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onDownloadCompleted(boolean isFinish) {
				resultMap.put("isDownloadFinish", isFinish);
				// Only a finished download unregisters the listener; a progress update or failure
				// leaves it in place for later callbacks.
				if (isFinish) {
					bundleAliasList.remove(key);
					mDownLoadListenerMap.remove(key);
				}
				CallbackResults resultsStr = new CallbackResults(resultMap);
				try {
					IMBusAccessCallback.Stub.asInterface(callback).onResult(
							resultsStr);
				} catch (RemoteException e) {
					e.printStackTrace();
				}

			}
		};
		mDownLoadListenerMap.put(key, downLoadListener);
	}

	@Override
	public void downloadProgressListenerForJS(final String bundleName,
			final String bundleAlias, final IBinder callback,
			ParcelableContext context) {
		downloadProgressListener(bundleName, bundleAlias, callback, context);
	}

	/**
	 * Skips the local version check and asks the server directly. It returns at once, and the
	 * callback later sends the caller true when a package name was found.
	 */
	@Override
	public void forceUpgradeBundle(String bundleName, final IBinder callback) {
		BundleServiceFindHelper.processActionURLFromWebServer(mApplication,
				bundleName, new IBusRouterCallback.Stub() {
					@Override
					public void onFindServiceResult(String packageName,
							int action) throws RemoteException {
						CallbackResults result = new CallbackResults(
								packageName != null);
						try {
							IMBusAccessCallback.Stub.asInterface(callback).onResult(
									result);
						} catch (RemoteException e) {
							mApplication.getLogTool().e(TAG,
									"forceUpgradeBundle have RemoteException: ",
									e);
						}
					}
				});
	}

	/**
	 * Parses the APK file for its package name, then returns the aliases of the installed bundle
	 * with that name. The result is null when the file does not parse or no such bundle is
	 * installed.
	 */
	@Override
	public String[] getBundleAliasByPath(String saveFile) {
		PackageInfo packageInfo = mBundleHelper
				.getPackageInfo(saveFile);
		if (packageInfo != null) {
			return getBundleServiceAlias(packageInfo.packageName);
		}
		return null;
	}

	@Override
	public String[] getBundleAliasByPathForJS(String saveFile,
			IBinder myProxy, ParcelableContext mContext) {
		return getBundleAliasByPath(saveFile);
	}

	/**
	 * A private preferences file maps bundle names to downloaded file paths. An entry whose file
	 * no longer exists is removed with a synchronous commit, and null is returned for it.
	 */
	@Override
	public String getBundleDownloadedPath(String bundleName) {
		String result = null;
		SharedPreferences preferences = mApplication.getAndroidContext()
				.getSharedPreferences("mcloud_downloaded_bundle_share_preferences",
						Context.MODE_PRIVATE);
		String path = preferences.getString(bundleName, null);
		if (path != null) {
			File downloaded = new File(path);
			if (!downloaded.exists()) {
				preferences.edit().remove(bundleName).commit();
			} else {
				result = path;
			}
		}
		return result;
	}

	@Override
	public String getBundleDownloadedPathForJS(String bundleName, IBinder myProxy,
			ParcelableContext mContext) {
		return getBundleDownloadedPath(bundleName);
	}

	/**
	 * External bundles load their icon through PackageManager. Internal bundles resolve the icon
	 * resource id against resources loaded from the bundle's local APK. Any exception, including
	 * one from an unknown bundle, is logged and gives null.
	 */
	@Override
	public Drawable getBundleIcon(String bundleName) {
		Drawable result = null;
		try {
			BaseBundle bundle = mBundleDataManager
					.getBundleByPackageName(bundleName);
			PackageInfo pkgInfo = getPackageInfo(bundleName);
			if (bundle.getBundleType() == BundleType.EXTERNAL.getIndex()) {
				PackageManager pkgManager = mApplication.getAndroidContext()
						.getPackageManager();
				result = pkgInfo.applicationInfo.loadIcon(pkgManager);
			} else {
				Resources resources = APKParserHelper
						.loadInternalBundleResources(
								mApplication.getAndroidContext(),
								bundle.getBundleLocalPath());
				result = resources.getDrawable(pkgInfo.applicationInfo.icon);
			}
		} catch (Exception e) {
			mApplication.getLogTool().e(TAG,
					"getBundleIcon have an exception:", e);
		}
		return result;
	}

	@Override
	public Drawable getBundleIconForJS(String bundleName, IBinder myProxy,
			ParcelableContext mContext) {
		return getBundleIcon(bundleName);
	}

	/**
	 * Returns cache, data and code sizes at indexes 0, 1 and 2. All three are zero when the bundle
	 * is unknown or the listener receives null. The array is final so the listener can write into
	 * it, and the caller blocks in 100 ms steps until the listener runs.
	 */
	@Override
	public long[] getBundleInfoSize(String packageName) {
		final long[] sizeInfo = new long[3];
		BaseBundle bundle = mBundleDataManager
				.getBundleByPackageName(packageName);
		if (bundle == null) {
			sizeInfo[0] = 0;
			sizeInfo[1] = 0;
			sizeInfo[2] = 0;
		} else {
			mLoadSizeInfoCompleted = false;
			bundle.loadBundleSizeInfo(new OnBundleSizeInfoListener() {

				@Override
				public void onBundleSizeInfoReady(BundleSizeInfo sizeInfoObj) {
					if (sizeInfoObj != null) {
						sizeInfo[0] = sizeInfoObj.getCacheSize();
						sizeInfo[1] = sizeInfoObj.getDataSize();
						sizeInfo[2] = sizeInfoObj.getCodeSize();
					}
					mLoadSizeInfoCompleted = true;
				}
			});
			while (!mLoadSizeInfoCompleted) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					LogTools.getInstance().e(TAG,
							"getBundleInfoSize have an exception:", e);
				}
			}
		}
		return sizeInfo;
	}

	/**
	 * The sizes go back through the myProxy binder as a map instead of a return value; with a null
	 * proxy nothing is reported.
	 */
	@Override
	public void getBundleInfoSizeForJS(String packageName, IBinder myProxy,
			ParcelableContext mContext) {
		long[] sizeInfo = getBundleInfoSize(packageName);
		Map<String, Long> resultMap = new HashMap<String, Long>();
		resultMap.put("cacheSize", sizeInfo[0]);
		resultMap.put("dataSize", sizeInfo[1]);
		resultMap.put("codeSize", sizeInfo[2]);
		CallbackResults result = new CallbackResults(resultMap);
		if (myProxy != null) {
			try {
				IMBusAccessCallback.Stub.asInterface(myProxy).onResult(result);
			} catch (RemoteException e) {
				mApplication.getLogTool().e(TAG,
						"loadBundleInfoSize have RemoteException: ", e);
			}
		}
	}

	/**
	 * Returns null, after a warning, when the bundle is unknown.
	 */
	@Override
	public Intent getBundleLaunchIntent(String bundleName) {
		Intent result = null;
		BaseBundle bundle = mBundleDataManager
				.getBundleByPackageName(bundleName);
		if (bundle == null) {
			mApplication
					.getLogTool()
					.w(TAG,
							"can't find package name with " + bundleName
									+ " in runtime when getBundleLaunchIntent!");
		} else {
			result = bundle.getBundleLaunchIntent();
		}
		return result;
	}

	@Override
	public Intent getBundleLaunchIntentForJS(String bundleName, IBinder myProxy,
			ParcelableContext mContext) {
		return getBundleLaunchIntent(bundleName);
	}

	@Override
	public String getBundleLocalPath(String packageName) {
		BaseBundle bundle = mBundleDataManager
				.getBundleByPackageName(packageName);
		if (bundle == null) {
			mApplication
					.getLogTool()
					.w(TAG,
							"can't find package name with " + packageName
									+ " in runtime when getBundleLocalPath!");
			return null;
		}

		return bundle.getBundleLocalPath();
	}

	/**
	 * Returns null when the bundle is unknown; this is also the path getBundleAliasByPath takes
	 * for uninstalled packages.
	 */
	@Override
	public String[] getBundleServiceAlias(String packageName) {
		BaseBundle bundle = mBundleDataManager
				.getBundleByPackageName(packageName);
		if (bundle == null) {
			mApplication
					.getLogTool()
					.w(TAG,
							"can't find package name with " + packageName
									+ " in runtime when getBundleServiceAlias!");
			return null;
		}

		return bundle.getServicesAlias();
	}

	@Override
	public String[] getBundleServiceAliasForJS(String packageName,
			IBinder myProxy, ParcelableContext mContext) {
		return getBundleServiceAlias(packageName);
	}

	/**
	 * Uses the same external and internal split as getBundleIcon, but resolves the label. On any
	 * exception it falls back to the package name itself.
	 */
	@Override
	public String getBundleTitle(String packageName) {
		String result = packageName;
		try {
			BaseBundle bundle = mBundleDataManager
					.getBundleByPackageName(packageName);
			PackageInfo pkgInfo = getPackageInfo(packageName);
			if (bundle.getBundleType() == BundleType.EXTERNAL.getIndex()) {
				PackageManager pkgManager = mApplication.getAndroidContext()
						.getPackageManager();
				result = String.valueOf(pkgInfo.applicationInfo
						.loadLabel(pkgManager));
			} else {
				Resources resources = APKParserHelper
						.loadInternalBundleResources(
								mApplication.getAndroidContext(),
								bundle.getBundleLocalPath());
				result = resources
						.getString(pkgInfo.applicationInfo.labelRes);
			}
		} catch (Exception e) {
			mApplication.getLogTool().e(TAG,
					"getBundleIcon have an exception:", e);
		}
		return result;
	}

	@Override
	public String getBundleTitleForJS(String bundleName, IBinder myProxy,
			ParcelableContext mContext) {
		return getBundleTitle(bundleName);
	}

	/**
	 * Returns -1 for an unknown bundle, otherwise the bundle's type index.
	 */
	@Override
	public int getBundleType(String packageName) {
		int result = -1;
		BaseBundle bundle = mBundleDataManager
				.getBundleByPackageName(packageName);
		if (bundle == null) {
			mApplication.getLogTool()
					.w(TAG, "can't find package name with " + packageName
							+ " in runtime when getBundleType!");
		} else {
			result = bundle.getBundleType();
		}
		return result;
	}

	@Override
	public int getBundleTypeByPackageInfo(PackageInfo packageInfo) {
		return mBundleHelper.getBundleTypeFromMetaData(packageInfo);
	}

	@Override
	public int getBundleTypeForJS(String packageName, IBinder myProxy,
			ParcelableContext mContext) {
		return getBundleType(packageName);
	}

	/**
	 * Returns an empty string for an unknown bundle.
	 */
	@Override
	public String getBundleVersion(String packageName) {
		String result = "";
		BaseBundle bundle = mBundleDataManager
				.getBundleByPackageName(packageName);
		if (bundle == null) {
			mApplication.getLogTool().w(TAG,
					"can't find package name with " + packageName
							+ " in runtime when getBundleVersion!");
		} else {
			result = bundle.getBundleVersion();
		}
		return result;
	}

	/**
	 * get bundle version name
	 */
	@Override
	public String getBundleVersionName(String packageName) {
		String versionName = "";
		BaseBundle bundle = mBundleDataManager
				.getBundleByPackageName(packageName);
		if (bundle == null) {
			mApplication.getLogTool().w(TAG,
					"can't find package name with " + packageName
							+ " in runtime when getBundleVersion!");
		} else {
			versionName = bundle.getBundleVersionName();
		}
		return versionName;
	}

	/**
	 * Finds a running process named "com.huawei.hae.mcloud.cookie.service" and returns the first
	 * package owned by its uid. If the process is not found or has no usable package, it returns
	 * the host app's own package, and the cookie service is then bound from there.
	 */
	protected String getCookieServicePackageName() {
		ActivityManager am = (ActivityManager) mApplication
				.getAndroidContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> list = am.getRunningAppProcesses();
		if (list != null) {
			for (RunningAppProcessInfo runningAppProcessInfo : list) {
				if (runningAppProcessInfo != null
						&& "com.huawei.hae.mcloud.cookie.service"
								.equals(runningAppProcessInfo.processName)) {
					String[] pkgs = mApplication.getAndroidContext()
							.getPackageManager()
							.getPackagesForUid(runningAppProcessInfo.uid);
					if (pkgs != null && pkgs.length > 0
							&& !TextUtils.isEmpty(pkgs[0])) {
						return pkgs[0];
					}
				}
			}
		}
		return mApplication.getAndroidContext().getPackageName();
	}

	/**
	 * A bundle without a local path is looked up as an installed package with GET_META_DATA. A
	 * bundle with a local path is parsed from that APK file instead. An unknown bundle or a
	 * missing package gives null.
	 */
	@Override
	public PackageInfo getPackageInfo(String packageName) {
		PackageInfo packageInfo = null;
		BaseBundle bundle = mBundleDataManager
				.getBundleByPackageName(packageName);
		if (bundle == null) {
			mApplication.getLogTool().w(TAG,
					"can't find package name with " + packageName
							+ " in runtime when getPackageInfo!");
		} else {
			if (bundle.getBundleLocalPath() == null) {
				try {
					packageInfo = mApplication
							.getAndroidContext()
							.getPackageManager()
							.getPackageInfo(
									packageName,
									PackageManager.GET_META_DATA);
				} catch (NameNotFoundException e) {
					mApplication.getLogTool().w(TAG,
							"getPackageInfo have NameNotFoundException: ", e);
				}
			} else {
				packageInfo = mBundleHelper.getPackageInfo(bundle.getBundleLocalPath());
			}
		}
		return packageInfo;
	}

	@Override
	public PackageInfo getPackageInfoByPath(String path) {
		return mBundleHelper.getPackageInfo(path);
	}

	/**
	 * Scans bundles in listBundles order and returns the first package declaring the alias. Any
	 * exception, such as a null list, is logged and gives null.
	 */
	@Override
	public String getPackageNameByServiceAlias(String serviceAlias) {
		try {
			String[] packageNames = mBundleDataManager.listBundles();
			for (String n : packageNames) {
				BaseBundle bundle = mBundleDataManager
						.getBundleByPackageName(n);
				String[] alias = bundle == null ? null : bundle.getServicesAlias();
				if (alias == null) {
					continue;
				}
				for (String a : alias) {
					if (a.equals(serviceAlias)) {
						return n;
					}
				}
			}
		} catch (Exception e) {
			mApplication.getLogTool().w(TAG,
					"getPackageNameByServiceAlias have an exception: ", e);
		}
		return null;
	}

	@Override
	public String getPackageNameByServiceAliasForJS(String serviceAlias,
			IBinder myProxy, ParcelableContext mContext) {
		return getPackageNameByServiceAlias(serviceAlias);
	}

	/**
	 * Returns an empty string when the connection or the remote call fails.
	 */
	@Override
	public String getSSOCookie(String name) {
		try {
			connectCookieService();
			return mICookieService.getSSOCookie(name);
		} catch (Exception e) {
			LogTools.getInstance().e("ConfigBundle",
					"getSSOCookie have an exception:", e);
			return "";
		}
	}

	/**
	 * The service returns one string with the values separated by "##", and empty pieces are
	 * dropped. For example, "a##b####c" splits into "a", "b", "" and "c", and the list becomes a,
	 * b, c. On failure the list is empty or partly filled.
	 */
	@Override
	public List<String> getSSOCookieList(String name) {
		List<String> list = new ArrayList<String>();
		try {
			connectCookieService();
			String value = mICookieService.getSSOCookies(name);
			if (!TextUtils.isEmpty(value)) {
				String[] array = value.split("\\##");
				if (array != null) {
					for (int i = 0; i < array.length; i++) {
						if (!TextUtils.isEmpty(array[i])) {
							list.add(array[i]);
						}
					}
				}
			}
			return list;
		} catch (Exception e) {
			LogTools.getInstance().e("ConfigBundle",
					"getSSOCookieList have an exception:", e);
		}
		return list;
	}

	@Override
	public boolean installBundle(String saveFile) {
		// Treats the install as not coming from a QR code.
		return installBundle(saveFile, false);
	}

	/**
	 * The file check only logs; parsing and bundle creation go ahead whether or not the file
	 * exists. A null bundle from createBundle returns false. The bundle's aliases are marked as
	 * installing for the duration of the install, and the finally block clears them on every exit,
	 * including the early external return.
	 */
	@Override
	public boolean installBundle(String saveFile, boolean isFromQR) {
		boolean result = false;
		BaseBundle bundle = null;
		try {
			File file = new File(saveFile);
			if (file.isFile()) {
				LogTools.getInstance().d(TAG,
						"installBundle with apk: " + saveFile + " size is: " + file.length());
			} else {
				LogTools.getInstance()
						.w(TAG,
								"installBundle with apk: " + saveFile + " file is invalid with not a file or not existed");
			}
			PackageInfo packageInfo = mBundleHelper.getPackageInfo(saveFile, true);
			bundle = mBundleDataManager.createBundle(packageInfo,
					saveFile);
			if (bundle == null) {
				return false;
			}
			String[] alias = bundle.getServicesAlias();
			if (alias != null) {
				for (String a : alias) {
					mApplication.getGlobalDataManager().addInstallingBundleSet(a);
				}
			}
			// An external install hands off to BundleHelper and blocks under mInstallLock in 100
			// ms steps until the callback reports whether a package name came back.
			if (bundle.getBundleType() == BundleType.EXTERNAL.getIndex()) {
				synchronized (mInstallLock) {
					mExternalBundleInstallCompleted = false;
					mBundleHelper.handleInstallExternalBundle(
							bundle.getServicesAlias(),
							new IBusRouterCallback.Stub() {

						@Override
						public void onFindServiceResult(String packageName,
								int action) throws RemoteException {
							mExternalBundleInstallResult = packageName != null;
							mExternalBundleInstallCompleted = true;
						}
					}, saveFile);

					while (!mExternalBundleInstallCompleted) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							LogTools.getInstance()
									.e(TAG,
											"installBundle have an exception:", e);
						}
					}
					return mExternalBundleInstallResult;
				}
			} else {
				// An internal bundle is installed synchronously by BundleInstallHelper, with the
				// boolean true and the isFromQR flag passed through.
				result = BundleInstallHelper.installBundle(mApplication, bundle,
						packageInfo, true, isFromQR);
			}

		} finally {
			if (bundle != null) {
				String[] alias = bundle.getServicesAlias();
				if (alias != null) {
					for (String a : alias) {
						mApplication.getGlobalDataManager()
								.removeInstallingBundleSet(a);
					}
				}
			}
		}
		return result;
	}

	@Override
	public boolean installBundleForJS(String saveFile, IBinder myProxy,
			ParcelableContext mContext) {
		return installBundle(saveFile);
	}

	@Override
	public String[] listBundles() {
		return mBundleDataManager.listBundles();
	}

	@Override
	public String[] listBundlesForJS(IBinder myProxy, ParcelableContext mContext) {
		return listBundles();
	}

	@Override
	public boolean pauseOrCancelDownload(String bundleName, boolean isCancel) {
		return mBundleHelper.pauseOrCancelDownload(bundleName, isCancel);
	}

	@Override
	public boolean pauseOrCancelDownloadForJS(String bundleName, boolean isCancel,
			IBinder myProxy, ParcelableContext mContext) {
		return pauseOrCancelDownload(bundleName, isCancel);
	}

	@Override
	public void removeAllSSOCookie() {
		try {
			connectCookieService();
			mICookieService.removeAllSSOCookie();
		} catch (Exception e) {
			LogTools.getInstance().e("ConfigBundle",
					"removeAllSSOCookie have an exception:", e);
		}
	}

	/**
	 * With isRemoveAll, every registration is cleared, whatever the names given. Otherwise the
	 * pair is removed only when its key exists in both maps.
	 */
	@Override
	public void removeDownloadProgressListener(String bundleName,
			String bundleAlias, boolean isRemoveAll) {
		String key = bundleName + "_" + bundleAlias;
		if (isRemoveAll) {
			bundleAliasList.clear();
			mDownLoadListenerMap.clear();
		} else {
			if (bundleAliasList.containsKey(key)
					&& mDownLoadListenerMap.containsKey(key)) {
				bundleAliasList.remove(key);
				mDownLoadListenerMap.remove(key);
			}
		}
	}

	@Override
	public void removeDownloadProgressListenerForJS(String bundleName,
			String bundleAlias, boolean isRemoveAll, IBinder myProxy,
			ParcelableContext mContext) {
		removeDownloadProgressListener(bundleName, bundleAlias, isRemoveAll);
	}

	/**
	 * Failures are logged only, and the caller gets no indication of them.
	 */
	@Override
	public void saveSSOCookie(String name, String[] value) {
		try {
			connectCookieService();
			mICookieService.saveSSOCookie(name, value);
		} catch (Exception e) {
			LogTools.getInstance().e("ConfigBundle",
					"saveSSOCookie have an exception:", e);
		}
	}

	/**
	 * Returns false for an unknown bundle, otherwise the bundle's own stop result.
	 */
	@Override
	public boolean stopBundle(String packageName) {
		boolean result = false;
		BaseBundle bundle = mBundleDataManager
				.getBundleByPackageName(packageName);
		if (bundle == null) {
			mApplication
					.getLogTool()
					.w(TAG,
							"can't find package name with " + packageName
									+ " in runtime when stopBundle!");
		} else {
			result = bundle.stopBundle();
		}
		return result;
	}

	@Override
	public boolean stopBundleForJS(String packageName, IBinder myProxy,
			ParcelableContext mContext) {
		return stopBundle(packageName);
	}

	/**
	 * An external bundle is removed through BundleHelper, and the caller blocks in 100 ms steps
	 * until the callback sets the result to whether a non-null result came back. An internal
	 * bundle uninstalls itself synchronously. An unknown bundle gives false.
	 */
	@Override
	public boolean uninstallBundle(String packageName) {
		boolean result = false;
		BaseBundle bundle = mBundleDataManager
				.getBundleByPackageName(packageName);
		if (bundle == null) {
			mApplication
					.getLogTool()
					.w(TAG,
							"can't find package name with " + packageName
									+ " in runtime when uninstallBundle!");
		} else {
			if (bundle.getBundleType() == BundleType.EXTERNAL.getIndex()) {
				mExternalBundleUnInstallCompleted = false;
				mBundleHelper.handleUnInstallExternalBundle(packageName,
						new IBusRouterCallback.Stub() {

					@Override
					public void onFindServiceResult(String result, int action)
							throws RemoteException {
						mExternalBundleUnInstallResult = result != null;
						mExternalBundleUnInstallCompleted = true;
					}
				});
				while (!mExternalBundleUnInstallCompleted) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						LogTools.getInstance().e(TAG,
								"uninstallBundle have an exception:", e);
					}
				}
				result = mExternalBundleUnInstallResult;
			} else {
				result = bundle.uninstallBundle();
			}

		}
		return result;
	}

	@Override
	public boolean uninstallBundleForJS(String packageName, IBinder myProxy,
			ParcelableContext mContext) {
		return uninstallBundle(packageName);
	}

	/**
	 * Blocks until the upgrade finishes; see upgradeBundleWithLogin.
	 */
	@Override
	public boolean upgradeBundle(String bundleName) {
		return upgradeBundleWithLogin(bundleName, false);
	}

	@Override
	public boolean upgradeBundleByLogin(String bundleName) {
		return upgradeBundleWithLogin(bundleName, true);
	}

	@Override
	public boolean upgradeBundleByLoginForJS(String bundleName, IBinder myProxy,
			ParcelableContext mContext) {
		return upgradeBundleWithLogin(bundleName, true);
	}

	@Override
	public boolean upgradeBundleForJS(String bundleName, IBinder myProxy,
			ParcelableContext mContext) {
		return upgradeBundleWithLogin(bundleName, false);
	}
}
