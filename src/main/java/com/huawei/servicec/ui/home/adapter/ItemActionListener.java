/*
 * Callbacks a banner row raises when its swipe layout opens or its delete button is tapped.
 */
package com.huawei.servicec.ui.home.adapter;

import com.huawei.icarebaselibrary.greendao.BaseBannerVo;
import com.huawei.icarebaselibrary.widget.SwipeLayout;

public interface ItemActionListener {

    void onSwipeOpened(SwipeLayout swipeLayout);

    void onDeleteClick(BaseBannerVo banner, SwipeLayout swipeLayout);
}
