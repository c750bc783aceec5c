package com.huawei.servicec.msrbundle.ui.serviceRequest.data;

import android.content.Context;

import com.huawei.servicec.msrbundle.vo.SiteNameVO;

import java.util.List;

/**
 * total is passed apart from the list, so it need not equal the list's size.
 */
public interface SiteContract {

    interface SiteListCallback {

        void onSiteListLoaded(List<SiteNameVO.ResultBean> siteNameVOList, int total);

        void onSiteListFailure();

        void onSiteListError(String message);

        void onSiteListComplete();
    }

    interface SiteSearchCallback {

        void onSearchLoaded(String provinceCode);

        void onSearchFailure();

        void onSearchError(String message);

        void onSearchComplete();
    }

    /**
     * searchSites delivers a provinceCode through onSearchLoaded, and loadSiteList takes a
     * provinceCode; both take sn.
     */
    void searchSites(Context context, String sn, SiteSearchCallback callback);

    void loadSiteList(Context context, String sn, String siteName, String keyword, String provinceCode, SiteListCallback callback);
}
