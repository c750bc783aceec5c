/*
 * Drives the runtime's bundle lifecycle: downloading bundle packages, waiting for install or
 * uninstall results, reading package metadata and scheduling upgrade prompts. A download starts at
 * the public downloadBundle, which waits while the alias is installing and resolves a URL. The
 * private overload then wraps the caller's callback in a stub that turns two result shapes into
 * progress reports or a finish via handleDownloadResult. Install and uninstall register a one-shot
 * observer on the bundle data manager, then start a dummy activity; the observer's result goes to
 * the router callback. Parsed package info is cached per file path and shared by every caller of
 * getPackageInfo.
 */
package com.huawei.hae.mcloud.rt.helper;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.activity.DialogActivity;
import com.huawei.hae.mcloud.rt.activity.MCloudRunTimeDimmyActivity;
import com.huawei.hae.mcloud.rt.bundle.midl.DownloadBundle;
import com.huawei.hae.mcloud.rt.data.BaseBundle;
import com.huawei.hae.mcloud.rt.data.BundleType;
import com.huawei.hae.mcloud.rt.data.ExternalBundle;
import com.huawei.hae.mcloud.rt.data.InternalBundle;
import com.huawei.hae.mcloud.rt.data.JSBundle;
import com.huawei.hae.mcloud.rt.data.LibBundle;
import com.huawei.hae.mcloud.rt.manager.GlobalDataManager;
import com.huawei.hae.mcloud.rt.mbus.access.CallbackResults;
import com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessCallback;
import com.huawei.hae.mcloud.rt.mbus.mbusrouter.service.IBusRouterCallback;
import com.huawei.hae.mcloud.rt.utils.FileUtils;
import com.huawei.hae.mcloud.rt.utils.MCloudRunTimeFeature;
import com.huawei.hae.mcloud.rt.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BundleHelper {
    private static final String TAG = "runtime";

    /**
     * Taken from the application's context in the constructor; used to read archives whose
     * extension is neither jar nor zip.
     */
    private final PackageManager mPackageManager;

    private final MCloudRunTime mApplication;

    private LogTools mLogTool;

    /**
     * Keyed by the exact file path string. Null values can be stored when parsing fails, and
     * getPackageInfo treats a cached null as a miss.
     */
    private Map<String, PackageInfo> mPackageMap = Collections.synchronizedMap(new HashMap<String, PackageInfo>());

    /**
     * Set by the install and uninstall handlers before the dummy activity starts, so each new
     * request replaces the callback of the previous one.
     */
    public IBusRouterCallback mIBusRouterCallback;

    /**
     * Bound to the main looper so the upgrade dialog is shown on the UI thread; what 101 is the
     * only message it acts on.
     */
    private Handler mBundleActionHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 升级
                case 101:
                    mApplication.getBundleDialogHelper().showUpgradeBundleDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The application must already provide its log tool and Android context, because both are read
     * here and kept for the helper's lifetime.
     */
    public BundleHelper(MCloudRunTime application) {
        this.mApplication = application;
        this.mLogTool = mApplication.getLogTool();
        this.mPackageManager = mApplication.getAndroidContext().getPackageManager();
    }

    /**
     * Packs the values in the order current size, total size, path, code, which is the index order
     * that the upgrade callbacks read back. Sizes of -1 mean a final result; code 0 means success
     * and 1 failure. A null callback is ignored, and a RemoteException is logged, not rethrown.
     */
    private void callDownloadResult(long fileCurrentSize, long totalFileSize, String localPath, int returnCode,
            IMBusAccessCallback imBusAccessCallback) {
        if (imBusAccessCallback != null) {
            // call callback
            CallbackResults results =
                    new CallbackResults(Long.valueOf(fileCurrentSize), Long.valueOf(totalFileSize), localPath,
                            Integer.valueOf(returnCode));
            try {
                imBusAccessCallback.onResult(results);
            } catch (RemoteException e) {
                mLogTool.e(TAG, "download have an RemoteException: ", e);
            }
        }

    }

    /**
     * Call on install external bundles result;Just for ADD and Replace bundle
     * 
     * @param aliasName
     *            service alias name
     * @param iBusRouterCallback
     */
    private void callOnInstallExternalResult(String[] aliasName, IBusRouterCallback iBusRouterCallback) {
        // Both stay null unless set in the loop; the finally block reports them even when a lookup
        // throws.
        String bundleUrl = null;
        String newBundleAlias = null;

        try {
            // Stops at the first alias whose bundle exists but yields a null action URL and
            // reports that alias. Example: for {a, b}, if a gives "x" and b gives null, the result
            // is url null and alias "b". If every URL is non-null, the last URL is reported with a
            // null alias. Aliases with no bundle are skipped without clearing bundleUrl.
            for (int i = 0; i < aliasName.length; i++) {
                BaseBundle baseBundle = mApplication.getBundleDataManager().getBundleByBundleAlias(aliasName[i]);
                if (baseBundle != null) {
                    bundleUrl = baseBundle.buildActionURL(aliasName[i]);
                    if (bundleUrl == null) {
                        // bundle alias doesn't find
                        newBundleAlias = aliasName[i];
                        break;
                    }
                }
            }

        } catch (Exception e) {
            mLogTool.e(TAG, "handleInstallResult have Exception: ", e);
        } finally {
            BundleServiceFindHelper.callOnFindServiceResult(mApplication, newBundleAlias, bundleUrl, true,
                    iBusRouterCallback);
        }

    }

    /**
     * call on uninstall external bundles result
     * 
     * @param baseBundle
     *            invalid external bundle
     * @param iBusRouterCallback
     */
    private void callOnUninstallExternalBundleResult(BaseBundle baseBundle, IBusRouterCallback iBusRouterCallback) {
        // Defaults to true so a null bundle leaves bundleUrl null; only a bundle whose package is
        // no longer known switches the URL to "".
        boolean isExist = true;
        String newBundleAlias = null;
        String bundleUrl = null;
        if (baseBundle != null) {
            isExist = mApplication.getBundleDataManager().containsBundle(baseBundle.getPackageName());
        }

        if (!isExist) {
            bundleUrl = "";
        }

        // The alias argument is always null on this path.
        BundleServiceFindHelper.callOnFindServiceResult(mApplication, newBundleAlias, bundleUrl, true,
                iBusRouterCallback);
    }

    /**
     * invoke MCloudSDK download bundles
     * 
     * @param key
     *            alias
     * @param url
     *            download url
     * @param folder
     *            bundle save folder
     * @param imBusAccessCallback
     *            IMBusAccessCallback download callback
     * @return {String} returnCode
     */
    private String downloadBundle(final String key, String url, String folder,
            final IMBusAccessCallback imBusAccessCallback, boolean free) {
        // Stays "" when getting the proxy or starting the download throws; the caller then
        // receives failure code 1 through its callback.
        String returnCode = "";

        try {
            // Adapts every result from the download service into this class's callback convention
            // before it reaches the caller's callback.
            IMBusAccessCallback.Stub callback = new IMBusAccessCallback.Stub() {

                @Override
                public void onResult(CallbackResults results) throws RemoteException {
                    // The -1 defaults mark sizes as unknown, which the checks below read as a
                    // final result.
                    long fileCurrentSize = -1;
                    long fileSize = -1;
                    String localPath = null;
                    String resultCode = "";
                    boolean isJsonResult = false;

                    Object[] result = results.getResults();
                    // if result array length is 0, not right
                    if (result == null || result.length == 0) {
                        callDownloadResult(-1, -1, null, 1, imBusAccessCallback);
                        return;
                    }

                    try {
                        // Two shapes are accepted: a map with a "result" sub-map and a string
                        // "code", or a positional array of Integer code, Long current size, Long
                        // total size and String path.
                        if (result[0] instanceof Map) {
                            Map<String, Object> jsonResult = (Map<String, Object>) result[0];
                            if (jsonResult.containsKey("result")) {
                                Map<String, Object> mcloudResult = (Map<String, Object>) jsonResult.get("result");
                                if (mcloudResult.containsKey("currentFileSize")) {
                                    fileCurrentSize = (Long) mcloudResult.get("currentFileSize");
                                }
                                if (mcloudResult.containsKey("fileSize")) {
                                    fileSize = (Long) mcloudResult.get("fileSize");
                                }
                                if (mcloudResult.containsKey("savePath")) {
                                    localPath = (String) mcloudResult.get("savePath");
                                }
                            }
                            if (jsonResult.containsKey("code")) {
                                resultCode = (String) jsonResult.get("code");
                            } else {
                                // A missing code becomes "MDD05", which none of the branches below
                                // handles by name, so it ends as a failure.
                                resultCode = "MDD05";
                            }
                            isJsonResult = true;
                        } else {
                            isJsonResult = false;
                            int code = (Integer) result[0];
                            fileCurrentSize = (Long) result[1];
                            fileSize = (Long) result[2];
                            localPath = (String) result[3];
                            resultCode = String.valueOf(code);
                        }

                        if (isJsonResult) {
                            // "MDD00" is passed on as progress without a path, "MDD01" completes
                            // the download with savePath, and anything else is reported as
                            // failure. The return keeps map results out of the positional handling
                            // below.
                            if ("MDD00".equals(resultCode)) {
                                callDownloadResult(fileCurrentSize, fileSize, null, 0, imBusAccessCallback);
                            } else if ("MDD01".equals(resultCode)) {
                                handleDownloadResult(key, localPath, imBusAccessCallback);
                            } else {
                                mLogTool.e(TAG, "download fail: " + key);
                                callDownloadResult(-1, -1, null, 1, imBusAccessCallback);
                            }
                            return;
                        }
                        // if download schedule is unknown, check returnCode
                        if (fileCurrentSize == -1 || fileSize == -1) {
                            int returnCode = Integer.valueOf(resultCode);
                            // success
                            if (returnCode == 0) {
                                handleDownloadResult(key, localPath, imBusAccessCallback);
                                return;
                            }
                            // failed
                            mLogTool.e(TAG, "download fail: " + key);
                        }

                        // Known sizes are passed on as progress with the raw code. Example: code 0
                        // with sizes 50 and 100 is reported as (50, 100, null, 0), not as a
                        // finish.
                        callDownloadResult(fileCurrentSize, fileSize, null, Integer.valueOf(resultCode),
                                imBusAccessCallback);
                    } catch (Exception e) {
                        mLogTool.e(TAG, "download have an exception: ", e);
                        callDownloadResult(-1, -1, null, 1, imBusAccessCallback);
                    }

                }

            };
            // The string returned by the download service becomes this method's result; results
            // arrive later through the stub above.
            DownloadBundle instance = DownloadBundle.Proxy.asInterface();
            returnCode = instance.multiDownloadFile(mApplication.getAndroidContext(), url, free, folder, 1, 0, null,
                    null,
                    callback);
        } catch (Exception e) {
            mLogTool.e(TAG, "download have an exception: ", e);
            callDownloadResult(-1, -1, null, 1, imBusAccessCallback);
        }

        return returnCode;
    }

    /**
     * Asks the version check about this one alias with version "-1", and returns its first URL
     * only when it is non-empty. Otherwise it returns null, which the caller treats as a download
     * failure.
     */
    private String getBundleDownloadUrl(GlobalDataManager globalDataManager, String alias, boolean free) {
        String url = null;
        String[] downloadUrl =
                BundleVersionCheckHelper.checkBundleVersion(getApplication(), new String[] { alias },
                        new String[] { "-1" }, free, true);
        if (downloadUrl != null && downloadUrl.length != 0 && !TextUtils.isEmpty(downloadUrl[0])) {
            url = downloadUrl[0];
        }
        return url;
    }

    /**
     * Get MMLProjectData from JSBundle PathFile
     * 
     * @param JSBundleFilePath
     *            local JSBundle file path
     */
    public static JSBundle.MMLProjectData getMMLProjectData(String JSBundleFilePath) {

        // Extracts the .pjt entries into a sibling "pjt_temp" folder, finds a .pjt file there and
        // parses it. The finally block closes the stream and deletes the folder even after a
        // successful return. Any exception gives null.
        String tempFolder = null;
        InputStream stream = null;
        try {
            // Example: "/data/b/app.zip" extracts into "/data/b/pjt_temp".
            tempFolder = new File(JSBundleFilePath).getParent() + File.separator + "pjt_temp";
            // 解压 .pjt file
            FileUtils.extractZipFileWithExtension(JSBundleFilePath, ".pjt", tempFolder);
            File zipFileString = getMMLProjectFile(new File(tempFolder));
            stream = new FileInputStream(zipFileString);
            return parseStream(stream);
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "getMMLProjectData have an exception:", e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    LogTools.getInstance().e(TAG, "getMMLProjectData have an exception:", e);
                }
            }
            if (tempFolder != null) {
                FileUtils.deleteFolder(tempFolder);
            }
        }
        return null;
    }

    /**
     * Returns the first direct child ending in ".pjt". If there is none, it recurses only into the
     * first listed entry. listFiles returns null for a non-directory, which ends the search with
     * null.
     */
    public static File getMMLProjectFile(File file) {
        File files[] = file.listFiles();
        if (files == null) {
            return null;
        }

        for (File eachFile : files) {
            if (eachFile.isFile() && eachFile.getName().endsWith(".pjt")) {
                return eachFile;
            }
        }
        if (files.length > 0) {
            return getMMLProjectFile(files[0]);
        }
        return null;
    }

    /**
     * 
     * handleDownloadResult: rename the downloaded file if needed, remember its path and report it
     * 
     * @param packageName
     *            key under which the downloaded path is stored
     * @param filePath
     *            downloaded file path
     * @param imBusAccessCallback
     */
    @SuppressLint("NewApi")
    private void handleDownloadResult(final String packageName, String filePath,
            IMBusAccessCallback imBusAccessCallback) {
        // Updated only after a rename succeeds, so the stored path always names the file as it
        // exists on disk.
        String realPath = filePath;
        try {
            String directory = null;
            // Assumes "/" separators. A path without "/" or a name without "." makes substring
            // throw, which is caught, and the original path is stored unchanged.
            int dirIndex = filePath.lastIndexOf("/");
            // files directory
            directory = filePath.substring(0, dirIndex);
            int nameIndex = filePath.length();
            // file name
            String realName = filePath.substring(dirIndex + 1, nameIndex);
            // Example: "/d/mcloud_x.tmp" gives directory "/d" and realName "mcloud_x".
            realName = realName.substring(0, realName.lastIndexOf("."));
            // rename bundle suffix
            boolean mcloudGW = realName.startsWith("mcloud_");
            // A "mcloud_" file that cannot be read as it is gets renamed to .jar, so that
            // getPackageInfo next reads it through the jar manifest path.
            if (mcloudGW && getPackageInfo(filePath) == null) {
                File path = new File(filePath);
                File newPath = new File(directory + File.separator + realName + ".jar");
                if (path.renameTo(newPath)) {
                    realPath = directory + File.separator + realName + ".jar";
                }
            }

            PackageInfo packageInfo = null;
            File oldFile = null;
            File newFile = null;

            // Reads the possibly renamed file. A package without a bundle type in its metadata is
            // renamed after its package name: "/d/x.tmp" with package "p.q" becomes "/d/p.q.apk".
            packageInfo = getPackageInfo(realPath);
            if (packageInfo != null) {
                int bundleType = getBundleTypeFromMetaData(packageInfo);
                if (bundleType < 0) {
                    oldFile = new File(realPath);
                    newFile = new File(directory + File.separator + packageInfo.packageName + ".apk");
                    if (oldFile.renameTo(newFile)) {
                        realPath = directory + File.separator + packageInfo.packageName + ".apk";
                    }
                }
            }
        } catch (Exception e) {
            mLogTool.e(TAG, "handleDownloadResult have Exception: ", e);
        }
        // Runs even after an exception above. The path is stored under the key passed in, which is
        // the alias from the download stub, and success is reported with sizes -1. commit writes
        // synchronously before the callback fires.
        SharedPreferences sp =
                mApplication.getAndroidContext().getSharedPreferences("mcloud_downloaded_bundle_share_preferences",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(packageName, realPath);
        editor.commit();
        callDownloadResult(-1, -1, realPath, 0, imBusAccessCallback);
    }

    /**
     * 
     * get bundle type from file path
     * 
     * @param packageInfo
     * @return bundle type
     */
    @SuppressLint("NewApi")
    public int getBundleTypeFromMetaData(PackageInfo packageInfo) {
        // Starts at -1. An Integer meta value is used directly. A string is parsed as a number
        // and, failing that, looked up by name in BundleType, so "2" gives 2 while a name gives
        // that type's index. Missing metadata throws a NullPointerException, which is logged and
        // yields -1.
        int bundleType = -1;
        try {
            Object object = packageInfo.applicationInfo.metaData.get("com.huawei.hae.mcloud.BUNDLE_TYPE");
            if (object != null) {
                if (object instanceof Integer) {
                    bundleType = packageInfo.applicationInfo.metaData.getInt("com.huawei.hae.mcloud.BUNDLE_TYPE", -1);
                } else {
                    String metaType =
                            packageInfo.applicationInfo.metaData.getString("com.huawei.hae.mcloud.BUNDLE_TYPE", "");
                    if (!TextUtils.isEmpty(metaType)) {
                        try {
                            bundleType = Integer.valueOf(metaType);
                        } catch (Exception e1) {
                            bundleType = BundleType.getIndexByName(metaType);
                        }
                    }
                }
            }
        } catch (Exception e) {
            mLogTool.w(TAG, "getBundleTypeFromMetaData have an exception: " + e);
        }
        return bundleType;
    }

    public PackageInfo getPackageInfo(String file) {
        // Bypasses the cache but still refreshes it with the newly parsed result.
        return getPackageInfo(file, false);
    }

    /**
     * Synchronized, so parallel callers of one helper run one at a time, including the use of each
     * jar's temp folder. With useCache true, a cached non-null entry is returned without parsing
     * again.
     */
    public synchronized PackageInfo getPackageInfo(String file, boolean useCache) {
        if (file == null) {
            return null;
        }

        PackageInfo packageInfo = mPackageMap.get(file);
        if (packageInfo == null || !useCache) {
            String type = null;
            // The extension is taken after the last dot only when pos > 0, so a name that starts
            // with its only dot has no type and goes to the PackageManager branch.
            int pos = file.lastIndexOf(".");
            if (pos > 0) {
                type = file.substring(pos + 1);
            }
            if ("jar".equals(type)) {
                // Example: "/d/a.jar" unpacks its manifest into "/d/a.jar_jarTemp", which is
                // deleted after parsing whether or not parsing succeeds.
                String parentDirectory = file + "_jarTemp";
                String jarMetaFile = FileUtils.unzipFile(file, "AndroidManifest.xml", parentDirectory);
                try {

                    packageInfo = APKParserHelper.parseAndroidManifestXML(jarMetaFile);
                } catch (Exception e) {
                    mApplication.getLogTool().e(TAG, "parseAndroidManifestXML have an exception:", e);
                } finally {
                    FileUtils.deleteFolder(parentDirectory);
                }
                mPackageMap.put(file, packageInfo);
            } else if ("zip".equals(type)) {
                // Zip archives always give null and are never cached.
                packageInfo = null;
            } else {
                // GET_META_DATA is required, because getBundleTypeFromMetaData reads
                // applicationInfo.metaData from this result.
                packageInfo = mPackageManager.getPackageArchiveInfo(file, PackageManager.GET_META_DATA);
                mPackageMap.put(file, packageInfo);
            }

        }
        return packageInfo;
    }

    /**
     * @return the packageManager
     */
    public PackageManager getPackageManager() {
        return mPackageManager;
    }

    /**
     * handle install external bundle result
     * 
     * @param aliaName
     *            service alias
     * @param iBusRouterCallback
     * @param path
     *            bundle install path
     */
    public void handleInstallExternalBundle(final String[] aliaName, final IBusRouterCallback iBusRouterCallback,
            String path) {
        // The observer removes itself after its first notification, so each request handles one
        // data-manager change and then stops listening.
        mApplication.getBundleDataManager().addObserver(new Observer() {
            public void update(Observable observale, Object data) {
                handleInstallExternalBundleResult(data, aliaName, iBusRouterCallback);

                // remove observer
                mApplication.getBundleDataManager().removeObserver(this);
            }
        });

        // The path travels to the dummy activity as the "bundle_path" extra. NEW_TASK is needed
        // because startActivity is called on a context that is not an Activity.
        Intent intent = new Intent(mApplication.getAndroidContext(), MCloudRunTimeDimmyActivity.class);
        intent.putExtra("bundle_path", path);
        this.mIBusRouterCallback = iBusRouterCallback;
        // dummy activity
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mApplication.getAndroidContext().startActivity(intent);
    }

    /**
     * handle uninstall external bundle result
     * 
     * @param packageName
     *            bundle packageName
     * @param iBusRouterCallback
     *            find service callback
     */
    public void handleUnInstallExternalBundle(final String packageName, final IBusRouterCallback iBusRouterCallback) {
        mApplication.getBundleDataManager().addObserver(new Observer() {
            public void update(Observable observale, Object data) {
                handleUnInstallExternalBundleResult(data, iBusRouterCallback);
                // remove observer
                mApplication.getBundleDataManager().removeObserver(this);
            }
        });

        // Same handshake as install, but the activity receives the package name as the
        // "packageName" extra.
        Intent intent = new Intent(mApplication.getAndroidContext(), MCloudRunTimeDimmyActivity.class);
        intent.putExtra("packageName", packageName);
        this.mIBusRouterCallback = iBusRouterCallback;
        // dummy activity
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mApplication.getAndroidContext().startActivity(intent);

    }

    private void handleInstallExternalBundleResult(Object data, final String[] aliaName,
            IBusRouterCallback iBusRouterCallback) {
        // from service, we need to return to ExternalBundleMidlService
        Object[] array = (Object[]) data;
        // Expects two elements: a BUNDLE_ACTION and its payload. Data of any other length produces
        // no callback at all.
        if (array.length == 2) {
            BundleHelper.BUNDLE_ACTION action = (BundleHelper.BUNDLE_ACTION) array[0];

            switch (action) {
            // install success
                case ADD:
                case REPLACE:
                    // ADD and REPLACE report the aliases; any other action reports null alias and
                    // null URL.
                    callOnInstallExternalResult(aliaName, iBusRouterCallback);
                    break;
                default:
                    BundleServiceFindHelper.callOnFindServiceResult(mApplication, null, null, true, iBusRouterCallback);
                    break;
            }

        }
    }

    /**
     * Parse the stream to the MMLProjectData
     * 
     * @param is
     * @return {JSBundle.MMLProjectData}
     * @throws Exception
     */
    public static JSBundle.MMLProjectData parseStream(InputStream is) throws Exception {
        // Switches off external general and parameter entities when the parser supports it. A
        // parser that rejects these features is still used as it is.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // parser does not support these features
        }
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document document = db.parse(is);
        Element element = document.getDocumentElement();
        JSBundle.MMLProjectData data = new JSBundle.MMLProjectData();
        // Only attributes of the root element are read; getAttribute returns "" for an absent
        // attribute, and lockApp is true only for "true" in any case.
        data.name = element.getAttribute("name");
        data.id = element.getAttribute("id");
        data.icon = element.getAttribute("icon");
        data.startPage = element.getAttribute("startPage");
        data.versionName = element.getAttribute("versionName");
        data.versionCode = element.getAttribute("versionCode");
        data.lockApp = Boolean.parseBoolean(element.getAttribute("lockApp"));
        return data;
    }

    /**
     * uninstall external bundle result
     * 
     * @param data
     * @param iBusRouterCallback
     *            find service callback
     */
    private void handleUnInstallExternalBundleResult(Object data, IBusRouterCallback iBusRouterCallback) {
        // from service, we need to return to ExternalBundleMidlService
        Object[] array = (Object[]) data;
        if (array.length == 2) {
            BundleHelper.BUNDLE_ACTION action = (BundleHelper.BUNDLE_ACTION) array[0];

            switch (action) {
            // uninstall success
                case DELETE:
                    // For DELETE, the payload is the removed bundle, which is checked against the
                    // data manager before reporting.
                    callOnUninstallExternalBundleResult((BaseBundle) array[1], iBusRouterCallback);
                    break;
                default:
                    BundleServiceFindHelper.callOnFindServiceResult(mApplication, null, null, true, iBusRouterCallback);
                    break;
            }
        }
    }

    /**
     * build bundle from bundle type
     * 
     * @param type
     *            bundle type。Now,there are four different types
     * @return baseBundle
     */
    public BaseBundle buildBundleFromType(int type) {
        // Maps a type index to its bundle class. Any other index, such as the -1 from
        // getBundleTypeFromMetaData, gives null.
        BaseBundle baseBundle = null;

        if (BundleType.EXTERNAL.getIndex() == type) {
            baseBundle = new ExternalBundle(mApplication);
        } else if (BundleType.INTERNAL.getIndex() == type) {
            baseBundle = new InternalBundle(mApplication);
        } else if (BundleType.LIB.getIndex() == type) {
            baseBundle = new LibBundle(mApplication);
        } else if (BundleType.JSBUNDLE.getIndex() == type) {
            baseBundle = new JSBundle(mApplication);
        }

        return baseBundle;
    }

    /**
     * Actions arrive as the first element of the data array sent to the observers above.
     */
    public enum BUNDLE_ACTION {
        ADD, DELETE, REPLACE, EXIT
    }

    /**
     * bundleSDKService download According to alias
     * 
     * @param serviceAlias
     * @param imBusAccessCallback
     * @return "" download failed or successed.
     */
    public String downloadBundle(final String serviceAlias, IMBusAccessCallback imBusAccessCallback) {
        // Uses the non-free path.
        return downloadBundle(serviceAlias, false, imBusAccessCallback);
    }

    /**
     * bundleSDKService download According to alias
     * 
     * @param serviceAlias
     * @param free
     * @param imBusAccessCallback
     * @return "" download failed or successed.
     */
    public String downloadBundle(final String serviceAlias, boolean free, IMBusAccessCallback imBusAccessCallback) {
        String ret = "";
        GlobalDataManager globalDataManager = mApplication.getGlobalDataManager();

        // Blocks the calling thread, polling every 100 ms until the alias leaves the installing
        // set; an interrupt is logged and the wait continues.
        while (globalDataManager.containsInstallingBundleSet(serviceAlias)) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                LogTools.getInstance().e(TAG, "downloadBundle have an exception:", e);
            }
        }

        // Cancels notification 1000 and clears the whole upgraded set, not just this alias.
        if (globalDataManager.containsUpgradedBundleSet(serviceAlias)) {
            NotificationManager notificationManager =
                    (NotificationManager) mApplication.getAndroidContext().getSystemService(
                            Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(1000);
            globalDataManager.clearUpgradedBundleSet();
        }

        // An empty URL from the version check is reported as failure code 1, and "" is returned.
        String url = getBundleDownloadUrl(globalDataManager, serviceAlias, free);
        if (TextUtils.isEmpty(url)) {
            callDownloadResult(-1, -1, null, 1, imBusAccessCallback);
        } else {
            String folder = null;
            // Builds base + alias + "/0" plus an optional query. Example: base "B/", alias "s"
            // gives "B/s/0?appAlias=N&appVersionCode=V". A null base for the chosen free flag
            // fails at once with code 1.
            StringBuffer downloadUrl = new StringBuffer();
            if (!free) {
                if (MCloudRunTimeFeature.getMethodInfoAliasUrl() == null) {
                    callDownloadResult(-1, -1, null, 1, imBusAccessCallback);
                    return "";
                }
                downloadUrl.append(MCloudRunTimeFeature.getMethodInfoAliasUrl());
            } else {
                if (MCloudRunTimeFeature.getMethodInfoAliasUrlNoFree() == null) {
                    callDownloadResult(-1, -1, null, 1, imBusAccessCallback);
                    return "";
                }
                downloadUrl.append(MCloudRunTimeFeature.getMethodInfoAliasUrlNoFree());
            }

            downloadUrl.append(serviceAlias);
            downloadUrl.append("/");
            downloadUrl.append("0");

            // The query is left out when the bundle's package is the host application's own
            // package.
            boolean needParam = true;
            BaseBundle baseBundle = mApplication.getBundleDataManager().getBundleByBundleAlias(serviceAlias);
            if (baseBundle != null) {
                String packageName = baseBundle.getPackageName();
                if (packageName != null && packageName.equals(mApplication.getAndroidContext().getPackageName())) {
                    needParam = false;
                }
            }

            if (needParam) {
                downloadUrl.append("?");
                downloadUrl.append("appAlias");
                downloadUrl.append("=");
                downloadUrl.append(Utils.getAppName(mApplication.getAndroidContext()));
                downloadUrl.append("&");
                downloadUrl.append("appVersionCode");
                downloadUrl.append("=");
                downloadUrl.append(Utils.getAppVersionCode(mApplication.getAndroidContext()));
            }

            String xmlUrl = downloadUrl.toString();
            folder = MCloudRunTimeFeature.getBundleDownloadFolder(mApplication.getAndroidContext());
            // A version-check URL starting with "http", which also matches "https", is downloaded
            // directly; otherwise the URL built above is used.
            if (url.startsWith("http")) {
                ret = downloadBundle(serviceAlias, url, folder, imBusAccessCallback, free);
            } else {
                ret = downloadBundle(serviceAlias, xmlUrl, folder, imBusAccessCallback, free);
            }
        }
        return ret;
    }

    /**
     * 下载升级bundle
     * 
     * @param serviceAlias
     *            alias
     */
    public void downloadUpgradedBundles(final String[] serviceAlias) {
        // The three lists are shared by every alias's callback. An alias counts only when its
        // final result arrives with sizes -1. Once the success and failure counts equal the number
        // of aliases, the successes are recorded and either upgraded at once or shown in a
        // notification.
        final List<String> downloadFailedBundleAlias = new ArrayList<String>();
        final List<String> downloadSuccessBundleAlias = new ArrayList<String>();
        final List<String> downloadSuccessBundlePath = new ArrayList<String>();
        for (int i = 0; i < serviceAlias.length; i++) {
            final String bundleAlias = serviceAlias[i];
            IMBusAccessCallback imBusAccessCallback = new IMBusAccessCallback.Stub() {

                public void onResult(CallbackResults callbackResults) throws RemoteException {
                    Object[] result = callbackResults.getResults();
                    // Indexes follow the order set in callDownloadResult: current size, total
                    // size, path, code.
                    long fileRemain = (Long) result[0];
                    long fileSize = (Long) result[1];
                    String localPath = (String) result[2];
                    int returnCode = (Integer) result[3];
                    if (fileRemain == -1 || fileSize == -1) {
                        // success
                        if (returnCode == 0) {
                            downloadSuccessBundleAlias.add(bundleAlias);
                            downloadSuccessBundlePath.add(localPath);
                        } else {
                            downloadFailedBundleAlias.add(bundleAlias);
                        }
                    }
                    // Checked on every callback, including progress ones; an empty alias array
                    // starts no download, so nothing is reported.
                    if ((downloadSuccessBundleAlias.size() + downloadFailedBundleAlias.size()) == serviceAlias.length) {

                        for (String bundle : downloadSuccessBundleAlias) {
                            mApplication.getGlobalDataManager().addUpgradedBundleSet(bundle);
                        }
                        if (BundleVersionCheckHelper.isUpgradeBundleWithNoPopup()) {
                            DialogActivity.upgradeBundles(
                                    mApplication,
                                    downloadSuccessBundleAlias.toArray(new String[0]),
                                    downloadSuccessBundlePath.toArray(new String[0]));
                        } else {
                            BundleNotificationHelper.showUpgradeNotification(mApplication.getAndroidContext(),
                                    downloadSuccessBundleAlias.toArray(new String[0]),
                                    downloadSuccessBundlePath.toArray(new String[0]), true);
                        }
                    }
                }
            };
            // Each call blocks while its alias is installing, so the loop starts the downloads one
            // after another.
            mApplication.getBundleHelper().downloadBundle(bundleAlias, imBusAccessCallback);
        }

    }

    public MCloudRunTime getApplication() {
        return mApplication;
    }

    /**
     * true pauses and false cancels the task; false is returned only when getting the proxy or the
     * call throws.
     */
    public boolean pauseOrCancelDownload(String downloadTaskID, boolean isPlause) {
        boolean ret = true;
        try {
            DownloadBundle instance = DownloadBundle.Proxy.asInterface();
            if (isPlause) {
                instance.pauseMultiDownloadFile(downloadTaskID, null);
            } else {
                instance.cancelTask(downloadTaskID);
            }

            ret = true;
        } catch (Exception e) {
            mLogTool.e(TAG, "pauseOrCancelDownload have Exception: ", e);
            ret = false;
        }
        return ret;
    }

    /**
     * remove cache packageInfo
     * 
     * @param apkFile
     *            apk file
     */
    public void removePackageInfoCache(String apkFile) {
        // Removing the entry makes the next getPackageInfo call parse the file again, whatever
        // useCache is.
        mPackageMap.remove(apkFile);
    }

    /**
     * send message to upgrade bundles
     */
    public void sendUpgradeBundleMessage() {
        // Acts only when automatic download is enabled and the dialog helper allows the prompt.
        // Removing any pending 101 first means repeated calls push the prompt back instead of
        // queueing several.
        if (mApplication.getGlobalDataManager().isAutoDownloadAndCheckVersion()) {
            boolean isUpgrading = BundleDialogHelper.isShowUpgradeBundleMessage();
            if (isUpgrading) {
                mBundleActionHandler.removeMessages(101);
                mBundleActionHandler.sendEmptyMessageDelayed(101,
                        BundleVersionCheckHelper.getBundleUpgradeIntervalTime());
            }
        }
    }
}
