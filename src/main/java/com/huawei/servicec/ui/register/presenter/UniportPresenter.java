/*
 * Declares the Uniport account steps: sending a verification code to an account by a given send
 * type, and creating the account from a UniportRegisterVO. Progress is reported through two
 * callback interfaces.
 */
package com.huawei.servicec.ui.register.presenter;

import android.content.Context;

import com.huawei.servicec.vo.UniportRegisterVO;

public interface UniportPresenter {

    void registerUniport(Context context, UniportRegisterVO register, UniportRegisterCallback uniportRegisterCallback);

    void sendUniportCode(Context context, String verifySendType, String verifySendAccount, UniportCallback uniportCallback);

    interface UniportCallback {
        void onSuccess();

        void onFailure(String errorMsg);

        void onStart();

        void onFinish();
    }

    interface UniportRegisterCallback {

        void onStart();

        void onSuccess(String uid);

        void onFinish();

        void onFailure(String errorMsg);
    }
}
