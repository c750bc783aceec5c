/*
 * Adapts the item-level click callbacks to section-level ones through default methods, so an
 * implementer writes only onSectionClick and onItemClick.
 */
package com.huawei.icarebaselibrary.widget.section.listener.click;

import android.view.View;

/** The adapter's click listener told in section terms. */
public interface OnItemClickListener extends com.huawei.icarebaselibrary.widget.section.listener.item.OnItemClickListener {
    void onSectionClick(int position, int section, View view);

    void onItemClick(int section, int relativePosition, int absolutePosition, View view);

    @Override
    default void onHeaderClick(int position, int section, View view) {
        onSectionClick(position, section, view);
    }

    /**
     * Reorders the arguments: onChildClick(7, 2, 3, v), meaning absolute 7, section 2, position in
     * section 3, becomes onItemClick(2, 3, 7, v).
     */
    @Override
    default void onChildClick(int position, int section, int positionInSection, View view) {
        onItemClick(section, positionInSection, position, view);
    }
}
