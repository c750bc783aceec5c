/*
 * Shows a caller-supplied view inside a BubbleRelativeLayout popup placed beside an anchor view,
 * with the bubble's leg pointing back at the anchor. setBubbleContent must run before
 * showWithOrientation, which reads the wrapper it creates. The size getters measure that content
 * to place the popup on the left or top side. Calling showWithOrientation while the popup is
 * showing only dismisses it, so the same call toggles the popup.
 */
package com.huawei.icarebaselibrary.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class BubblePopupWindow extends PopupWindow {
    private Context mContext;
    private BubbleRelativeLayout mContentView;

    public BubblePopupWindow(Context context) {
        mContext = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        // Clipping is off, so the popup may be placed partly beyond the screen edges.
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public int getContentHeight() {
        // measure(0, 0) passes unspecified specs, so the result is the content's natural size
        // before it is shown.
        getContentView().measure(0, 0);
        return getContentView().getMeasuredHeight();
    }

    public int getContentWidth() {
        getContentView().measure(0, 0);
        return getContentView().getMeasuredWidth();
    }

    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    public void setBubbleContent(View contentView) {
        mContentView = new BubbleRelativeLayout(mContext);
        mContentView.setBackgroundColor(0);
        mContentView.addView(contentView);
        setContentView(mContentView);
    }

    public void showWithOrientation(View anchorView, int orientation, int offset, int margin) {
        BubbleRelativeLayout.BubbleLegOrientation o = BubbleRelativeLayout.BubbleLegOrientation.LEFT;
        if (isShowing()) {
            dismiss();
        } else {
            // The leg points opposite to the side the popup sits on: a popup on the anchor's left
            // gets its leg on its right. Any value other than the four single Gravity sides leaves
            // the leg at LEFT and shows nothing.
            switch (orientation){
                case Gravity.LEFT:
                    o = BubbleRelativeLayout.BubbleLegOrientation.RIGHT;
                    break;
                case Gravity.RIGHT:
                    o = BubbleRelativeLayout.BubbleLegOrientation.LEFT;
                    break;
                case Gravity.TOP:
                    o = BubbleRelativeLayout.BubbleLegOrientation.BOTTOM;
                    break;
                case Gravity.BOTTOM:
                    o = BubbleRelativeLayout.BubbleLegOrientation.TOP;
                    break;
            }
            mContentView.setLegOrientation(o, margin);

            int[] anchorLoc = new int[2];
            anchorView.getLocationOnScreen(anchorLoc);
            switch (orientation){
                case Gravity.LEFT:
                    // The popup's right edge meets the anchor's left edge. For example, anchor x
                    // 500 and content width 200 put the popup at x 300.
                    showAtLocation(anchorView, Gravity.NO_GRAVITY, anchorLoc[0] - getContentWidth(), anchorLoc[1] - anchorView.getHeight() / 2);
                    break;
                case Gravity.RIGHT:
                    showAtLocation(anchorView, Gravity.NO_GRAVITY, anchorLoc[0] + anchorView.getWidth(), anchorLoc[1] - anchorView.getHeight() / 2);
                    break;
                case Gravity.TOP:
                    // Places the content its own height plus a fixed 60 pixels above the anchor's
                    // top, shifted left by offset.
                    showAtLocation(anchorView, Gravity.NO_GRAVITY, anchorLoc[0]-offset, anchorLoc[1] - getContentHeight() - 60);
                    break;
                case Gravity.BOTTOM:
                    // Drops below the anchor, moved left by offset.
                    showAsDropDown(anchorView, -offset, 0);
                    break;
            }
        }
    }
}
