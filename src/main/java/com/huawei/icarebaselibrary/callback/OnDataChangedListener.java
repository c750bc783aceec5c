package com.huawei.icarebaselibrary.callback;

/** An IndexCallback under the name the search box uses. */
public interface OnDataChangedListener extends IndexCallback {
}
