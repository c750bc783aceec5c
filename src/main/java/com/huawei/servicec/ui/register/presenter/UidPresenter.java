/*
 * Declares the UID steps of registration: listing candidate UIDs built from a prefix and suffix,
 * validating a chosen UID, and sending a verification code to it. Each step reports through a
 * dedicated callback.
 */
package com.huawei.servicec.ui.register.presenter;

import android.content.Context;

import com.huawei.servicec.vo.ValidateUidVO;

import java.util.List;

/**
 * 注册中提供的接口
 */
public interface UidPresenter {


    /**
     * 根据前缀和后缀请求接口获取Uid列表
     */
    void queryUidList(Context context, String type, String suffix, String prefix, UidListCallback uidListCallback);

    /**
     * 校验Uid账号
     */
    void validateUid(Context context, String uid, ValidateUidCallback validateUidCallback);

    /**
     * 发送Uid验证码
     */
    void sendUidCode(Context context, String uid, UidCallback uidCallback);

    /**
     * Has no onStart, so validation reports only its outcome and its finish.
     */
    interface ValidateUidCallback {

        void onFinish();

        void onFailure(String errorMsg);

        void onSuccess(ValidateUidVO result);
    }

    interface UidListCallback {
        void onStart();

        void onSuccess(List<String> result);

        void onFailure(String errorMsg);

        void onFinish();
    }

    /**
     * Has no onFinish. Its onFailure carries the server return code next to the message.
     */
    interface UidCallback {
        void onStart();

        void onFailure(String retcode, String errorMsg);

        void onSuccess();
    }


}
