/*
 * Loads version-control data for a software version code through LoadingResultHandler, showing a
 * loading message. call fetches the raw response from PartsApi and runs it through parseBody,
 * which turns the JSON into a ReturnMessageVO wrapping a QuerySoftVersionControlVO. onSuccess
 * receives the wrapped value and passes it to the callback.
 */
package com.huawei.servicec.partsbundle.ui.requestparts.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;

import java.io.IOException;

public class SoftVersionModelImpl implements SoftVersionModel {
    public void queryVersionControl(final Context context, final String softVersionCode, final VersionCallback callback) {
        new LoadingResultHandler<QuerySoftVersionControlVO, ReturnMessageVO<QuerySoftVersionControlVO>>(
                context, (context.getString(R.string.str_loading_data))) {
            @Override
            protected ReturnMessageVO<QuerySoftVersionControlVO> parseBody(String response) throws IOException {
                // The anonymous TypeToken keeps the generic argument at runtime, so Gson builds
                // the nested QuerySoftVersionControlVO instead of a plain map.
                return new Gson()
                        .fromJson(response, new TypeToken<ReturnMessageVO<QuerySoftVersionControlVO>>() {
                        }.getType());
            }

            @Override
            protected void onSuccess(QuerySoftVersionControlVO returnData) throws Exception {
                // A null callback is allowed; in that case the result is dropped.
                if (callback != null) {
                    callback.onVersionControlLoaded(returnData);
                }
            }

            @Override
            public ReturnMessageVO<QuerySoftVersionControlVO> call() throws Exception {
                return parseBody(PartsApi.getInstance()
                        .querySoftVersionControl(context, softVersionCode));
            }
        }.execute();
    }
}
