/*
 * Sends service request appraisals and loads appraisal templates. Each operation is an anonymous
 * LoadingResultHandler subclass that is built and executed on the spot. In each handler, call
 * fetches the raw response string through the CacheHolder singleton and hands it to parseResult,
 * which decodes it with Gson into a ReturnMessageVO of the expected payload type, and parseBody
 * reuses the same parser. onResult passes the payload to onSuccess, which gives it to the caller's
 * callback when one was supplied. The handlers share no state and take everything they need from
 * the final method parameters.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.IcurrencyVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.vo.AppraiseTemplateVO;
import com.huawei.servicec.msrbundle.vo.MsrAppraiseVO;
import com.huawei.servicec.msrbundle.vo.SRAppraise2VO;

import java.io.IOException;

public class AppraiseRepository implements AppraiseContract {

    /**
     * Exactly one of the two appraisal objects is sent: a non-null appraise wins and srAppraise is
     * then ignored. This handler does not override showError, so failures never reach the
     * callback, which only hears of success.
     */
    public void submitAppraise (final Context context, final MsrAppraiseVO appraise, final SRAppraise2VO srAppraise, final IcurrencyCallback callback) {
        new LoadingResultHandler<IcurrencyVO, HttpResultVO>(
                context,
                context.getString(R.string.progress_msg_submitting),
                true) {

            protected ReturnMessageVO<IcurrencyVO> parseResult (String result) throws IOException {
                // The anonymous TypeToken subclass keeps the full generic type, so Gson builds the
                // ReturnMessageVO together with its IcurrencyVO payload. A new Gson instance is
                // made on every parse.
                return new Gson().fromJson(result, new TypeToken<ReturnMessageVO<IcurrencyVO>>() { }.getType());
            }

            protected void onResult (IcurrencyVO result) throws Exception {
                this.onSuccess(result);
            }

            @Override
            protected HttpResultVO parseBody (String body) throws IOException {
                return this.parseResult(body);
            }

            @Override
            public ReturnMessageVO<IcurrencyVO> call () throws Exception {
                String body;
                // When appraise is null and only srAppraise is filled, the SR appraisal call is
                // used.
                if (appraise == null) {
                    body = CacheHolder.getInstance().submitSrAppraise(context, srAppraise);
                } else {
                    body = CacheHolder.getInstance().submitMsrAppraise(context, appraise);
                }
                return this.parseResult(body);
            }

            protected void onSuccess (IcurrencyVO result) throws Exception {
                if (callback != null) callback.onSuccess(result);
            }

            // onStart and onFinish only defer to the base class, so the callback gets no start or
            // finish notice from this operation.
            @Override
            protected void onStart () throws Exception {
                super.onStart();
            }

            @Override
            protected void onFinish () throws RuntimeException {
                super.onFinish();
            }
        }.execute();
    }

    /**
     * Loads the appraisal template for one service request number. Unlike submitAppraise, this
     * operation forwards errors: showError lets the base handler run first and then passes the
     * message content to callback.onError.
     */
    public void loadAppraiseTemplate (final Context context, final String srNumber, final AppraiseTemplateCallback callback) {
        new LoadingResultHandler<AppraiseTemplateVO, HttpResultVO>(context, context.getString(R.string.str_loading_data)) {

            protected ReturnMessageVO<AppraiseTemplateVO> parseResult (String result) throws IOException {
                return new Gson().fromJson(result, new TypeToken<ReturnMessageVO<AppraiseTemplateVO>>() { }.getType());
            }

            protected void onResult (AppraiseTemplateVO result) throws Exception {
                this.onSuccess(result);
            }

            @Override
            protected HttpResultVO parseBody (String body) throws IOException {
                return this.parseResult(body);
            }

            @Override
            public ReturnMessageVO<AppraiseTemplateVO> call () throws Exception {
                String body = CacheHolder.getInstance().getAppraiseTemplate(context, srNumber);
                return this.parseResult(body);
            }

            protected void onSuccess (AppraiseTemplateVO result) throws Exception {
                if (callback != null) callback.onSuccess(result);
            }

            @Override
            protected void showError (String content, String btnText) throws Exception {
                super.showError(content, btnText);
                if (callback != null) callback.onError(content);
            }
        }.execute();
    }

}
