package com.huawei.livechatbundle.ui.remote;

import com.huawei.livechatbundle.vo.CallSuccessVO;
import com.huawei.livechatbundle.vo.QueryHistoryVO;
import com.huawei.livechatbundle.vo.SendMessageVO;
import com.huawei.livechatbundle.vo.UploadFileResultVO;

/**
 * Listener contracts used by ChatRemoteSource. In onSendError, str and str2 carry the server
 * message and code, or two empty strings when the request threw.
 */
public interface ChatCallbacks {
    interface SendMessageCallback {
        void onSendError(SendMessageVO sendMessageVO, String str, String str2);

        void onSent(SendMessageVO sendMessageVO);
    }

    /**
     * withdrawMessage uses this too: onProgress receives the integer result, and onFinished fires
     * when the handler finishes.
     */
    interface DownloadCallback {
        void onFinished();

        void onProgress(int i);
    }

    interface HistoryCallback {
        void onHistoryLoaded(QueryHistoryVO queryHistoryVO);

        void onLoadCancelled();

        void onLoadFailed();

        void onLoadFinished();
    }

    interface StopCallCallback {
        void onStopError(String str);

        void onStopped(String str);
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
