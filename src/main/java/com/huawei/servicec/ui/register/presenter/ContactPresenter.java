/*
 * Declares the three registration steps for a contact: looking up contact details by type, account
 * and customer, sending a verification code, and creating the user. Each step reports through its
 * own callback interface.
 */
package com.huawei.servicec.ui.register.presenter;

import android.content.Context;

import com.huawei.servicec.vo.ContactInfoVO;
import com.huawei.servicec.vo.RegisterVO;

public interface ContactPresenter {

    void queryContact(Context context, int type, String account, String customerId, ContactInfoCallback contactInfoCallback);

    void submitContact(Context context, int type, String code, String account, ContactCallback contactCallback);

    void register(Context context, RegisterVO register, RegisterCallback registerCallback);

    /**
     * Declares no onFinish, unlike the other two callbacks, so a register caller gets only start,
     * success and failure.
     */
    interface RegisterCallback {
        void onStart();

        void onSuccess();

        void onFailure();
    }

    interface ContactCallback {
        void onStart();

        void onFailure(String errorMsg);

        void onSuccess();

        void onFinish();
    }

    interface ContactInfoCallback {
        void onStart();

        void onSuccess(ContactInfoVO result);

        void onFailure(String errorMsg);

        void onFinish();
    }

}
