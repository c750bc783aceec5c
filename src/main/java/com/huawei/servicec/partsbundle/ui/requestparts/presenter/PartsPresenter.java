/*
 * Declares the actions a parts-cart screen asks of its presenter: a status check, deletion, and
 * submitting the cart either as a request or as a draft. The implementation delivers results to
 * the view rather than returning them.
 */
package com.huawei.servicec.partsbundle.ui.requestparts.presenter;

import android.content.Context;

import com.huawei.icarebaselibrary.base.BaseActivity;
import com.huawei.servicec.partsbundle.vo.ServiceCItemVO;

import java.util.List;

public interface PartsPresenter {

    void checkStatus(Context context);

    void deleteParts(Context context, List<ServiceCItemVO> removeList);

    /**
     * 提交申请
     */
    void submitRequest(BaseActivity activity, List<ServiceCItemVO> customerItemVoList, String errorFlag);

    /**
     * 保存草稿
     */
    void submitDraft(BaseActivity context, List<ServiceCItemVO> customerItemVoList, String errorFlag);
}
