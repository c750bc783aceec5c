package com.huawei.servicec.msrbundle.ui.serviceRequest.data;

import com.huawei.icarebaselibrary.vo.UploadFileResultVO;
import com.huawei.servicec.msrbundle.vo.SubmitSRResultVO;
import com.huawei.servicec.msrbundle.vo.UserCompanyVO;

import java.util.List;

/**
 * Upload and progress callbacks report start, error text and completion separately from the
 * result.
 */
public interface ServiceRequestContract {

    interface UserCompanyCallback {

        void onUserCompanyLoaded(List<UserCompanyVO> userCompanyVOList);

        void onUserCompanyError(String message);
    }

    interface SubmitSrCallback {

        void onSubmitSrSuccess(SubmitSRResultVO submitSRResultVO);

        void onSubmitSrFailure();

        void onSubmitSrComplete();
    }

    interface ProgressCallback {

        void onProgressStart();

        /**
         * percent is a plain int, and the interface sets no range for it.
         */
        void onProgressUpdate(int percent);

        void onProgressError(String message);

        void onProgressComplete();
    }

    interface UploadFileCallback {

        void onUploadStart();

        void onUploadError(String message);

        void onUploadSuccess(List<UploadFileResultVO> result);

        void onUploadComplete();
    }

}
