/*
 * Lists the parts that match a search inside one smart box, lets the user put quantities into a
 * sliding shopping cart, and submits the checked cart items. Searches start in several ways: on
 * start-up, from the search text, from the keyboard's search action, or from a scanned code. All
 * of them call the presenter's searchDetailed, and results come back through showSearchResults and
 * appendSearchResults into PartsAdapter. Paging uses a row window kept in pageNo, pageSize and
 * rowCount. Quantity changes are mirrored between list rows and cartFragment, and
 * refreshCartSummary redraws the bottom bar. Submitting runs a customer-site query, makes sure a
 * batch number exists, then opens the consignment screen.
 */
package com.huawei.servicec.partsbundle.ui.smartbox.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.SwipeRecyclerActivity;
import com.huawei.icarebaselibrary.callback.IndexCallback;
import com.huawei.icarebaselibrary.callback.ActionCallback;
import com.huawei.icarebaselibrary.greendao.ShoppingCartDaoItemVo;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.BuyCircleAnimator;
import com.huawei.icarebaselibrary.utils.ClickDebouncer;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.ClearEditText;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.icarebaselibrary.widget.slidinguppanel.SlidingUpPanelLayout;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.ui.requestparts.EditConsignInfoActivity;
import com.huawei.servicec.partsbundle.ui.requestparts.ShoppingCartFragment;
import com.huawei.servicec.partsbundle.ui.requestparts.model.QuerySoftVersionControlVO;
import com.huawei.servicec.partsbundle.ui.requestparts.model.SoftVersionModel;
import com.huawei.servicec.partsbundle.ui.requestparts.model.SoftVersionModelImpl;
import com.huawei.servicec.partsbundle.ui.scan.SNScanActivity;
import com.huawei.servicec.partsbundle.ui.smartbox.model.SmartBoxItemVO;
import com.huawei.servicec.partsbundle.ui.smartbox.presenter.SmartBoxPresenter;
import com.huawei.servicec.partsbundle.vo.CustomerSiteItemVO;
import com.huawei.servicec.partsbundle.vo.ServiceCItemVO;
import com.huawei.servicec.partsbundle.widget.QuantityView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

/**
 * E站搜索结果列表页
 */
public class SmartBoxSearchPartsActivity extends SwipeRecyclerActivity
        implements SmartBoxSearchView {

    /**
     * First row of the item-id search, kept by appendSearchResults and inserted at position 0 when
     * showSearchResults fills an empty list.
     */
    private ServiceCItemVO headerItem;
    /**
     * Text used to highlight codes and descriptions while binding rows. requestPage and
     * confirmClearCart reload it from the search box, so it follows the current box text rather
     * than only the last submitted search.
     */
    private String keyword = "";
    /**
     * Optional item code from the SMART_BOX_ITEMID extra. When it is non-empty, the first query
     * searches this code, row 0 uses the header layout, and a matching row is dropped from each
     * page of results.
     */
    private String smartBoxItemId;
    /**
     * Looks up the software-version-control flag of a part before that part is first added to the
     * cart.
     */
    private SoftVersionModelImpl softVerControlModel = new SoftVersionModelImpl();
    private View bottomHolder;
    private TextView itemNumText;
    private TextView pcNumText;
    private TextView pcsText;
    private Button okButton;
    private View bottomLayout;
    private SlidingUpPanelLayout slidingPanel;
    private ShoppingCartFragment cartFragment;
    private TextView clearText;
    private SmartBoxPresenter presenter;
    private TextView titleText;
    private SmartBoxItemVO smartBoxData;
    private ClearEditText searchEditText;
    private TextView rightText;
    private ImageView busImageView;
    private AppCompatCheckBox selectAllCheckBox;
    private ImageView triangleView;

    /**
     * Passed on unchanged to the consignment screen in openConsignInfo.
     */
    private String headerId;
    private TextView searchTextView;

    /**
     * The returned intent carries no extras. Callers must add SMART_BOX_DATA, because initViews
     * dereferences it at once and every search reads its organization id and box name.
     * SMART_BOX_ITEMID and HEADERID are optional.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SmartBoxSearchPartsActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_parts;
    }

    @Override
    protected void onBackClick() {
        onBackPressed();
    }

    /**
     * Starts a new search: it resets the window to rows 1 to 10 and restores the default rowCount
     * so clampPaging lets the first request through. It then empties the list so showSearchResults
     * treats the next result as the first page. requestPage reads the search box again, so the key
     * argument mainly matters when it equals the box text.
     */
    private void searchKeyword(String key) {
        pageSize = 10;
        pageNo = 1;
        rowCount = 10;
        ((PartsAdapter) adapter).getData().clear();
        this.keyword = key;
        requestPage();
        StatisticsUtils.recordLabelEvent(this, "ezxqy_ss", "E站搜索按钮");
    }

    /**
     * Searches one exact part code for rows 1 to 10 with the last flag false, whereas requestPage
     * passes true. It leaves keyword and the paging fields untouched.
     */
    private void searchParts(String partCode) {
        ((PartsAdapter) adapter).getData().clear();
        presenter.searchDetailed(SmartBoxSearchPartsActivity.this,
                cartFragment.getItems(), partCode, smartBoxData.getOrganizationId(), smartBoxData.getSmartbox(), "1", "10", false);
    }

    /**
     * Recomputes the bottom bar from the cart's checked items. Example: checked items with
     * quantities 2 and 3 show 2 parts and 5 pieces. With no checked items, the three counters are
     * hidden but the bar stays visible.
     */
    void refreshCartSummary() {
        int shoppingCartSize = cartFragment.getItems().size();
        List<ServiceCItemVO> checkedItems = cartFragment.getCheckedItems();
        itemNumText.setText(getString(R.string.str_cart_parts, checkedItems.size()));
        bottomLayout.setVisibility(View.VISIBLE);
        int quantity = 0;
        for (ServiceCItemVO item : checkedItems) {
            quantity += item.get_qty();
        }
        bottomHolder.setVisibility(View.VISIBLE);
        pcNumText.setText(getString(R.string.str_cart_pcs, quantity));
        if (checkedItems.size() == 0) {
            itemNumText.setVisibility(View.GONE);
            pcNumText.setVisibility(View.GONE);
            pcsText.setVisibility(View.GONE);
        } else {
            itemNumText.setVisibility(View.VISIBLE);
            pcNumText.setVisibility(View.VISIBLE);
            pcsText.setVisibility(View.VISIBLE);
        }
        if (checkedItems.size() != shoppingCartSize) {
            // The listener is detached before unchecking. Otherwise setChecked(false) would fire
            // it and uncheck every cart item, when the only aim is to show that not all items are
            // checked. The same listener is then attached again.
            selectAllCheckBox.setOnCheckedChangeListener(null);
            selectAllCheckBox.setChecked(false);
            selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    StatisticsUtils.recordLabelEvent(SmartBoxSearchPartsActivity.this, "bjsqxz_gwcqk", "购物车-全选");
                    for (ShoppingCartDaoItemVo shoppingCartDaoItemVo : cartFragment.getItems()) {
                        shoppingCartDaoItemVo.setIsChecked(b);
                    }
                    cartFragment.refreshItems();
                    refreshCartSummary();
                }
            });
        }
    }

    /**
     * Handles the result of the camera request made with code 4 in bindListeners. If the camera is
     * granted, the scanner opens. If it is refused, a dialog offers a way to the app's settings.
     * Case 4 has no break and falls into default, which only breaks, and the superclass is always
     * called afterwards.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 4: {
                //允许权限，有调用相机等权限
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openScanner();
                } else {
                    DialogHelper.showConfirmDialog(this,
                            getString(R.string.request_camera_permission_tips),
                            getResources().getString(R.string.confirm), new DialogHelper.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    AppUtils.openAppSettings(SmartBoxSearchPartsActivity.this);
                                }
                            }
                    );
                }
            }
            default:
                break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //点击后调用照相方法
    private void openScanner() {
        // If no camera is available, an alert is shown and nothing starts. Otherwise the scanner
        // is started with request code 8 and a TYPE extra naming this screen, and its reply is
        // read in onActivityResult.
        if (!AppUtils.isCameraAvailable()) {
            DialogHelper.showAlertDialog(SmartBoxSearchPartsActivity.this, getString(R.string.add_image_remind));
        } else {
            Intent intent = SNScanActivity.createIntent(SmartBoxSearchPartsActivity.this);
            intent.putExtra("TYPE", "SmartBoxSearchPartsActivity");
            startActivityForResult(intent, 8);
        }
    }

    /**
     * A cancelled result returns before data is read. For request code 8, the scanned text in the
     * "result" extra is put into the search box and searched at once, the same as a typed search.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case 8:
                String result = data.getStringExtra("result");
                searchEditText.setText(result);
                searchKeyword(result);
                break;
            default:
                break;
        }
    }

    /**
     * Pull-to-refresh: resets the row window and the list like searchKeyword, but does not record
     * the search event.
     */
    @Override
    protected void loadData() {
        pageSize = 10;
        pageNo = 1;
        rowCount = 10;
        ((PartsAdapter) adapter).getData().clear();
        requestPage();
    }

    /**
     * Asks for the next row window that showSearchResults prepared. clampPaging stops the call
     * once all rows are loaded.
     */
    @Override
    protected void loadMore() {
        requestPage();
    }

    /**
     * Sends the first query and wires every control. The first query needs presenter, cartFragment
     * and smartBoxData, so this must run after initViews.
     */
    private void bindListeners() {
        // With an item id, the first query looks up that code only. Otherwise it pages through the
        // current search text.
        if(StringUtils.isNotEmpty(smartBoxItemId)){
            searchParts(smartBoxItemId);
        }else {
            requestPage();
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps inside the debounce interval are ignored, so one tap cannot submit
                // the cart twice.
                if (ClickDebouncer.isDebounced()) {
                    return;
                }
                onBtnOkClick();
            }
        });
        slidingPanel.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapsePanel();
                StatisticsUtils.recordLabelEvent(SmartBoxSearchPartsActivity.this, "bjsqxz_gwcmb", "蒙版区域-关闭购物车");
            }
        });
        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmClearCart();
            }
        });
        // Tapping the bottom bar toggles the cart panel. Any state other than COLLAPSED, including
        // ANCHORED, collapses it.
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    StatisticsUtils.recordLabelEvent(SmartBoxSearchPartsActivity.this, "bjsqxz_gwc", "购物车展开");
                } else {
                    collapsePanel();
                    StatisticsUtils.recordLabelEvent(SmartBoxSearchPartsActivity.this, "bjsqxz_gwc", "购物车收起");
                }
            }
        });
        cartFragment.setItemListener(new ShoppingCartFragment.CartItemListener() {
            // Called when a quantity changes inside the cart panel. Only the first list row with
            // the same vendor item code is updated and redrawn. An increase plays the buy
            // animation with position -1, and a decrease refreshes the summary right away.
            @Override
            public void onQuantityChanged(QuantityView view, ServiceCItemVO item,
                                          int quantity, boolean isIncrease) {
                // 更新列表item的数量
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    ServiceCItemVO itemVo = ((PartsAdapter) adapter).getItem(i);
                    if (itemVo.getVendorItem().equals(item.getVendorItem())) {
                        itemVo.set_qty(quantity);
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
                if (isIncrease) {
                    BuyCircleAnimator.startBuyAnimation(view,
                            busImageView, handler, SmartBoxSearchPartsActivity.this, -1);
                } else {
                    refreshCartSummary();
                }
            }

            @Override
            public void onSelectionChanged(boolean isChecked) {
                refreshCartSummary();
            }
        });

        // The index callback of the search box is used as the scan button. The state returned by
        // checkPermissionState decides the step: 1 or 2 open the scanner, 3 shows the no-camera
        // alert, and 4 or 5 request the camera with code 4, which onRequestPermissionsResult
        // handles.
        searchEditText.setOnDataChangedListener(new IndexCallback() {
            @Override
            public void onIndex(int index) {
                //打开照相功能
                StatisticsUtils.recordLabelEvent(SmartBoxSearchPartsActivity.this, "ezxqy_sm", "站内列表页备件扫码按钮");
                int permissionState = AppUtils.checkPermissionState(SmartBoxSearchPartsActivity.this, SmartBoxSearchPartsActivity.this, Manifest.permission.CAMERA, 4);
                switch (permissionState) {
                    case 1:
                        openScanner();
                        break;
                    case 2:
                        openScanner();
                        break;
                    case 3:
                        DialogHelper.showAlertDialog(SmartBoxSearchPartsActivity.this, getString(R.string.add_image_remind));
                        break;
                    case 4:
                        //申请授权
                        ActivityCompat.requestPermissions(SmartBoxSearchPartsActivity.this, new String[]{Manifest.permission.CAMERA}, 4);
                        break;
                    case 5:
                        ActivityCompat.requestPermissions(SmartBoxSearchPartsActivity.this, new String[]{Manifest.permission.CAMERA}, 4);
                        break;
                    default:
                        break;
                }
            }
        });

        // The search text acts as a button. It is ignored within the debounce interval or while a
        // refresh is running, so a second search cannot start while one is loading.
        searchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickDebouncer.isDebounced()) {
                    return;
                }
                if (isRefreshing()){
                    return;
                }
                searchKeyword(searchEditText.getText().toString().trim());
            }
        });

        // IME_ACTION_SEARCH comes from the keyboard's search key and IME_NULL from an Enter key.
        // Both hide the keyboard and return true so the event is consumed, even when a running
        // refresh blocks the new search.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean isSubmit = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_NULL) {
                    AppUtils.hideSoftKeyboard(searchEditText, SmartBoxSearchPartsActivity.this);
                    isSubmit = true;
                    if (isRefreshing()){
                        return true;
                    }
                    searchKeyword(searchEditText.getText().toString().trim());
                }
                return isSubmit;
            }
        });
    }

    /**
     * pageNo and pageSize act as the first and last row numbers of the next request, not as a page
     * index and a page length. This method clamps the last row to rowCount, and returns false once
     * pageNo has passed rowCount, or once an earlier end left both at rowCount (the window moves only
     * after a result), so no request is sent. Example with rowCount 15: the first
     * request asks for rows 1 to 10. After that the window moves to 11 to 20, and pageSize is cut
     * to 15. The next window is 21 to 25, so both values become 15 and the method returns false.
     */
    private boolean clampPaging() {
        if (pageSize > rowCount && rowCount >= pageNo) {
            pageSize = rowCount;
        } else if (pageNo > rowCount || pageNo == pageSize) {
            // Pinning both values to rowCount keeps the pageNo == pageSize test true, so later
            // loadMore calls stay blocked until a reset.
            pageNo = pageSize = rowCount;
            return false;
        }
        return true;
    }

    /**
     * Sends the current row window as text, for example "11" and "21", and only if clampPaging
     * allows it.
     */
    private void requestPage() {
        if (clampPaging()) {
            // Keyword is reloaded from the box on every page. A load-more after the user edits the
            // box therefore searches the new text from the current window.
            keyword = searchEditText.getText().toString().trim();
            presenter.searchDetailed(SmartBoxSearchPartsActivity.this,
                    cartFragment.getItems(), keyword, smartBoxData.getOrganizationId(), smartBoxData.getSmartbox(), "" + pageNo, "" + pageSize, true);
        }
    }

    /**
     * Looks up all views and reads the start extras. smartBoxData is cast and used without a null
     * check, so SMART_BOX_DATA must be present. The bottom bar starts hidden until
     * refreshCartSummary first runs.
     */
    private void initViews() {
        findViewById(R.id.tv_search_parts_helper).setVisibility(View.GONE);
        bottomHolder = findViewById(R.id.vBottomHolder);
        itemNumText = (TextView) findViewById(R.id.tvItemNum);
        pcNumText = (TextView) findViewById(R.id.tvPcNum);
        pcsText = (TextView) findViewById(R.id.tv_pcs);
        okButton = (Button) findViewById(R.id.btnOk);
        bottomLayout = findViewById(R.id.llBottom);
        bottomLayout.setVisibility(View.GONE);
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.slidingLayout);
        FragmentManager fragmentManager = getSupportFragmentManager();
        cartFragment = (ShoppingCartFragment) fragmentManager.findFragmentById(
                R.id.shoppingCartFragment);
        clearText = (TextView) findViewById(R.id.tvClear);
        titleText = (TextView) findViewById(R.id.title);

        Intent intent = getIntent();
        if (intent != null) {
            smartBoxData = (SmartBoxItemVO) intent.getSerializableExtra("SMART_BOX_DATA");
            smartBoxItemId = intent.getStringExtra("SMART_BOX_ITEMID");
            titleText.setText(smartBoxData.getSmartbox());
            headerId = intent.getStringExtra("HEADERID");
        }
        rightText = (TextView) findViewById(R.id.tv_right);
        rightText.setVisibility(View.GONE);
        searchEditText = (ClearEditText) findViewById(R.id.search_key);
        busImageView = (ImageView) findViewById(R.id.busImageView);
        triangleView = (ImageView) findViewById(R.id.triant);

        selectAllCheckBox = (AppCompatCheckBox) findViewById(R.id.cb_select_all);
        // Checking or unchecking select-all copies the state to every cart item, then redraws the
        // cart and the summary. refreshCartSummary installs an equal listener later.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                StatisticsUtils.recordLabelEvent(SmartBoxSearchPartsActivity.this, "bjsqxz_gwcqk", "购物车-全选");
                for (ShoppingCartDaoItemVo shoppingCartDaoItemVo : cartFragment.getItems()) {
                    shoppingCartDaoItemVo.setIsChecked(b);
                }
                cartFragment.refreshItems();
                refreshCartSummary();
            }
        });
        searchTextView = (TextView) findViewById(R.id.search_text);
    }

    /**
     * Hands the checked cart items and headerId to the consignment screen, marked as a smart-box
     * request with the box data attached.
     */
    private void openConsignInfo() {
        Intent intent = EditConsignInfoActivity.newIntent(this, cartFragment.getCheckedItems(), headerId);
        intent.putExtra("SMART_BOX", true);
        intent.putExtra("SMART_BOX_DATA", smartBoxData);
        startActivity(intent);
    }

    //提交购物车
    private void submitCart() {
        // Joins the checked item ids with commas and removes the trailing one. Example: ids 7 and
        // 9 give "7,9," and then "7,9". The cut needs at least one checked item, which
        // onBtnOkClick checks first.
        final List<ServiceCItemVO> checkedItems = cartFragment.getCheckedItems();
        StringBuilder sb = new StringBuilder();
        for (ServiceCItemVO checkedItem : checkedItems) {
            sb.append(checkedItem.getItemID()).append(",");
        }
        final String ids = sb.toString().substring(0, sb.toString().length() - 1);
        // Queries the customer sites for the joined ids through a loading handler. It copies site
        // data onto the checked items and then opens the consignment screen.
        new LoadingResultHandler<List<CustomerSiteItemVO>, ReturnMessageVO<List<CustomerSiteItemVO>>>(this, getResources().getString(R.string
                .str_loading_data), false) {

            @Override
            protected void onSuccess(List<CustomerSiteItemVO> customInfoList) throws Exception {
                // Every returned site is written onto every checked item in turn. With several
                // sites, the last one's values remain on all items.
                if (customInfoList != null && !customInfoList.isEmpty()) {
                    for (CustomerSiteItemVO customerInfo : customInfoList) {
                        for (ServiceCItemVO cartItem : cartFragment.getCheckedItems()) {
                            cartItem.setCustomerNo(customerInfo.getCustomerNo());
                            cartItem.setSiteName(customerInfo.getSiteName());
                            cartItem.setNetworkNo(customerInfo.getNetworkNo());
                            cartItem.setUploadEdoc(customerInfo.getUploadEdoc());
                        }
                    }
                }
            }

            @Override
            protected ReturnMessageVO<List<CustomerSiteItemVO>> parseBody(String body)
                    throws IOException {
                // A TypeToken keeps the generic list type, so Gson builds CustomerSiteItemVO
                // objects rather than untyped maps.
                Type type = new TypeToken<ReturnMessageVO<List<CustomerSiteItemVO>>>() {
                }.getType();
                Gson gson = new Gson();
                return gson.fromJson(body, type);
            }

            @Override
            public ReturnMessageVO<List<CustomerSiteItemVO>> call() throws Exception {
                String result = PartsApi.getInstance().queryCustomerSites(SmartBoxSearchPartsActivity.this,
                        ids);
                return parseBody(result);
            }

            @Override
            protected void showError(String code, String message) throws Exception {

            }

            // The consignment screen needs a batch number. If the platform holds none, which is so
            // after onCreate cleared it, one is fetched first and the screen opens in its
            // callback. Otherwise it opens at once.
            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                if (StringUtils.isEmpty(MyPlatform.getInstance().getBatchNo())) {
                    PartsApi.fetchBatchNo(SmartBoxSearchPartsActivity.this, true, new ActionCallback() {
                        @Override
                        public void onAction() {
                            openConsignInfo();
                        }
                    });
                } else {
                    openConsignInfo();
                }
            }
        }.execute();
    }

    /**
     * An empty cart and a cart with nothing checked each show their own toast. Only a cart with at
     * least one checked item reaches submitCart.
     */
    private void onBtnOkClick() {
        if (cartFragment.isEmpty()) {
            MessageManager.getInstance().showToastRes(R.string.toast_add_parts);
        } else {
            if (cartFragment.getCheckedItems().size() > 0) {
                submitCart();
            } else {
                MessageManager.getInstance().showToastRes(R.string.not_select_must_choose);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: bindListeners sends the first query through presenter using the views and
        // smartBoxData set up by initViews. Clearing the batch number makes the first submit fetch
        // a fresh one.
        presenter = new SmartBoxPresenter(this, this);
        initViews();
        bindListeners();
        MyPlatform.getInstance().clearBatchNo();
        recyclerView.addItemDecoration(new DividerDecoration(this, 1,
                R.drawable.divider_mileage));
    }

    /**
     * When the screen is reopened with a new intent, the search box takes focus. 500 ms later the
     * soft keyboard is toggled, which gives the window time to settle before the keyboard is
     * changed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (searchEditText != null) {
            searchEditText.requestFocus();
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }, 500);
    }

    /**
     * Starts the timed "ezxqy" event. onPause ends the same event, so each visible period is
     * measured once.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtils.recordEventStart(this, "ezxqy");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.recordEventEndSimple(this, "ezxqy");
    }

    /**
     * Goes through newAdapter so a subclass can supply its own PartsAdapter.
     */
    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return newAdapter();
    }

    @Override
    public void showEmptyView() {
    }

    /**
     * Adds one page of results. The header item is inserted only while the list is still empty.
     */
    @Override
    public void showSearchResults(List<ServiceCItemVO> partsList) {
        //第一页时显示header
        if (headerItem != null && adapter.getItemCount() == 0) {
            ((PartsAdapter) adapter).getData().add(headerItem);
        }
        // The total row count comes from the first result and is read before any row is removed.
        // An empty page leaves rowCount unchanged.
        if (partsList.size() > 0) {
            rowCount = partsList.get(0).getRowCount();
        }
        // Drops only the first row whose code equals smartBoxItemId, because that part is already
        // shown as the header.
        for (int i = 0; i < partsList.size(); i++) {
            if(partsList.get(i).getItemCode().equals(smartBoxItemId)){
                partsList.remove(i);
                break;
            }
        }
        // Moves the window forward by ten rows. Example: rows 1 to 10 become 11 to 20, and
        // clampPaging later cuts the end to rowCount.
        pageSize += 10;
        pageNo += 10;
        ((PartsAdapter) adapter).addData(partsList);
        setEmptyText(getResources()
                .getString(R.string.empty_search_parts));

    }

    @Override
    public void appendSearchResults(List<ServiceCItemVO> list) {
        // Keeps the first row of the item-id search as the header, then starts the keyword paging.
        // The header is placed once that page arrives into the still-empty list.
        if (list.size() > 0) {
            headerItem = list.get(0);
        }
        requestPage();
    }

    protected PartsAdapter newAdapter() {
        return new PartsAdapter();
    }

    /**
     * rowCount is the total reported by the last result page. pageNo and pageSize are the first
     * and last rows of the next request, starting at 1 to 10.
     */
    private int rowCount = 10;
    private int pageNo = 1;
    private int pageSize = 10;

    /**
     * Back first collapses an expanded or anchored cart panel. With an empty cart the screen
     * closes. Otherwise the user must confirm that the cart will be cleared before it closes.
     */
    @Override
    public void onBackPressed() {
        if (slidingPanel != null && (slidingPanel.getPanelState() ==
                SlidingUpPanelLayout.PanelState.EXPANDED ||
                slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else if (cartFragment.getItems().isEmpty()) {
            super.onBackPressed();
        } else {
            DialogHelper.showDialogWithCallback(this,
                    getString(R.string.dialog_msg_confirm_clear),
                    new DialogHelper.ActionCallback() {
                        @Override
                        public void onConfirm() {
                            // The qualified super call closes the screen directly and skips this
                            // override's panel and cart checks.
                            SmartBoxSearchPartsActivity.super.onBackPressed();
                        }
                    });
        }
    }

    public void collapsePanel() {
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    /**
     * Nothing happens on an empty cart. After confirmation, the cart is emptied and every loaded
     * row's quantity is set to 0 so the rows match the empty cart.
     */
    private void confirmClearCart() {
        if (!cartFragment.getItems().isEmpty()) {
            DialogHelper.showDialogWithCallback(this,
                    getString(R.string.clear_choose_part),
                    new DialogHelper.ActionCallback() {
                        @Override
                        public void onConfirm() {
                            cartFragment.clearItems();

                            for (ServiceCItemVO item : ((PartsAdapter) adapter).getData()) {
                                item.set_qty(0);
                            }
                            // Keyword is reloaded before the full redraw, so highlighting follows
                            // the current box text.
                            keyword = searchEditText.getText().toString().trim();
                            adapter.notifyDataSetChanged();
                            refreshCartSummary();
                        }
                    });
        }
    }

    /**
     * Receives messages from the buy animations that are given this handler. What 1 hides the
     * triangle marker and refreshes the summary. What 2 is consumed with no action, and any other
     * value is returned as not handled.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    triangleView.setVisibility(View.GONE);
                    refreshCartSummary();
                    return true;
                case 2:
                    return true;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Returns the first cart item whose code equals itemCode, or null. Cart matching uses item
     * codes, while list rows are matched by vendor item codes.
     */
    public ServiceCItemVO findByItemCode(List<ServiceCItemVO> cartItems, String itemCode) {
        for (ServiceCItemVO cartItem : cartItems) {
            if (itemCode.equals(cartItem.getItemCode())) {
                return cartItem;
            }
        }
        return null;
    }

    /**
     * Binds search results to PartsViewHolder. Position 0 uses the header layout only when an item
     * id was given.
     */
    class PartsAdapter extends BaseRecyclerAdapter<ServiceCItemVO,
            RecyclerView.ViewHolder> {

        /**
         * View type 6 marks the header. It is given only at position 0, and only while
         * smartBoxItemId is non-empty.
         */
        @Override
        public int getItemViewType(int position) {
            if(StringUtils.isNotEmpty(smartBoxItemId)&&position<1){
                return 6;
            }
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            ((PartsViewHolder) holder).bind(position);
        }

        /**
         * Both layouts are bound by the same PartsViewHolder, which reads itemCodeText's colours
         * in its constructor. The header layout therefore needs at least a tvItemCode view.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            int layoutId = R.layout.recycler_item_search_parts;
            if (viewType == 6) {
                layoutId = R.layout.smartbox_search_parts_header_item;
            }
            View view = inflater.inflate(layoutId, parent, false);
            return new PartsViewHolder(view);
        }

        class PartsViewHolder extends RecyclerView.ViewHolder {
            TextView itemCodeText;
            ColorStateList itemCodeColors;
            TextView availableCountText;
            TextView customCodeText;
            TextView itemModelText;
            TextView vendorNameText;
            TextView itemDescText;
            ImageView arrowImage;
            QuantityView quantityView;
            RelativeLayout itemLayout;
            View vendorLayout;
            View customCodeLayout;
            /**
             * The bound position, passed to the buy animation.
             */
            int position;
            ServiceCItemVO item;


            public PartsViewHolder(View itemView) {
                super(itemView);
                itemCodeText = (TextView) itemView.findViewById(R.id.tvItemCode);
                // The layout's original colours are saved so that a recycled holder can drop the
                // highlight colour set for an exact code match.
                itemCodeColors = itemCodeText.getTextColors();
                availableCountText = (TextView) itemView.findViewById(R.id.tv_available_count);
                itemDescText = (TextView) itemView.findViewById(R.id.tvItemDec);
                quantityView = (QuantityView) itemView.findViewById(R.id.quantityView);
                vendorNameText = (TextView) itemView.findViewById(R.id.tv_vendor_name);
                customCodeText = (TextView) itemView.findViewById(R.id.tv_custom_code);
                customCodeLayout = itemView.findViewById(R.id.custom_code_layout);
                itemModelText = (TextView) itemView.findViewById(R.id.tvItemModel);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemLayout);
                arrowImage = (ImageView) itemView.findViewById(R.id.arrowImageView);
                vendorLayout = itemView.findViewById(R.id.vendorLayout);
            }

            /**
             * Adds one unit of a part that is not yet in the cart. newCount is taken before any
             * dialog opens. For a part whose NSP flag is "Y", a two-button dialog lets the user
             * either set the view back to 0 or go on with newCount. Other parts are applied at
             * once.
             */
            private void addWithNspCheck(final QuantityView quantityView, ServiceCItemVO item) {
                final int newCount = quantityView.getQuantity() + 1;
                if (item != null && "Y".equals(item.getIsNspItem())) {
                    DialogHelper.showTwoButtonDialog(SmartBoxSearchPartsActivity.this,
                            getString(R.string.str_part_is_nsp_item, item.getItemCode()),
                            getString(R.string.tip),
                            getString(R.string.str_part_reapply),
                            new DialogHelper.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    quantityView.setQuantity(0);
                                }
                            },
                            getString(R.string.ok),
                            new DialogHelper.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    applyQuantity(newCount);
                                }
                            },
                            false);
                } else {
                    applyQuantity(newCount);
                }
            }

            /**
             * Shows newCount and writes it to every loaded row with the same vendor item code. It
             * then updates the matching cart entry, or adds this item to the cart as checked. The
             * buy animation flies to the triangle marker while that is visible, and to the cart
             * icon otherwise.
             */
            private void applyQuantity(int newCount) {
                quantityView.setQuantity(newCount);
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    ServiceCItemVO itemVo = ((PartsAdapter) adapter).getItem(i);
                    if (item.getVendorItem().equals(itemVo.getVendorItem())) {
                        itemVo.set_qty(newCount);
                    }
                }
                List<ServiceCItemVO> cartItems = cartFragment.getItems();
                ServiceCItemVO cartItem = findByItemCode(cartItems, item.getItemCode());
                if (cartItem != null) {
                    cartItem.set_qty(newCount);
                    cartFragment.refreshItems();
                } else {
                    item.setIsChecked(true);
                    item.set_qty(newCount);
                    cartFragment.addItem(item);
                }
                if (triangleView.getVisibility() == View.VISIBLE) {
                    BuyCircleAnimator.startBuyAnimation(quantityView,
                            triangleView, handler, SmartBoxSearchPartsActivity.this, position);
                } else {
                    BuyCircleAnimator.startBuyAnimation(quantityView,
                            busImageView, handler, SmartBoxSearchPartsActivity.this, position);
                }
            }

            /**
             * Rebinds all content and listeners for the row at position. New listener objects are
             * set on every bind, so a recycled holder always acts on its current item.
             */
            public void bind(int position) {
                this.position = position;
                this.item = ((PartsAdapter) adapter).getItem(position);
                // Tapping the vendor area toggles the description and flips the arrow between up
                // and down.
                vendorLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemDescText.getVisibility() == View.VISIBLE) {
                            itemDescText.setVisibility(View.GONE);
                            arrowImage.setBackgroundResource(R.drawable.arrow_down);
                        } else {
                            itemDescText.setVisibility(View.VISIBLE);
                            arrowImage.setBackgroundResource(R.drawable.arrow_up);
                        }
                    }
                });

                quantityView.setOnBtnClickListener(new QuantityView.OnQuantityChangedListener() {
                    @Override
                    public void onIncrease() {
                        List<ServiceCItemVO> cartItems = cartFragment.getItems();
                        ServiceCItemVO cartItem = findByItemCode(cartItems, item.getItemCode());
                        // For a part not yet in the cart, the version-control flag is fetched
                        // first if blank. A null reply adds nothing. A part already in the cart
                        // goes straight to applyQuantity without the NSP dialog.
                        if (cartItem == null) {
                            if (StringUtils.isBlank(item.get_isSoftVerControl())) {
                                softVerControlModel.queryVersionControl(SmartBoxSearchPartsActivity.this, item.getItemCode(), new SoftVersionModel.VersionCallback() {
                                    @Override
                                    public void onVersionControlLoaded(QuerySoftVersionControlVO response) {
                                        if (response != null) {
                                            item.set_isSoftVerControl(response.getVersionControl());
                                            addWithNspCheck(quantityView, item);
                                        }
                                    }
                                });
                            } else {
                                addWithNspCheck(quantityView, item);
                            }
                        } else {
                            int newCount = quantityView.getQuantity() + 1;
                            applyQuantity(newCount);
                        }
                    }

                    // Lowers the quantity by one in the view, in this item and in every row with
                    // the same vendor item code. The cart is changed and the summary redrawn only
                    // if the part is in the cart, and the cart entry is removed when the count
                    // reaches 0.
                    @Override
                    public void onDecrease() {
                        int newCount = quantityView.getQuantity() - 1;
                        quantityView.setQuantity(newCount);
                        item.set_qty(newCount);
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            ServiceCItemVO itemVo = ((PartsAdapter) adapter).getItem(i);
                            if (item.getVendorItem().equals(itemVo.getVendorItem())) {
                                itemVo.set_qty(newCount);
                            }
                        }
                        List<ServiceCItemVO> cartItems = cartFragment.getItems();
                        ServiceCItemVO cartItem = findByItemCode(cartItems, item.getItemCode());
                        if (cartItem != null) {
                            cartItem.set_qty(newCount);
                            if (newCount == 0) {
                                cartFragment.removeItem(cartItem);
                            } else {
                                cartFragment.refreshItems();
                            }
                            refreshCartSummary();
                        }
                    }
                });

                customCodeText.setText(StringUtils.nullToEmpty(item.getCustomerItem()));
                customCodeLayout.setVisibility(StringUtils.isNotEmpty(item.getCustomerItem()) ?
                        View.VISIBLE : View.GONE);
                itemModelText.setVisibility(StringUtils.isNotBlank(item.getItemModel()) ?
                        View.VISIBLE : View.GONE);
                itemModelText.setText(StringUtils.nullToEmpty(item.getItemModel()));
                CharSequence itemCode;
                // With a non-blank keyword, the vendor item code is shown with the keyword's
                // matches highlighted by the presenter. Otherwise it is shown plainly.
                if (StringUtils.isNotBlank(keyword)) {
                    itemCode = presenter.highlightMatches(StringUtils.nullToEmpty(item.getVendorItem()), keyword);
                } else {
                    itemCode = StringUtils.nullToEmpty(item.getVendorItem());
                }
                itemCodeText.setText(itemCode);
                // An exact match of the keyword colours the code. Otherwise the saved colours are
                // restored, so a recycled view does not keep an earlier row's colour.
                if (keyword.equals(itemCode.toString())) {
                    itemCodeText.setTextColor(getResources().getColor(R.color.c_3186c2));
                } else {
                    itemCodeText.setTextColor(itemCodeColors);
                }
                // Shows stock and unit together, for example storage 5 with unit code "PCS" gives
                // "(5PCS)".
                availableCountText.setText("(" + item.getStorage() +
                        item.getPrimaryUomCode() + ")");
                availableCountText.setVisibility(View.VISIBLE);
                itemDescText.setText(StringUtils.isNotBlank(keyword) ?
                        (CharSequence) presenter.highlightMatches(StringUtils.nullToEmpty(item.getItemDesc()),
                                keyword) : StringUtils.nullToEmpty(item.getItemDesc()));
                vendorNameText.setText(item.getVendorName());
                // The quantity control is bounded by 0 and the stock, and shows the item's current
                // quantity.
                quantityView.setMaxQuantity(item.getStorage());
                quantityView.setMinQuantity(0);
                quantityView.setQuantity(item.get_qty());
            }
        }

    }
}
