/*
 * Finds a row's header and child click targets by the ids the subclass supplies, falling back to
 * the whole row when an id is not found. The id getters run inside this constructor, before
 * subclass fields are set, so they have to return constants.
 */
package com.huawei.icarebaselibrary.widget.section.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Row holder of a SectionAdapter: headerView and childView are the clickable parts of a row. */
public abstract class SectionViewHolder extends RecyclerView.ViewHolder {
    public final View headerView;
    public final View childView;

    public SectionViewHolder(Context context, View itemView, int viewType) {
        super(itemView);
        View group = itemView.findViewById(getGroupViewId());
        View child = itemView.findViewById(getChildViewId());
        headerView = group != null ? group : itemView;
        childView = child != null ? child : itemView;
    }

    public abstract int getChildViewId();

    public abstract int getGroupViewId();
}
