/*
 * Wraps the library panel. The constructor builds it from this view's XML attributes,
 * onFinishInflate moves the inflated children into it and adds it as the only child, and the state
 * methods translate between the two PanelState enums by name.
 */
package com.huawei.icarebaselibrary.widget.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The sothree sliding panel under this package's name: the two children given in XML (content,
 * then panel) are moved into a com.sothree SlidingUpPanelLayout built with the same attributes.
 */
public class SlidingUpPanelLayout extends FrameLayout {
    public enum PanelState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
    }

    private final com.sothree.slidinguppanel.SlidingUpPanelLayout panel;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        panel = new com.sothree.slidinguppanel.SlidingUpPanelLayout(context, attrs);
        // The copied attributes include this view's id, so the inner panel's id is cleared to keep
        // two views from sharing it.
        panel.setId(View.NO_ID);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Taking index 0 each time keeps the children's order, which the library panel reads as
        // content first, then panel.
        while (getChildCount() > 0) {
            View child = getChildAt(0);
            removeViewAt(0);
            panel.addView(child, child.getLayoutParams());
        }
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public PanelState getPanelState() {
        // valueOf throws IllegalArgumentException for a name the other enum lacks, so both enums
        // must keep the same constants.
        return PanelState.valueOf(panel.getPanelState().name());
    }

    public void setPanelState(PanelState state) {
        panel.setPanelState(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.valueOf(state.name()));
    }

    public void setFadeOnClickListener(OnClickListener listener) {
        panel.setFadeOnClickListener(listener);
    }
}
