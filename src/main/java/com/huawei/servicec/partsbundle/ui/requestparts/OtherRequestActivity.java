/*
 * Lets the user pick one of two fixed request kinds, delivery time or demand use, and set its
 * value in a bottom dialog. createIntent puts the current name and value into extras. onCreate
 * reads them back, builds the two rows and marks the one whose name matches. A tap opens the time
 * dialog for type 0 or the edit dialog for type 1, and passes the stored value only for the row
 * already chosen. When the list first binds the chosen row, the adapter opens that row's dialog
 * once without a tap, guarded by requestEditorOpened.
 */
package com.huawei.servicec.partsbundle.ui.requestparts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.RecyclerActivity;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.partsbundle.R;

import java.util.ArrayList;
import java.util.List;

public class OtherRequestActivity extends RecyclerActivity {
    /**
     * Name of the request kind chosen earlier, matched against the localized row names. It may be
     * null when the extra is absent.
     */
    private String requestName;
    private String requestValue;
    private View rootView;
    /**
     * Set once the automatic dialog has been posted, or from the start when state is being
     * restored. This keeps a rebind from opening the dialog again.
     */
    private boolean requestEditorOpened;


    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return createOtherRequestAdapter();
    }

    protected OtherRequestAdapter createOtherRequestAdapter() {
        return new OtherRequestAdapter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_other_request;
    }

    /**
     * Builds the two rows in a fixed order, type 0 first, then type 1. Only the row whose name
     * equals requestName is selected and carries requestValue; the other gets "". For example, if
     * requestName is the delivery-time string and the value is "X", row one holds "X" selected and
     * row two holds "". A null requestName leaves both rows unselected, because equals(null)
     * returns false.
     */
    public List<OtherRequestItem> buildItems() {
        List<OtherRequestItem> list = new ArrayList<OtherRequestItem>();
        OtherRequestItem item1 = new OtherRequestItem();
        item1.setName(getResources().getString(R.string.str_delivery_time));
        boolean isSelected = getResources().getString(R.string.str_delivery_time).equals(requestName);
        item1.setSelected(isSelected);
        item1.setType(0);
        if (isSelected) {
            item1.setValue(requestValue);
        } else {
            item1.setValue("");
        }
        OtherRequestItem item2 = new OtherRequestItem();
        item2.setName(getResources().getString(R.string.str_demand_use));
        boolean isSelected2 = getResources().getString(R.string.str_demand_use).equals(requestName);
        item2.setSelected(isSelected2);
        item2.setType(1);
        if (isSelected2) {
            item2.setValue(requestValue);
        } else {
            item2.setValue("");
        }
        list.add(item1);
        list.add(item2);
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getResources().getString(R.string.str_other_request));
        rootView = findViewById(R.id.root);
        // A recreated activity gets back any dialog that was still showing from its fragment manager.
        requestEditorOpened = savedInstanceState != null;
        // The keys must match those written by createIntent.
        requestName = getIntent().getStringExtra("otherRequestName");
        requestValue = getIntent().getStringExtra("otherRequestValue");
        ((OtherRequestAdapter) adapter).setItems(buildItems());

        ((OtherRequestAdapter) adapter).setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                OtherRequestItem item = (OtherRequestItem) ((OtherRequestAdapter) adapter).getItem(position);
                // The type picks the dialog; only 0 and 1 are ever built, and any other value
                // would do nothing.
                switch (item.getType()) {
                    case 0:
                        openTimeDialog(item);
                        break;
                    case 1:
                        openEditDialog(item);
                        break;
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    public void openTimeDialog(final OtherRequestItem item) {
        final OtherRequestTimeFragment fragment = new OtherRequestTimeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("otherRequestName", item.getName());
        // Opens the dialog blank for a kind other than the current one, so a value from one kind
        // is never shown under the other.
        if (item.getName().equals(requestName)) {
            bundle.putString("otherRequestValue", item.getValue());
        } else {
            bundle.putString("otherRequestValue", "");
        }
        fragment.setArguments(bundle);
        // Uses the framework fragment manager, which matches the android.app.DialogFragment base
        // the edit dialog extends.
        fragment.show(getFragmentManager(), "OtherRequestTimeFragment");
    }

    public void openEditDialog(final OtherRequestItem item) {
        OtherRequestEditFragment fragment = new OtherRequestEditFragment();
        Bundle bundle = new Bundle();
        bundle.putString("otherRequestName", item.getName());
        if (item.getName().equals(requestName)) {
            bundle.putString("otherRequestValue", item.getValue());
        } else {
            bundle.putString("otherRequestValue", "");
        }
        fragment.setArguments(bundle);
        fragment.show(getFragmentManager(), "otherRequestEditFragment");
    }

    /**
     * Builds the intent that starts this screen with the current choice. Pass null or empty values
     * to open it with nothing selected.
     */
    public static Intent createIntent(Context context, String requestName, String requestValue) {
        Intent intent = new Intent(context, OtherRequestActivity.class);
        intent.putExtra("otherRequestName", requestName);
        intent.putExtra("otherRequestValue", requestValue);
        return intent;
    }

    public class OtherRequestAdapter extends BaseRecyclerAdapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindViewHolder((OtherRequestViewHolder) viewHolder, position);
        }


        public OtherRequestViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other_request, parent, false);
            return new OtherRequestViewHolder(view);
        }

        public void bindViewHolder(final OtherRequestViewHolder viewHolder, final int position) {
            super.onBindViewHolder(viewHolder, position);
            final OtherRequestItem item = (OtherRequestItem) getItem(position);
            viewHolder.nameView.setText(item.getName());
            if (item.isSelected()) {
                viewHolder.flagView.setVisibility(View.VISIBLE);
                // Only the delivery-time row shows its value in the list; a chosen demand-use row
                // shows just the flag. The text comes from requestValue, which for the selected
                // row is the same value buildItems stored.
                if (item.getName().equals(getResources().getString(R.string.str_delivery_time))) {
                    viewHolder.valueView.setVisibility(View.VISIBLE);
                    viewHolder.valueView.setText(requestValue);
                } else {
                    viewHolder.valueView.setVisibility(View.GONE);
                }
            } else {
                viewHolder.flagView.setVisibility(View.GONE);
                viewHolder.valueView.setVisibility(View.GONE);
            }
            // Hides the divider under the last row only.
            if (position == getItemCount() - 1) {
                viewHolder.lineView.setVisibility(View.GONE);
            } else {
                viewHolder.lineView.setVisibility(View.VISIBLE);
            }
            // Reopen the editor for the request that was passed in
            if (StringUtils.isNotBlank(requestName) && !requestEditorOpened) {
                if (requestName.equals(item.getName())) {
                    // Posting defers the dialog until the current bind and layout pass has
                    // finished. This runs only on the first bind of the matching row.
                    requestEditorOpened = true;
                    viewHolder.nameView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the same type-to-dialog mapping as a tap, so the reopened
                            // dialog matches what the user would get by tapping.
                            switch (item.getType()) {
                                case 0:
                                    openTimeDialog(item);
                                    break;
                                case 1:
                                    openEditDialog(item);
                            }

                        }
                    });
                }
            }
        }


        public class OtherRequestViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView valueView;
            ImageView flagView;
            View lineView;

            public OtherRequestViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.name);
                valueView = (TextView) itemView.findViewById(R.id.value);
                flagView = (ImageView) itemView.findViewById(R.id.flag);
                lineView = itemView.findViewById(R.id.line);
            }
        }

    }

    /**
     * Row model for the two request kinds. Type 0 means delivery time and 1 means demand use, as
     * buildItems assigns. The value is empty unless the row is the selected one.
     */
    public static class OtherRequestItem {
        private String name;
        private int type;
        private boolean isSelected;
        private String value;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public String getName() {
            return name;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public String getValue() {
            return value;
        }
    }

}
