/*
 * Submits an authorization and loads an authorization's detail, each through an anonymous
 * NetworkResultHandler started with execute(). call() fetches the raw body from CacheHolder, and
 * parseJson reads it as ReturnMessageVO<AuthorizationDetailVO>. onSuccess casts the payload and
 * forwards it. Both handlers bracket the request with start and finish callbacks, each run after
 * the base class's own onStart or onFinish. Neither handler overrides showError or onError, and
 * the callbacks have no failure method, so a failed request is not reported to them separately.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.vo.AuthorizationDetailVO;
import com.huawei.servicec.msrbundle.vo.AuthorizationSubmitVO;

import java.io.IOException;

public class AuthorizationPresenter implements AuthorizationContract {

    /**
     * The response is parsed as an AuthorizationDetailVO, but onSubmitSuccess takes no argument,
     * so notifyResult drops the parsed detail.
     */
    public void submitAuthorization(Context context, AuthorizationSubmitVO param, final AuthorizationSubmitCallback callback) {
        new NetworkResultHandler(context){
            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseJson(body);
            }

            protected ReturnMessageVO<AuthorizationDetailVO> parseJson(String body) throws IOException {
                return new Gson().fromJson(body, new TypeToken<ReturnMessageVO<AuthorizationDetailVO>>(){}.getType());
            }

            protected void notifyResult(AuthorizationDetailVO v) throws Exception {
                if (callback != null) {
                    callback.onSubmitSuccess();
                }
            }

            @Override
            protected void onSuccess(Object data) throws Exception {
                notifyResult((AuthorizationDetailVO) data);
            }

            @Override
            protected void onStart() throws Exception {
                // super.onStart runs before the caller's onSubmitStart, so the base handler's
                // start work is done first.
                super.onStart();
                if (callback != null) {
                    callback.onSubmitStart();
                }
            }

            @Override
            protected void onFinish() throws RuntimeException {
                // The same order applies at the end: the base onFinish runs, then onSubmitFinish.
                super.onFinish();
                if (callback != null) {
                    callback.onSubmitFinish();
                }
            }

            public ReturnMessageVO<AuthorizationDetailVO> fetchData() throws Exception {
                // param goes unchanged to CacheHolder.submitAuthorization, and the body it returns
                // is parsed with the same type parseBody uses.
                return parseJson(CacheHolder.getInstance().submitAuthorization(context, param));
            }

            @Override
            public Object call() throws Exception {
                return fetchData();
            }
        }.execute();
    }

    /**
     * requestId goes unchanged to CacheHolder.getAuthorizationDetail in fetchData.
     */
    public void loadAuthorizationDetail(Context context, String requestId, final AuthorizationDetailCallback callback) {
        new NetworkResultHandler(context){

            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseJson(body);
            }

            protected ReturnMessageVO<AuthorizationDetailVO> parseJson(String body) throws IOException {
                return new Gson().fromJson(body, new TypeToken<ReturnMessageVO<AuthorizationDetailVO>>(){}.getType());
            }

            protected void notifyLoaded(AuthorizationDetailVO v) throws Exception {
                if (callback != null) {
                    callback.onDetailLoaded(v);
                }
            }

            @Override
            protected void onSuccess(Object data) throws Exception {
                // The cast needs the payload to be an AuthorizationDetailVO; a null payload passes
                // the cast and reaches onDetailLoaded as null.
                notifyLoaded((AuthorizationDetailVO) data);
            }

            @Override
            protected void onStart() throws Exception {
                super.onStart();
                if (callback != null) {
                    callback.onDetailStart();
                }
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                if (callback != null) {
                    callback.onDetailFinish();
                }
            }

            public ReturnMessageVO<AuthorizationDetailVO> fetchData() throws Exception {
                return parseJson(CacheHolder.getInstance().getAuthorizationDetail(context, requestId));
            }

            @Override
            public Object call() throws Exception {
                return fetchData();
            }

        }.execute();
    }
}
