/*
 * Places children in rows. onMeasure and onLayout walk the visible children with the same wrap
 * rule, so a change to the rule or to GAP has to be made in both or rows will disagree. A child
 * that would cross the right padding starts a new row unless it is first in its row, and GONE
 * children take no space. The three removal methods all just remove every child.
 */
package com.huawei.icarebaselibrary.widget.flowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Lays its children out left to right, starting a new row when one no longer fits. */
public class FlowLayout extends ViewGroup {
    /**
     * Pixels left between neighbours in a row and between rows.
     */
    private static final int GAP = 16;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void removeAllItems() {
        removeAllViews();
    }

    public void reset() {
        removeAllViews();
    }

    public void clearAllViews() {
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        // An unspecified width never wraps, so all children go in one row.
        int limit = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthSpec, heightSpec);
            // The x > paddingLeft test keeps a child wider than the row on a row of its own
            // instead of wrapping again. With no padding, limit 300 and 100 px children, x runs 0,
            // 116, 232, and the third child wraps because 232 + 100 > 300.
            if (x + child.getMeasuredWidth() > limit && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + GAP;
                rowHeight = 0;
            }
            // GAP is added after each child, so the next child's fit test already includes its
            // gap.
            x += child.getMeasuredWidth() + GAP;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Height is the last row's top plus its tallest child plus bottom padding; width is
        // whatever the spec gives.
        setMeasuredDimension(resolveSize(width, widthSpec), resolveSize(y + rowHeight + getPaddingBottom(), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the laid-out width, which equals the measured width, so rows break where onMeasure
        // expected.
        int limit = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x + w > limit && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + GAP;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + GAP;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
