/*
 * Sends a scanned barcode to the server for parsing and returns the parsed ParseSerialVO, or a
 * failure, through a ParseSerialCallback. parseSerial starts an anonymous LoadingResultHandler
 * whose call() builds the request map and parses the JSON reply. onSuccess forwards the result.
 * Both outcomes echo the original barcode so the caller can match the reply to its scan.
 */
package com.huawei.servicec.partsbundle.ui.returnparts.model;

import android.content.Context;

import com.google.gson.Gson;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.vo.ParseSerialVO;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Parse serial request
 */
public class ParseSerialRequest implements ParseSerialContract {

    @Override
    public void parseSerial(Context context, String barCode, final ParseSerialCallback callback) {
        new LoadingResultHandler(context, context.getString(R.string.progress_msg_parsing)) {
            protected ReturnMessageVO<ParseSerialVO> parseJson(String json) throws IOException {
                Gson gson = new Gson();
                java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<ReturnMessageVO<ParseSerialVO>>() {
                }.getType();
                return gson.fromJson(json, type);
            }

            @Override
            protected void onSuccess(Object t) throws Exception {
                // The cast assumes the handler delivers the reply's ParseSerialVO payload rather
                // than the ReturnMessageVO wrapper.
                deliverSerial((ParseSerialVO) t);
            }

            // super.showError is not called here. The callback receives only the barcode, not the
            // message or the error id.
            @Override
            protected void showError(String msg, String errorId) throws Exception {
                if (callback != null) {
                    callback.onParseError(barCode);
                }
            }

            protected void deliverSerial(ParseSerialVO serialVO) throws Exception {
                if (callback != null) {
                    callback.onSerialParsed(serialVO, barCode);
                }
            }

            @Override
            protected HttpResultVO parseBody(String responseBody) throws IOException {
                return parseJson(responseBody);
            }

            @Override
            public ReturnMessageVO<ParseSerialVO> call() throws Exception {
                // Session id and language are read from the platform and app helpers each time
                // call() runs. The barcode is sent exactly as the caller passed it.
                Map<String, String> parameter = new HashMap<>();
                parameter.put("sourceCode", "app-icaremobile");
                parameter.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                parameter.put("barCode", barCode);
                parameter.put("language", AppUtils.getHttpLanguage("NEW_HTTP_LANGUAGE"));
                String body = PartsApi.getInstance().parseSerial(context, parameter);
                return parseJson(body);
            }
        }.start();
    }
}
