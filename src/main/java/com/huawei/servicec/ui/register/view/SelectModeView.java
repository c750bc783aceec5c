/*
 * Callbacks a presenter uses to drive the registration entry screen: progress text, dialogs,
 * toasts and moving to the next step.
 */
package com.huawei.servicec.ui.register.view;

public interface SelectModeView {
    void showMessage(String id);
    void showDialog(String message);
    void navigateToRegister(String email);
    void returnToPrevious();

    void showConfirmDialog(String msg);

    void showTacDialog(String msg);
    void showToast(String s);
}
