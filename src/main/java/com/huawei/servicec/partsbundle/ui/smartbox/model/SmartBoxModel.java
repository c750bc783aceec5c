/*
 * Declares the smart box part searches: a quick search by key, and a detailed search filtered by
 * organization and smart box over a row range, both reporting through Callback2.
 */
package com.huawei.servicec.partsbundle.ui.smartbox.model;

import android.content.Context;

import com.huawei.servicec.partsbundle.vo.ServiceCItemVO;

import java.util.List;

public interface SmartBoxModel {

    /**
     * onItemsLoaded's clear flag tells the receiver whether the items replace earlier results;
     * onFailed signals that the request ended in an error.
     */
    interface Callback2 {

        void onItemsLoaded(List<ServiceCItemVO> items, boolean clear);

        void onFailed();
    }

    void searchItems(Context context, List<ServiceCItemVO> items, String searchKey,
                     Callback2 callback);

    /**
     * rowFrom and rowTo are passed as strings and select the page of rows; showProgress controls
     * the handler's own progress display.
     */
    void searchItemsDetailed(Context context, List<ServiceCItemVO> items, String searchKey,
                             String organizationId, String smartBox, String rowFrom, String rowTo,
                             boolean clear, boolean showProgress, Callback2 callback);
}
