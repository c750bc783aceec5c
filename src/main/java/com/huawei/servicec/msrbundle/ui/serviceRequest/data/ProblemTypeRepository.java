/*
 * Queries one page of problem types for a category and product and delivers them to a
 * ProblemTypeCallback. The anonymous NetworkResultHandler fetches the raw response in call through
 * the CacheHolder singleton and decodes it with Gson into a ReturnMessageVO of ProblemTypeVO.
 * onResult then forwards the payload to onSuccess. The start, finish and error hooks each call the
 * base class first and then notify the callback, if one was given.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.vo.ProblemTypeVO;

import java.io.IOException;

/**
 * Pages through problem types, filtered by product category and product.
 */
public class ProblemTypeRepository implements ProblemTypeContract {

    /**
     * The page size and page number are passed along as given.
     */
    @Override
    public void queryProblemTypes (final Context context, final String categoryId, final String productId,
                                   final String pageSize, final String pageNum, final ProblemTypeCallback callback) {
        new NetworkResultHandler<ProblemTypeVO, HttpResultVO>(context) {

            protected ReturnMessageVO<ProblemTypeVO> parseResult (String result) throws IOException {
                // The TypeToken subclass carries the generic type, so Gson can fill in the nested
                // payload. parseBody reuses this parser, which compiles because ReturnMessageVO is
                // an HttpResultVO.
                return new Gson().fromJson(result, new TypeToken<ReturnMessageVO<ProblemTypeVO>>() { }.getType());
            }

            // A null result is dropped without any callback. A non-null result without page
            // info is reported with a total row count of zero.
            protected void onSuccess (ProblemTypeVO result) throws Exception {
                if (callback != null && result != null) {
                    // For example, a page of 20 problem types whose page info reports 57 total
                    // rows gives onSuccess(list, 57). The same page with no page info gives
                    // onSuccess(list, 0).
                    callback.onSuccess(result.getResult(), result.getPageVO() == null ? 0 : result.getPageVO().getTotalRows());
                }
            }

            protected void onResult (ProblemTypeVO result) throws Exception {
                this.onSuccess(result);
            }

            @Override
            protected void showError (String content, String btnText) throws Exception {
                // super runs first, so the callback is notified only after the base handler's own
                // error handling has finished.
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
            public ReturnMessageVO<ProblemTypeVO> call () throws Exception {
                // The page size is passed before the page number here, following this method's
                // parameter order.
                String body = CacheHolder.getInstance().queryProblemTypes(context, categoryId, productId, pageSize, pageNum);
                return this.parseResult(body);
            }
        }.execute();
    }

}
