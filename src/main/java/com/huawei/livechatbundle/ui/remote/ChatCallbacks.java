package com.huawei.livechatbundle.ui.remote;

import com.huawei.livechatbundle.vo.CallSuccessVO;
import com.huawei.livechatbundle.vo.QueryHistoryVO;
import com.huawei.livechatbundle.vo.SendMessageVO;
import com.huawei.livechatbundle.vo.UploadFileResultVO;

/**
 * Listener contracts used by ChatRemoteSource. onSendError gets the server's message and code,
 * or two empty strings when the request threw.
 */
public interface ChatCallbacks {
    interface SendMessageCallback {
        void onSendError(SendMessageVO sendMessageVO, String message, String code);

        void onSent(SendMessageVO sendMessageVO);
    }

    /**
     * withdrawMessage's callback: onResult receives the integer result, and onFinished fires when
     * the handler finishes.
     */
    interface DownloadCallback {
        void onFinished();

        void onResult(int result);
    }

    interface HistoryCallback {
        void onHistoryLoaded(QueryHistoryVO queryHistoryVO);

        void onLoadCancelled();

        void onLoadFailed();

        void onLoadFinished();
    }

    interface StopCallCallback {
        void onStopError(String requestId);

        void onStopped(String requestId);
    }

    interface UploadCallback {
        void onUploadError();

        void onUploadSuccess(UploadFileResultVO uploadFileResultVO);
    }

    interface CreateCallCallback {

        void onCallCreated(CallSuccessVO callSuccessVO);

        void onCallError();

        void onCallFinished();
    }
}
