/*
 * Single callback that passes one int index to the implementer.
 */
package com.huawei.icarebaselibrary.callback;

/**
 * @描述:index回调
 */

public interface IndexCallback {
    void onIndex(int index);
}
