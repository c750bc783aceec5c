/*
 * Declares the callback through which BannerLoader reports start, loaded banners and finish.
 */
package com.huawei.servicec.ui.home.repository;

import com.huawei.icarebaselibrary.greendao.BannerListVo;

import java.util.List;

public interface BannerSource {
    interface BannerCallback {
        void onStart();
        void onBannersLoaded(List<BannerListVo> data);
        void onFinish();

    }
}
