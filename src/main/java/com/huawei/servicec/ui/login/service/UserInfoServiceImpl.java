/*
 * Fetches account details for a user ID as a NetworkResultHandler job, in the same shape as the
 * name-based login. call sends the userID and a fixed source code to the member API's
 * queryAccount, and Gson parses the body into ReturnMessageVO<ServiceCUserVO>. The hooks pass
 * success, server errors, exceptions and completion on to the callback, checking it for null each
 * time.
 */
package com.huawei.servicec.ui.login.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.vo.ServiceCUserVO;
import com.huawei.servicec.request.ApiProvider;

import java.io.IOException;
import java.util.HashMap;

public class UserInfoServiceImpl implements UserInfoService {


    @Override
    public void getUserInfo(final Context context, final String userID, final UserInfoCallback callback) {
        // The handler is built and executed inline and no reference is kept, so the caller cannot
        // cancel or query it afterwards.
        new NetworkResultHandler(context, false) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                notifySuccess((ServiceCUserVO) o);
            }

            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseUserInfo(body);
            }

            public ReturnMessageVO<ServiceCUserVO> fetchUserInfo() throws Exception {
                // The map holds Object values. sourceCode matches the value the login request
                // sends.
                HashMap<String, Object> params = new HashMap<>();
                params.put("sourceCode", "app-icaremobile");
                params.put("userID", userID);
                return (ReturnMessageVO<ServiceCUserVO>) parseResponse(ApiProvider.getMemberApi().queryAccount(context, params));
            }

            protected ReturnMessageVO<ServiceCUserVO> parseUserInfo(String body) throws IOException {
                Gson gson = new Gson();
                // The TypeToken keeps the generic argument so the payload is built as
                // ServiceCUserVO.
                return gson.fromJson(body,
                        new TypeToken<ReturnMessageVO<ServiceCUserVO>>() {
                        }.getType());
            }

            protected void notifySuccess(ServiceCUserVO serviceCUserVO) throws Exception {
                if (callback != null){
                    callback.onSuccess(serviceCUserVO);
                }
            }

            @Override
            protected void showError(String errCode, String message) throws Exception {
                if (callback != null){
                    callback.onError(errCode, message);
                }
            }

            @Override
            protected void onError(Throwable e) throws RuntimeException {
                // The base handling runs first. The callback then gets null for both the code and
                // the message, as in the login flow.
                super.onError(e);
                if (callback != null){
                    callback.onError(null, null);
                }
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                if (callback != null){
                    callback.onFinish();
                }
            }

            @Override
            public Object call() throws Exception {
                return fetchUserInfo();
            }
        }.execute();
    }
}
