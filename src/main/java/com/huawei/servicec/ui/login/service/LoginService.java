/*
 * Defines login by user name. Results come back through LoginCallback as either a success with the
 * name and login data or an error with a code and message, plus a finish notice.
 */
package com.huawei.servicec.ui.login.service;

import android.content.Context;

import com.huawei.servicec.ui.login.vo.LoginVO;

public interface LoginService {
    void login(Context context, String name, LoginCallback callback);

    interface LoginCallback {

        void onSuccess(String name, LoginVO loginVO);

        void onError(String errCode, String message);

        void onFinish();

    }
}
