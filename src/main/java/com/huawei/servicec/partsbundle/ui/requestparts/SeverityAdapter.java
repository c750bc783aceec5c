/*
 * Shows a list of SeverityVO items in a RecyclerView, each row giving the item's configured name
 * and a flag image that appears only when the item is checked. The framework's create and bind
 * callbacks forward to createHolder and bindHolder, which inflate the site_item row layout and
 * cast the generic holder and item to the severity types.
 */
package com.huawei.servicec.partsbundle.ui.requestparts;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.vo.SeverityVO;

public class SeverityAdapter extends BaseRecyclerAdapter {

    /**
     * The base adapter's bind runs first, then the row is filled from the item at this position,
     * which must be a SeverityVO or the cast throws ClassCastException.
     */
    public void bindHolder(SeverityViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bind((SeverityVO) getItem(position));
    }

    public SeverityViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.site_item, parent, false);
        return new SeverityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SeverityViewHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class SeverityViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView flagView;

        public SeverityViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.content);
            flagView = (ImageView) itemView.findViewById(R.id.flag);
        }

        public void bind(SeverityVO model) {
            nameView.setText(model.getAppConfigureName());
            // GONE rather than INVISIBLE, so an unchecked row keeps no empty space where the flag
            // would sit.
            if (model.isChecked()) {
                flagView.setVisibility(View.VISIBLE);
            } else {
                flagView.setVisibility(View.GONE);
            }
        }


    }
}
