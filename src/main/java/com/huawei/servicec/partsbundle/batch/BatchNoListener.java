/*
 * Wraps each backend request the app makes for parts requests, returns, messages, accounts and
 * logistics lookups as one method that picks a base URL from AppConfig, appends a fixed path, and
 * hands a parameter map or VO plus a header map to NetworkBundleUtils.httpGet2 or httpPost2. Every
 * call gets a new header map from buildCommonParams, so session, user and locale values are read
 * when the request is made. The soa field, by contrast, is read once when the instance is built,
 * and in several methods it picks the path, the HTTP verb, or both. Some methods pass the caller's
 * map or VO straight through, while others build the request map themselves from MyPlatform values
 * and literals. Each method returns whatever NetworkBundleUtils returns and does not inspect it.
 */
package com.huawei.servicec.partsbundle.batch;

import android.content.Context;

import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.network.NetworkBundleUtils;
import com.huawei.icarebaselibrary.utils.AppConfig;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.servicec.icareminemodule.vo.AreaRequestVO;
import com.huawei.servicec.partsbundle.vo.ApproveMsgVO;
import com.huawei.servicec.partsbundle.vo.ConfigurationVO;
import com.huawei.servicec.partsbundle.vo.CreateReturnSRRequestVO;
import com.huawei.servicec.partsbundle.vo.CreateSRRequestVO;
import com.huawei.servicec.partsbundle.vo.ItemRevRequestVO;
import com.huawei.servicec.partsbundle.vo.ManageSiteNameRequestVO;
import com.huawei.servicec.partsbundle.vo.SaveLocatorRequestVO;
import com.huawei.servicec.partsbundle.vo.SearchMyReturnDetailRequestVO;
import com.huawei.servicec.partsbundle.vo.SrAppraiseVO;
import com.huawei.servicec.partsbundle.vo.SrInfoRequestVO;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Holds no per-request state, only the two booleans fixed at construction, so one instance can
 * serve any number of calls; every public method builds its own URL and maps and returns the
 * NetworkBundleUtils result map untouched.
 */
public class BatchNoListener {

    /**
     * Copied from AppConfig when the instance is constructed; a later change to AppConfig's
     * setting is not seen by an existing instance. It is passed to every NetworkBundleUtils call,
     * and in queryLivechat, queryMessageDetail, submitAttachment, queryMessageCount,
     * updateMessage, queryParentAccountList, setDefaultAccount, querySrList and submitPodConfirm
     * it also chooses the path or the verb.
     */
    private boolean soa = AppConfig.getInstance().isSoa();

    /**
     * Never reassigned in this class, so every request passes false as this argument to httpGet2
     * and httpPost2; what that argument does is decided inside NetworkBundleUtils.
     */
    private boolean flag = false;

    /**
     * Returns a new raw map on each call, so a method that keeps or changes its header map (as
     * queryItemVersion holds it in a local) cannot affect another request. Values come from the
     * MyPlatform, AppConfig and AppUtils getters at call time, and whatever they return, null
     * included, is stored, because HashMap accepts null values.
     */
    private  HashMap buildCommonParams() {
        HashMap headMap = new HashMap();
        headMap.put("sessionID", MyPlatform.getInstance().getSessionID());
        headMap.put("userID", MyPlatform.getInstance().getUserID());
        // The version sent to the server is this literal; it is not read from the installed
        // package.
        headMap.put("appVersion", "2.3.9");
        headMap.put("appLanguage", AppUtils.getLocaleName());
        headMap.put("source", AppConfig.getInstance().getSource());
        // Uses the OLD__HTTP_LANGUAGE key; querySerialControlFlag puts a NEW_HTTP_LANGUAGE value
        // in its body while this header keeps the old one, so both reach that request.
        headMap.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        headMap.put("spmSessionID", MyPlatform.getInstance().getSpmSessionID());
        return headMap;
    }

    /**
     * Passes the caller's map to httpGet2 without copying or checking it; the path goes under the
     * SPM endpoint, as in most pass-through queries below.
     */
    public HashMap<String, Object> queryReturnScan(Context context, HashMap paraMap) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/returnSr/scan/query/v3");
        return NetworkBundleUtils.httpGet2(context, paraMap, buildCommonParams(), soa, flag, url);
    }


    public HashMap<String, Object> querySmartboxItemAtp(Context context, HashMap paraMap) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/smartbox/smartboxItemATP/query/v1");
        return NetworkBundleUtils.httpGet2(context, paraMap, buildCommonParams(), soa, flag, url);
    }


    /**
     * One of the few calls built on the BI endpoint rather than the SPM one; the caller's map goes
     * through as is.
     */
    public HashMap<String, Object> getDataByServiceCode(Context context, HashMap paramMap) {
        String url = AppConfig.getInstance().getBiEndpoint().concat("/service/data/getDataByServiceCode");
        return NetworkBundleUtils.httpGet2(context, paramMap, buildCommonParams(), soa, flag, url);
    }


    /**
     * 序列校验
     *
     * @param context
     * @param paraMap
     * @return
     */
    public HashMap<String, Object> queryItemAuthentication(Context context, HashMap paraMap) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/item/authentication/query/v3");
        return NetworkBundleUtils.httpGet2(context, paraMap, buildCommonParams(), soa, flag, url);
    }

    /**
     * Pass-through GET: the caller supplies every request parameter and this method adds only the
     * URL and the common headers.
     */
    public HashMap<String, Object> queryRmaUrgentEmail(Context context, HashMap paraMap) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/rma/urgentEmail/query/v1");
        return NetworkBundleUtils.httpGet2(context, paraMap, buildCommonParams(), soa, flag, url);
    }

    /**
     * 联系人，地址查询
     *
     * @param context
     * @param paraMap
     * @return
     */
    public HashMap<String, Object> queryContact(Context context, HashMap paraMap) {
        // Built on the MSR endpoint, as queryAddiCurrency is; the remaining pass-through queries
        // in this class use the SPM, web or plain endpoint.
        String url = AppConfig.getInstance().getMsrEndpoint().concat("/api/common/contact/query/v1");
        return NetworkBundleUtils.httpGet2(context, paraMap, buildCommonParams(), soa, flag, url);
    }


    /**
     * 查询城市
     *
     * @param context
     * @param paraMap
     * @return
     */
    public HashMap<String, Object> queryCityList(Context context, HashMap paraMap) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/config/getCityList/query/v1");
        return NetworkBundleUtils.httpGet2(context, paraMap, buildCommonParams(), soa, flag, url);
    }

    /**
     * 查询智能箱
     *
     * @param context
     * @return
     */
    public HashMap<String, Object> querySmartboxList(Context context, HashMap paraMap) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/smartbox/smartboxlist/query/v1");
        return NetworkBundleUtils.httpGet2(context, paraMap, buildCommonParams(), soa, flag, url);
    }


    /**
     * 查询退件单
     *
     * @param context
     * @return
     */
    public HashMap<String, Object> queryDataTrackNo(Context context, HashMap paraMap) {
        // The path segment dataTrachNo is spelled as the server route is written here; changing it
        // changes the URL requested.
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/returnSr/dataTrachNo/query/v1");
        return NetworkBundleUtils.httpGet2(context, paraMap, buildCommonParams(), soa, flag, url);
    }


    /**
     * 查询收货人信息
     *
     * @param context
     * @return
     */
    public HashMap<String, Object> queryConsigneeList(Context context, HashMap paraMap) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/returnSr/consigneeList/query/v1");
        return NetworkBundleUtils.httpGet2(context, paraMap, buildCommonParams(), soa, flag, url);
    }

    /**
     * 获取退件联系人、地址、快递
     *
     * @param context
     * @param paraMap
     * @return
     */
    public HashMap<String, Object> queryLogUsersInfo(Context context, HashMap paraMap) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/returnSr/logUsersInfo/query/v1");
        return NetworkBundleUtils.httpGet2(context, paraMap, buildCommonParams(), soa, flag, url);
    }


    /**
     * 查询待退件单
     *
     * @param context
     * @param paraMap
     * @return
     */
    public HashMap<String, Object> queryPendingReturn(Context context, HashMap paraMap) {
        // Path version v5; the server route is chosen by this suffix, so a caller's map must match
        // what that version expects.
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/returnSr/pendingReturn/query/v5");
        return NetworkBundleUtils.httpGet2(context, paraMap, buildCommonParams(), soa, flag, url);
    }


    /**
     * Builds the body itself from the current user name and the type ACCOUNT, so the caller
     * supplies only the context.
     */
    public HashMap<String, Object> queryLivechat(Context context) {
        HashMap req = new HashMap();
        req.put("userSr", MyPlatform.getInstance().getUserName());
        req.put("type", "ACCOUNT");
        // Starts as null but both branches assign it before use. They build the same web-endpoint
        // URL, so the soa mode changes only the verb: httpPost2 when true, httpGet2 when false.
        String url = null;
        if (soa) {
            url = AppConfig.getInstance().getWebEndpoint().concat("/api/spm/servicec/sr/queryLivechat/v1");
            return NetworkBundleUtils.httpPost2(context, req, buildCommonParams(), soa, flag, url);
        } else {
            url = AppConfig.getInstance().getWebEndpoint().concat("/api/spm/servicec/sr/queryLivechat/v1");
            return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
        }
    }

    /**
     * 查询区
     *
     * @param context
     * @param areaRequestVO
     * @return
     */
    public HashMap<String, Object> queryDistricts(Context context, AreaRequestVO areaRequestVO) {
        // Uses the plain endpoint with a path that has no /api prefix, unlike the SPM-endpoint
        // calls; queryProvinces follows the same pattern. The VO is posted as given.
        String url = AppConfig.getInstance().getEndpoint().concat("/spm/internal/icaremobileForServiceC/districts/query");
        return NetworkBundleUtils.httpPost2(context, areaRequestVO, buildCommonParams(), soa, flag, url);
    }

    /**
     * 审批 SR
     *
     * @param context
     * @param approveMsgVO
     * @return
     */
    public HashMap<String, Object> approveSr(Context context, ApproveMsgVO approveMsgVO) {
        // POSTs the VO as given; any field rules for an approval are enforced by the server, not
        // here.
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/rma/sr/approve/v1");
        return NetworkBundleUtils.httpPost2(context, approveMsgVO, buildCommonParams(), soa, flag, url);
    }

    /**
     * 查询功能配置
     *
     * @param context
     * @param configurationVO
     * @return
     */
    public HashMap<String, Object> queryFunctionConfig(Context context, ConfigurationVO configurationVO) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/config/function/query/v1");
        return NetworkBundleUtils.httpPost2(context, configurationVO, buildCommonParams(), soa, flag, url);
    }


    /**
     * 创建ReturnSr单
     *
     * @param context
     * @param createReq
     * @return
     */
    public HashMap<String, Object> createReturnSr(Context context, CreateReturnSRRequestVO createReq) {
        // Path contains the mixed-case segment ReturnSRRequest and version v2, while createSr
        // below posts to sr/create/v1 with its own VO type.
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/returnSr/ReturnSRRequest/create/v2");
        return NetworkBundleUtils.httpPost2(context, createReq, buildCommonParams(), soa, flag, url);
    }


    /**
     * 创建sr单
     *
     * @param context
     * @param createReq
     * @return
     */
    public HashMap<String, Object> createSr(Context context, CreateSRRequestVO createReq) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/sr/create/v1");
        return NetworkBundleUtils.httpPost2(context, createReq, buildCommonParams(), soa, flag, url);
    }


    /**
     * 查询物料版本列表
     *
     * @param context
     * @param itemRevRequestVO
     * @return
     */
    public HashMap<String, Object> queryItemRevList(Context context, ItemRevRequestVO itemRevRequestVO) {
        // Plain endpoint, no /api prefix, like queryDistricts and createSrAppraise.
        String url = AppConfig.getInstance().getEndpoint().concat("/spm/servicec/itemRevList/query");
        return NetworkBundleUtils.httpPost2(context, itemRevRequestVO, buildCommonParams(), soa, flag, url);
    }

    /**
     * 管理用户站点名称
     *
     * @param context
     * @param manageSiteNameRequestVO
     * @return
     */
    public HashMap<String, Object> manageSiteName(Context context, ManageSiteNameRequestVO manageSiteNameRequestVO) {
        // POST with the caller's VO on the SPM endpoint; querySiteNameInfo reads the related data
        // with a GET on a sibling path.
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/iSupportBaseDesktop/user/siteNameManage/v1");
        return NetworkBundleUtils.httpPost2(context, manageSiteNameRequestVO, buildCommonParams(), soa, flag, url);

    }

    /**
     * 退件申请详情
     *
     * @param context
     * @param searchMyReturnDetailRequestVO
     * @return
     */
    public HashMap<String, Object> searchMyReturnDetail(Context context, SearchMyReturnDetailRequestVO searchMyReturnDetailRequestVO) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/myReturnInfo/query/v2");
        return NetworkBundleUtils.httpPost2(context, searchMyReturnDetailRequestVO, buildCommonParams(), soa, flag, url);
    }

    /**
     * SR 评分
     *
     * @param context
     * @param vo
     * @return
     */
    public HashMap<String, Object> createSrAppraise(Context context, SrAppraiseVO vo) {
        // Plain endpoint without /api, so a change to the SPM endpoint setting does not move this
        // request.
        String url = AppConfig.getInstance().getEndpoint().concat("/spm/servicec/sr/appraise/create");
        return NetworkBundleUtils.httpPost2(context, vo, buildCommonParams(), soa, flag, url);
    }

    /**
     * 查询SR信息
     *
     * @param context
     * @param searchRmaRequestHeaderVO
     * @return
     */
    public HashMap<String, Object> querySrInfo(Context context, SrInfoRequestVO searchRmaRequestHeaderVO) {
        // The parameter name refers to a header VO, but its declared type is SrInfoRequestVO, and
        // that object is what gets posted.
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/rma/sr/query/v2");
        return NetworkBundleUtils.httpPost2(context, searchRmaRequestHeaderVO, buildCommonParams(), soa, flag, url);
    }

    /**
     * 故障代码
     *
     * @param context
     * @param repairLineId
     * @return
     */
    public HashMap<String, Object> queryFaultCode(Context context, String repairLineId) {
        // Builds the request map itself: the sourceCode literal app-icaremobile differs from the
        // ISUPPORT_APP used by later methods, and the SPM session ID goes in the parameters as
        // well as in the spmSessionID header from buildCommonParams.
        HashMap req = new HashMap();
        req.put("sourceCode", "app-icaremobile");
        req.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
        req.put("repairLineId", repairLineId);
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/returnSr/getFaultCode/v1");
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
    }

    /**
     * Paging values arrive as strings and are stored unparsed, so a non-numeric page is sent as
     * is. With soa true the request is a POST to .../api/spm/servicec/messageDetail/query/v1 on
     * the web endpoint; with soa false it is a GET to
     * .../api/spm/common/app/messageDetail/query/v1.
     */
    public HashMap<String, Object> queryMessageDetail(Context context, String currentPage, String pagesize) {
        String url = null;
        HashMap req = new HashMap();
        req.put("version", "v1");
        req.put("curPage", currentPage);
        req.put("pageSize", pagesize);
        req.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        req.put("userId", MyPlatform.getInstance().getUserID());
        if (soa) {
            url = AppConfig.getInstance().getWebEndpoint().concat("/api/spm/servicec/messageDetail/query/v1");
            return NetworkBundleUtils.httpPost2(context, req, buildCommonParams(), soa, flag, url);
        } else {
            url = AppConfig.getInstance().getWebEndpoint().concat("/api/spm/common/app/messageDetail/query/v1");
            return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
        }
    }


    /**
     * Sends repairLineId, itemId and returnType exactly as given, together with the SPM session ID
     * and a body language read through the NEW_HTTP_LANGUAGE key.
     */
    public HashMap<String, Object> querySerialControlFlag(Context context, String repairLineId, String itemId, String
            returnType) {
        HashMap req = new HashMap();
        req.put("sourceCode", "app-icaremobile");
        req.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
        req.put("repairLineId", repairLineId);
        req.put("itemId", itemId);
        req.put("returnType", returnType);
        req.put("language", AppUtils.getHttpLanguage("NEW_HTTP_LANGUAGE"));
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/returnSr/mvSerialControlFlag/query/v1");
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
    }


    public HashMap<String, Object> querySuggestFailureSymptom(Context context, HashMap req) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/iSupportBaseDesktop/failureSymptom/suggest/query/v1");
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
    }


    /**
     * The list goes into the map by reference under rmaCodes and is POSTed; a null list is stored
     * as a null value.
     */
    public HashMap<String, Object> queryReturnType(Context context, List<String> itemidNo) {
        HashMap req = new HashMap();
        req.put("rmaCodes", itemidNo);
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/common/queryReturnType");
        return NetworkBundleUtils.httpPost2(context, req, buildCommonParams(), soa, flag, url);
    }


    /**
     * The set of locator VOs goes under returnEdocList. Only the path depends on soa: false gives
     * .../returnSr/returnInfo/attachment/submit/v1 and true gives .../sr/attachment/submit/v1. In
     * both cases the path is appended to the SPM endpoint at the call and sent with httpPost2.
     */
    public HashMap<String, Object> submitAttachment(Context context, Set<SaveLocatorRequestVO> set) {
        HashMap req = new HashMap();
        req.put("sourceCode", "ISUPPORT_APP");
        req.put("returnEdocList", set);
        String url;
        if (!soa) {
            url = "/api/spm/servicec/returnSr/returnInfo/attachment/submit/v1";
        } else {
            url = "/api/spm/servicec/sr/attachment/submit/v1";
        }

        return NetworkBundleUtils.httpPost2(context, req, buildCommonParams(), soa, flag, AppConfig.getInstance().getSpmEndpoint().concat(url));
    }

    public HashMap<String, Object> queryMessageCount(Context context) {
        String url = null;
        // Despite its name this map is passed as the request parameters; the real headers still
        // come from buildCommonParams.
        HashMap headers = new HashMap();
        headers.put("userId", MyPlatform.getInstance().getUserID());
        // As in queryMessageDetail, soa picks both the path family (servicec vs common/app) and
        // the verb (POST vs GET) on the web endpoint.
        if (soa) {
            url = AppConfig.getInstance().getWebEndpoint().concat("/api/spm/servicec/messageCount/query/v1");
            return NetworkBundleUtils.httpPost2(context, headers, buildCommonParams(), soa, flag, url);
        } else {
            url = AppConfig.getInstance().getWebEndpoint().concat("/api/spm/common/app/messageCount/query/v1");
            return NetworkBundleUtils.httpGet2(context, headers, buildCommonParams(), soa, flag, url);
        }
    }

    /**
     * 查省
     *
     * @param context
     * @param areaRequestVO
     * @return
     */
    public HashMap<String, Object> queryProvinces(Context context, AreaRequestVO areaRequestVO) {
        String url = AppConfig.getInstance().getEndpoint().concat("/spm/internal/icaremobileForServiceC/provinces/query");
        return NetworkBundleUtils.httpPost2(context, areaRequestVO, buildCommonParams(), soa, flag, url);
    }

    /**
     * 查询物料版本
     *
     * @param context
     * @param item
     * @return
     */
    public HashMap<String, Object> queryItemVersion(Context context, String item) {
        // The header map is built first and kept in a local, then passed instead of a fresh
        // buildCommonParams call; the body says version v2 while the path ends in v1, and both are
        // sent.
        HashMap headers = buildCommonParams();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("sourceCode", "app-icaremobile");
        map.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
        map.put("item", item);
        map.put("customer", MyPlatform.getInstance().getCustomerId());
        map.put("version", "v2");
        map.put("moduleName", "customer-app");
        String url = AppConfig.getInstance().getWebEndpoint().concat("/api/spm/common/item/version/query/v1");
        return NetworkBundleUtils.httpGet2(context, map, headers, soa, flag, url);
    }

    /**
     * Like queryMessageCount, this local map is the request parameters, not the headers. The
     * deFlag argument is sent under the key delFlag, readingDate always goes as an empty string,
     * and the note to update is identified by id under noteId.
     */
    public HashMap<String, Object> updateMessage(Context context, String id, String deFlag) {
        String url = null;
        HashMap headers = new HashMap();
        headers.put("version", "v1");
        headers.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        headers.put("delFlag", deFlag);
        headers.put("readingDate", "");
        headers.put("respId", MyPlatform.getInstance().getRespId());
        headers.put("respApplId", MyPlatform.getInstance().getRespApplId());
        headers.put("noteId", id);
        headers.put("userId", MyPlatform.getInstance().getUserID());
        // soa true posts to the servicec message update path; false sends a GET to the common/app
        // path, both under the web endpoint.
        if (soa) {
            url = AppConfig.getInstance().getWebEndpoint().concat("/api/spm/servicec/message/update/v1");
            return NetworkBundleUtils.httpPost2(context, headers, buildCommonParams(), soa, flag, url);
        } else {
            url = AppConfig.getInstance().getWebEndpoint().concat("/api/spm/common/app/message/update/v1");
            return NetworkBundleUtils.httpGet2(context, headers, buildCommonParams(), soa, flag, url);
        }
    }

    public HashMap<String, Object> queryApplicationDetail(Context context, String srNumber, String rmaNumber, String handler) {
        HashMap req = new HashMap();
        req.put("sourceCode", "ISUPPORT_APP");
        // Integer.valueOf throws NumberFormatException if the stored user ID is null, not a
        // base-10 integer, or outside int range, for example 3000000000, so the request is never
        // sent in that case.
        req.put("userId", Integer.valueOf(MyPlatform.getInstance().getUserID()));
        req.put("language", "zhs");
        req.put("type", "SR");
        // srPrNumber and rmaPrCode are added only when StringUtils.isNotBlank accepts the
        // argument; otherwise the key is left out. Once added, the value is an Integer, so "12"
        // becomes 12 and "12a" throws NumberFormatException.
        if (StringUtils.isNotBlank(srNumber)) {
            req.put("srPrNumber", Integer.valueOf(srNumber));
        }
        if (StringUtils.isNotBlank(rmaNumber)) {
            req.put("rmaPrCode", Integer.valueOf(rmaNumber));
        }
        req.put("handler", handler);
        String url = AppConfig.getInstance().getWebEndpoint().concat("/api/spm/digital/applicationDetail/query/v1");
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
    }

    /**
     * Pass-through GET to a v2 path under the SPM endpoint.
     */
    public HashMap<String, Object> queryCustomerConfigType(Context context, HashMap requestMap) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/iSupportBaseDesktop/getCustomerConfigType/query/v2");
        return NetworkBundleUtils.httpGet2(context, requestMap, buildCommonParams(), soa, flag, url);
    }

    public HashMap<String, Object> queryVisualizationPrivs(Context context) {
        HashMap req = new HashMap();
        req.put("sourceCode", "ISUPPORT_APP");
        // Same integer conversion of the user ID as queryApplicationDetail, with the same
        // exception on non-numeric input.
        req.put("userId", Integer.valueOf(MyPlatform.getInstance().getUserID()));
        String url = AppConfig.getInstance().getWebEndpoint().concat("/api/spm/digital/visualizationPrivs/query/v1");
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
    }

    public HashMap<String, Object> queryWarehouseEnterOpen(Context context, String locator) {
        HashMap req = new HashMap();
        // Identifies the account by user name, not user ID, and posts it with the given locator
        // under locationCode.
        req.put("accountNo", MyPlatform.getInstance().getUserName());
        req.put("locationCode", locator);
        String url = AppConfig.getInstance().getWebEndpoint().concat("/api/spm/common/warehouseEnterOpen/query/v1");
        return NetworkBundleUtils.httpPost2(context, req, buildCommonParams(), soa, flag, url);
    }

    public HashMap<String, Object> queryExpressInfo(Context context, String expressNo, String expressType) {
        HashMap req = new HashMap();
        req.put("sourceCode", "ISUPPORT_APP");
        req.put("expressNo", expressNo);
        // equals is called on the literal, so a null expressType falls to the else branch and
        // sends an empty expressType instead of throwing; only an exact match of the literal sends
        // sf.
        if ("\u987a\u4e30".equals(expressType)) {
            req.put("expressType", "sf");
        } else {
            req.put("expressType", "");
        }
        //快递详细信息
        String url = AppConfig.getInstance().getWebEndpoint().concat("/api/spm/common/logistics/expressInfo/query/v1");
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);

    }

    public HashMap<String, Object> queryLastLocation(Context context, HashMap req) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/warehouse/lastLocation/query/v1");

        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);

    }

    /**
     * Built from MyPlatform values: customerId always, plus the contact ID under the key
     * contractId only when StringUtils.isNotEmpty accepts it, so an empty contact leaves the key
     * out entirely.
     */
    public HashMap<String, Object> queryCustomerSiteTitle(Context context) {
        HashMap req = new HashMap();
        req.put("customerId", MyPlatform.getInstance().getCustomerId());
        if (StringUtils.isNotEmpty(MyPlatform.getInstance().getContactId())) {
            req.put("contractId", MyPlatform.getInstance().getContactId());
        }
        req.put("sourceCode", "ISUPPORT_APP");
        // This body language uses the OLD__HTTP_LANGUAGE key, the same key buildCommonParams uses
        // for its language header.
        req.put("appLanguage", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        String url = AppConfig.getInstance().getWebEndpoint().concat("/api/spm/config/customerSite/titleDisplay/query/v1");

        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
    }


    /**
     * The item string is sent under plNo; querySpecialCar builds the same two-key map for a
     * different logistics path.
     */
    public HashMap<String, Object> queryCommonShunt(Context context, String item) {
        HashMap req = new HashMap();
        req.put("sourceCode", "ISUPPORT_APP");
        req.put("plNo", item);
        String url = AppConfig.getInstance().getWebEndpoint().concat("/api/spm/common/logistics/commonShunt/query/v1");
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
    }

    /**
     * Pass-through GET on the MSR endpoint.
     */
    public HashMap<String, Object> queryAddiCurrency(Context context, HashMap req) {
        String url = AppConfig.getInstance().getMsrEndpoint().concat("/api/member/addicurrency/query/v1");
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
    }

    public HashMap<String, Object> queryParentAccountList(Context context) {
        HashMap req = new HashMap();
        req.put("subUserId", MyPlatform.getInstance().getUserID());
        // soa false gives /api/spm/servicec/account/getParentAccountList/v1 and true gives
        // /api/spm/servicec/subaccount/getParentAccountList/v1, appended to the web endpoint; the
        // verb is GET either way.
        String url = !soa ? "/api/spm/servicec/account/getParentAccountList/v1" : "/api/spm/servicec/subaccount/getParentAccountList/v1";
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, AppConfig.getInstance().getWebEndpoint().concat(url));
    }

    public HashMap<String, Object> querySpecialCar(Context context, String item) {
        HashMap req = new HashMap();
        req.put("sourceCode", "ISUPPORT_APP");
        req.put("plNo", item);
        String url = AppConfig.getInstance().getWebEndpoint().concat("/api/spm/common/logistics/specialCar/query/v1");
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
    }

    /**
     * Pass-through GET; queryLastLocation and queryDefaultLocation read sibling warehouse paths
     * the same way.
     */
    public HashMap<String, Object> queryWarehouseLocation(Context context, HashMap req) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/warehouse/location/query/v1");

        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
    }


    public HashMap<String, Object> checkDefaultAccount(Context context) {
        HashMap req = new HashMap();
        req.put("subUserId", MyPlatform.getInstance().getUserID());
        req.put("contactId", MyPlatform.getInstance().getContactId());
        // Both outcomes of the conditional give the same subaccount path, so soa here reaches only
        // NetworkBundleUtils through its soa argument.
        String url = soa ? "/api/spm/servicec/subaccount/checkDefaultAccount/v1" : "/api/spm/servicec/subaccount/checkDefaultAccount/v1";
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, AppConfig.getInstance().getWebEndpoint().concat(url));
    }


    public HashMap<String, Object> queryApplicationStatus(Context context, String srNum) {
        HashMap req = new HashMap();
        req.put("sourceCode", "ISUPPORT_APP");
        // Both the user ID and srNum go through Integer.valueOf. Unlike queryApplicationDetail
        // there is no blank check, so a null or empty srNum throws NumberFormatException before
        // any request.
        req.put("userId", Integer.valueOf(MyPlatform.getInstance().getUserID()));
        // Language is the uppercase literal ZHS, whereas queryApplicationDetail and
        // queryReturnStatus send lowercase zhs.
        req.put("language", "ZHS");
        req.put("srPrNumber", Integer.valueOf(srNum));
        req.put("type", "SR");
        String url = AppConfig.getInstance().getWebEndpoint().concat("/api/spm/digital/applicationStatus/query/v1");
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
    }

    public HashMap<String, Object> queryMyRequest(Context context, HashMap req) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/rma/sr/myRequest/query/v2");
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
    }

    /**
     * The network alias description comes from MyPlatform, and nothing is needed from the caller
     * beyond the context.
     */
    public HashMap<String, Object> queryNetworkSubList(Context context) {
        HashMap req = new HashMap();
        req.put("sourceCode", "ISUPPORT_APP");
        req.put("networkNoAliasDesc", MyPlatform.getInstance().getNetworkNoAlias());
        // Both outcomes of the conditional are the same path; the request is always a POST to it
        // under the SPM endpoint.
        String url = soa ? "/api/spm/config/customerSite/netWorkNoSubList/query/v1" : "/api/spm/config/customerSite/netWorkNoSubList/query/v1";
        return NetworkBundleUtils.httpPost2(context, req, buildCommonParams(), soa, flag, AppConfig.getInstance().getSpmEndpoint().concat(url));
    }

    public HashMap<String, Object> queryReturnStatus(Context context, String lineNumber) {
        HashMap req = new HashMap();
        req.put("sourceCode", "ISUPPORT_APP");
        req.put("userId", Integer.valueOf(MyPlatform.getInstance().getUserID()));
        req.put("language", "zhs");
        // lineNumber must parse as an int; for example "7" is sent as 7, while null or "" throws
        // NumberFormatException.
        req.put("returnLineNumber", Integer.valueOf(lineNumber));
        req.put("type", "SR");
        String url = AppConfig.getInstance().getWebEndpoint().concat("/api/spm/digital/returnStatus/query/v1");
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
    }

    public HashMap<String, Object> querySrList(Context context, HashMap req) {
        // soa false reads /api/spm/servicec/rma/sr/v1 and true reads
        // /api/spm/servicec/rma/sr/unread/v1, both on the SPM endpoint with the caller's map.
        String url = !soa ? "/api/spm/servicec/rma/sr/v1" : "/api/spm/servicec/rma/sr/unread/v1";

        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, AppConfig.getInstance().getSpmEndpoint().concat(url));
    }

    public HashMap<String, Object> queryLineControl(Context context, String item) {
        HashMap req = new HashMap();
        // Same optional contractId handling as queryCustomerSiteTitle; queryMethod is fixed to
        // Batch and the item goes under itemId.
        req.put("customerId", MyPlatform.getInstance().getCustomerId());
        if (StringUtils.isNotEmpty(MyPlatform.getInstance().getContactId())) {
            req.put("contractId", MyPlatform.getInstance().getContactId());
        }
        req.put("itemId", item);
        req.put("queryMethod", "Batch");
        req.put("sourceCode", "ISUPPORT_APP");
        String url = AppConfig.getInstance().getWebEndpoint().concat("/api/spm/config/customerSite/lineControl/query/v1");
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);

    }

    public HashMap<String, Object> querySiteNameInfo(Context context, HashMap req) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/iSupportBaseDesktop/user/siteNameInfor/query/v1");
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
    }


    /**
     * The current user goes under subUserId and the chosen account under userId, sent as the given
     * string without numeric conversion.
     */
    public HashMap<String, Object> setDefaultAccount(Context context, String userId) {
        HashMap req = new HashMap();
        req.put("subUserId", MyPlatform.getInstance().getUserID());
        req.put("userId", userId);
        // Same account vs subaccount path choice as queryParentAccountList, always a GET on the
        // web endpoint.
        String url = !soa ? "/api/spm/servicec/account/setDefaultAccount/v1" : "/api/spm/servicec/subaccount/setDefaultAccount/v1";
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, AppConfig.getInstance().getWebEndpoint().concat(url));
    }


    public HashMap<String, Object> parseSerial(Context context, HashMap req) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/rma/serial/parse/v3");
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
    }

    /**
     * deliveryIds is one string, so any joining of several IDs is the caller's job. With soa false
     * the URL is the SPM endpoint plus /api/spm/warehouse/podConfirm/submit/v1, and with soa true
     * it is the SPM endpoint plus /api/spm/services/api/spm/warehouse/podConfirm/submit/v1. Both
     * are POSTs.
     */
    public HashMap<String, Object> submitPodConfirm(Context context, String deliveryIds) {
        HashMap req = new HashMap();
        req.put("sourceCode", "ISUPPORT_APP");
        req.put("userId", MyPlatform.getInstance().getUserID());
        req.put("deliveryIds", deliveryIds);
        String url = !soa ? "/api/spm/warehouse/podConfirm/submit/v1" : "/api/spm/services/api/spm/warehouse/podConfirm/submit/v1";
        return NetworkBundleUtils.httpPost2(context, req, buildCommonParams(), soa, flag, AppConfig.getInstance().getSpmEndpoint().concat(url));
    }


    public HashMap<String, Object> queryMyReturnInfo(Context context, HashMap req) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/returnSr/myReturnInfo/query/v3");
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
    }

    /**
     * The item string goes under itemidLs with the current contact ID and is POSTed to a path that
     * has no version suffix.
     */
    public HashMap<String, Object> queryItemSlaList(Context context, String item) {
        HashMap req = new HashMap();
        req.put("sourceCode", "ISUPPORT_APP");
        req.put("contactId", MyPlatform.getInstance().getContactId());
        req.put("itemidLs", item);
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/rfc/queryItemSlaList");
        return NetworkBundleUtils.httpPost2(context, req, buildCommonParams(), soa, flag, url);
    }

    public HashMap<String, Object> queryMyReturnLines(Context context, HashMap req) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/returnSr/myReturns/lines/query/v3");
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
    }

    /**
     * POST with the item under itemId; queryReturnType also uses a common path with no version
     * suffix.
     */
    public HashMap<String, Object> queryRelatedItemList(Context context, String item) {
        HashMap req = new HashMap();
        req.put("sourceCode", "ISUPPORT_APP");
        req.put("itemId", item);
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/common/queryRelatedItemList");
        return NetworkBundleUtils.httpPost2(context, req, buildCommonParams(), soa, flag, url);
    }

    public HashMap<String, Object> queryApprovingSr(Context context, HashMap req) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/rma/sr/approving/query/v1");
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
    }

    /**
     * Sent with httpGet2 like the query methods around it; the caller's map must carry whatever
     * identifies the header to delete.
     */
    public HashMap<String, Object> deleteCcrSrHeader(Context context, HashMap req) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/rma/deleteCcrSrHeader/v1");
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
    }

    /**
     * Also a GET with the caller's map, under the iSupportBaseDesktop user approve path.
     */
    public HashMap<String, Object> revokeApprove(Context context, HashMap req) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/iSupportBaseDesktop/user/approve/revokeApprove/v1");
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
    }

    public HashMap<String, Object> queryReturnRo(Context context, HashMap req) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/returnSr/returnRo/query/v1");
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
    }

    /**
     * Pass-through GET at version v2; queryPendingApproval below targets a separate v1 route.
     */
    public HashMap<String, Object> queryPendingApprovalLine(Context context, HashMap req) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/returnSr/pendingApprovalLine/query/v2");
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
    }

    public HashMap<String, Object> queryPendingOffset(Context context, HashMap req) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/returnSr/pendingOffset/query/v2");
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
    }

    public HashMap<String, Object> queryPendingOffsetSr(Context context, HashMap req) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/returnSr/pendingOffsetSr/query/v1");
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
    }

    public HashMap<String, Object> queryPendingApproval(Context context, HashMap req) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/returnSr/pendingApproval/query/v1");
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
    }

    public HashMap<String, Object> queryReturnSrList(Context context, HashMap req) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/returnSr/returnSrList/query/v1");
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
    }

    /**
     * Version v4 path, distinct from the v3 queryMyReturnLines and queryMyReturnInfo routes.
     */
    public HashMap<String, Object> queryMyReturns(Context context, HashMap req) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/returnSr/myReturns/query/v4");
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
    }

    public HashMap<String, Object> queryDefaultLocation(Context context, HashMap req) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/warehouse/defaultLocation/query/v1");
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
    }

    public HashMap<String, Object> queryReturnDefault(Context context, HashMap req) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/returnSr/default/query/v1");
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
    }

    public HashMap<String, Object> queryReturnEmail(Context context, HashMap req) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/returnSr/returnEmail/query/v1");
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
    }

    /**
     * Pass-through GET at version v3 under the rma path.
     */
    public HashMap<String, Object> queryItems(Context context, HashMap req) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/rma/items/query/v3");
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
    }

    public HashMap<String, Object> queryDrList(Context context, HashMap req) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/rma/dr/query/v2");
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
    }

    /**
     * The last pass-through GET: the caller's map goes unchanged to the batchNo query path on the
     * SPM endpoint, with the common headers.
     */
    public HashMap<String, Object> getBatchNo(Context context, HashMap req) {
        String url = AppConfig.getInstance().getSpmEndpoint().concat("/api/spm/servicec/rma/batchNo/query/v1");
        return NetworkBundleUtils.httpGet2(context, req, buildCommonParams(), soa, flag, url);
    }
}
