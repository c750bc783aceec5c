/*
 * Runs the three UID registration requests against the account API. Each request sits inside its
 * own anonymous NetworkResultHandler, which decodes the JSON with Gson into a ReturnMessageVO and
 * forwards handler hooks to the caller's callback when that callback is non-null. sendUidCode
 * reuses the sendVerifyCode endpoint with a fixed send type, and it reports failures through
 * showErrorWithCode so the return code reaches the caller. validateUid overrides no start hook,
 * matching a callback without onStart. queryUidList decides whether the lookup key is the prefix
 * and suffix joined or the suffix alone.
 */
package com.huawei.servicec.ui.register.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.request.ApiProvider;
import com.huawei.servicec.ui.register.common.RegisterConstants;
import com.huawei.servicec.vo.ValidateUidVO;

import java.io.IOException;
import java.util.List;

public class UidPresenterImpl implements UidPresenter {


    /**
     * Asks for a verification code with send type "uid" and the given uid as the account. No
     * finish hook is forwarded, matching UidCallback, which declares none.
     */
    @Override
    public void sendUidCode(final Context context, final String uid, final UidCallback uidCallback) {
        new NetworkResultHandler(context){

            public ReturnMessageVO<Void> request() throws Exception {
                return (ReturnMessageVO) parseResponse(ApiProvider.getAccountApi().sendVerifyCode(context, "uid", uid));
            }

            @Override
            public Object call() throws Exception {
                return request();
            }

            @Override
            protected ReturnMessageVO<Void> parseBody(String json) throws IOException {
                return new Gson().fromJson(json, new TypeToken<ReturnMessageVO<Void>>(){}.getType());
            }

            @Override
            protected void onStart() throws Exception {
                super.onStart();
                if (uidCallback != null) {
                    uidCallback.onStart();
                }
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                // Void has no instances, so this cast succeeds only for null. It routes the call
                // to the Void overload below.
                onSuccess((Void) result);
            }

            protected void onSuccess(Void result) throws Exception {
                if (uidCallback != null) {
                    uidCallback.onSuccess();
                }
            }

            // Overrides showErrorWithCode rather than showError, so both retcode and msg reach the
            // callback; the local argument is not passed on.
            @Override
            protected void showErrorWithCode(String retcode, String msg, String local) throws Exception {
                if (uidCallback != null) {
                    uidCallback.onFailure(retcode, msg);
                }
            }
        }.execute();
    }


    /**
     * Checks the uid through validateUserName and delivers the decoded ValidateUidVO. No onStart
     * hook is overridden, since ValidateUidCallback has none.
     */
    @Override
    public void validateUid(final Context context, final String uid, final ValidateUidCallback validateUidCallback) {
        new NetworkResultHandler(context) {

            public ReturnMessageVO<ValidateUidVO> request() throws Exception {
                return (ReturnMessageVO) parseResponse(ApiProvider.getAccountApi().validateUserName(context, uid));
            }

            @Override
            public Object call() throws Exception {
                return request();
            }

            @Override
            protected ReturnMessageVO<ValidateUidVO> parseBody(String json) throws IOException {
                return new Gson().fromJson(json, new TypeToken<ReturnMessageVO<ValidateUidVO>>(){}.getType());
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                onSuccess((ValidateUidVO) result);
            }

            protected void onSuccess(ValidateUidVO result) throws Exception {
                if (validateUidCallback != null) {
                    validateUidCallback.onSuccess(result);
                }
            }

            @Override
            protected void showError(String code, String errorMsg) throws Exception {
                if (validateUidCallback != null) {
                    validateUidCallback.onFailure(code);
                }
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                if (validateUidCallback != null) {
                    validateUidCallback.onFinish();
                }
            }
        }.execute();
    }

    /**
     * type must be non-null, because request() calls type.equals on it and would otherwise throw
     * NullPointerException.
     */
    @Override
    public void queryUidList(final Context context, final String type, final String suffix, final String prefix, final UidListCallback uidListCallback) {
        new NetworkResultHandler(context) {
            public ReturnMessageVO<List<String>> request() throws Exception {
                // Both branches fill this map with the raw response, so parseResponse runs once
                // after the branch.
                java.util.HashMap<String, Object> result;
                // With TYPE_WITH_PREFIX the key is prefix + suffix: prefix "li" and suffix "ming"
                // give "liming". Any other type sends the suffix alone and ignores prefix. In the
                // first branch a null prefix is concatenated as the text "null".
                if (type.equals(RegisterConstants.TYPE_WITH_PREFIX)) {
                    result = ApiProvider.getAccountApi().fetchAccount(context, type, prefix + suffix);
                } else {
                    result = ApiProvider.getAccountApi().fetchAccount(context, type, suffix);
                }
                return (ReturnMessageVO) parseResponse(result);
            }

            @Override
            public Object call() throws Exception {
                return request();
            }

            @Override
            protected ReturnMessageVO<List<String>> parseBody(String json) throws IOException {
                // The TypeToken keeps List<String> at run time, so Gson yields a list of strings
                // rather than untyped values.
                return new Gson().fromJson(json, new TypeToken<ReturnMessageVO<List<String>>>(){}.getType());
            }

            @Override
            protected void onStart() throws Exception {
                super.onStart();
                if (uidListCallback != null) {
                    uidListCallback.onStart();
                }
            }

            // The unchecked cast cannot check element types. It relies on parseBody having decoded
            // the data as List<String>, and it picks the List overload instead of recursing.
            @Override
            @SuppressWarnings("unchecked")
            protected void onSuccess(Object result) throws Exception {
                onSuccess((List<String>) result);
            }

            protected void onSuccess(List<String> result) throws Exception {
                if (uidListCallback != null) {
                    uidListCallback.onSuccess(result);
                }
            }

            @Override
            protected void showError(String code, String errorMsg) throws Exception {
                if (uidListCallback != null) {
                    uidListCallback.onFailure(code);
                }
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                if(uidListCallback != null){
                    uidListCallback.onFinish();
                }
            }
        }.execute();
    }

}
