/*
 * Declares the asynchronous operations on a parts cart: checking status, deleting items, and
 * submitting items either as a request or as a draft. Results come back through callbacks, not
 * return values. StatusCallback carries two flags and a completion signal. PartsCallback has one
 * result method per operation, plus onStart and onEnd hooks.
 */
package com.huawei.servicec.partsbundle.ui.requestparts.model;

import android.content.Context;

import com.huawei.icarebaselibrary.base.BaseActivity;
import com.huawei.servicec.partsbundle.vo.ServiceCItemVO;

import java.util.List;

public interface PartsModel {

    void checkStatus(Context context, StatusCallback statusCallback);

    void deleteParts(Context context, List<ServiceCItemVO> removeList, PartsCallback partsCallback);

    void submitRequest(BaseActivity activity, List<ServiceCItemVO> customerItemVoList, String errorFlag, PartsCallback partsCallback);

    void submitDraft(BaseActivity context, List<ServiceCItemVO> customerItemVoList, String errorFlag, PartsCallback partsCallback);

    interface StatusCallback {
        /**
         * Tells the caller whether the soft version and the RMA code need to be checked.
         */
        void onStatusChecked(boolean needCheckSoftVersion, boolean needCheckRmaCode);

        void onCompleted();
    }

    interface PartsCallback {
        void onDeleted(List<ServiceCItemVO> moveFavoriteItems);

        void onSubmitted(List<ServiceCItemVO> customerItemList);

        void onDrafted(List<ServiceCItemVO> customerItemVoList);

        void onStart();

        void onEnd();
    }
}
