/*
 * Lets the user pick a return warehouse from a list passed in through the intent and returns the
 * chosen entry to the caller. onCreate reads the serialized list and loads it into the
 * LocationAdapter. It then wires two listeners. The search box rebuilds filteredLocations from
 * locations on every text change and hands that list to the adapter. A row click reads the tapped
 * entry back from the adapter, not from locations, so it follows whatever list the adapter was
 * last given. The entry is put under "selectLocation", RESULT_OK is set and the activity finishes.
 */
package com.huawei.servicec.partsbundle.ui.returnparts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.RecyclerActivity;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.ClearEditText;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.vo.DefaultLocationVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReturnWarehouseActivity extends RecyclerActivity  {
    private ClearEditText searchEdit;
    /**
     * A single buffer that is cleared and refilled in place on each keystroke, never replaced, so
     * the adapter keeps the same list object.
     */
    private List<DefaultLocationVO> filteredLocations = new ArrayList<>();
    private List<DefaultLocationVO> locations = new ArrayList<>();
    /**
     * The list travels as a Serializable extra under "datas", so every DefaultLocationVO in it
     * must be serializable for the intent to carry it.
     */
    public static Intent createIntent(Context package_name, ArrayList<DefaultLocationVO> defaultInterLocationVO) {
        Intent intent = new Intent(package_name, ReturnWarehouseActivity.class);
        intent.putExtra("datas", defaultInterLocationVO);
        return intent;
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_return_warehouse;
    }
    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return createLocationAdapter();
    }

    /**
     * Separate factory returning the concrete type, so a subclass can supply its own
     * LocationAdapter while createAdapter keeps the base return type.
     */
    protected LocationAdapter createLocationAdapter() {
        return new LocationAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.str_warehouse_address));
        searchEdit = (ClearEditText) findViewById(R.id.search_key);
        // Unchecked cast; the extra is the ArrayList stored by createIntent.
        locations = (List<DefaultLocationVO>) getIntent().getSerializableExtra("datas");
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        ((LocationAdapter) adapter).setItems(locations);
        ((LocationAdapter) adapter).setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // getItem returns a general type, so the cast is needed to put the entry in as a
                // Serializable extra for the caller to read under "selectLocation".
                intent.putExtra("selectLocation", (Serializable) ((LocationAdapter) adapter).getItem(position));
                setResult(RESULT_OK, intent);
                finish();
            }
            @Override
            public void onItemLongClick(View view, int position) {

            }
        });



        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The key is read from the field rather than from s so that it can be trimmed; an
                // empty or whitespace-only key restores the full list.
                String key = searchEdit.getText().toString().trim();
                filteredLocations.clear();
                if (StringUtils.isEmpty(key)) {
                    filteredLocations.addAll(locations);
                } else {
                    // Matching is a case-sensitive substring test on the location code only, and
                    // entries with an empty code never match. Example: key "WH1" keeps codes
                    // "WH10" and "AWH1" but drops "wh1".
                    for (DefaultLocationVO location : locations) {
                        if (StringUtils
                                .isNotEmpty(location.getInterLocationCode())
                                && location.getInterLocationCode()
                                .contains(key)) {
                            filteredLocations.add(location);
                        }
                    }
                }
                ((LocationAdapter) adapter).setItems(filteredLocations);
                ((LocationAdapter) adapter).notifyDataSetChanged();
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Each row shows the code, contact address and contact phone of one DefaultLocationVO. The
     * create and bind overrides delegate to typed helpers, so the view holder cast happens in one
     * place.
     */
    public static class LocationAdapter extends BaseRecyclerAdapter {
        public LocationViewHolder createLocationViewHolder(ViewGroup parent, int viewType) {
            return new LocationViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_item_smartbox, parent, false));
        }

        public void bindLocationViewHolder(LocationViewHolder holder, int position) {

            // The base bind runs before the row text is filled, keeping the base adapter's per-row
            // handling.
            super.onBindViewHolder(holder, position);
            holder.bind((DefaultLocationVO) getItem(position));

        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LocationViewHolder myHolder = (LocationViewHolder) holder;
            this.bindLocationViewHolder(myHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createLocationViewHolder(parent, viewType);
        }

        /**
         * The three text views are looked up once per holder, so rebinding a recycled row only
         * sets text.
         */
        public static class LocationViewHolder extends RecyclerView.ViewHolder {
            TextView nameView, addressView, phoneView;

            public LocationViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_smart_box_name);
                addressView = (TextView) itemView.findViewById(R.id.tv_address);
                phoneView = (TextView) itemView.findViewById(R.id.tv_telphoneNo);
            }

            public void bind(DefaultLocationVO location) {
                nameView.setText(location.getInterLocationCode());
                addressView.setText(location.getInterContactAddress());
                phoneView.setText(location.getInterContactPhone());
            }
        }
    }
}
