/*
 * Shows a row of dots marking the visible emotion page. setCount rebuilds one dot per page, using
 * sizes given in dp that the constructor converts to pixels. The fragment calls updateSelection on
 * each page change to swap the selected and normal backgrounds. setCount must run before
 * updateSelection, because indicatorDots is created only there.
 */
package com.huawei.livechatbundle.ui.emotions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.livechatbundle.R;

import java.util.ArrayList;

/**
 * description   EmotionIndicatorView
 */
public class EmotionIndicatorView extends LinearLayout {
    private int dotSize;

    private int dotSizeDp = 6;

    private int dotMargin;

    private int dotMarginDp = 15;

    private Context context;

    private ArrayList<View> indicatorDots;

    public EmotionIndicatorView(Context context) {
        this(context, null);
    }

    public EmotionIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Dot size and margin are converted from dp once here, so later changes to the dp fields
        // have no effect.
        this.dotSize = AppUtils.dipToPx(context, dotSizeDp);
        this.dotMargin = AppUtils.dipToPx(context, dotMarginDp);
    }

    /**
     * Rebuilds the indicator dots, the first one selected.
     * @param count number of dots
     */
    public void setCount(int count) {
        // Any earlier dots are dropped from both the list and the layout, so calling it again
        // replaces the row instead of adding to it.
        indicatorDots = new ArrayList<>();
        this.removeAllViews();
        for (int i = 0; i < count; i++) {
            View dotView = new View(this.context);
            LayoutParams dotLayoutParams = new LayoutParams(dotSize, dotSize);
            // Only dots after the first get a left margin, so gaps appear between dots with no
            // leading space.
            if (i != 0) {
                dotLayoutParams.leftMargin = dotMargin;
            }
            dotView.setLayoutParams(dotLayoutParams);

            if (i == 0) {
                dotView.setBackgroundResource(R.drawable.shape_bg_indicator_point_select);
            } else {
                dotView.setBackgroundResource(R.drawable.shape_bg_indicator_point_nomal);
            }
            indicatorDots.add(dotView);
            this.addView(dotView);
        }
    }

    /**
     * Moves the selection from one dot to another.
     * @param oldPosition previously selected dot
     * @param newPosition newly selected dot
     */
    public void updateSelection(int oldPosition, int newPosition) {
        if (oldPosition < 0 || newPosition < 0 || newPosition == oldPosition) {
            oldPosition = 0;
            newPosition = 0;
        }
        // Both positions must be below the count passed to setCount, otherwise indicatorDots.get
        // throws.
        View oldDotView = indicatorDots.get(oldPosition);
        View newDotView = indicatorDots.get(newPosition);
        newDotView.setBackgroundResource(R.drawable.shape_bg_indicator_point_select);
        oldDotView.setBackgroundResource(R.drawable.shape_bg_indicator_point_nomal);
    }


}
