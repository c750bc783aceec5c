/*
 * Drives the scan screen: a scanned serial is parsed, and the pending returns for that item are
 * routed to one of the ScanView screens. parseSerial delegates to ParseSerialRequest; its
 * callbacks either show the serial as a message when parsing fails or open the item detail.
 * queryPendingReturns delegates to PendingReturnLoader with this presenter as the callback.
 * onPendingReturns then drops the returns whose repair line ID is already in alreadyList and picks
 * a screen by how many remain.
 */
package com.huawei.servicec.partsbundle.ui.scan.presenter;

import android.content.Context;

import com.huawei.servicec.partsbundle.ui.returnparts.model.ParseSerialContract;
import com.huawei.servicec.partsbundle.ui.returnparts.model.ParseSerialRequest;
import com.huawei.servicec.partsbundle.ui.returnparts.model.PendingReturnContract;
import com.huawei.servicec.partsbundle.ui.scan.model.PendingReturnLoader;
import com.huawei.servicec.partsbundle.ui.scan.view.ScanView;
import com.huawei.servicec.partsbundle.vo.ParseSerialVO;
import com.huawei.servicec.partsbundle.vo.ServiceCPendingReturnVO;

import java.util.Iterator;
import java.util.List;

public class ScanPresenter implements ParseSerialContract.ParseSerialCallback,
        PendingReturnContract.PendingReturnCallback, ScanPresenterContract {

    private ScanView view;
    private ParseSerialContract returnPartsModel;
    private PendingReturnContract loader;
    private Context context;

    public ScanPresenter(Context context, ScanView view) {
        this.view = view;
        this.context = context;
        // Both collaborators are created here rather than passed in, and each call hands them this
        // presenter as its callback.
        this.loader = new PendingReturnLoader();
        this.returnPartsModel = new ParseSerialRequest();
    }

    @Override
    public void parseSerial(Context context, String snCode) {
        returnPartsModel.parseSerial(context, snCode, this);
    }

    /**
     * Matches on repair line ID only, calling equals on each listed element's ID, so those IDs
     * must be non-null; an empty setList always gives false.
     */
    private boolean containsRepairLine(List<ServiceCPendingReturnVO> setList,
                                       ServiceCPendingReturnVO rp) {
        for (ServiceCPendingReturnVO vo : setList) {
            if (vo.getRepairLineID().equals(rp.getRepairLineID())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void queryPendingReturns(final Context context, final String serial,
                                    final ParseSerialVO parseSerialVO,
                                    final List<ServiceCPendingReturnVO> alreadyList) {
        loader.queryPendingReturns(context, serial, parseSerialVO, alreadyList, this);
    }

    @Override
    public void onSerialParsed(ParseSerialVO parseSerialVO, String serial) {
        // A result with no item number is handled like a parse error: the serial itself is shown
        // as the message, with duration 1.
        if (parseSerialVO == null
                || parseSerialVO.getItemNumber() == null) {
            view.showMessage(serial, 1);
            return;
        }
        view.openItemDetail(parseSerialVO, serial);
    }

    @Override
    public void onParseError(String serial) {
        view.showMessage(serial, 1);
    }

    @Override
    public void onPendingReturns(
            ParseSerialVO parseSerialVO, List<ServiceCPendingReturnVO> alreadyList,
            List<ServiceCPendingReturnVO> pendingReturns, String serial) {

        // A null or empty response skips filtering and goes straight to the parts list.
        if (pendingReturns != null && pendingReturns.size() > 0) {

            // remove duplication
            Iterator<ServiceCPendingReturnVO> iter = pendingReturns.iterator();
            while (iter.hasNext()) {
                ServiceCPendingReturnVO next = iter.next();
                // Removal goes through the iterator so the list can change while it is walked, and
                // the response list is edited in place. Example: pending lines A, B, C with B
                // already in alreadyList leave A and C, which opens the selection screen.
                if (containsRepairLine(alreadyList, next)) {
                    iter.remove();
                }
            }
            // Zero remaining opens the parts list, exactly one opens that return's detail
            // directly, and two or more let the user choose.
            if (pendingReturns.isEmpty()) {
                view.openPartsList(parseSerialVO);
            } else if (pendingReturns.size() == 1) {
                ServiceCPendingReturnVO pendingReturn = pendingReturns.get(0);
                view.openReturnDetail(pendingReturn, parseSerialVO);
            } else {
                view.openPartsSelection(parseSerialVO, pendingReturns, serial);
            }
        } else {
            view.openPartsList(parseSerialVO);
        }
    }
}
