/*
 * Recycler adapter for the service request list. Each item's status name is compared with two
 * localized status strings to choose a view type, and onBindViewHolder repeats that check to pick
 * the holder class; both types inflate the same row layout and share ListHolder's binding. Rows
 * show the time, summary, product name and status, plus a count badge on handling items flagged
 * "Y", and a debounced tap opens SRDetailActivity. configure must be called with an activity
 * before items are bound, because the status check and the click handler both read it.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.icarebaselibrary.utils.ClickDebouncer;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.vo.GetSRListReturnVO;

class SRListAdapter extends BaseRecyclerAdapter<GetSRListReturnVO, RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * When true, the status text is blanked on every row.
     */
    private boolean hideStatus = false;

    /**
     * An item counts as handling when its status name equals the sr_sta_name_hw_hand or the
     * sr_sta_name_confirm string of the current locale; a null status name matches neither.
     */
    private boolean isHandling(GetSRListReturnVO item) {
        return activity.getString(R.string.sr_sta_name_hw_hand).equals(item.getStatusName()) ||
                activity.getString(R.string.sr_sta_name_confirm).equals(item.getStatusName());
    }

    /**
     * Returns this so it can be chained after construction; it must run before binding because
     * isHandling dereferences activity.
     */
    public SRListAdapter configure(Activity activity, boolean hideStatus) {
        this.activity = activity;
        this.hideStatus = hideStatus;
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        // onBindViewHolder repeats this isHandling test, so each row receives the holder class
        // that onCreateViewHolder created for its type.
        return isHandling(getItem2(position))
                ? ITEM_TYPE.ITEM_TYPE_HANDING.getValue()
                : ITEM_TYPE.ITEM_TYPE_OTHER.getValue();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GetSRListReturnVO item = getItem2(position);
        if (isHandling(item)){
            ((HandingHolder) holder).bindItem(item);
        }else {
            ((ListHolder) holder).bindItem(item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ListHolder holder;
        // Both branches inflate recycler_item_handing; the two types differ only in holder class.
        if (viewType == ITEM_TYPE.ITEM_TYPE_HANDING.getValue()) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_handing, parent, false);
            holder = new HandingHolder(itemView).setActivity(activity);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_handing, parent, false);
            holder = new ListHolder(itemView).setActivity(activity);
        }
        return holder;
    }

    /**
     * Numeric RecyclerView view type ids: 0 for handling rows, 1 for all others.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_HANDING(0),
        ITEM_TYPE_OTHER(1);

        private int value = 0;

        ITEM_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public class ListHolder extends RecyclerView.ViewHolder {
        protected TextView timeView;
        protected TextView statusView;
        protected TextView summaryView;
        protected TextView productNameView;
        protected TextView redDotView;
        protected GetSRListReturnVO item;
        protected Activity activity;

        ListHolder(View view) {
            super(view);
            redDotView = (TextView) view.findViewById(R.id.tvSRRedPoit);
            timeView = (TextView) view.findViewById(R.id.tvTime);
            summaryView = (TextView) view.findViewById(R.id.tvSummary);
            productNameView = (TextView) view.findViewById(R.id.tvProductName);
            // A TextView runs a marquee only while selected, so this lets a long product name
            // scroll if the layout uses marquee ellipsizing.
            productNameView.setSelected(true);
            statusView = (TextView) view.findViewById(R.id.tvSta);
            RelativeLayout rlLayout =  view.findViewById(R.id.rlLayout);
            rlLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isDebounced filters rapid repeat taps. The intent uses the item bound at
                    // click time, passing its SR number, the caller's simple class name, the point
                    // flag, 0 and the live chat flag.
                    if (!ClickDebouncer.isDebounced()) {
                        StatisticsUtils.recordLabelEvent(activity, "wtdsy_wtdx", "问题单选择单项进入问题单详情");
                        Intent intent = SRDetailActivity.newIntent(activity, item.getSrNumber(), activity.getClass().getSimpleName(), item.getPointFlag(), 0, item.getLiveChatFlag());
                        activity.startActivity(intent);
                    }
                }
            });
        }

        public void bindItem(GetSRListReturnVO item) {
            this.item = item;
            // The badge shows only on handling items whose point flag is "Y", with the tilak count
            // as its text, so a count of 3 shows "3". Every other case hides it, which also clears
            // a badge left on a recycled row.
            if (isHandling(item)) {
                if ("Y".equals(item.getPointFlag())) {
                    redDotView.setVisibility(View.VISIBLE);
                    redDotView.setText(String.valueOf(item.getTilakCount()));
                } else {
                    redDotView.setVisibility(View.GONE);
                }
            } else {
                redDotView.setVisibility(View.GONE);
            }
            timeView.setText(DateUtils.convertToLocalTimeDefault(item.getLastUpdateDate()));
            summaryView.setText(item.getSummary());
            productNameView.setText(item.getProductName());
            if (hideStatus) {
                statusView.setText("");
            } else {
                statusView.setText(item.getStatusName());
            }

        }

        public ListHolder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }
    }

    /**
     * Holder class for handling rows; it binds exactly as ListHolder does.
     */
    public class HandingHolder extends ListHolder {

        HandingHolder(View view) {
            super(view);
        }

        @Override
        public HandingHolder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        @Override
        public void bindItem(GetSRListReturnVO item) {
            this.item = item;
            super.bindItem(item);
        }
    }
}
