/*
 * Defines the lookup of a user's account by user ID. Results come back as a success with
 * ServiceCUserVO, an error with a code and message, or a finish notice.
 */
package com.huawei.servicec.ui.login.service;

import android.content.Context;

import com.huawei.icarebaselibrary.vo.ServiceCUserVO;

public interface UserInfoService {

    void getUserInfo(Context context, String userID, UserInfoCallback callback);

    interface UserInfoCallback {

        void onSuccess(ServiceCUserVO serviceCUserVO);

        void onError(String errCode, String message);

        void onFinish();
    }
}
