/*
 * Image span that draws an emotion drawable in place of the text it covers.
 */
package com.huawei.icarebaselibrary.utils;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class EmotionSpan extends ImageSpan {
    public EmotionSpan(Drawable d) {
        super(d);
    }
}
