/*
 * Fetches two return-related switches, spmreturnself and spmreturnsend, for the current user and
 * reports them as booleans through a ConfigCallback. loadConfig builds an anonymous
 * LoadingResultHandler and starts it. Its call() sends the request and parses the JSON reply, the
 * result reaches onSuccess, and handleConfigs turns the config list into the two flags. Errors
 * reach the callback after the handler's own showError has run.
 */
package com.huawei.servicec.partsbundle.ui.returnparts.model;

import android.content.Context;

import com.google.gson.Gson;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.vo.ConfigVO;
import com.huawei.servicec.partsbundle.vo.ConfigurationVO;
import com.huawei.servicec.partsbundle.vo.ParameterVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Config request
 */
public class ConfigRequest implements ConfigContract {

    public void loadConfig(Context context, final ConfigCallback callback) {
        new LoadingResultHandler(context, context.getString(R.string.str_loading_data)) {
            // Gson needs a TypeToken here because erasure would otherwise lose the generic list
            // type inside ReturnMessageVO.
            protected ReturnMessageVO<List<ConfigVO>> parseJson(String body) throws IOException {
                Gson gson = new Gson();
                java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<ReturnMessageVO<List<ConfigVO>>>() {
                }.getType();
                return gson.fromJson(body, type);
            }

            @Override
            protected void onSuccess(Object t) throws Exception {
                // The cast assumes the handler passes onSuccess the list carried by the reply, not
                // the ReturnMessageVO wrapper.
                handleConfigs((List<ConfigVO>) t);
            }

            @Override
            protected void showError(String msg, String errorId) throws Exception {
                // The base handling runs first; only the message, not the error id, is passed on
                // to the callback.
                super.showError(msg, errorId);
                if (callback != null) {
                    callback.onError(msg);
                }
            }

            protected void handleConfigs(List<ConfigVO> serialVOList) throws Exception {
                // Both flags start true, so a parameter missing from the reply counts as enabled.
                // An entry that is present is true only when its default option is exactly YES.
                // Example: a reply holding only spmreturnself with option NO yields (false, true).
                // If a parameter is repeated, its last entry wins.
                boolean spmreturnself = true;
                boolean spmreturnsend = true;
                if (serialVOList.size() > 0) {
                    for (ConfigVO configVO : serialVOList) {
                        if (configVO.getParameter().equals("spmreturnself")) {
                            spmreturnself = configVO.getDefaultOption() != null && configVO.getDefaultOption().equals("YES");
                        } else if (configVO.getParameter().equals("spmreturnsend")) {
                            spmreturnsend = configVO.getDefaultOption() != null && configVO.getDefaultOption().equals("YES");
                        }
                    }
                }
                if (callback != null) {
                    callback.onConfigLoaded(spmreturnself, spmreturnsend);
                }
            }

            @Override
            protected HttpResultVO parseBody(String responseBody) throws IOException {
                return parseJson(responseBody);
            }

            @Override
            public ReturnMessageVO<List<ConfigVO>> call() throws Exception {
                ConfigurationVO vo = new ConfigurationVO();
                vo.setUserId(MyPlatform.getInstance().getUserID());
                vo.setSourceCode("app-icaremobile");
                // Asks only for the two parameter names that handleConfigs looks for.
                ArrayList<ParameterVO> list = new ArrayList<>();
                list.add(new ParameterVO("spmreturnself"));
                list.add(new ParameterVO("spmreturnsend"));
                vo.setParameterList(list);
                String body = PartsApi.getInstance().getConfiguration(context, vo);
                return parseJson(body);
            }
        }.start();
    }
}
