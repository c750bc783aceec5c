/*
 * Lets the user search site names page by page and returns the chosen site to the caller as an
 * activity result, or creates a new site from the search text when nothing matches. A search
 * starts from the button or the keyboard's search action; it clears the collected list and page
 * counter, then loadSiteNames asks the SiteContract repository for a page of 20. Each successful
 * page is appended to siteNames and advances pageIndex, and loadMore asks for another page only
 * while totalCount exceeds the adapter's item count. An empty first page replaces the list with an
 * add-site row, and tapping it creates the site and returns it the same way a list tap does.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.overseassr;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.SwipeRecyclerActivity;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.ClearEditText;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.ui.serviceRequest.data.SiteContract;
import com.huawei.servicec.msrbundle.ui.serviceRequest.data.SiteNameRepository;
import com.huawei.servicec.msrbundle.vo.SiteNameVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchSiteNameAcctivity extends SwipeRecyclerActivity {

    private SiteContract siteRepository;

    private View addSiteView;

    private TextView siteNameText;

    private ClearEditText searchEditText;

    private TextView searchButton;

    /**
     * Collects every page loaded for the current search. It is cleared whenever a new search
     * starts, and the whole list goes to the adapter after each page.
     */
    public List<SiteNameVO.ResultBean> siteNames = new ArrayList<>();

    /**
     * Holds the trimmed text of the last submitted search, not the live field text. Both the
     * search request and the new site's name use it. It starts empty, so the first load in
     * onCreate searches with an empty key.
     */
    private String searchKey = "";

    /**
     * One-based number of the next page to request. It only advances after a successful response
     * that did not show the add-site row. Example: after pages 1 and 2 load, it holds 3.
     */
    private int pageIndex = 1;

    private int totalCount;

    private SpannableStringBuilder addSiteText;

    private void initViews() {
        addSiteView = findViewById(R.id.rr_add_site_name);
        siteNameText = (TextView) findViewById(R.id.tv_site_name);
        setTitle(getString(R.string.overseas_site_name));
        searchEditText = (ClearEditText) findViewById(R.id.et_search_key);
        searchButton = (TextView) findViewById(R.id.search_text);
        searchEditText.setHint(getResources().getString(R.string.overseas_search_site_name_hint));
    }

    private void bindListeners() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideSoftKeyboard(searchEditText, SearchSiteNameAcctivity.this);
                // Both search triggers reset in the same order: key, emptied list, page 1, then
                // load. New results therefore start a fresh list instead of being appended to the
                // previous key's rows.
                searchKey = searchEditText.getText().toString().trim();
                siteNames.clear();
                pageIndex = 1;
                loadSiteNames();
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean rs = false;
                // IME_NULL is the action id reported for the enter key. Returning true marks the
                // event as handled only for these two actions.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    AppUtils.hideSoftKeyboard(searchEditText, SearchSiteNameAcctivity.this);
                    searchKey = searchEditText.getText().toString().trim();
                    siteNames.clear();
                    pageIndex = 1;
                    loadSiteNames();
                    rs = true;
                }
                return rs;
            }
        });
        addSiteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No site is created for an empty key. The name sent is searchKey, the last
                // submitted search, so it matches the quoted text in the add-site row even if the
                // field was edited afterwards.
                if (StringUtils.isNotEmpty(searchKey)) {
                    siteRepository.addSiteName(SearchSiteNameAcctivity.this, searchKey, new SiteContract.SiteSearchCallback() {
                        @Override
                        public void onStart() {
                            showProgress(getString(R.string.overseas_add_site_name).replace("%", "\"" + searchKey + "\""), false);
                        }

                        @Override
                        public void onSuccess(String siteId) {
                            // The new site comes back as a locally built ResultBean with the
                            // returned id and primary flag N. The caller therefore receives the
                            // same type as from a list tap.
                            SiteNameVO.ResultBean item = new SiteNameVO.ResultBean();
                            item.setPrimaryFlag("N");
                            item.setSiteId(siteId);
                            item.setSiteName(searchKey);
                            Intent intent = new Intent(SearchSiteNameAcctivity.this, OverseasCreateSrActivity.class);
                            intent.putExtra("item_data", item);
                            // Returns the item under the extra key item_data with result code 95,
                            // then closes. The list tap below uses the same key and code, so the
                            // caller can treat both paths alike.
                            setResult(95, intent);
                            finish();
                        }

                        @Override
                        public void onFinish() {
                            hideProgress();
                        }

                        @Override
                        public void onError(String errorMsg) {

                        }
                    });
                }
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(SearchSiteNameAcctivity.this, OverseasCreateSrActivity.class);
                intent.putExtra("item_data", (Serializable) adapter.getItem(position));
                setResult(95, intent);
                finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * Fills the add-site prompt from the string resource, with each % replaced by the quoted
     * searchKey, and shows it in place of the list. The colour split points are fixed per
     * language. In English, characters 0 to 10 get c_32b16c and index 12 onward gets c_333333.
     * Otherwise 0 to 4 and 6 onward are coloured, leaving the character between them with no span.
     */
    private void showAddSiteEntry() {
        addSiteText = new SpannableStringBuilder(getResources().getString(R.string.overseas_add_site_name).replace("%", "\"" + searchKey + "\""));
        if (AppPreferences.getInstance().isEnglish()) {
            addSiteText.setSpan(new ForegroundColorSpan(
                    getResources().getColor(R.color.c_32b16c)), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            addSiteText.setSpan(new ForegroundColorSpan(
                    getResources().getColor(R.color.c_333333)), 12, addSiteText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            addSiteText.setSpan(new ForegroundColorSpan(
                    getResources().getColor(R.color.c_32b16c)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            addSiteText.setSpan(new ForegroundColorSpan(
                    getResources().getColor(R.color.c_333333)), 6, addSiteText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        siteNameText.setText(addSiteText);
        addSiteView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Requests page pageIndex, with 20 rows per page, for the current customer and searchKey. On
     * success it stores the reported total. An empty first page shows the add-site entry; any
     * other page is appended to siteNames, handed to the adapter and moves pageIndex on. On error,
     * the list and page number stay as they were.
     */
    private void loadSiteNames() {
        siteRepository.searchSiteNames(this, MyPlatform.getInstance().getCustomerId(), String.valueOf(pageIndex), "20",
                searchKey, new SiteContract.SiteListCallback() {
                    @Override
                    public void onStart() {
                        showProgress(getString(R.string.str_loading_data), false);
                    }

                    @Override
                    public void onSuccess(List<SiteNameVO.ResultBean> siteNames, int totalCount) {
                        SearchSiteNameAcctivity.this.totalCount = totalCount;
                        // Example: a key with no matches returns 0 rows on page 1, so the add-site
                        // row appears and pageIndex stays 1. A key with 25 matches loads 20 rows
                        // and pageIndex becomes 2, so loadMore can fetch the other 5.
                        if (pageIndex == 1 && 0 == siteNames.size()) {
                            showAddSiteEntry();
                        } else {
                            addSiteView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            SearchSiteNameAcctivity.this.siteNames.addAll(siteNames);
                            adapter.setData(SearchSiteNameAcctivity.this.siteNames);
                            pageIndex++;
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {

                    }

                    @Override
                    public void onFinish() {
                        hideProgress();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_contact;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new SiteNameAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        siteRepository = new SiteNameRepository();
        initViews();
        bindListeners();
        loadSiteNames();
        // The refresh layout is disabled, so loading happens only through search and paging.
        refreshLayout.setEnabled(false);
    }

    @Override
    protected void loadMore() {
        // Example: with totalCount 25 and an item count of 20, one more page is requested; at 25
        // of 25 nothing is requested.
        if (totalCount > adapter.getItemCount()) {
            loadSiteNames();
        }
    }

    @Override
    protected void loadData() {
        // Only resets the list and page counter and starts no request. The next loadSiteNames call
        // then begins again at page 1.
        siteNames.clear();
        pageIndex = 1;
    }

    class SiteNameViewHolder extends RecyclerView.ViewHolder {

        TextView siteNameView;

        public SiteNameViewHolder(View itemView) {
            super(itemView);
            siteNameView = (TextView) itemView.findViewById(R.id.tv_name);
        }

        public void bindSiteName(SiteNameVO.ResultBean siteNameVO) {
            siteNameView.setText(siteNameVO.getSiteName());
        }
    }

    class SiteNameAdapter extends BaseRecyclerAdapter {

        public SiteNameAdapter() {
            super();
        }

        public SiteNameViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_severity, parent, false);
            return new SiteNameViewHolder(view);
        }

        public void bindHolder(SiteNameViewHolder holder, int position) {
            // Runs the base binding first, then sets the site name. The overridden
            // onCreateViewHolder and onBindViewHolder route to these typed methods with a cast
            // that relies on createHolder producing SiteNameViewHolder.
            super.onBindViewHolder(holder, position);
            SiteNameVO.ResultBean item = (SiteNameVO.ResultBean) getItem(position);
            holder.bindSiteName(item);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((SiteNameViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }
}
