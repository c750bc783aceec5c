/*
 * Builds and sends this module's backend requests. Each public method fills a parameter map or
 * request object and gets a fresh header map from buildHeaders. It then passes both to
 * NetworkBundleUtils.httpGet2 or httpPost2, with a URL made by appending a fixed path to one of
 * the AppConfig endpoints (MSR, app, web or livechat). Identity values such as user ID, user name
 * and customer ID are read from the MyPlatform singleton on every call, so they follow the current
 * login rather than the state at construction. The per-instance state is concernApi, fixed in the
 * constructor, which some methods use to pick a path or to choose between GET and POST, and
 * secure, which no code in the class reassigns.
 */
package com.huawei.servicec.msrbundle.request;

import android.content.Context;

import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.network.NetworkBundleUtils;
import com.huawei.icarebaselibrary.utils.AppConfig;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.RequestVO;
import com.huawei.servicec.msrbundle.vo.ApprovalSubmitVO;
import com.huawei.servicec.msrbundle.vo.AuthorizationSubmitVO;
import com.huawei.servicec.msrbundle.vo.FeedbackVO;
import com.huawei.servicec.msrbundle.vo.IKnowCreateSrVO;
import com.huawei.servicec.msrbundle.vo.MsrAppraiseVO;
import com.huawei.servicec.msrbundle.vo.PostEvaluateVO;
import com.huawei.servicec.msrbundle.vo.ProductSearchVO;
import com.huawei.servicec.msrbundle.vo.SRAppraise2VO;
import com.huawei.servicec.msrbundle.vo.SubmitSRVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * MSR接口集合
 */
public class MsrRequests {

    /**
     * Fixed once per instance from AppConfig.isSoa(). Every request passes it to the network
     * helper, and several methods also use it to choose a URL path or an HTTP method.
     */
    private boolean concernApi;

    /**
     * Passed as-is to every httpGet2/httpPost2 call. Nothing in the class assigns it after this
     * initializer, so every request from this class goes out with false.
     */
    private boolean secure = false;

    /**
     * Reads the SOA flag once. If the config flag changes later, an existing instance keeps the
     * old value, so a new MsrRequests is needed to pick up the change.
     */
    public MsrRequests() {
        this.concernApi = AppConfig.getInstance().isSoa();
    }

    /**
     * Returns a new map on each call. A method that edits its headers, such as
     * queryDefaultContact, therefore changes only its own request and not any other request.
     */
    private HashMap buildHeaders() {
        HashMap headers = new HashMap();
        headers.put("sessionID", MyPlatform.getInstance().getSessionID());
        headers.put("userID", MyPlatform.getInstance().getUserID());
        // A fixed literal rather than a config lookup, unlike the "version" header below, which
        // comes from AppConfig.
        headers.put("appVersion", "2.3.9");
        headers.put("appLanguage", AppUtils.getLocaleName());
        headers.put("source", AppConfig.getInstance().getSource());
        // Uses the same getHttpLanguage lookup as the "language" request parameters, so the header
        // and the body agree on the language code.
        headers.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        headers.put("version", AppConfig.getInstance().getVersion());
        return headers;
    }


    /**
     * 获取下拉列表
     */
    public HashMap<String, Object> getDropDownList(Context context) {
        // Sent as query parameters because this method uses httpGet2. The customer ID comes from
        // the current MyPlatform login.
        HashMap<String, Object> params = new HashMap<>();
        params.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("customerId", MyPlatform.getInstance().getCustomerId());
        // The endpoint getter must return a non-null string, because String.concat is called on
        // its result and would throw NullPointerException on null. The same holds for every method
        // below.
        return NetworkBundleUtils.httpGet2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/authorize/queryDropDownList/v1"));
    }

    /**
     * The caller's VO is posted as the request body without any added fields, so the caller must
     * fill in every value the server needs. The following VO-only methods work the same way.
     */
    public HashMap<String, Object> updateApproval(Context context, ApprovalSubmitVO approvalSubmitVO) {
        return NetworkBundleUtils.httpPost2(context, approvalSubmitVO, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/authorize/update/v1"));
    }

    /**
     * Uses the rfc authorize path, unlike updateApproval, which posts to the plain authorize path.
     */
    public HashMap<String, Object> approveAuthorization(Context context, AuthorizationSubmitVO authorizationSubmitVO) {
        return NetworkBundleUtils.httpPost2(context, authorizationSubmitVO, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/rfc/authorize/approve/v1"));
    }

    public HashMap<String, Object> createWorkNote(Context context, FeedbackVO feedbackVO) {
        return NetworkBundleUtils.httpPost2(context, feedbackVO, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/worknotes/create/v1"));
    }

    /**
     * Posts to the same /api/sr/create/v1 path as createSrV1. The two differ only in the body type
     * they accept.
     */
    public HashMap<String, Object> createSr(Context context, IKnowCreateSrVO iKnowCreateSrVO) {
        return NetworkBundleUtils.httpPost2(context, iKnowCreateSrVO, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/sr/create/v1"));
    }

    /**
     * Targets survey create v2, while createSurveyV1 below posts an SRAppraise2VO to v1.
     */
    public HashMap<String, Object> createSurvey(Context context, MsrAppraiseVO msrAppraiseVO) {
        return NetworkBundleUtils.httpPost2(context, msrAppraiseVO, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/survey/create/v2"));
    }

    public HashMap<String, Object> createOpinion(Context context, PostEvaluateVO postEvaluateVO) {
        return NetworkBundleUtils.httpPost2(context, postEvaluateVO, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/opinion/create/v1"));
    }

    public HashMap<String, Object> querySelfProduct(Context context, ProductSearchVO productSearchVO) {
        return NetworkBundleUtils.httpPost2(context, productSearchVO, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/common/selfproduct/query/v1"));
    }

    public HashMap<String, Object> createSurveyV1(Context context, SRAppraise2VO srAppraise2VO) {
        return NetworkBundleUtils.httpPost2(context, srAppraise2VO, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/survey/create/v1"));
    }

    /**
     * Same path as createSr but with a SubmitSRVO body. createSrV2 sends the same VO type to the
     * v2 path.
     */
    public HashMap<String, Object> createSrV1(Context context, SubmitSRVO submitSRVO) {
        return NetworkBundleUtils.httpPost2(context, submitSRVO, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/sr/create/v1"));
    }

    /**
     * The srId argument is sent under the key "srNumber", and the source code is fixed rather than
     * taken from the caller.
     */
    public HashMap<String, Object> querySrAuthorizeList(Context context, String srId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("srNumber", srId);
        params.put("sourceCode", "ISUPPORT_APP");
        return NetworkBundleUtils.httpGet2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/authorize/queryList/v1"));
    }

    /**
     * The account argument becomes "incidentNumber". scroe is autoboxed to an Integer, so the
     * server receives a number rather than a string. The user ID is added from MyPlatform, not
     * taken from the caller.
     */
    public HashMap<String, Object> saveEvaluation(Context context, String account, int scroe, String tag, String message) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("userId", MyPlatform.getInstance().getUserID());
        params.put("incidentNumber", account);
        params.put("evaScores", scroe);
        params.put("evaOption", tag);
        params.put("evaSuggestions", message);
        // This path has no version suffix, unlike most other MSR paths in this class.
        return NetworkBundleUtils.httpPost2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/saveEvaluationDesc"));
    }

    /**
     * One of the few methods where the caller supplies sourceCode. The others hard-code
     * "ISUPPORT_APP".
     */
    public HashMap<String, Object> queryWorkNotes(Context context, String srId, String sourceCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", sourceCode);
        params.put("srNumber", srId);
        return NetworkBundleUtils.httpGet2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/worknotes/query/v1"));
    }

    /**
     * Paging values are passed as strings, and pageNum is sent under the key "curPage". For
     * example, pageNum "2" with pageSize "10" becomes curPage=2, pageSize=10.
     */
    public HashMap<String, Object> querySrHistory(Context context, String productId, String pageSize, String pageNum) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("userName", MyPlatform.getInstance().getUserName());
        params.put("productId", productId);
        params.put("pageSize", pageSize);
        params.put("curPage", pageNum);
        return NetworkBundleUtils.httpPost2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/sr/queryHistory/v1"));
    }

    /**
     * The type argument is sent as "redPointFlag". createDate and pageSize are accepted but never
     * put into params, so they do not reach the server.
     */
    public HashMap<String, Object> querySrList(Context context, String srId, String createDate, String type, String pageSize) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("redPointFlag", type);
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("srNumber", srId);
        params.put("userName", MyPlatform.getInstance().getUserName());
        return NetworkBundleUtils.httpGet2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/sr/query/v1"));
    }

    /**
     * Caller-supplied userName goes under the lower-case key "username", unlike most methods here,
     * which send "userName" from MyPlatform.
     */
    public HashMap<String, Object> queryGroupSrList(Context context, String sourceCode, String userName, String statusName, String pageSize, String pageNum, String userId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", sourceCode);
        params.put("username", userName);
        params.put("statusName", statusName);
        params.put("pageSize", pageSize);
        params.put("curPage", pageNum);
        params.put("userId", userId);
        HashMap headers = buildHeaders();
        // The path stays the same. Only the HTTP method changes: with the SOA flag on, params are
        // posted as a body, and otherwise they are sent through httpGet2.
        if (concernApi) {
            return NetworkBundleUtils.httpPost2(context, params, headers, concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/sr/queryListForGroup/v1"));
        } else {
            return NetworkBundleUtils.httpGet2(context, params, headers, concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/sr/queryListForGroup/v1"));
        }

    }

    /**
     * Like queryGroupSrList, this method sends "username" in lower case and maps pageNum to
     * "curPage".
     */
    public HashMap<String, Object> searchSrList(Context context, String source, String userName, String summary, String date, String pageNum, String pageSize, String queryMode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", source);
        params.put("username", userName);
        // A null summary becomes an empty string, so the key is always present. The other values
        // are put even when they are null.
        params.put("summary", summary == null ? "" : summary);
        params.put("queryMode", queryMode);
        params.put("date", date);
        params.put("pageSize", pageSize);
        params.put("curPage", pageNum);
        return NetworkBundleUtils.httpGet2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/sr/searchSrList/v1"));
    }

    /**
     * The caller's raw map is sent without adding sourceCode, user or language, so the caller must
     * supply every parameter the server expects.
     */
    public HashMap<String, Object> queryAuthorizeInfo(Context context, HashMap params) {
        return NetworkBundleUtils.httpGet2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/authorize/queryInfo/v1"));
    }

    /**
     * Builds a two-level body. The outer map holds the source code and language, and the inner
     * "requestParam" map holds the user ID, the operation type "S" and the caller's article ID
     * list.
     */
    public HashMap<String, Object> deletePaRelatedInfo(Context context, List<String> articleIdList) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", "ISUPPORT_APP");
        // Uses AppPreferences.isEnglish() rather than getHttpLanguage. For example, English maps
        // to "US" and any other setting maps to "ZHS".
        params.put("language", AppPreferences.getInstance().isEnglish() ? "US" : "ZHS");
        Map<String, Object> request = new HashMap<>();
        request.put("userId", MyPlatform.getInstance().getUserID());
        request.put("operType", "S");
        request.put("articleIds", articleIdList);
        params.put("requestParam", request);
        return NetworkBundleUtils.httpPost2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/manage/PAInfo/deletePARelatedInfo"));
    }

    /**
     * The caller's set is stored by reference under "w3AcctList" inside requestParam, along with
     * the current site ID. The request goes to the livechat endpoint, not the MSR one.
     */
    public HashMap<String, Object> queryAgentInfoByW3(Context context, Set<String> w3AccountSet) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> param = new HashMap<>();
        param.put("w3AcctList", w3AccountSet);
        param.put("siteId", MyPlatform.getInstance().getSiteId());
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("requestParam", param);
        return NetworkBundleUtils.httpPost2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getLivechatEndpoint().concat("/api/agentInfo/queryAgentInfoByW3"));
    }

    /**
     * Robot requests are wrapped in a RequestVO with the source code "app-icaremobile" instead of
     * "ISUPPORT_APP". The user fields go inside requestParam. Of the robot calls here, this is the
     * only one that sends no sessionId.
     */
    public HashMap<String, Object> createRobotSession(Context context) {
        HashMap headers = buildHeaders();
        RequestVO requestVO = new RequestVO();
        requestVO.setSourceCode("app-icaremobile");
        requestVO.setLanguage(AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", MyPlatform.getInstance().getUserID());
        params.put("robotType", "iknow");
        params.put("canal", "app_customer");
        params.put("business", "msr");
        params.put("userAccount", MyPlatform.getInstance().getUserName());
        requestVO.setRequestParam(params);
        // Robot calls go to the web endpoint, not the MSR endpoint.
        return NetworkBundleUtils.httpPost2(context, requestVO, headers, concernApi, secure, AppConfig.getInstance().getWebEndpoint().concat("/robot/createSession"));
    }

    public HashMap<String, Object> queryProduct(Context context, ProductSearchVO productSearchVO) {
        return NetworkBundleUtils.httpPost2(context, productSearchVO, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/common/product/query/v1"));
    }

    /**
     * Same body type as createSrV1 but aimed at the v2 create path.
     */
    public HashMap<String, Object> createSrV2(Context context, SubmitSRVO submitSRVO) {
        return NetworkBundleUtils.httpPost2(context, submitSRVO, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/sr/create/v2"));
    }

    /**
     * Combines the HTTP language, the SR number and the current user name, and targets the v2
     * opinion query.
     */
    public HashMap<String, Object> queryOpinionList(Context context, String srId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("srNumber", srId);
        params.put("userName", MyPlatform.getInstance().getUserName());
        return NetworkBundleUtils.httpGet2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/opinion/queryList/v2"));
    }

    /**
     * Always sends primaryFlag "N". The user name comes from the caller, while the customer ID
     * comes from MyPlatform.
     */
    public HashMap<String, Object> createSiteName(Context context, String siteName, String userName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("customerId", MyPlatform.getInstance().getCustomerId());
        params.put("siteName", siteName);
        params.put("primaryFlag", "N");
        params.put("userName", userName);
        return NetworkBundleUtils.httpPost2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/common/siteName/create/v1"));
    }

    /**
     * Same RequestVO envelope as the other robot calls. locale is sent as "location" and industry
     * as "flag", together with the caller's sessionId.
     */
    public HashMap<String, Object> queryHotQuestion(Context context, String locale, String sessionId, String industry) {
        RequestVO requestVO = new RequestVO();
        requestVO.setSourceCode("app-icaremobile");
        requestVO.setLanguage(AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        HashMap<String, Object> params = new HashMap<>();
        params.put("location", locale);
        params.put("userId", MyPlatform.getInstance().getUserID());
        params.put("robotType", "iknow");
        params.put("canal", "app_customer");
        params.put("business", "msr");
        params.put("sessionId", sessionId);
        params.put("flag", industry);
        params.put("userAccount", MyPlatform.getInstance().getUserName());
        requestVO.setRequestParam(params);
        return NetworkBundleUtils.httpPost2(context, requestVO, buildHeaders(), concernApi, secure, AppConfig.getInstance().getWebEndpoint().concat("/robot/hotQuestion"));
    }

    /**
     * Unlike getDropDownList, the customer ID here is passed in by the caller rather than read
     * from MyPlatform.
     */
    public HashMap<String, Object> querySiteName(Context context, String customerId, String pageSize, String pageNum, String siteName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("customerId", customerId);
        params.put("pageSize", pageSize);
        params.put("curPage", pageNum);
        params.put("siteName", siteName);
        return NetworkBundleUtils.httpGet2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/common/siteName/query/v1"));
    }

    /**
     * Builds the same parameters as queryGroupSrList. It always uses GET and switches the path
     * with the SOA flag.
     */
    public HashMap<String, Object> querySrListByUser(Context context, String sourceCode, String userName, String statusName, String pageSize, String pageNum, String userId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", sourceCode);
        params.put("username", userName);
        params.put("statusName", statusName);
        params.put("pageSize", pageSize);
        params.put("curPage", pageNum);
        params.put("userId", userId);
        HashMap headers = buildHeaders();
        String url;
        // For example, with isSoa() false at construction the URL becomes the MSR endpoint plus
        // "/msr/service/msrWebService/querySrList". With it true, the URL becomes the endpoint
        // plus "/api/sr/querySrList/v1".
        if (!concernApi) {
            url = "/msr/service/msrWebService/querySrList";
        } else {
            url = "/api/sr/querySrList/v1";
        }
        return NetworkBundleUtils.httpGet2(context, params, headers, concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat(url));
    }

    /**
     * All filter arguments are forwarded as strings, including null. The list values customerIds
     * and severityIds are passed exactly as the caller formatted them.
     */
    public HashMap<String, Object> querySrListForAll(Context context, String statusName, String pageSize, String pageNum, String customerIds, String creationDateFrom, String creationDateTo, String severityIds) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("userName", MyPlatform.getInstance().getUserName());
        params.put("statusName", statusName);
        params.put("pageSize", pageSize);
        params.put("curPage", pageNum);
        params.put("customerIds", customerIds);
        params.put("creationDateFrom", creationDateFrom);
        params.put("creationDateTo", creationDateTo);
        params.put("severityIds", severityIds);
        return NetworkBundleUtils.httpGet2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/sr/queryListForAll/v1"));
    }

    /**
     * Writes into the caller's map before sending. Any userName, sourceCode or language the caller
     * already put there is overwritten, and the caller can see the added keys after the call.
     */
    public HashMap<String, Object> queryRfcList(Context context, HashMap<String, Object> params) {
        params.put("userName", MyPlatform.getInstance().getUserName());
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        return NetworkBundleUtils.httpGet2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/rfc/authorize/queryList/v1"));
    }

    public HashMap<String, Object> queryCustomerList(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("userName", MyPlatform.getInstance().getUserName());
        // Same path in both branches. With the SOA flag on, the request is a POST, and otherwise a
        // GET with the same parameters.
        if (concernApi) {
            return NetworkBundleUtils.httpPost2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/common/customer/query/v1"));
        } else {
            return NetworkBundleUtils.httpGet2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/common/customer/query/v1"));
        }
    }

    /**
     * Posts the current user name with the caller's customer ID.
     */
    public HashMap<String, Object> queryServerity(Context context, String customerId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("userName", MyPlatform.getInstance().getUserName());
        params.put("customerId", customerId);
        return NetworkBundleUtils.httpPost2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/common/serverity/query/v1"));
    }

    /**
     * The "version" parameter "V2" is part of the body and is separate from the "version" header
     * set by buildHeaders.
     */
    public HashMap<String, Object> querySrAndRfc(Context context, String pageSize, String pageNum) {
        HashMap headers = buildHeaders();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("userName", MyPlatform.getInstance().getUserName());
        params.put("curPage", pageNum);
        params.put("pageSize", pageSize);
        params.put("version", "V2");
        params.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        return NetworkBundleUtils.httpPost2(context, params, headers, concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/sr/query/srAndRfc/v1"));
    }

    /**
     * docId is sent under the key "edocld", and the caller supplies the user name.
     */
    public HashMap<String, Object> queryLocalAttachment(Context context, String attachmentId, String docId, String userName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("attachmentId", attachmentId);
        params.put("edocld", docId);
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("userName", userName);
        return NetworkBundleUtils.httpGet2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/msrAttachmentService/localById/query/v1"));
    }

    /**
     * parentId is sent as "categoryId", and pageNum is sent as "curPage".
     */
    public HashMap<String, Object> queryProblemType(Context context, String parentId, String productId, String pageSize, String pageNum) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("userName", MyPlatform.getInstance().getUserName());
        params.put("categoryId", parentId);
        params.put("productId", productId);
        params.put("pageSize", pageSize);
        params.put("curPage", pageNum);
        return NetworkBundleUtils.httpGet2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/common/problemType/query/v1"));
    }

    /**
     * 审批服务报告数据
     */
    public HashMap<String, Object> approveServiceReportData(Context context, HashMap<String, Object> params) {
        // Mutates the caller's map, overwriting any existing userId or sourceCode. The request
        // targets the app endpoint rather than the MSR endpoint.
        params.put("userId", MyPlatform.getInstance().getUserID());
        params.put("sourceCode", "ISUPPORT_APP");
        return NetworkBundleUtils.httpPost2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getAppEndpoint().concat("/api/sr/approveServiceReportData/v1"));
    }

    /**
     * 查询试用功能
     */
    public HashMap<String, Object> queryTryFunction(Context context) {
        // Sends the current user's country, customer name and role level from MyPlatform as GET
        // parameters to the app endpoint.
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("userName", MyPlatform.getInstance().getUserName());
        params.put("countryCode", MyPlatform.getInstance().getCountryCode());
        params.put("customerName", MyPlatform.getInstance().getCustomerName());
        params.put("userName", MyPlatform.getInstance().getUserName());
        params.put("userLevel", MyPlatform.getInstance().getRoleLevel());
        return NetworkBundleUtils.httpGet2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getAppEndpoint().concat("/api/common/tryFunction/query/v1"));
    }

    public HashMap<String, Object> queryContactInfo(Context context, String contactId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("contactId", contactId);
        return NetworkBundleUtils.httpGet2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/common/contact/queryContactInfo/v1"));
    }

    /**
     * The "w3Account" value comes from getLoginUserName, which is a separate getter from
     * getUserName. dataStatus is always "Review".
     */
    public HashMap<String, Object> findServiceReportDataPage(Context context, String pageNum, String pageSize) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("w3Account", MyPlatform.getInstance().getLoginUserName());
        params.put("userId", MyPlatform.getInstance().getUserID());
        params.put("pageSize", pageSize);
        params.put("curPage", pageNum);
        params.put("dataStatus", "Review");
        return NetworkBundleUtils.httpGet2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getAppEndpoint().concat("/api/sr/findServiceReportDataPg/v1"));
    }

    /**
     * The body is the same in both modes. Only the path changes with the SOA flag, and the method
     * is POST either way.
     */
    public HashMap<String, Object> unfocusEngineer(Context context, String categoryId, String srNumber, String userName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("userId", MyPlatform.getInstance().getUserID());
        params.put("categoryId", categoryId);
        params.put("srNumber", srNumber);
        params.put("userName", userName);
        String url;
        if (!concernApi) {
            url = "/api/engineer/unfocusEng/v1";
        } else {
            url = "/api/concern/engineer/cancelConcernEngineer";
        }
        return NetworkBundleUtils.httpPost2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat(url));
    }

    public HashMap<String, Object> findServiceReportEvaluationTemplate(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", "ISUPPORT_APP");
        // Maps the HTTP language to the server's code. For example, "US" becomes "EN", and any
        // other value, including null, becomes "CN", because "US".equals(null) is false.
        params.put("language", "US".equals(AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE")) ? "EN" : "CN");
        return NetworkBundleUtils.httpGet2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getAppEndpoint().concat("/services/api/sr/findServiceReportEvaluationTemplate/v1"));
    }

    /**
     * The customerId key is always sent with an empty value here, rather than the MyPlatform
     * customer ID.
     */
    public HashMap<String, Object> queryContact(Context context, String contactName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("name", contactName);
        params.put("userName", MyPlatform.getInstance().getUserName());
        params.put("customerId", "");

        return NetworkBundleUtils.httpGet2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/common/contact/query/v3"));
    }

    public HashMap<String, Object> findServiceReportData(Context context, String recordNumber, String reportType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", "ISUPPORT_APP");
        // With a null recordNumber the reportId key is left out, but an empty string is still
        // sent.
        if (recordNumber != null) {
            params.put("reportId", recordNumber);
        }
        params.put("userId", MyPlatform.getInstance().getUserID());
        params.put("serviceReportCode", reportType);
        params.put("w3Account", MyPlatform.getInstance().getLoginUserName());
        // Uses the same "US" to "EN", otherwise "CN" mapping as
        // findServiceReportEvaluationTemplate.
        params.put("language", "US".equals(AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE")) ? "EN" : "CN");
        return NetworkBundleUtils.httpGet2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getAppEndpoint().concat("/api/sr/findServiceReportData/v1"));
    }

    /**
     * Mirrors unfocusEngineer: same parameters and POST method, with a path chosen by the SOA
     * flag.
     */
    public HashMap<String, Object> focusEngineer(Context context, String categoryId, String srNumber, String userName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("userId", MyPlatform.getInstance().getUserID());
        params.put("categoryId", categoryId);
        params.put("srNumber", srNumber);
        params.put("userName", userName);
        String url;
        if (!concernApi) {
            url = "/api/engineer/focusEng/v1";
        } else {
            url = "/api/concern/engineer/concernEngineer";
        }
        return NetworkBundleUtils.httpPost2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat(url));
    }

    /**
     * GET in both modes. Only the path depends on the SOA flag.
     */
    public HashMap<String, Object> queryEngineerFlag(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("userId", MyPlatform.getInstance().getUserID());
        params.put("customerId", MyPlatform.getInstance().getCustomerId());
        String url;
        if (!concernApi) {
            url = "/api/engineer/queryEngFlag/v1";
        } else {
            url = "/api/concern/engineer/switchOfEngineer";
        }
        return NetworkBundleUtils.httpGet2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat(url));
    }

    public HashMap<String, Object> queryDefaultContact(Context context, String contactId) {
        HashMap headers = buildHeaders();
        // The version header from config is replaced with "v1.0", and a resource header is added.
        // Because buildHeaders returned a new map, these changes apply only to this request.
        headers.remove("version");
        headers.put("version", "v1.0");
        headers.put("resource", "ISUPPORT_APP");
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("userName", MyPlatform.getInstance().getUserName());
        params.put("contactId", contactId);
        return NetworkBundleUtils.httpPost2(context, params, headers, concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/msrApi/composer/defaultContact/query"));
    }

    /**
     * The SOA flag picks the path, and both options stay under the MSR endpoint.
     */
    public HashMap<String, Object> queryLiveChatSiteInfo(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("userId", MyPlatform.getInstance().getUserID());
        String url;
        if (!concernApi) {
            url = "/api/livechat/findLiveChatSiteInfo/v1";
        } else {
            url = "/api/livechat/queryLiveChatSiteInfo";
        }
        return NetworkBundleUtils.httpGet2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat(url));
    }

    /**
     * Same envelope and fields as createRobotSession, plus the caller's sessionId. It posts to the
     * robot tree path on the web endpoint.
     */
    public HashMap<String, Object> getRobotTree(Context context, String sessionId) {
        RequestVO requestVO = new RequestVO();
        requestVO.setSourceCode("app-icaremobile");
        requestVO.setLanguage(AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", MyPlatform.getInstance().getUserID());
        params.put("robotType", "iknow");
        params.put("canal", "app_customer");
        params.put("business", "msr");
        params.put("sessionId", sessionId);
        params.put("userAccount", MyPlatform.getInstance().getUserName());
        requestVO.setRequestParam(params);
        return NetworkBundleUtils.httpPost2(context, requestVO, buildHeaders(), concernApi, secure, AppConfig.getInstance().getWebEndpoint().concat("/robot/getTree"));
    }

    /**
     * Same two-level structure and language mapping as deletePaRelatedInfo, but without an article
     * list in requestParam.
     */
    public HashMap<String, Object> queryPraiseAndForward(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("language", AppPreferences.getInstance().isEnglish() ? "US" : "ZHS");
        Map<String, Object> request = new HashMap<>();
        request.put("userId", MyPlatform.getInstance().getUserID());
        request.put("operType", "S");
        params.put("requestParam", request);
        return NetworkBundleUtils.httpPost2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/manage/PAInfo/queryPraiseAndForword"));
    }

    /**
     * Sends the caller's sessionId in the same envelope as the other robot calls, to the
     * close-session path.
     */
    public HashMap<String, Object> closeRobotSession(Context context, String sessionId) {
        HashMap headers = buildHeaders();
        RequestVO requestVO = new RequestVO();
        requestVO.setSourceCode("app-icaremobile");
        requestVO.setLanguage(AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", MyPlatform.getInstance().getUserID());
        params.put("robotType", "iknow");
        params.put("canal", "app_customer");
        params.put("business", "msr");
        params.put("sessionId", sessionId);
        params.put("userAccount", MyPlatform.getInstance().getUserName());
        requestVO.setRequestParam(params);

        return NetworkBundleUtils.httpPost2(context, requestVO, headers, concernApi, secure, AppConfig.getInstance().getWebEndpoint().concat("/robot/closeSession"));
    }

    /**
     * Looks up one authorization by number through the rfc path and includes the current HTTP
     * language.
     */
    public HashMap<String, Object> queryAuthorizeInfoByNo(Context context, String authorizeNo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("authorizeNo", authorizeNo);
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("userName", MyPlatform.getInstance().getUserName());
        params.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        return NetworkBundleUtils.httpGet2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/rfc/authorize/queryInfo/v1"));
    }

    /**
     * templateType is always "App". The caller's srId is sent under the key "srId", not
     * "srNumber".
     */
    public HashMap<String, Object> querySurveyTemplate(Context context, String srId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        params.put("srId", srId);
        params.put("templateType", "App");
        return NetworkBundleUtils.httpGet2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/survey/query/template/v1"));
    }

    /**
     * Posts the SR number with the current user name. The server's response is returned as-is.
     */
    public HashMap<String, Object> updateSrStatus(Context context, String srNumber) {
        HashMap headers = buildHeaders();
        HashMap<String, Object> params = new HashMap<>();
        params.put("userName", MyPlatform.getInstance().getUserName());
        params.put("srNumber", srNumber);
        params.put("sourceCode", "ISUPPORT_APP");
        return NetworkBundleUtils.httpPost2(context, params, headers, concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/sr/update/status/v2"));
    }

    /**
     * Same parameters as updateSrStatus but posted to the message box path.
     */
    public HashMap<String, Object> updateMessageBox(Context context, String srNumber) {
        HashMap headers = buildHeaders();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("userName", MyPlatform.getInstance().getUserName());
        params.put("srNumber", srNumber);
        return NetworkBundleUtils.httpPost2(context, params, headers, concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/messageBox/update/v1"));
    }

    public HashMap<String, Object> queryFocusEngineers(Context context, String categoryId) {
        String url;
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("userId", MyPlatform.getInstance().getUserID());
        // The categoryId key is added only when StringUtils.isNotEmpty accepts the value.
        // Otherwise the server receives no category filter at all.
        if (StringUtils.isNotEmpty(categoryId)) {
            params.put("categoryId", categoryId);
        }
        if (!concernApi) {
            url = "/api/engineer/queryFocusEngList/v1";
        } else {
            url = "/api/concern/engineer/queryConcernEngineer";
        }
        return NetworkBundleUtils.httpGet2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat(url));
    }

    /**
     * The customer code comes from MyPlatform.getPartynumber and goes under the key "cust_code".
     * The request targets the app endpoint.
     */
    public HashMap<String, Object> queryUsuallyContact(Context context, String category) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("category", category);
        params.put("cust_code", MyPlatform.getInstance().getPartynumber());
        return NetworkBundleUtils.httpPost2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getAppEndpoint().concat("/service/data/getUsuallyContact"));
    }

    /**
     * The caller's id is sent as "eng_id" with a GET to the app endpoint.
     */
    public HashMap<String, Object> queryEmployerInfo(Context context, String id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("eng_id", id);
        return NetworkBundleUtils.httpGet2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getAppEndpoint().concat("/service/data/getEmployerInfo"));
    }

    /**
     * The text to check goes in the POST body rather than the query string.
     */
    public HashMap<String, Object> checkSensitiveWord(Context context, String content) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("content", content);
        return NetworkBundleUtils.httpPost2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/sensitiveWordCheck"));
    }

    /**
     * GET with the incident number as the only input besides the source code.
     */
    public HashMap<String, Object> queryAllBatchInformation(Context context, String incidentNumber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("incidentNumber", incidentNumber);
        return NetworkBundleUtils.httpGet2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/findAllBatchInformation"));
    }

    /**
     * Posts the task number to the MSR endpoint. The status comes back in the returned map.
     */
    public HashMap<String, Object> queryWfmTaskStatus(Context context, String taskNumber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("taskNumber", taskNumber);
        return NetworkBundleUtils.httpPost2(context, params, buildHeaders(), concernApi, secure, AppConfig.getInstance().getMsrEndpoint().concat("/api/queryWFMTaskStatus"));
    }

}
