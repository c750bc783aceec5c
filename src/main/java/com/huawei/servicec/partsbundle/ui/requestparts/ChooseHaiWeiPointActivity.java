/*
 * Shows a searchable list of HaiWeiPointVO locations and hands back the one the user taps.
 * onCreate sets up the title, search box and divider and runs loadPoints once; each tap on search
 * stores the trimmed text in keyword and calls loadPoints again. loadPoints sends the user id,
 * country code and keyword to PartsApi, parses the reply with Gson and gives the list to the
 * adapter. Tapping a row posts a PointHolder for that point on EventBus and finishes the activity,
 * so the caller receives the choice through the event rather than a result intent.
 */
package com.huawei.servicec.partsbundle.ui.requestparts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.RecyclerActivity;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.ClearEditText;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.model.PointHolder;
import com.huawei.servicec.partsbundle.vo.HaiWeiPointVO;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseHaiWeiPointActivity extends RecyclerActivity {

    /**
     * Replaced as a whole by each successful load; the adapter receives the same list.
     */
    private List<HaiWeiPointVO> haiWeiPoints = new ArrayList<>();
    /**
     * Null until the first search, so the first load sends a null locationCode; after that it
     * holds the trimmed search text, which may be empty.
     */
    private String keyword = null;

    ClearEditText searchEditText;
    private TextView searchButton;


    public static Intent createIntent(Context context) {
        return new Intent(context, ChooseHaiWeiPointActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_haiwei_point;
    }

    /**
     * Delegates to newAdapter; whatever that returns must be a HaiWeiPointAdapter, because
     * onSuccess casts the adapter to that type.
     */
    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return newAdapter();
    }


    /**
     * Override point for subclasses that need a different HaiWeiPointAdapter.
     */
    protected HaiWeiPointAdapter newAdapter() {
        return new HaiWeiPointAdapter();
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        StatisticsUtils.recordLabelEvent(this, "bjsqps_ztlbfh", "自提-自提点列表-返回");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.choose_haiwei_address);

        searchEditText = (ClearEditText) findViewById(R.id.search_key);
        searchButton = (TextView) findViewById(R.id.search_text);

        // Empty-state text is the no-search-result message.
        setEmptyText(getResources().getString(R.string.no_search_result));
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time and kept in the field, so the new keyword stays in force for
                // later reloads.
                keyword = searchEditText.getText().toString().trim();
                loadPoints();
            }
        });

        StatisticsUtils.recordLabelEvent(this, "bjsqps_ztlb", "自提-选择自提地址（进自提点列表）");
        recyclerView.addItemDecoration(new DividerDecoration(this, 1, R.drawable.divider_mileage));

        // The initial load runs while keyword is still null.
        loadPoints();

    }

    private void loadPoints() {
        new LoadingResultHandler<List<HaiWeiPointVO>, ReturnMessageVO<List<HaiWeiPointVO>>>(this, getString(R.string.progress_msg_loading)) {

            // Builds the query map; HashMap accepts the null keyword of the first load.
            @Override
            public ReturnMessageVO<List<HaiWeiPointVO>> call() throws Exception {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("sourceCode", "app-icaremobile");
                parameters.put("userId", MyPlatform.getInstance().getUserID());
                parameters.put("countryCode", MyPlatform.getInstance().getCountryCode());
                parameters.put("locationCode", keyword);
                String jsonObject = PartsApi.getInstance().queryHaiWeiPoints(ChooseHaiWeiPointActivity.this, parameters);
                return parseBody(jsonObject);
            }

            // The TypeToken keeps the List element type, so Gson builds HaiWeiPointVO objects.
            @Override
            protected ReturnMessageVO<List<HaiWeiPointVO>> parseBody(String jsonObject) throws IOException {
                Gson gson = new Gson();
                return gson.fromJson(jsonObject, new TypeToken<ReturnMessageVO<List<HaiWeiPointVO>>>() {
                }.getType());
            }

            // Stores the list and pushes it to the adapter through setData, replacing earlier
            // results.
            @Override
            protected void onSuccess(List<HaiWeiPointVO> points) throws Exception {
                haiWeiPoints = points;
                ((HaiWeiPointAdapter) ChooseHaiWeiPointActivity.this.adapter).setData(haiWeiPoints);
            }

            // onFinish and onStart only defer to the base handler.
            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
            }

            @Override
            protected void onStart() throws Exception {
                super.onStart();
            }
        }.execute();
    }


    class HaiWeiPointAdapter extends BaseRecyclerAdapter {

        /**
         * Inflates one row without attaching it, leaving the RecyclerView to add it.
         */
        @Override
        public HaiWeiPointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.recycler_item_haiwei_point, parent, false);
            return new HaiWeiPointViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Casts the item at this position to HaiWeiPointVO, so the adapter's data must hold
            // only that type.
            HaiWeiPointVO item = (HaiWeiPointVO) getItem(position);
            ((HaiWeiPointViewHolder) holder).bind(item);
        }
    }

    /**
     * Non-static inner class, so finish in the click handler closes the enclosing activity.
     */
    class HaiWeiPointViewHolder extends RecyclerView.ViewHolder {

        /**
         * Remembers the last bound point; it is reassigned on each bind when the holder is
         * recycled.
         */
        HaiWeiPointVO point;

        TextView locationCodeView;
        TextView contactNameView;
        TextView contactPhoneView;
        TextView contactAddressView;
        LinearLayout itemLayout;
        TextView lastAddressView;


        /**
         * Looks up the row views once per holder, so bind only has to set values.
         */
        public HaiWeiPointViewHolder(View itemView) {
            super(itemView);

            locationCodeView = (TextView) itemView.findViewById(R.id.tv_interLocationCode);
            contactNameView = (TextView) itemView.findViewById(R.id.tv_interContactName);
            contactPhoneView = (TextView) itemView.findViewById(R.id.tv_interContactPhone);
            contactAddressView = (TextView) itemView.findViewById(R.id.tv_interContactAddress);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.itemLayout);
            lastAddressView = (TextView) itemView.findViewById(R.id.last_address);
        }


        public void bind(final HaiWeiPointVO point) {

            this.point = point;

            locationCodeView.setText(point.getInterLocationCode());
            contactNameView.setText(point.getInterContactName());
            contactPhoneView.setText(point.getInterContactPhone());
            contactAddressView.setText(point.getInterContactAddress());
            // Any non-null flag value shows the marker; null hides it, which also clears a marker
            // left over from a recycled row.
            if (point.getLastLocationFlag() != null) {
                lastAddressView.setVisibility(View.VISIBLE);
            } else {
                lastAddressView.setVisibility(View.GONE);
            }

            // A fresh listener on each bind captures this row's point, so a recycled holder never
            // posts a stale one.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posting before finish hands the selection to EventBus subscribers, and then
                    // the activity closes.
                    EventBus.getDefault().post(new PointHolder(point));
                    finish();
                }
            });

        }

    }

}
