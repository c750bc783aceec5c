/*
 * Runs one server action for a service request number and tells the caller when it succeeds.
 * performAction builds an anonymous LoadingResultHandler and starts it at once with execute(). Its
 * call() fetches the raw response body through CacheHolder and parses it, and its onSuccess
 * forwards to the ActionCallback.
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

import java.io.IOException;

public class ActionPresenter implements ActionContract {

    /**
     * No showError or onError override exists here, so the callback hears only of success;
     * ActionCallback has no failure method to call.
     */
    public void performAction(Context context, String srNumber, final ActionCallback callback) {
        new LoadingResultHandler(context, context.getString(R.string.str_loading_data)){
            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseJson(body);
            }

            // parseBody and fetchData both go through this one TypeToken, so both read the body as
            // ReturnMessageVO<Void>.
            protected ReturnMessageVO<Void> parseJson(String body) throws IOException {
                return new Gson().fromJson(body, new TypeToken<ReturnMessageVO<Void>>(){}.getType());
            }

            @Override
            protected void onSuccess(Object data) throws Exception {
                notifyDone((Void) data);
            }

            public ReturnMessageVO<Void> fetchData() throws Exception {
                // srNumber is passed unchanged to CacheHolder.performAction.
                return parseJson(CacheHolder.getInstance().performAction(context, srNumber));
            }

            protected void notifyDone(Void unused) throws Exception {
                if (callback != null) {
                    callback.onActionDone();
                }
            }

            @Override
            public Object call() throws Exception {
                return fetchData();
            }
        }.execute();
    }

}
