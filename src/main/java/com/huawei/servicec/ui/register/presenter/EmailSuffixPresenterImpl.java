/*
 * Fetches email suffix data for a customer and email address from the account API and relays the
 * request's progress to an EmailSuffixCallback. The anonymous NetworkResultHandler's call() runs
 * request(), which passes the raw API response through parseResponse. parseBody decodes the JSON
 * with Gson into ReturnMessageVO<EmailSuffixVO>. The start, success, error and finish hooks each
 * forward to the callback only when it is non-null.
 */
package com.huawei.servicec.ui.register.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.request.ApiProvider;
import com.huawei.servicec.vo.EmailSuffixVO;

import java.io.IOException;

public class EmailSuffixPresenterImpl implements EmailSuffixPresenter {

    @Override
    public void queryEmailSuffix(final Context context, final String customerId, final String emailAddress, final EmailSuffixCallback emailSuffixCallback) {
        new NetworkResultHandler(context) {
            public ReturnMessageVO<EmailSuffixVO> request() throws Exception {
                return (ReturnMessageVO) parseResponse(ApiProvider.getAccountApi().queryEmailSuffix(context, customerId, emailAddress));
            }

            @Override
            public Object call() throws Exception {
                return request();
            }

            @Override
            protected ReturnMessageVO<EmailSuffixVO> parseBody(String json) throws IOException {
                // The TypeToken keeps EmailSuffixVO as the data type at run time, which the
                // success cast depends on.
                return new Gson().fromJson(json, new TypeToken<ReturnMessageVO<EmailSuffixVO>>() {
                }.getType());
            }

            @Override
            protected void onStart() throws Exception {
                super.onStart();
                if (emailSuffixCallback != null) {
                    emailSuffixCallback.onStart();
                }
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                // Casting to EmailSuffixVO routes the call to the typed overload rather than back
                // into this method.
                onSuccess((EmailSuffixVO) result);
            }

            protected void onSuccess(EmailSuffixVO result) throws Exception {
                if (emailSuffixCallback != null) {
                    emailSuffixCallback.onSuccess(result);
                }
            }

            @Override
            protected void showError(String code, String errorMsg) throws Exception {
                if (emailSuffixCallback != null) {
                    emailSuffixCallback.onFailure(code);
                }
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                if(emailSuffixCallback != null){
                    emailSuffixCallback.onFinish();
                }
            }
        }.execute();
    }
}
