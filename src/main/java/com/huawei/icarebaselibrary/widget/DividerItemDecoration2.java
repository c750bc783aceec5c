package com.huawei.icarebaselibrary.widget;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/** The support library's list divider (the theme's listDivider). */
public class DividerItemDecoration2 extends DividerItemDecoration {
    public DividerItemDecoration2(Context context, int orientation) {
        super(context, orientation);
    }
}
