/*
 * Fetches the banner list from the member API and hands it to a BannerCallback. A
 * NetworkResultHandler subclass sends the request in call(), turns the JSON body into a
 * ReturnMessageVO with Gson in parseBody, and forwards its start, success and finish hooks to the
 * callback.
 */
package com.huawei.servicec.ui.home.repository;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.greendao.BannerListVo;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.request.ApiProvider;

import java.io.IOException;
import java.util.List;

public class BannerLoader implements BannerSource{
    public void loadBanners(final Context context, final BannerCallback callback) {
        new NetworkResultHandler<List<BannerListVo>, ReturnMessageVO<List<BannerListVo>>>(context,false){
            @Override
            protected ReturnMessageVO<List<BannerListVo>> parseBody(String body) throws IOException {
                Gson gson = new Gson();
                return gson.fromJson(body, new TypeToken<ReturnMessageVO<List<BannerListVo>>>() {}.getType());
            }
            @Override
            public ReturnMessageVO<List<BannerListVo>> call() throws Exception {
                // The last argument is "0" when the platform country code is "CN" and "1" for any
                // other code, including null.
                return parseResponse(ApiProvider.getMemberApi().queryBanners(context,"1","CN".equals(MyPlatform.getInstance().getCountryCode())?"0":"1"));
            }
            @Override
            protected void onSuccess(List<BannerListVo> data) throws Exception {
                // Every hook checks the callback for null, so callers may pass none.
                if(callback!=null) callback.onBannersLoaded(data);
            }

            @Override
            protected void onStart() throws Exception {
                // In both onStart and onFinish the base handling runs before the callback is told.
                super.onStart();
                if(callback!=null) callback.onStart();
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                if(callback!=null) callback.onFinish();
            }
        }.execute();
    }
}
