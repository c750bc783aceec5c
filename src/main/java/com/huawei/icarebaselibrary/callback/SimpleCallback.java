package com.huawei.icarebaselibrary.callback;

/** An ActionCallback under the name the smart-box screens use. */
public interface SimpleCallback extends ActionCallback {
}
