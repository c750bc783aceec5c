/*
 * Creates Uniport accounts and sends Uniport verification codes through the account API. Each
 * request is wrapped in an anonymous NetworkResultHandler: call() delegates to request(),
 * parseBody decodes the JSON with Gson into a ReturnMessageVO, and the hooks forward to the
 * caller's callback when it is non-null. Both error hooks call super.showError before they notify
 * the callback, so the base handler's own error handling still runs.
 */
package com.huawei.servicec.ui.register.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.request.ApiProvider;
import com.huawei.servicec.vo.UniportRegisterVO;

import java.io.IOException;

public class UniportPresenterImpl implements UniportPresenter {




    /**
     * Submits the UniportRegisterVO to createUniportAccount. On success the reported uid is read
     * from this request object, since the response is decoded with no data type.
     */
    @Override
    public void registerUniport(final Context context, final UniportRegisterVO register, final UniportRegisterCallback uniportRegisterCallback) {
        new NetworkResultHandler(context){

            public ReturnMessageVO<Void> request() throws Exception {
                return (ReturnMessageVO) parseResponse(ApiProvider.getAccountApi().createUniportAccount(context, register));
            }

            @Override
            public Object call() throws Exception {
                return request();
            }

            @Override
            protected ReturnMessageVO<Void> parseBody(String json) throws IOException {
                return new Gson().fromJson(json, new TypeToken<ReturnMessageVO<Void>>() {
                }.getType());
            }

            @Override
            protected void onStart() throws Exception {
                super.onStart();
                if (uniportRegisterCallback != null) {
                    uniportRegisterCallback.onStart();
                }
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                onSuccess((Void) result);
            }

            // The uid comes from register, so a null register with a non-null callback throws
            // NullPointerException here.
            protected void onSuccess(Void result) throws Exception {
                if (uniportRegisterCallback != null) {
                    uniportRegisterCallback.onSuccess(register.getUid());
                }
            }

            @Override
            protected void showError(String code, String errorMsg) throws Exception {
                // Running the base implementation first keeps its default error handling, and
                // onFailure follows it.
                super.showError(code, errorMsg);
                if (uniportRegisterCallback != null) {
                    uniportRegisterCallback.onFailure(code);
                }
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                if(uniportRegisterCallback != null){
                    uniportRegisterCallback.onFinish();
                }
            }
        }.execute();
    }

    /**
     * Forwards verifySendType and verifySendAccount to sendVerifyCode, the same endpoint that
     * sendUidCode calls with a fixed "uid" type.
     */
    @Override
    public void sendUniportCode(final Context context, final String verifySendType, final String verifySendAccount, final UniportCallback uniportCallback) {
        new NetworkResultHandler(context){
            public ReturnMessageVO<Void> request() throws Exception {
                // verifySendType and verifySendAccount are sent unchanged.
                return (ReturnMessageVO) parseResponse(ApiProvider.getAccountApi().sendVerifyCode(context, verifySendType, verifySendAccount));
            }

            @Override
            public Object call() throws Exception {
                return request();
            }

            @Override
            protected ReturnMessageVO<Void> parseBody(String json) throws IOException {
                return new Gson().fromJson(json, new TypeToken<ReturnMessageVO<Void>>() {
                }.getType());
            }

            @Override
            protected void onStart() throws Exception {
                super.onStart();
                if (uniportCallback != null) {
                    uniportCallback.onStart();
                }
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                // This cast succeeds only for null, since Void has no instances, and it selects
                // the Void overload below.
                onSuccess((Void) result);
            }

            protected void onSuccess(Void result) throws Exception {
                if (uniportCallback != null) {
                    uniportCallback.onSuccess();
                }
            }

            @Override
            protected void showError(String code, String errorMsg) throws Exception {
                // The order matches the registration error hook: base handling runs first, then
                // the callback.
                super.showError(code, errorMsg);
                if (uniportCallback != null) {
                    uniportCallback.onFailure(code);
                }
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                if(uniportCallback != null){
                    uniportCallback.onFinish();
                }
            }
        }.execute();
    }
}
