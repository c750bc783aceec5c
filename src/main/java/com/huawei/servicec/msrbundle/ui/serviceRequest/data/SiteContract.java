package com.huawei.servicec.msrbundle.ui.serviceRequest.data;

import android.content.Context;

import com.huawei.servicec.msrbundle.vo.SiteNameVO;

import java.util.List;

/**
 * total is passed apart from the list, so it need not equal the list's size.
 */
public interface SiteContract {

    interface SiteListCallback {

        void onSuccess(List<SiteNameVO.ResultBean> siteNameVOList, int total);

        void onStart();

        void onError(String message);

        void onFinish();
    }

    interface SiteSearchCallback {

        void onSuccess(String provinceCode);

        void onStart();

        void onError(String message);

        void onFinish();
    }

    /**
     * searchSites delivers a provinceCode through onSearchLoaded, and loadSiteList takes a
     * provinceCode; both take sn.
     */
    void addSiteName(Context context, String sn, SiteSearchCallback callback);

    void searchSiteNames(Context context, String sn, String siteName, String keyword, String provinceCode, SiteListCallback callback);
}
