/*
 * Renders a sectioned list on top of SectionAdapter: section headers are inflated from
 * title_item_layout and show the section object as text, while items are inflated from item_layout
 * and show a LocationVO's name. Both row kinds share ProductTreeViewHolder, so bindSection uses
 * only its title view and bindItem only its name view.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.iKnow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.icarebaselibrary.widget.section.adapter.SectionAdapter;
import com.huawei.icarebaselibrary.widget.section.holder.SectionViewHolder;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.ui.serviceRequest.iKnow.holder.ProductTreeViewHolder;
import com.huawei.servicec.msrbundle.ui.serviceRequest.iKnow.bean.LocationVO;

import java.util.List;

public class ProductTreeAdapter extends SectionAdapter{
    private LayoutInflater inflater;
    private Context context;

    /**
     * The data goes to the base adapter; the fragment passes SectionNode objects whose section is
     * a title string and whose children are LocationVO items.
     */
    public ProductTreeAdapter(Context context, List data) {
        super(context, data);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public View createSectionView(ViewGroup parent) {
        return inflater.inflate(R.layout.title_item_layout, parent, false);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        return inflater.inflate(R.layout.item_layout, parent, false);
    }

    @Override
    public SectionViewHolder createViewHolder(Context context, View itemView, int viewType) {
        return new ProductTreeViewHolder(context, itemView, viewType);
    }

    @Override
    public void bindItem(SectionViewHolder viewHolder, int section, int relativePosition, int
            absolutePosition, Object o) {
        ProductTreeViewHolder holder = (ProductTreeViewHolder) viewHolder;
        // The item object must be a LocationVO, or the cast throws ClassCastException.
        holder.nameView.setText(((LocationVO)o).getName());
    }

    @Override
    public void bindSection(SectionViewHolder viewHolder, int section, int relativePosition, Object o) {
        ProductTreeViewHolder holder = (ProductTreeViewHolder) viewHolder;
        // The section object must be a String; the fragment supplies each location's name as the
        // section.
        holder.titleView.setText((String)o);

    }
}
