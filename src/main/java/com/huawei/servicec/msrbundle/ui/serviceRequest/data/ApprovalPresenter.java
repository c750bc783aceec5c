/*
 * Loads the authorization drop-down, the approval list and an approval's detail, and submits an
 * approval. Each method builds an anonymous result handler and starts it with execute(). The
 * handler's call() gets a raw JSON body from CacheHolder, parseJson reads it into a typed
 * ReturnMessageVO, onSuccess casts the payload and forwards it, and showError reports failure to
 * the callback. The approval list is rewritten before delivery: three JSON-text fields on each
 * item become plain text. No fields are kept between requests, because every call creates its own
 * handler and Gson.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.vo.ApprovalDetailInfoVO;
import com.huawei.servicec.msrbundle.vo.ApprovalListVO;
import com.huawei.servicec.msrbundle.vo.ApprovalSubmitVO;
import com.huawei.servicec.msrbundle.vo.AuthDropDownListVO;
import com.huawei.servicec.msrbundle.vo.ValueIdTextVO;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class ApprovalPresenter implements ApprovalContract {

    /**
     * Only this method uses NetworkResultHandler, which is built from the context alone. The other
     * three use LoadingResultHandler with the str_loading_data text.
     */
    public void loadAuthDropDownList(Context context, final ApprovalDropDownCallback callback){
        new NetworkResultHandler(context){
            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseJson(body);
            }

            // The TypeToken keeps the generic payload type, so Gson builds an AuthDropDownListVO
            // inside the ReturnMessageVO instead of generic maps. parseBody and fetchData share
            // this parser.
            protected ReturnMessageVO<AuthDropDownListVO> parseJson(String body) throws IOException {
                return new Gson().fromJson(body, new TypeToken<ReturnMessageVO<AuthDropDownListVO>>(){}.getType());
            }

            protected void notifyLoaded(AuthDropDownListVO v) throws Exception {
                if (callback != null) {
                    callback.onDropDownLoaded(v);
                }
            }

            @Override
            protected void onSuccess(Object data) throws Exception {
                // The cast requires the handler to pass an AuthDropDownListVO payload, not the
                // ReturnMessageVO wrapper; any other type throws ClassCastException. A null
                // payload passes the cast.
                notifyLoaded((AuthDropDownListVO) data);
            }

            @Override
            protected void showError(String errorCode, String errorMsg) throws Exception {
                // The base handler's error handling runs first, then the callback is told; neither
                // errorCode nor errorMsg reaches onDropDownFailure.
                super.showError(errorCode, errorMsg);
                if (callback != null) {
                    callback.onDropDownFailure();
                }
            }

            public ReturnMessageVO<AuthDropDownListVO> fetchData() throws Exception {
                // CacheHolder returns the raw body string, which is parsed here with the same type
                // parseBody uses.
                return parseJson(CacheHolder.getInstance().getAuthDropDownList(context));
            }

            // call() returns the whole parsed ReturnMessageVO, while onSuccess casts its argument
            // to the bare payload type, so the two must stay consistent.
            @Override
            public Object call() throws Exception {
                return fetchData();
            }
        }.execute();
    }

    /**
     * The response payload is Void, so only whether the call succeeds matters; notifyDone ignores
     * its argument.
     */
    public void submitApproval(Context context, ApprovalSubmitVO params, final ApprovalSubmitCallback callback) {
        new LoadingResultHandler(context, context.getString(R.string.str_loading_data)){
            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseJson(body);
            }

            protected ReturnMessageVO<Void> parseJson(String body) throws IOException {
                return new Gson().fromJson(body, new TypeToken<ReturnMessageVO<Void>>(){}.getType());
            }

            protected void notifyDone(Void v) throws Exception {
                if (callback != null) {
                    callback.onSubmitSuccess();
                }
            }

            @Override
            protected void onSuccess(Object data) throws Exception {
                notifyDone((Void) data);
            }

            @Override
            protected void showError(String errorCode, String errorMsg) throws Exception {
                super.showError(errorCode, errorMsg);
                if (callback != null) {
                    callback.onSubmitFailure();
                }
            }

            public ReturnMessageVO<Void> fetchData() throws Exception {
                return parseJson(CacheHolder.getInstance().submitApproval(context, params));
            }

            @Override
            public Object call() throws Exception {
                return fetchData();
            }
        }.execute();
    }

    public void loadApprovalList(Context context, String sr, final ApprovalListCallback callback){
        new LoadingResultHandler(context, context.getString(R.string.str_loading_data)) {
            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseJson(body);
            }

            protected ReturnMessageVO<List<ApprovalListVO>> parseJson(String body) throws IOException {
                return new Gson().fromJson(body, new TypeToken<ReturnMessageVO<List<ApprovalListVO>>>(){}.getType());
            }

            // Mutates each ApprovalListVO in place and hands the same list to onListLoaded only
            // after every item is done. One Gson and one JsonParser are reused across all items.
            protected void processList(List<ApprovalListVO> list) throws Exception {
                Gson gson = new Gson();
                JsonParser jsonParser = new JsonParser();
                // Each field arrives as a JSON array; it is replaced by the text of its last entry.
                for (ApprovalListVO approval : list) {
                    // All three arrays are parsed before any setter runs, so each parse reads the
                    // original JSON text. A field that is not a JSON array makes getAsJsonArray
                    // throw IllegalStateException, and then onListLoaded is not reached.
                    JsonArray authorizationTypeList = jsonParser.parse(approval.getAuthorizationType()).getAsJsonArray();
                    JsonArray accesstypeList = jsonParser.parse(approval.getAccesstype()).getAsJsonArray();
                    JsonArray contactNameArray = jsonParser.parse(approval.getContactname()).getAsJsonArray();
                    // Example: an array whose entries have value texts "A" and "B" leaves the
                    // field set to "B". An empty array "[]" runs no setter, so the field stays the
                    // string "[]".
                    for (JsonElement element : authorizationTypeList) {
                        approval.setAuthorizationType(gson.fromJson(element, ValueIdTextVO.class).getValue().getText());
                    }
                    for (JsonElement element : accesstypeList) {
                        approval.setAccesstype(gson.fromJson(element, ValueIdTextVO.class).getValue().getText());
                    }
                    for (JsonElement element : contactNameArray) {
                        approval.setContactname(gson.fromJson(element, ValueIdTextVO.class).getValue().getText());
                    }
                }
                if (callback != null) {
                    callback.onListLoaded(list);
                }
            }

            @Override
            protected void onSuccess(Object data) throws Exception {
                // The unchecked cast does not check element types; an element of the wrong type
                // fails only when processList reads it.
                processList((List<ApprovalListVO>) data);
            }

            @Override
            protected void showError(String errorCode, String errorMsg) throws Exception {
                super.showError(errorCode, errorMsg);
                if (callback != null) {
                    callback.onListFailure();
                }
            }

            public ReturnMessageVO<List<ApprovalListVO>> fetchData() throws Exception {
                return parseJson(CacheHolder.getInstance().getApprovalList(context, sr));
            }

            @Override
            public Object call() throws Exception {
                return fetchData();
            }
        }.execute();
    }

    public void loadApprovalDetail(Context context, HashMap<String, Object> params, final ApprovalDetailCallback callback) {
        new LoadingResultHandler(context, context.getString(R.string.str_loading_data)){
            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseJson(body);
            }

            protected ReturnMessageVO<ApprovalDetailInfoVO> parseJson(String body) throws IOException {
                return new Gson().fromJson(body, new TypeToken<ReturnMessageVO<ApprovalDetailInfoVO>>(){}.getType());
            }

            protected void notifyLoaded(ApprovalDetailInfoVO v) throws Exception {
                if (callback != null) {
                    callback.onDetailLoaded(v);
                }
            }

            @Override
            protected void onSuccess(Object data) throws Exception {
                notifyLoaded((ApprovalDetailInfoVO) data);
            }

            // Unlike the other handlers in this class, super.showError is not called here, so only
            // onDetailFailure runs when an error arrives.
            @Override
            protected void showError(String errorCode, String errorMsg) throws Exception {
                if (callback != null) {
                    callback.onDetailFailure();
                }
            }

            public ReturnMessageVO<ApprovalDetailInfoVO> fetchData() throws Exception {
                return parseJson(CacheHolder.getInstance().getApprovalDetail(context, params));
            }

            @Override
            public Object call() throws Exception {
                return fetchData();
            }
        }.execute();
    }
}
