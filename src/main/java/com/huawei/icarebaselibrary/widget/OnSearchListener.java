/*
 * SearchView passes the trimmed query to this when the keyboard action is pressed.
 */
package com.huawei.icarebaselibrary.widget;

public interface OnSearchListener {
    void onSearch(CharSequence query);
}
