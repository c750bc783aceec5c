/*
 * Callbacks that draw return-parts data; ReturnPartsPresenter calls each one with service results
 * unchanged.
 */
package com.huawei.servicec.partsbundle.ui.returnparts.view;

import com.huawei.servicec.partsbundle.vo.MyReturnInfoVO;
import com.huawei.servicec.partsbundle.vo.ReturnDetailVO;

import java.util.List;

public interface ReturnPartsView {
    void showReturnInfo(MyReturnInfoVO vo);

    void showReturnInfoAt(MyReturnInfoVO vo, int page);

    void showReturnDetails(List<ReturnDetailVO> details);
}
