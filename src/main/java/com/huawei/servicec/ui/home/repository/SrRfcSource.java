/*
 * Groups the callbacks used by SrRfcLoader: one for the paged SR and RFC list, one for a single
 * action's success, and one for the published contents list.
 */
package com.huawei.servicec.ui.home.repository;

import com.huawei.icarebaselibrary.greendao.BaseBannerVo;
import com.huawei.servicec.ui.home.adapter.SrRfcListVO;

import java.util.List;

public interface SrRfcSource {
    interface SrRfcCallback {
        void onStart();
        void onSuccess(SrRfcListVO data);
        void onComplete();
    }
    interface ActionCallback{
        void onSuccess();
    }
    interface SrRfcListCallback{
        void onSuccess(List<BaseBannerVo> data);
        void onComplete();
    }
}
