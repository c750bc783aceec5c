/*
 * Click callbacks for header and child rows, with adapter position, section and child index.
 */
package com.huawei.icarebaselibrary.widget.section.listener.item;

import android.view.View;

public interface OnItemClickListener {
    void onHeaderClick(int position, int section, View view);

    void onChildClick(int position, int section, int positionInSection, View view);
}
