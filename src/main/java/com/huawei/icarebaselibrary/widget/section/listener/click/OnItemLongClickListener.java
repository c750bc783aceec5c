/*
 * Adapts the item-level long-click callbacks to section-level ones through default methods, so an
 * implementer writes only the two section-level methods.
 */
package com.huawei.icarebaselibrary.widget.section.listener.click;

import android.view.View;

/** The adapter's long-click listener told in section terms. */
public interface OnItemLongClickListener extends com.huawei.icarebaselibrary.widget.section.listener.item.OnItemLongClickListener {
    void onSectionLongClick(int position, int section, View view);

    void onItemLongClick(int section, int relativePosition, int absolutePosition, View view);

    @Override
    default void onHeaderLongClick(int position, int section, View view) {
        onSectionLongClick(position, section, view);
    }

    /**
     * Reorders the arguments: onChildLongClick(7, 2, 3, v) becomes onItemLongClick(2, 3, 7, v),
     * with the absolute position moved last.
     */
    @Override
    default void onChildLongClick(int position, int section, int positionInSection, View view) {
        onItemLongClick(section, positionInSection, position, view);
    }
}
