package com.huawei.servicec.ui.login.view;

/**
 * preInit is called only after the login result has been stored.
 */
public interface LoginView {
    void preInit();

    void onLoginFailure(String code, String message);

    void hideLoading();
}
