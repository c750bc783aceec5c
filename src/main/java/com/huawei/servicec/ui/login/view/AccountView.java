/*
 * Receives AccountPresenter's messages, submit state, errors, and the outcomes of its SMS and
 * reset calls.
 */
package com.huawei.servicec.ui.login.view;

public interface AccountView {
    void showMessage(String message);

    void setSubmitEnabled(boolean enabled);

    void showError(String message);

    void onResetSuccess(String data, String password);

    void onLoginSuccess(String UID, String UIP);
}
