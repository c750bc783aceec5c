package com.huawei.icarebaselibrary.widget;

import android.content.Context;
import android.widget.Toast;

/** One reusable toast whose text and duration can be changed between shows. */
public class CustomShortToast {
    private final Toast toast;

    public CustomShortToast(Context context, CharSequence text, int duration) {
        toast = Toast.makeText(context, text, duration);
    }

    public void setText(CharSequence text) {
        toast.setText(text);
    }

    public void setDuration(int duration) {
        toast.setDuration(duration);
    }

    public void show() {
        toast.show();
    }
}
