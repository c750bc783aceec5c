/*
 * A RecyclerView adapter that lists BadTypeVO items, showing each item's failure name and a flag
 * icon only for checked items. The framework calls onCreateViewHolder and onBindViewHolder, and
 * each forwards to a typed helper that builds or fills a BadTypeViewHolder.
 */
package com.huawei.servicec.partsbundle.ui.returnparts;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.vo.BadTypeVO;

public class BadTypeAdapter extends BaseRecyclerAdapter {


    public BadTypeAdapter(Context context) {
    }

    /**
     * Inflates site_item with attachToRoot false, because RecyclerView attaches the row itself;
     * attaching it here as well would add it to the parent twice.
     */
    public BadTypeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rootView = inflater.inflate(R.layout.site_item, parent, false);
        return new BadTypeViewHolder(rootView);
    }

    /**
     * The base onBindViewHolder runs before the row is filled. The item from getItem is then cast
     * to BadTypeVO, so any other item type fails with a ClassCastException.
     */
    public void bindItemViewHolder(BadTypeViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bind((BadTypeVO) getItem(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only ever creates BadTypeViewHolder
        // instances.
        bindItemViewHolder((BadTypeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    class BadTypeViewHolder extends RecyclerView.ViewHolder {

        TextView contentView;
        ImageView flagView;

        public BadTypeViewHolder(View rootView) {
            super(rootView);
            contentView = (TextView) rootView.findViewById(R.id.content);
            flagView = (ImageView) rootView.findViewById(R.id.flag);
        }

        /**
         * Both visibility branches are set because holders are recycled. Without the GONE branch,
         * a reused row could keep the flag of an earlier checked item.
         */
        public void bind(BadTypeVO data) {
            contentView.setText(data.getFailureName());
            if (data.isChecked()) {
                flagView.setVisibility(View.VISIBLE);
            } else {
                flagView.setVisibility(View.GONE);
            }

        }
    }
}
