/*
 * Contract for loading basic info for a context, with results, errors and completion delivered
 * through BasicInfoCallback.
 */
package com.huawei.servicec.ui.home.repository;

import android.content.Context;

import com.huawei.servicec.icareminemodule.vo.GetBasicInfoVO;

public interface BasicInfoSource {
    void loadBasicInfo(Context context,BasicInfoCallback callback);

    public interface BasicInfoCallback{
        /**
         * headCode and error are both null when BasicInfoLoader fails with an exception rather
         * than a server error.
         */
        void onError(String headCode, String error);
        void onSuccess(GetBasicInfoVO u);
        void onComplete();
    }
}
