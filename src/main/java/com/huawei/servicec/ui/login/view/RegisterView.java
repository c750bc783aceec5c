/*
 * Screen hooks for loading state and a result given as uip, uid.
 */
package com.huawei.servicec.ui.login.view;

public interface RegisterView {
    void showLoading();

    void hideLoading();

    void showResult(String uip, String uid);
}
