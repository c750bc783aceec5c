package com.huawei.servicec.msrbundle.ui.serviceRequest.overseassr;

import com.huawei.servicec.msrbundle.vo.SubmitSRResultVO;
import com.huawei.servicec.msrbundle.vo.UserCompanyVO;

import java.util.List;

/**
 * Calls that drive the overseas service request screen. showMessage receives the error text.
 */
public interface OverseasSrView {
    void showCompanies(List<UserCompanyVO> companies);

    void openProductPicker(boolean productsFound);

    void showLoading(String message);

    void showMessage(String message);

    void showSubmitResult(SubmitSRResultVO vo);

    void hideProgress();

    void finishView();

    void submitWithPictures(StringBuffer picUrls);
}
