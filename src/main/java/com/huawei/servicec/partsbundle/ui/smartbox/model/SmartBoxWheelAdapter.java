/*
 * Adapts a list of WheelItem to WheelViewAdapter by showing each item's name as its label,
 * returning null for an out-of-range index, and reporting a fixed maximum length of 100.
 */
package com.huawei.servicec.partsbundle.ui.smartbox.model;

import com.huawei.icarebaselibrary.widget.wheelView.WheelViewAdapter;

import java.util.List;

public class SmartBoxWheelAdapter implements WheelViewAdapter {

    private List<WheelItem> items;

    public SmartBoxWheelAdapter(List<WheelItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < items.size()) {
            WheelItem item = items.get(index);
            return item.getName();
        }
        return null;
    }

    @Override
    public int getMaxLength() {
        return 100;
    }
}
