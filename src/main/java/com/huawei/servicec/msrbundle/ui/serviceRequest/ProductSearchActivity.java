/*
 * Lets the user search products by name and pick one, then reports the choice and closes. loadData
 * checks the query, resets paging and starts searchProducts. searchProducts fetches a page of 20
 * through CacheHolder, appends it to produceList and redraws the expandable list, and scrolling to
 * the bottom while idle calls loadNextPage for the next page. searchId and loading are shared
 * between these calls, so only the latest search updates the list and loadNextPage starts no page
 * while one is in flight. Tapping a product or one of its categories calls selectProduct, which
 * posts the choice on the EventBus and finishes this screen and ProductSelectActivity.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.base.SwipeRefreshActivity;
import com.huawei.icarebaselibrary.utils.AppActivityStack;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.QueryTextListener;
import com.huawei.icarebaselibrary.widget.SearchView;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.holder.ProductInfoHolder;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.ui.serviceRequest.list.ProductSearchAdapter;
import com.huawei.servicec.msrbundle.vo.ProductInfoVO;
import com.huawei.servicec.msrbundle.vo.ProductSearchMainResultVO;
import com.huawei.servicec.msrbundle.vo.ProductSearchResultVO;
import com.huawei.servicec.msrbundle.vo.ProductSearchVO;
import com.huawei.servicec.msrbundle.vo.ProductSubInfoVO;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ProductSearchActivity extends SwipeRefreshActivity {

    /**
     * Next page to request, starting at 1; loadData resets it to 1, and it advances after each
     * non-empty page.
     */
    private int pageNo = 1;
    /**
     * Index one past the last visible row, kept up to date by onScroll for the idle check.
     */
    private int lastVisibleItem;
    /**
     * Set while a page request is in flight; loadNextPage does nothing while it is true.
     */
    private boolean loading;
    /**
     * Counts searches started by loadData. Each request captures the value when it starts, so a
     * reply from an older search can be recognised and ignored.
     */
    private int searchId;
    private String searchText = "";

    private View emptyView;
    private ExpandableListView listView;
    private TextView searchSum;
    private View headLayout;
    private View divider;
    private InputMethodManager inputManager;
    private SearchView searchView;
    private EditText searchEditText;
    private TextView searchButton;
    private ProductSearchAdapter adapter;
    /**
     * All pages of the current search in arrival order; loadData clears it.
     */
    private List<ProductSearchResultVO> produceList = new ArrayList<ProductSearchResultVO>();

    public static Intent createIntent(Context context) {
        return new Intent(context, ProductSearchActivity.class);
    }

    private void selectProduct(String productName, String productCode, String selectProductSubID, String categoryName, String productId) {
        ProductInfoVO productInfoEntity = new ProductInfoVO();
        productInfoEntity.setSelectProductName(productName);
        productInfoEntity.setSelectProductID(productCode);
        productInfoEntity.setSelectProductSubID(selectProductSubID);
        productInfoEntity.setCategoryName(categoryName);
        productInfoEntity.setProductId(productId);
        // The chosen product goes out as a ProductInfoHolder event. The product selection screen
        // is also removed from the activity stack, so the user returns past both screens.
        EventBus.getDefault().post(new ProductInfoHolder(productInfoEntity));
        AppActivityStack.getInstance().finishActivity(ProductSelectActivity.class);
        finish();
    }

    private void showResults(List<ProductSearchResultVO> list) {
        // Every group is collapsed after new data arrives, so appending a page also closes groups
        // the user had opened.
        adapter.setProducts(list);
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.collapseGroup(i);
        }
    }

    private void setupListeners() {
        adapter = new ProductSearchAdapter(this);
        // The observer shows the empty view whenever the adapter reports no data and hides it
        // otherwise.
        adapter.registerDataSetObserver(new DataSetObserver() {
            public void onChanged() {
                if (emptyView != null) {
                    emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        });
        // Passing null removes the default expand indicator.
        listView.setGroupIndicator(null);
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                ProductSearchResultVO professionalCenterProductVO = adapter.getProduct(groupPosition);
                // A product with no categories is picked with its own category fields. A product
                // with exactly one category is picked with that category, without expanding. A
                // product with more categories toggles its group so the user can choose a child.
                // Returning true consumes the click, so the list's own expand handling does not
                // also run.
                if (professionalCenterProductVO.getCategoryList() != null && professionalCenterProductVO.getCategoryList().size() != 0) {
                    if (professionalCenterProductVO.getCategoryList() != null && professionalCenterProductVO.getCategoryList().size() == 1) {
                        ProductSubInfoVO professionalCenterProductCategoryVO = adapter.getSubCategory(groupPosition, 0);
                        selectProduct(professionalCenterProductVO.getProductName(), professionalCenterProductVO.getProductCode(),
                                professionalCenterProductCategoryVO.getCategoryId(), professionalCenterProductCategoryVO.getCategoryName(),
                                professionalCenterProductVO.getProductId());
                    } else {
                        if (listView.isGroupExpanded(groupPosition)) {
                            listView.collapseGroup(groupPosition);
                        } else {
                            listView.expandGroup(groupPosition);
                        }
                    }
                } else {
                    selectProduct(professionalCenterProductVO.getProductName(), professionalCenterProductVO.getProductCode(),
                            professionalCenterProductVO.getCategoryId(), professionalCenterProductVO.getCategoryName(),
                            professionalCenterProductVO.getProductId());
                }
                return true;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                ProductSearchResultVO professionalCenterProductVO = adapter.getProduct(groupPosition);
                ProductSubInfoVO professionalCenterProductCategoryVO = adapter.getSubCategory(groupPosition, childPosition);
                selectProduct(professionalCenterProductVO.getProductName(), professionalCenterProductVO.getProductCode(),
                        professionalCenterProductCategoryVO.getCategoryId(), professionalCenterProductCategoryVO.getCategoryName(),
                        professionalCenterProductVO.getProductId());
                return true;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first visible row 15 with 5 rows on screen gives 20.
                lastVisibleItem = firstVisibleItem + visibleItemCount;
            }

            public void onScrollStateChanged(AbsListView view, int state) {
                // A next page loads only when scrolling stops and that index equals the row
                // count, as in 20 of 20.
                if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == view.getCount()) {
                    loadNextPage();
                }
            }
        });
    }

    private void searchProducts() {
        // The search id is captured now, because loadData may increment searchId before this reply
        // arrives.
        final int requestId = searchId;
        loading = true;
        new NetworkResultHandler(this) {

            public ReturnMessageVO<ProductSearchMainResultVO> requestProducts() throws Exception {
                ProductSearchVO url = new ProductSearchVO();
                url.setUserName(MyPlatform.getInstance().getUserName());
                url.setProductName(searchText);
                // Pages hold 20 items each, and curPage is pageNo sent as text.
                url.setPageSize("20");
                url.setCurPage(pageNo + "");
                url.setSourceCode("ISUPPORT_APP");
                String resultStr = CacheHolder.getInstance().searchProduct(ProductSearchActivity.this, url);
                return parseResult(resultStr);
            }

            @Override
            public Object call() throws Exception {
                return requestProducts();
            }

            protected ReturnMessageVO<ProductSearchMainResultVO> parseResult(String cacheStr) throws IOException {
                Type type = new TypeToken<ReturnMessageVO<ProductSearchMainResultVO>>() {
                }.getType();
                return new Gson().fromJson(cacheStr, type);
            }

            @Override
            protected HttpResultVO parseBody(String cacheStr) throws IOException {
                return parseResult(cacheStr);
            }

            @Override
            protected void onStart() throws Exception {
                setProgressAnimating(true);
            }

            @Override
            protected void onSuccess(Object myProductsVO) throws Exception {
                handleSearchResult((ProductSearchMainResultVO) myProductsVO);
            }

            protected void handleSearchResult(ProductSearchMainResultVO myProductsVO) throws Exception {
                // A reply from an earlier search is dropped. Example: a search starts with id 1,
                // the user searches again and searchId becomes 2, and the late reply for id 1
                // leaves produceList untouched.
                if (requestId != searchId) {
                    return;
                }
                if (null !=  myProductsVO) {
                    List<ProductSearchResultVO> productList = myProductsVO.getList();
                    // The new page is appended and the whole accumulated list is shown again, so
                    // earlier pages stay visible.
                    produceList.addAll(productList);
                    showResults(produceList);  //展示结果列表
                    //设置结束总数
                    searchSum.setText(getString(R.string.search_result_until, myProductsVO.getCount()));
                    // An empty page leaves pageNo unchanged, so the next scroll to the bottom asks
                    // for the same page again.
                    if (productList.size() > 0) {  //分页结果
                        pageNo++;
                    }
                }else{
                    // A null parsed result shows the empty view directly and leaves produceList
                    // unchanged.
                    emptyView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                // Only the current search clears loading. A stale request that finishes must not
                // unlock paging while a newer request is still in flight.
                if (requestId == searchId) {
                    loading = false;
                }
                setProgressAnimating(false);
            }
        }.execute();

    }

    private void loadNextPage() {
        if (!loading) {
            searchProducts();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_product_search;
    }

    @Override
    protected void loadData() {
        // A query that is blank after trimming shows a hint and stops the pull-to-refresh
        // indicator instead of searching.
        if (TextUtils.isEmpty(searchView.getQueryText().trim())) {
            MessageManager.getInstance().showToastRes(R.string.please_input_product_name);
            refreshLayout.setRefreshing(false);
        } else {
            // A new search resets paging and increments searchId before storing the trimmed query
            // that requestProducts sends.
            produceList.clear();
            pageNo = 1;
            searchId++;
            searchText = searchView.getQueryText().trim();
            searchProducts();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listView = (ExpandableListView) findViewById(R.id.list);
        listView.setBackgroundColor(getResources().getColor(R.color.windowBackground));
        emptyView = findViewById(R.id.rl_defaultEmptyView);

        //结果数
        searchSum = (TextView) findViewById(R.id.product_search_sum);

        //搜索标题item
        headLayout = (View) findViewById(R.id.product_search_headll);
        // The header row and its divider start hidden.
        headLayout.setVisibility(View.GONE);
        divider = (View) findViewById(R.id.line);
        divider.setVisibility(View.GONE);

        //点击事件
        searchView = (SearchView) findViewById(R.id.search);
        searchButton = (TextView) findViewById(R.id.tvSearch);
        searchEditText = (EditText) searchView.findViewById(R.id.clearEditText);
        backButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchView.getQueryText().length() > 0) {
                    // Two different literals never compare equal, so the minimum is 0 and any
                    // non-empty query reaches loadData.
                    int mMimimumSearch = "mtc".equals("offical") ? 2 : 0;
                    if (searchView.getQueryText().length() > mMimimumSearch) {
                        loadData();
                    }
                }
            }
        });

        searchView.setQueryHint(R.string.use_product_tip);
        searchView.setQueryTextColor(ContextCompat.getColor(this, R.color.c_45474b));
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The text-change listener does nothing, so typing alone never starts a search.
        searchView.setOnQueryTextChangeListener(new QueryTextListener() {
            @Override
            public void onQueryChanged(CharSequence newText) {

            }
        });
        // The keyboard's editor action applies the same length check as the search button before
        // calling loadData.
        searchView.setOnEditorActionListener(new QueryTextListener() {
            @Override
            public void onQueryChanged(CharSequence newText) {
                if (newText.length() > 0) {
                    int mMimimumSearch = "mtc".equals("offical") ? 2 : 0;
                    if (newText.length() > mMimimumSearch) {
                        loadData();
                    }
                }
            }
        });

        setupListeners();
        searchSum.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The keyboard is hidden through the search field's window token when the screen is
        // destroyed.
        inputManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the timed statistics event that onResume starts under the same key, so each visible
        // period is recorded as one span.
        StatisticsUtils.recordEventEndSimple(this, "wtdcpss");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtils.recordEventStart(this, "wtdcpss");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // After a 500 ms delay the soft keyboard is toggled, which opens it if it is hidden once
        // the screen is shown.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);
    }
}
