/*
 * Connects a RequestPartsView to a PartsRequestModel: each user action is forwarded to the model,
 * and the model's callbacks are turned into view updates. For delete, submit and draft, the
 * presenter passes itself as the PartsCallback. checkStatus instead uses its own StatusCallback,
 * which sets the apply flags and then clears the selection on completion. The only state kept is
 * the view and the model.
 */
package com.huawei.servicec.partsbundle.ui.requestparts.presenter;

import android.content.Context;

import com.huawei.icarebaselibrary.base.BaseActivity;
import com.huawei.servicec.partsbundle.ui.requestparts.model.PartsModel;
import com.huawei.servicec.partsbundle.ui.requestparts.model.PartsRequestModel;
import com.huawei.servicec.partsbundle.ui.requestparts.view.RequestPartsView;
import com.huawei.servicec.partsbundle.vo.ServiceCItemVO;

import java.util.List;

public class PartsPresenterImpl implements PartsPresenter, PartsModel.PartsCallback {

    private RequestPartsView requestPartsView;
    private PartsModel patsModel;

    public PartsPresenterImpl(Context context, RequestPartsView rootView) {
        requestPartsView = rootView;
        patsModel = new PartsRequestModel();
    }

    @Override
    public void onStart() {
        requestPartsView.preloadCart();
    }

    @Override
    public void checkStatus(Context context) {
        patsModel.checkStatus(context, new PartsModel.StatusCallback() {
            @Override
            public void onStatusChecked(boolean needCheckSoftVersion, boolean needCheckRmaCode) {
                // Passes both flags to the view unchanged.
                requestPartsView.setApplyFlags(needCheckSoftVersion, needCheckRmaCode);
            }

            @Override
            public void onCompleted() {
                requestPartsView.clearSelection();
            }
        });
    }

    @Override
    public void deleteParts(Context context, List<ServiceCItemVO> removeList) {
        patsModel.deleteParts(context, removeList, this);
    }

    @Override
    public void submitRequest(BaseActivity activity, List<ServiceCItemVO> customerItemVoList, String errorFlag) {
        patsModel.submitRequest(activity, customerItemVoList, errorFlag, this);
    }

    @Override
    public void onDeleted(List<ServiceCItemVO> moveFavoriteItems) {
        // Items returned from a deletion are shown through showAuthenticatedItems.
        requestPartsView.showAuthenticatedItems(moveFavoriteItems);
    }

    /**
     * The model ends here when a search fails; the view's error state ends the search's progress.
     */
    @Override
    public void onEnd() {
        requestPartsView.showError();
    }

    @Override
    public void onSubmitted(List<ServiceCItemVO> customerItemList) {
        // The list returned from a submission is handed to showSearchResults.
        requestPartsView.showSearchResults(customerItemList);
    }

    @Override
    public void submitDraft(BaseActivity context, List<ServiceCItemVO> customerItemVoList, String errorFlag) {
        patsModel.submitDraft(context, customerItemVoList, errorFlag, this);
    }

    @Override
    public void onDrafted(List<ServiceCItemVO> customerItemVoList) {
        // The list returned from saving a draft is shown through showCustomerItems.
        requestPartsView.showCustomerItems(customerItemVoList);
    }
}
