/*
 * Searches companies page by page and returns the tapped one to the caller. A search-button tap or
 * a keyboard search with text calls loadData, which resets to page 1 and clears the list. Swipe
 * loading calls loadMore, which fetches the next page unless every row is already held. Each page
 * is appended to the shared companies list and updates totalRows, and pageIndex advances only
 * while rows remain. Tapping a row finishes with result code 101 and that company.
 */
package com.huawei.servicec.ui.register.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.SwipeRecyclerActivity;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.OnSearchListener;
import com.huawei.icarebaselibrary.widget.SearchView;
import com.huawei.servicec.R;
import com.huawei.servicec.ui.register.presenter.CompanyPresenter;
import com.huawei.servicec.ui.register.presenter.CompanyPresenterImpl;
import com.huawei.servicec.vo.CompanyVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectCompanyActivity extends SwipeRecyclerActivity {
    private CompanyPresenter companyRepository;
    private InputMethodManager inputMethodManager;

    private TextView searchTrigger;
    private SearchView searchView;

    /**
     * Holds every page loaded since the last reset; the same list object is handed to the adapter
     * after each page.
     */
    private List<CompanyVO.ResultBean> companies;
    /**
     * Total reported by the latest page response; it is 0 before any load.
     */
    public int totalRows;

    /**
     * Sent as text along with pageIndex in every query.
     */
    private String pageSize = "50";
    /**
     * 1-based number of the page to request next.
     */
    private int pageIndex = 1;

    /**
     * Result extra key under which the selected company is returned.
     */
    public static String EXTRA_COUNTRY_DATA = "country_data";

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_company;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return newAdapter();
    }

    @Override
    protected void loadMore() {
        // Stops once rows are held and their count has reached the total, e.g. 50 held with
        // totalRows 50; an empty list never stops here.
        if (!companies.isEmpty() && companies.size() >= totalRows) {
            return;
        }
        loadCompanies(searchView.getQueryText());
    }

    @Override
    protected void loadData() {
        // Paging is reset before querying, so results of a new search never mix with earlier
        // pages.
        pageIndex = 1;
        companies.clear();
        loadCompanies(searchView.getQueryText());
    }

    private void loadCompanies(String queryText) {
        companyRepository.queryCompany(SelectCompanyActivity.this, queryText, pageSize, String.valueOf(pageIndex), new CompanyPresenter.CompanyCallback() {
            @Override
            public void onStart() {
                setProgressAnimating(true);
            }

            @Override
            public void onFinish() {
                setProgressAnimating(false);
            }

            @Override
            public void onSuccess(CompanyVO company) {
                // Appends rather than replaces; only loadData's clear starts a fresh list.
                companies.addAll(company.getResult());
                totalRows = company.getPageVO().getTotalRows();
                ((CompanyAdapter) adapter).setData(companies);
                // Advances only while the total exceeds what the adapter holds: with totalRows
                // 120, 50 rows move to page 2, but at 120 rows pageIndex stays.
                if (totalRows > ((CompanyAdapter) adapter).getItemCount()) {
                    pageIndex++;
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        companyRepository = new CompanyPresenterImpl();
        searchTrigger = (TextView) findViewById(R.id.tvSearch);
        searchView = (SearchView) findViewById(R.id.search);
        backButton.setVisibility(View.VISIBLE);
        searchTrigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Every page result is appended to this list, so it must exist before a load completes.
        companies = new ArrayList<>();
        ((CompanyAdapter) adapter).setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View convertView, int position) {
                Intent newIntent = new Intent(SelectCompanyActivity.this, MessaegConfirmEmailActivity.class);
                // The item is cast to Serializable for the extra, so the item type must be
                // serializable; the intent only carries the result back through setResult.
                newIntent.putExtra(EXTRA_COUNTRY_DATA, (Serializable) ((CompanyAdapter) adapter).getItem(position));
                setResult(101, newIntent);
                finish();
            }

            @Override
            public void onItemLongClick(View convertView, int position) {

            }
        });
        searchView.setOnEditorActionListener(new OnSearchListener() {
            @Override
            public void onSearch(CharSequence query) {
                // An empty keyboard search is ignored, while the search button calls loadData even
                // with no text.
                if (query.length() > 0) {
                    loadData();
                }
            }
        });
        searchView.setQueryHint(R.string.please_input_company);
    }

    protected CompanyAdapter newAdapter() {
        return new CompanyAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard using the search view's window token as the screen goes away.
        inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Forces the keyboard open 500 ms after every start, including each return to this screen.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        }, 500);
    }


    /**
     * Row holder that reuses the country row layout; bind fills only the company name.
     */
    class CompanyViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView checkView;

        public CompanyViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_countryName);
            checkView = (ImageView) itemView.findViewById(R.id.iv_check);
        }

        public void bind(final CompanyVO.ResultBean company) {
            nameView.setText(company.getCustomerName());
        }

    }

    /**
     * The typed create and bind methods hold the work, and the RecyclerView overrides below
     * forward to them.
     */
    class CompanyAdapter extends BaseRecyclerAdapter {

        public CompanyViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country, parent, false);
            return new CompanyViewHolder(view);
        }

        public void bindViewHolder(CompanyViewHolder holder, int position) {
            // Calls the base adapter's binding before setting the name.
            super.onBindViewHolder(holder, position);
            CompanyVO.ResultBean company = (CompanyVO.ResultBean) getItem(position);
            holder.bind(company);
        }

        // RecyclerView entry points delegate to the typed holder methods
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((CompanyViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

    }

}
