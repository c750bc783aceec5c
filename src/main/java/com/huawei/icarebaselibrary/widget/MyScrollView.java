/*
 * Forwards every scroll position change of a ScrollView to one optional listener, after the base
 * class has handled it.
 */
package com.huawei.icarebaselibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 本类功能说明：<br/>
 * 自定义ScrollView，用于监听滑动变化
 */
public class MyScrollView extends ScrollView {
    /**
     * Holds one listener at a time; setScrollViewListener replaces it, and null stops the
     * callbacks.
     */
    private ScrollViewListener listener = null;
    
    public MyScrollView(Context context) {
        super(context);
    }
    
    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Passes the new and old left and top offsets, in pixels, straight through.
     */
    @Override
    protected void onScrollChanged(int Left, int Top, int oldLeft, int oldTop) {
        super.onScrollChanged(Left, Top, oldLeft, oldTop);
        if (listener != null) {
            listener.onScrollChanged2(Left, Top, oldLeft, oldTop);
        }
    }
    
    public void setScrollViewListener(ScrollViewListener listener) {
        this.listener = listener;
    }
    
    public interface ScrollViewListener {
        void onScrollChanged2(int Left, int Top, int oldLeft, int oldTop);
    }
}
