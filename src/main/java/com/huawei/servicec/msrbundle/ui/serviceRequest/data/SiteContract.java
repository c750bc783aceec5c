/*
 * Declares callbacks and methods for adding a site by name and for a paged search of a customer's
 * sites. Both callbacks report start, error text and finish as well as the result.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.data;

import android.content.Context;

import com.huawei.servicec.msrbundle.vo.SiteNameVO;

import java.util.List;

public interface SiteContract {

    interface SiteListCallback {

        void onSuccess(List<SiteNameVO.ResultBean> siteNameVOList, int total);

        void onStart();

        void onError(String message);

        void onFinish();
    }

    interface SiteSearchCallback {

        void onSuccess(String siteId);

        void onStart();

        void onError(String message);

        void onFinish();
    }

    /**
     * addSiteName delivers the new site's id through onSuccess, and searchSiteNames pages through
     * a customer's sites by name.
     */
    void addSiteName(Context context, String siteName, SiteSearchCallback callback);

    /**
     * currentPageIndex and pageSize are Strings rather than ints, so callers format the numbers
     * themselves. SiteListCallback.onSuccess receives one page plus an int total.
     */
    void searchSiteNames(Context context, String customerId, String currentPageIndex, String pageSize, String siteName, SiteListCallback callback);
}
