/*
 * Declares callbacks for loading evaluations and for submitting one; each pairs success with a
 * failure method that carries no error detail.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.data;

import com.huawei.servicec.msrbundle.vo.EvaluateListVO;

import java.util.List;

public interface EvaluateContract {
    interface EvaluateListCallback {
        void onListLoaded(List<EvaluateListVO> result);
        void onListFailure();
    }

    interface EvaluateSubmitCallback {
        void onSubmitSuccess();
        void onSubmitFailure();
    }

}
