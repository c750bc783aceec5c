/*
 * Deletes a message-center entry for a service request number and tells an optional SimpleCallback
 * when it is done. removeMessage builds an anonymous NetworkResultHandler whose call() runs
 * fetchData, which gets the raw JSON reply from CacheHolder.deleteMessage and parses it with Gson;
 * the handler's onSuccess hook then fires callback.onDone.
 */
package com.huawei.servicec.ui.msgCenter.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.msrbundle.request.CacheHolder;

import java.io.IOException;

/**
 * Write operations handler for the Message Center
 *
 */
public class MsgCenterActions {

    /**
     * callback may be null; the delete still runs and only the notification is skipped. Unlike the
     * loaders, no progress flag is given to the handler.
     */
    public void removeMessage(Context context, String srNumber, final SimpleCallback callback) {
        new NetworkResultHandler<Void, ReturnMessageVO<Void>>(context) {
            protected ReturnMessageVO<Void> parseMessage(String json) throws IOException {
                return new Gson().fromJson(json, new TypeToken<ReturnMessageVO<Void>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(Void result) throws Exception {
                if (callback != null) {
                    callback.onDone();
                }
            }

            @Override
            protected ReturnMessageVO parseBody(String json) throws IOException {
                return parseMessage(json);
            }

            public ReturnMessageVO<Void> fetchData() throws Exception {
                String result = CacheHolder.getInstance().deleteMessage(context, srNumber);
                return parseMessage(result);
            }

            @Override
            public ReturnMessageVO<Void> call() throws Exception {
                return fetchData();
            }
        }.execute();
    }

}
