/*
 * Fetches the pending returns for a parsed item from the parts API and hands them to a
 * PendingReturnCallback. queryPendingReturns builds a one-off LoadingResultHandler that shows a
 * searching message, sends the request from call() using the item number in parseSerialVO, and
 * turns the JSON reply into a ReturnMessageVO holding a list of ServiceCPendingReturnVO. On
 * success, the list goes to onPendingReturns together with the caller's serial, parse result and
 * alreadyList, all passed through unchanged.
 */
package com.huawei.servicec.partsbundle.ui.scan.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.ui.returnparts.model.PendingReturnContract;
import com.huawei.servicec.partsbundle.vo.ParseSerialVO;
import com.huawei.servicec.partsbundle.vo.ServiceCPendingReturnVO;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class PendingReturnLoader implements PendingReturnContract {

    @Override
    public void queryPendingReturns(
            final Context context, final String serial, final ParseSerialVO parseSerialVO,
            final List<ServiceCPendingReturnVO> alreadyList, final PendingReturnCallback callback) {
        // A new handler is built and executed for every query, and the loader keeps no fields, so
        // separate queries share no state.
        new LoadingResultHandler(context,
                context.getString(R.string.progress_msg_searching)) {
            @Override
            protected void onSuccess(Object result) throws Exception {
                // Unchecked cast: the result must be the pending-return list that parseMessage's
                // type describes.
                List<ServiceCPendingReturnVO> myList = (List<ServiceCPendingReturnVO>) result;
                handleList(myList);
            }

            protected void handleList(List<ServiceCPendingReturnVO> list) throws Exception {
                // A null list returns here without any callback, so onPendingReturns is only ever
                // reached with a non-null list from this loader.
                if (list == null) return;
                callback.onPendingReturns(parseSerialVO, alreadyList, list, serial);
            }

            @Override
            protected HttpResultVO parseBody(String rawResult) throws IOException {
                // parseBody and call both go through parseMessage, so either path yields the same
                // typed ReturnMessageVO.
                return parseMessage(rawResult);
            }

            protected ReturnMessageVO<List<ServiceCPendingReturnVO>> parseMessage(
                    String rawResult) throws IOException {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type at runtime, so
                // Gson builds ServiceCPendingReturnVO objects rather than generic maps.
                Type type = new TypeToken<ReturnMessageVO
                        <List<ServiceCPendingReturnVO>>>() {
                }.getType();
                return gson.fromJson(rawResult, type);
            }

            @Override
            public ReturnMessageVO<List<ServiceCPendingReturnVO>> call() throws Exception {
                HashMap<String, String> params = new HashMap<>();
                params.put("sourceCode", "app-icaremobile");
                params.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                params.put("userID", MyPlatform.getInstance().getUserID());
                params.put("itemCode", parseSerialVO.getItemNumber());
                // The batch ID is the same fixed value on every query; only the item code and the
                // session values differ between requests.
                params.put("batchID", "-1");
                params.put("language", AppUtils.getHttpLanguage(
                        "NEW_HTTP_LANGUAGE"));
                // The raw string reply is parsed before call returns, so the handler receives a
                // ready ReturnMessageVO.
                String result = PartsApi.getInstance().getPendingReturns(context, params);
                return parseMessage(result);
            }
        }.execute();
    }
}
