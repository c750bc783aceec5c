package com.huawei.servicec.partsbundle.ui.returnparts.model;

import android.content.Context;

import com.huawei.servicec.partsbundle.vo.MyReturnInfoVO;
import com.huawei.servicec.partsbundle.vo.ReturnDetailVO;

import java.util.List;

/**
 * Return detail contract
 */
public interface ReturnDetailContract {

    /**
     * Return detail callback
     */
    interface ReturnDetailCallback {

        /**
         * On return info at
         *
         * @param returnInfo return info
         * @param position   position
         */
        void onReturnInfoAt(MyReturnInfoVO returnInfo, int position);

        /**
         * On return info
         *
         * @param returnInfo return info
         */
        void onReturnInfo(MyReturnInfoVO returnInfo);

        /**
         * On return details
         *
         * @param details details
         */
        void onReturnDetails(List<ReturnDetailVO> details);
    }

    /**
     * Get return info
     *
     * @param context      context
     * @param returnLineId return line id
     * @param position     position
     * @param callback     callback
     */
    void getReturnInfo(Context context, String returnLineId, int position, ReturnDetailCallback callback);

    /**
     * Get return details
     *
     * @param context      context
     * @param returnNumber return number
     * @param callback     callback
     */
    void getReturnDetails(Context context, String returnNumber, ReturnDetailCallback callback);

    /**
     * Submit return
     *
     * @param context      context
     * @param engineerId   engineer id
     * @param returnNumber return number
     * @param callback     callback
     */
    void submitReturn(Context context, String engineerId, String returnNumber, ReturnDetailCallback callback);

    /**
     * Load return info
     *
     * @param context      context
     * @param returnLineId return line id
     * @param callback     callback
     */
    void loadReturnInfo(Context context, String returnLineId, ReturnDetailCallback callback);
}
