/*
 * Creates new site names and searches existing ones page by page, reporting to SiteSearchCallback
 * and SiteListCallback respectively. Each operation runs an anonymous NetworkResultHandler. call
 * fetches a raw response through the CacheHolder singleton, and parseResult decodes it with Gson
 * into a ReturnMessageVO of the payload type. onResult forwards the payload to onSuccess. The
 * start, finish and error hooks run the base class first and then notify the callback when it is
 * not null.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.vo.CreateSiteNameVO;
import com.huawei.servicec.msrbundle.vo.SiteNameVO;

import java.io.IOException;

public class SiteNameRepository implements SiteContract {

    /**
     * Creates a site with the given name and passes the signed-in user name from MyPlatform along
     * with it.
     */
    @Override
    public void addSiteName (final Context context, final String siteName, final SiteSearchCallback callback) {
        new NetworkResultHandler<CreateSiteNameVO, HttpResultVO>(context) {

            protected ReturnMessageVO<CreateSiteNameVO> parseResult (String result) throws IOException {
                return new Gson().fromJson(result, new TypeToken<ReturnMessageVO<CreateSiteNameVO>>() { }.getType());
            }

            // On success the callback receives only the new site's id taken from the
            // CreateSiteNameVO, not the whole object.
            protected void onSuccess (CreateSiteNameVO result) throws Exception {
                if (callback != null) {
                    callback.onSuccess(result.getSiteId());
                }
            }

            protected void onResult (CreateSiteNameVO result) throws Exception {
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
            public ReturnMessageVO<CreateSiteNameVO> call () throws Exception {
                // The user name is looked up when call runs, so it reflects whoever is signed in
                // at that moment.
                String body = CacheHolder.getInstance().createSiteName(context, siteName, MyPlatform.getInstance().getUserName());
                return this.parseResult(body);
            }
        }.execute();
    }

    /**
     * Searches one page of a customer's site names, filtered by siteName, and reports the rows
     * plus the total count to a SiteListCallback.
     */
    @Override
    public void searchSiteNames (final Context context, final String customerId,
                                final String currentPageIndex, final String pageSize, final String siteName,
                                final SiteListCallback callback) {
        new NetworkResultHandler<SiteNameVO, HttpResultVO>(context) {

            protected ReturnMessageVO<SiteNameVO> parseResult (String result) throws IOException {
                return new Gson().fromJson(result, new TypeToken<ReturnMessageVO<SiteNameVO>>() { }.getType());
            }

            // The callback gets this page's rows and the total row count from the page info. For
            // example, a second page of 10 sites out of 34 matches arrives as those 10 rows plus
            // 34.
            protected void onSuccess (SiteNameVO result) throws Exception {
                if (callback != null) {
                    callback.onSuccess(result.getResult(), result.getPageVO().getTotalRows());
                }
            }

            protected void onResult (SiteNameVO result) throws Exception {
                this.onSuccess(result);
            }

            @Override
            protected void showError (String content, String btnText) throws Exception {
                // The base handler's showError runs first, and then the callback receives the
                // message content.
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
            public ReturnMessageVO<SiteNameVO> call () throws Exception {
                // querySiteNames takes the page size before the page index, which is the reverse
                // of this method's parameter order. Callers still pass the index first to
                // searchSiteNames, and any change to either order has to keep this swap in step.
                String body = CacheHolder.getInstance().querySiteNames(context, customerId, pageSize, currentPageIndex, siteName);
                return this.parseResult(body);
            }
        }.execute();
    }

}
