/*
 * Operations a service request screen asks its presenter for: loading products, submitting a
 * request and loading companies.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.presenter;

import android.content.Context;

import com.huawei.servicec.msrbundle.vo.SubmitSRVO;

public interface ServiceRequestPresenter {
    void loadData(Context context);

    void submitSr(Context context, SubmitSRVO vo);

    void loadCompanies(Context context);
}
