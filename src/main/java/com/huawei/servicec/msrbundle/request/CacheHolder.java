/*
 * Exposes one method per screen action, and each method forwards its arguments to a single
 * MsrRequests call and turns the returned response map into text through read. All calls share the
 * MsrRequests object owned by a lazily created singleton, which callers obtain with getInstance;
 * after reset, the next getInstance builds a new holder with a new MsrRequests. Several groups of
 * methods issue the same request, for example addConcern and addFocusEngineer, or the three
 * unfocus methods, so callers may use any name in a group. Arguments pass through unchanged,
 * except that getAuthorizationList copies its map. Each method declares IOException and handles
 * none itself.
 */
package com.huawei.servicec.msrbundle.request;

import android.content.Context;

import com.huawei.icarebaselibrary.network.NetworkBundleUtils;
import com.huawei.servicec.msrbundle.vo.ApprovalSubmitVO;
import com.huawei.servicec.msrbundle.vo.AuthorizationSubmitVO;
import com.huawei.servicec.msrbundle.vo.FeedbackVO;
import com.huawei.servicec.msrbundle.vo.IKnowCreateSrVO;
import com.huawei.servicec.msrbundle.vo.MsrAppraiseVO;
import com.huawei.servicec.msrbundle.vo.PostEvaluateVO;
import com.huawei.servicec.msrbundle.vo.ProductSearchVO;
import com.huawei.servicec.msrbundle.vo.SRAppraise2VO;
import com.huawei.servicec.msrbundle.vo.SubmitSRVO;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The screens' names for the MsrRequests calls; each answers the response body as text
 * (NETWORK_ERROR_BODY when no network was found).
 */
public class CacheHolder {
    /**
     * Null until the first getInstance call, and null again after reset.
     */
    private static CacheHolder instance = null;
    /**
     * Each holder owns its own MsrRequests, so a holder built after reset works with a fresh
     * requests object, while references taken earlier keep the old one.
     */
    private final MsrRequests requests = new MsrRequests();

    /**
     * Only the next getInstance is affected; holders already handed out keep working.
     */
    public static void reset() {
        instance = null;
    }

    /**
     * Creates the holder on first use, then returns that same object on every call until reset.
     */
    public static CacheHolder getInstance() {

        if (instance == null) {
            instance = new CacheHolder();
        }
        return instance;
    }

    /**
     * Every method below returns through here, passing NetworkBundleUtils.body the response map
     * and false as its second argument.
     */
    public static String read(HashMap<String, Object> response) throws IOException {
        return NetworkBundleUtils.body(response, false);
    }

    /**
     * Issues the same focusEngineer request as addFocusEngineer, with the four arguments in the
     * same order.
     */
    public String addConcern(Context c, String a, String b, String w) throws IOException {
        return read(requests.focusEngineer(c, a, b, w));
    }

    public String addFocusEngineer(Context c, String a, String b, String w) throws IOException {
        return read(requests.focusEngineer(c, a, b, w));
    }

    /**
     * cancelConcern, cancelFocusEngineer and removeFocusEngineer all send the same unfocusEngineer
     * request with their arguments unchanged.
     */
    public String cancelConcern(Context c, String a, String b, String w) throws IOException {
        return read(requests.unfocusEngineer(c, a, b, w));
    }

    public String cancelFocusEngineer(Context c, String a, String b, String w) throws IOException {
        return read(requests.unfocusEngineer(c, a, b, w));
    }

    public String removeFocusEngineer(Context c, String a, String b, String w) throws IOException {
        return read(requests.unfocusEngineer(c, a, b, w));
    }

    /**
     * checkSensitive and checkSensitiveWords send the same checkSensitiveWord request.
     */
    public String checkSensitive(Context c, String s) throws IOException {
        return read(requests.checkSensitiveWord(c, s));
    }

    public String checkSensitiveWords(Context c, String s) throws IOException {
        return read(requests.checkSensitiveWord(c, s));
    }

    public String createSiteName(Context c, String s, String u) throws IOException {
        return read(requests.createSiteName(c, s, u));
    }

    public String createSr(Context c, IKnowCreateSrVO vo) throws IOException {
        return read(requests.createSr(c, vo));
    }

    /**
     * The list of ids is passed to deletePaRelatedInfo as given; nothing here removes empty or
     * duplicate entries.
     */
    public String deleteFavoriteArticles(Context c, List<String> ids) throws IOException {
        return read(requests.deletePaRelatedInfo(c, ids));
    }

    /**
     * The deletion goes through updateMessageBox with the given string; no separate delete request
     * is used.
     */
    public String deleteMessage(Context c, String s) throws IOException {
        return read(requests.updateMessageBox(c, s));
    }

    public String endSession(Context c, String s) throws IOException {
        return read(requests.closeRobotSession(c, s));
    }

    public String fetchEvaluationOptions(Context c) throws IOException {
        return read(requests.findServiceReportEvaluationTemplate(c));
    }

    /**
     * fetchProductList and searchProducts both call querySelfProduct, while searchProduct and
     * searchProductsByName both call queryProduct, so the same ProductSearchVO reaches different
     * requests depending on the name used.
     */
    public String fetchProductList(Context c, ProductSearchVO vo) throws IOException {
        return read(requests.querySelfProduct(c, vo));
    }

    public String searchProducts(Context c, ProductSearchVO vo) throws IOException {
        return read(requests.querySelfProduct(c, vo));
    }

    public String searchProduct(Context c, ProductSearchVO vo) throws IOException {
        return read(requests.queryProduct(c, vo));
    }

    public String searchProductsByName(Context c, ProductSearchVO vo) throws IOException {
        return read(requests.queryProduct(c, vo));
    }

    public String fetchServiceReportList(Context c, String p, String s) throws IOException {
        return read(requests.findServiceReportDataPage(c, p, s));
    }

    public String getAppraiseTemplate(Context c, String s) throws IOException {
        return read(requests.querySurveyTemplate(c, s));
    }

    public String getApprovalDetail(Context c, HashMap<String, Object> p) throws IOException {
        return read(requests.queryAuthorizeInfo(c, p));
    }

    public String getApprovalList(Context c, String s) throws IOException {
        return read(requests.querySrAuthorizeList(c, s));
    }

    /**
     * getAttachmentFile and queryAttachment send the same queryLocalAttachment request.
     */
    public String getAttachmentFile(Context c, String a, String d, String u) throws IOException {
        return read(requests.queryLocalAttachment(c, a, d, u));
    }

    public String queryAttachment(Context c, String a, String d, String u) throws IOException {
        return read(requests.queryLocalAttachment(c, a, d, u));
    }

    public String getAuthDropDownList(Context c) throws IOException {
        return read(requests.getDropDownList(c));
    }

    public String getAuthorizationDetail(Context c, String s) throws IOException {
        return read(requests.queryAuthorizeInfoByNo(c, s));
    }

    /**
     * The caller's map is copied into a new HashMap because queryRfcList takes a HashMap. A null
     * map throws NullPointerException in the copy, and the copy is shallow, so entry values stay
     * shared with the caller.
     */
    public String getAuthorizationList(Context c, Map<String, Object> p) throws IOException {
        return read(requests.queryRfcList(c, new HashMap<>(p)));
    }

    /**
     * Passes the caller's HashMap itself, without the copy that getAuthorizationList makes.
     */
    public String loadAuthorizations(Context c, HashMap<String, Object> p) throws IOException {
        return read(requests.queryRfcList(c, p));
    }

    public String getContactInformation(Context c, String s) throws IOException {
        return read(requests.queryContactInfo(c, s));
    }

    public String getContactList(Context c, String s) throws IOException {
        return read(requests.queryContact(c, s));
    }

    public String getEngineerFlag(Context c) throws IOException {
        return read(requests.queryEngineerFlag(c));
    }

    public String getEvaluateList(Context c, String s) throws IOException {
        return read(requests.queryOpinionList(c, s));
    }

    public String getFavoriteArticles(Context c) throws IOException {
        return read(requests.queryPraiseAndForward(c));
    }

    public String getHotQues(Context c, String l, String s, String f) throws IOException {
        return read(requests.queryHotQuestion(c, l, s, f));
    }

    public String getLocations(Context c, String s) throws IOException {
        return read(requests.getRobotTree(c, s));
    }

    public String getPrimaryContact(Context c, String s) throws IOException {
        return read(requests.queryDefaultContact(c, s));
    }

    /**
     * The six strings are forwarded by position to queryGroupSrList, so swapping two of them
     * changes the query without any compile error.
     */
    public String getSRList(Context c, String a, String u, String s, String z, String p, String i) throws IOException {
        return read(requests.queryGroupSrList(c, a, u, s, z, p, i));
    }

    public String getServiceReportDetail(Context c, String a, String b) throws IOException {
        return read(requests.findServiceReportData(c, a, b));
    }

    /**
     * getSeverityList and querySeverities both send queryServerity.
     */
    public String getSeverityList(Context c, String s) throws IOException {
        return read(requests.queryServerity(c, s));
    }

    public String querySeverities(Context c, String s) throws IOException {
        return read(requests.queryServerity(c, s));
    }

    public String getShowFlags(Context c) throws IOException {
        return read(requests.queryTryFunction(c));
    }

    public String getSiteInfo(Context c) throws IOException {
        return read(requests.queryLiveChatSiteInfo(c));
    }

    public String getSrRfcList(Context c, String z, String p) throws IOException {
        return read(requests.querySrAndRfc(c, z, p));
    }

    public String getUserCompanies(Context c) throws IOException {
        return read(requests.queryCustomerList(c));
    }

    public String performAction(Context c, String s) throws IOException {
        return read(requests.updateSrStatus(c, s));
    }

    /**
     * queryAgentInfo and queryEngineerInfo both send queryEmployerInfo with the same string.
     */
    public String queryAgentInfo(Context c, String s) throws IOException {
        return read(requests.queryEmployerInfo(c, s));
    }

    public String queryEngineerInfo(Context c, String s) throws IOException {
        return read(requests.queryEmployerInfo(c, s));
    }

    public String queryBatchDetails(Context c, String s) throws IOException {
        return read(requests.queryAllBatchInformation(c, s));
    }

    public String queryBatchStatus(Context c, String s) throws IOException {
        return read(requests.queryWfmTaskStatus(c, s));
    }

    /**
     * Takes a Set, so duplicate entries are merged before queryAgentInfoByW3 receives them.
     */
    public String queryEngineerStates(Context c, Set<String> s) throws IOException {
        return read(requests.queryAgentInfoByW3(c, s));
    }

    public String queryFocusEngineers(Context c, String s) throws IOException {
        return read(requests.queryFocusEngineers(c, s));
    }

    public String queryHistorySr(Context c, String a, String b, String d) throws IOException {
        return read(requests.querySrHistory(c, a, b, d));
    }

    public String queryProblemTypes(Context c, String a, String b, String d, String e) throws IOException {
        return read(requests.queryProblemType(c, a, b, d, e));
    }

    public String querySRDetailHead(Context c, String a, String b, String d, String e) throws IOException {
        return read(requests.querySrList(c, a, b, d, e));
    }

    public String querySiteNames(Context c, String a, String b, String d, String e) throws IOException {
        return read(requests.querySiteName(c, a, b, d, e));
    }

    /**
     * Forwarded by position like getSRList; the list fragment for one user passes source, user
     * name, tab key, page size, page index and user ID in this order.
     */
    public String querySrListByUser(Context c, String a, String u, String s, String z, String p, String i) throws IOException {
        return read(requests.querySrListByUser(c, a, u, s, z, p, i));
    }

    /**
     * The list fragment for all SRs passes tab key, page size, page index, customer, date from,
     * date to and severity ids in this order; a mistake in the order is not caught at compile
     * time.
     */
    public String querySrListForAll(Context c, String s, String z, String p, String a, String b, String d, String e) throws IOException {
        return read(requests.querySrListForAll(c, s, z, p, a, b, d, e));
    }

    public String queryUsuallyContacts(Context c, String s) throws IOException {
        return read(requests.queryUsuallyContact(c, s));
    }

    public String requestSessionId(Context c) throws IOException {
        return read(requests.createRobotSession(c));
    }

    /**
     * Seven strings are forwarded by position to searchSrList in the order given.
     */
    public String searchSRList(Context c, String a, String u, String s, String d, String p, String z, String q) throws IOException {
        return read(requests.searchSrList(c, a, u, s, d, p, z, q));
    }

    /**
     * sendFeedback and submitFeedback both create a work note from the same FeedbackVO.
     */
    public String sendFeedback(Context c, FeedbackVO vo) throws IOException {
        return read(requests.createWorkNote(c, vo));
    }

    public String submitFeedback(Context c, FeedbackVO vo) throws IOException {
        return read(requests.createWorkNote(c, vo));
    }

    public String getSRNotes(Context c, String s, String o) throws IOException {
        return read(requests.queryWorkNotes(c, s, o));
    }

    /**
     * The only method with a numeric argument; the int goes to saveEvaluation unchanged between
     * the first and last strings.
     */
    public String submitAppraisal(Context c, String a, int r, String t, String m) throws IOException {
        return read(requests.saveEvaluation(c, a, r, t, m));
    }

    public String submitApproval(Context c, ApprovalSubmitVO vo) throws IOException {
        return read(requests.updateApproval(c, vo));
    }

    public String submitAuthorization(Context c, AuthorizationSubmitVO vo) throws IOException {
        return read(requests.approveAuthorization(c, vo));
    }

    public String submitEvaluation(Context c, PostEvaluateVO vo) throws IOException {
        return read(requests.createOpinion(c, vo));
    }

    /**
     * submitMsrAppraise uses createSurvey with an MsrAppraiseVO, while submitSrAppraise uses
     * createSurveyV1 with an SRAppraise2VO.
     */
    public String submitMsrAppraise(Context c, MsrAppraiseVO vo) throws IOException {
        return read(requests.createSurvey(c, vo));
    }

    public String submitSrAppraise(Context c, SRAppraise2VO vo) throws IOException {
        return read(requests.createSurveyV1(c, vo));
    }

    public String submitServiceReportApproval(Context c, HashMap<String, Object> p) throws IOException {
        return read(requests.approveServiceReportData(c, p));
    }

    /**
     * Sends a SubmitSRVO through createSrV2, whereas createSr sends an IKnowCreateSrVO through
     * createSr.
     */
    public String submitServiceRequest(Context c, SubmitSRVO vo) throws IOException {
        return read(requests.createSrV2(c, vo));
    }
}
