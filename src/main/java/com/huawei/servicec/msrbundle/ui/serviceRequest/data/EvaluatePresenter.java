/*
 * Submits an evaluation and loads a service request's evaluations, each through an anonymous
 * LoadingResultHandler started with execute(). call() fetches the raw body from CacheHolder,
 * parseJson reads it into a ReturnMessageVO, and onSuccess casts the payload and passes it to the
 * callback. Failures come through two overrides: showError, which gets a code and message, and
 * onError, which gets a Throwable. Both call the base method first and then the failure callback.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.vo.EvaluateListVO;
import com.huawei.servicec.msrbundle.vo.PostEvaluateVO;

import java.io.IOException;
import java.util.List;

public class EvaluatePresenter implements EvaluateContract {
    public void submitEvaluation(Context context, PostEvaluateVO params, final EvaluateSubmitCallback callback) {
        // Uses the submitting progress text instead of the loading-data text the list request
        // uses.
        new LoadingResultHandler(context, context.getString(R.string.progress_msg_submitting)){
            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseJson(body);
            }

            protected ReturnMessageVO<Void> parseJson(String body) throws IOException {
                return new Gson().fromJson(body, new TypeToken<ReturnMessageVO<Void>>(){}.getType());
            }

            // The Void payload is ignored; the call's success alone triggers onSubmitSuccess.
            protected void notifyDone(Void unused) throws Exception {
                if (callback != null) {
                    callback.onSubmitSuccess();
                }
            }

            @Override
            protected void onSuccess(Object data) throws Exception {
                notifyDone((Void) data);
            }

            @Override
            protected void showError(String errorCode, String errorMsg) throws Exception {
                // Neither errorCode nor errorMsg reaches onSubmitFailure; the callback learns only
                // that the submit failed.
                super.showError(errorCode, errorMsg);
                if (callback != null) {
                    callback.onSubmitFailure();
                }
            }

            @Override
            protected void onError(Throwable throwable) throws RuntimeException {
                // onError handles a Throwable rather than a server error code, yet both paths end
                // in the same onSubmitFailure.
                super.onError(throwable);
                if (callback != null) {
                    callback.onSubmitFailure();
                }
            }

            public ReturnMessageVO<Void> fetchData() throws Exception {
                // params goes unchanged to CacheHolder.submitEvaluation, and the returned body is
                // parsed with the same type parseBody uses.
                return parseJson(CacheHolder.getInstance().submitEvaluation(context, params));
            }

            @Override
            public Object call() throws Exception {
                return fetchData();
            }
        }.execute();
    }

    /**
     * sr goes unchanged to CacheHolder.getEvaluateList.
     */
    public void loadEvaluateList(Context context, String sr, final EvaluateListCallback callback) {
        new LoadingResultHandler(context, context.getString(R.string.str_loading_data)) {
            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseJson(body);
            }

            protected ReturnMessageVO<List<EvaluateListVO>> parseJson(String body) throws IOException {
                return new Gson().fromJson(body, new TypeToken<ReturnMessageVO<List<EvaluateListVO>>>(){}.getType());
            }

            protected void notifyLoaded(List<EvaluateListVO> list) throws Exception {

                if (callback != null) {
                    callback.onListLoaded(list);
                }
            }

            @Override
            protected void onSuccess(Object data) throws Exception {
                // The unchecked cast does not check element types, and a null payload reaches
                // onListLoaded as null.
                notifyLoaded((List<EvaluateListVO>) data);
            }

            @Override
            protected void showError(String errorCode, String errorMsg) throws Exception {
                super.showError(errorCode, errorMsg);
                if (callback != null) {
                    callback.onListFailure();
                }
            }

            @Override
            protected void onError(Throwable throwable) throws RuntimeException {
                // As in the submit handler, both error paths call onListFailure, so the caller
                // cannot tell a server error from a thrown one.
                super.onError(throwable);
                if (callback != null) {
                    callback.onListFailure();
                }
            }

            public ReturnMessageVO<List<EvaluateListVO>> fetchData() throws Exception {
                return parseJson(CacheHolder.getInstance().getEvaluateList(context, sr));
            }

            @Override
            public Object call() throws Exception {
                return fetchData();
            }
        }.execute();
    }
}
