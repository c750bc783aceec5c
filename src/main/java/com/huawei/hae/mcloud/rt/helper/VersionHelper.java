/*
 * Asks a remote store for app versions, bundle versions and bundle lists, starts bundle downloads,
 * and turns store responses into VersionInfo records. Each public query reads its inputs from a
 * string map and normalizes device, store type and language. It sends every value as an HTTP
 * request header through httpGet on the network bundle proxy. It then reads the respStoreType
 * response header to pick the JSON layout of the body; the plain-text "cookie expired" body is
 * checked before any parsing. checkAppVersion handles store types "1", "2" and "3", while the
 * bundle methods handle "2" and "3", and store status codes are folded into the STATUS_*
 * constants. The runtime is fetched from the container application on every call, the only mutable
 * static is DEBUG, and downloadBundle relays download progress to a caller callback through
 * callDownloadResult.
 */
package com.huawei.hae.mcloud.rt.helper;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hae.mcloud.bundle.logbundle.utils.MLog;
import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.hae.mcloud.rt.bundle.midl.DownloadBundle;
import com.huawei.hae.mcloud.rt.bundle.midl.NetworkBundle;
import com.huawei.hae.mcloud.rt.data.BaseBundle;
import com.huawei.hae.mcloud.rt.mbus.access.CallbackResults;
import com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessCallback;
import com.huawei.hae.mcloud.rt.utils.MCloudRunTimeFeature;
import com.huawei.hae.mcloud.rt.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only helper with no instance state; every entry point resolves the runtime itself, so
 * calls need no setup order beyond the container application existing.
 */
public class VersionHelper {

    /**
     * Key under which the map returned by httpGet carries the response body as an InputStream;
     * HEADER is the key for the response header fields.
     */
    private static final  String RESULT = "result";
	
    /**
     * Every parser sets this value first and only overwrites it for store codes it recognizes, so
     * an unmapped code leaves the record at 0.
     */
    public static final int STATUS_ERROR = 0;
    public static final int STATUS_OFFLINE = 100;
    public static final int STATUS_NO_NEW_VERSION = 101;
    public static final int STATUS_HAS_NEW_VERSION = 102;
    /**
     * MAM业务有更新且强制用户更新（退出则）
     */
    public static final int STATUS_HAS_NEW_VERSION_EXIT_OR_UPDATE = 103;
    /**
     * Produced only by the bundle checks: store type "2" when a new version comes with status 2,
     * and store type "3" for status 4.
     */
    public static final int STATUS_HAS_NEW_VERSION_FORCE_UPDATE = 106;
    /**
     * 强制退出
     */
    public static final int STATUS_NO_REGISTER = 104;
    /**
     * Shares the value 104 with STATUS_NO_REGISTER, so comparing a status against either constant
     * matches the same results.
     */
    public static final int STATUS_FORCE_EXIT = 104;

    /**
     * 应用商店cookie过期
     */
    public static final int STATUS_COOKIE_EXPIRED = 105;
    /**
     * Non-final and static, so setting it affects every later call: it turns on header dumps,
     * request header logging and full response body logging.
     */
    public static boolean DEBUG = false;

    /** 别名 **/
    public static final String PARAM_APP_ALIAS_NAME = "appAliasName";
    /**
     * Comma-separated list; the split does not trim, so "a, b" yields the alias " b".
     */
    public static final String PARAM_BUNDLE_ALIAS_NAMES = "bundleAliasNames";
    /**
     * Comma-separated versions that must match the alias list in count and order; if the key is
     * absent, installed bundle versions are used instead.
     */
    public static final String PARAM_BUNDLE_ALIAS_VERSIONS = "bundleAliasVersions";
    public static final String PARAM_CLIENT = "client";
    public static final String PARAM_DEVICE = "device";
    public static final String PARAM_LANG = "lang";
    public static final String PARAM_KEYWORDS = "keyWords";
    public static final String PARAM_PAGE_SIZE = "pageSize";
    public static final String PARAM_CUR_PAGE = "curPage";
    /**
     * Accepted values are "1", "2" and "3"; anything else, including an empty value, becomes "2"
     * in checkReqStoreType.
     */
    public static final String PARAM_REQ_STORE_TYPE = "reqStoreType";
    private static final String LOG_TAG = "runtime";
    /**
     * Compared with the whole response body by exact equality, so extra whitespace or different
     * casing goes to JSON parsing instead.
     */
    private static final String COOKIE_EXPIRED = "cookie expired";
    private static final String HEADER = "header";

    /**
     * Result record shared by all parsers; which fields get filled depends on the store type in
     * the response, and fields a branch does not touch stay null or 0.
     */
    public static class VersionInfo {
        public String respStoreType;
        public String aliasName;
        /**
         * Local outcome as one of the STATUS_* constants, as opposed to storeStatus, which keeps
         * the raw status number from the store.
         */
        public int status;
        public int storeStatus;
        public String downLoadUrl;
        public String bundleId;
        public String versionInfoEn;
        public String versionInfoZh;
        public String infoZh;
        public String infoEn;
        public int size;
        public String md5;
        /**
         * Raw response text, set only by checkAppVersion, so bundle records leave it null.
         */
        public String serverResponse;
        /**
         * Starts at -1, the same fallback optInt uses when a response has no isTip, so -1 means
         * the store did not send the field.
         */
        public int isTip = -1;
        /**
         * ver holds the store's version identifier (newVer or ver), while verName holds the
         * display name (newVerName, latestVersion or showVersion, depending on the branch).
         */
        public String ver;
        public String verName;

        @Override
        public String toString() {
            // Log-oriented dump of every VersionInfo field; BundleVersionInfo appends its own
            // block after this text.
            return "VersionInfo{" +
                    ", respStoreType=" + respStoreType +
                    "'aliasName='" + aliasName + '\'' +
                    ", status=" + status +
                    ", storeStatus=" + storeStatus +
                    ", downLoadUrl='" + downLoadUrl + '\'' +
                    ", bundleId='" + bundleId + '\'' +
                    ", versionInfoEn='" + versionInfoEn + '\'' +
                    ", versionInfoZh='" + versionInfoZh + '\'' +
                    ", infoZh='" + infoZh + '\'' +
                    ", infoEn='" + infoEn + '\'' +
                    ", size=" + size +
                    ", isTip=" + isTip +
                    ", md5='" + md5 + '\'' +
                    ", ver='" + ver + '\'' +
                    ", verName='" + verName + '\'' +
                    '}';
        }
    }

    /**
     * Adds no fields; it exists as the return type of checkAppVersion.
     */
    public static class AppVersionInfo extends VersionInfo {

    }

    /**
     * Extra fields come only from store type "3" bundle responses and from the getBundleList
     * parsers; the store type "2" version check leaves them null or 0.
     */
    public static class BundleVersionInfo extends VersionInfo {
        public String icon;
        public String pkgName;
        /**
         * Integer taken from pluginType in store type "3" responses and from bundleType in store
         * type "2" list responses; it is 0 when the field is missing.
         */
        public int pluginType;
        public String nameZH;
        public String nameEN;

        @Override
        public String toString() {
            return super.toString() +
                    "\nBundleVersionInfo{" +
                    "icon='" + icon + '\'' +
                    ", pkgName='" + pkgName + '\'' +
                    ", pluginType=" + pluginType +
                    ", nameZH='" + nameZH + '\'' +
                    ", nameEN='" + nameEN + '\'' +
                    '}';
        }
    }

    /***************************************************************************************************************
     * 功能: 版本检测 描述: 版本检测逻辑入口
     **************************************************************************************************************/
    public static AppVersionInfo checkAppVersion(Map<String, String> params) {
        // Returns null when params are empty, the alias is empty, the request fails, or the store
        // type header is unknown. A record with status 105 is returned for a cookie-expiry body;
        // otherwise the record holds whatever fields were parsed before any exception.
        AppVersionInfo appVersionInfo = null;
        Application application = Plugin.getContainerApplication();
        MCloudRunTime mCloudRunTime = null;
        // mCloudRunTime stays null when the container application is absent or of another type;
        // every log call below goes through it.
        if (application != null && application instanceof MCloudRunTime) {
            mCloudRunTime = (MCloudRunTime) application;
        }
        if (params != null && !params.isEmpty()) {
            String alias = params.get(PARAM_APP_ALIAS_NAME);
            if (TextUtils.isEmpty(alias)) {
                mCloudRunTime.getLogTool().e(LOG_TAG, "checkAppVersion error: appAliasName is null or empty");
            } else {
                // The normalizers limit device to "3" or "4", limit store type to "1"-"3" with "2"
                // as default, and limit lang to "zh" or "en", falling back to the device locale.
                String device = checkDevice(params.get(PARAM_DEVICE));
                String reqStoreType = checkReqStoreType(params.get(PARAM_REQ_STORE_TYPE));
                String lang = checkLang(params.get(PARAM_LANG));
                // client is passed through unchecked; doCheckAppVersion only sends it for store
                // type "1".
                String client = params.get(PARAM_CLIENT);

                // Null here means httpGet threw; that failure was already logged inside
                // doCheckAppVersion.
                Map<String, Object> resultMap = doCheckAppVersion(mCloudRunTime, alias, reqStoreType, device, lang, client);
                if (resultMap != null) {
                    InputStream in = (InputStream) resultMap.get(RESULT);// input
                    Map<String, List<String>> headerFields = (Map<String, List<String>>) resultMap.get(HEADER);
                    String storeType = null;
                    if (headerFields != null) {
                        if (DEBUG) {
                            dumpHeader(headerFields);
                        }
                        // Tries the mixed-case name first and then the all-lowercase one, so
                        // either spelling in the header map is found.
                        List<String> results = headerFields.get("respStoreType");
                        if (results == null) {
                            results = headerFields.get("respstoretype");
                        }
                        if (results != null) {
                            // Keeps only the last value; for example, a header list ["2", "3"]
                            // selects store type "3".
                            for (String value : results) {
                                storeType = value;
                            }
                        }
                    }
                    // The whole body is read into a string before branching, because the cookie
                    // check and every JSON parser need the text.
                    String result = Utils.convertStreamToString(in);
                    if (DEBUG) {
                        Log.i(LOG_TAG, "respStoreType" + storeType + ",checkAppVersion got response: " + result);
                    }
                    // cookie 过期
                    if (COOKIE_EXPIRED.equals(result)) {
                        // A cookie-expiry body gives a record with status 105 and the raw text,
                        // and no other fields.
                        appVersionInfo = new AppVersionInfo();
                        appVersionInfo.serverResponse = result;
                        appVersionInfo.status = STATUS_COOKIE_EXPIRED;
                    } else if ("1".equals(storeType)) { // mss
                        try {
                            // For store type "1" the body is a single JSON object; the record is
                            // created only after parsing succeeds, so malformed JSON returns null.
                            JSONObject jsonObject = new JSONObject(result);
                            appVersionInfo = new AppVersionInfo();
                            appVersionInfo.serverResponse = result;
                            appVersionInfo.status = STATUS_ERROR;
                            // 状态码
                            int jsonStatus = jsonObject.optInt("status");

                            // 最新版本标记
                            int mysnotesLatestVersion = jsonObject.optInt("MS_LATEST_VERSION");
                            // Two-flag table: status 1 with flag 0 gives 102, 1/1 gives 101, 0/0
                            // gives 103 and 0/1 gives 104. optInt reads a missing key as 0, so a
                            // body with neither key ends as 103, and any other combination stays
                            // at STATUS_ERROR.
                            if (jsonStatus == 1) {
                                if (mysnotesLatestVersion == 0) {
                                    appVersionInfo.status = STATUS_HAS_NEW_VERSION;
                                } else if (mysnotesLatestVersion == 1) {
                                    appVersionInfo.status = STATUS_NO_NEW_VERSION;
                                }
                            } else if (jsonStatus == 0) {
                                if (mysnotesLatestVersion == 0) {
                                    appVersionInfo.status = STATUS_HAS_NEW_VERSION_EXIT_OR_UPDATE;
                                } else if (mysnotesLatestVersion == 1) {
                                    appVersionInfo.status = STATUS_NO_REGISTER;
                                }
                            }
                            appVersionInfo.verName = jsonObject.optString("latestVersion");
                            appVersionInfo.size = jsonObject.optInt("fileSize");
                            appVersionInfo.downLoadUrl = jsonObject.optString("updateUrl");
                            appVersionInfo.md5 = jsonObject.optString("clientMD5");
                            appVersionInfo.versionInfoEn = jsonObject.optString("LatestVerContent");
                            appVersionInfo.versionInfoZh = appVersionInfo.versionInfoEn; // mss全部用这个字段
                        } catch (JSONException e) {
                            mCloudRunTime.getLogTool().e(LOG_TAG, "checkAppVersion have an JSONException:", e);
                        } catch (Exception e) {
                            mCloudRunTime.getLogTool().e(LOG_TAG, "checkAppVersion have an exception:", e);
                        }
                    } else if ("2".equals(storeType)) { // MAM
                        try {
                            // For store type "2" the body is a JSON array, and only its first
                            // element is read for the app.
                            JSONArray jsonArray = new JSONArray(result);
                            JSONObject jsonObject = jsonArray.optJSONObject(0);
                            appVersionInfo = new AppVersionInfo();
                            appVersionInfo.serverResponse = result;
                            appVersionInfo.bundleId = jsonObject.optString("bundleId");
                            appVersionInfo.aliasName = alias;
                            appVersionInfo.respStoreType = storeType;
                            appVersionInfo.versionInfoEn = jsonObject.optString("versionInfoEn");
                            appVersionInfo.versionInfoZh = jsonObject.optString("versionInfoZh");
                            appVersionInfo.infoZh = jsonObject.optString("updateInfoZh");
                            appVersionInfo.infoEn = jsonObject.optString("updateInfoEn");
                            appVersionInfo.downLoadUrl = jsonObject.optString("downLoadUrl");
                            appVersionInfo.storeStatus = jsonObject.optInt("status");
                            appVersionInfo.status = STATUS_ERROR;
                            // The bundleId text doubles as the outcome code. "0" and "-2" give
                            // 101, "-1" gives 100, and any other number gives 102. Non-numeric
                            // text, including the empty string optString returns for a missing
                            // key, becomes -100 and so also gives 102.
                            int bundleId;
                            try {
                                bundleId = Integer.parseInt(appVersionInfo.bundleId);
                            } catch (NumberFormatException e) {
                                bundleId = -100;
                                mCloudRunTime.getLogTool().e(LOG_TAG, "checkBundleVersion MAM have an NumberFormatException:", e);
                            }
                            if (bundleId == 0) {
                                appVersionInfo.status = STATUS_NO_NEW_VERSION;
                            } else if (bundleId == -1) {
                                appVersionInfo.status = STATUS_OFFLINE;
                            } else if (bundleId == -2) {
                                appVersionInfo.status = STATUS_NO_NEW_VERSION;
                            } else {
                                appVersionInfo.status = STATUS_HAS_NEW_VERSION;
                            }
                        } catch (JSONException e) {
                            mCloudRunTime.getLogTool().e(LOG_TAG, "checkAppVersion MAM have an JSONException:", e);
                        } catch (Exception e) {
                            mCloudRunTime.getLogTool().e(LOG_TAG, "checkAppVersion MAM have an exception:", e);
                        }
                    } else if ("3".equals(storeType)) { // Maas
                        try {
                            // For store type "3" the useful fields sit inside a nested "result"
                            // object rather than at the top level.
                            JSONObject jsonObject = new JSONObject(result);
                            jsonObject = jsonObject.optJSONObject("result");

                            int jsonStatus = jsonObject.optInt("status");
                            // -1 is passed as the fallback so a missing isTip stays
                            // distinguishable from an explicit 0.
                            int jsonIsTip = jsonObject.optInt("isTip", -1);
                            String jsonUpdateUrl = jsonObject.optString("updateUrl");
                            String jsonTipZh = jsonObject.optString("tipZH");
                            String jsonTipEn = jsonObject.optString("tipEN");
                            appVersionInfo = new AppVersionInfo();
                            appVersionInfo.versionInfoEn = jsonTipEn;
                            appVersionInfo.versionInfoZh = jsonTipZh;
                            appVersionInfo.serverResponse = result;
                            String newVer = jsonObject.optString("newVer");    // 版本标识
                            String newVerName = jsonObject.optString("newVerName");// 版本名称
                            String jsonMd5 = jsonObject.optString("md5");
                            int jsonSize = jsonObject.optInt("size");

                            appVersionInfo.respStoreType = storeType;
                            appVersionInfo.aliasName = alias;
                            appVersionInfo.storeStatus = jsonStatus;
                            appVersionInfo.downLoadUrl = jsonUpdateUrl;
                            appVersionInfo.md5 = jsonMd5;
                            appVersionInfo.size = jsonSize;
                            appVersionInfo.isTip = jsonIsTip;
                            appVersionInfo.ver = newVer;
                            appVersionInfo.verName = newVerName;
                            appVersionInfo.status = STATUS_ERROR;

                            // Store codes map as follows: 1 gives 101, 2 gives 102, 3, 4 and 8
                            // give 103, and -2, -1, 0, 5 and 9 give 104. A missing status reads as
                            // 0 and so gives 104, and codes outside the list stay at STATUS_ERROR.
                            switch (jsonStatus) {
                                case -2:
                                case -1:
                                case 0:
                                case 5:
                                case 9:
                                    appVersionInfo.status = STATUS_NO_REGISTER;
                                    break;
                                case 1:
                                    appVersionInfo.status = STATUS_NO_NEW_VERSION;
                                    break;
                                case 2:
                                    appVersionInfo.status = STATUS_HAS_NEW_VERSION;
                                    break;
                                case 3:
                                case 4:
                                case 8:
                                    appVersionInfo.status = STATUS_HAS_NEW_VERSION_EXIT_OR_UPDATE;
                                    break;
                                default:
                                    break;
                            }// end of switch case
                        } catch (JSONException e) {
                            mCloudRunTime.getLogTool().e(LOG_TAG, "checkAppVersion have an JSONException:", e);
                        } catch (Exception e) {
                            mCloudRunTime.getLogTool().e(LOG_TAG, "checkAppVersion have an exception:", e);
                        }
                    } else {
                        // Reached for a missing respStoreType header or any value other than
                        // "1"-"3"; nothing is parsed and null is returned.
                        mCloudRunTime.getLogTool().e(LOG_TAG, "checkAppVersion have an error: respStoreType is null");
                    }// end of if else
                }// end of if
            }// end of if else
        } else {
            // Empty or null params skip the request entirely and return null.
            mCloudRunTime.getLogTool().e(LOG_TAG, "checkAppVersion error: params is null or empty");
        }
        return appVersionInfo;
    }

    /**
     * Any value other than "3" or "4", including null and empty, becomes "3"; for example, "5"
     * gives "3".
     */
    private static String checkDevice(String device) {
        if (TextUtils.isEmpty(device)) {
            device = "3";
        }
        if (!"3".equals(device) && !"4".equals(device)) {
            device = "3";
        }
        return device;
    }

    /**
     * The comparison is case-sensitive, so "ZH", null or "fr" all fall back to getLang.
     */
    private static String checkLang(String lang) {
        if (!"zh".equals(lang) && !"en".equals(lang)) {
            lang = getLang();
        }
        return lang;
    }

    /**
     * Public so other code can apply the same default; for example, null gives "2", "4" gives "2"
     * and "1" is kept.
     */
    public static String checkReqStoreType(String reqStoreType) {
        if (TextUtils.isEmpty(reqStoreType)) {
            reqStoreType = "2";
        }
        if (!"1".equals(reqStoreType) && !"2".equals(reqStoreType) && !"3".equals(reqStoreType)) {
            reqStoreType = "2";
        }
        return reqStoreType;
    }

    /**
     * Returns null for an empty map, a cookie-expiry body, an unknown store type, a failed request
     * or an empty result array. Parse errors are caught per branch and return the items collected
     * before the error; the outer catch covers the request itself, which may throw.
     */
    private static List<BundleVersionInfo> checkBundleVersion(MCloudRunTime mCloudRunTime, String mainAlias, String reqStoreType, String device, String lang, LinkedHashMap<String, String> mBundleAliasVersions) {
        List<BundleVersionInfo> bundleVersionInfoList = null;

        if (mBundleAliasVersions != null && !mBundleAliasVersions.isEmpty()) {

            try {
                // Keys and values are copied into parallel arrays in the map's insertion order,
                // and the store type "2" parser later relies on that order to put aliases back on
                // results.
                String[] bundleAlias = new String[mBundleAliasVersions.size()];
                String[] versions = new String[mBundleAliasVersions.size()];
                Set<String> stringSet = mBundleAliasVersions.keySet();

                int i = 0;
                // i advances in the loop update, so each pass fills the same index in both arrays.
                for (Iterator<String> iterator = stringSet.iterator(); iterator.hasNext(); i++) {
                    bundleAlias[i] = iterator.next();
                    versions[i] = mBundleAliasVersions.get(bundleAlias[i]);
                }
                Map<String, Object> resultMap = httpGetBundleVersion(mCloudRunTime, mainAlias, reqStoreType, device, lang, bundleAlias, versions);
                if (resultMap != null) {
                    InputStream in = (InputStream) resultMap.get(RESULT);// input
                    Map<String, List<String>> headerFields = (Map<String, List<String>>) resultMap.get(HEADER);
                    String storeType = null;
                    if (headerFields != null) {
                        List<String> results = headerFields.get("respStoreType");
                        if (results == null) {
                            results = headerFields.get("respstoretype");
                        }
                        if (results != null) {
                            for (String value : results) {
                                storeType = value;
                            }
                        }
                    }

                    String result = Utils.convertStreamToString(in);
                    // Unlike checkAppVersion, headers are dumped here only after the body has been
                    // read.
                    if (DEBUG) {
                        dumpHeader(headerFields);
                        Log.i(LOG_TAG, "checkBundleVersion got response: " + result);
                    }
                    // cookie 过期
                    if (COOKIE_EXPIRED.equals(result)) {
                        // A cookie-expiry body yields null with no status, whereas checkAppVersion
                        // reports it as STATUS_COOKIE_EXPIRED.
                        return null;
                    } else if ("2".equals(storeType)) { // MAM 查询bundle 版本号列表

                        BundleVersionInfo bundleVersionInfo = null;
                        int bundleId;
                        try {
                            // For store type "2" the body is an array with one element per queried
                            // bundle.
                            JSONArray jsonArray = new JSONArray(result);
                            // An empty array leaves the list null rather than empty.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                int length = jsonArray.length();
                                bundleVersionInfoList = new ArrayList<BundleVersionInfo>(length);
                                for (int i1 = 0; i1 < length; i1++) {
                                    JSONObject jsonObject = jsonArray.optJSONObject(i1);
                                    bundleVersionInfo = new BundleVersionInfo();
                                    bundleVersionInfo.respStoreType = storeType;
                                    bundleVersionInfo.bundleId = jsonObject.optString("bundleId");
                                    bundleVersionInfo.versionInfoEn = jsonObject.optString("versionInfoEn");
                                    bundleVersionInfo.versionInfoZh = jsonObject.optString("versionInfoZh");
                                    bundleVersionInfo.infoZh = jsonObject.optString("updateInfoZh");
                                    bundleVersionInfo.infoEn = jsonObject.optString("updateInfoEn");
                                    bundleVersionInfo.downLoadUrl = jsonObject.optString("downLoadUrl");
                                    // The alias is assigned by position: element i1 gets the i1-th
                                    // requested alias, which assumes the store answers in request
                                    // order. Elements beyond the request count get no alias.
                                    if (i1 < bundleAlias.length) {
                                        bundleVersionInfo.aliasName = bundleAlias[i1];
                                    }
                                    // The store status only matters when a new version is found:
                                    // status 2 turns 102 into 106.
                                    int jsonStatus = jsonObject.optInt("status");
                                    bundleVersionInfo.status = STATUS_ERROR;
                                    try {
                                        bundleId = Integer.parseInt(bundleVersionInfo.bundleId);
                                    } catch (NumberFormatException e) {
                                        bundleId = -100;
                                        mCloudRunTime.getLogTool().e(LOG_TAG, "checkBundleVersion MAM have an NumberFormatException:", e);
                                    }
                                    // The same bundleId table as the app check, with one addition.
                                    // For example, bundleId "88" with status 2 gives 106, "88"
                                    // with status 1 gives 102, and "0" gives 101 whatever the
                                    // status.
                                    if (bundleId == 0) {
                                        bundleVersionInfo.status = STATUS_NO_NEW_VERSION;
                                    } else if (bundleId == -1) {
                                        bundleVersionInfo.status = STATUS_OFFLINE;
                                    } else if (bundleId == -2) {
                                        bundleVersionInfo.status = STATUS_NO_NEW_VERSION;
                                    } else {
                                        bundleVersionInfo.status = STATUS_HAS_NEW_VERSION;
                                        if (2 == jsonStatus) {
                                            bundleVersionInfo.status = STATUS_HAS_NEW_VERSION_FORCE_UPDATE;
                                        }
                                    }
                                    bundleVersionInfoList.add(bundleVersionInfo);
                                }// end of for
                            }// end of if
                        } catch (JSONException e) {
                            mCloudRunTime.getLogTool().e(LOG_TAG, "checkBundleVersion MAM have an JSONException:", e);
                        } catch (Exception e) {
                            mCloudRunTime.getLogTool().e(LOG_TAG, "checkBundleVersion MAM have an exception:", e);
                        }
                    } else if ("3".equals(storeType)) { // Maas 查询bundle 版本号列表
                        BundleVersionInfo bundleVersionInfo = null;
                        try {
                            // For store type "3" the body is an object whose "result" member is
                            // the array of bundle entries.
                            JSONObject jsonObject = new JSONObject(result);
                            jsonObject.optInt("status");
                            // optJSONArray yields null when "result" is absent or not an array,
                            // and the list then stays null.
                            JSONArray jsonArray = jsonObject.optJSONArray("result");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                int length = jsonArray.length();
                                bundleVersionInfoList = new ArrayList<BundleVersionInfo>(length);
                                for (int i1 = 0; i1 < length; i1++) {
                                    jsonObject = jsonArray.optJSONObject(i1);
                                    int bundleStatus = jsonObject.optInt("status");

                                    bundleVersionInfo = new BundleVersionInfo();

                                    int isTip = jsonObject.optInt("isTip", -1);
                                    String updateUrl = jsonObject.optString("updateUrl");
                                    String tipZh = jsonObject.optString("tipZH");
                                    String tipEn = jsonObject.optString("tipEN");
                                    String newVer = jsonObject.optString("newVer");    // 版本标识
                                    String newVerName = jsonObject.optString("newVerName");// 版本名称
                                    String md5 = jsonObject.optString("md5");
                                    int size = jsonObject.optInt("size");

                                    bundleVersionInfo.versionInfoEn = tipEn;
                                    bundleVersionInfo.versionInfoZh = tipZh;
                                    bundleVersionInfo.pkgName = jsonObject.optString("pkgName");
                                    // Unlike store type "2", the alias comes from the response
                                    // itself, so the order of the result array does not matter.
                                    bundleVersionInfo.aliasName = jsonObject.optString("aliasName");
                                    bundleVersionInfo.storeStatus = bundleStatus;
                                    bundleVersionInfo.respStoreType = storeType;

                                    bundleVersionInfo.nameZH = jsonObject.optString("nameZH");
                                    bundleVersionInfo.nameEN = jsonObject.optString("nameEN");
                                    bundleVersionInfo.icon = jsonObject.optString("icon");
                                    bundleVersionInfo.pluginType = jsonObject.optInt("pluginType");

                                    bundleVersionInfo.md5 = md5;
                                    bundleVersionInfo.size = size;
                                    bundleVersionInfo.isTip = isTip;
                                    bundleVersionInfo.ver = newVer;
                                    bundleVersionInfo.verName = newVerName;
                                    bundleVersionInfo.downLoadUrl = updateUrl;

                                    // Store codes map differently from the app check: -2, -1, 0
                                    // and 9 give 100, 1 and 5 give 101, 2, 3 and 8 give 102, and 4
                                    // gives 106. Other codes stay at STATUS_ERROR; for example, 5
                                    // gives 101 here but 104 in checkAppVersion.
                                    bundleVersionInfo.status = STATUS_ERROR;
                                    // 商店状态码映射为本地状态
                                    switch (bundleStatus) {
                                        case -2:
                                        case -1:
                                        case 0:
                                        case 9:
                                            bundleVersionInfo.status = STATUS_OFFLINE;
                                            break;
                                        case 1:
                                        case 5:
                                            bundleVersionInfo.status = STATUS_NO_NEW_VERSION;
                                            break;
                                        case 2:
                                        case 3:
                                        case 8:
                                            bundleVersionInfo.status = STATUS_HAS_NEW_VERSION;
                                            break;
                                        case 4:
                                            bundleVersionInfo.status = STATUS_HAS_NEW_VERSION_FORCE_UPDATE;
                                            break;
                                        default:
                                            break;
                                    }

                                    bundleVersionInfoList.add(bundleVersionInfo);

                                }
                            }
                        } catch (JSONException e) {
                            mCloudRunTime.getLogTool().e(LOG_TAG, "checkBundleVersion have an JSONException:", e);
                        } catch (Exception e) {
                            mCloudRunTime.getLogTool().e(LOG_TAG, "checkBundleVersion have an exception:", e);
                        }// end of if else
                    } else {
                        mCloudRunTime.getLogTool().e(LOG_TAG, "checkAppVersion have an error: respStoreType is null");
                    }// end of if else
                }// end of if
            } catch (Exception e) {
                // Mainly catches exceptions thrown by httpGetBundleVersion; the method then
                // returns null because the list was never created.
                mCloudRunTime.getLogTool().e(LOG_TAG, "checkBundleVersion have an exception:", e);
            }
        } else {
            return null;
        }

        return bundleVersionInfoList;
    }

    /**
     * Builds an ordered alias-to-version map, either from the explicit versions parameter or from
     * installed bundles, and hands it to the private overload. Returns null when params or names
     * are empty, when versions are given but empty, or when counts differ.
     */
    public static List<BundleVersionInfo> checkBundleVersion(Map<String, String> params) {
        List<BundleVersionInfo> bundleVersionInfoList = null;
        Application application = Plugin.getContainerApplication();
        MCloudRunTime mCloudRunTime = null;
        if (application != null && application instanceof MCloudRunTime) {
            mCloudRunTime = (MCloudRunTime) application;
        }
        // Only logged; execution continues, and the log calls below go through the same reference.
        if (mCloudRunTime == null) {
            Log.e(LOG_TAG, "checkBundleVersion: application is null!");
        }
        if (params != null && !params.isEmpty()) {
            String alias = params.get(PARAM_APP_ALIAS_NAME);
            if (TextUtils.isEmpty(alias)) {
                mCloudRunTime.getLogTool().e(LOG_TAG, "checkBundleVersion error: appAliasName is null or empty");
            } else {
                String device = checkDevice(params.get(PARAM_DEVICE));
                String reqStoreType = checkReqStoreType(params.get(PARAM_REQ_STORE_TYPE));
                String lang = checkLang(params.get(PARAM_LANG));

                String bundles = params.get(PARAM_BUNDLE_ALIAS_NAMES);
                if (TextUtils.isEmpty(bundles)) {
                    mCloudRunTime.getLogTool().e(LOG_TAG, "checkBundleVersion error: " + PARAM_BUNDLE_ALIAS_NAMES + " is null or empty");
                } else {
                    mCloudRunTime.getLogTool().i(LOG_TAG, "checkBundleVersion: " + PARAM_BUNDLE_ALIAS_NAMES + "=" + bundles);

                    String[] bundleAlias = null;
                    // For example, "a,b" gives ["a", "b"] and "a" gives ["a"]; String.split drops
                    // trailing empty strings, so "a,b," also gives two names.
                    if (bundles.contains(",")) {
                        bundleAlias = bundles.split(",");
                    } else {
                        bundleAlias = new String[]{bundles};
                    }

                    LinkedHashMap<String, String> mBundleAliasVersions = new LinkedHashMap<>();
                    // Only the key's presence decides the path: a present but empty value returns
                    // null here instead of falling back to installed versions.
                    if (params.containsKey(PARAM_BUNDLE_ALIAS_VERSIONS)) {
                        String bundleVersions = params.get(PARAM_BUNDLE_ALIAS_VERSIONS);
                        if (TextUtils.isEmpty(bundleVersions)) {
                            mCloudRunTime.getLogTool().e(LOG_TAG, "checkBundleVersion error: " + PARAM_BUNDLE_ALIAS_VERSIONS + " is null or empty");
                            return null;
                        } else {
                            mCloudRunTime.getLogTool().i(LOG_TAG, "checkBundleVersion: " + PARAM_BUNDLE_ALIAS_VERSIONS + "=" + bundleVersions);
                        }

                        String[] versions = null;
                        if (bundleVersions.contains(",")) {
                            versions = bundleVersions.split(",");
                        } else {
                            versions = new String[]{bundleVersions};
                        }

                        if (bundleAlias == null) {
                            mCloudRunTime.getLogTool().e(LOG_TAG, "checkBundleVersion error: alias is null!");
                            return null;
                        }

                        if (versions == null) {
                            mCloudRunTime.getLogTool().e(LOG_TAG, "checkBundleVersion error: versions is null!");
                            return null;
                        }

                        // Counts must match exactly; for example, names "a,b" with versions "1"
                        // return null before any request is made.
                        if (bundleAlias.length != versions.length) {
                            mCloudRunTime.getLogTool().e(LOG_TAG, "checkBundleVersion error: The size of alias and versions is not matched!");
                            return null;
                        }

                        // A repeated alias keeps its first position but takes the last version;
                        // for example, "a,b,a" with "1,2,3" gives {a=3, b=2}, and only two entries
                        // are queried.
                        for (int i = 0; i < bundleAlias.length; i++) {
                            mBundleAliasVersions.put(bundleAlias[i], versions[i]);
                        }
                    } else {
                        // 未指定版本时，使用本地已安装bundle的版本
                        Map<String, String> ver = new HashMap<>();
                        // Builds an alias-to-version table from every installed bundle except the
                        // host app's own package. Each service alias of a bundle maps to that
                        // bundle's version, and a later bundle that exposes the same alias
                        // overwrites an earlier one.
                        String[] packs = mCloudRunTime.getBundleDataManager().listBundles();
                        if (packs != null) {
                            for (String packName : packs) {
                                if (packName == null) {
                                    continue;
                                }

                                // The host package is skipped so only separately installed bundles
                                // contribute versions.
                                if (!packName.equals(mCloudRunTime.getAndroidContext().getPackageName())) {

                                    BaseBundle bundle = mCloudRunTime.getBundleDataManager().getBundleByPackageName(packName);
                                    if (bundle != null) {
                                        String[] aliases = bundle.getServicesAlias();

                                        if (aliases != null) {

                                            for (int j = 0; j < aliases.length; j++) {
                                                ver.put(aliases[j], bundle.getBundleVersion());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        String tmpVer;
                        // Only requested aliases with a non-empty installed version are kept; if
                        // none are installed the map stays empty, and the private overload returns
                        // null without sending a request.
                        for (String temp : bundleAlias) {
                            tmpVer = ver.get(temp);
                            if (!TextUtils.isEmpty(tmpVer)) {
                                mBundleAliasVersions.put(temp, tmpVer);
                                if (DEBUG) Log.i(LOG_TAG, "checkBundleVersion valid: " + temp + ":" + tmpVer);
                            }
                        }
                    }

                    bundleVersionInfoList = checkBundleVersion(mCloudRunTime, alias, reqStoreType, device, lang, mBundleAliasVersions);
                }
            }
        } else {
            mCloudRunTime.getLogTool().e(LOG_TAG, "checkBundleVersion error: params is null");
        }

        return bundleVersionInfoList;
    }

    /**
     * 从应用托管间获取 bundle 列表
     */

    public static List<BundleVersionInfo> getBundleList(Map<String, String> params) {
        // Delegates the request to httpGetBundleList and parses the listing. Returns null for a
        // failed request, a cookie-expiry body, an unknown store type or an empty list. The
        // records carry catalogue data only; their status fields are never set and stay 0.
        List<BundleVersionInfo> bundleVersionInfoList = null;
        Application application = Plugin.getContainerApplication();
        MCloudRunTime mCloudRunTime = null;
        if (application != null && application instanceof MCloudRunTime) {
            mCloudRunTime = (MCloudRunTime) application;
        }

        // httpGetBundleList validates params itself and returns null when they are unusable.
        Map<String, Object> resultMap = httpGetBundleList(params);
        if (resultMap != null) {
            InputStream in = (InputStream) resultMap.get(RESULT);// input
            Map<String, List<String>> headerFields = (Map<String, List<String>>) resultMap.get(HEADER);
            String storeType = null;
            if (headerFields != null) {
                if (DEBUG) dumpHeader(headerFields);
                List<String> results = headerFields.get("respStoreType");
                if (results == null) {
                    results = headerFields.get("respstoretype");
                }
                if (results != null) {
                    for (String value : results) {
                        storeType = value;
                    }
                }
            }

            String result = Utils.convertStreamToString(in);
            if (DEBUG) {
                Log.i(LOG_TAG, "getBundleList got response: " + result);
            }
            // cookie 过期
            if (COOKIE_EXPIRED.equals(result)) {
                // cookie 过期时不解析响应
            } else if ("2".equals(storeType)) { // MAM 查询bundle 列表

                BundleVersionInfo bundleVersionInfo = null;
                try {
                    // Store type "2" entries use different key names: appIcon, bundleAlias,
                    // bundleType, downUrl and description. No version or md5 is read for this
                    // type.
                    JSONArray jsonArray = new JSONArray(result);

                    if (jsonArray != null && jsonArray.length() > 0) {
                        int length = jsonArray.length();
                        bundleVersionInfoList = new ArrayList<BundleVersionInfo>(length);
                        for (int i1 = 0; i1 < length; i1++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i1);
                            bundleVersionInfo = new BundleVersionInfo();
                            bundleVersionInfo.respStoreType = storeType;

                            bundleVersionInfo.icon = jsonObject.optString("appIcon");
                            bundleVersionInfo.aliasName = jsonObject.optString("bundleAlias");
                            bundleVersionInfo.pluginType = jsonObject.optInt("bundleType");
                            bundleVersionInfo.downLoadUrl = jsonObject.optString("downUrl");
                            bundleVersionInfo.infoEn = jsonObject.optString("description");
                            bundleVersionInfo.infoZh = bundleVersionInfo.infoEn;    // mam 设置为同一个字段

                            bundleVersionInfoList.add(bundleVersionInfo);
                        }// end of for
                    }// end of if
                } catch (JSONException e) {
                    mCloudRunTime.getLogTool().e(LOG_TAG, "checkAppVersion have JSONException: ", e);
                } catch (Exception e) {
                    mCloudRunTime.getLogTool().e(LOG_TAG, "checkAppVersion have Exception: ", e);
                }
            } else if ("3".equals(storeType)) { // Maas 应用商店 查询bundle 列表
                BundleVersionInfo bundleVersionInfo = null;
                try {
                    // For store type "3" the entries sit in result.list; a body missing either
                    // level fails here and is caught by the generic handler, which leaves null.
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject = jsonObject.optJSONObject("result");
                    JSONArray jsonArray = jsonObject.optJSONArray("list");
                    if (jsonArray.length() > 0) {
                        int length = jsonArray.length();
                        bundleVersionInfoList = new ArrayList<BundleVersionInfo>(length);
                        for (int i1 = 0; i1 < length; i1++) {
                            jsonObject = jsonArray.optJSONObject(i1);
                            bundleVersionInfo = new BundleVersionInfo();

                            String ver = jsonObject.optString("ver");
                            String downUrl = jsonObject.optString("downUrl");
                            String md5 = jsonObject.optString("md5");
                            int size = jsonObject.optInt("size");

                            bundleVersionInfo.respStoreType = storeType;
                            bundleVersionInfo.ver = ver;
                            // ver comes from "ver" and the display name from "showVersion", not
                            // from newVer or newVerName as in the version checks.
                            bundleVersionInfo.verName = jsonObject.optString("showVersion");
                            bundleVersionInfo.nameZH = jsonObject.optString("nameZH");
                            bundleVersionInfo.nameEN = jsonObject.optString("nameEN");
                            bundleVersionInfo.infoZh = jsonObject.optString("infoZH");
                            bundleVersionInfo.infoEn = jsonObject.optString("infoEN");
                            bundleVersionInfo.icon = jsonObject.optString("icon");
                            bundleVersionInfo.downLoadUrl = downUrl;
                            bundleVersionInfo.size = size;
                            bundleVersionInfo.md5 = md5;
                            bundleVersionInfo.pluginType = jsonObject.optInt("pluginType");

                            bundleVersionInfo.aliasName = jsonObject.optString("aliasName");
                            bundleVersionInfo.pkgName = jsonObject.optString("pkgName");
                            bundleVersionInfo.respStoreType = storeType;
                            bundleVersionInfoList.add(bundleVersionInfo);

                        }
                    }
                } catch (JSONException e) {
                    mCloudRunTime.getLogTool().e(LOG_TAG, "checkAppVersion have JSONException: ", e);
                } catch (Exception e) {
                    mCloudRunTime.getLogTool().e(LOG_TAG, "checkAppVersion have Exception: ", e);
                }

            } else {
                mCloudRunTime.getLogTool().e(LOG_TAG, "checkAppVersion have an error: respStoreType is null");
            }
        }// end of if

        return bundleVersionInfoList;
    }

    // 获取应用商店 查询bundle 列表
    public static Map<String, Object> httpGetBundleList(Map<String, String> params) {
        // Sends the bundle list request and returns httpGet's raw map, with the body stream under
        // RESULT and the headers under HEADER, or null when params or alias are missing or the
        // request throws.
        Application application = Plugin.getContainerApplication();
        MCloudRunTime mCloudRunTime = null;
        if (application != null && application instanceof MCloudRunTime) {
            mCloudRunTime = (MCloudRunTime) application;
        }

        Map<String, Object> resultMap = null;
        if (params != null && !params.isEmpty()) {
            // os is the device API level and appVCode is the host app's version code; both are
            // sent with every request.
            String os = String.valueOf(Build.VERSION.SDK_INT);
            String appVCode = String.valueOf(Utils.getAppVersionCode(mCloudRunTime.getAndroidContext()));
            String alias = params.get(PARAM_APP_ALIAS_NAME);
            if (TextUtils.isEmpty(alias)) {
                mCloudRunTime.getLogTool().e(LOG_TAG, "getBundleList error: appAliasName is null or empty");
            } else {
                String device = checkDevice(params.get(PARAM_DEVICE));
                String reqStoreType = checkReqStoreType(params.get(PARAM_REQ_STORE_TYPE));
                String lang = checkLang(params.get(PARAM_LANG));
                String keyWord = params.get(PARAM_KEYWORDS);
                // A missing keyword is sent as an empty header value instead of being left out.
                if(keyWord == null){
                    keyWord = "";
                }
                String curPageTmp = params.get(PARAM_CUR_PAGE);
                String pageSizeTmp = params.get(PARAM_PAGE_SIZE);
                // Defaults are page 1 with 50 items. An unparsable value is logged and the default
                // kept (for example, "x" gives page 1), and parsed values are not range-checked,
                // so "0" or "-5" are sent as they are.
                int curPage = 1;
                int pageSize = 50;
                if(!TextUtils.isEmpty(curPageTmp)){
                    try {
                        curPage = Integer.parseInt(curPageTmp);
                    } catch (NumberFormatException e) {
                        mCloudRunTime.getLogTool().e(LOG_TAG, "getBundleList error: parse curPageStr ", e);
                    }
                }
                if(!TextUtils.isEmpty(pageSizeTmp)){
                    try {
                        pageSize = Integer.parseInt(pageSizeTmp);
                    } catch (NumberFormatException e) {
                        mCloudRunTime.getLogTool().e(LOG_TAG, "getBundleList error: parse pageSizeStr ", e);
                    }
                }


                StringBuffer sb = new StringBuffer(MCloudRunTimeFeature.getUnionStorePluginApiNoFree());
                String url = sb.toString();

                // Every input, including the paging values, is sent as a request header; no query
                // string is built here.
                HashMap<String, String> header = new HashMap<String, String>();

                header.put("aliasName", alias);
                header.put("appVCode", appVCode);
                header.put("os", os);
                header.put("reqStoreType", reqStoreType);
                header.put("device", device);
                header.put("lang", lang);
                header.put("keyWords", keyWord);
                header.put("pageSize", "" + pageSize);
                header.put("curPage", "" + curPage);

                try {
                    resultMap = httpGet(mCloudRunTime.getAndroidContext(), url, header);
                } catch (Exception e) {
                    mCloudRunTime.getLogTool().e(LOG_TAG, "getBundleList have an exception:", e);
                }
            }
        } else {
            mCloudRunTime.getLogTool().e(LOG_TAG, "getBundleList error: params is null or empty");
        }

        return resultMap;
    }

    /**
     * Sends the app version request to the version-check URL and returns httpGet's map, or null
     * when it throws. The common headers go to every store type, and only types "1" and "2" add
     * extras.
     */
    private static Map<String, Object> doCheckAppVersion(MCloudRunTime mCloudRunTime, String alias, String reqStoreType, String device, String lang, String client){
        String os = String.valueOf(Build.VERSION.SDK_INT);
        String appVCode = String.valueOf(Utils.getAppVersionCode(mCloudRunTime.getAndroidContext()));
        StringBuffer sb = new StringBuffer(MCloudRunTimeFeature.getUnionStoreVersionCheckUrlNoFree());
        String url = sb.toString();
        HashMap<String, String> header = new HashMap<String, String>();
        // 公共的消息头
        header.put("aliasName", alias);
        header.put("appVCode", appVCode);
        header.put("os", os);
        header.put("reqStoreType", reqStoreType);
        header.put("device", device);
        header.put("lang", lang);

        // For store type "1", an empty client is logged but still sent; a null client becomes the
        // text "null" through string concatenation.
        if ("1".equals(reqStoreType)) { // mss
            if (TextUtils.isEmpty(client)) {
                mCloudRunTime.getLogTool().e(LOG_TAG, "checkAppVersion error: client is null or empty");
            }
            header.put(PARAM_CLIENT, client + "");
        } else if ("2".equals(reqStoreType)) { // MAM的client用checkParams的结构
            // For store type "2" the checkParams header carries
            // {"osTarget":"0","bundleVersionList":[{"bundleName":alias,"version":versionName,"buildCode":appVCode}]}.
            JSONObject jsonObjectParams = new JSONObject();
            JSONObject jsonObject1 = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            try {
                jsonObject1.put("bundleName", alias);
                jsonObject1.put("version", Utils.getVersionName(mCloudRunTime.getAndroidContext()));
                jsonObject1.put("buildCode", appVCode);

                jsonArray.put(jsonObject1);

                jsonObjectParams.put("osTarget", "0");
                jsonObjectParams.put("bundleVersionList", jsonArray);
            } catch (JSONException e) {
                mCloudRunTime.getLogTool().e(LOG_TAG, "doCheckAppVersion have an exception:", e);
            }
            // Sent even when building the JSON failed, in which case it holds whatever keys were
            // added before the exception.
            header.put("checkParams", jsonObjectParams.toString());
        }
        Map<String, Object> resultMap = null;
        try {
            resultMap = httpGet(mCloudRunTime.getAndroidContext(), url, header);
        } catch (Exception e) {
            mCloudRunTime.getLogTool().e(LOG_TAG, "doCheckAppVersion have an exception:", e);
        }
        return resultMap;
    }

    /**
     * Returns "zh" when the default locale equals one of the three Chinese constants or its
     * language code ends with "zh", and "en" otherwise; for example, zh_TW gives "zh" and fr_FR
     * gives "en".
     */
    private static String getLang() {
        Locale lc = Locale.getDefault();
        String lang = "";
        if (Locale.CHINA.equals(lc) || Locale.CHINESE.equals(lc) || Locale.SIMPLIFIED_CHINESE.equals(lc)) {
            lang = "zh";
            Log.i(LOG_TAG, "getLang: zh");
        } else if (lc.getLanguage() != null && lc.getLanguage().endsWith("zh")) {
            lang = "zh";
            Log.i(LOG_TAG, "getLang: zh");
        } else {
            lang = "en";
            Log.i(LOG_TAG, "getLang: en");
        }
        return lang;
    }

    // 获取MSS、MAM 查询bundle版本号
    private static Map<String, Object> httpGetBundleVersion(MCloudRunTime mCloudRunTime,
                                                            String mainAlias, String reqStoreType, String device, String lang, String[] bundleAlias, String[] version) throws Exception {
        // Builds two payloads: installParas for every store type, and checkParams additionally for
        // store type "2". Both go out as header values. bundleAlias and version are read by the
        // same index, so they must be the same length; the caller builds both from one map.
        String os = String.valueOf(Build.VERSION.SDK_INT);
        String appVCode = String.valueOf(Utils.getAppVersionCode(mCloudRunTime.getAndroidContext()));

        // installParas looks like {"paras":[{"aliasName":"a","ver":"1"}]}, with one entry per
        // alias in array order.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < bundleAlias.length; i++) {
            JSONObject jsonObject1 = new JSONObject();
            // This put is outside any try, so a JSONException here propagates out of the method
            // and is caught by the caller's outer handler.
            jsonObject1.put("aliasName", bundleAlias[i]);
            jsonObject1.put("ver", version[i]);
            jsonArray.put(jsonObject1);
        }
        jsonObject.put("paras", jsonArray);
        String installParas = jsonObject.toString();
        // This is the same URL the app version check uses.
        StringBuffer sb = new StringBuffer(MCloudRunTimeFeature.getUnionStoreVersionCheckUrlNoFree());
        MLog.d("upgradeBundle", "update ulr = " + sb.toString());
        String url = sb.toString();
        HashMap<String, String> header = new HashMap<String, String>();
        // 公共的消息头
        header.put("aliasName", mainAlias);
        header.put("appVCode", appVCode);
        header.put("os", os);
        header.put("reqStoreType", reqStoreType);
        header.put("device", device);
        header.put("lang", lang);

        if ("2".equals(reqStoreType)) { // MAM的client用checkParams的结构
            JSONObject jsonObjectParams = new JSONObject();
            JSONArray jsonArrayCheckParams = new JSONArray();
            JSONObject jsonObjectTemp = null;
            try {
                jsonObjectParams.put("osTarget", "0");
                jsonObjectParams.put("appAlias", mainAlias); // APP 按 别名查询
                jsonObjectParams.put("appVersionCode", appVCode);
                // Each bundle's version string fills both version and buildCode, unlike the app
                // check, which sends the host version code as buildCode.
                for (int i = 0; i < bundleAlias.length; i++) {
                    jsonObjectTemp = new JSONObject();
                    jsonObjectTemp.put("bundleName", bundleAlias[i]);
                    jsonObjectTemp.put("version", version[i]);
                    jsonObjectTemp.put("buildCode", version[i]);
                    jsonArrayCheckParams.put(jsonObjectTemp);
                }
                jsonObjectParams.put("bundleVersionList", jsonArrayCheckParams);
            } catch (JSONException e) {
                mCloudRunTime.getLogTool().e(LOG_TAG, "httpGetBundleVersion have an JSONException:", e);
            }
            header.put("checkParams", jsonObjectParams.toString());
        }
        header.put("installParas", installParas);

        // Exceptions from the request are not caught here; checkBundleVersion's outer catch
        // receives them.
        return httpGet(mCloudRunTime.getAndroidContext(), url, header);
    }

    /**
     * Starts a download through the download bundle proxy and returns its result string, or ""
     * when starting fails. Every progress, completion or failure event reaches the caller as
     * (current size, total size, path, status) through callDownloadResult, where status 0 is
     * progress or success, 1 is failure, and other numbers are relayed from the proxy.
     */
    public static String downloadBundle(final String bundleId, String url, String savePath, final IMBusAccessCallback callback) {
        Application application = Plugin.getContainerApplication();
        MCloudRunTime mCloudRunTime = null;
        if (application != null && application instanceof MCloudRunTime) {
            mCloudRunTime = (MCloudRunTime) application;
        }
        String flag = "";
        // A final copy is needed so the anonymous callback below can use the runtime.
        final MCloudRunTime finalMCloudRunTime = mCloudRunTime;
        try {
            // The proxy reports either a map with a "code" string and a "result" submap, or
            // positional arguments with an Integer code followed by two Long sizes and a path;
            // both shapes are handled.
            IMBusAccessCallback.Stub mDemoCallback = new IMBusAccessCallback.Stub() {
                @Override
                public void onResult(CallbackResults results) throws RemoteException {
                    Object[] args = results.getResults();

                    try {
                        long currentFileSize = -1;
                        long fileSize = -1;
                        String savePath = null;

                        String msgCode = null;
                        boolean isOK = false;
                        // Map shape: sizes and path come from the "result" submap, and a missing
                        // "code" defaults to "MDD05", which lands in the failure branch below.
                        if (args[0] instanceof Map) {
                            Map<String, Object> resultMap = (Map<String, Object>) args[0];
                            if (resultMap.containsKey("result")) {
                                Map<String, Object> result = (Map<String, Object>) resultMap.get("result");
                                if (result.containsKey("currentFileSize")) {
                                    currentFileSize = (Long) result.get("currentFileSize");
                                }
                                if (result.containsKey("fileSize")) {
                                    fileSize = (Long) result.get("fileSize");
                                }
                                if (result.containsKey("savePath")) {
                                    savePath = (String) result.get("savePath");
                                }
                            }
                            if (resultMap.containsKey("code")) {
                                msgCode = (String) resultMap.get("code");
                            } else {
                                msgCode = "MDD05";
                            }
                            // isOK only marks the map shape; whether the download succeeded is
                            // decided by msgCode.
                            isOK = true;
                        } else {
                            // Positional shape: the Integer code is turned into text so both
                            // shapes share msgCode.
                            msgCode = String.valueOf((Integer) args[0]);
                            currentFileSize = (Long) args[1];
                            fileSize = (Long) args[2];
                            savePath = (String) args[3];
                        }
                        if (isOK) {
                            // "MDD00" reports progress sizes with no path, and "MDD01" reports
                            // completion with the path and sizes of -1. Both send status 0, so a
                            // receiver tells them apart by whether the path is null.
                            if ("MDD00".equals(msgCode)) {
                                callDownloadResult(finalMCloudRunTime, currentFileSize, fileSize, null, 0, callback);
                            } else if ("MDD01".equals(msgCode)) {
                                callDownloadResult(finalMCloudRunTime, -1, -1, savePath, 0, callback);
                            } else {
                                finalMCloudRunTime.getLogTool().e(LOG_TAG, "download fail: " + bundleId);
                                callDownloadResult(finalMCloudRunTime, -1, -1, null, 1, callback);
                            }
                        } else {
                            // Positional results with a missing size and code 0 count as finished
                            // and report only the path. Otherwise sizes and code are relayed; for
                            // example, code 0 with sizes 500/1000 gives (500, 1000, null, 0), and
                            // code 3 with sizes -1 is logged and gives (-1, -1, null, 3).
                            if (currentFileSize == -1 || fileSize == -1) {
                                if (Integer.valueOf(msgCode) == 0) {
                                    callDownloadResult(finalMCloudRunTime, -1, -1, savePath, 0, callback);
                                    return;
                                } else {
                                    finalMCloudRunTime.getLogTool().e(LOG_TAG, "download fail: " + bundleId);
                                }
                            }
                            callDownloadResult(finalMCloudRunTime, currentFileSize, fileSize, null, Integer.valueOf(msgCode), callback);
                        }

                    } catch (Exception e) {
                        finalMCloudRunTime.getLogTool().e(LOG_TAG, "download have an exception: ", e);
                        callDownloadResult(finalMCloudRunTime, -1, -1, null, 1, callback);
                    }
                }// end of onResult
            };
            // The string the proxy returns becomes this method's result.
            flag = DownloadBundle.Proxy.asInterface().multiDownloadFile(mCloudRunTime.getAndroidContext(), url, true,
                    savePath, 1, 0, null, null, mDemoCallback);
        } catch (Exception e) {
            mCloudRunTime.getLogTool().e(LOG_TAG, "download have an exception: ", e);
            callDownloadResult(mCloudRunTime, -1, -1, null, 1, callback);
        }

        return flag;
    }

    /**
     * Packs the values in the order current size, total size, path, status. A null callback makes
     * this a no-op, and a RemoteException from the callback is logged, not rethrown.
     */
    private static void callDownloadResult(MCloudRunTime mCloudRunTime, long currentFileSize, long fileSize, String savePath, int status, IMBusAccessCallback callback) {
        if (callback != null) {
            CallbackResults results = new CallbackResults(Long.valueOf(currentFileSize), Long.valueOf(fileSize),
                    savePath, Integer.valueOf(status));
            try {
                callback.onResult(results);
            } catch (RemoteException e) {
                mCloudRunTime.getLogTool().e(LOG_TAG, "download have an RemoteException: ", e);
            }
        }
    }

    /**
     * Logs each header name followed by its values, one per line; the callers only invoke it when
     * DEBUG is set.
     */
    private static void dumpHeader(Map<String, List<String>> headerField) {
        if (headerField != null && !headerField.isEmpty()) {
            for (String key : headerField.keySet()) {
                List<String> value = headerField.get(key);
                Log.i(LOG_TAG, "dumpHeader: " + key + "========================");
                if (value != null) {
                    for (String v : value) {
                        Log.i(LOG_TAG, "dumpHeader:     " + v);
                    }
                }
            }
        } else {
            Log.i(LOG_TAG, "dumpHeader: null or empty");
        }
    }

    /**
     * Logs the request headers under DEBUG and delegates to the network bundle proxy. The returned
     * map is read by callers through the RESULT and HEADER keys, and exceptions propagate to the
     * caller.
     */
    private static Map<String, Object> httpGet(Context context, String url, HashMap<String, String> header)
            throws Exception {
        Map<String, Object> map = null;

        if (DEBUG && header != null) {
            for (Map.Entry<String, String> var : header.entrySet()) {
                Log.i(LOG_TAG, "header: " + var.getKey() + ":" + var.getValue());
            }
        }
        map = NetworkBundle.Proxy.asInterface().httpGet(context, url, null, true, false, header);
        return map;
    }

}
