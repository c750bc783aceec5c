/*
 * Lists the past service requests for one product, one page of 20 at a time. onCreate reads the
 * product id from the intent, creates the repository and the backing list, and either asks for the
 * first page or shows a message when the id is empty. loadData runs on refresh: it clears the list
 * and starts again from page 1. loadMore asks for the next page while more results remain. Each
 * successful page is appended to historyList and the whole list is handed to the adapter, so the
 * adapter always shows everything loaded so far.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.overseassr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.SwipeRecyclerActivity;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.ui.serviceRequest.data.HistorySrContract;
import com.huawei.servicec.msrbundle.ui.serviceRequest.data.HistorySrRepository;
import com.huawei.servicec.msrbundle.vo.HistorySRVO;

import java.util.ArrayList;
import java.util.List;

public class HistorySRActivity extends SwipeRecyclerActivity {

    private String productId;
    private HistorySrContract requester;

    /**
     * Holds every row loaded since the last refresh. onCreate creates it and loadData clears it,
     * and the adapter is given this same list after each page.
     */
    public List<HistorySRVO.ResultBean> historyList;

    /**
     * Total reported by the last successful response. loadMore compares it with the adapter's item
     * count to decide whether to fetch again.
     */
    private int totalPages;
    /**
     * Number of the next page to request, starting at 1. It only advances after a page is
     * appended.
     */
    private int pageNumber = 1;


    public static Intent createIntent(Context context, String productId) {
        Intent intent = new Intent(context, HistorySRActivity.class);
        intent.putExtra("PRODUCT_ID", productId);
        return intent;
    }

    private void requestHistory() {
        // Page size and page number go to the repository as strings, here "20" and the current
        // pageNumber.
        requester.queryHistorySr(this, productId, "20", String.valueOf(pageNumber), new HistorySrContract.HistorySrCallback() {
            @Override public void onStart() {
                setProgressAnimating(true);
            }

            @Override public void onError(String message) {

            }

            @Override public void onSuccess(List<HistorySRVO.ResultBean> history, int total) {
                totalPages = total;
                // An empty first page shows the no-match text and leaves pageNumber at 1. An empty
                // later page still falls into the else branch and advances the page.
                if (pageNumber == 1 && history.size() == 0) {
                    setEmptyText(getResources().getString(R.string.overseas_search_history_product_name_nomatch));
                } else {
                    historyList.addAll(history);
                    pageNumber++;
                }
                ((HistorySRAdapter) adapter).setData(historyList);
            }

            @Override public void onFinish() {
                setProgressAnimating(false);
            }
        });
    }

    @Override public int getLayoutId() {
        return R.layout.activity_severity;
    }

    @Override protected BaseRecyclerAdapter createAdapter() {
        return createHistoryAdapter();
    }

    /**
     * Example: with total 45 and two pages loaded (40 rows), 45 > 40, so page 3 is fetched. Once
     * 45 rows are shown, 45 > 45 is false and no further requests are sent.
     */
    @Override protected void loadMore() {
        if (totalPages > ((HistorySRAdapter)adapter).getItemCount()){
            requestHistory();
        }
    }

    /**
     * Clearing the list and resetting the page together makes a refresh rebuild from page 1, with
     * no duplicate rows.
     */
    @Override protected void loadData() {
        historyList.clear();
        pageNumber = 1;
        requestHistory();
    }

    protected HistorySRAdapter createHistoryAdapter() {
        return new HistorySRAdapter();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        productId = getIntent().getStringExtra("PRODUCT_ID");
        historyList = new ArrayList<>();
        requester = new HistorySrRepository();
        recyclerView.addItemDecoration(new DividerDecoration(this, 1,
            R.drawable.divider_mileage));
        // Without a product id no request is sent. The message is shown directly and the refresh
        // layout is disabled, so a swipe cannot trigger loadData.
        if (StringUtils.isEmpty(productId)) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getResources().getString(R.string.overseas_search_history_product_name_null));
            refreshLayout.setEnabled(false);
        } else {
            requestHistory();
        }
        setTitle(getString(R.string.overseas_history_sr));
    }

    /**
     * The base RecyclerView hooks delegate to the typed methods below. bindItem runs the base
     * adapter's own binding before it fills the row.
     */
    class HistorySRAdapter extends BaseRecyclerAdapter {
        public HistorySRViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_history_sr, parent, false);
            return new HistorySRViewHolder(view);
        }

        public void bindItem(HistorySRViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            holder.bind((HistorySRVO.ResultBean) getItem(position));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((HistorySRViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }
    }

    class HistorySRViewHolder extends RecyclerView.ViewHolder {

        TextView srNoView;
        TextView statusView;
        TextView summaryView;
        TextView productView;
        TextView timeView;

        public HistorySRViewHolder(View itemView) {
            super(itemView);
            srNoView = (TextView) itemView.findViewById(R.id.tv_sr_no);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
            summaryView = (TextView) itemView.findViewById(R.id.tv_summary);
            productView = (TextView) itemView.findViewById(R.id.tv_product);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
        }

        /**
         * A null field from the server is shown as empty text rather than being passed to setText
         * as null.
         */
        public void bind(HistorySRVO.ResultBean sr) {
            srNoView.setText(StringUtils.nullToEmpty(sr.getSrNumber()));
            statusView.setText(StringUtils.nullToEmpty(sr.getStatusName()));
            summaryView.setText(StringUtils.nullToEmpty(sr.getSummary()));
            productView.setText(StringUtils.nullToEmpty(sr.getProductName()));
            timeView.setText(StringUtils.nullToEmpty(sr.getCreateDate()));
        }
    }
}
