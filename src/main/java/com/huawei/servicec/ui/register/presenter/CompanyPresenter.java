package com.huawei.servicec.ui.register.presenter;

import android.content.Context;

import com.huawei.servicec.vo.CompanyVO;

public interface CompanyPresenter {

    /**
     * 查询公司信息
     *
     * @param context     上下文信息
     * @param companyName 公司名称
     * @param pageSize    每页条数
     * @param curPage     页码
     */
    void queryCompany(Context context, String companyName, String pageSize, String curPage, CompanyCallback companyCallback);

    /**
     * Implementations accept a null callback. onFailure receives neither the error code nor the
     * message.
     */
    interface CompanyCallback {
        void onStart();

        void onSuccess(CompanyVO companyVO);

        void onFailure();

        void onFinish();
    }
}
