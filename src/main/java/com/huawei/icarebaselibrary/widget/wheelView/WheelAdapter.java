package com.huawei.icarebaselibrary.widget.wheelView;

/** Items of a WheelView, by index. */
public interface WheelAdapter {
    int getItemCount();

    String getItemLabel(int index);

    int getMaxLength();
}
