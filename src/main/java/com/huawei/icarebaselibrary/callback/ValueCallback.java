package com.huawei.icarebaselibrary.callback;

/** A ValueListener under the name the logistics screens use. */
public interface ValueCallback<T> extends ValueListener<T> {
}
