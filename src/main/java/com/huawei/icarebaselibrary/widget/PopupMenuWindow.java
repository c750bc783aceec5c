package com.huawei.icarebaselibrary.widget;

import android.content.Context;
import android.view.View;

/** A BubblePopupWindow under the names the home request rows use. */
public class PopupMenuWindow extends BubblePopupWindow {
    public PopupMenuWindow(Context context) {
        super(context);
    }

    public void setContent(View content) {
        setBubbleContent(content);
    }

    public void showAtAnchor(View anchor, int gravity, int offset, int margin) {
        showWithOrientation(anchor, gravity, offset, margin);
    }
}
