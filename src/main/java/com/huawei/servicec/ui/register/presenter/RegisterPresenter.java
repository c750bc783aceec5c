package com.huawei.servicec.ui.register.presenter;

import android.content.Context;

import com.huawei.servicec.vo.RegisterVO;

/**
 * Registration steps behind the mode screen (account look-up) and the confirm screens (code,
 * contact, company e-mail suffixes, MSR user creation).
 */
public interface RegisterPresenter {
    String TYPE_EMAIL = "email";

    void register(Context context, RegisterVO register);

    void register(Context context, String type, String account, String countryCode);

    void register(Context context, String phone, String countryCode);

    void sendCode(Context context, int type, String code, String account);

    void loadContactInfo(Context context, int type, String account, String customerId);

    void loadCompanyInfo(Context context, String customerId, String email);
}
