/*
 * Declares the callbacks ApprovalPresenter uses for submitting an approval and for loading the
 * approval list, the authorization drop-down and an approval's detail. Each callback pairs a
 * success method with a failure method that carries no error code or message.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.data;

import com.huawei.servicec.msrbundle.vo.ApprovalDetailInfoVO;
import com.huawei.servicec.msrbundle.vo.ApprovalListVO;
import com.huawei.servicec.msrbundle.vo.AuthDropDownListVO;

import java.util.List;

public interface ApprovalContract {

    interface ApprovalSubmitCallback {

        void onSubmitSuccess();

        void onSubmitFailure();
    }

    interface ApprovalListCallback {

        void onListLoaded(List<ApprovalListVO> approvalList);

        void onListFailure();
    }

    interface ApprovalDropDownCallback {

        void onDropDownLoaded(AuthDropDownListVO authDropDownListVO);

        void onDropDownFailure();
    }


    interface ApprovalDetailCallback {

        void onDetailLoaded(ApprovalDetailInfoVO approvalDetailInfoVO);

        void onDetailFailure();
    }
}
