/*
 * Central static settings for the bundle runtime: fixed folder names, relative REST paths joined
 * to the host URL from MagManager, and a table from bundle alias to server path. Each folder
 * getter is synchronized and resolves its directory once per process, caching the absolute path in
 * a static field. A null result is not cached, so a later call tries again. loadBundleConfigInfo
 * fills mHashMap from an asset JSON file and getServerPathByServicesAlias reads from it, so
 * lookups return null until loading has run.
 */
package com.huawei.hae.mcloud.rt.utils;

import android.content.Context;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.manager.MagManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MCloudRunTimeFeature {
    private static final String TAG = "MCloudRunTimeFeature";

    /**
     * Fixed switches; as final static booleans they cannot change at run time.
     */
    public final static boolean COMPASS = true;
    public final static boolean mRUSSIA = false;


    /**
     * Relative paths that begin with a slash and are appended straight to the host URL. They are
     * not final, so other code may reassign them, and each getter reads the current value on every
     * call.
     */
    public static String BUNDLE_VERSION_CHECK_URL = "/FreeProxyForText/mamservice/rest/bundleVersion/checkUpdate";
    public static String GET_METHOD_INFO_ID_URL = "/fg/FreeProxyForDownLoad/mamservice/rest/downLoad/bundleIdAndOS/";
    public static String GET_METHOD_INFO_ALIAS_URL = "/fg/FreeProxyForDownLoad/mamservice/rest/downLoad/bundleByName/";

    /**
     * Directory names passed to Context.getDir, which places them in the app's private storage and
     * creates them when absent.
     */
    public final static String NATIVE_LIB_FOLDER = "native_lib";
    public final static String JS_BUNDLE_FOLDER = "js_bundles";
    public final static String BUNDLE_FOLDER = "bundles";
    public final static String TEMP_FOLDER = "temp_bundle";
    public final static String UPGRADE_FOLDER = "upgrade_bundle";
    public final static String DOWNLOAD_FOLDER = "download_bundle";
    /**
     * The leading dot makes this directory hidden on Unix-style file listings; it lives under the
     * external cache directory, not under getDir.
     */
    public final static String DOWNLOAD_EXTERNAL_FOLDER = ".download_external_bundle";

    /**
     * These differ from the paths above only in the proxy prefix ("Proxy…" instead of
     * "FreeProxy…"); the *NoFree getters use them.
     */
    public static String BUNDLE_VERSION_CHECK_URL_NO_FREE = "/ProxyForText/mamservice/rest/bundleVersion/checkUpdate";
    public static String GET_METHOD_INFO_ID_URL_NO_FREE = "/fg/ProxyForDownLoad/mamservice/rest/downLoad/bundleIdAndOS/";
    public static String GET_METHOD_INFO_ALIAS_URL_NO_FREE = "/fg/ProxyForDownLoad/mamservice/rest/downLoad/bundleByName/";

    public static String WE_LINK_STORE_VERSION_CHECK_URL_NO_FREE = "/ProxyForText/appstoreservice/services/appstore/appVersion/";

    public static String UNION_STORE_VERSION_CHECK_URL_NO_FREE = "/UnionStoreApi";
    public static String UNION_STORE_PLUGIN_API_NO_FREE = "/UnionPluginApi";

    // 是否强制使用assets目录下的bundle包，默认不强制
    public static boolean mForceUseAssetBundle = false;
    // 是否需要校验bundle包签名，默认不校验
    public static boolean mCheckBundleSignature = false;

    /**
     * Lazily filled caches; null means the folder is not yet resolved or the last attempt failed.
     */
    private static String mBundleNativeLibFolder;
    private static String mJSBundleFolder;
    private static String mBundleFolder;
    private static String mBundleTempFolder;
    private static String mBundleUpgradeFolder;
    private static String mBundleDownloadFolder;
    private static String mBundleDownloadExternalFolder;

    /**
     * 获取native lib目录
     *
     * @param context 上下文
     * @return native lib目录
     */
    synchronized public static String getBundleNativeLibFolder(Context context) {
        // Once a path is cached, it is returned without touching the file system.
        if (mBundleNativeLibFolder != null) {
            return mBundleNativeLibFolder;
        }
        // getDir creates the directory if needed, so exists() normally holds; if it does not, the
        // field stays null and null is returned.
        File file = context.getApplicationContext().getDir(NATIVE_LIB_FOLDER, Context.MODE_PRIVATE);
        if (file.exists()) {
            mBundleNativeLibFolder = file.getAbsolutePath();
        } else {
            LogTools.getInstance().w(TAG, "can not create bundle download folder");
        }

        return mBundleNativeLibFolder;
    }
    /**
     * 获取JS Bundle的根目录
     *
     * @param context 上下文
     * @return js bundle下载目录
     */
    synchronized public static String getJSBundleFolder(Context context) {
        // Same resolve-once pattern as getBundleNativeLibFolder, over the js_bundles directory.
        if (mJSBundleFolder != null) {
            return mJSBundleFolder;
        }

        File file = context.getApplicationContext().getDir(JS_BUNDLE_FOLDER, Context.MODE_PRIVATE);
        if (file.exists()) {
            mJSBundleFolder = file.getAbsolutePath();
        } else {
            LogTools.getInstance().w(TAG, "can not create js bundle download folder");
        }

        return mJSBundleFolder;
    }

    /**
     * 获取新增加bundle的目录
     *
     * @param context 上下文
     * @return bundle目录
     */
    synchronized public static String getBundleFolder(Context context) {
        if (mBundleFolder != null) {
            return mBundleFolder;
        }

        // Same pattern for the bundles directory; callers must handle a null return.
        File file = context.getApplicationContext().getDir(BUNDLE_FOLDER, Context.MODE_PRIVATE);
        if (file.exists()) {
            mBundleFolder = file.getAbsolutePath();
        } else {
            LogTools.getInstance().w(TAG, "can not create bundle folder");
        }

        return mBundleFolder;
    }

    /**
     * 获取更新的临时目录
     *
     * @param context 上下文
     * @return bundle目录
     */
    synchronized public static String getBundleTempFolder(Context context) {
        if (mBundleTempFolder != null) {
            return mBundleTempFolder;
        }

        // Same pattern for the temp_bundle directory.
        File file = context.getApplicationContext().getDir(TEMP_FOLDER, Context.MODE_PRIVATE);
        if (file.exists()) {
            mBundleTempFolder = file.getAbsolutePath();
        } else {
            LogTools.getInstance().w(TAG, "can not create bundle temp folder");
        }

        return mBundleTempFolder;
    }

    /**
     * 获取升级目录
     *
     * @param context 上下文
     * @return bundle目录
     */
    synchronized public static String getBundleUpgradeFolder(Context context) {
        if (mBundleUpgradeFolder != null) {
            return mBundleUpgradeFolder;
        }

        // Same pattern for the upgrade_bundle directory.
        File file = context.getApplicationContext().getDir(UPGRADE_FOLDER, Context.MODE_PRIVATE);
        if (file.exists()) {
            mBundleUpgradeFolder = file.getAbsolutePath();
        } else {
            LogTools.getInstance().w(TAG, "can not create bundle upgrade folder");
        }

        return mBundleUpgradeFolder;
    }

    /**
     * 获取下载bundle文件的目录
     *
     * @param context 上下文
     * @return bundle下载目录
     */
    synchronized public static String getBundleDownloadFolder(Context context) {
        if (mBundleDownloadFolder != null) {
            return mBundleDownloadFolder;
        }
        // Same pattern for the download_bundle directory.
        File file = context.getApplicationContext().getDir(DOWNLOAD_FOLDER, Context.MODE_PRIVATE);
        if (file.exists()) {
            mBundleDownloadFolder = file.getAbsolutePath();
        } else {
            LogTools.getInstance().w(TAG, "can not create bundle download folder");
        }

        return mBundleDownloadFolder;
    }

    /**
     * 获取外部缓存目录下的bundle下载目录
     *
     * @param context 上下文
     * @return 外部bundle下载目录，无外部存储或创建失败时为null
     */
    synchronized public static String getBundleDownloadExternalFolder(Context context) {
        if (mBundleDownloadExternalFolder != null) {
            return mBundleDownloadExternalFolder;
        }


        // getExternalCacheDir returns null when external storage is not available, hence the null
        // check before exists().
        File externalCacheDir = context.getApplicationContext().getExternalCacheDir();
        if (externalCacheDir != null && externalCacheDir.exists()) {
            File externalDownloadFile = new File(externalCacheDir.getAbsolutePath() + File.separator + DOWNLOAD_EXTERNAL_FOLDER);
            // exists() is tested first because mkdirs() returns false for a directory that is
            // already there. On a later launch the folder exists, so mkdirs() is skipped by
            // short-circuit.
            if(externalDownloadFile.exists() || externalDownloadFile.mkdirs()){
                mBundleDownloadExternalFolder = externalDownloadFile.getAbsolutePath();
            }else{
                LogTools.getInstance().w(TAG, "can not create bundle download external folder");
            }
        }else {
            LogTools.getInstance().w(TAG, "there is no external sdcard, can't create download external folder");
        }


        // Null when there is no external cache or the subfolder could not be made; because null is
        // not cached, the next call retries.
        return mBundleDownloadExternalFolder;
    }


    public static String getBundleVersionCheckUrl() {
        // Plain concatenation: a host value H gives H +
        // "/FreeProxyForText/mamservice/rest/bundleVersion/checkUpdate". Any trailing slash on H
        // is kept as is.
        return MagManager.getHostUrl() + BUNDLE_VERSION_CHECK_URL;
    }

    public static String getMethodInfoIdUrl() {
        return MagManager.getHostUrl() + GET_METHOD_INFO_ID_URL;
    }

    public static String getMethodInfoAliasUrl() {
        return MagManager.getHostUrl() + GET_METHOD_INFO_ALIAS_URL;
    }

    public static String getBundleVersionCheckUrlNoFree() {
        return MagManager.getHostUrl() + BUNDLE_VERSION_CHECK_URL_NO_FREE;
    }

    public static String getMethodInfoIdUrlNoFree() {
        return MagManager.getHostUrl() + GET_METHOD_INFO_ID_URL_NO_FREE;
    }

    public static String getMethodInfoAliasUrlNoFree() {
        return MagManager.getHostUrl() + GET_METHOD_INFO_ALIAS_URL_NO_FREE;
    }

    public static String getWelinkStoreVersionCheckUrlNoFree() {
        return MagManager.getHostUrl() + WE_LINK_STORE_VERSION_CHECK_URL_NO_FREE;
    }

    public static String getUnionStoreVersionCheckUrlNoFree() {
        return MagManager.getHostUrl() + UNION_STORE_VERSION_CHECK_URL_NO_FREE;
    }


    public static String getUnionStorePluginApiNoFree() {
        return MagManager.getHostUrl() + UNION_STORE_PLUGIN_API_NO_FREE;
    }

    /**
     * Maps each BundleAlias to its ServerURL. The map is public, mutable and not synchronized.
     * loadBundleConfigInfo fills it; with duplicate aliases, the later entry overwrites the
     * earlier one.
     */
    public static final HashMap<String, String> mHashMap = new HashMap<String, String>();

    public static String getServerPathByServicesAlias(String servicesAlias) {
        // Returns null for an unknown alias, a null alias, or before loadBundleConfigInfo has run.
        return mHashMap.get(servicesAlias);
    }

    /**
     * 从assets目录读取bundleinfo信息并保存到内存
     *
     * @param context 上下文
     */
    public static void loadBundleConfigInfo(Context context) {
        // The cast is outside the try block, so a context whose application is not an
        // MCloudRunTime throws ClassCastException to the caller.
        MCloudRunTime application = (MCloudRunTime) context.getApplicationContext();
        BufferedReader bufferReader = null;

        try {
            // A missing BundleInfo.json makes open() throw, and the catch below logs it.
            // bufferReader is then still null, so the finally block closes nothing.
            InputStream in = context.getAssets().open("BundleInfo.json");
            bufferReader = new BufferedReader(new InputStreamReader(in));
            StringBuffer sb = new StringBuffer();

            String line;
            // Lines are joined without separators. JSON does not need whitespace between tokens,
            // so the text still parses.
            while ((line = bufferReader.readLine()) != null) {
                sb.append(line);
            }

            // sb.toString()就是json对象字符串了
            JSONObject mJSONObject = new JSONObject(sb.toString());
            // getJSONArray and getString throw if "BundleInfo", "BundleAlias" or "ServerURL" is
            // missing. Entries put before such an entry stay in mHashMap, so a bad file can leave
            // a partial table.
            JSONArray mJSONArray = mJSONObject.getJSONArray("BundleInfo");
            for (int i = 0; i < mJSONArray.length(); i++) {
                JSONObject mTagCourseJsonObject = mJSONArray.getJSONObject(i);
                String key = mTagCourseJsonObject.getString("BundleAlias");
                String value = mTagCourseJsonObject.getString("ServerURL");
                mHashMap.put(key, value);
            }

        } catch (Exception e) {
            // Every failure is only logged; the method returns normally, and callers cannot tell a
            // partial or empty load from a full one.
            application.getLogTool().e(TAG, "loadBundleConfigInfo have exception:", e);
        } finally {
            if (bufferReader != null) {
                try {
                    // Closing the outer BufferedReader also closes the InputStreamReader and the
                    // asset stream it wraps.
                    bufferReader.close();
                } catch (IOException e) {
                    application.getLogTool().e(TAG, "loadBundleConfigInfo close BufferReader have exception:", e);
                }
            }
        }
    }
}
