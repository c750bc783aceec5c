package com.huawei.icarebaselibrary.widget.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/** Makes the view of one banner page and shows an item in it. */
public interface Holder<T> {
    View makeView(Context context);

    void updateView(int position, T data, int defaultPic);
}
