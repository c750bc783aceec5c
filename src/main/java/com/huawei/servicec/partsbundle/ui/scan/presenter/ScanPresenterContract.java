/*
 * Declares the scan operations a view can request: parsing a scanned serial, and querying pending
 * returns for a parsed item given the returns already chosen.
 */
package com.huawei.servicec.partsbundle.ui.scan.presenter;

import android.content.Context;

import com.huawei.servicec.partsbundle.vo.ParseSerialVO;
import com.huawei.servicec.partsbundle.vo.ServiceCPendingReturnVO;

import java.util.List;

public interface ScanPresenterContract {

    void parseSerial(Context context, String snCode);

    void queryPendingReturns(final Context context, final String serial,
                             final ParseSerialVO vo, final List<ServiceCPendingReturnVO> alreadyList);

}
