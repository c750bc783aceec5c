/*
 * Holds three asynchronous requests, each an anonymous result-handler subclass that parses a
 * ReturnMessageVO with Gson and reports through a callback from SrRfcSource. loadItems fetches
 * published contents from the account API. submitRequest sends one request id to the member API
 * under a loading message. loadSrRfcs reads the SR and RFC list through CacheHolder instead of
 * calling an API directly. Any callback may be null, and each hook checks before use.
 */
package com.huawei.servicec.ui.home.repository;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.greendao.BaseBannerVo;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.R;
import com.huawei.servicec.request.ApiProvider;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.ui.home.adapter.SrRfcListVO;

import java.io.IOException;
import java.util.List;

public class SrRfcLoader implements SrRfcSource {

    /**
     * Reports success with the parsed list, and completion after the base finish handling.
     */
    public void loadItems(final Context context, final SrRfcListCallback callback){
        new NetworkResultHandler<List<BaseBannerVo>, ReturnMessageVO<List<BaseBannerVo>>>(context,true) {
            @Override
            protected ReturnMessageVO<List<BaseBannerVo>> parseBody(String result) throws IOException {
                Gson gson = new Gson();
                return gson.fromJson(result, new TypeToken<ReturnMessageVO<List<BaseBannerVo>>>() {}.getType());
            }

            @Override
            public ReturnMessageVO<List<BaseBannerVo>> call() throws Exception {
                return parseResponse(ApiProvider.getAccountApi().findPubContents(context));
            }

            @Override
            protected void onSuccess(List<BaseBannerVo> data) throws Exception {
                if(callback!=null) callback.onSuccess(data);
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                if(callback!=null) callback.onComplete();
            }
        }.execute();
    }

    public void submitRequest(final Context context,final String requestId, final ActionCallback callback) {
        // Only success is forwarded to the callback; this handler passes no error or completion
        // event to it.
        new LoadingResultHandler<Void, ReturnMessageVO<Void>>(context, context.getString(R.string.str_loading_data)) {
            @Override
            protected ReturnMessageVO<Void> parseBody(String body) throws IOException {
                Gson gson = new Gson();
                return gson.fromJson(body, new TypeToken<ReturnMessageVO<Void>>() {}.getType());
            }

            @Override
            public ReturnMessageVO<Void> call() throws Exception {
                // requestId is passed unchanged as the content id.
                return parseResponse(ApiProvider.getMemberApi().deleteContent(context,requestId));
            }

            @Override
            protected void onSuccess(Void data) throws Exception {
                if(callback!=null) callback.onSuccess();
            }
        }.execute();
    }

    /**
     * Page size and index travel as strings, so callers convert numbers before calling.
     */
    public void loadSrRfcs(final Context context,final String pageSize,final String pageIndex,final SrRfcCallback callback) {
        new NetworkResultHandler<SrRfcListVO, ReturnMessageVO<SrRfcListVO>>(context,true) {
            @Override
            protected ReturnMessageVO<SrRfcListVO> parseBody(String result) throws IOException {
                Gson gson = new Gson();
                return gson.fromJson(result, new TypeToken<ReturnMessageVO<SrRfcListVO>>() {}.getType());
            }

            @Override
            public ReturnMessageVO<SrRfcListVO> call() throws Exception {
                // The list arrives as a raw JSON string from CacheHolder and goes through this
                // handler's own parseBody rather than parseResponse.
                String o = CacheHolder.getInstance().getSrRfcList(context,pageSize,pageIndex);
                return (ReturnMessageVO<SrRfcListVO>) this.parseBody(o);
            }

            @Override
            protected void onSuccess(SrRfcListVO data) throws Exception {
                if(callback!=null) callback.onSuccess(data);
            }

            @Override
            protected void showError(String headCode, String value) throws Exception {
                // Only the base error display runs; the callback gets no error event and learns
                // that the request ended only through onComplete.
                super.showError(headCode, value);
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                if(callback!=null) callback.onComplete();
            }

            @Override
            protected void onStart() throws Exception {
                // Only the callback's onStart runs here, because this override does not invoke the
                // base onStart.
                if(callback!=null) callback.onStart();
            }
        }.execute();
    }
}
