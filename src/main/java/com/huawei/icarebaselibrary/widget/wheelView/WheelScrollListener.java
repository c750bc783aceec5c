/*
 * Told when a touch on the wheel begins and when it ends.
 */
package com.huawei.icarebaselibrary.widget.wheelView;

public interface WheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
