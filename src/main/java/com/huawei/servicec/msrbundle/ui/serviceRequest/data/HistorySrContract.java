/*
 * Declares a paged history query for a product's service requests. Its callback receives one page
 * of results plus an int total, and separate start, error and finish signals.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.data;

import android.content.Context;

import com.huawei.servicec.msrbundle.vo.HistorySRVO;

import java.util.List;

public interface HistorySrContract {

    interface HistorySrCallback {

        void onSuccess(List<HistorySRVO.ResultBean> resultBeanList, int total);

        void onStart();

        void onError(String message);

        void onFinish();
    }

    /**
     * pageSize and pageNum are Strings, handed on unparsed.
     */
    void queryHistorySr(Context context, String productId, String pageSize, String pageNum, HistorySrCallback callback);
}
