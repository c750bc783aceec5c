package com.huawei.icarebaselibrary.widget.wheelView;

/** Items of a WheelView, by index, with the longest item length. */
public interface WheelViewAdapter {
    int getItemCount();

    String getItem(int index);

    int getMaxLength();
}
