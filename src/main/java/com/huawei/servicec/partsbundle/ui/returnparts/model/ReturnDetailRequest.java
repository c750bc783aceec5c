/*
 * Fetches return-line information and the item list of a return, and submits a return, each
 * through its own anonymous network handler that is started right away. Each handler's call()
 * builds the request, sends it through PartsApi and parses the JSON reply with a Gson TypeToken.
 * onSuccess casts the delivered payload and hands it to the ReturnDetailCallback. getReturnInfo
 * and loadReturnInfo both yield a MyReturnInfoVO but use different endpoints and request shapes,
 * and only getReturnInfo echoes a list position back. No state is kept between calls.
 */
package com.huawei.servicec.partsbundle.ui.returnparts.model;

import android.content.Context;

import com.google.gson.Gson;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.vo.MyReturnInfoVO;
import com.huawei.servicec.partsbundle.vo.ReturnDetailVO;
import com.huawei.servicec.partsbundle.vo.ReturnItemVO;
import com.huawei.servicec.partsbundle.vo.SearchMyReturnDetailRequestVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Return detail request
 */
public class ReturnDetailRequest implements ReturnDetailContract {

    @Override
    public void getReturnInfo(final Context context, final String returnLineId, final int position, final ReturnDetailCallback callback) {
        // The position is never sent to the server. It is captured only so onReturnInfoAt can tell
        // the caller which row the result belongs to.
        new LoadingResultHandler(context, context.getString(R.string.progress_msg_searching)) {
            protected ReturnMessageVO<MyReturnInfoVO> parseJson(String json) throws IOException {
                Gson gson = new Gson();
                // The TypeToken keeps the generic payload type that erasure would drop, so Gson
                // builds a MyReturnInfoVO inside the wrapper.
                java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<ReturnMessageVO<MyReturnInfoVO>>() {
                }.getType();
                return gson.fromJson(json, type);
            }

            @Override
            protected void onSuccess(Object t) throws Exception {
                // The cast assumes the handler passes the reply's data part, matching the
                // TypeToken above.
                deliverReturnInfo((MyReturnInfoVO) t);
            }

            protected void deliverReturnInfo(MyReturnInfoVO myReturnInfoVO) throws Exception {
                if (callback != null) {
                    callback.onReturnInfoAt(myReturnInfoVO, position);
                }
            }

            @Override
            protected HttpResultVO parseBody(String responseBody) throws IOException {
                return parseJson(responseBody);
            }

            @Override
            public ReturnMessageVO<MyReturnInfoVO> call() throws Exception {
                Map<String, String> parameter = new HashMap<>();
                parameter.put("sourceCode", "app-icaremobile");
                parameter.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                // The line id is sent as returnLineID in a plain parameter map, together with
                // session id and language.
                parameter.put("returnLineID", returnLineId);
                parameter.put("language", AppUtils.getHttpLanguage("NEW_HTTP_LANGUAGE"));
                String body = PartsApi.getInstance().searchReturnInfo(context, parameter);
                return parseJson(body);
            }
        }.start();
    }

    @Override
    public void getReturnDetails(Context context, String returnNumber, final ReturnDetailCallback callback) {
        new LoadingResultHandler(context, context.getString(R.string.progress_msg_searching)) {
            protected ReturnMessageVO<List<ReturnItemVO>> parseJson(String json) throws IOException {
                Gson gson = new Gson();
                java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<ReturnMessageVO<List<ReturnItemVO>>>() {
                }.getType();
                return gson.fromJson(json, type);
            }

            @Override
            protected void onSuccess(Object t) throws Exception {
                deliverDetails((List<ReturnItemVO>) t);
            }

            protected void deliverDetails(List<ReturnItemVO> data) throws Exception {
                // A null or empty item list ends here without calling the callback, so the caller
                // gets no reply for a return with no items.
                if (data == null || data.size() == 0) {
                    return;
                }
                List<ReturnDetailVO> list = new ArrayList<>();
                // Each ReturnItemVO is wrapped one-to-one in a new ReturnDetailVO, keeping the
                // server's order. For example, two items in give a two-element list.
                for (ReturnItemVO returnItemVO : data) {
                    ReturnDetailVO detailVO = new ReturnDetailVO();
                    detailVO.setReturnItemVO(returnItemVO);
                    list.add(detailVO);
                }
                if (callback != null) {
                    callback.onReturnDetails(list);
                }
            }

            @Override
            protected HttpResultVO parseBody(String responseBody) throws IOException {
                return parseJson(responseBody);
            }

            @Override
            public ReturnMessageVO<List<ReturnItemVO>> call() throws Exception {
                Map<String, String> parameter = new HashMap<>();
                parameter.put("sourceCode", "app-icaremobile");
                parameter.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                // The return number selects which return's items are listed. Session id and
                // language are added as in the other map-based requests.
                parameter.put("returnNumber", returnNumber);
                parameter.put("language", AppUtils.getHttpLanguage("NEW_HTTP_LANGUAGE"));
                String body = PartsApi.getInstance().searchReturnItems(context, parameter);
                return parseJson(body);
            }
        }.start();
    }

    @Override
    public void submitReturn(final Context context, String engineerId, String returnNumber, final ReturnDetailCallback callback) {
        // Uses NetworkResultHandler with a false flag instead of LoadingResultHandler. Engineer id
        // and return number go straight to PartsApi.submitReturn rather than into a parameter map.
        new NetworkResultHandler(context, false) {
            protected ReturnMessageVO<Object> parseJson(String json) throws IOException {
                Gson gson = new Gson();
                java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<ReturnMessageVO<Object>>() {
                }.getType();
                return gson.fromJson(json, type);
            }

            @Override
            protected void onSuccess(Object t) throws Exception {

            }

            @Override
            protected HttpResultVO parseBody(String responseBody) throws IOException {
                return parseJson(responseBody);
            }

            @Override
            public ReturnMessageVO<Object> call() throws Exception {
                String body = PartsApi.getInstance().submitReturn(context, engineerId, returnNumber);
                return parseJson(body);
            }
        }.start();
    }

    @Override
    public void loadReturnInfo(final Context context, final String returnLineId, final ReturnDetailCallback callback) {
        // Unlike getReturnInfo, this sends a SearchMyReturnDetailRequestVO that also carries the
        // user id, calls searchMyReturnDetail, and reports through onReturnInfo without a
        // position.
        new LoadingResultHandler(context, context.getString(R.string.progress_msg_loading)) {
            protected ReturnMessageVO<MyReturnInfoVO> parseJson(String json) throws IOException {
                Gson gson = new Gson();
                java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<ReturnMessageVO<MyReturnInfoVO>>() {
                }.getType();
                return gson.fromJson(json, type);
            }

            @Override
            protected void onSuccess(Object t) throws Exception {
                deliverReturnInfo((MyReturnInfoVO) t);
            }

            protected void deliverReturnInfo(MyReturnInfoVO myReturnInfoVO) throws Exception {
                if (callback != null) {
                    callback.onReturnInfo(myReturnInfoVO);
                }
            }

            @Override
            protected HttpResultVO parseBody(String responseBody) throws IOException {
                return parseJson(responseBody);
            }

            @Override
            public ReturnMessageVO<MyReturnInfoVO> call() throws Exception {
                // Session id and user id come from the MyPlatform singleton each time call() runs.
                SearchMyReturnDetailRequestVO requestVO = new SearchMyReturnDetailRequestVO();
                requestVO.setReturnLineID(returnLineId);
                requestVO.setSessionID(MyPlatform.getInstance().getSpmSessionID());
                requestVO.setSourceCode("app-icaremobile");
                requestVO.setUserId(MyPlatform.getInstance().getUserID());
                String body = PartsApi.getInstance().searchMyReturnDetail(context, requestVO);
                return parseJson(body);
            }
        }.start();
    }
}
