package com.huawei.servicec.partsbundle.batch;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.callback.ActionCallback;
import com.huawei.icarebaselibrary.network.DefaultNetworkResultHandler;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;

import java.io.IOException;
import java.util.HashMap;

/**
 * 零配件接口
 */

public class PartsApi {
    /**
     * Created on first use by getListener() and kept for every later request until reset() clears
     * it.
     */
    private static BatchNoListener listener;

    /**
     * Drops the cached listener, so the next getListener() call builds a new one.
     */
    public static void reset(){
        listener = null;
    }

    /**
     * 获取零配件批号，保存后回调
     */
    public static void fetchBatchNo(final Context ctx, boolean loading, final ActionCallback callback){
        new DefaultNetworkResultHandler(ctx, loading){
            // Each request sends the fixed source code and the current session ID read from
            // MyPlatform at call time.
            public ReturnMessageVO<String> requestBatchNo() throws Exception {
                HashMap params = new HashMap();
                params.put("sourceCode", "app-icaremobile");
                params.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                return parseReturnMessage(getListener().getBatchNo(ctx, params));
            }

            @Override
            public Object call() throws Exception {
                return requestBatchNo();
            }

            @Override
            protected HttpResultVO parseBody(String result) throws IOException {
                return parseReturnMessage(result);
            }

            @Override
            protected void onSuccess(Object returnMsgVo) throws Exception {
                // The cast relies on the payload being a String, matching the
                // ReturnMessageVO<String> type used in parsing.
                saveBatchNo((String)returnMsgVo);
            }

            protected ReturnMessageVO<String> parseReturnMessage(String result) throws IOException {
                return new Gson().fromJson(result, new TypeToken<ReturnMessageVO<String>>(){}.getType());
            }

            // The batch number is stored before the callback runs, so the callback can read it
            // from MyPlatform; a null callback only skips notification.
            protected void saveBatchNo(String batchNo) throws Exception {
                MyPlatform.getInstance().setBatchNo(batchNo);
                if (callback != null){
                    callback.onAction();
                }
            }
        }.execute();
    }

    /**
     * 获取零配件接口请求的监听器
     */
    public static BatchNoListener getListener() {
        // Created lazily here and reused until reset().
        if(listener == null) {
            listener = new BatchNoListener();
        }

        return listener;
    }

}
