/*
 * Shows SiteVO entries in a RecyclerView, each row giving the site name and a flag image that is
 * visible only for a checked site. The framework's create and bind callbacks forward to
 * createHolder and bindHolder, which inflate the site_item layout and cast the holder and item to
 * the site types.
 */
package com.huawei.servicec.partsbundle.ui.requestparts;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.vo.SiteVO;

public class SiteAdapter extends BaseRecyclerAdapter {
    private Context context;

    public SiteAdapter(Context context) {
        this.context=context;
    }

    /**
     * The base adapter's bind runs first; the item at this position must be a SiteVO or the cast
     * throws ClassCastException.
     */
    public void bindHolder(SiteViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bind((SiteVO) getItem(position));
    }

    public SiteViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.site_item, parent, false);
        return new SiteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SiteViewHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class SiteViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView flagView;

        public SiteViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.content);
            flagView = (ImageView) itemView.findViewById(R.id.flag);
        }

        public void bind(SiteVO model) {
            nameView.setText(model.getSiteName());
            // GONE takes the flag out of the layout, so unchecked rows keep no empty gap where it
            // would sit.
            if (model.isChecked()) {
                flagView.setVisibility(View.VISIBLE);
            } else {
                flagView.setVisibility(View.GONE);
            }
        }
    }
}
