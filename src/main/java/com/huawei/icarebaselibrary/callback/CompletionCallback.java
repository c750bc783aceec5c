/*
 * Single callback with no argument, run through its onComplete method.
 */
package com.huawei.icarebaselibrary.callback;

/**
 * @描述:结束回调
 */

public interface CompletionCallback {
    void onComplete();
}
