/*
 * Shows a list of cooperation items followed by an optional free-text row. createIntent packs the
 * list and the other-matters string as extras, and onCreate reads both back into the activity
 * fields and hands the list to the adapter that the base class got from createAdapter. The inner
 * adapter reads both activity fields directly, so they must be set before the list is laid out.
 * Item rows and the trailing text row use separate layouts and view holders, chosen by view type.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.rfc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.RecyclerActivity;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.vo.CooperateVO;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 需要相关方配合
 */
public class CooperateActivity extends RecyclerActivity {

    /**
     * Same list that is handed to the adapter; getItemCount and getItemViewType call size() on it,
     * so it must be non-null once the list is drawn.
     */
    private List<CooperateVO> items;

    /**
     * Text for the trailing row; when StringUtils.isNotEmpty is false for it, no extra row is
     * counted.
     */
    private String otherMatters;

    public static Intent createIntent(Context context, List<CooperateVO> data, String otherMatters) {
        Intent intent = new Intent(context, CooperateActivity.class);
        // The cast requires the List passed in to be Serializable, as ArrayList is; any other List
        // throws ClassCastException here.
        intent.putExtra("ITEM_DATA", (Serializable) data);
        intent.putExtra("OTHER_MATTERS", otherMatters);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cooperate;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return newAdapter();
    }

    protected CooperateAdapter newAdapter() {
        return new CooperateAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.otherMatters = getIntent().getStringExtra("OTHER_MATTERS");
        // Both extras are read before the adapter gets its items, because the row count and view
        // types depend on both fields.
        this.items = (List<CooperateVO>) getIntent().getSerializableExtra("ITEM_DATA");
        ((CooperateAdapter) adapter).setItems(this.items);
        setTitle(getResources().getString(R.string.rfc_needing_attention));
    }

    class CooperateAdapter extends BaseRecyclerAdapter<CooperateVO, RecyclerView.ViewHolder> {

        /**
         * View-type codes: 0 marks a list entry and 1 marks the trailing other-matters row.
         */
        private int otherViewType = 1;
        private int itemViewType = 0;

        // One extra row at the end shows the other matters text when present
        @Override
        public int getItemCount() {
            return StringUtils.isNotEmpty(otherMatters) ? items.size() + 1 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // With 3 items and text present, positions 0 to 2 get the item type and position 3
            // gets the other type; without text position 3 never exists.
            if (position < items.size()) {
                return itemViewType;
            } else {
                return otherViewType;
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (getItemViewType(position) == itemViewType) {
                CooperateItemViewHolder vh = (CooperateItemViewHolder) viewHolder;
                vh.bindView((CooperateVO) getItem(position));
            } else {
                OtherItemViewHolder vh = (OtherItemViewHolder) viewHolder;
                vh.bindOtherView();
            }

        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh;
            // The type code comes from getItemViewType, so each holder class created here matches
            // the cast in onBindViewHolder.
            if (viewType == itemViewType) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cooperate, parent, false);

                vh = new CooperateItemViewHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other_cooperate, parent, false);
                vh = new OtherItemViewHolder(v);
            }
            return vh;

        }
    }

    class CooperateItemViewHolder extends RecyclerView.ViewHolder {
        private TextView itemText;

        public CooperateItemViewHolder(View v) {
            super(v);
            itemText = (TextView) v.findViewById(R.id.tv_content);

        }

        private void bindView(CooperateVO item) {
            // Joins name and description with a colon; a null value from either getter appears as
            // the text null.
            itemText.setText(item.getCooperateName() + ":" + item.getCooperateDesc());

        }
    }

    class OtherItemViewHolder extends RecyclerView.ViewHolder {
        private TextView otherText;

        public OtherItemViewHolder(View v) {
            super(v);
            otherText = (TextView) v.findViewById(R.id.tv_content);

        }

        private void bindOtherView() {
            otherText.setText(otherMatters);
        }
    }
}
