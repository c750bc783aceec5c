package com.huawei.servicec.msrbundle.ui.serviceRequest.overseassr;

import com.huawei.servicec.msrbundle.vo.SubmitSRResultVO;
import com.huawei.servicec.msrbundle.vo.UserCompanyVO;

import java.util.List;

/**
 * Calls that drive the overseas service request screen. showSiteName receives raw JSON.
 */
public interface OverseasSrView {
    void showCompanies(List<UserCompanyVO> companies);

    void setProgressAnimating(boolean animate);

    void showError(String error);

    void showSiteName(String json);

    void showSubmitResult(SubmitSRResultVO vo);

    void hideProgress();

    void finishView();

    void showSrDetail(StringBuffer sb);
}
