/*
 * Sends the live chat requests and reports back through the ChatCallbacks listeners. Each method
 * builds an anonymous NetworkResultHandler, or a LoadingResultHandler for withdrawals, whose
 * call() runs request(). request() fetches a raw map from the shared ChatRequests in
 * ChatRequestHolder, or from RequestManager for uploads, and parseResponse turns it into a
 * ReturnMessageVO using parseBody's Gson decoding. The handler's hooks then forward outcomes to
 * the listener, each behind a null check, so a null callback is allowed. createCall alone keeps
 * state across calls, in a static flag shared by all instances.
 */
package com.huawei.livechatbundle.ui.remote;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hae.mcloud.rt.utils.ThreadUtils;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.network.RequestManager;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.livechatbundle.R;
import com.huawei.livechatbundle.request.ChatRequestHolder;
import com.huawei.livechatbundle.vo.CallSuccessVO;
import com.huawei.livechatbundle.vo.QueryHistoryVO;
import com.huawei.livechatbundle.vo.SendMessageVO;
import com.huawei.livechatbundle.vo.UploadFileResultVO;
import com.huawei.livechatbundle.vo.WithDrawMsgVO;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class ChatRemoteSource implements ChatCallbacks {

    public void queryHistory(Context context, String srNumber, int pageSize, int curPage, String srBusiness, HistoryCallback callback) {
        NetworkResultHandler<QueryHistoryVO, ReturnMessageVO<QueryHistoryVO>> resultHandler = new NetworkResultHandler<QueryHistoryVO, ReturnMessageVO<QueryHistoryVO>>(context, false) {
            public ReturnMessageVO<QueryHistoryVO> request() throws Exception {
                // Query values go straight to findChatMessages, which chooses the endpoint and
                // adds the session parameters.
                HashMap<String, Object> resultMap = ChatRequestHolder.getInstance().findChatMessages(context, srNumber, pageSize, curPage, srBusiness);
                return parseResponse(resultMap);
            }

            // call() only delegates to request(); the same pattern repeats in every handler here.
            @Override
            public ReturnMessageVO<QueryHistoryVO> call() throws Exception {
                return request();
            }

            @Override
            protected ReturnMessageVO<QueryHistoryVO> parseBody(String results) throws IOException {
                // The TypeToken keeps the generic QueryHistoryVO argument at runtime, which a
                // plain class literal would lose to erasure, so Gson builds data of the right
                // type.
                return new Gson().fromJson(results, new TypeToken<ReturnMessageVO<QueryHistoryVO>>() {
                }.getType());
            }

            @Override
            protected void onStart() throws Exception {
                super.onStart();
                // The listener is told onLoadFinished when the request starts, onHistoryLoaded
                // with the data, onLoadFailed on an error message and onLoadCancelled when the
                // handler finishes.
                if (callback != null) {
                    callback.onLoadFinished();
                }
            }

            @Override
            protected void onSuccess(QueryHistoryVO data) throws Exception {
                if (callback != null) {
                    callback.onHistoryLoaded(data);
                }
            }

            @Override
            protected void showError(String message, String code) throws Exception {
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                if (callback != null) {
                    callback.onLoadCancelled();
                }
            }
        };
        resultHandler.execute();
    }

    public void sendMessage(Context context, SendMessageVO sendMessageVO, SendMessageCallback callback) {
        NetworkResultHandler<Void, ReturnMessageVO<Void>> resultHandler = new NetworkResultHandler<Void, ReturnMessageVO<Void>>(context, false) {
            @Override
            protected ReturnMessageVO<Void> parseBody(String results) throws IOException {
                return new Gson().fromJson(results, new TypeToken<ReturnMessageVO<Void>>() {
                }.getType());
            }

            // Success carries Void data, so the listener gets back the sendMessageVO it passed in,
            // letting it match the reply to that message.
            @Override
            protected void onSuccess(Void data) throws Exception {
                if (callback != null) {
                    callback.onSent(sendMessageVO);
                }
            }

            @Override
            protected void showError(final String message, final String code) throws Exception {
                // Posts through ThreadUtils, so onSendError runs on the UI thread whichever thread
                // showError is called from.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSendError(sendMessageVO, message, code);
                        }
                    }
                });

            }

            public ReturnMessageVO<Void> request() throws Exception {
                HashMap<String, Object> resultMap = ChatRequestHolder.getInstance().sendMessage(context, sendMessageVO);
                return parseResponse(resultMap);
            }

            @Override
            public ReturnMessageVO<Void> call() throws Exception {
                return request();
            }

            // A thrown request carries no server text, so the listener gets empty message and code
            // strings; unlike showError, this call is not posted to the UI thread.
            @Override
            protected void onError(Throwable e) throws RuntimeException {
                super.onError(e);
                if (callback != null) {
                    callback.onSendError(sendMessageVO, "", "");
                }
            }
        };
        resultHandler.execute();
    }

    // Prevents a second createCall request while one is still running
    private static boolean callInProgress = false;

    public void createCall(Context context, HashMap<String, Object> properties, CreateCallCallback callback) {
        // Static, so the guard spans every ChatRemoteSource: a second createCall while the first
        // is running returns silently and its callback is never invoked.
        if(callInProgress) {
            return;
        } else {
            callInProgress = true;
        }
        NetworkResultHandler<CallSuccessVO, ReturnMessageVO<CallSuccessVO>> resultHandler = new NetworkResultHandler<CallSuccessVO, ReturnMessageVO<CallSuccessVO>>(context, false) {
            public ReturnMessageVO<CallSuccessVO> request() throws Exception {
                // The properties map goes out as the request body unchanged.
                HashMap<String, Object> resultMap = ChatRequestHolder.getInstance().createCall(context, properties);
                return parseResponse(resultMap);
            }

            @Override
            public ReturnMessageVO<CallSuccessVO> call() throws Exception {
                return request();
            }

            // onCallFinished is the notice sent as the request starts; onCallCreated and
            // onCallError report the outcome.
            @Override
            protected void onStart() throws Exception {
                if (callback != null) {
                    callback.onCallFinished();
                }
            }

            @Override
            protected ReturnMessageVO<CallSuccessVO> parseBody(String results) throws IOException {
                return new Gson().fromJson(results, new TypeToken<ReturnMessageVO<CallSuccessVO>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(CallSuccessVO data) throws Exception {
                if (callback != null) {
                    callback.onCallCreated(data);
                }
            }

            @Override
            protected void showError(final String message, final String code) throws Exception {
                // The server's message and code are dropped, since onCallError takes no arguments.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCallError();
                        }
                    }
                });
            }

            @Override
            protected void onFinish() throws RuntimeException {
                // Cleared before super.onFinish() so a new createCall is accepted once this one
                // ends.
                callInProgress = false;
                super.onFinish();
            }
        };

        resultHandler.execute();

    }

    public void stopCall(Context context, String sessionId, String taskId, String requestId, String businessType, StopCallCallback callback) {
        NetworkResultHandler<Void, ReturnMessageVO<Void>> resultHandler = new NetworkResultHandler<Void, ReturnMessageVO<Void>>(context, false) {
            public ReturnMessageVO<Void> request() throws Exception {
                // requestId is not sent to the server; it is only echoed to onStopped or
                // onStopError so the caller can tell which stop finished.
                HashMap<String, Object> resultMap = ChatRequestHolder.getInstance().stopCall(context, sessionId, taskId, businessType);
                return parseResponse(resultMap);
            }

            @Override
            public ReturnMessageVO<Void> call() throws Exception {
                return request();
            }

            @Override
            protected ReturnMessageVO<Void> parseBody(String results) throws IOException {
                return new Gson().fromJson(results, new TypeToken<ReturnMessageVO<Void>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(Void data) throws Exception {
                if (callback != null) {
                    callback.onStopped(requestId);
                }
            }

            @Override
            protected void showError(String message, String code) throws Exception {
                // super.showError runs first, then the listener hears only the requestId, not the
                // message or code.
                super.showError(message, code);
                if (callback != null) {
                    callback.onStopError(requestId);
                }
            }
        };

        resultHandler.execute();
    }

    /**
     * Shows a loading message from R.string.live_chat_with_draw_message while running. The Integer
     * result goes to onResult, and onFinished fires after super.onFinish().
     */
    public void withdrawMessage(Context context, WithDrawMsgVO withDrawMsgVO, DownloadCallback callback) {
        // The loading message string is fetched from context when the handler is built, so context
        // must be non-null even before the request runs.
        LoadingResultHandler<Integer, ReturnMessageVO<Integer>> resultHandler = new LoadingResultHandler<Integer, ReturnMessageVO<Integer>>
                (context, context.getResources().getString(R.string.live_chat_with_draw_message)) {
            public ReturnMessageVO<Integer> request() throws Exception {
                HashMap<String, Object> result = ChatRequestHolder.getInstance().withdrawMessage(context, withDrawMsgVO);
                return parseResponse(result);
            }

            @Override
            public ReturnMessageVO<Integer> call() throws Exception {
                return request();
            }

            @Override
            protected ReturnMessageVO<Integer> parseBody(String results) throws IOException {
                return new Gson().fromJson(results, new TypeToken<ReturnMessageVO<Integer>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(Integer data) throws Exception {
                if (callback != null) {
                    // A null Integer in the response throws NullPointerException when it is
                    // unboxed into onResult's int.
                    callback.onResult(data);
                }
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                if (callback != null) {
                    callback.onFinished();
                }
            }
        };
        resultHandler.execute();
    }

    public void uploadFile(Context context, String taskId, String sessionId, String filePath, String businessType, UploadCallback callback) {
        // Unlike the other handlers, this one is built with the context alone.
        NetworkResultHandler<UploadFileResultVO, ReturnMessageVO<UploadFileResultVO>> resultHandler = new NetworkResultHandler<UploadFileResultVO, ReturnMessageVO<UploadFileResultVO>>(context) {
            public ReturnMessageVO<UploadFileResultVO> request() throws Exception {
                File file = new File(filePath);
                // A missing file yields null from request() and no upload is made.
                if (!file.exists()) {
                    return null;
                }

                // Uploads go through RequestManager rather than ChatRequests, so ChatRequests'
                // legacyMode endpoint choice is not used here.
                HashMap<String, Object> fileResult = RequestManager.getInstance().uploadFile2(context, file, sessionId, taskId, businessType);
                return parseResponse(fileResult);
            }

            @Override
            public ReturnMessageVO<UploadFileResultVO> call() throws Exception {
                return request();
            }

            @Override
            protected ReturnMessageVO<UploadFileResultVO> parseBody(String results) throws IOException {
                return new Gson().fromJson(results, new TypeToken<ReturnMessageVO<UploadFileResultVO>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(UploadFileResultVO data) throws Exception {
                if (callback != null) {
                    callback.onUploadSuccess(data);
                }
            }

            @Override
            protected void showError(String message, String code) throws Exception {
                // super.showError runs before onUploadError, which gets no message or code.
                super.showError(message, code);
                if (callback != null) {
                    callback.onUploadError();
                }
            }
        };

        resultHandler.execute();
    }
}
