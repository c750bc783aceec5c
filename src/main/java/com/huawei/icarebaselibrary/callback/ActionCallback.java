/*
 * Single callback with no argument and no result, run on onAction.
 */
package com.huawei.icarebaselibrary.callback;

/**
 * @描述:动作回调
 */

public interface ActionCallback {
    void onAction();
}
