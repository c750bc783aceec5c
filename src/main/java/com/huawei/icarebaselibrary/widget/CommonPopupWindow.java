package com.huawei.icarebaselibrary.widget;

import android.content.Context;

/** A BubblePopupWindow under the name the home lists use. */
public class CommonPopupWindow extends BubblePopupWindow {
    public CommonPopupWindow(Context context) {
        super(context);
    }
}
