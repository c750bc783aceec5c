/*
 * Screen contract for requesting parts: shows customer, authenticated and searched item lists,
 * sets the two apply flags, clears selection, preloads the cart and shows errors.
 */
package com.huawei.servicec.partsbundle.ui.requestparts.view;

import com.huawei.servicec.partsbundle.vo.ServiceCItemVO;

import java.util.List;

public interface RequestPartsView {
    void showCustomerItems(List<ServiceCItemVO> serviceCItemVOS);

    void clearSelection();

    void preloadCart();

    void setApplyFlags(boolean isOpenSPMSend, boolean isOpenSPMSelf);

    void showAuthenticatedItems(List<ServiceCItemVO> serviceCItemVOS);

    void showSearchResults(List<ServiceCItemVO> serviceCItemVOS);

    void showError();
}
