/*
 * Loads contact information, a contact list by name and a primary contact. Each method builds an
 * anonymous NetworkResultHandler and starts it with execute(). The handler's call() fetches a raw
 * JSON body from CacheHolder, parseJson reads it into a typed ReturnMessageVO, and onSuccess casts
 * the payload and forwards it. Every handler also overrides showError, onStart and onFinish; each
 * calls the base method first and then the matching callback. No fields are kept between calls,
 * because each request gets its own handler and Gson.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.vo.ContactInformationVO;
import com.huawei.servicec.msrbundle.vo.ContactVO;

import java.io.IOException;
import java.util.List;

public class ContactPresenter implements ContactContract {

    /**
     * contactId goes unchanged to CacheHolder.getContactInformation. No loading-text string is
     * given, since NetworkResultHandler is built from the context alone.
     */
    public void loadContactInformation(Context context, String contactId, final ContactInformationCallback callback) {
        new NetworkResultHandler(context){
            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseJson(body);
            }

            protected ReturnMessageVO<ContactInformationVO> parseJson(String body) throws IOException {
                // The TypeToken keeps the generic payload type, so Gson builds a
                // ContactInformationVO instead of generic maps. parseBody and fetchData share this
                // parser.
                return new Gson().fromJson(body, new TypeToken<ReturnMessageVO<ContactInformationVO>>(){}.getType());
            }

            protected void notifyLoaded(ContactInformationVO v) throws Exception {
                if (callback != null) {
                    callback.onInfoLoaded(v);
                }
            }

            @Override
            protected void onSuccess(Object data) throws Exception {
                // A null payload passes the cast and reaches onInfoLoaded as null.
                notifyLoaded((ContactInformationVO) data);
            }

            @Override
            protected void showError(String errorCode, String errorMsg) throws Exception {
                // super.showError runs first, so the base handler's error handling happens before
                // the callback; errorMsg is not passed on.
                super.showError(errorCode, errorMsg);
                if (callback != null) {
                    callback.onInfoError(errorCode);
                }
            }

            @Override
            protected void onStart() throws Exception {
                // The base onStart runs, then onInfoStart.
                super.onStart();
                if (callback != null) {
                    callback.onInfoStart();
                }
            }

            @Override
            protected void onFinish() throws RuntimeException {
                // The base onFinish runs before onInfoComplete, so the callback comes after the
                // base class's finish work.
                super.onFinish();
                if (callback != null) {
                    callback.onInfoComplete();
                }
            }

            public ReturnMessageVO<ContactInformationVO> fetchData() throws Exception {
                return parseJson(CacheHolder.getInstance().getContactInformation(context, contactId));
            }

            @Override
            public Object call() throws Exception {
                return fetchData();
            }

        }.execute();
    }

    /**
     * contactName goes unchanged to CacheHolder.getContactList.
     */
    public void loadContactList(Context context, String contactName, final ContactListCallback callback) {
        new NetworkResultHandler(context){
            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseJson(body);
            }

            protected ReturnMessageVO<List<ContactVO>> parseJson(String body) throws IOException {
                return new Gson().fromJson(body, new TypeToken<ReturnMessageVO<List<ContactVO>>>(){}.getType());
            }

            protected void notifyLoaded(List<ContactVO> v) throws Exception {
                if (callback != null) {
                    callback.onContactsLoaded(v);
                }
            }

            @Override
            protected void onSuccess(Object data) throws Exception {
                // The unchecked cast does not check element types; elements that are not ContactVO
                // fail only when the caller reads them.
                notifyLoaded((List<ContactVO>) data);
            }

            @Override
            protected void showError(String errorCode, String errorMsg) throws Exception {
                super.showError(errorCode, errorMsg);
                if (callback != null) {
                    // Only errorCode reaches the callback here; errorMsg stays with the base
                    // showError.
                    callback.onContactsError(errorCode);
                }
            }

            @Override
            protected void onStart() throws Exception {
                super.onStart();
                if (callback != null) {
                    callback.onContactsStart();
                }
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                if (callback != null) {
                    callback.onContactsComplete();
                }
            }

            public ReturnMessageVO<List<ContactVO>> fetchData() throws Exception {
                // The body is parsed as a list of ContactVO, the same type loadPrimaryContact
                // reads.
                return parseJson(CacheHolder.getInstance().getContactList(context, contactName));
            }

            @Override
            public Object call() throws Exception {
                return fetchData();
            }

        }.execute();
    }

    /**
     * Implements the contract's only method. The response is parsed as a list even though a single
     * contact is delivered.
     */
    @Override
    public void loadPrimaryContact(Context context, String contactId, final PrimaryContactCallback callback) {
        new NetworkResultHandler(context){
            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseJson(body);
            }

            protected ReturnMessageVO<List<ContactVO>> parseJson(String body) throws IOException {
                return new Gson().fromJson(body, new TypeToken<ReturnMessageVO<List<ContactVO>>>(){}.getType());
            }

            // Only the first element is passed on; any further contacts in the list are dropped,
            // and an empty list passes none.
            protected void notifyLoaded(List<ContactVO> v) throws Exception {
                // With a callback set, v must not be null, because isEmpty is called on it. An
                // empty list raises no error either, so onPrimaryError is not called for it.
                if (callback != null && !v.isEmpty()) {
                    callback.onPrimaryLoaded(v.get(0));
                }
            }

            @Override
            protected void onSuccess(Object data) throws Exception {
                notifyLoaded((List<ContactVO>) data);
            }

            @Override
            protected void showError(String errorCode, String errorMsg) throws Exception {
                super.showError(errorCode, errorMsg);
                if (callback != null) {
                    callback.onPrimaryError(errorCode);
                }
            }

            @Override
            protected void onStart() throws Exception {
                // Like the other two handlers, each lifecycle override runs the base method before
                // the callback.
                super.onStart();
                if (callback != null) {
                    callback.onPrimaryStart();
                }
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                if (callback != null) {
                    callback.onPrimaryComplete();
                }
            }

            // contactId is passed unchanged to CacheHolder.getPrimaryContact.
            public ReturnMessageVO<List<ContactVO>> fetchData() throws Exception {
                return parseJson(CacheHolder.getInstance().getPrimaryContact(context, contactId));
            }

            @Override
            public Object call() throws Exception {
                return fetchData();
            }

        }.execute();
    }
}
