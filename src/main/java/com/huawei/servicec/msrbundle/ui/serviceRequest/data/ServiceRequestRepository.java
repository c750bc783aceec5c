/*
 * Backs the service request form with four network operations: listing the user's companies,
 * searching products, submitting the request and uploading attached images. Each method builds an
 * anonymous NetworkResultHandler. Its call fetches a raw response string and decodes it with Gson
 * into a ReturnMessageVO of the expected payload, and its onResult passes that payload through
 * onSuccess to the caller's callback. Three operations go through the CacheHolder singleton, while
 * the image upload goes through RequestManager and turns its result into a string with
 * CacheHolder.read. The handlers share no state, and each takes its inputs from the final method
 * parameters.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.network.RequestManager;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.vo.UploadFileResultVO;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageItem;
import com.huawei.icarebaselibrary.utils.FileUtils2;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.vo.ProductSearchResultVO;
import com.huawei.servicec.msrbundle.vo.ProductSearchVO;
import com.huawei.servicec.msrbundle.vo.SubmitSRResultVO;
import com.huawei.servicec.msrbundle.vo.SubmitSRVO;
import com.huawei.servicec.msrbundle.vo.UserCompanyVO;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ServiceRequestRepository implements ServiceRequestContract {

    /**
     * Errors reach the callback after the base handler's showError has run. This operation gives
     * the callback no start or finish notice.
     */
    public void loadUserCompanies (final Context context, final UserCompanyCallback callback) {
        new NetworkResultHandler<List<UserCompanyVO>, HttpResultVO>(context) {

            protected ReturnMessageVO<List<UserCompanyVO>> parseResult (String result) throws IOException {
                // A list payload needs the full generic type in the TypeToken. Without it, Gson
                // could not know that the elements are UserCompanyVO.
                return new Gson().fromJson(result, new TypeToken<ReturnMessageVO<List<UserCompanyVO>>>() { }.getType());
            }

            protected void onResult (List<UserCompanyVO> result) throws Exception {
                this.onSuccess(result);
            }

            @Override
            protected HttpResultVO parseBody (String body) throws IOException {
                return this.parseResult(body);
            }

            @Override
            protected void showError (String content, String btnText) throws Exception {
                super.showError(content, btnText);
                if (callback != null) callback.onError(content);
            }

            protected void onSuccess (List<UserCompanyVO> result) throws Exception {
                if (callback != null) callback.onSuccess(result);
            }

            @Override
            public ReturnMessageVO<List<UserCompanyVO>> call () throws Exception {
                ProductSearchVO param = new ProductSearchVO();
                param.setUserName(MyPlatform.getInstance().getUserName());
                param.setSourceCode("ISUPPORT_APP");
                // The response string comes from CacheHolder, which is given only the context.
                String body = CacheHolder.getInstance().getUserCompanies(context);
                return this.parseResult(body);
            }
        }.execute();
    }

    /**
     * Searches products for the signed-in user with the source code ISUPPORT_APP. It reports only
     * how many products were found, not the products themselves.
     */
    public void searchProducts (final Context context, final ProgressCallback callback) {
        new NetworkResultHandler<List<ProductSearchResultVO>, HttpResultVO>(context) {

            protected ReturnMessageVO<List<ProductSearchResultVO>> parseResult (String result) throws IOException {
                return new Gson().fromJson(result, new TypeToken<ReturnMessageVO<List<ProductSearchResultVO>>>() { }.getType());
            }

            protected void onResult (List<ProductSearchResultVO> result) throws Exception {
                this.onSuccess(result);
            }

            // This override does not call super.showError, unlike loadUserCompanies. The base
            // handler's showError therefore does not run, and the message goes only to the
            // callback.
            @Override
            protected void showError (String content, String btnText) throws Exception {
                if (callback != null) callback.onError(content);
            }

            protected void onSuccess (List<ProductSearchResultVO> result) throws Exception {
                // Only the list size reaches the callback. For example, three matching products
                // give onSuccess(3).
                if (callback != null) callback.onSuccess(result.size());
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
            public ReturnMessageVO<List<ProductSearchResultVO>> call () throws Exception {
                ProductSearchVO param = new ProductSearchVO();
                // The user name is read from MyPlatform when call runs, not when searchProducts is
                // invoked.
                param.setUserName(MyPlatform.getInstance().getUserName());
                param.setSourceCode("ISUPPORT_APP");
                String body = CacheHolder.getInstance().searchProducts(context, param);
                return this.parseResult(body);
            }

            @Override
            protected void onFinish () throws RuntimeException {
                super.onFinish();
                if (callback != null) callback.onFinish();
            }
        }.execute();
    }


    /**
     * Submits a filled-in service request and passes the SubmitSRResultVO to the callback. There
     * is no showError override here, so failures are not forwarded to the callback.
     */
    public void submitServiceRequest (final Context context, final SubmitSRVO request, final SubmitSrCallback callback) {
        new NetworkResultHandler<SubmitSRResultVO, HttpResultVO>(context) {

            protected ReturnMessageVO<SubmitSRResultVO> parseResult (String result) throws IOException {
                return new Gson().fromJson(result, new TypeToken<ReturnMessageVO<SubmitSRResultVO>>() { }.getType());
            }

            protected void onSuccess (SubmitSRResultVO result) throws Exception {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            protected void onResult (SubmitSRResultVO result) throws Exception {
                this.onSuccess(result);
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
                // The callback's onFinish runs before the base class's, which is the reverse of
                // the order used in searchProducts and uploadImages.
                if (callback != null) callback.onFinish();
                super.onFinish();
            }

            @Override
            public ReturnMessageVO<SubmitSRResultVO> call () throws Exception {
                String body = CacheHolder.getInstance().submitServiceRequest(context, request);
                return this.parseResult(body);
            }
        }.execute();
    }


    /**
     * Uploads the chosen images in one request and hands back a list of UploadFileResultVO. As in
     * searchProducts, showError skips the base class and informs only the callback.
     */
    public void uploadImages (final Context context, final List<ImageItem> images, final UploadFileCallback callback) {
        new NetworkResultHandler<List<UploadFileResultVO>, HttpResultVO>(context) {
            
            protected ReturnMessageVO<List<UploadFileResultVO>> parseResult (String result) throws IOException {
                return new Gson().fromJson(result, new TypeToken<ReturnMessageVO<List<UploadFileResultVO>>>() { }.getType());
            }

            protected void onResult (List<UploadFileResultVO> result) throws Exception {
                onSuccess(result);
            }

            // Only the message content is passed on, and the button text is dropped.
            @Override
            protected void showError (String content, String btnText) throws Exception {
                if (callback != null) {
                    callback.onError(content);
                }
            }

            protected void onSuccess (List<UploadFileResultVO> result) throws Exception {
                if (callback != null) {
                    callback.onSuccess(result);
                }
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
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public ReturnMessageVO<List<UploadFileResultVO>> call () throws Exception {
                File[] pictures = new File[FileUtils2.asList(images).size()];
                for (int i = 0; i < images.size(); i++) {
                    ImageItem item = images.get(i);
                    // prefer the temporary copy, fall back to the original file
                    File file = new File(item.tempPath == null ? item.sourcePath : item.tempPath);
                    // A single missing file stops the whole upload: call returns null before
                    // anything is sent. For example, with three images whose second file is gone,
                    // the first is stored, i reaches 1, and call returns without uploading.
                    if (!file.exists()) return null;
                    pictures[i] = file;
                }
                // The files go out through RequestManager rather than CacheHolder.
                // CacheHolder.read turns the returned response into the string that parseResult
                // decodes.
                String body = CacheHolder.read(RequestManager.getInstance().uploadPictures(context, pictures));
                return this.parseResult(body);
            }
        }.execute();
    }
}
