/*
 * Runs the feedback server calls in anonymous NetworkResultHandler or LoadingResultHandler
 * subclasses. In each one, call() runs request(), which gets the raw reply string from
 * AddressService and parses it with Gson into a ReturnMessageVO. The overridden onStart, onSuccess
 * and onFinish hooks then pass the outcome to the listener arguments. Picture upload chains into
 * submitFeedback: after the upload succeeds, the returned image source is stored on the same
 * feedback object and the submission goes out as a second request. Any listener argument may be
 * null, and each call site checks for it before invoking.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.icareminemodule.network.AddressService;
import com.huawei.servicec.icareminemodule.vo.HistoryFeedbackVO;
import com.huawei.servicec.icareminemodule.vo.MineFeedBackVO;
import com.huawei.servicec.icareminemodule.vo.UpLoadPictureVO;

import java.io.File;
import java.io.IOException;

public class FeedbackModel implements FeedbackListener {
    /**
     * uploadListener gets start, success and finish from this request, but submitListener gets
     * only success and finish. When uploadPictures calls this with a null uploadListener,
     * submitListener's onStart has already fired in the upload stage.
     */
    public void submitFeedback(final Context context, final MineFeedBackVO feedback,
                               final UploadListener uploadListener, final SubmitListener submitListener) {
        new NetworkResultHandler(context) {

            // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
            // ReturnMessageVO with a Void payload rather than a raw type.
            protected ReturnMessageVO<Void> parse(String resultStr) throws IOException {
                return new Gson().fromJson(
                        resultStr, new TypeToken<ReturnMessageVO<Void>>() {
                        }.getType());
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                // A cast to Void passes only a null value, so this success carries no data and
                // only tells the listeners.
                handleVoidResult((Void) result);
            }

            protected void handleVoidResult(Void result) throws Exception {
                if (uploadListener != null) {
                    uploadListener.onSuccess();
                }
                if (submitListener != null) {
                    submitListener.onSuccess();
                }
            }

            @Override
            protected HttpResultVO parseBody(String resultStr) throws IOException {
                return parse(resultStr);
            }

            public ReturnMessageVO<Void> request() throws Exception {
                String result = AddressService.getInstance().submitFeedback(context, feedback);
                return parse(result);
            }

            @Override
            public Object call() throws Exception {
                return request();
            }

            @Override
            protected void onStart() throws Exception {
                // The base handler's start runs before the listener is told.
                super.onStart();
                if (uploadListener != null) {
                    uploadListener.onStart();
                }
            }

            @Override
            protected void onFinish() throws RuntimeException {
                // Both listeners are told of the finish after the base handler's own finish runs.
                super.onFinish();
                if (uploadListener != null) {
                    uploadListener.onFinish();
                }
                if (submitListener != null) {
                    submitListener.onFinish();
                }
            }
        }.execute();
    }

    /**
     * Uploads the files first. On success it submits the feedback through submitFeedback with no
     * upload listener. submitListener gets onStart here, gets onSuccess and onFinish from the
     * chained submit, and gets onUpload if the upload shows an error.
     */
    public void uploadPictures(final Context context, final MineFeedBackVO feedback, final File[] files, final SubmitListener submitListener) {
        new NetworkResultHandler(context) {

            protected ReturnMessageVO<UpLoadPictureVO> parse(String resultStr) throws IOException {
                return new Gson().fromJson(
                        resultStr, new TypeToken<ReturnMessageVO<UpLoadPictureVO>>() {
                        }.getType());
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                handleUploaded((UpLoadPictureVO) result);
            }

            protected void handleUploaded(UpLoadPictureVO result) throws Exception {
                // This changes the caller's feedback object, so the chained submit sends the
                // uploaded image source along with the rest of the feedback.
                feedback.setUploadImgSrc(result.getUpLoadImgSrc());

                // The submit starts from this success callback as a new handler, so the two
                // requests run one after the other, never together.
                submitFeedback(context, feedback, null, submitListener);
            }

            @Override
            protected void showError(String errCode, String errMsg) throws Exception {
                // The base error display runs first, then onUpload. This handler does not override
                // onFinish, so a failed upload sends submitListener no onFinish.
                super.showError(errCode, errMsg);
                if (submitListener != null) {
                    submitListener.onUpload();
                }
            }

            @Override
            protected HttpResultVO parseBody(String resultStr) throws IOException {
                return parse(resultStr);
            }

            public ReturnMessageVO<UpLoadPictureVO> request() throws Exception {
                String result = AddressService.getInstance().uploadFeedbackPictures(context, files);
                return parse(result);
            }

            @Override
            public Object call() throws Exception {
                return request();
            }

            @Override
            protected void onStart() throws Exception {
                super.onStart();
                if (submitListener != null) {
                    submitListener.onStart();
                }
            }
        }.execute();
    }

    /**
     * Loads the feedback history for userId and hands the HistoryFeedbackVO payload to
     * listener.onLoaded, between onStart and onFinish.
     */
    public void getHistory(final Context context, final String userId, final FeedbackDetailListener listener) {
        new NetworkResultHandler(context) {

            protected ReturnMessageVO<HistoryFeedbackVO> parse(String resultStr) throws IOException {
                return new Gson().fromJson(
                        resultStr, new TypeToken<ReturnMessageVO<HistoryFeedbackVO>>() {
                        }.getType());
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                handleHistory((HistoryFeedbackVO) result);
            }

            protected void handleHistory(HistoryFeedbackVO result) throws Exception {
                if (listener != null) {
                    listener.onLoaded(result);
                }
            }

            @Override
            protected HttpResultVO parseBody(String resultStr) throws IOException {
                return parse(resultStr);
            }

            public ReturnMessageVO<HistoryFeedbackVO> request() throws Exception {
                String result = AddressService.getInstance().getHistoryFeedback(context,userId);
                return parse(result);
            }

            @Override
            public Object call() throws Exception {
                return request();
            }

            @Override
            protected void onStart() throws Exception {
                super.onStart();
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }.execute();
    }


    /**
     * Fetches one feedback by id and passes the same HistoryFeedbackVO to both listeners,
     * itemListener first. Only listener gets the start and finish calls.
     */
    public void loadFeedbackDetail(final Context context, final String feedbackId, final HistoryItemListener itemListener, final HistoryListener listener) {
        new NetworkResultHandler(context,false) {

            protected ReturnMessageVO<HistoryFeedbackVO> parse(String resultStr) throws IOException {
                return new Gson().fromJson(
                        resultStr, new TypeToken<ReturnMessageVO<HistoryFeedbackVO>>() {
                        }.getType());
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                handleDetail((HistoryFeedbackVO) result);
            }

            @Override
            protected HttpResultVO parseBody(String resultStr) throws IOException {
                return parse(resultStr);
            }

            protected void handleDetail(HistoryFeedbackVO result) throws Exception {
                if (itemListener != null) {
                    itemListener.onLoaded(result);
                }
                if (listener != null) {
                    listener.onLoaded(result);
                }
            }

            public ReturnMessageVO<HistoryFeedbackVO> request() throws Exception {
                String result = AddressService.getInstance().getFeedbackDetail(context, feedbackId);
                return parse(result);
            }

            @Override
            public Object call() throws Exception {
                return request();
            }

            @Override
            protected void onStart() throws Exception {
                super.onStart();
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }.execute();

    }

    public void deleteFeedback(final Context context, final String feedbackId,
                               final String loadingMessage, final ResultListener listener) {
        // The handler is given loadingMessage. On success, listener.onDone is the only callback,
        // since this handler has no start or finish hook.
        new LoadingResultHandler(context, loadingMessage) {

            protected ReturnMessageVO<Void> parse(String resultStr) throws IOException {
                return new Gson().fromJson(resultStr, new TypeToken<ReturnMessageVO<Void>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                handleDone((Void) result);
            }

            protected void handleDone(Void result) throws Exception {
                if (listener != null) {
                    listener.onDone();
                }
            }

            @Override
            protected HttpResultVO parseBody(String resultStr) throws IOException {
                return parse(resultStr);
            }

            public ReturnMessageVO<Void> request() throws Exception {
                String result = AddressService.getInstance().deleteFeedback(context, feedbackId);
                return parse(result);
            }

            @Override
            public Object call() throws Exception {
                return request();
            }
        }.execute();
    }
}
