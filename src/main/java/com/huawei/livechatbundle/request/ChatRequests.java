/*
 * Builds the live chat service calls. Each method picks a URL on AppConfig's livechat endpoint,
 * attaches the common session and locale parameters, and hands both to NetworkBundleUtils. It
 * returns the raw result map for ChatRemoteSource to parse. Most methods choose between a
 * /base/resource path and a livechatWebService path by legacyMode, which is read once when the
 * instance is built, so a config change only takes effect after ChatRequestHolder.reset(). The
 * session and user IDs come from the LivechatUtil singleton and must be set there before any call.
 */
package com.huawei.livechatbundle.request;

import android.content.Context;

import com.huawei.icarebaselibrary.network.NetworkBundleUtils;
import com.huawei.icarebaselibrary.utils.AppConfig;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.livechatbundle.ui.LivechatUtil;
import com.huawei.livechatbundle.vo.SendMessageVO;
import com.huawei.livechatbundle.vo.WithDrawMsgVO;

import java.util.HashMap;

public class ChatRequests {

    // Selects the "/base/resource" endpoints instead of the livechat web service ones
    private boolean legacyMode = AppConfig.getInstance().isSoa();

    /**
     * Stays false throughout this class and is passed unchanged to every request.
     */
    private boolean forceNetwork = false;

    /**
     * Returns a new map on each call, so one request's parameters never leak into another;
     * sessionID and userID are null if LivechatUtil has not been given them yet.
     */
    private HashMap buildCommonParams() {
        HashMap params = new HashMap();
        params.put("sessionID", LivechatUtil.getInstance().getSessionId());
        params.put("userID", LivechatUtil.getInstance().getUserId());
        params.put("appVersion", "2.3.9");
        params.put("appLanguage", AppUtils.getLocaleName());
        params.put("language", AppUtils.getLocaleName());
        return params;
    }

    public HashMap<String, Object> sendMessage(Context context, SendMessageVO messageVO) {
        HashMap params = buildCommonParams();
        // With legacyMode true the URL ends in /base/resource/sendmessage, otherwise in the
        // livechatWebService sendMessage path.
        String action = legacyMode
                ? "/base/resource/sendmessage"
                : "/cic/livechat/service/livechatWebService/sendMessage";
        String url = AppConfig.getInstance().getLivechatEndpoint().concat(action);
        return NetworkBundleUtils.httpPost2(context, messageVO, params, legacyMode, forceNetwork, url);
    }

    /**
     * Has only the /base/resource/withdrawmsg path, whatever legacyMode is, though the flag is
     * still forwarded to httpPost2.
     */
    public HashMap<String, Object> withdrawMessage(Context context, WithDrawMsgVO withdrawMsgVO) {
        HashMap params = buildCommonParams();
        String action = "/base/resource/withdrawmsg";
        String url = AppConfig.getInstance().getLivechatEndpoint().concat(action);
        return NetworkBundleUtils.httpPost2(context, withdrawMsgVO, params, legacyMode, forceNetwork, url);
    }

    public HashMap<String, Object> findChatMessages(Context context, String taskId, int pageSize, int curPage, String businessType) {
        // Body keys are sent exactly as spelled here, including the capitalised PageSize; curPage
        // and pageSize are passed through without checks.
        HashMap<String, Object> bodyParam = new HashMap<>();
        bodyParam.put("srNumber", taskId);
        bodyParam.put("PageSize", pageSize);
        bodyParam.put("curPage", curPage);
        bodyParam.put("srBusiness", businessType);

        HashMap params = buildCommonParams();
        String action = legacyMode
                ? "/base/resource/findchatmsg"
                : "/cic/livechat/service/livechatWebService/findChatMsg";
        String url = AppConfig.getInstance().getLivechatEndpoint().concat(action);
        return NetworkBundleUtils.httpGet2(context, bodyParam, params, legacyMode, forceNetwork, url);
    }

    public HashMap<String, Object> getEvents(Context context, String sessionId, String taskId) {
        HashMap<String, Object> bodyParam = new HashMap<>();
        // The chat session ID travels under the tokenId key.
        bodyParam.put("tokenId", sessionId);
        bodyParam.put("srNumber", taskId);

        HashMap params = buildCommonParams();
        String action = legacyMode
                ? "/base/resource/event/all"
                : "/cic/livechat/service/livechatWebService/getEvents";
        String url = AppConfig.getInstance().getLivechatEndpoint().concat(action);
        return NetworkBundleUtils.httpGet2(context, bodyParam, params, legacyMode, forceNetwork, url);
    }

    public HashMap<String, Object> stopCall(Context context, String sessionId, String srNumber, String businessType) {
        HashMap<String, Object> bodyParam = new HashMap<>();
        bodyParam.put("tokenId", sessionId);
        bodyParam.put("srNumber", srNumber);
        bodyParam.put("srBusiness", businessType);

        HashMap params = buildCommonParams();
        String action = legacyMode
                ? "/base/resource/stopchatwithid"
                : "/cic/livechat/service/livechatWebService/stopCall";
        String url = AppConfig.getInstance().getLivechatEndpoint().concat(action);
        return NetworkBundleUtils.httpGet2(context, bodyParam, params, legacyMode, forceNetwork, url);
    }

    /**
     * The caller builds the whole body map; only the common parameters are added here.
     */
    public HashMap<String, Object> createCall(Context context, HashMap<String, Object> bodyParam) {
        HashMap params = buildCommonParams();
        String action = legacyMode
                ? "/base/resource/createcall"
                : "/cic/livechat/service/livechatWebService/createCall";
        String url = AppConfig.getInstance().getLivechatEndpoint().concat(action);
        return NetworkBundleUtils.httpGet2(context, bodyParam, params, legacyMode, forceNetwork, url);
    }
}
