/*
 * Holds the name and title views used by both item and section rows, and gives the
 * SectionViewHolder base the view ids that mark child and group rows.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.iKnow.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huawei.icarebaselibrary.widget.section.holder.SectionViewHolder;
import com.huawei.servicec.msrbundle.R;

public class ProductTreeViewHolder extends SectionViewHolder {
    public TextView nameView;
    public TextView titleView;

    public ProductTreeViewHolder(Context context, View itemView, int viewType) {
        super(context, itemView, viewType);
        // Both lookups run for every row, and findViewById returns null for an id the inflated
        // layout lacks, so only the field that matches the row kind can be used.
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
    }

    @Override
    public int getChildViewId() {
        return R.id.child;
    }

    @Override
    public int getGroupViewId() {
        return R.id.group;
    }
}
