/*
 * Callbacks through which a presenter hands search results or the empty state to the screen
 * showing them.
 */
package com.huawei.servicec.partsbundle.ui.smartbox.view;

import com.huawei.servicec.partsbundle.vo.ServiceCItemVO;

import java.util.List;

public interface SmartBoxSearchView {
    void showSearchResults(List<ServiceCItemVO> itemVOList);

    void appendSearchResults(List<ServiceCItemVO> itemVOList);

    void showEmptyView();
}
