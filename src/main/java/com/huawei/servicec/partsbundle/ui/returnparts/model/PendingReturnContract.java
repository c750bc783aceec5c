package com.huawei.servicec.partsbundle.ui.returnparts.model;

import android.content.Context;

import com.huawei.servicec.partsbundle.vo.ParseSerialVO;
import com.huawei.servicec.partsbundle.vo.ServiceCPendingReturnVO;

import java.util.List;

/**
 * Pending return contract
 */
public interface PendingReturnContract {

    /**
     * Pending return callback
     */
    interface PendingReturnCallback {
        /**
         * On pending returns
         *
         * @param parseSerialVO       parse serial vo
         * @param returnVOList        return vo list
         * @param deliveredReturnList delivered return list
         * @param barCode             barcode
         */
        void onPendingReturns(ParseSerialVO parseSerialVO, List<ServiceCPendingReturnVO> returnVOList, List<ServiceCPendingReturnVO> deliveredReturnList, String barCode);
    }

    /**
     * Query pending returns
     *
     * @param context         context
     * @param engineerId      engineer id
     * @param parseSerialVO   parse serial vo
     * @param returnList      pending return list
     * @param pendingCallback pending callback
     */
    void queryPendingReturns(Context context, String engineerId, ParseSerialVO parseSerialVO, List<ServiceCPendingReturnVO> returnList, PendingReturnCallback pendingCallback);
}
