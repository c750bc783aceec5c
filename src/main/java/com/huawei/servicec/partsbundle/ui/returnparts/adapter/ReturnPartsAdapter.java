/*
 * Shows parts-return records in a RecyclerView using one of two row layouts, chosen for the whole
 * list by a single mode value rather than per item. setSwitchIndex stores the mode,
 * getItemViewType reports it for every position, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder sends each item to one of two binding methods on the shared holder class.
 * Modes 0 and 1 share the return-entry layout and differ only in whether the proposer row is
 * shown. Mode 2 uses the child-account layout. The holder reads the mode from the enclosing
 * adapter when it binds.
 */
package com.huawei.servicec.partsbundle.ui.returnparts.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.vo.ReturnSrVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Parts return adapter
 */
public class ReturnPartsAdapter extends BaseRecyclerAdapter<ReturnSrVO, RecyclerView.ViewHolder> {
    /**
     * Display mode shared by every row. It stays 0 until setSwitchIndex is called, and both holder
     * creation and binding read it.
     */
    private int viewType;
    private final List<ReturnSrVO> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    /**
     * Constructor of ReturnPartsAdapter
     *
     * @param context context
     */
    public ReturnPartsAdapter(Context context) {
        this.context = context;
        // The inflater is created once from the given context and reused for every holder that
        // onCreateViewHolder builds.
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * setSwitchIndex function
     *
     * @param viewType viewType
     */
    public void setSwitchIndex(int viewType) {
        // Sets the mode for all rows at once. Values 0 to 2 are handled, and the new value only
        // affects holders created or bound after the call.
        this.viewType = viewType;
    }

    @Override
    public int getItemViewType(int position) {
        // Because every position returns the same value, RecyclerView never mixes layouts within
        // the list, and onCreateViewHolder can rely on the field.
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // types 0 and 1 show a return entry, type 2 a child account entry
        switch (viewType) {
            case 0:
                // The instanceof check guards the cast, so a holder of another class is skipped
                // rather than cast.
                if (holder instanceof ReturnViewHolder) {
                    ((ReturnViewHolder) holder).bindReturnInfo(getItem(position), position);
                }
                break;
            case 1:
                if (holder instanceof ReturnViewHolder) {
                    ((ReturnViewHolder) holder).bindReturnInfo(getItem(position), position);
                }
                break;
            // Mode 2 binds the same item type through bindChildAccount, which fills the
            // child-account widgets instead of the return number and date.
            case 2:
                if (holder instanceof ReturnViewHolder) {
                    ((ReturnViewHolder) holder).bindChildAccount(getItem(position), position);
                }
                break;
            default:
                break;
        }
    }

    /**
     * function for create view holder
     *
     * @param parent   father view
     * @param viewType viewType
     * @return view holder
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Reads the field rather than the parameter; the two match because getItemViewType returns
        // this field. Only 0, 1 and 2 yield a holder, and any other value returns null, so
        // setSwitchIndex must get one of these before the list is laid out.
        switch (this.viewType) {
            case 0:
            case 1:
                View view = inflater.inflate(R.layout.group_item_returned_parts, parent, false);
                viewHolder = new ReturnViewHolder(view);
                break;
            case 2:
                // Both layouts use the same holder class. Its constructor looks up every id, and
                // findViewById returns null for ids the inflated layout lacks, so those fields
                // stay null.
                View viewM = inflater.inflate(R.layout.item_child_account_return, parent, false);
                viewHolder = new ReturnViewHolder(viewM);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    /**
     * Inner, non-static class, so binding can read the adapter's viewType. It holds widgets from
     * both layouts plus the last bound item and position.
     */
    class ReturnViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private View childAccountRequestRow;
        private TextView getOrderText;
        private View quantityLayout;
        private TextView childQuantityText;
        private TextView serviceNoText;
        private TextView returnNumberText;
        private TextView submitDateText;
        private TextView pcsText;
        private TextView dateModeText;
        private TextView numModeText;
        private TextView requestDateText;
        private TextView proposerText;
        private View proposerRow;

        private ReturnSrVO returnItem;
        private int position;

        public ReturnViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rlRoot);
            childAccountRequestRow = itemView.findViewById(R.id.rl_child_account_request);
            pcsText = itemView.findViewById(R.id.tv_pcs);
            dateModeText = itemView.findViewById(R.id.tv_date_mode);
            numModeText = itemView.findViewById(R.id.tv_num_mode);
            getOrderText = itemView.findViewById(R.id.tvGetOrder);
            childQuantityText = itemView.findViewById(R.id.tv_child_Quantity);
            requestDateText = itemView.findViewById(R.id.tvRequestDate);
            serviceNoText = itemView.findViewById(R.id.tv_service_no);
            quantityLayout = itemView.findViewById(R.id.tvQuantityLayout);
            returnNumberText = itemView.findViewById(R.id.tvReturnNumber);
            submitDateText = itemView.findViewById(R.id.tvSubmitDate);
            proposerText = itemView.findViewById(R.id.tv_proposer);
            proposerRow = itemView.findViewById(R.id.rr_proposer);
            // Listener setup runs only when the inflated layout contains rlRoot. Returning true
            // from the long-click listener marks long presses on the return number as handled.
            if (rootView != null) {
                returnNumberText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                returnNumberText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
            }
            // When the layout has the child-account request row, that row is shown and the
            // quantity layout hidden once, at creation. Binding never reverses this, so the state
            // carries over when the holder is reused.
            if (childAccountRequestRow != null) {
                childAccountRequestRow.setVisibility(View.VISIBLE);
                quantityLayout.setVisibility(View.GONE);
            }
        }

        /**
         * bindReturnInfo
         *
         * @param returnItem returnItem
         * @param position   position
         */
        public void bindReturnInfo(final ReturnSrVO returnItem, final int position) {
            // A null item leaves the widgets showing whatever was bound last, because nothing is
            // cleared.
            if (returnItem != null) {
                this.returnItem = returnItem;
                this.position = position;

                // Number and date are set together, and only when both text views exist in the
                // inflated layout.
                if (returnNumberText != null && submitDateText != null) {
                    returnNumberText.setText(returnItem.getReturnNumber());
                    submitDateText.setText(returnItem.getReturnDate());
                }
                // the proposer row is only shown for view type 0
                proposerRow.setVisibility(viewType == 0 ? View.VISIBLE : View.GONE);
                proposerText.setText(returnItem.getUserName());
            }
        }

        /**
         * bindChildAccount
         *
         * @param returnItem returnItem
         * @param position   position
         */
        public void bindChildAccount(final ReturnSrVO returnItem, final int position) {
            // Item and position are stored before the null check, so a null item still replaces
            // the stored one while the widgets keep their old text.
            this.returnItem = returnItem;
            this.position = position;
            // The child-account row doubles as the test for the child-account layout, and the
            // widgets written below are the ones looked up for that layout.
            if (returnItem != null && childAccountRequestRow != null) {
                getOrderText.setText(returnItem.getUserName());
                childQuantityText.setVisibility(View.VISIBLE);
                childQuantityText.setText(returnItem.getWaitingQty());
                pcsText.setVisibility(View.VISIBLE);
                // The two label views get fixed string resources so the row reads as submit date
                // and return number.
                dateModeText.setText(R.string.submit_date);
                numModeText.setText(R.string.return_num);
                requestDateText.setText(returnItem.getReturnDate());
                serviceNoText.setText(returnItem.getReturnNumber());
            }
        }
    }
}
