/*
 * Loads the two message-center lists, paged service-request messages and the latest live-chat
 * messages for a user, each through its own anonymous NetworkResultHandler. In both, execute()
 * drives call(), which runs fetchData to query the member API and passes the reply to
 * parseResponse; parseBody hands JSON to a Gson parse bound to the full generic type. The
 * handler's onStart, onSuccess and onFinish hooks are forwarded to the matching MsgCenterCallbacks
 * callback when one is given, after the base class's own start and finish work.
 */
package com.huawei.servicec.ui.msgCenter.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.request.ApiProvider;
import com.huawei.servicec.vo.MsgBoxLiveChatItemVO;
import com.huawei.servicec.vo.MsgBoxSrListVO;

import java.io.IOException;
import java.util.List;

/**
 * Data loader for the message center
 *
 */
public class MsgCenterLoader implements MsgCenterCallbacks {

    /**
     * load service request messages
     *
     * @param context         the context of the request
     * @param progress        the progress flag passed to the request handler
     * @param pageIndex 当前页的索引值
     * @param pageSize 每页显示的条目数目
     * @param callback        callback object
     */
    public void loadSrList(final Context context, final boolean progress,
            final int pageIndex, final int pageSize, final SrListCallback callback) {
        // progress goes to the handler constructor unchanged; callback may be null, in which case
        // the request still runs and nobody is notified.
        new NetworkResultHandler<MsgBoxSrListVO, ReturnMessageVO<MsgBoxSrListVO>>(context, progress) {
            protected ReturnMessageVO<MsgBoxSrListVO> parseMessage(String json) throws IOException {
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
                // MsgBoxSrListVO inside the ReturnMessageVO instead of a generic map.
                return new Gson().fromJson(json, new TypeToken<ReturnMessageVO<MsgBoxSrListVO>>() {
                }.getType());
            }

            @Override
            protected ReturnMessageVO parseBody(String json) throws IOException {
                return parseMessage(json);
            }

            @Override
            protected void onSuccess(MsgBoxSrListVO result) throws Exception {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            protected void onFinish() throws RuntimeException {
                // super.onFinish runs before the caller is told, so the base handler finishes its
                // own work first.
                super.onFinish();
                if (callback != null) {
                    callback.onFinish();
                }
            }

            public ReturnMessageVO<MsgBoxSrListVO> fetchData() throws Exception {
                // Paging values are sent as strings by concatenation; for example pageIndex 3 and
                // pageSize 20 become "3" and "20".
                return parseResponse(ApiProvider.getMemberApi().queryMessageBox(context, "" + (pageIndex), "" + (pageSize)));
            }

            @Override
            protected void onStart() throws Exception {
                super.onStart();
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public ReturnMessageVO<MsgBoxSrListVO> call() throws Exception {
                return fetchData();
            }
        }.execute();
    }

    /**
     * load live chat messages
     *
     * @param context  the context of the request
     * @param progress the progress flag passed to the request handler
     * @param userId   the user id
     * @param callback callback object
     */
    public void loadLiveChat(final Context context, final boolean progress,
            final String userId, final LiveChatCallback callback) {
        // Same flow as loadSrList, but the payload is a list of MsgBoxLiveChatItemVO selected by
        // userId, with no paging.
        new NetworkResultHandler<List<MsgBoxLiveChatItemVO>, ReturnMessageVO<List<MsgBoxLiveChatItemVO>>>(context, progress) {
            protected ReturnMessageVO<List<MsgBoxLiveChatItemVO>> parseMessage(String json) throws IOException {
                return new Gson().fromJson(json, new TypeToken<ReturnMessageVO<List<MsgBoxLiveChatItemVO>>>() {
                }.getType());
            }

            @Override
            protected ReturnMessageVO parseBody(String json) throws IOException {
                return parseMessage(json);
            }

            @Override
            protected void onSuccess(List<MsgBoxLiveChatItemVO> result) throws Exception {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                if (callback != null) {
                    callback.onFinish();
                }
            }

            public ReturnMessageVO<List<MsgBoxLiveChatItemVO>> fetchData() throws Exception {
                return parseResponse(ApiProvider.getMemberApi().queryLastSrMsg(context, userId));
            }


            @Override
            protected void onStart() throws Exception {
                // super.onStart comes first, matching the order used in onFinish.
                super.onStart();
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public ReturnMessageVO<List<MsgBoxLiveChatItemVO>> call() throws Exception {
                return fetchData();
            }

        }.execute();
    }
}
