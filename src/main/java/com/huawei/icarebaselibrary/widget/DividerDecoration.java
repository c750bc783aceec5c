package com.huawei.icarebaselibrary.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;

/** A list divider drawn with a drawable resource, or as a line of a given height and colour. */
public class DividerDecoration extends DividerItemDecoration {
    public DividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }

    public DividerDecoration(Context context, int orientation, int drawableRes) {
        super(context, orientation);
        setDrawable(ContextCompat.getDrawable(context, drawableRes));
    }

    public DividerDecoration(Context context, int orientation, int size, int color) {
        super(context, orientation);
        GradientDrawable line = new GradientDrawable();
        line.setColor(color);
        line.setSize(size, size);
        setDrawable(line);
    }
}
