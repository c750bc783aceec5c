/*
 * Forwards return-parts requests from the screen to a ReturnDetailRequest and passes the results
 * back to a ReturnPartsView. Each request method hands the service the same Context and item id
 * plus this presenter as the callback. Each callback method then calls the matching view method
 * with the data unchanged, so the view is only updated once the service calls back.
 */
package com.huawei.servicec.partsbundle.ui.returnparts.presenter;

import android.content.Context;

import com.huawei.servicec.partsbundle.ui.returnparts.model.ReturnDetailContract;
import com.huawei.servicec.partsbundle.ui.returnparts.model.ReturnDetailRequest;
import com.huawei.servicec.partsbundle.ui.returnparts.view.ReturnPartsView;
import com.huawei.servicec.partsbundle.vo.MyReturnInfoVO;
import com.huawei.servicec.partsbundle.vo.ReturnDetailVO;

import java.util.List;

public class ReturnPartsPresenter
        implements ReturnDetailContract.ReturnDetailCallback, ReturnPartsRequester {
    private ReturnPartsView view;
    private ReturnDetailContract service;

    /**
     * The service is always created here as a ReturnDetailRequest, so callers can only supply the
     * view.
     */
    public ReturnPartsPresenter(ReturnPartsView view) {
        this.view = view;
        service = new ReturnDetailRequest();
    }

    @Override
    public void loadReturnInfo(Context context, String requestItemId) {
        service.getReturnDetails(context, requestItemId, this);
    }

    @Override
    public void loadReturnInfoPage(Context context, String requestItemId, int page) {
        service.getReturnInfo(context, requestItemId, page, this);
    }

    @Override
    public void submitSerial(Context context, String requestItemId, String serialNumber) {
        service.submitReturn(context, requestItemId, serialNumber, this);
    }

    @Override
    public void onReturnInfo(MyReturnInfoVO vo) {
        view.showReturnInfo(vo);
    }

    @Override
    public void onReturnInfoAt(MyReturnInfoVO vo, int type) {
        view.showReturnInfoAt(vo, type);
    }

    @Override
    public void onReturnDetails(List<ReturnDetailVO> details) {
        view.showReturnDetails(details);
    }

    @Override
    public void queryReturnInfo(Context context, String requestItemId) {
        service.loadReturnInfo(context, requestItemId, this);
    }
}
