/*
 * Caps a ScrollView's height at a quarter of the screen height, read from the hosting Activity's
 * default display, so shorter content wraps and longer content scrolls.
 */
package com.huawei.icarebaselibrary.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.ScrollView;

/**
 * 本类功能说明：<br/>
 * 限制高度的ScrollView
 */
public class MaxHeightScrollView extends ScrollView {
    private android.content.Context context;
    
    public MaxHeightScrollView(Context context) {
        super(context);
        setContext(context);
    }
    
    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }
    
    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
    }
    
    private void setContext(Context context) {
        this.context = context;
    }
    
    /**
     * Replaces the height spec with AT_MOST a quarter of the screen; for example, 1920 pixels
     * gives at most 480. If the context is not an Activity, the cast throws, the error is printed,
     * and the incoming spec is used unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dm.heightPixels / 4, MeasureSpec.AT_MOST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
}
