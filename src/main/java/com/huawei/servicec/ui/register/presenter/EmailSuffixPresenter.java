/*
 * Declares the lookup of email suffix data for a customerId and an email address. Start, result,
 * failure and finish are reported through EmailSuffixCallback.
 */
package com.huawei.servicec.ui.register.presenter;

import android.content.Context;

import com.huawei.servicec.vo.EmailSuffixVO;

public interface EmailSuffixPresenter {

    /**
     * 查询邮箱后缀
     *
     * @param context          上下文环境
     * @param customerId       公司编号
     * @param emailAddress     邮箱地址
     */
    void queryEmailSuffix(Context context, String customerId, String emailAddress, EmailSuffixCallback emailSuffixCallback);

    interface EmailSuffixCallback {
        void onStart();

        void onSuccess(EmailSuffixVO emailSuffixVO);

        void onFailure(String errorMsg);

        void onFinish();
    }
}
