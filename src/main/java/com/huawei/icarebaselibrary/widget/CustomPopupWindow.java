/*
 * Renames BubblePopupWindow methods: each setter and the show call passes its arguments unchanged
 * to the matching parent method.
 */
package com.huawei.icarebaselibrary.widget;

import android.content.Context;
import android.view.View;

/** A BubblePopupWindow under the names the request list uses. */
public class CustomPopupWindow extends BubblePopupWindow {
    public CustomPopupWindow(Context context) {
        super(context);
    }

    public void setContent(View content) {
        setBubbleContent(content);
    }

    public void setDimensions(int width, int height) {
        setSize(width, height);
    }

    /**
     * The arguments reach showWithOrientation in the same order.
     */
    public void showAnchored(View anchor, int gravity, int offset, int margin) {
        showWithOrientation(anchor, gravity, offset, margin);
    }
}
