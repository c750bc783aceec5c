/*
 * Subclasses the hdodenhof circular image view without changing its behaviour, so layouts can name
 * it in this package; only two constructors are forwarded.
 */
package com.huawei.icarebaselibrary.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The hdodenhof CircleImageView under this package's name. */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
