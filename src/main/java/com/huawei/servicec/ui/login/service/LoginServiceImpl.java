/*
 * Carries out the name-based login as a NetworkResultHandler job. execute leads to call, which
 * builds a LoginVO with the upper-cased name, a language flag and a fixed source code, sends it
 * through the member API and parses the JSON body with Gson. The handler hooks report back:
 * onSuccess checks the duty before reporting success, showError and onError pass failures on, and
 * onFinish passes on completion. Every use of the callback is null-checked, so the callback may be
 * null.
 */
package com.huawei.servicec.ui.login.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.R;
import com.huawei.servicec.request.ApiProvider;
import com.huawei.servicec.ui.login.vo.LoginVO;

import java.io.IOException;
import java.util.Locale;

public class LoginServiceImpl implements LoginService {

    @Override
    public void login(final Context context, final String userName, final LoginCallback callback) {
        NetworkResultHandler loginHandler = new NetworkResultHandler(context) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                notifyLoginResult((LoginVO) o);
            }

            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseLoginResult(body);
            }

            public ReturnMessageVO<LoginVO> fetchLogin() throws Exception {
                LoginVO loginVO = new LoginVO();
                // Only the request uses the upper-cased name. onSuccess is given userName exactly
                // as the caller passed it.
                loginVO.setUserName(userName.toUpperCase());
                // For example, a stored language of "en_US", which is Locale.US.toString(), sends
                // "US", and any other value, such as "zh_CN", sends "HS".
                if(AppPreferences.getInstance().getLanguage().equals(Locale.US.toString())){
                    loginVO.setLanguage("US");
                }else{
                    loginVO.setLanguage("HS");
                }
                loginVO.setSourceCode("app-icaremobile");
                return (ReturnMessageVO<LoginVO>) parseResponse(ApiProvider.getMemberApi().login(context, loginVO));
            }

            protected ReturnMessageVO<LoginVO> parseLoginResult(String result) throws IOException {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds
                // LoginVO objects inside the wrapper instead of plain maps.
                return gson.fromJson(result, new TypeToken<ReturnMessageVO<LoginVO>>(){}.getType());
            }

            protected void notifyLoginResult(LoginVO loginVO) throws Exception {
                // A duty of "0" turns the login into an error. The tip text goes in the errCode
                // slot and the message is null. If the callback is null, the else branch checks it
                // again and nothing is reported.
                if ("0".equals(loginVO.getDuty()) && callback != null) {
                    callback.onError(context.getString(R.string.noduty_tip), null);
                } else {
                    if (callback != null) {
                        callback.onSuccess(userName, loginVO);
                    }
                }
            }

            @Override
            protected void showError(String errCode, String message) throws Exception {
                if (callback != null) {
                    callback.onError(errCode, message);
                }
            }

            @Override
            protected void onError(Throwable e) throws RuntimeException {
                super.onError(e);
                if (callback != null) {
                    // Exceptions are reported with both values null, so receivers must handle a
                    // null code and a null message.
                    callback.onError(null, null);
                }
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public Object call() throws Exception {
                return fetchLogin();
            }
        };
        loginHandler.execute();
    }
}
