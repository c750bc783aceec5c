package com.huawei.servicec.ui.login.view;

/**
 * onLoginSuccess is called only after the login result has been stored.
 */
public interface LoginView {
    void onLoginSuccess();

    void onLoginFailure(String code, String message);

    void hideLoading();
}
