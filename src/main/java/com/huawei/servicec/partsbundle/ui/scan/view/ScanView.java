/*
 * Lists the screens the scan presenter can switch to after a scan (item detail, one return's
 * detail, a choice among several returns, or the parts list), plus a message with a duration code.
 */
package com.huawei.servicec.partsbundle.ui.scan.view;

import com.huawei.servicec.partsbundle.vo.ParseSerialVO;
import com.huawei.servicec.partsbundle.vo.ServiceCPendingReturnVO;

import java.util.List;

public interface ScanView {

    void openItemDetail(ParseSerialVO parseSerialVO, String snCode);

    void openReturnDetail(ServiceCPendingReturnVO serviceCPendingReturnVO,
                          ParseSerialVO parseSerialVO);

    void openPartsSelection(ParseSerialVO parseSerialVO,
                            List<ServiceCPendingReturnVO> pendingReturns, String serial);

    void openPartsList(ParseSerialVO parseSerialVO);

    void showMessage(String message, int duration);
}
