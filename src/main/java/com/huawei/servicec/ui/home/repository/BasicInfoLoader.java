/*
 * Loads the signed-in user's basic info from the member API and reports it to a BasicInfoCallback.
 * A LoadingResultHandler sends the request with the platform user name, parses the JSON reply with
 * Gson, and relays success, errors and completion. Both error paths reach the same callback
 * method. A server error passes its head code and value, while a thrown failure passes two nulls.
 */
package com.huawei.servicec.ui.home.repository;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.icareminemodule.vo.GetBasicInfoVO;
import com.huawei.servicec.request.ApiProvider;

import java.io.IOException;

public class BasicInfoLoader implements BasicInfoSource {
    @Override
    public void loadBasicInfo(final Context context, final BasicInfoCallback callback) {
        new LoadingResultHandler<GetBasicInfoVO, ReturnMessageVO<GetBasicInfoVO>>(context,false){
            @Override
            protected ReturnMessageVO<GetBasicInfoVO> parseBody(String body) throws IOException {
                Gson gson = new Gson();
                return gson.fromJson(body, new TypeToken<ReturnMessageVO<GetBasicInfoVO>>() {}.getType());
            }
            @Override
            public ReturnMessageVO<GetBasicInfoVO> call() throws Exception {
                // The user name is read from MyPlatform when the request runs, not when
                // loadBasicInfo is called.
                return parseResponse(ApiProvider.getMemberApi().queryBasicInfo(context,"ISUPPORT_APP", MyPlatform.getInstance().getUserName()));
            }
            @Override
            protected void onSuccess(GetBasicInfoVO data) throws Exception {
                if(callback!=null) callback.onSuccess(data);
            }
            @Override
            protected void showError(String headCode, String value) throws Exception {
                // Base error display runs first, then the callback receives the same head code and
                // value.
                super.showError(headCode, value);
                if(callback!=null) callback.onError(headCode,value);
            }

            @Override
            protected void onError(final Throwable throwable) throws RuntimeException {
                super.onError(throwable);
                if(callback!=null) {
                    // The null arguments let callers tell a thrown failure apart from a
                    // server-reported error.
                    callback.onError(null,null);
                }
            }
            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                // The callback hears of completion only after the base finish handling has run.
                if(callback!=null) callback.onComplete();

            }
        }.execute();
    }
}
