/*
 * Drives an account screen: each public method starts one service call and maps that call's
 * callbacks onto AccountView. sendSmsCode queries a UID list only to decide whether submitting is
 * allowed. login asks the SMS service to send a code and hands the same UID and UIP back on
 * success. resetPassword logs in with an SMS code. Both services are built once in the constructor
 * and reused by every call.
 */
package com.huawei.servicec.ui.login.loader;

import android.content.Context;

import com.huawei.servicec.R;
import com.huawei.servicec.ui.login.service.SmsService;
import com.huawei.servicec.ui.login.service.SmsServiceImpl;
import com.huawei.servicec.ui.login.view.AccountView;
import com.huawei.servicec.ui.register.common.RegisterConstants;
import com.huawei.servicec.ui.register.presenter.UidPresenter;
import com.huawei.servicec.ui.register.presenter.UidPresenterImpl;

import java.util.List;

public class AccountPresenter {

    private SmsService accountRepository;//短信验证码相关接口
    private UidPresenterImpl registerRepository; //登录验证接口
    private AccountView view;
    private Context context;

    public AccountPresenter(Context context, AccountView view) {
        super();
        this.context = context;
        accountRepository = new SmsServiceImpl();
        this.view = view;
        this.registerRepository = new UidPresenterImpl();
    }

    /**
     * 验证登录
     */
    public void sendSmsCode(final Context context, String UID, String UIP) {
        // Queries with RegisterConstants.UID_QUERY_TYPE and uses the context passed in rather than
        // the field, so the waiting text comes from that context's resources.
        registerRepository.queryUidList(context, RegisterConstants.UID_QUERY_TYPE, UID, UIP, new UidPresenter.UidListCallback() {
            @Override
            public void onStart() {
                view.showMessage(context.getResources().getString(R.string.please_waiting));
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(String message) {
                view.showMessage(message);
            }

            @Override
            public void onSuccess(List<String> uidVos) {
                // Submit is enabled only for a non-null, non-empty list; null or zero entries both
                // disable it.
                view.setSubmitEnabled(uidVos != null && uidVos.size() != 0);
            }
        });
    }

    /**
     * 先进行登录验证，注册申请账号
     */
    public void login(final String UID, final String UIP) {
        accountRepository.sendSmsCode(context, UID, UIP, new SmsService.SmsSendCallback() {
            @Override
            public void onSent() {
                // UID and UIP are captured from login's arguments (hence final), so the view gets
                // back exactly the values it sent.
                view.onLoginSuccess(UID, UIP);
            }

            @Override
            public void onError(String message) {
                view.showMessage(message);
            }
        });
    }

    public void resetPassword(final String cfgFilePath, final String password, final String smsCode) {
        accountRepository.loginWithSms(context, cfgFilePath, password, smsCode, new SmsService.SmsLoginCallback() {

            @Override
            public void onSuccess(String data) {
                // Passes the returned data with the password this call was given; failures here go
                // to showError, not showMessage.
                view.onResetSuccess(data, password);
            }

            @Override
            public void onError(String message) {
                view.showError(message);
            }
        });
    }
}
