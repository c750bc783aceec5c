/*
 * Implements the contact and registration calls by wrapping each account-API request in its own
 * anonymous NetworkResultHandler. All three methods follow one pattern. call() delegates to
 * request(), which passes the raw response through parseResponse, and parseBody decodes the JSON
 * with Gson into a ReturnMessageVO of the expected data type. The handler hooks then reach the
 * caller's callback after a null check. register also records a statistics event for a
 * six-character sharedBy value before it reports success. A handler holds only the final arguments
 * it captures, so separate calls share no state.
 */
package com.huawei.servicec.ui.register.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.request.ApiProvider;
import com.huawei.servicec.vo.ContactInfoVO;
import com.huawei.servicec.vo.RegisterVO;

import java.io.IOException;

public class ContactPresenterImpl implements ContactPresenter {
    @Override
    public void queryContact(final Context context, final int type, final String account, final String customerId, final ContactInfoCallback contactInfoCallback) {
        // A null callback is tolerated at every hook. type, account and customerId go to the API
        // unchanged.
        new NetworkResultHandler(context) {
            public ReturnMessageVO<ContactInfoVO> request() throws Exception {
                return (ReturnMessageVO) parseResponse(ApiProvider.getAccountApi().queryContactInfo(context, type, account, customerId));
            }

            @Override
            public Object call() throws Exception {
                return request();
            }

            @Override
            protected ReturnMessageVO<ContactInfoVO> parseBody(String json) throws IOException {
                // The data part is decoded as ContactInfoVO, the type that the success hook below
                // casts to.
                return new Gson().fromJson(json, new TypeToken<ReturnMessageVO<ContactInfoVO>>() {
                }.getType());
            }

            @Override
            protected void onStart() throws Exception {
                super.onStart();
                if (contactInfoCallback != null) {
                    contactInfoCallback.onStart();
                }
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                // The cast selects the ContactInfoVO overload and does not recurse; a result of
                // another type throws ClassCastException.
                onSuccess((ContactInfoVO) result);
            }

            protected void onSuccess(ContactInfoVO result) throws Exception {
                if (contactInfoCallback != null) {
                    contactInfoCallback.onSuccess(result);
                }
            }

            @Override
            protected void showError(String code, String errorMsg) throws Exception {
                if (contactInfoCallback != null) {
                    contactInfoCallback.onFailure(code);
                }
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                if (contactInfoCallback != null) {
                    contactInfoCallback.onFinish();
                }
            }
        }.execute();

    }

    /**
     * Sends type, code and account to the sendVerificationCode endpoint. A success carries no
     * data, so the callback's onSuccess takes no argument.
     */
    @Override
    public void submitContact(final Context context, final int type, final String code, final String account, final ContactCallback contactCallback) {
        new NetworkResultHandler(context) {

            public ReturnMessageVO<Void> request() throws Exception {
                return (ReturnMessageVO) parseResponse(ApiProvider.getAccountApi().sendVerificationCode(context, type, code, account));
            }

            @Override
            public Object call() throws Exception {
                return request();
            }

            @Override
            protected ReturnMessageVO<Void> parseBody(String json) throws IOException {
                return new Gson().fromJson(json, new TypeToken<ReturnMessageVO<Void>>() {
                }.getType());
            }

            @Override
            protected void onStart() throws Exception {
                super.onStart();
                if (contactCallback != null) {
                    contactCallback.onStart();
                }
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                // Void has no instances, so this cast succeeds only when the handler passes null.
                // The cast also selects the Void overload below instead of calling this method
                // again.
                onSuccess((Void) result);
            }

            protected void onSuccess(Void result) throws Exception {
                if (contactCallback != null) {
                    contactCallback.onSuccess();
                }
            }

            @Override
            protected void showError(String code, String errorMsg) throws Exception {
                if (contactCallback != null) {
                    contactCallback.onFailure(code);
                }
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                if (contactCallback != null) {
                    contactCallback.onFinish();
                }
            }
        }.execute();
    }

    /**
     * Submits the RegisterVO to createUser. The success hook checks register for null before it
     * reads sharedBy.
     */
    @Override
    public void register(final Context context, final RegisterVO register, final ContactPresenter.RegisterCallback registerCallback) {
        new NetworkResultHandler(context){

            public ReturnMessageVO<Void> request() throws Exception {
                return (ReturnMessageVO) parseResponse(ApiProvider.getAccountApi().createUser(context, register));
            }

            @Override
            public Object call() throws Exception {
                return request();
            }

            @Override
            protected ReturnMessageVO<Void> parseBody(String json) throws IOException {
                return new Gson().fromJson(json, new TypeToken<ReturnMessageVO<Void>>() {
                }.getType());
            }
            @Override
            protected void onStart() throws Exception {
                super.onStart();
                if (registerCallback != null) {
                    registerCallback.onStart();
                }
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                onSuccess((Void) result);
            }

            // Records the statistics event before notifying the callback, and only for a non-empty
            // sharedBy of exactly six characters. For example, "ABC123" is recorded with that
            // value as the label, while "ABC12" or "ABC1234" is not.
            protected void onSuccess(Void result) throws Exception {
                if (register != null && StringUtils.isNotEmpty(register.getSharedBy()) && register.getSharedBy().length() == 6) {
                    StatisticsUtils.recordLabeledEvent(context, "yqm_dzcym", "录入邀请码", register.getSharedBy());

                }
                if (registerCallback != null) {
                    registerCallback.onSuccess();
                }
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                if (registerCallback != null) {
                    registerCallback.onFailure();
                }
            }
        }.execute();
    }
}
