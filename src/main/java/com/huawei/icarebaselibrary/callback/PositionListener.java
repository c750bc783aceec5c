/*
 * Single callback that receives an int position through onStartChanged.
 */
package com.huawei.icarebaselibrary.callback;

/**
 * @描述:位置监听器
 */

public interface PositionListener {
    void onStartChanged(int position);
}
