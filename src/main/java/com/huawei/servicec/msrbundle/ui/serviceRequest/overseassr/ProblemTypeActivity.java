/*
 * Lets the user pick a problem type for a product. The list is paged 20 at a time and the chosen
 * entry is returned to the calling screen. The product info comes from the launching intent, and
 * requests are sent only when both its product id and its selected sub-product id are non-empty.
 * loadData restarts from page 1 and loadMore fetches further pages while the reported total
 * exceeds the rows shown. Tapping a row puts that item in the result intent with code 97 and
 * finishes the activity.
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
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.ui.serviceRequest.data.ProblemTypeContract;
import com.huawei.servicec.msrbundle.ui.serviceRequest.data.ProblemTypeRepository;
import com.huawei.servicec.msrbundle.vo.ProblemTypeVO;
import com.huawei.servicec.msrbundle.vo.ProductInfoVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProblemTypeActivity extends SwipeRecyclerActivity {

    /**
     * Rows accumulated across pages since the last refresh. The adapter is given this list after
     * every response, including errors.
     */
    public List<ProblemTypeVO.ResultBean> items;

    /**
     * Serializable extra stored under "PRODUCTINFO". It may be null when the caller passed
     * nothing.
     */
    private ProductInfoVO productInfo;

    private ProblemTypeContract requester;

    /**
     * Total from the last successful response. loadMore compares it with the adapter's item count.
     */
    private int totalPages;

    /**
     * Number of the next page to request, starting at 1.
     */
    private int pageNumber = 1;

    public static Intent createIntent(Context context, ProductInfoVO data) {
        Intent intent = new Intent(context, ProblemTypeActivity.class);
        intent.putExtra("PRODUCTINFO", data);
        return intent;
    }

    /**
     * This guard repeats the onCreate check, so a refresh or load-more can never send a request
     * without both ids.
     */
    private void requestProblemTypes() {
        if (productInfo == null ||
            StringUtils.isEmpty(productInfo.getSelectProductSubID()) ||
            StringUtils.isEmpty(productInfo.getProductId())) {
            return;
        }
        // The sub-product id is passed first, then the product id, then the page size and the page
        // number.
        requester.queryProblemTypes(this, productInfo.getSelectProductSubID(), productInfo.getProductId(),
            "20", String.valueOf(pageNumber), new ProblemTypeContract.ProblemTypeCallback() {
                @Override public void onStart() {
                    setProgressAnimating(true);
                }

                // The error message is shown as the empty text, and the rows already loaded are
                // set again so they stay visible.
                @Override public void onError(String message) {
                    setEmptyText(message);
                    ((ProblemTypeAdapter)adapter).setData(items);
                }

                @Override
                public void onSuccess(List<ProblemTypeVO.ResultBean> problemType, int total) {
                    totalPages = total;
                    // An empty first page shows the no-match text without advancing the page. Any
                    // other response is appended and moves pageNumber forward by one.
                    if (pageNumber == 1 && problemType.size() == 0) {
                        setEmptyText(getResources().getString(R.string.overseas_no_match));
                    } else {
                        items.addAll(problemType);
                        pageNumber++;
                    }
                    ((ProblemTypeAdapter)adapter).setData(items);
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
        return createProblemTypeAdapter();
    }

    @Override protected void loadMore() {
        // Example: with total 30 and 20 rows shown, 30 > 20, so page 2 is requested. With 30 rows
        // shown the condition fails and loading stops.
        if (totalPages > ((ProblemTypeAdapter) adapter).getItemCount()) {
            requestProblemTypes();
        }
    }

    @Override protected void loadData() {
        // The list is emptied and the page reset before the request, so a refresh does not
        // duplicate rows.
        items.clear();
        pageNumber = 1;
        requestProblemTypes();
    }

    protected ProblemTypeAdapter createProblemTypeAdapter() {
        return new ProblemTypeAdapter();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requester = new ProblemTypeRepository();
        items = new ArrayList<>();
        productInfo = (ProductInfoVO) getIntent().getSerializableExtra("PRODUCTINFO");
        // With valid product info the first page is requested at once. Otherwise a hint is shown
        // and the refresh layout is turned off, since loadData would return early anyway.
        if (productInfo != null && StringUtils.isNotEmpty(productInfo.getProductId())
            && StringUtils.isNotEmpty(productInfo.getSelectProductSubID())) {
            requestProblemTypes();
        } else {
            setEmptyText(getResources().getString(R.string.overseas_problem_tips));
            emptyView.setVisibility(View.VISIBLE);

            refreshLayout.setEnabled(false);
        }
        setTitle(getString(R.string.overseas_problem_type));
        ((ProblemTypeAdapter) adapter).setOnItemClickListener(new
            BaseRecyclerAdapter.OnItemClickListener() {
            @Override public void onItemClick(View itemView, int position) {
                // The intent is only used as result data for the caller; setResult does not start
                // OverseasCreateSrActivity.
                Intent intent = new Intent(ProblemTypeActivity.this, OverseasCreateSrActivity.class);
                intent.putExtra("item_data",
                    (Serializable) ((ProblemTypeAdapter) adapter).getItem(position));
                // The caller receives the chosen item under "item_data" with result code 97.
                setResult(97, intent);
                finish();
            }

            @Override public void onItemLongClick(View itemView, int position) {

            }
        });
    }

    /**
     * Wires the typed create and bind methods into RecyclerView's generic callbacks, in the same
     * way as the history and contact adapters.
     */
    class ProblemTypeAdapter extends BaseRecyclerAdapter {
        public ProblemTypeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Reuses the single-name row layout item_severity, the same one SearchContactActivity
            // inflates.
            View rootView = inflater.inflate(R.layout.item_severity, parent, false);
            return new ProblemTypeViewHolder(rootView);
        }

        public void bindItem(ProblemTypeViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            holder.bind((ProblemTypeVO.ResultBean) getItem(position));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ProblemTypeViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }
    }

    class ProblemTypeViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public ProblemTypeViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }

        /**
         * The name is set as received, without the null-to-empty conversion that the history rows
         * use.
         */
        public void bind(ProblemTypeVO.ResultBean problemType) {
            nameView.setText(problemType.getName());
        }
    }
}
