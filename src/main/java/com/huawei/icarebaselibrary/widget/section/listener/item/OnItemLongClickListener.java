/*
 * Long-click callbacks for header and child rows, with adapter position, section and child index.
 */
package com.huawei.icarebaselibrary.widget.section.listener.item;

import android.view.View;

public interface OnItemLongClickListener {
    void onHeaderLongClick(int position, int section, View view);

    void onChildLongClick(int position, int section, int positionInSection, View view);
}
