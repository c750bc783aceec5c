/*
 * Declares two callbacks: one for loading an appraisal template, which can fail with a message,
 * and one for receiving currency data, which has no failure method.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.data;

import com.huawei.icarebaselibrary.vo.IcurrencyVO;
import com.huawei.servicec.msrbundle.vo.AppraiseTemplateVO;

public interface AppraiseContract {

    interface AppraiseTemplateCallback {

        void onSuccess(AppraiseTemplateVO currentList);

        void onError(String message);
    }

    interface IcurrencyCallback {

        void onSuccess(IcurrencyVO currencyVO);
    }
}
