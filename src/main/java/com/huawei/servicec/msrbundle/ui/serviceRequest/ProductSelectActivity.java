/*
 * Lets the user pick the product for a problem report from an expandable list of products and
 * their subcategories, and hands the choice back to whoever opened the screen. onCreate wires the
 * views and list listeners, then loads in one of two ways. When the "source" extra equals
 * IKnowActivity2's simple name, it searches by the "location" extra. Otherwise it loads the full
 * product list, and an empty result sends the user on to ProductSearchActivity. A tap on a leaf
 * group or a child builds a ProductInfoVO, posts it on the default EventBus and closes the screen.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.base.SwipeRefreshActivity;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.holder.ProductInfoHolder;
import com.huawei.servicec.msrbundle.ui.serviceRequest.list.ProductSearchAdapter;
import com.huawei.servicec.msrbundle.ui.serviceRequest.iKnow.IKnowActivity2;
import com.huawei.servicec.msrbundle.vo.ProductInfoVO;
import com.huawei.servicec.msrbundle.vo.ProductSearchMainResultVO;
import com.huawei.servicec.msrbundle.vo.ProductSearchResultVO;
import com.huawei.servicec.msrbundle.vo.ProductSearchVO;
import com.huawei.servicec.msrbundle.vo.ProductSubInfoVO;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;

/**
 * 选择具体产品(在反馈问题选择产品界面)
 */

public class ProductSelectActivity extends SwipeRefreshActivity {
    /**
     * Set up in onCreate and initList; the loaders and click listeners run later and assume both
     * are in place.
     */
    private ExpandableListView listView;
    private ProductSearchAdapter adapter;
    private RelativeLayout searchLayout;
    private TextView searchResultTitleView;


    /**
     * Carries no extras, so a screen opened this way always takes the full-list path in onCreate;
     * the search-by-name path needs "source" and "location" added by the caller.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ProductSelectActivity.class);
    }


    /**
     * The single exit for a choice: group-level fields come from the tapped group, category fields
     * from the group or chosen child, depending on which listener calls this.
     */
    private void selectProduct(String selectProductName, String selectProductID, String selectProductSubID,
                               String categoryName, String productId) {
        ProductInfoVO productInfoVO = new ProductInfoVO();
        productInfoVO.setSelectProductName(selectProductName);
        productInfoVO.setProductId(productId);
        productInfoVO.setSelectProductID(selectProductID);
        productInfoVO.setSelectProductSubID(selectProductSubID);
        productInfoVO.setCategoryName(categoryName);

        // Posting before finish() lets a subscriber on the default bus receive the product even
        // though this screen is closing.
        EventBus.getDefault().post(new ProductInfoHolder(productInfoVO));
        finish();
    }


    /**
     * Used only by the full-list loader; the name search fills the adapter directly and never
     * redirects.
     */
    private void showProducts(List<ProductSearchResultVO> products) {
        // An empty list opens the free-text search screen on top instead of showing nothing; this
        // screen stays in the back stack.
        if (products.size() == 0) {
            Intent intent = ProductSearchActivity.createIntent(this);
            startActivity(intent);
        } else {
            adapter.setProducts(products);
            // Collapses every group after new data, so the list always starts folded whatever was
            // expanded before.
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                listView.collapseGroup(i);
            }
        }
    }

    /**
     * The name-search variant of loading: the anonymous handler builds the request, fetches it
     * through CacheHolder and parses it with Gson, then fills the adapter when the result arrives.
     */
    private void loadProductsByName(final String productName) {
        new NetworkResultHandler(this) {
            protected ReturnMessageVO<ProductSearchMainResultVO> parseProducts(String data) throws IOException {
                Gson gson = new Gson();
                return gson.fromJson(data, new TypeToken<ReturnMessageVO<ProductSearchMainResultVO>>() {
                }.getType());
            }

            // A null result clears the adapter; a non-null one replaces its groups and folds them
            // all.
            protected void handleProducts(ProductSearchMainResultVO products) throws Exception {
                if (products != null) {
                    adapter.setProducts(products.getList());
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        listView.collapseGroup(i);
                    }
                } else {
                    adapter.setProducts(null);
                }
            }

            // Both parseBody and fetchProducts use parseProducts, so the Gson type token is
            // written once per loader.
            @Override
            protected HttpResultVO parseBody(String data) throws IOException {
                return this.parseProducts(data);
            }

            // Stops the spinner started in onStart, after the base class has done its own
            // finishing.
            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                setProgressAnimating(false);
            }


            // Builds the search request and returns the parsed reply; call() runs this as the
            // handler's work.
            public ReturnMessageVO<ProductSearchMainResultVO> fetchProducts() throws Exception {
                ProductSearchVO productSearchVO = new ProductSearchVO();
                productSearchVO.setUserName(MyPlatform.getInstance().getUserName());
                // A null or empty name is sent as an empty string, never as null.
                productSearchVO.setProductName(StringUtils.isEmpty(productName) ? "" : productName);

                // Asks for a single page of up to 1000 rows, so the whole match set arrives in one
                // reply with no paging.
                productSearchVO.setPageSize("1000");
                productSearchVO.setCurPage("1");
                productSearchVO.setSourceCode("ROBOT_APP");
                String productssString = CacheHolder.getInstance().searchProductsByName(ProductSelectActivity.this, productSearchVO);
                return this.parseProducts(productssString);
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                // Casts the result to the search wrapper type before handing it on.
                this.handleProducts((ProductSearchMainResultVO) result);
            }

            @Override
            protected void onStart() throws Exception {
                setProgressAnimating(true);
            }

            @Override
            public Object call() throws Exception {
                return this.fetchProducts();
            }
        }.execute();
    }

    /**
     * The default loader: fetches every product for the current user and routes the list through
     * showProducts, so an empty reply redirects to search.
     */
    private void loadProducts() {
        new NetworkResultHandler(this) {
            protected ReturnMessageVO<List<ProductSearchResultVO>> parseProducts(String data) throws IOException {
                Gson gson = new Gson();
                return gson.fromJson(data, new TypeToken<ReturnMessageVO<List<ProductSearchResultVO>>>() {
                }.getType());
            }


            protected void handleProducts(List<ProductSearchResultVO> products) throws Exception {
                showProducts(products);
            }

            @Override
            protected HttpResultVO parseBody(String data) throws IOException {
                return this.parseProducts(data);
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                setProgressAnimating(false);
            }


            public ReturnMessageVO<List<ProductSearchResultVO>> fetchProducts() throws Exception {
                ProductSearchVO productSearchVO = new ProductSearchVO();
                productSearchVO.setUserName(MyPlatform.getInstance().getUserName());
                // Uses a different source code from the name search ("ISUPPORT_APP" rather than
                // "ROBOT_APP").
                productSearchVO.setSourceCode("ISUPPORT_APP");
                String productssString = CacheHolder.getInstance().fetchProductList(ProductSelectActivity.this, productSearchVO);
                return this.parseProducts(productssString);
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                this.handleProducts((List<ProductSearchResultVO>) result);
            }

            @Override
            protected void onStart() throws Exception {
                setProgressAnimating(true);
            }

            @Override
            public Object call() throws Exception {
                return this.fetchProducts();
            }
        }.execute();
    }

    /**
     * The search bar always opens the free-text search screen, whichever loading mode this screen
     * is in.
     */
    private void bindSearchClick() {
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = ProductSearchActivity.createIntent(ProductSelectActivity.this);
                startActivity(intent);
            }
        });
    }

    /**
     * Must run before either loader, since both fill and fold the adapter created here.
     */
    private void initList() {
        adapter = new ProductSearchAdapter(this);
        listView.setGroupIndicator(null);//设置分组图标为空
        listView.setBackgroundColor(ContextCompat.getColor(this, R.color.windowBackground));
        listView.setAdapter(adapter);
        // 点击分组事件
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Decides by subcategory count: none selects the group with its own category fields,
            // exactly one selects that child straight away, and two or more only toggles
            // expansion. For example, a group with three categories opens on the first tap and
            // closes on the second.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                ProductSearchResultVO productGroup = adapter.getProduct(groupPosition);
                if (productGroup.getCategoryList() == null || productGroup.getCategoryList().size() == 0) {
                    selectProduct(productGroup.getProductName(), productGroup.getProductCode(), productGroup.getCategoryId(), productGroup.getCategoryName(), productGroup.getProductId());
                } else if (productGroup.getCategoryList() != null && productGroup.getCategoryList().size() == 1) {
                    // With one subcategory the user is spared a second tap; its category id and
                    // name replace the group's.
                    ProductSubInfoVO productChild = adapter.getSubCategory(groupPosition, 0);
                    selectProduct(productGroup.getProductName(), productGroup.getProductCode(), productChild.getCategoryId(), productChild.getCategoryName(), productGroup.getProductId());
                } else if (listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroup(groupPosition);
                } else {
                    listView.expandGroup(groupPosition);
                }
                // Consuming the click stops the list's default expand or collapse from also firing
                // on top of the manual handling above.
                return true;
            }
        });

        // 点击Child事件
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            // Children exist only under groups with two or more categories, so the group's product
            // fields combine with the tapped child's category fields.
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                ProductSearchResultVO productGroup = adapter.getProduct(groupPosition);
                ProductSubInfoVO productChild = adapter.getSubCategory(groupPosition, childPosition);
                selectProduct(productGroup.getProductName(), productGroup.getProductCode(), productChild.getCategoryId(), productChild.getCategoryName(), productGroup.getProductId());
                return true;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_product_selete;
    }

    @Override
    protected void loadData() {

        // Repeats the same source check as onCreate, so a reload keeps the mode the screen was
        // opened in.
        if (IKnowActivity2.class.getSimpleName().equals(getIntent().getStringExtra("source"))) {
            String productName = getIntent().getStringExtra("location");
            loadProductsByName(productName);
        } else {
            this.loadProducts();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.use_product_title);
        listView = (ExpandableListView) findViewById(R.id.list);
        listView.setBackgroundColor(this.getResources().getColor(R.color.windowBackground));
        searchLayout = (RelativeLayout) findViewById(R.id.rl_product_select);
        searchResultTitleView = (TextView) findViewById(R.id.searchResultTitle);

        // The adapter must exist before loading starts, because both result handlers write into
        // it.
        initList();
        if (IKnowActivity2.class.getSimpleName().equals(getIntent().getStringExtra("source"))) {
            String productName = getIntent().getStringExtra("location");
            loadProductsByName(productName);
        } else {
            this.loadProducts();
        }

        bindSearchClick();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the timing event that onResume starts under the same key; the two must stay paired.
        StatisticsUtils.recordEventEndSimple(this, "wtdcpxz");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtils.recordEventStart(this, "wtdcpxz");
    }
}
