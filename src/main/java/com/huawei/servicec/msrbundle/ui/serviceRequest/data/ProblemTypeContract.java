/*
 * Declares a paged query for problem types by category and product. Its callback receives one page
 * of results, an int total, and start, error and finish signals.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.data;

import android.content.Context;

import com.huawei.servicec.msrbundle.vo.ProblemTypeVO;

import java.util.List;

public interface ProblemTypeContract {

    void queryProblemTypes(Context context, String categoryId, String productId, String pageSize, String pageNum, ProblemTypeCallback callback);

    interface ProblemTypeCallback {

        void onSuccess(List<ProblemTypeVO.ResultBean> beanList, int total);

        void onStart();

        void onError(String message);

        void onFinish();
    }
}
