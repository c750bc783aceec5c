package com.huawei.servicec.msrbundle.ui.serviceRequest.data;

import com.huawei.icarebaselibrary.vo.UploadFileResultVO;
import com.huawei.servicec.msrbundle.vo.SubmitSRResultVO;
import com.huawei.servicec.msrbundle.vo.UserCompanyVO;

import java.util.List;

/**
 * Upload and product search callbacks report start, error text and completion separately from the
 * result.
 */
public interface ServiceRequestContract {

    interface UserCompanyCallback {

        void onSuccess(List<UserCompanyVO> userCompanyVOList);

        void onError(String message);
    }

    interface SubmitSrCallback {

        void onSuccess(SubmitSRResultVO submitSRResultVO);

        void onStart();

        void onFinish();
    }

    interface ProgressCallback {

        void onStart();

        /**
         * productCount is the number of products found.
         */
        void onSuccess(int productCount);

        void onError(String message);

        void onFinish();
    }

    interface UploadFileCallback {

        void onStart();

        void onError(String message);

        void onSuccess(List<UploadFileResultVO> result);

        void onFinish();
    }

}
