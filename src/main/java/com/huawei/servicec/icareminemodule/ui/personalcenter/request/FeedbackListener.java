/*
 * Groups the callbacks FeedbackModel calls around its requests. The start and finish hooks bracket
 * a request, and onSuccess, onLoaded, onUpload and onDone report its result.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter.request;

import com.huawei.servicec.icareminemodule.vo.HistoryFeedbackVO;

public interface FeedbackListener {
    interface UploadListener {
        void onStart();

        void onSuccess();

        void onFinish();
    }

    interface SubmitListener {
        void onStart();
        void onSuccess();

        /**
         * uploadPictures calls this when the picture upload shows an error, so the caller learns
         * that the upload stage failed.
         */
        void onUpload();
        void onFinish();
    }

    interface HistoryListener {
        void onStart();
        void onLoaded(HistoryFeedbackVO feedbackVO);

        void onFinish();
    }

    interface HistoryItemListener {
        void onLoaded(HistoryFeedbackVO feedbackVO);
    }
    interface FeedbackDetailListener {
        void onStart();

        void onLoaded(HistoryFeedbackVO feedback);

        void onFinish();
    }
    interface ResultListener {
        void onDone();
    }
}
