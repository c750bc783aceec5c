/*
 * Receives query text; SearchView uses it both for text changes and for keyboard actions.
 */
package com.huawei.icarebaselibrary.widget;

public interface QueryTextListener {
    void onQueryChanged(CharSequence text);
}
