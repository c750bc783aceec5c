/*
 * Declares the load and update operations for personal info and the listener each one reports to.
 * An update passes back the changed type and values, so the caller can refresh the field it shows.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter.request;

import android.content.Context;

import com.huawei.servicec.icareminemodule.vo.PersonalInfoVO;

public interface PersonalInfoContract {
    interface PersonalInfoUpdateListener {
        void onUpdated(String type, String value, String value2);

        void onError(String errMsg);
    }

    interface PersonalInfoLoadListener {
        void onLoaded(PersonalInfoVO info);

        void onError(String errMsg);
    }

    void loadPersonalInfo(Context context, PersonalInfoLoadListener listener);

    void updatePersonalInfo(Context context, PersonalInfoVO oldInfo,
                            String type, String value, String value2,
                            PersonalInfoUpdateListener listener);

}
