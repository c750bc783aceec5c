/*
 * Defines login by SMS. sendSmsCode asks for a code to be sent to a phone, and loginWithSms trades
 * the received code for a user ID. Each reports through its own callback, with a plain message on
 * error.
 */
package com.huawei.servicec.ui.login.service;

import android.content.Context;

public interface SmsService {
    void sendSmsCode(Context context, String code, String phone, SmsSendCallback callback);

    void loginWithSms(Context context, String code, String phone, String smsCode, SmsLoginCallback callback);

    interface SmsSendCallback {

        void onSent();

        void onError(String message);
    }

    interface SmsLoginCallback {

        void onSuccess(String uid);

        void onError(String message);
    }
}
