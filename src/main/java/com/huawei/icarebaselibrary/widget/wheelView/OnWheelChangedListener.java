/*
 * Called with the previous and the new index each time the wheel's current item changes.
 */
package com.huawei.icarebaselibrary.widget.wheelView;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
