/*
 * Resolves a service alias to an action URL and reports it to an IBusRouterCallback. findService
 * first tries a bundle shipped in the app's assets, copying and caching it before looking up the
 * URL. Only when that gives no URL does it take the server path, which may stop early, ask the
 * user through a dialog on the main thread when not on Wi-Fi, or download and install the bundle.
 * The outcomes handled in this class end in callOnFindServiceResult, which turns a null URL into
 * an error code.
 */
package com.huawei.hae.mcloud.rt.helper;

import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.async.InitRuntimeAsyncTask;
import com.huawei.hae.mcloud.rt.data.BaseBundle;
import com.huawei.hae.mcloud.rt.mbus.access.CallbackResults;
import com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessCallback;
import com.huawei.hae.mcloud.rt.mbus.mbusrouter.service.IBusRouterCallback;
import com.huawei.hae.mcloud.rt.service.MCloudRunTimeBundleServiceImpl;
import com.huawei.hae.mcloud.rt.utils.MCloudRunTimeFeature;
import com.huawei.hae.mcloud.rt.utils.NetworkUtils;
import com.huawei.hae.mcloud.rt.utils.Utils;

import java.io.File;

/**
 * bundle 服务查找辅助类
 */
public class BundleServiceFindHelper {

    private static final String TAG = "runtime";


    /**
     * The result code is 0 when a URL is given; a null URL gives -101 when isForceInstall is true
     * and -100 when it is false. Every failing call in this class passes true, so failures from
     * here report -101. A null callback skips the report, and a RemoteException from the callback
     * is only logged.
     */
    public static void callOnFindServiceResult(MCloudRunTime application,
                                               String servicesAlias, String actionURL, boolean isForceInstall,
                                               IBusRouterCallback callback) {
        try {
            int result = 0;
            if(actionURL == null) {
                application.getLogTool().w(TAG, "can't find bundle:" + servicesAlias + " in runtime!");
                result = isForceInstall ? -101 : -100;
            }
            if(callback != null) {
                callback.onFindServiceResult(actionURL, result);
            }
        } catch (RemoteException e) {
            application.getLogTool().e(TAG, "call onFindServiceResult failed with RemoteException", e);
        }
    }

    public static void findService(MCloudRunTime application, String servicesAlias,
                                   boolean isForceInstall, IBusRouterCallback callback) {

        application.getLogTool().w(TAG, "findService with: " + servicesAlias + " started");

        // The server is contacted only when the asset path has not already reported a URL.
        if(!findServiceFromAssert(application,servicesAlias,isForceInstall,callback)) {

            findServiceFromServer(application, servicesAlias, isForceInstall, callback);

        }
    }

    /**
     * Returns true only after reporting a non-empty URL to the callback. On false nothing has been
     * reported yet, and the caller must report. The asset copy and cache creation run before the
     * bundle is looked up by alias.
     */
    private static boolean findServiceFromAssert(MCloudRunTime application,
                                                 String servicesAlias, boolean isForceInstall,
                                                 IBusRouterCallback callback) {

        String bundleName = Utils.getPredefinedBundleName(application.getAndroidContext(), servicesAlias);
        if(bundleName != null) {
            InitRuntimeAsyncTask.copyAssetBundle(application, bundleName);
            InitRuntimeAsyncTask.createBundleCache(application, MCloudRunTimeFeature.getBundleFolder(application.getAndroidContext()) + File.separator + bundleName);
            BaseBundle baseBundle = application.getBundleDataManager().getBundleByBundleAlias(servicesAlias);
            if(baseBundle != null) {
                String actionURL = baseBundle.buildActionURL(servicesAlias);
                if(actionURL != null && actionURL.length() > 0) {
                    callOnFindServiceResult(application, servicesAlias, actionURL, isForceInstall, callback);
                    return true;
                }
            }
        }
        application.getLogTool().w(TAG, "can't findService in predefined bundle with: " + servicesAlias);
        return false;
    }


    /**
     * Reports failure at once when auto download is off, when the alias is one of the four
     * built-in names listed, when isForceInstall is false, or when no network is available. Off
     * Wi-Fi with the warning dialog enabled, the dialog helper takes over the callback; otherwise
     * the download starts right away.
     */
    private static void findServiceFromServer(final MCloudRunTime application,
                                              final String servicesAlias, final boolean isForceInstall,
                                              final IBusRouterCallback callback) {

        //如果自动检查版本关闭、不强制安装，或者 servicesAlias 为内置 bundle 的时候，不进行 bundle 的下载和安装
        if (!application.getGlobalDataManager().isAutoDownloadAndCheckVersion() ||
            "ThreadPoolBundle".equals(servicesAlias) || "DownloadBundle".equals(servicesAlias) ||
            "ConfigBundle".equals(servicesAlias) || "NetworkBundle".equals(servicesAlias) || !isForceInstall) {
            callOnFindServiceResult(application, servicesAlias, null, true, callback);
        } else if(!NetworkUtils.isNetworkAvailable(application.getAndroidContext()) || "DownloadBundle".equals(servicesAlias)) {
            callOnFindServiceResult(application, servicesAlias, null, true, callback);
        } else {
            if(!NetworkUtils.isWifi(application.getAndroidContext()) && BundleDialogHelper.isShowDownloadBundleWithoutWifiDialog()) {
                // Posted to the main handler because the dialog must be shown on the main thread,
                // while this method may run on another thread.
                application.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        application.getBundleDialogHelper().showDownloadBundleWarningDialog(servicesAlias, isForceInstall, callback);
                    }
                });
            } else {
                processActionURLFromWebServer(application, servicesAlias, callback);
            }
        }
    }

    /**
     * 从云端下载 bundle 安装包的功能
     * @param application MCloudRunTime 实例
     * @param servicesAlias 对应的service alias
     * @param callback 下载安装结果的回调
     */
    public static void processActionURLFromWebServer(final MCloudRunTime application,final String servicesAlias, final IBusRouterCallback callback) {
        // Delegates with needLogin false.
        processActionURLFromWebServer(application, servicesAlias, callback, false);
    }

    /**
     * 从云端下载 bundle，可指定是否需要登录
     * @param callback null：不回调，否则将回调
     * @param needLogin true：需要登录， false：不需要登录
     */
    public static void processActionURLFromWebServer(final MCloudRunTime application,final String servicesAlias, final IBusRouterCallback callback, boolean needLogin) {

        if(TextUtils.isEmpty(servicesAlias)) {
            application.getLogTool().w(TAG, "download bundle failed, serviceAlias is empty!");
            callOnFindServiceResult(application, servicesAlias, null, true, callback);
            return;
        }
        final MCloudRunTimeBundleServiceImpl service = new MCloudRunTimeBundleServiceImpl(application);
        //显示下载通知
        BundleNotificationHelper.showDownloadBundleNotification(application, servicesAlias, true, 0, 0);

        IMBusAccessCallback.Stub accessCallback = new IMBusAccessCallback.Stub() {
            @Override
            public void onResult(CallbackResults result) throws RemoteException {
                // The results are positional: 0 is bytes downloaded, 1 is total bytes, 2 is the
                // path of the downloaded file and 3 is the result code. A -1 in either size marks
                // the final report rather than progress.
                Object[] results = result.getResults();
                long totalSize = (Long) results[1];
                long downloadSize = (Long) results[0];
                String bundlePath = (String) results[2];
                int resultCode = (Integer) results[3];

                if(totalSize != -1 && downloadSize != -1) {
                    BundleNotificationHelper.showDownloadBundleNotification(application, servicesAlias, true, totalSize, downloadSize);
                } else {
                    // The progress notification is cancelled before installing, whether or not the
                    // download succeeded.
                    BundleNotificationHelper.showDownloadBundleNotification(application, servicesAlias, false, 0, 0);
                    if(resultCode == 0) {
                        // If the install fails, or the bundle cannot be found after install,
                        // actionURL stays null and the callback receives -101.
                        boolean installResult = service.installBundle(bundlePath);
                        String actionURL = null;
                        if(installResult) {
                            BaseBundle baseBundle = application.getBundleDataManager().getBundleByBundleAlias(servicesAlias);
                            if(baseBundle != null) {
                                actionURL = baseBundle.buildActionURL(servicesAlias);
                            }
                        }
                        callOnFindServiceResult(application, servicesAlias, actionURL, true, callback);
                    } else {
                        application.getLogTool().w(TAG, "download bundle:" + servicesAlias + " failed!");
                        callOnFindServiceResult(application, servicesAlias, null, true, callback);
                    }
                }
            }
        };

        // Both download variants report through the same access callback.
        if (needLogin) {
            service.downloadBundleByLogin(servicesAlias, accessCallback);
        } else {
            service.downloadBundle(servicesAlias, accessCallback);
        }
    }

}
