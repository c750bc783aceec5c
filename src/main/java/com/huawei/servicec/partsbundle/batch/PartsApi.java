/*
 * Wraps the parts-related server calls as blocking methods that each return the response body as a
 * String, plus one asynchronous fetch of the batch number. Every wrapper asks getListener for the
 * shared, lazily created BatchNoListener. It then calls one of the listener's request methods,
 * passing either a HashMap copy of the caller's map, a value object or plain strings. The answer
 * goes to body, which unwraps it through NetworkBundleUtils. fetchBatchNo builds on getBatchNo: it
 * runs that request inside a NetworkResultHandler, parses the JSON with Gson and stores the result
 * in MyPlatform before notifying the caller. reset drops the shared listener so the next call
 * builds a new one.
 */
package com.huawei.servicec.partsbundle.batch;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.callback.ActionCallback;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;

import com.huawei.icarebaselibrary.network.NetworkBundleUtils;
import com.huawei.servicec.icareminemodule.vo.AreaRequestVO;
import com.huawei.servicec.partsbundle.vo.*;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 零配件接口
 */

public class PartsApi {
    /**
     * Shared request listener, created on demand by getListener and cleared by reset; both methods
     * are static synchronized, so they hold the class lock and never run over each other.
     */
    private static BatchNoListener listener;

    /**
     * Callers that already hold the old listener keep using it; every wrapper calls getListener
     * again on each request, so the first request after reset builds a fresh instance.
     */
    public static synchronized void reset(){
        listener = null;
    }

    /**
     * 获取零配件批号，保存后回调
     */
    public static void fetchBatchNo(final Context ctx, boolean loading, final ActionCallback callback){
        // The context and the loading flag go straight to NetworkResultHandler; the handler only
        // runs once execute is called at the end of this expression.
        new NetworkResultHandler<Object, HttpResultVO>(ctx, loading){
            public ReturnMessageVO<String> requestBatchNo() throws Exception {
                // Only these two entries are sent: a fixed source code and the session ID that
                // MyPlatform holds at the moment the request runs.
                HashMap params = new HashMap();
                params.put("sourceCode", "app-icaremobile");
                params.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                // getBatchNo copies params and unwraps the answer with body, so a non-200 code
                // yields null here, and Gson's fromJson returns null for a null string.
                return parseReturnMessage(getInstance().getBatchNo(ctx, params));
            }

            @Override
            public Object call() throws Exception {
                return requestBatchNo();
            }

            @Override
            protected HttpResultVO parseBody(String result) throws IOException {
                return parseReturnMessage(result);
            }

            @Override
            protected void onSuccess(Object returnMsgVo) throws Exception {
                // The value given to onSuccess is cast to String; any other type throws
                // ClassCastException before anything is saved or the callback runs.
                saveBatchNo((String)returnMsgVo);
            }

            protected ReturnMessageVO<String> parseReturnMessage(String result) throws IOException {
                // The TypeToken keeps the generic String argument, so Gson reads the result field
                // as a String instead of an untyped object.
                return new Gson().fromJson(result, new TypeToken<ReturnMessageVO<String>>(){}.getType());
            }

            // The batch number is written to MyPlatform before the callback fires, so code in
            // onAction can already read it; a null callback simply skips the notification.
            protected void saveBatchNo(String batchNo) throws Exception {
                MyPlatform.getInstance().setBatchNo(batchNo);
                if (callback != null){
                    callback.onAction();
                }
            }
        }.execute();
    }

    /**
     * 获取零配件接口请求的监听器
     */
    public static synchronized BatchNoListener getListener() {
        // The first caller, or the first caller after reset, builds the listener; later callers
        // get the same instance.
        if(listener == null) {
            listener = new BatchNoListener();
        }

        return listener;
    }

    /**
     * The instance keeps no state of its own; every wrapper reaches the shared listener through
     * the static getListener.
     */
    private static final PartsApi INSTANCE = new PartsApi();

    public static PartsApi getInstance() {
        return INSTANCE;
    }

    /** The body of a NetworkBundle answer ({"code", "result"}), NETWORK_ERROR_BODY without network, else null unless the code is 200. */
    private static String body(HashMap<String, Object> response) throws IOException {
        return NetworkBundleUtils.body(response, true);
    }

    /**
     * Copying gives the listener a HashMap whatever Map type the caller used, and the caller's map
     * is not handed on; a null map makes the HashMap constructor throw NullPointerException.
     */
    private static HashMap toHashMap(Map params) {
        return new HashMap(params);
    }

    /**
     * Every method from here on follows one pattern: get the listener, make one request, and
     * return the String from body. An IOException thrown by body reaches the caller.
     */
    public String getBatchNo(Context c, Map p) throws IOException { return body(getListener().getBatchNo(c, toHashMap(p))); }
    public String getConfiguration(Context c, ConfigurationVO vo) throws IOException { return body(getListener().queryFunctionConfig(c, vo)); }
    public String getCustomerItems(Context c, Map p) throws IOException { return body(getListener().getDataByServiceCode(c, toHashMap(p))); }
    public String searchAuthenticatedItems(Context c, Map p) throws IOException { return body(getListener().queryItemAuthentication(c, toHashMap(p))); }
    /**
     * searchItems, searchParts and searchServiceCItems all send the same queryItems request; only
     * the map contents the caller supplies differ.
     */
    public String searchItems(Context c, Map p) throws IOException { return body(getListener().queryItems(c, toHashMap(p))); }
    public String searchParts(Context c, Map p) throws IOException { return body(getListener().queryItems(c, toHashMap(p))); }
    public String searchServiceCItems(Context c, Map p) throws IOException { return body(getListener().queryItems(c, toHashMap(p))); }
    public String searchSmartBoxParts(Context c, Map p) throws IOException { return body(getListener().querySmartboxItemAtp(c, toHashMap(p))); }
    public String getMatchedParts(Context c, String itemId) throws IOException { return body(getListener().queryRelatedItemList(c, itemId)); }
    /**
     * getCustomerSiteItems and queryCustomerSites both send queryLineControl with the same ids
     * string, so they return the same body.
     */
    public String getCustomerSiteItems(Context c, String ids) throws IOException { return body(getListener().queryLineControl(c, ids)); }
    public String queryCustomerSites(Context c, String ids) throws IOException { return body(getListener().queryLineControl(c, ids)); }
    public String querySoftVersionControl(Context c, String item) throws IOException { return body(getListener().queryItemVersion(c, item)); }
    public String queryHaiWeiPoints(Context c, Map p) throws IOException { return body(getListener().queryWarehouseLocation(c, toHashMap(p))); }
    /**
     * getSites and getSiteList both go to querySiteNameInfo; the parameter map is all that tells
     * them apart.
     */
    public String getSites(Context c, Map p) throws IOException { return body(getListener().querySiteNameInfo(c, toHashMap(p))); }
    public String getSiteList(Context c, Map p) throws IOException { return body(getListener().querySiteNameInfo(c, toHashMap(p))); }
    public String manageSiteName(Context c, ManageSiteNameRequestVO vo) throws IOException { return body(getListener().manageSiteName(c, vo)); }
    /**
     * getSeverities and querySeverityConfigs share the queryCustomerConfigType request.
     */
    public String getSeverities(Context c, Map p) throws IOException { return body(getListener().queryCustomerConfigType(c, toHashMap(p))); }
    public String querySeverityConfigs(Context c, Map p) throws IOException { return body(getListener().queryCustomerConfigType(c, toHashMap(p))); }
    public String queryItemSla(Context c, String items) throws IOException { return body(getListener().queryItemSlaList(c, items)); }
    public String queryItemRevisions(Context c, ItemRevRequestVO vo) throws IOException { return body(getListener().queryItemRevList(c, vo)); }
    public String getNetworkNoAliasList(Context c) throws IOException { return body(getListener().queryNetworkSubList(c)); }
    public String queryLastLocation(Context c, Map p) throws IOException { return body(getListener().queryLastLocation(c, toHashMap(p))); }
    public String queryUserAddress(Context c, Map p) throws IOException { return body(getListener().queryConsigneeList(c, toHashMap(p))); }
    public String queryPersonalInfo(Context c, Map p) throws IOException { return body(getListener().queryContact(c, toHashMap(p))); }
    /**
     * queryIcurrency, addIcurrency and addCurrency all send queryAddiCurrency, so what each call
     * does depends only on the map the caller builds.
     */
    public String queryIcurrency(Context c, Map p) throws IOException { return body(getListener().queryAddiCurrency(c, toHashMap(p))); }
    public String addIcurrency(Context c, Map p) throws IOException { return body(getListener().queryAddiCurrency(c, toHashMap(p))); }
    public String addCurrency(Context c, Map p) throws IOException { return body(getListener().queryAddiCurrency(c, toHashMap(p))); }
    public String submitSr(Context c, CreateSRRequestVO vo) throws IOException { return body(getListener().createSr(c, vo)); }
    /**
     * queryMainAccountName and getMainAccountOwner make the same checkDefaultAccount request and
     * return the same body.
     */
    public String queryMainAccountName(Context c) throws IOException { return body(getListener().checkDefaultAccount(c)); }
    public String getMainAccountOwner(Context c) throws IOException { return body(getListener().checkDefaultAccount(c)); }
    public String getMainAccounts(Context c) throws IOException { return body(getListener().queryParentAccountList(c)); }
    public String switchMainAccount(Context c, String userId) throws IOException { return body(getListener().setDefaultAccount(c, userId)); }
    public String getLiveChatPermission(Context c) throws IOException { return body(getListener().queryLivechat(c)); }
    public String getVisualAuthority(Context c) throws IOException { return body(getListener().queryVisualizationPrivs(c)); }
    public String getCustomerSiteTitle(Context c) throws IOException { return body(getListener().queryCustomerSiteTitle(c)); }
    public String queryWorkNotes(Context c, String page, String size) throws IOException { return body(getListener().queryMessageDetail(c, page, size)); }
    /**
     * deleteWorkNote and updateNoteStatus both call updateMessage with the same arguments; they
     * differ only in the delFlag value the caller passes.
     */
    public String deleteWorkNote(Context c, String id, String delFlag) throws IOException { return body(getListener().updateMessage(c, id, delFlag)); }
    public String updateNoteStatus(Context c, String id, String delFlag) throws IOException { return body(getListener().updateMessage(c, id, delFlag)); }
    public String querySrList(Context c, Map p) throws IOException { return body(getListener().querySrList(c, toHashMap(p))); }
    public String queryRequestList(Context c, Map p) throws IOException { return body(getListener().queryMyRequest(c, toHashMap(p))); }
    public String querySrInfo(Context c, SrInfoRequestVO vo) throws IOException { return body(getListener().querySrInfo(c, vo)); }
    public String confirmPod(Context c, String plNo) throws IOException { return body(getListener().submitPodConfirm(c, plNo)); }
    public String urgeIncident(Context c, Map p) throws IOException { return body(getListener().queryRmaUrgentEmail(c, toHashMap(p))); }
    public String submitAppraise(Context c, SrAppraiseVO vo) throws IOException { return body(getListener().createSrAppraise(c, vo)); }
    public String getPlList(Context c, String sr, String rmaPr, String pr) throws IOException { return body(getListener().queryApplicationDetail(c, sr, rmaPr, pr)); }
    public String getSrStateList(Context c, String sr) throws IOException { return body(getListener().queryApplicationStatus(c, sr)); }
    public String getTransportationTypes(Context c, String plNo) throws IOException { return body(getListener().queryCommonShunt(c, plNo)); }
    public String getExpressNotes(Context c, String waybill, String lsp) throws IOException { return body(getListener().queryExpressInfo(c, waybill, lsp)); }
    public String queryLogisticsPosition(Context c, String plNo) throws IOException { return body(getListener().querySpecialCar(c, plNo)); }
    public String getPendingReturns(Context c, Map p) throws IOException { return body(getListener().queryReturnScan(c, toHashMap(p))); }
    public String queryPendingReturns(Context c, Map p) throws IOException { return body(getListener().queryPendingReturn(c, toHashMap(p))); }
    public String getRepairReason(Context c, String repairLineId) throws IOException { return body(getListener().queryFaultCode(c, repairLineId)); }
    public String querySerialRule(Context c, String repairLineId, String itemId, String type) throws IOException { return body(getListener().querySerialControlFlag(c, repairLineId, itemId, type)); }
    public String queryReturnTypes(Context c, List<String> rmaCodes) throws IOException { return body(getListener().queryReturnType(c, rmaCodes)); }
    public String getBadTypes(Context c, Map p) throws IOException { return body(getListener().querySuggestFailureSymptom(c, toHashMap(p))); }
    public String queryReturnSr(Context c, Map p) throws IOException { return body(getListener().queryReturnDefault(c, toHashMap(p))); }
    public String createReturnSr(Context c, CreateReturnSRRequestVO vo) throws IOException { return body(getListener().createReturnSr(c, vo)); }
    public String queryDefaultLocation(Context c, Map p) throws IOException { return body(getListener().queryDefaultLocation(c, toHashMap(p))); }
    public String queryAllReturns(Context c, Map p) throws IOException { return body(getListener().queryMyReturns(c, toHashMap(p))); }
    public String queryProcessingReturns(Context c, Map p) throws IOException { return body(getListener().queryPendingApproval(c, toHashMap(p))); }
    public String queryPendingWriteOffReturns(Context c, Map p) throws IOException { return body(getListener().queryPendingOffset(c, toHashMap(p))); }
    public String queryAllReturnDetail(Context c, Map p) throws IOException { return body(getListener().queryReturnRo(c, toHashMap(p))); }
    public String queryProcessingReturnDetail(Context c, Map p) throws IOException { return body(getListener().queryPendingApprovalLine(c, toHashMap(p))); }
    public String queryPendingWriteOffReturnDetail(Context c, Map p) throws IOException { return body(getListener().queryPendingOffsetSr(c, toHashMap(p))); }
    public String queryFilterReturnList(Context c, Map p) throws IOException { return body(getListener().queryReturnSrList(c, toHashMap(p))); }
    public String searchReturnInfo(Context c, Map p) throws IOException { return body(getListener().queryMyReturnInfo(c, toHashMap(p))); }
    public String searchReturnItems(Context c, Map p) throws IOException { return body(getListener().queryMyReturnLines(c, toHashMap(p))); }
    public String searchMyReturnDetail(Context c, SearchMyReturnDetailRequestVO vo) throws IOException { return body(getListener().searchMyReturnDetail(c, vo)); }
    /**
     * submitReturn also goes through updateMessage, taking a note id and a delete flag like the
     * two work-note methods above.
     */
    public String submitReturn(Context c, String noteId, String delFlag) throws IOException { return body(getListener().updateMessage(c, noteId, delFlag)); }
    public String queryReturnLineStatus(Context c, String lineNumber) throws IOException { return body(getListener().queryReturnStatus(c, lineNumber)); }
    /**
     * The set is passed as is, so the order of its entries is whatever the caller's Set
     * implementation gives.
     */
    public String saveLocators(Context c, Set<SaveLocatorRequestVO> set) throws IOException { return body(getListener().submitAttachment(c, set)); }
    public String getApprovalList(Context c, Map p) throws IOException { return body(getListener().queryApprovingSr(c, toHashMap(p))); }
    public String getApprovalRequestDetail(Context c, Map p) throws IOException { return body(getListener().queryDrList(c, toHashMap(p))); }
    public String submitApproval(Context c, ApproveMsgVO vo) throws IOException { return body(getListener().approveSr(c, vo)); }
    public String cancelApproval(Context c, Map p) throws IOException { return body(getListener().revokeApprove(c, toHashMap(p))); }
    public String deleteApproval(Context c, Map p) throws IOException { return body(getListener().deleteCcrSrHeader(c, toHashMap(p))); }
    public String parseSerial(Context c, Map p) throws IOException { return body(getListener().parseSerial(c, toHashMap(p))); }
    public String openWarehouse(Context c, String locator) throws IOException { return body(getListener().queryWarehouseEnterOpen(c, locator)); }
    public String querySmartBoxes(Context c, Map p) throws IOException { return body(getListener().querySmartboxList(c, toHashMap(p))); }
    public String queryProvinces(Context c, AreaRequestVO vo) throws IOException { return body(getListener().queryProvinces(c, vo)); }
    public String queryCities(Context c, Map p) throws IOException { return body(getListener().queryCityList(c, toHashMap(p))); }
    public String queryDistricts(Context c, AreaRequestVO vo) throws IOException { return body(getListener().queryDistricts(c, vo)); }
}
