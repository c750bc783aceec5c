/*
 * Binds HotQues items into RecyclerView rows inflated from item_select and shows each item's key
 * as HTML in the row's content text. The RecyclerView callbacks only delegate to createHolder and
 * bindHolder, which cast the holder to HotQuesViewHolder and the item from getItem to HotQues.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.iKnow.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.ui.serviceRequest.iKnow.bean.HotQues;

public class HotQuesAdapter extends BaseRecyclerAdapter {


    public HotQuesViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater
                .inflate(R.layout.item_select, parent, false);
        return new HotQuesViewHolder(view);
    }

    public void bindHolder(HotQuesViewHolder holder, int position) {
        // Lets the base adapter bind the row before the item's text is set.
        super.onBindViewHolder(holder,position);
        // Every item the base adapter holds must be a HotQues, or this cast throws
        // ClassCastException.
        HotQues hotQues = (HotQues) getItem(position);
        holder.bind(hotQues);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns HotQuesViewHolder instances.
        bindHolder((HotQuesViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    class HotQuesViewHolder extends RecyclerView.ViewHolder{
        TextView contentView;
        ImageView flagView;
        public HotQuesViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.content);
            flagView = (ImageView) itemView.findViewById(R.id.flag);
        }

        public void bind(HotQues hotQues){
            // Html.fromHtml turns markup in the key into styled text, so tags are rendered rather
            // than shown literally.
            contentView.setText(Html.fromHtml(hotQues.getKey()));
        }
    }
}
