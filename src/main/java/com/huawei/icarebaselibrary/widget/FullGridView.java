/*
 * GridView that, when its height is wrap_content, measures tall enough to show every row instead
 * of scrolling, so it can sit inside a scrolling parent.
 */
package com.huawei.icarebaselibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class FullGridView extends GridView {

    public FullGridView(Context context) {
        super(context);
    }

    public FullGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // -2 is WRAP_CONTENT. Shifting right by 2 keeps the size within the 30 bits a MeasureSpec
        // leaves after its two mode bits.
        super.onMeasure(widthMeasureSpec,
                getLayoutParams().height == -2 ? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) : heightMeasureSpec);
    }
}
