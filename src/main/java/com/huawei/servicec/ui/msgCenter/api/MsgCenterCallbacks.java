package com.huawei.servicec.ui.msgCenter.api;

import com.huawei.servicec.vo.MsgBoxLiveChatItemVO;
import com.huawei.servicec.vo.MsgBoxSrListVO;

import java.util.List;

/**
 * Callback definitions for Message Center data loader
 *
 */
public interface MsgCenterCallbacks {

    interface SrListCallback {
        /**
         * called on start
         */
        void onStart();

        /**
         * called on success
         *
         * @param msgBoxSrListVO the data with message list.
         */
        void onSuccess(MsgBoxSrListVO msgBoxSrListVO);

        /**
         * called on finish
         */
        void onFinish();
    }

    interface LiveChatCallback {
        /**
         * called on start
         */
        void onStart();

        /**
         * called on success
         *
         * @param msgBoxLiveChatItemVOList the data list
         */
        void onSuccess(List<MsgBoxLiveChatItemVO> msgBoxLiveChatItemVOList);

        /**
         * called on finish
         */
        void onFinish();
    }

}
