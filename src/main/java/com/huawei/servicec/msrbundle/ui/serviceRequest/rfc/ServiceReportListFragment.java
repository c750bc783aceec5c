/*
 * Shows service reports as a paged, pull-to-refresh list. Each onResume calls onRefreshRequested,
 * which resets page to 1, clears reports and fetches again. loadMore asks for the next page only
 * while the adapter holds fewer items than totalRows. Each response appends to reports, hands the
 * list to ServiceReportListAdapter and advances page. When the host activity implements
 * OnTotalCountListener, it receives the first page's total.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.rfc;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.base.SwipeRecyclerFragment;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.ui.serviceRequest.list.ServiceReportListAdapter;
import com.huawei.servicec.msrbundle.vo.ServiceReportListVO;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ServiceReportListFragment extends SwipeRecyclerFragment {
    /**
     * Accumulates reports across pages; it is only cleared by onRefreshRequested.
     */
    List<ServiceReportListVO.ServiceReportResultVO> reports;
    private int page = 1;
    private String pageSize = "20";
    /**
     * Stays 0 until the first response, so loadMore fetches nothing before then (0 < 0 is false).
     */
    private int totalRows = 0;
    OnTotalCountListener listener;

    public ServiceReportListFragment() {
        super();
        reports = new ArrayList<>();
    }

    private void loadReports() {
        NetworkResultHandler handler = new NetworkResultHandler(getContext(), false) {
            public ReturnMessageVO<ServiceReportListVO> fetchReports() throws Exception {
                String result = CacheHolder.getInstance().fetchServiceReportList(ServiceReportListFragment.this.getContext(), String.valueOf(page), pageSize);

                return parseResult(result);
            }

            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseResult(body);
            }

            @Override
            protected void showError(String msg, String code) throws Exception {
                super.showError(msg, code);
            }

            @Override
            protected void onSuccess(Object data) throws Exception {
                onReportsLoaded((ServiceReportListVO) data);
            }

            protected void onReportsLoaded(ServiceReportListVO serviceReportListVO) throws Exception {
                // totalRows is taken from every page, but the listener only hears it on page 1.
                totalRows = serviceReportListVO.getPageVO().getTotalRows();
                if (page == 1 && listener != null) {
                    listener.setTotalCount(totalRows);
                }
                if (serviceReportListVO.getResult() != null) {
                    reports.addAll(serviceReportListVO.getResult());
                    ((ServiceReportListAdapter) adapter).setItems(reports);
                    // page only advances when a result list came back, so a page with a null
                    // result is requested again on the next loadMore. After one full page of 20,
                    // page becomes 2.
                    page ++;
                }
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                // The refresh indicator is turned off in onFinish.
                ServiceReportListFragment.this.setRefreshing(false);
            }

            private ReturnMessageVO<ServiceReportListVO> parseResult(String result) throws IOException {
                Gson gson = new Gson();
                Type type = new TypeToken<ReturnMessageVO<ServiceReportListVO>>(){}.getType();
                return gson.fromJson(result, type);
            }

            @Override
            public Object call() throws Exception {
                return fetchReports();
            }
        };

        handler.execute();
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return createListAdapter();
    }

    @Override
    protected void loadMore() {
        // For example, with totalRows 45, 40 loaded items trigger page 3, and paging stops once 45
        // are held.
        if (((ServiceReportListAdapter) adapter).getItems().size() < totalRows) {
            loadReports();
        }
    }

    @Override
    protected void onRefreshRequested() {
        // A refresh request is ignored while isRefreshing() reports true.
        if (!isRefreshing()) {
            page = 1;
            reports.clear();
            loadReports();
        }
    }

    protected ServiceReportListAdapter createListAdapter() {
        return new ServiceReportListAdapter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is only set when the host activity implements the interface; otherwise the
        // total is not reported.
        if (getActivity() instanceof OnTotalCountListener) {
            listener = (OnTotalCountListener) getActivity();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume reloads the list from page 1, so the list shown reflects the server state
        // at that time.
        onRefreshRequested();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getResources().getString(R.string.rfc_no_match_data));
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider_mileage));
    }

    public interface OnTotalCountListener {
        void setTotalCount(int total);
    }
}
