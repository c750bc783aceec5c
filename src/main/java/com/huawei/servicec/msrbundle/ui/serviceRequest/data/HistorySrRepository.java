/*
 * Fetches one page of a product's service request history through the CacheHolder singleton and
 * reports it to a HistorySrCallback from inside an anonymous NetworkResultHandler. call gets the
 * raw response, and parseResult turns it into a ReturnMessageVO of HistorySRVO with Gson. onResult
 * hands the payload to onSuccess. The callback also mirrors the handler's start, finish and error
 * hooks, each after the base class has run its own version.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.vo.HistorySRVO;

import java.io.IOException;

/**
 * Loads a product's past service requests one page at a time, using the same handler pattern as
 * the other repositories.
 */
public class HistorySrRepository implements HistorySrContract {

    /**
     * pageSize and pageNum are strings handed on unchanged.
     */
    @Override
    public void queryHistorySr (final Context context, final String productId,
                                final String pageSize, final String pageNum,
                                final HistorySrCallback callback) {
        new NetworkResultHandler<HistorySRVO, HttpResultVO>(context) {

            protected ReturnMessageVO<HistorySRVO> parseResult (String result) throws IOException {
                return new Gson().fromJson(result, new TypeToken<ReturnMessageVO<HistorySRVO>>() { }.getType());
            }

            protected void onSuccess (HistorySRVO result) throws Exception {
                // Results are reported only when both the payload and its page info are present.
                // Otherwise the callback gets no success call at all, whereas the problem type
                // query falls back to a total of zero.
                if (result != null && result.getPageVO() != null && callback != null) {
                    // The callback receives this page's rows together with the total row count
                    // held in the page info.
                    callback.onSuccess(result.getResult(), result.getPageVO().getTotalRows());
                }
            }

            protected void onResult (HistorySRVO result) throws Exception {
                this.onSuccess(result);
            }

            @Override
            protected void showError (String content, String btnText) throws Exception {
                super.showError(content, btnText);
                if (callback != null) callback.onError(content);
            }

            @Override
            protected HttpResultVO parseBody (String body) throws IOException {
                return this.parseResult(body);
            }

            @Override
            protected void onStart () throws Exception {
                super.onStart();
                if (callback != null) callback.onStart();
            }

            @Override
            protected void onFinish () throws RuntimeException {
                super.onFinish();
                if (callback != null) callback.onFinish();
            }

            @Override
            public ReturnMessageVO<HistorySRVO> call () throws Exception {
                // CacheHolder receives the product id, then the page size, then the page number,
                // in the same order as this method's parameters.
                String body = CacheHolder.getInstance().queryHistorySr(context, productId, pageSize, pageNum);
                return this.parseResult(body);
            }
        }.execute();
    }
}
