/*
 * Shows a paged list of work-order authorizations and picks the server query from the
 * AUTHORIZATION_TYPE string in the fragment arguments. loadData builds a request with pageSigning,
 * page size and current page, sends it through CacheHolder, parses the reply with Gson and appends
 * each page to the shared authorizations list. After each page it advances pageNo. Pull-to-refresh
 * restarts at page 1, scrolling loads more until totalRows is reached, and a bundle event with
 * code 21 reloads the assessment list. For the assessment type, each row gets an appraise entry
 * that opens WorkOrderAppraiseActivity.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.rfc;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.base.SwipeRecyclerFragment;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.utils.BundleEventListener;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.vo.AuthorizationVO;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WorkOrderFragment extends SwipeRecyclerFragment implements BundleEventListener {
    /**
     * Next page to request, counted from 1. It advances only after a page with a non-null result
     * arrives.
     */
    private int pageNo = 1;
    /**
     * Sent as a string in the request params, unlike curPage, which is sent as an int.
     */
    private String pageSize = "20";
    /**
     * Row total reported by the server in the latest response; loadMore stops once the adapter
     * holds this many rows.
     */
    private int totalRows = 0;
    /**
     * Collects every loaded page and is passed whole to the adapter each time. It is cleared on
     * refresh before page 1 is reloaded.
     */
    List<AuthorizationVO.AuthorizationBean> authorizations = new ArrayList<>();

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return newAdapter();
    }

    @Override
    protected void loadMore() {
        // Requests the next page only while fewer rows are shown than totalRows. Example: with
        // totalRows 45 and page size 20, pages 1 to 3 load and a further call does nothing.
        if (((WorkOrderAdapter) adapter).getItems().size() < totalRows) {
            loadData();
        }

    }

    @Override
    protected void onRefreshRequested() {
        // Skips the refresh while a request is running, since onStart and onFinish toggle the
        // refreshing flag. Otherwise it restarts from page 1 with an empty list, so old rows are
        // not duplicated.
        if (!isRefreshing()) {
            pageNo = 1;
            authorizations.clear();
            loadData();
        }
    }

    protected WorkOrderAdapter newAdapter() {
        return new WorkOrderAdapter();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so authorizationType has already been read when buildRequest
        // picks the pageSigning.
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        recyclerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.size_20px), 0, 0);
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider_mileage));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null here. A missing key gives an empty string, which
        // buildRequest maps to CLOSE.
        authorizationType = getArguments().getString("AUTHORIZATION_TYPE", "");
        setEmptyText(getResources().getString(R.string.rfc_no_match_data));
    }

    private String authorizationType;

    private void loadData() {
        new NetworkResultHandler(getContext()) {
            protected ReturnMessageVO<AuthorizationVO> parseResult(String responseText) throws IOException {
                Type type = new TypeToken<ReturnMessageVO<AuthorizationVO>>() {
                }.getType();
                return (new Gson()).fromJson(responseText, type);
            }

            protected void handleResult(AuthorizationVO object) throws Exception {
                // totalRows is updated even when the result is null, but the list, the adapter
                // items and pageNo change only when a page actually came back.
                totalRows = object.getPageVO().getTotalRows();
                if (object.getResult() != null) {
                    authorizations.addAll(object.getResult());
                    ((WorkOrderAdapter) adapter).setItems(authorizations);
                    pageNo++;
                }
            }

            @Override
            protected void onSuccess(Object object) throws Exception {
                handleResult((AuthorizationVO) object);
            }

            @Override
            protected HttpResultVO parseBody(String responseText) throws IOException {
                return parseResult(responseText);
            }

            @Override
            protected void onStart() throws Exception {
                super.onStart();
                // Marks the fragment as refreshing for the whole request, so onRefreshRequested
                // ignores pull-to-refresh until onFinish clears it.
                setRefreshing(true);
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                setRefreshing(false);
            }

            public ReturnMessageVO<AuthorizationVO> buildRequest() throws Exception {
                String result;
                String pageSigning = "";
                // Matches the argument against localized strings. The change implementation label
                // gives IMPLEMENT, the assessment status name gives NOTEVALUATE, and any other
                // value, including the empty default, gives CLOSE.
                if (getResources().getString(R.string.str_rfc_change_implementation).equals(authorizationType)) {
                    pageSigning = "IMPLEMENT";
                } else if (getResources().getString(R.string.sr_sta_name_assess).equals(authorizationType)) {
                    pageSigning = "NOTEVALUATE";
                } else {
                    pageSigning = "CLOSE";
                }

                HashMap<String, Object> params = new HashMap<>();
                params.put("pageSigning", pageSigning);
                params.put("pageSize", pageSize);
                // curPage is pageNo at the time the request is built; after two successful pages
                // it is 3.
                params.put("curPage", pageNo);
                result = CacheHolder.getInstance().loadAuthorizations(getContext(), params);
                return parseResult(result);
            }

            @Override
            public Object call() throws Exception {
                return buildRequest();
            }
        }.execute();
    }

    class WorkOrderAdapter extends BaseRecyclerAdapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((WorkOrderViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public void bindHolder(WorkOrderViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            final AuthorizationVO.AuthorizationBean item = (AuthorizationVO.AuthorizationBean) getItem(position);
            holder.incidentNumberView.setText(item.getIncidentNumber());
            holder.productView.setText(item.getProductName());
            holder.categoryView.setText(item.getCategroyName());
            holder.contentView.setText(item.getSummary());
            // An empty planned count is shown as 0 in the pieces format.
            if (StringUtils.isEmpty(item.getPlannedNumberOfNes())) {
                holder.networkElementsView.setText(String.format(getResources().getString(R.string.str_change_implement_pcs), "0"));
            } else {
                holder.networkElementsView.setText(String.format(getResources().getString(R.string.str_change_implement_pcs), item.getPlannedNumberOfNes()));
            }

            holder.operationModeView.setText(item.getDeliveryModel());
            holder.engineerView.setText(item.getHwContactName());
            // Each row opens the batch detail screen for its own incident number.
            holder.batchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(RFCBatchDetailActivity.createIntent(getContext(), item.getIncidentNumber()));
                }
            });
            // Only the assessment list shows the appraise divider and button. Visibility is set in
            // both branches because holders are reused across rows.
            if (getResources().getString(R.string.sr_sta_name_assess).equals(authorizationType)) {
                holder.appraiseLayout.setVisibility(View.VISIBLE);
                holder.appraiseLineView.setVisibility(View.VISIBLE);
                holder.appraiseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(WorkOrderAppraiseActivity.createIntent(getContext(), item.getIncidentNumber()));
                    }
                });
            } else {
                holder.appraiseLayout.setVisibility(View.GONE);
                holder.appraiseLineView.setVisibility(View.GONE);
            }
        }

        public WorkOrderViewHolder createHolder(ViewGroup parent, int viewType) {
            return new WorkOrderViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work_order, parent, false));
        }

        /**
         * ViewHolder
         */
        class WorkOrderViewHolder extends RecyclerView.ViewHolder {
            TextView incidentNumberView;
            TextView productView;
            TextView categoryView;
            TextView contentView;
            TextView networkElementsView;
            TextView operationModeView;
            TextView engineerView;
            View batchView;
            View appraiseLineView;
            View appraiseLayout;
            View appraiseView;


            public WorkOrderViewHolder(View itemView) {
                super(itemView);
                incidentNumberView = (TextView) itemView.findViewById(R.id.item_rfc_no);
                productView = (TextView) itemView.findViewById(R.id.item_product);
                categoryView = (TextView) itemView.findViewById(R.id.item_category);
                contentView = (TextView) itemView.findViewById(R.id.item_content);
                networkElementsView = (TextView) itemView.findViewById(R.id.item_network_elements);
                operationModeView = (TextView) itemView.findViewById(R.id.item_operation_mode);
                engineerView = (TextView) itemView.findViewById(R.id.item_service_engineer);
                batchView = (View) itemView.findViewById(R.id.item_batch);
                appraiseLineView = (View) itemView.findViewById(R.id.item_apprise_line);
                appraiseLayout = (View) itemView.findViewById(R.id.item_appraise_rl);
                appraiseView = (View) itemView.findViewById(R.id.item_appraise);
            }
        }
    }

    @Override
    public boolean onBundleEvent(int requestCode, Bundle data) {
        // Code 21 is what WorkOrderAppraiseActivity dispatches after a successful appraisal. Only
        // the fragment showing the assessment type reloads and reports the event as handled; all
        // others return false.
        if (21 == requestCode &&
                getResources().getString(R.string.sr_sta_name_assess).equals(authorizationType)) {
            onRefreshRequested();
            return true;
        }
        return false;
    }
}
