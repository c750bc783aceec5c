/*
 * Asks a server which bundles have newer versions and holds the static settings used around that
 * check. checkBundleVersion sends bundle names and versions as JSON through NetworkBundle's
 * httpPost and reads back a JSON array. It records each updated bundle's version text in the
 * bundle data manager and returns the bundles, or their download URLs, that have an update. The
 * other static fields hold the bundles to check, two intervals, two flags and a set of listeners,
 * exposed through plain setters and getters. notifyVersionCheckCallbackResult hands a result to
 * each registered listener.
 */
package com.huawei.hae.mcloud.rt.helper;

import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.bundle.midl.NetworkBundle;
import com.huawei.hae.mcloud.rt.data.BaseBundle;
import com.huawei.hae.mcloud.rt.utils.MCloudRunTimeFeature;
import com.huawei.hae.mcloud.rt.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class BundleVersionCheckHelper {

    private static final String TAG = "runtime";

    /**
     * Aliases registered for checks; while it is empty, isCheckAllBundle reports that all bundles
     * are checked.
     */
    private static List<String> mBundleCheckVersionList = new ArrayList<String>();

    /**
     * 3,600,000 ms, which is one hour.
     */
    private static long mBundleCheckVersionIntervalTime = 3600000L;

    /**
     * 600,000 ms, which is ten minutes.
     */
    private static long mBundleUpgradeIntervalTime = 600000L;

    private static boolean mUpgradeBundleWithNoPopup = false;

    private static boolean mBundleCheckVersionByClient = true;

    /**
     * A synchronized set, so listeners can be added and removed from any thread; iterating it
     * still needs the set's lock. A listener added twice is kept once.
     */
    private static Set<VersionCheckCallback> mVersionCheckCallbackSet = Collections.synchronizedSet(new HashSet<VersionCheckCallback>());

    public interface VersionCheckCallback {
        void onBundleVersionCheckResult(String[] bundles);
    }

    public static void addBundleToCheckVersion(String bundleName){
        mBundleCheckVersionList.add(bundleName);
    }

    public static void addVersionCheckCallback(VersionCheckCallback cb) {
        mVersionCheckCallbackSet.add(cb);
    }

    /**
     * Same as the longer overloads with both flags false.
     */
    public static String[] checkBundleVersion(MCloudRunTime application, String[] bundleNames, String[] versions) {
        return checkBundleVersion(application, bundleNames, versions, false);
    }

    /**
     * Leaves isDownloadUrl false, so bundle names are returned rather than URLs.
     */
    public static String[] checkBundleVersion(MCloudRunTime application, String[] bundleNames, String[] versions, boolean isUseFreeNetwork) {
        return checkBundleVersion(application, bundleNames, versions, isUseFreeNetwork, false);
    }

    /**
     * Pairs the i-th element of the response with bundleNames[i], so the response order must match
     * the request order. An element counts as an update when its bundleId parses to a number above
     * 0. A non-numeric id throws, is logged, and only that element is skipped. A response not
     * starting with "[" gives an empty array, and any other failure returns the bundles collected
     * so far.
     */
    public static String[] checkBundleVersion(MCloudRunTime application, String[] bundleNames, String[] versions, boolean isUseFreeNetwork, boolean isDownloadUrl) {

        List<String> bundleList = new ArrayList<String>();
        try {
            Map<String, Object> params = httpPostBundleVersion(application, bundleNames, versions, isUseFreeNetwork);

            // httpPost returns a map whose "result" entry is read as the response body stream.
            String result = Utils.convertStreamToString((InputStream) params.get("result"));

            if(!result.startsWith("[")) {
                return bundleList.toArray(new String[]{});
            }
            JSONArray bundlesJson = new JSONArray(result);
            int length = bundlesJson.length();
            for (int i = 0; i < length; i++) {
                JSONObject bundleJson = null;
                try {
                    bundleJson = bundlesJson.getJSONObject(i);
                    String id = bundleJson.getString("bundleId");

                    boolean isHasDownloadUrl = bundleJson.has("downLoadUrl");
                    String downloadUrl = "";
                    if(isHasDownloadUrl) {
                        downloadUrl = bundleJson.getString("downLoadUrl");
                    }

                    if (Integer.valueOf(id) > 0) {
                        VersionInfo versionInfo = new VersionInfo();
                        if (bundleJson.has("versionInfoEn")) {
                            versionInfo.mVersionInfoEn = bundleJson.getString("versionInfoEn");
                        }

                        if (bundleJson.has("versionInfoZh")) {
                            versionInfo.mVersionInfoZh = bundleJson.getString("versionInfoZh");
                        }

                        if (bundleJson.has("updateInfoEn")) {
                            versionInfo.mUpdateVersionInfoEn = bundleJson.getString("updateInfoEn");
                        }

                        if (bundleJson.has("updateInfoZh")) {
                            versionInfo.mUpdateVersionInfoZh = bundleJson.getString("updateInfoZh");
                        }

                        //未要求返回下载地址或下载地址不存在时，返回 bundle 名称
                        bundleList.add((isDownloadUrl&&isHasDownloadUrl)?downloadUrl:bundleNames[i]);


                        // The version text is stored under the requested name even when a URL is
                        // returned; a key missing from the response leaves its field null.
                        application.getBundleDataManager().addVersionInfo(bundleNames[i], versionInfo);
                    }
                } catch (Exception e) {
                    application.getLogTool().e(TAG, "checkBundleVersion getBundle ID have an exception:", e);
                }
            }
        } catch (Exception e) {
            application.getLogTool().e(TAG, "checkBundleVersion have an exception:", e);
        }

        return bundleList.toArray(new String[]{});
    }


    /**
     * Builds a body such as
     * {"bundleVersionList":[{"bundleName":..,"version":..,"buildCode":..}],"osTarget":"0"}, with
     * the same value for version and buildCode. versions must be at least as long as bundleNames.
     * App name and version code are added for more than one bundle, or for a single known bundle
     * whose package differs from the app's. A single unknown bundle or an empty array adds none,
     * and any failure is thrown to checkBundleVersion, which catches it.
     */
    private static Map<String, Object> httpPostBundleVersion(MCloudRunTime application, String[] bundleNames, String[] versions, boolean isUseFreeNetwork) throws Exception {
        JSONObject criteria = null;
        JSONArray variables = new JSONArray();
        for (int i = 0; i < bundleNames.length; i++) {
            String variableName = bundleNames[i];
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bundleName", variableName);
            jsonObject.put("version", versions[i]);
            jsonObject.put("buildCode", versions[i]);
            variables.put(jsonObject);
        }
        criteria = new JSONObject();
        Map<String, String> params = new HashMap<String, String>();

        criteria.put("bundleVersionList", variables);
        criteria.put("osTarget", "0");

        // 多个 bundle 时带上应用信息
        if (bundleNames.length > 1) {
            criteria.put("appAlias", Utils.getAppName(application.getAndroidContext()));
            // Put as a String here, while the single-bundle branch puts the value exactly as
            // getAppVersionCode returns it.
            criteria.put("appVersionCode", String.valueOf(Utils.getAppVersionCode(application.getAndroidContext())));
        } else if (bundleNames.length == 1) {
            //单个 bundle 时，若其包名与宿主应用相同，则不传应用信息
            BaseBundle baseBundle = application.getBundleDataManager().getBundleByBundleAlias(bundleNames[0]);
            if (baseBundle != null) {
                String packageName = baseBundle.getPackageName();
                if (packageName == null || !packageName.equals(application.getAndroidContext().getPackageName())) {
                    criteria.put("appAlias", Utils.getAppName(application.getAndroidContext()));
                    criteria.put("appVersionCode", Utils.getAppVersionCode(application.getAndroidContext()));
                }
            }
        }

        params.put("",criteria.toString());
        Map<String,String> headers = new HashMap<String, String>();
        headers.put("bundleName","DBBundle");
        headers.put("osTarget","0");
        headers.put("Content-Type", "application/json");

        // isUseFreeNetwork true selects getBundleVersionCheckUrlNoFree and false selects
        // getBundleVersionCheckUrl; the flag is also passed on to httpPost. The JSON goes as the
        // raw request body with the headers above.
        return NetworkBundle.Proxy.asInterface().httpPost(application.getAndroidContext(), isUseFreeNetwork ? MCloudRunTimeFeature.getBundleVersionCheckUrlNoFree() : MCloudRunTimeFeature.getBundleVersionCheckUrl(), null, isUseFreeNetwork, false, headers, criteria.toString());
    }

    public static boolean isBundleCheckVersionByClient() {
        return mBundleCheckVersionByClient;
    }

    public static boolean isBundleNeedToCheckVersion(String serviceAlias) {
        return mBundleCheckVersionList.contains(serviceAlias);
    }

    /**
     * True while no bundle has been registered through addBundleToCheckVersion.
     */
    public static boolean isCheckAllBundle() {
        return mBundleCheckVersionList.isEmpty();
    }

    public static boolean isUpgradeBundleWithNoPopup() {
        return mUpgradeBundleWithNoPopup;
    }

    /**
     * Copies the listeners under the set's lock, then calls them without holding it. A listener
     * can therefore add or remove listeners without a ConcurrentModificationException, and a slow
     * listener does not block registration on other threads. Null entries are skipped.
     */
    public static void notifyVersionCheckCallbackResult(String[] bundleNames) {
        List<VersionCheckCallback> callbacks;
        synchronized (mVersionCheckCallbackSet) {
            callbacks = new ArrayList<VersionCheckCallback>(mVersionCheckCallbackSet);
        }
        for(VersionCheckCallback cb: callbacks) {
            if(cb != null) {
                cb.onBundleVersionCheckResult(bundleNames);
            }
        }
    }

    public static void removeVersionCheckCallback(VersionCheckCallback cb){
        mVersionCheckCallbackSet.remove(cb);
    }

    public static void setBundleCheckVersionByClient(boolean bundleCheckVersionByClient) {
        mBundleCheckVersionByClient = bundleCheckVersionByClient;
    }

    public static void setBundleCheckVersionIntervalTime(long bundleCheckVersionIntervalTime) {
        mBundleCheckVersionIntervalTime = bundleCheckVersionIntervalTime;
    }

    public static void setBundleUpgradeIntervalTime(long bundleUpgradeIntervalTime) {
        mBundleUpgradeIntervalTime = bundleUpgradeIntervalTime;
    }

    public static void setUpgradeBundleWithNoPopup(boolean upgradeBundleWithNoPopup) {
        mUpgradeBundleWithNoPopup = upgradeBundleWithNoPopup;
    }

    public static long getBundleCheckVersionIntervalTime() {
        return mBundleCheckVersionIntervalTime;
    }

    public static long getBundleUpgradeIntervalTime() {
        return mBundleUpgradeIntervalTime;
    }

    /**
     * Release notes for one bundle in English and Chinese, filled from the version check response;
     * a field stays null when its key is missing.
     */
    public static class VersionInfo {
        public String mVersionInfoEn;
        public String mVersionInfoZh;
        public String mUpdateVersionInfoEn;
        public String mUpdateVersionInfoZh;
    }
}
