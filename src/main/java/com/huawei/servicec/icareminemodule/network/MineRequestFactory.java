/*
 * Builds and sends the account-area network requests: contacts, sub-accounts, addresses and area
 * lookups, feedback and suggestions, member currency and privileges, the latest-version check and
 * push settings. Each request method starts from the URL parameters of buildCommonParams, usually
 * adds language, source and version, then picks one of several base endpoints from AppConfig,
 * appends a fixed path and sends a GET, POST or PUT through NetworkBundleUtils. The methods hand
 * the response map back unchanged. The only shared state is the useHttps and skipCache flags, set
 * when the object is built, so no call order is needed between methods. Image upload goes straight
 * through the NetworkBundle proxy instead and returns null when it fails.
 */
package com.huawei.servicec.icareminemodule.network;

import android.content.Context;

import com.huawei.hae.mcloud.rt.bundle.midl.NetworkBundle;
import com.huawei.hae.mcloud.rt.mbus.access.BusAccessException;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.network.NetworkBundleUtils;
import com.huawei.icarebaselibrary.utils.AppConfig;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.servicec.icareminemodule.vo.AreaRequestVO;
import com.huawei.servicec.icareminemodule.vo.CreateChildAccountVO;
import com.huawei.servicec.icareminemodule.vo.DeleteChildAccountVO;
import com.huawei.servicec.icareminemodule.vo.MineFeedBackVO;
import com.huawei.servicec.icareminemodule.vo.MobileBaseVO;
import com.huawei.servicec.icareminemodule.vo.UpdateApproveVO;
import com.huawei.servicec.icareminemodule.vo.UpdatePersonalInfoVO;
import com.huawei.servicec.icareminemodule.vo.UserAddressVO;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class MineRequestFactory {

    /**
     * Read once from AppConfig.isSoa() when the factory is built, so a later change to that
     * setting only applies to new instances. It is passed to every request and also decides
     * whether queryLatestVersion trims its endpoint.
     */
    private boolean useHttps = AppConfig.getInstance().isSoa();
    /**
     * No method in this class reassigns this flag, so every NetworkBundleUtils call gets false.
     * uploadFile takes no cache argument.
     */
    private boolean skipCache = false;

    /**
     * Returns a new map on each call, so callers can add their own keys without affecting other
     * requests. Session and user IDs are read from MyPlatform at call time, which means requests
     * always carry the current login state.
     */
    private HashMap buildCommonParams() {
        HashMap params = new HashMap<>();

        params.put("sessionID", MyPlatform.getInstance().getSessionID());
        params.put("userID", MyPlatform.getInstance().getUserID());
        // A fixed literal, sent as-is whatever AppConfig reports for version.
        params.put("appVersion", "2.3.9");
        // Locale name, not the HTTP language code that most callers add under the "language" key.
        params.put("appLanguage", AppUtils.getLocaleName());

        return params;
    }

    public HashMap<String, Object> queryContacts(Context context) {
        HashMap<String, Object> urlParams = buildCommonParams();
        // This language/source/version trio is added by most methods here, always with the same
        // OLD__HTTP_LANGUAGE argument. Methods that skip it send only the four common keys.
        urlParams.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        urlParams.put("source", AppConfig.getInstance().getSource());
        urlParams.put("version", AppConfig.getInstance().getVersion());

        HashMap<String, Object> bodyParams = new HashMap<>();
        // The contact lookup is keyed by the source code plus the logged-in user name from
        // MyPlatform, not by the user ID.
        bodyParams.put("sourceCode", "ISUPPORT_APP");
        bodyParams.put("name", MyPlatform.getInstance().getUserName());

        // GET with a body map. NetworkBundleUtils decides how bodyParams and urlParams are
        // encoded, so both maps are passed separately.
        HashMap responseData = NetworkBundleUtils.httpGet2(context, bodyParams,
                urlParams, useHttps, skipCache, AppConfig.getInstance().getMsrEndpoint()
                        .concat("/api/common/contact/query/v1"));

        return responseData;
    }

    /**
     * The four area lookups (countries, provinces, cities, districts) differ only in path. Each
     * POSTs the caller's AreaRequestVO to the plain getEndpoint() base.
     */
    public HashMap<String, Object> queryCities(Context context, AreaRequestVO areaRequestVO) {
        HashMap<String, Object> urlParams = buildCommonParams();
        urlParams.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        urlParams.put("source", AppConfig.getInstance().getSource());
        urlParams.put("version", AppConfig.getInstance().getVersion());

        HashMap responseData = NetworkBundleUtils.httpPost2(context, areaRequestVO, urlParams, useHttps,
                skipCache,AppConfig.getInstance().getEndpoint().concat("/spm/internal/icaremobileForServiceC/citys/query"));

        return responseData;
    }

    /**
     * POSTs the caller-filled VO to the SPM base. Delete, approve and the address create/update
     * calls follow the same shape with different paths.
     */
    public HashMap<String, Object> createChildAccount(Context context, CreateChildAccountVO createChildAccountVO) {
        HashMap<String, Object> urlParams = buildCommonParams();
        urlParams.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        urlParams.put("source", AppConfig.getInstance().getSource());
        urlParams.put("version", AppConfig.getInstance().getVersion());

        HashMap responseData = NetworkBundleUtils.httpPost2(context, createChildAccountVO, urlParams, useHttps,
                skipCache,AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/account/create/v1"));

        return responseData;
    }

    public HashMap<String, Object> deleteChildAccount(Context context, DeleteChildAccountVO deleteChildAccountVO) {
        HashMap<String, Object> urlParams = buildCommonParams();
        urlParams.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        urlParams.put("source", AppConfig.getInstance().getSource());
        urlParams.put("version", AppConfig.getInstance().getVersion());

        HashMap responseData = NetworkBundleUtils.httpPost2(context, deleteChildAccountVO, urlParams, useHttps,
                skipCache,AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/account/delete/v1"));

        return responseData;
    }

    /**
     * Sends only the common URL keys, with no language, source or version, to the suggestion base.
     */
    public HashMap<String, Object> submitFeedback(Context context, MineFeedBackVO mineFeedBackVO) {
        HashMap<String, Object> urlParams = buildCommonParams();

        HashMap responseData = NetworkBundleUtils.httpPost2(context, mineFeedBackVO, urlParams, useHttps,
                skipCache, AppConfig.getInstance().getSuggestEndpoint().concat("/chat/suggestService/addSuggest"));

        return responseData;
    }

    /**
     * Delegates to getUserAddressList, so the result has that method's shape and endpoint. The
     * user is taken from MyPlatform.
     */
    public HashMap<String, Object> queryUserAddresses(Context context, MobileBaseVO mobileBaseVO) {
        return getUserAddressList(context);
    }

    /**
     * Same parameter set as createChildAccount. Only the VO type and the trailing path segment
     * differ.
     */
    public HashMap<String, Object> approveChildAccount(Context context, UpdateApproveVO updateApproveVO) {
        HashMap<String, Object> urlParams = buildCommonParams();
        urlParams.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        urlParams.put("source", AppConfig.getInstance().getSource());
        urlParams.put("version", AppConfig.getInstance().getVersion());

        HashMap responseData = NetworkBundleUtils.httpPost2(context, updateApproveVO, urlParams, useHttps,
                skipCache, AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/account/approve/v1"));

        return responseData;
    }

    /**
     * Contact updates go to the MSR base, the same host that queryContacts reads from.
     */
    public HashMap<String, Object> updateContact(Context context, UpdatePersonalInfoVO updatePersonalInfoVO) {
        HashMap<String, Object> urlParams = buildCommonParams();
        urlParams.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        urlParams.put("source", AppConfig.getInstance().getSource());
        urlParams.put("version", AppConfig.getInstance().getVersion());

        HashMap responseData = NetworkBundleUtils.httpPost2(context, updatePersonalInfoVO,
                urlParams, useHttps, skipCache,
                AppConfig.getInstance().getMsrEndpoint().concat("/api/common/contact/update/v1"));

        return responseData;
    }

    /**
     * Creation goes through the SPM base, while query, delete and set-default use getEndpoint().
     * Changing one base therefore does not move all address calls.
     */
    public HashMap<String, Object> createAddress(Context context, UserAddressVO userAddressVO) {
        HashMap<String, Object> urlParams = buildCommonParams();
        urlParams.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        urlParams.put("source", AppConfig.getInstance().getSource());
        urlParams.put("version", AppConfig.getInstance().getVersion());

        HashMap responseData = NetworkBundleUtils.httpPost2(context, userAddressVO,
                urlParams, useHttps, skipCache,
                AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/address/create/v1"));

        return responseData;
    }

    /**
     * appCode is the only body field. The version check uses the app base, trimmed when useHttps
     * is set.
     */
    public HashMap<String, Object> queryLatestVersion(Context context, String appCode) {
        HashMap<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("appCode", appCode);

        HashMap<String, Object> urlParams = buildCommonParams();
        // A fixed literal under versionCode, separate from the appVersion literal in the common
        // map.
        urlParams.put("versionCode", "309");
        // Both "language" and "appLanguage" carry the locale name here, unlike other methods that
        // send an HTTP language code.
        urlParams.put("language", AppUtils.getLocaleName());

        String endPoint = AppConfig.getInstance().getAppEndpoint();
        // with the SOA flag set, the last four characters of the endpoint are dropped
        if (useHttps) {
            // The endpoint must be at least four characters long, or substring throws
            // StringIndexOutOfBoundsException. For example, a 30-character endpoint is cut to its
            // first 26 characters before the path is appended.
            endPoint = endPoint.substring(0, endPoint.length() - 4);
        }
        HashMap responseData = NetworkBundleUtils.httpGet2(context, bodyParams,
                urlParams, useHttps, skipCache,
                endPoint.concat("/api/mobileService/latestVersionQuery"));

        return responseData;
    }

    /**
     * The caller builds the filter map. It is sent as the GET body, unchanged, next to the
     * standard URL keys.
     */
    public HashMap<String, Object> queryChildAccounts(Context context, HashMap params) {
        HashMap<String, Object> urlParams = buildCommonParams();
        urlParams.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        urlParams.put("source", AppConfig.getInstance().getSource());
        urlParams.put("version", AppConfig.getInstance().getVersion());

        HashMap responseData = NetworkBundleUtils.httpGet2(context, params,
                urlParams, useHttps, skipCache,
                AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/account/childQuery/v1"));

        return responseData;
    }

    /**
     * The only call that bypasses NetworkBundleUtils: it calls the bus proxy directly and passes
     * the file array with the common URL keys.
     */
    public HashMap<String, Object> uploadSuggestImage(Context context, File[] fileArray) {
        HashMap urlParams = buildCommonParams();

        try {
            HashMap responseData = NetworkBundle.Proxy.asInterface().uploadFile(context,
                    AppConfig.getInstance().getUploadEndpoint()
                            .concat("/chat/suggestService/upLoadSuggestImg?type=1&status=commit"),
                    urlParams, useHttps, fileArray);

            return responseData;
        } catch (BusAccessException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Language and source code appear in both body and URL. The URL map uses the "sourceCode" key
     * instead of "source".
     */
    public HashMap<String, Object> queryMemberRule(Context context) {
        HashMap<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        bodyParams.put("sourceCode", "ISUPPORT_APP");
        bodyParams.put("memberType", "ISUPPORT_APP");

        HashMap<String, Object> urlParams = buildCommonParams();
        urlParams.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        urlParams.put("sourceCode", "ISUPPORT_APP");
        urlParams.put("version", AppConfig.getInstance().getVersion());

        HashMap responseData = NetworkBundleUtils.httpGet2(context, bodyParams,
                urlParams, useHttps, skipCache,
                AppConfig.getInstance().getMsrEndpoint().concat("/api/member/rule/query/v1"));

        return responseData;
    }

    /**
     * Part of the area lookup set. Countries come first, and the caller's VO carries whatever
     * parent code the later levels need.
     */
    public HashMap<String, Object> queryCountries(Context context, AreaRequestVO areaRequestVO) {
        HashMap<String, Object> urlParams = buildCommonParams();
        urlParams.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        urlParams.put("source", AppConfig.getInstance().getSource());
        urlParams.put("version", AppConfig.getInstance().getVersion());

        HashMap responseData = NetworkBundleUtils.httpPost2(context, areaRequestVO,
                urlParams, useHttps, skipCache,
                AppConfig.getInstance().getEndpoint().concat("/spm/internal/icaremobileForServiceC/countrys/query"));

        return responseData;
    }

    /**
     * Deletion is a PUT with the whole address VO, not a DELETE. Set-default below uses the same
     * verb and base.
     */
    public HashMap<String, Object> deleteAddress(Context context, UserAddressVO userAddressVO) {
        HashMap<String, Object> urlParams = buildCommonParams();
        urlParams.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        urlParams.put("source", AppConfig.getInstance().getSource());
        urlParams.put("version", AppConfig.getInstance().getVersion());

        HashMap responseData = NetworkBundleUtils.httpPut2(context, userAddressVO,
                urlParams, useHttps, skipCache,
                AppConfig.getInstance().getEndpoint()
                        .concat("/spm/internal/icaremobileForServiceC/user/address/delete"));

        return responseData;
    }

    /**
     * Only the common URL keys are sent. The body has two fixed codes, the user name from
     * MyPlatform and the caller's sourceDesc.
     */
    public HashMap<String, Object> queryAddiCurrency(Context context, String sourceDesc) {
        HashMap<String, Object> urlParams = buildCommonParams();

        HashMap<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("sourceCode", "ISUPPORT_APP");
        bodyParams.put("userName", MyPlatform.getInstance().getUserName());
        bodyParams.put("sourceDesc", sourceDesc);
        bodyParams.put("platformCode", "ISUPPORT_APP");

        HashMap responseData = NetworkBundleUtils.httpGet2(context, bodyParams,
                urlParams, useHttps, skipCache,
                AppConfig.getInstance().getMsrEndpoint().concat("/api/member/addicurrency/query/v1"));

        return responseData;
    }

    /**
     * Uses the v2 path, while the other member queries on this base use v1. The caller supplies
     * the whole body map.
     */
    public HashMap<String, Object> queryICurrency(Context context, HashMap params) {
        HashMap<String, Object> urlParams = buildCommonParams();
        urlParams.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        urlParams.put("source", AppConfig.getInstance().getSource());
        urlParams.put("version", AppConfig.getInstance().getVersion());

        HashMap responseData = NetworkBundleUtils.httpGet2(context, params,
                urlParams, useHttps, skipCache,
                AppConfig.getInstance().getMsrEndpoint().concat("/api/member/icurrency/query/v2"));

        return responseData;
    }

    /**
     * The body has only userId. URL params are the bare common map built inline, with no language,
     * source or version.
     */
    public HashMap<String, Object> getUserAddressList(Context context) {
        HashMap<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("userId", MyPlatform.getInstance().getUserID());

        HashMap responseData = NetworkBundleUtils.httpGet2(context, bodyParams,
                buildCommonParams(), useHttps, skipCache,
                AppConfig.getInstance().getAppEndpoint()
                        .concat("/api/spm/servicec/subaccount/getUserAddressList/query/v1"));

        return responseData;
    }

    /**
     * Districts are the last of the area lookups. The request shape is the same as queryCities,
     * with a different path.
     */
    public HashMap<String, Object> queryDistricts(Context context, AreaRequestVO areaRequestVO) {
        HashMap<String, Object> urlParams = buildCommonParams();
        urlParams.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        urlParams.put("source", AppConfig.getInstance().getSource());
        urlParams.put("version", AppConfig.getInstance().getVersion());

        HashMap responseData = NetworkBundleUtils.httpPost2(context, areaRequestVO, urlParams, useHttps,
                skipCache, AppConfig.getInstance().getEndpoint()
                        .concat("/spm/internal/icaremobileForServiceC/districts/query"));

        return responseData;
    }

    /**
     * The address to make default is named by the VO's fields and sent with PUT to the plain base.
     */
    public HashMap<String, Object> setDefaultAddress(Context context, UserAddressVO userAddressVO) {
        HashMap<String, Object> urlParams = buildCommonParams();
        urlParams.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        urlParams.put("source", AppConfig.getInstance().getSource());
        urlParams.put("version", AppConfig.getInstance().getVersion());

        HashMap responseData = NetworkBundleUtils.httpPut2(context, userAddressVO, urlParams, useHttps,
                skipCache, AppConfig.getInstance().getEndpoint()
                        .concat("/spm/internal/icaremobileForServiceC/user/address/default"));

        return responseData;
    }

    /**
     * lastSuggestId must not be null, because String.concat throws NullPointerException on null.
     * For example, "abc" gives "/chat/suggestService/findSugget/page/20/abc".
     */
    public HashMap<String, Object> querySuggestions(Context context, String lastSuggestId) {
        String uri = "/chat/suggestService/findSugget/page/20/".concat(lastSuggestId);

        HashMap<String, Object> urlParams = buildCommonParams();

        HashMap<String, Object> bodyParams = new HashMap<>();
        // Suggestions are filtered by the contact ID from MyPlatform, not by user ID.
        bodyParams.put("contactId", MyPlatform.getInstance().getContactId());

        HashMap responseData = NetworkBundleUtils.httpGet2(context, bodyParams,
                urlParams, useHttps, skipCache,
                AppConfig.getInstance().getSuggestEndpoint().concat(uri));

    return responseData;
    }

    /**
     * The caller builds the portrait body. It is sent as a PUT with the standard URL keys to the
     * plain base.
     */
    public HashMap<String, Object> updatePortrait(Context context, HashMap bodyParams) {
        HashMap<String, Object> urlParams = buildCommonParams();
        urlParams.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        urlParams.put("source", AppConfig.getInstance().getSource());
        urlParams.put("version", AppConfig.getInstance().getVersion());

        HashMap responseData = NetworkBundleUtils.httpPut2(context, bodyParams,
                urlParams, useHttps, skipCache, AppConfig.getInstance().getEndpoint()
                        .concat("/spm/internal/icaremobileForServiceC/user/portrait/update"));

        return responseData;
    }

    /**
     * Both identifiers come from MyPlatform at call time. The user ID is sent under the
     * "subUserId" key.
     */
    public HashMap<String, Object> checkDefaultAccount(Context context) {
        HashMap<String, Object> bodyParams = new HashMap<>();

        bodyParams.put("subUserId", MyPlatform.getInstance().getUserID());
        bodyParams.put("contactId", MyPlatform.getInstance().getContactId());

        // The only call on getSpmDev4Endpoint(), so it follows that base independently of the
        // other SPM requests.
        HashMap responseData = NetworkBundleUtils.httpGet2(context, bodyParams,
                buildCommonParams(), useHttps, skipCache,
                AppConfig.getInstance().getSpmDev4Endpoint()
                        .concat("/api/spm/servicec/subaccount/checkDefaultAccount/v1"));

        return responseData;
    }

    /**
     * Province lookup. Same shape and base as the country, city and district calls.
     */
    public HashMap<String, Object> queryProvinces(Context context, AreaRequestVO areaRequestVO) {
        HashMap<String, Object> urlParams = buildCommonParams();
        urlParams.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        urlParams.put("source", AppConfig.getInstance().getSource());
        urlParams.put("version", AppConfig.getInstance().getVersion());

        HashMap responseData = NetworkBundleUtils.httpPost2(context, areaRequestVO, urlParams, useHttps,
                skipCache,
                AppConfig.getInstance().getEndpoint().concat("/spm/internal/icaremobileForServiceC/provinces/query"));

        return responseData;
    }

    /**
     * Address query is a POST with the VO as body. The separate GET in getUserAddressList uses a
     * different base and path.
     */
    public HashMap<String, Object> queryAddresses(Context context, UserAddressVO userAddressVO) {
        HashMap<String, Object> urlParams = buildCommonParams();
        urlParams.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        urlParams.put("source", AppConfig.getInstance().getSource());
        urlParams.put("version", AppConfig.getInstance().getVersion());

        HashMap responseData = NetworkBundleUtils.httpPost2(context, userAddressVO, urlParams, useHttps,
                skipCache,
                AppConfig.getInstance().getEndpoint().concat("/spm/internal/icaremobileForServiceC/user/address/query"));

        return responseData;
    }

    /**
     * Like querySuggestions, lastSuggestId must not be null. The path uses findReadSuggest, and
     * the body adds a fixed readType of "1".
     */
    public HashMap<String, Object> queryReadSuggestions(Context context, String lastSuggestId) {
        String uri = "/chat/suggestService/findReadSuggest/page/20/".concat(lastSuggestId);

        HashMap<String, Object> urlParams = buildCommonParams();

        HashMap<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("contactId", MyPlatform.getInstance().getContactId());
        bodyParams.put("readType", "1");

        HashMap responseData = NetworkBundleUtils.httpGet2(context, bodyParams,
                urlParams, useHttps, skipCache,
                AppConfig.getInstance().getSuggestEndpoint().concat(uri));

        return responseData;
    }

    /**
     * The caller supplies the privilege filter. It is sent as a GET body to the MSR base with the
     * standard URL keys.
     */
    public HashMap<String, Object> queryPrivileges(Context context, HashMap params) {
        HashMap<String, Object> urlParams = buildCommonParams();
        urlParams.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        urlParams.put("source", AppConfig.getInstance().getSource());
        urlParams.put("version", AppConfig.getInstance().getVersion());

        HashMap responseData = NetworkBundleUtils.httpGet2(context, params,
                urlParams, useHttps, skipCache,
                AppConfig.getInstance().getMsrEndpoint().concat("/api/member/privilege/query/v1"));

        return responseData;
    }

    /**
     * The body nests a second map under "requestParam", so the server sees sourceCode, language
     * and one object carrying the user fields.
     */
    public HashMap<String, Object> queryProductLine(Context context) {
        HashMap body = new HashMap<>();
        body.put("sourceCode", "ISUPPORT_APP");
        // The language code here depends on the English preference: "US" when set, "ZHS"
        // otherwise. It does not use AppUtils.
        body.put("language", AppPreferences.getInstance().isEnglish() ? "US" : "ZHS");

        Map requestParam = new HashMap<>();
        requestParam.put("userId", MyPlatform.getInstance().getUserID());

        // custCode is left out entirely when the party number is empty, instead of being sent
        // blank.
        if (StringUtils.isNotEmpty(MyPlatform.getInstance().getPartynumber())) {
            requestParam.put("custCode", MyPlatform.getInstance().getPartynumber());
        }

        body.put("requestParam", requestParam);

        // Common URL keys only. The language travels in the body.
        return NetworkBundleUtils.httpPost2(context, body, buildCommonParams(), useHttps,
                skipCache, AppConfig.getInstance().getMsrEndpoint().concat("/manage/PAInfo/queryProductLine"));
    }

    /**
     * Update goes through the SPM base with POST, like create. Delete and set-default use PUT on a
     * different base.
     */
    public HashMap<String, Object> updateAddress(Context context, UserAddressVO userAddressVO) {
        HashMap<String, Object> urlParams = buildCommonParams();
        urlParams.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        urlParams.put("source", AppConfig.getInstance().getSource());
        urlParams.put("version", AppConfig.getInstance().getVersion());

        HashMap responseData = NetworkBundleUtils.httpPost2(context, userAddressVO, urlParams, useHttps,
                skipCache, AppConfig.getInstance().getSpmEndpoint()
                        .concat("/api/spm/servicec/address/update/v1"));

        return responseData;
    }

    /**
     * Sends only the contact ID when suggestId is empty, and adds the suggestion ID when one is
     * given.
     */
    public HashMap<String, Object> updateReadType(Context context, String suggestId) {
        HashMap<String, Object> urlParams = buildCommonParams();

        HashMap<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("contactId", MyPlatform.getInstance().getContactId());
        if (StringUtils.isNotEmpty(suggestId)) {
            bodyParams.put("suggestId", suggestId);
        }

        HashMap responseData = NetworkBundleUtils.httpGet2(context, bodyParams, urlParams, useHttps,
                skipCache, AppConfig.getInstance().getSuggestEndpoint()
                        .concat("/chat/suggestService/updateReadType"));

        return responseData;
    }

    /**
     * Same nested body shape as queryProductLine. The caller's pushConfig string goes under
     * "productLine".
     */
    public HashMap<String, Object> savePushConfig(Context context, String pushConfig) {
        HashMap body = new HashMap<>();
        body.put("sourceCode", "ISUPPORT_APP");
        body.put("language", AppPreferences.getInstance().isEnglish() ? "US" : "ZHS");

        Map requestParam = new HashMap<>();
        requestParam.put("userId", MyPlatform.getInstance().getUserID());
        // Unlike queryProductLine, custCode is always put here, even when the party number is
        // empty.
        requestParam.put("custCode", MyPlatform.getInstance().getPartynumber());
        requestParam.put("productLine", pushConfig);

        body.put("requestParam", requestParam);

        return NetworkBundleUtils.httpPost2(context, body, buildCommonParams(), useHttps,
                skipCache, AppConfig.getInstance().getMsrEndpoint().concat("/manage/PAInfo/savePushEssayConfig"));
    }

}
