/*
 * Adapts a list of SrRfcItemVO records for a RecyclerView and picks one of three row layouts for
 * each item from its RFC flag. getItemViewType turns the flag into 0, 1 or 2. onCreateViewHolder
 * inflates the layout and builds the holder that matches that number. onBindViewHolder then hands
 * the item to whichever holder class it gets. The constructor also builds a popup window, an
 * action presenter and a requester and keeps them in fields.
 */
package com.huawei.servicec.ui.home.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.icarebaselibrary.network.AddIcurrencyRequester;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.BubblePopupWindow;
import com.huawei.servicec.R;
import com.huawei.servicec.msrbundle.ui.serviceRequest.data.ActionPresenter;

public class HomeItemAdapter extends BaseRecyclerAdapter<SrRfcItemVO, RecyclerView.ViewHolder> {
    private Context mContext;
    private ActionPresenter serviceRequestHelper;
    private BubblePopupWindow popupWindow;
    private AddIcurrencyRequester addIcurrencyRequester;

    public HomeItemAdapter(Context context) {
        this.mContext = context;
        serviceRequestHelper = new ActionPresenter();
       popupWindow=new BubblePopupWindow(this.mContext);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);

        addIcurrencyRequester = new AddIcurrencyRequester();
    }

    /**
     * Maps the item's RFC flag to a view type: "Y" is 1, "N" is 0, "I" is 2, anything else falls back to 0.
     */
    @Override
    public int getItemViewType(int position) {

        // Upper-casing makes the check case-insensitive: a flag of "i" becomes "I" and maps to 2,
        // a service report row.
        String type = getItemAt(position).getIsRfc().toUpperCase();
        return "Y".equals(type) ? 1 : "N".equals(type) ? 0 : "I".equals(type) ? 2 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RfcViewHolder) {
                ((RfcViewHolder) holder).bind(getItemAt(position));
        } else if (holder instanceof SrRfcViewHolder) {
                ((SrRfcViewHolder) holder).bind(getItemAt(position));
        } else if (holder instanceof ServiceReportViewHolder) {
                ((ServiceReportViewHolder) holder).bind(getItemAt(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns 0, 1 or 2, so one branch below always runs and the holder
        // is not left null.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            View view = layoutInflater.inflate(R.layout.msr_list_item, parent, false);
            // The holders for types 0 and 1 get the adapter's own context. The service report
            // holder takes none and reads its context from the item view.
            holder = new SrRfcViewHolder(mContext, view);
        } else if (viewType == 1) {
            View view = layoutInflater.inflate(R.layout.rfc_list_item, parent, false);
            holder = new RfcViewHolder(mContext, view);
        } else if (viewType == 2) {
            View view = layoutInflater.inflate(R.layout.service_report_list_item, parent, false);
            holder = new ServiceReportViewHolder(view);
        }
        return holder;
    }
}
