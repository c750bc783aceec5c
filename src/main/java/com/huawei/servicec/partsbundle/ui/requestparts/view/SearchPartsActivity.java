/*
 * Lets the user search parts by keyword or scanned code, shows the results in a list, and puts
 * chosen parts into a cart held by ShoppingCartFragment inside a sliding-up panel. PartsPresenter
 * answers through the RequestPartsView callbacks, which fill the shared partList that PartsAdapter
 * draws. A row with a blank item code marks where a second result list, kept in haiweiList, can be
 * expanded or collapsed. Each quantity change updates the matching list rows and the cart entry,
 * stores it through ShoppingCartHelper, and then calls refreshCartSummary. The OK button looks up
 * customer-site data for the checked cart items, then either fetches a batch number or asks the
 * presenter to check status before opening EditConsignInfoActivity.
 */
package com.huawei.servicec.partsbundle.ui.requestparts.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.RecyclerActivity;
import com.huawei.icarebaselibrary.callback.ActionCallback;
import com.huawei.icarebaselibrary.callback.IndexCallback;
import com.huawei.icarebaselibrary.greendao.ShoppingCartDaoItemVo;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.BuyCircleAnimator;
import com.huawei.icarebaselibrary.utils.ClickDebouncer;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.utils.ToastHelper;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.ClearEditText;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.icarebaselibrary.widget.slidinguppanel.SlidingUpPanelLayout;
import com.huawei.icarebaselibrary.widget.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.ui.requestparts.EditConsignInfoActivity;
import com.huawei.servicec.partsbundle.ui.requestparts.ShoppingCartFragment;
import com.huawei.servicec.partsbundle.ui.requestparts.ShoppingCartHelper;
import com.huawei.servicec.partsbundle.ui.requestparts.model.QuerySoftVersionControlVO;
import com.huawei.servicec.partsbundle.ui.requestparts.model.SoftVersionModel;
import com.huawei.servicec.partsbundle.ui.requestparts.model.SoftVersionModelImpl;
import com.huawei.servicec.partsbundle.ui.requestparts.presenter.PartsPresenter;
import com.huawei.servicec.partsbundle.ui.requestparts.presenter.PartsPresenterImpl;
import com.huawei.servicec.partsbundle.ui.scan.SNScanActivity;
import com.huawei.servicec.partsbundle.vo.ApprovalRequestDetailVO;
import com.huawei.servicec.partsbundle.vo.CustomerSiteItemVO;
import com.huawei.servicec.partsbundle.vo.ServiceCItemVO;
import com.huawei.servicec.partsbundle.widget.QuantityView;
import com.kennyc.bottomsheet.BottomSheet;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * RecyclerActivity supplies recyclerView and asks createAdapter for the adapter. The
 * RequestPartsView methods below are the callbacks through which PartsPresenter hands back search
 * results and apply flags.
 */
public class SearchPartsActivity extends RecyclerActivity implements RequestPartsView {

    private PartsAdapter partsAdapter;
    private ClearEditText searchKey;
    private TextView searchTextView;
    private TextView searchNumView;
    private PartsPresenter presenter;

    /**
     * Read from the "srDetailList" extra in onCreate. It is used only by refreshParts, which seeds
     * the cart when openShopCart is "open".
     */
    private List<ApprovalRequestDetailVO.XListVO> srDetailList;

    /**
     * Only the value "open" has an effect: it lets addCheckedParts copy srDetailList into the
     * cart.
     */
    private String openShopCart;
    private String headerId;
    private String keyword;
    /**
     * These two flags are set by setApplyFlags or clearSelection. goToEditConsign passes them on
     * as the SHIPMENT and SELFLEFT extras.
     */
    boolean shipmentFlag;
    boolean selfLeftFlag;
    private ToastHelper messageToaster;
    /**
     * While false, getItemViewType draws rows with a blank item code as the "more" row.
     * searchAllParts sets it to true, and every keyword or scan search sets it back to false.
     */
    private boolean showAll = false;
    /**
     * Copy of the last primary result list. showCustomerItems uses its size as the index of the
     * blank marker row that showSearchResults appends right after those results.
     */
    private List<ServiceCItemVO> originList = new ArrayList<>();
    /**
     * The list the adapter actually reads. It holds primary results, then the marker row, then any
     * haiweiList items. It is created in initViews, so that method must run before any search
     * result arrives.
     */
    private List<ServiceCItemVO> partList;

    /**
     * The entries that showCustomerItems appended to partList. The "more" row removes exactly
     * these entries when it collapses.
     */
    private List<ServiceCItemVO> haiweiList = new ArrayList<>();
    private ImageView busImageView;
    private ImageView triangleView;
    /**
     * Used by onIncrease to fetch a part's version-control flag before the first add, when the
     * part does not carry that flag yet.
     */
    private SoftVersionModelImpl softVersionChecker = new SoftVersionModelImpl();
    private View bottomHolderView;
    private TextView itemNumView;
    private TextView pcNumView;
    private TextView pcsLabel;
    private Button okButton;
    private View busLayout;
    private SlidingUpPanelLayout slidingLayout;
    private ShoppingCartFragment shoppingCart;
    private TextView clearView;
    private String type;

    /**
     * A message with what == 1 hides triangleView and refreshes the cart summary. Case 2 is marked
     * handled but does nothing. Returning false for other codes lets the Handler fall through to
     * its own handleMessage. This handler is passed to BuyCircleAnimator.startBuyAnimation on
     * every add path.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            boolean handled = true;
            switch (message.what) {
            case 1:
                triangleView.setVisibility(View.GONE);
                refreshCartSummary();
                break;
            case 2:
                break;
            default:
                handled = false;
            }
            return handled;
        }
    });
    private AppCompatCheckBox selectAllBox;

    /**
     * Plain launch with no extras. srDetailList and openShopCart stay null, so addCheckedParts
     * does nothing.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, SearchPartsActivity.class);
    }

    /**
     * The extra keys set here are the ones onCreate reads. The list must be an ArrayList so that
     * it can travel as a Serializable extra.
     */
    public static Intent newIntentWithParts(Context context, ArrayList<ApprovalRequestDetailVO.XListVO> partList, String openShopCart, String headerId) {
        Intent intent = new Intent(context, SearchPartsActivity.class);
        intent.putExtra("srDetailList", partList);
        intent.putExtra("OPENSHOPCART", openShopCart);
        intent.putExtra("headerId", headerId);

        return intent;
    }

    @Override
    protected void onBackClick() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before initListeners because that method may start a search or
        // a deleteParts request at once.
        presenter = new PartsPresenterImpl(this, this);
        messageToaster = new ToastHelper(this);
        // initViews has to come first: it finds the views, attaches the cart fragment and creates
        // partList, and initListeners uses all three.
        initViews();
        initListeners();
        // The extras are read only after the first search has started. That search does not use
        // them; they are consumed later through preloadCart.
        srDetailList = (List<ApprovalRequestDetailVO.XListVO>) getIntent().getSerializableExtra("srDetailList");
        openShopCart = getIntent().getStringExtra("OPENSHOPCART");
        headerId = getIntent().getStringExtra("headerId");

        // The stored batch number is cleared before a fresh fetch. queryCustomerSites later treats
        // an empty batch number as "fetch again, then go straight to the consign screen".
        MyPlatform.getInstance().clearBatchNo();
        PartsApi.fetchBatchNo(this, false, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_parts;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent's extras are not read. The search box is refocused, and 500 ms later the
        // soft keyboard is toggled, which gives the focus change time to settle first.
        super.onNewIntent(intent);
        if (searchKey != null) {
            searchKey.requestFocus();
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);
    }

    /**
     * Linear scan that returns the first entry whose item code equals code, or null. The code must
     * not be null, because equals is called on it. Entries with a null item code never match.
     */
    public ServiceCItemVO findByItemCode(List<ServiceCItemVO> items, String code) {
        for (ServiceCItemVO item : items) {
            if (code.equals(item.getItemCode())) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void showAuthenticatedItems(List<ServiceCItemVO> result) {
        originList.clear();
        originList.addAll(result);
        replaceParts(result);
        showSearchTips(getResources().getString(R.string.conmmen_sr), result.size());
    }

    @Override
    public void showCustomerItems(List<ServiceCItemVO> result) {
        partList.addAll(result);
        haiweiList.clear();
        if (!(originList.size() == 0)) {
            partList.get(originList.size()).setItemID(String.valueOf(result.size()));
        } else {
            showSearchTips(getResources().getString(R.string.search_to_haiwei_ware_house), result.size());
        }
        // haiweList is replaced rather than extended, so a later collapse removes only the latest
        // batch.
        haiweiList.addAll(result);
        partsAdapter.refreshData(partList);
        StatisticsUtils.recordLabeledEvent(this, "bjsqxz_ssjg", "选择备件-搜索", "bmk");
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return createPartsAdapter();
    }

    /**
     * The adapter is also kept in a field because the view holders and listeners call
     * notifyItemChanged and refreshData on it directly.
     */
    protected PartsAdapter createPartsAdapter() {
        partsAdapter = new PartsAdapter();
        return partsAdapter;
    }

    @Override
    public void preloadCart() {
        refreshParts();
    }

    @Override
    public void showError() {
        hideProgress();
    }

    /**
     * Goes through addCheckedParts, which acts only when openShopCart is "open". Otherwise the
     * call has no effect.
     */
    public void refreshParts() {
        addCheckedParts(srDetailList);
    }

    @Override
    public void clearSelection() {
        selfLeftFlag = true;
        shipmentFlag = true;
        goToEditConsign();
    }

    @Override
    public void setApplyFlags(boolean shipmentFlag, boolean selfLeftFlag) {
        this.selfLeftFlag = selfLeftFlag;
        this.shipmentFlag = shipmentFlag;
        goToEditConsign();
    }

    /**
     * Recomputes the bottom bar and the select-all box from the cart fragment. It runs after each
     * add, remove, quantity change or check change.
     */
    void refreshCartSummary() {
        List<ServiceCItemVO> checkedItems = shoppingCart.getCheckedItems();
        List<ServiceCItemVO> items = shoppingCart.getItems();
        // itemNum counts every cart entry, checked or not. It decides whether select-all can be
        // used and whether it shows as checked.
        int itemNum = items.size();
        // The item count is the number of checked cart lines, while pcNumView shows the sum of
        // their quantities. Checked lines with quantities 3 and 4 give "Parts: 2" and "Pieces: 7".
        itemNumView.setText(getString(R.string.str_cart_parts, checkedItems.size()));
        if (checkedItems.size() == 0) {
            itemNumView.setVisibility(View.GONE);
            pcNumView.setVisibility(View.GONE);
            pcsLabel.setVisibility(View.GONE);
        } else {
            itemNumView.setVisibility(View.VISIBLE);
            pcNumView.setVisibility(View.VISIBLE);
            pcsLabel.setVisibility(View.VISIBLE);
        }
        int totalQuantity = 0;
        for (ServiceCItemVO item : checkedItems) {
            totalQuantity += item.get_qty();
        }
        // The bottom holder is made visible on every pass, even when no item is checked.
        bottomHolderView.setVisibility(View.VISIBLE);
        pcNumView.setText(getString(R.string.str_cart_pcs, totalQuantity));
        // An empty cart disables select-all. Any non-empty cart re-enables it in the else branch.
        if (itemNum == 0) {
            selectAllBox.setChecked(false);
            selectAllBox.setEnabled(false);
        } else {
            selectAllBox.setEnabled(true);
            // The listener is detached before setChecked. Otherwise reflecting a partial selection
            // would fire the handler and uncheck every entry; it is attached again right after.
            selectAllBox.setOnCheckedChangeListener(null);
            if (checkedItems.size() != itemNum) {
                selectAllBox.setChecked(false);
            } else {
                selectAllBox.setChecked(true);
            }
            selectAllBox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        StatisticsUtils.recordLabelEvent(SearchPartsActivity.this, "bjsqxz_gwcqk", "购物车-全选");
                        // Every cart entry takes the box's new state. The nested
                        // refreshCartSummary detaches the listener again before calling
                        // setChecked, so the call does not loop.
                        for (ShoppingCartDaoItemVo item : shoppingCart.getItems()) {
                            item.setIsChecked(isChecked);
                        }
                        shoppingCart.refreshItems();
                        refreshCartSummary();
                    }
                }
            );
        }
    }

    @Override
    public void showSearchResults(List<ServiceCItemVO> result) {
        partList.clear();
        partList.addAll(result);
        originList.clear();
        originList.addAll(result);
        if (result.size() != 0) {
            showSearchTips(getResources().getString(R.string.search_to_part_agreement), result.size());
            ServiceCItemVO item = new ServiceCItemVO();
            item.setItemCode("");
            item.setItemID("");
            partList.add(item);
            partsAdapter.refreshData(partList);
            hideProgress();
        } else {
            presenter.submitDraft(this, shoppingCart.getItems(), keyword);
        }
        if (result.size() > 0) {
            StatisticsUtils.recordLabeledEvent(this, "bjsqxz_ssjg", "选择备件-搜索", "bjht");
        }
    }

    public void collapseCart() {
        slidingLayout.setPanelState(PanelState.COLLAPSED);
    }

    /**
     * The final text is the search_parts_tips template with "%" replaced by the source label and
     * "*" by the count, rendered as HTML. For example, a count of 5 turns "*" into "5". A count of
     * 0 hides the view and sets an empty tip.
     */
    public void showSearchTips(String fromWhere, int result) {
        searchNumView.setVisibility(result != 0 ? View.VISIBLE : View.GONE);
        String searchNumUint = getResources().getString(R.string.search_uint);
        searchNumView.setText(result != 0 ? result + searchNumUint : "");
        String tips = result != 0 ? getResources().getString(R.string.search_parts_tips).replace("%", fromWhere).replace("*", String.valueOf(result)) : "";
        searchNumView.setText(Html.fromHtml(tips));
    }

    /**
     * Unlike showSearchResults, this adds no marker row and calls refresh rather than refreshData.
     */
    public void replaceParts(List<ServiceCItemVO> result) {
        partList.clear();
        partList.addAll(result);
        partsAdapter.refresh();
    }

    /**
     * Reads partList directly for its size and rows rather than any data held inside the base
     * adapter. It builds PartViewHolder for type 0 and MoreViewHolder for type 1.
     */
    class PartsAdapter extends BaseRecyclerAdapter<ServiceCItemVO, RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return partList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A row with a null or empty item code becomes the "more" row (type 1) only while
            // showAll is false. In every other case it is drawn as a normal part row.
            return (!showAll && StringUtils.isNullOrEmpty(partList.get(position).getItemCode())) ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MoreViewHolder) {
                ((MoreViewHolder) holder).bind(position);
            } else if (holder instanceof PartViewHolder) {
                ((PartViewHolder) holder).bind(position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            RecyclerView.ViewHolder viewHolder;
            if (viewType == 0) {
                View itemView = inflater.inflate(R.layout.recycler_item_search_parts, parent, false);
                viewHolder = new PartViewHolder(itemView);
            } else {
                View itemView = inflater.inflate(R.layout.recycle_mid_item, parent, false);
                viewHolder = new MoreViewHolder(itemView);
            }
            return viewHolder;
        }

        /**
         * bind stores the row's part and position in fields. The click and quantity listeners read
         * these later, so they act on whatever row the holder was last bound to.
         */
        class PartViewHolder extends RecyclerView.ViewHolder {

            TextView vendorItemView;
            TextView descView;
            QuantityView quantityView;
            ServiceCItemVO part;
            TextView vendorNameView;
            TextView customCodeView;
            TextView modelView;
            View customCodeLayout;
            int position;
            ImageView arrowView;
            View vendorLayout;

            public PartViewHolder(View itemView) {
                super(itemView);
                vendorItemView = (TextView) itemView.findViewById(R.id.tvItemCode);
                descView = (TextView) itemView.findViewById(R.id.tvItemDec);
                quantityView = (QuantityView) itemView.findViewById(R.id.quantityView);
                vendorNameView = (TextView) itemView.findViewById(R.id.tv_vendor_name);
                customCodeView = (TextView) itemView.findViewById(R.id.tv_custom_code);
                customCodeLayout = itemView.findViewById(R.id.custom_code_layout);
                // Caps the quantity control at 100.
                quantityView.setMaxQuantity(100);
                modelView = (TextView) itemView.findViewById(R.id.tvItemModel);
                arrowView = (ImageView) itemView.findViewById(R.id.arrowImageView);
                vendorLayout = itemView.findViewById(R.id.vendorLayout);
            }

            public void bind(int position) {
                part = partList.get(position);
                // With no description, the arrow is hidden and the row's vendor area is not
                // clickable. Otherwise tapping it shows or hides the description and flips the
                // arrow icon.
                if (StringUtils.isBlank(part.getItemDesc())) {
                    descView.setVisibility(View.GONE);
                    arrowView.setVisibility(View.GONE);
                    vendorLayout.setOnClickListener(null);
                } else {
                    arrowView.setVisibility(View.VISIBLE);
                    vendorLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (descView.getVisibility() == View.VISIBLE) {
                                descView.setVisibility(View.GONE);
                                arrowView.setBackgroundResource(R.drawable.arrow_down);
                            } else {
                                descView.setVisibility(View.VISIBLE);
                                arrowView.setBackgroundResource(R.drawable.arrow_up);
                            }
                        }
                    });
                }
                this.position = position;
                customCodeView.setText(StringUtils.nullToEmpty(part.getCustomerItem()));
                customCodeLayout.setVisibility(StringUtils.isNotEmpty(part.getCustomerItem()) ? View.VISIBLE : View.GONE);
                modelView.setVisibility(StringUtils.isNotBlank(part.getItemModel()) ? View.VISIBLE : View.GONE);
                modelView.setText(StringUtils.nullToEmpty(part.getItemModel()));
                // When a search keyword is set, matches in the vendor item and the description are
                // colored by highlightKeyword.
                vendorItemView.setText(StringUtils.isNotBlank(keyword) ? highlightKeyword(StringUtils.nullToEmpty(part.getVendorItem()), keyword) : StringUtils.nullToEmpty(part.getVendorItem()));
                descView.setText(StringUtils.isNotBlank(keyword) ? highlightKeyword(StringUtils.nullToEmpty(part.getItemDesc()), keyword) : StringUtils.nullToEmpty(part.getItemDesc()));
                vendorNameView.setText(part.getVendorName());
                // The control shows the quantity already stored on the row's part.
                quantityView.setQuantity(part.get_qty());
                quantityView.setOnBtnClickListener(new QuantityView.OnQuantityChangedListener() {
                    @Override
                    public void onIncrease() {
                        // For a part not yet in the cart, the add goes through addQuantity, which
                        // can show the NSP prompt and the matched-parts dialog. If the part has no
                        // version-control flag yet, that flag is fetched first. A part already in
                        // the cart just gets +1 through applyQuantity, without those dialogs.
                        List<ServiceCItemVO> cartList = shoppingCart.getItems();
                        ServiceCItemVO itemVO = findByItemCode(cartList, part.getItemCode());
                        StatisticsUtils.recordLabeledEvent(SearchPartsActivity.this, "bjsqxz_lbjia", "列表-加", "来自编码库");
                        if (itemVO == null) {
                            if (StringUtils.isNullOrEmpty(part.get_isSoftVerControl())) {
                                softVersionChecker.queryVersionControl(SearchPartsActivity.this, part.getItemCode(), new SoftVersionModel.VersionCallback() {
                                    @Override
                                    public void onVersionControlLoaded(QuerySoftVersionControlVO versionControl) {
                                        // If the version-control lookup returns null, nothing is
                                        // added and the shown quantity stays the same.
                                        if (versionControl != null) {
                                            part.set_isSoftVerControl(versionControl.getVersionControl());
                                            addQuantity(quantityView, part);
                                        }
                                    }
                                });
                            } else {
                                addQuantity(quantityView, part);
                            }
                        } else {
                            applyQuantity(quantityView.getQuantity() + 1);
                        }
                    }

                    @Override
                    public void onDecrease() {
                        // The new quantity comes from the control, not from the stored part. It is
                        // written to the row itself and to every row with the same vendor item, so
                        // duplicates shown for both sources stay in step.
                        int quantity = quantityView.getQuantity() - 1;
                        quantityView.setQuantity(quantity);
                        for (int i = 0; i < partList.size(); i++) {
                            ServiceCItemVO item = partList.get(i);
                            if (part == item || (part.getVendorItem() != null && part.getVendorItem().equals(item.getVendorItem()))) {
                                item.set_qty(quantity);
                                partsAdapter.notifyItemChanged(i);
                            }
                        }

                        // The cart is changed only if it already holds this item code. A part that
                        // is not in the cart only has its list rows updated.
                        List<ServiceCItemVO> realDbItems = shoppingCart.getItems();
                        ServiceCItemVO vo = findByItemCode(realDbItems, part.getItemCode());
                        if (vo != null) {
                            vo.set_qty(quantity);
                            // A quantity of zero takes the item out of the cart. Otherwise the
                            // entry is refreshed in the fragment's list and handed to
                            // ShoppingCartHelper.updateCartItem with the new quantity.
                            if (quantity == 0) {
                                shoppingCart.removeItem(vo);
                            } else {
                                shoppingCart.refreshItems();
                                ShoppingCartHelper.updateCartItem(vo);
                            }
                            refreshCartSummary();
                        }
                        StatisticsUtils.recordLabeledEvent(SearchPartsActivity.this, "bjsqxz_lbjian", "列表-减", "来自编码库");
                    }
                });
            }

            /**
             * Sets the quantity on every list row with this part's item code, then updates or adds
             * the cart entry. The part's item code must not be null, because equals is called on
             * it.
             */
            private void applyQuantity(int quantity) {
                quantityView.setQuantity(quantity);
                for (int i = 0; i < partList.size(); i++) {
                    ServiceCItemVO item = partList.get(i);
                    if (part.getItemCode().equals(item.getItemCode())) {
                        item.set_qty(quantity);
                        partsAdapter.notifyItemChanged(i);
                    }
                }

                List<ServiceCItemVO> dbItems = shoppingCart.getItems();

                ServiceCItemVO vo = findByItemCode(dbItems, part.getItemCode());

                // An existing cart entry is updated and marked checked. A new part is checked and
                // added with the requested quantity. Either way the part is then passed to
                // ShoppingCartHelper.updateCartItem, which replaces the entry of its item code.
                if (vo != null) {
                    vo.set_qty(quantity);
                    vo.setIsChecked(true);
                    shoppingCart.refreshItems();
                } else {
                    part.setIsChecked(true);
                    part.set_qty(quantity);
                    shoppingCart.addItem(part);
                }

                ShoppingCartHelper.updateCartItem(part);

                // The add animation flies toward triangleView while that view is shown, and toward
                // the cart icon otherwise.
                if (triangleView.getVisibility() == View.VISIBLE) {
                    BuyCircleAnimator.startBuyAnimation(quantityView, triangleView, handler, SearchPartsActivity.this, position);
                } else {
                    BuyCircleAnimator.startBuyAnimation(quantityView, busImageView, handler, SearchPartsActivity.this, position);
                }
            }

            /**
             * The target quantity is worked out before any dialog, so confirming later applies the
             * value as of the tap. For an NSP part ("Y"), the first button resets the control to
             * 0, and the other applies the quantity and then looks for matched parts.
             */
            private void addQuantity(final QuantityView quantityView, final ServiceCItemVO part) {
                final int quantity = quantityView.getQuantity() + 1;
                if (part != null && "Y".equals(part.getIsNspItem())) {
                    DialogHelper.showTwoButtonDialog(SearchPartsActivity.this, String.format(getResources().getString(R.string.str_part_is_nsp_item), part.getItemCode()), getString(R.string.tip),
                            getString(R.string.str_part_reapply), new DialogHelper.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    quantityView.setQuantity(0); // 数量变回0
                                }
                            }, getString(R.string.ok), new DialogHelper.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    applyQuantity(quantity);
                                    showMatchDialog(part);
                                }
                            }, false);
                } else {
                    applyQuantity(quantity);
                    showMatchDialog(part);
                }

            }

            /**
             * Fetches the parts matched to this part's item ID through PartsApi.getMatchedParts,
             * off the UI thread, using LoadingResultHandler. If any come back, a bottom sheet asks
             * whether to add them as well.
             */
            private void showMatchDialog(final ServiceCItemVO part) {
                new LoadingResultHandler(SearchPartsActivity.this, getResources().getString(R.string.str_loading_data), true) {
                    @Override
                    protected void onSuccess(Object result) throws Exception {
                        List<ServiceCItemVO> list = (List<ServiceCItemVO>) result;
                        showMatches(list);
                    }

                    protected void showMatches(final List<ServiceCItemVO> list) throws Exception {
                        // A null or empty match list ends the flow with no dialog.
                        if(list == null || (list != null && list.size() <= 0)) {
                            return;
                        }

                        // Builds a list of codes, adding " * storage" where the storage is
                        // positive. Matches A (storage 2) and B (storage 0) give "A * 2、B、", and
                        // the trailing separator is then cut off to leave "A * 2、B".
                        String partItems = "";
                        StringBuilder builder = new StringBuilder();
                        for(ServiceCItemVO item : list) {
                            builder.append(item.getItemCode());
                            if(item.getStorage() > 0) { // 配件的库存
                                builder.append(" * ");
                                builder.append(item.getStorage());
                            }
                            builder.append("、");
                        }

                        partItems = builder.toString().trim();
                        if (partItems.endsWith("、")){
                            partItems = partItems.substring(0, partItems.length() -1);
                        }

                        final String message = String.format(getResources().getString(R.string.str_match_parts), part.getItemCode(), partItems);
                        View root = LayoutInflater.from(SearchPartsActivity.this).inflate(R.layout.layout_confirm_dialog, null);

                        final BottomSheet dialog = new BottomSheet.Builder(SearchPartsActivity.this).setView(root).create();
                        final TextView alertText = (TextView) root.findViewById(R.id.tv_alertText_confirmDialog);

                        TextView titleText = (TextView) root.findViewById(R.id.tv_title_confirmDialog);
                        titleText.setText(getResources().getString(R.string.tip));

                        final String finalPartItems = partItems;
                        // Once the dialog is laid out, the first occurrence of the part code and
                        // of the joined match list inside the message are colored primary blue.
                        alertText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                SpannableString spannableString = new SpannableString(message);

                                int start = message.indexOf(part.getItemCode());
                                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary_blue)),
                                        start, start + part.getItemCode().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                int partItemIndex = message.indexOf(finalPartItems);
                                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary_blue)),
                                        partItemIndex, partItemIndex + finalPartItems.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                alertText.setText(spannableString);
                            }
                        });

                        // Text that wraps to several lines is left-aligned, and a single line is
                        // centered. Returning true lets the draw go ahead.
                        alertText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                if (alertText.getLineCount() > 1) {
                                    alertText.setGravity(Gravity.LEFT);
                                } else {
                                    alertText.setGravity(Gravity.CENTER);
                                }
                                return true;
                            }
                        });

                        Button cancelButton = (Button) root.findViewById(R.id.btn_cancel_confirmDialog);
                        cancelButton.setText(getResources().getString(R.string.str_no));
                        Button confirmButton = (Button) root.findViewById(R.id.btn_confirm_confirmDialog);
                        confirmButton.setText(getResources().getString(R.string.str_yes));
                        confirmButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Starting at -1 makes addNextPart handle the match at index 0
                                // first.
                                addNextPart(list, -1);
                                dialog.dismiss();
                            }
                        });

                        root.findViewById(R.id.btn_cancel_confirmDialog).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        // The sheet cannot be cancelled, so only Yes or No closes it.
                        dialog.setCancelable(false);
                        dialog.show();

                    }

                    // A TypeToken keeps the generic list type so that Gson builds ServiceCItemVO
                    // elements. parseBody reuses this parser.
                    protected ReturnMessageVO<List<ServiceCItemVO>> parseResult(String json) throws IOException {
                        Type type = new TypeToken<ReturnMessageVO<List<ServiceCItemVO>>>() {
                        }.getType();
                        return new Gson().fromJson(json, type);
                    }

                    @Override
                    public Object call() throws Exception {
                        return loadData();
                    }

                    public ReturnMessageVO<List<ServiceCItemVO>> loadData() throws Exception {
                        String reuslt = PartsApi.getInstance().getMatchedParts(SearchPartsActivity.this, part.getItemID());
                        return parseResult(reuslt);
                    }

                    @Override
                    protected HttpResultVO parseBody(String body) throws IOException {
                        return parseResult(body);
                    }
                }.execute();
            }

            /**
             * Walks the match list one item after another; index is the last position already
             * handled. A non-NSP item is added and the walk goes on at once. An NSP item pauses
             * the walk until one of its buttons is pressed. With [A, B(NSP), C], A is added, then
             * "reapply" skips B and adds C, while "ok" adds B and then C.
             */
            private void addNextPart(final List<ServiceCItemVO> list, final int index) {
                if (index + 1 < list.size()) {
                    final ServiceCItemVO item = list.get(index+1);
                    if (item != null && "Y".equals(item.getIsNspItem())) {
                        DialogHelper.showTwoButtonDialog(SearchPartsActivity.this, String.format(getResources().getString(R.string.str_part_is_nsp_item), item.getItemCode()), getString(R.string.tip),
                                getString(R.string.str_part_reapply), new DialogHelper.ActionCallback() {
                                    @Override
                                    public void onConfirm() {
                                        addNextPart(list, index+1);
                                    }
                                }, getString(R.string.ok), new DialogHelper.ActionCallback() {
                                    @Override
                                    public void onConfirm() {
                                        addToCart(item);
                                        addNextPart(list, index + 1);
                                    }
                                }, false);
                    } else {
                        addToCart(item);
                        addNextPart(list, index + 1);
                    }
                }
            }

            /**
             * The matched item's storage value becomes its cart quantity. An existing cart entry
             * takes that quantity and is checked. A new item is checked, gets the storage as its
             * quantity, and then has its storage reset to "0" before it is added.
             */
            private void addToCart(final ServiceCItemVO item) {
                final List<ServiceCItemVO> realDbItems = shoppingCart.getItems();
                ServiceCItemVO vo = findByItemCode(realDbItems, item.getItemCode());

                if (vo != null) {
                    vo.set_qty(item.getStorage());
                    vo.setIsChecked(true);
                    item.set_qty(vo.get_qty());
                    shoppingCart.refreshItems();
                } else {
                    item.setIsChecked(true);
                    item.set_qty(item.getStorage());
                    item.setStorage("0");
                    shoppingCart.addItem(item);
                }

                // The item is stored through ShoppingCartHelper and the summary refreshed. Then
                // every list row with the same non-empty item code shows the new quantity.
                ShoppingCartHelper.updateCartItem(item);
                refreshCartSummary();

                for (int i = 0; i < partList.size(); i++) {
                    ServiceCItemVO serviceCItemVO = partList.get(i);
                    if (StringUtils.isNotEmpty(serviceCItemVO.getItemCode()) && serviceCItemVO.getItemCode().equals(item.getItemCode())) {
                        serviceCItemVO.set_qty(item.get_qty());
                        partsAdapter.notifyItemChanged(i);
                    }
                }
            }

        }

        /**
         * The marker row between primary and second-source results. Its item ID holds the
         * second-source count that showCustomerItems wrote into it.
         */
        class MoreViewHolder extends RecyclerView.ViewHolder {

            TextView moreText;
            ImageView moreArrow;
            LinearLayout moreLayout;
            TextView haiweiNumView;

            public MoreViewHolder(View view) {
                super(view);
                moreLayout = (LinearLayout) view.findViewById(R.id.getMoreLayout);
                moreText = (TextView) view.findViewById(R.id.showMore);
                moreArrow = (ImageView) view.findViewById(R.id.showMoreArrow);
                haiweiNumView = (TextView) view.findViewById(R.id.search_haiwei_num);
            }

            public void bind(final int position) {
                // The count line appears only while the marker's item ID is non-empty, so the
                // collapse below hides it by clearing that ID.
                haiweiNumView.setVisibility(StringUtils.isNotEmpty(partList.get(position).getItemID()) ? View.VISIBLE : View.GONE);
                String haiweiTips = getString(R.string.search_parts_tips).replace("%", getResources().getString(R.string.search_to_haiwei_ware_house)).replace("*", StringUtils.nullToEmpty(partList.get(position).getItemID()));
                haiweiNumView.setText(Html.fromHtml(haiweiTips));
                moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The current label decides the action. If it reads put_more, the row
                        // collapses: haiweList entries are removed and the count is cleared.
                        // Otherwise the second source is requested with the current keyword and
                        // the label switches to put_more.
                        String text = moreText.getText().toString().trim();
                        String putAway = getResources().getString(R.string.put_more);

                        if (text.equals(putAway)) {
                            moreText.setText(getResources().getString(R.string.to_view_more));
                            moreArrow.setImageResource(R.drawable.arrow_down);
                            partList.removeAll(haiweiList);
                            partList.get(position).setItemID("");
                            partsAdapter.notifyDataSetChanged();
                        } else {
                            // showAll stays false so that the marker keeps rendering as this
                            // "more" row once the new results arrive.
                            showAll = false;
                            presenter.submitDraft(SearchPartsActivity.this, shoppingCart.getItems(), keyword);
                            moreArrow.setImageResource(R.drawable.arrow_up);
                            moreText.setText(getResources().getString(R.string.put_more));
                        }
                    }
                });
            }
        }
    }

    /**
     * Groups the incoming parts by inventory item ID, counts them and keeps the last part seen for
     * each ID. IDs [X, X, Y] give a cart line for X with quantity 2 and one for Y with quantity 1.
     * When the item code is empty, the vendor item stands in as the code.
     */
    private void addCheckedParts(List<ApprovalRequestDetailVO.XListVO> partList) {
        Map<String, Integer> count = new HashMap<>();
        Map<String, ApprovalRequestDetailVO.XListVO> map = new HashMap<>();
        if ("open".equals(openShopCart)) {
            for (ApprovalRequestDetailVO.XListVO part : partList) {
                String key = part.getInvertoryItemId();
                if (!count.containsKey(key)) {
                    count.put(key, 1);
                } else {
                    count.put(key, count.get(key) + 1);
                }
                map.put(part.getInvertoryItemId(), part);
            }

            // HashMap key order sets the order in which the lines are added to the cart, so that
            // order does not follow the incoming list.
            for (String item : count.keySet()) {
                int val = count.get(item);
                ApprovalRequestDetailVO.XListVO part = map.get(item);
                ServiceCItemVO itemVo = new ServiceCItemVO();
                itemVo.setVendorItem(part.getVendorItem());
                itemVo.setItemDesc(part.getDescrption());
                itemVo.setVendorName(part.getVendorName());
                itemVo.setCustomerItem(part.getCustomerItem());
                itemVo.setSoftVersion(part.getSoftVersion());
                itemVo.setHardVersion(part.getHardVersion());
                itemVo.set_qty(val);
                itemVo.setItemID(part.getInvertoryItemId());
                if (StringUtils.isNullOrEmpty(part.getItemCode())) {
                    itemVo.setItemCode(part.getVendorItem());
                } else {
                    itemVo.setItemCode(part.getItemCode());
                }

                // init with items in Shopping cart
                shoppingCart.addItem(itemVo);
                ShoppingCartHelper.addCartItem(itemVo);
            }
            // After seeding, the cart panel opens and the summary is recomputed.
            slidingLayout.setPanelState(PanelState.EXPANDED);
            refreshCartSummary();
        }
    }

    private void initListeners() {
        // With type "HOMEPART", the "sn" extra fills the search box and a keyword search starts at
        // once. Any other launch goes through searchAllParts instead.
        type = getIntent().getStringExtra("type");
        if (type != null && type.equals("HOMEPART")) {
            searchKey.setText(getIntent().getStringExtra("sn"));
            keyword = searchKey.getText().toString();
            searchParts();
        } else {
            searchAllParts();
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come too soon after an earlier one are dropped, so the site lookup and
                // navigation are not started twice.
                if (ClickDebouncer.isDebounced()) {
                    return;
                }
                onBtnOkClick();
            }
        });

        slidingLayout.setFadeOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                collapseCart();
                StatisticsUtils.recordLabelEvent(SearchPartsActivity.this, "bjsqxz_gwcmb", "蒙版区域-关闭购物车");
            }
        });

        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmClearCart();
            }
        });

        busLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the cart bar opens a collapsed panel and closes it in any other state.
                if (slidingLayout.getPanelState() == PanelState.COLLAPSED) {
                    slidingLayout.setPanelState(PanelState.EXPANDED);
                    StatisticsUtils.recordLabelEvent(SearchPartsActivity.this, "bjsqxz_gwc", "购物车展开");
                } else {
                    collapseCart();
                    StatisticsUtils.recordLabelEvent(SearchPartsActivity.this, "bjsqxz_gwc", "购物车收起");
                }
            }
        });

        shoppingCart.setItemListener(new ShoppingCartFragment.CartItemListener() {
            // The operation value from the cart is written as the quantity of every list row with
            // the same non-empty item code. An add from the cart plays the fly-in animation, and
            // every other change refreshes the summary right away.
            @Override
            public void onQuantityChanged(QuantityView quantityView, ServiceCItemVO item, int operation, boolean isCartAddBtn) {
                for (int i = 0; i < partList.size(); i++) {
                    ServiceCItemVO serviceCItemVO = partList.get(i);
                    if (StringUtils.isNotEmpty(serviceCItemVO.getItemCode()) && serviceCItemVO.getItemCode().equals(item.getItemCode())) {
                        serviceCItemVO.set_qty(operation);
                        partsAdapter.notifyItemChanged(i);
                    }
                }
                if (isCartAddBtn) {
                    BuyCircleAnimator.startBuyAnimation(quantityView, busImageView, handler, SearchPartsActivity.this, -1);
                } else {
                    refreshCartSummary();
                }
            }

            @Override
            public void onSelectionChanged(boolean isItemChecked) {
                refreshCartSummary();
            }
        });

        searchKey.setOnDataChangedListener(
            new IndexCallback() {
                @Override
                public void onIndex(int i) {
                    // The result of AppUtils.checkPermissionState decides the step. Results 1 and
                    // 2 open the scanner, 3 shows an alert, and 4 and 5 request the camera
                    // permission with request code 4, which onRequestPermissionsResult handles.
                    int cameraStatus = AppUtils.checkPermissionState(SearchPartsActivity.this, SearchPartsActivity.this, Manifest.permission.CAMERA, 4);
                    switch (cameraStatus) {
                        case 1:
                            openScanner();
                            break;
                        case 2:
                            openScanner();
                            break;
                        case 3:
                            DialogHelper.showAlertDialog(SearchPartsActivity.this, getString(R.string.add_image_remind));
                            break;
                        case 4:
                            ActivityCompat.requestPermissions(SearchPartsActivity.this, new String[]{Manifest.permission.CAMERA}, 4);
                            break;
                        case 5:
                            ActivityCompat.requestPermissions(SearchPartsActivity.this, new String[]{Manifest.permission.CAMERA}, 4);
                            break;
                        default:
                            break;
                    }
                }
            });

        searchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchParts();
            }
        });

        searchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action, or IME_NULL from an Enter key, runs the same search as
                // searchParts but records no statistics event. Returning true consumes the key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    AppUtils.hideSoftKeyboard(searchKey, SearchPartsActivity.this);
                    keyword = searchKey.getText().toString().trim();
                    partList.clear();
                    showAll = false;
                    presenter.submitRequest(SearchPartsActivity.this, shoppingCart.getItems(), keyword);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The checks run in order: an empty cart, then a cart with nothing checked, each shows its own
     * toast. Only a cart with at least one checked item reaches queryCustomerSites, which depends
     * on that.
     */
    private void onBtnOkClick() {
        if (shoppingCart.isEmpty()) {
            messageToaster.showToastRes(R.string.toast_add_parts);
        } else if (shoppingCart.getCheckedItems().size() <= 0) {
            messageToaster.showToastRes(R.string.not_select_must_choose);
        } else {
            queryCustomerSites();
        }
    }

    /**
     * Request code 8 is the one onActivityResult handles. The TYPE extra tells the scanner which
     * screen launched it.
     */
    private void openScanner() {
        if (!AppUtils.isCameraAvailable()) {
            DialogHelper.showAlertDialog(SearchPartsActivity.this, getString(R.string.add_image_remind));
        } else {
            StatisticsUtils.recordLabelEvent(this, "bjsqxz_sm", "选择备件-扫描");
            Intent intent = SNScanActivity.createIntent(this);
            intent.putExtra("TYPE", "SearchPartsActivity");
            startActivityForResult(intent, 8);
        }
    }

    /**
     * With an empty cart no dialog appears. On confirm, the cart is emptied and every list row's
     * quantity is set to 0 so that the list matches.
     */
    private void confirmClearCart() {
        List<ServiceCItemVO> selectedItems = shoppingCart.getItems();
        if (!selectedItems.isEmpty()) {
            DialogHelper.showDialogWithCallback(SearchPartsActivity.this, getString(R.string.clear_choose_part),
                    new DialogHelper.ActionCallback() {
                        @Override
                        public void onConfirm() {
                            StatisticsUtils.recordLabelEvent(SearchPartsActivity.this, "bjsqxz_gwcqk", "购物车-清空");
                            shoppingCart.clearItems();

                            for (ServiceCItemVO serviceCItemVO : partList) {
                                serviceCItemVO.set_qty(0);
                            }
                            keyword = searchKey.getText().toString().trim();
                            partsAdapter.notifyDataSetChanged();
                            refreshCartSummary();
                        }
                    });
        }
    }

    /**
     * Reads and trims the box, clears the current list and turns off showAll before sending the
     * keyword and the current cart items to the presenter.
     */
    private void searchParts() {
        StatisticsUtils.recordLabelEvent(this, "bjsqxz_ss", "选择备件-搜索");
        keyword = searchKey.getText().toString().trim();
        partList.clear();
        showAll = false;
        presenter.submitRequest(SearchPartsActivity.this, shoppingCart.getItems(), keyword);
    }

    /**
     * The list stays empty unless a contact party ID is set. In that case the presenter's
     * deleteParts call is made with the current cart items.
     */
    private void searchAllParts() {
        showAll = true;
        if (StringUtils.isNotBlank(MyPlatform.getInstance().getContactPartyId())) {
            presenter.deleteParts(SearchPartsActivity.this, shoppingCart.getItems());
        }
    }

    private void initViews() {
        // Pull-to-refresh from the base layout is turned off.
        findViewById(R.id.swipe).setEnabled(false);
        bottomHolderView = findViewById(R.id.vBottomHolder);
        itemNumView = (TextView) findViewById(R.id.tvItemNum);
        pcNumView = (TextView) findViewById(R.id.tvPcNum);
        pcsLabel = (TextView) findViewById(R.id.tv_pcs);
        okButton = (Button) findViewById(R.id.btnOk);
        busLayout = findViewById(R.id.busLayout);
        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.slidingLayout);
        shoppingCart = (ShoppingCartFragment) getSupportFragmentManager().findFragmentById(R.id.shoppingCartFragment);
        clearView = (TextView) findViewById(R.id.tvClear);
        selectAllBox = (AppCompatCheckBox) findViewById(R.id.cb_select_all);

        setTitle(getResources().getString(R.string.activity_label_edit_consign_info));
        searchKey = (ClearEditText) findViewById(R.id.search_key);
        searchTextView = (TextView) findViewById(R.id.search_text);
        searchNumView = (TextView) findViewById(R.id.search_num);
        busImageView = (ImageView) findViewById(R.id.busImageView);
        triangleView = (ImageView) findViewById(R.id.triant);
        // Created before the adapter is asked to bind, because getItemCount reads it directly.
        partList = new ArrayList<>();
        super.setEmptyText(getResources().getString(R.string.no_search_result));
        recyclerView.addItemDecoration(new DividerDecoration(this, 1, R.drawable.divider_mileage));
        // init Shopping cart fragment
        List<ServiceCItemVO> dbItems = ShoppingCartHelper.loadCartItems();
        shoppingCart.setItems(dbItems);
        refreshCartSummary();
    }

    /**
     * Hands the checked cart items and headerId to EditConsignInfoActivity together with the two
     * apply flags.
     */
    private void goToEditConsign() {
        List<ServiceCItemVO> items = shoppingCart.getCheckedItems();
        StatisticsUtils.recordLabeledEvent(this, "bjsqxz_sq", "备件申请", "申请备件总数量=" + items.size());
        Intent intent = EditConsignInfoActivity.newIntent(this, items, headerId);
        intent.putExtra("SHIPMENT", shipmentFlag);
        intent.putExtra("SELFLEFT", selfLeftFlag);
        startActivity(intent);
    }

    private void queryCustomerSites() {
        // Joins the item IDs of the checked items with commas and then cuts off the last comma, so
        // IDs 11 and 12 become "11,12". At least one item must be checked, or the substring end
        // goes below zero.
        StringBuilder sb = new StringBuilder();
        List<ServiceCItemVO> checkedItems = shoppingCart.getCheckedItems();
        for (ServiceCItemVO item : checkedItems) {
            sb.append(item.getItemID());
            sb.append(",");
        }
        final String ids = sb.toString().substring(0, sb.toString().length() - 1);

        new LoadingResultHandler(this, getResources().getString(R.string.str_loading_data), true) {
            @Override
            public Object call() throws Exception {
                return loadData();
            }

            protected ReturnMessageVO<List<CustomerSiteItemVO>> parseResult(String result) throws IOException {
                Type type = new TypeToken<ReturnMessageVO<List<CustomerSiteItemVO>>>() {
                }.getType();
                return new Gson().fromJson(result, type);
            }

            public ReturnMessageVO<List<CustomerSiteItemVO>> loadData() throws Exception {
                String result = PartsApi.getInstance().getCustomerSiteItems(SearchPartsActivity.this, ids);
                return parseResult(result);
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                List<CustomerSiteItemVO> customerSiteItems = (List<CustomerSiteItemVO>) result;
                applyCustomerSites(customerSiteItems);
            }

            // errors are deliberately ignored here
            @Override
            protected void showError(String message, String code) throws Exception {
            }

            // For each returned site, the first checked cart item with the same non-empty item ID
            // gets the customer number, site name, network number and e-doc flag. The break stops
            // after that match.
            protected void applyCustomerSites(List<CustomerSiteItemVO> customerSiteItems) throws Exception {
                if (customerSiteItems != null && !customerSiteItems.isEmpty()) {
                    for (CustomerSiteItemVO csite : customerSiteItems) {
                        for (ServiceCItemVO item : shoppingCart.getCheckedItems()) {
                            if (StringUtils.isNotEmpty(item.getItemID()) && StringUtils.isNotEmpty(csite.getItemId()) && item.getItemID().equals(csite.getItemId())) {
                                item.setCustomerNo(csite.getCustomerNo());
                                item.setSiteName(csite.getSiteName());
                                item.setNetworkNo(csite.getNetworkNo());
                                item.setUploadEdoc(csite.getUploadEdoc());
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseResult(body);
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                if (StringUtils.isEmpty(MyPlatform.getInstance().getBatchNo())) {
                    PartsApi.fetchBatchNo(SearchPartsActivity.this, true, new ActionCallback() {
                        @Override
                        public void onAction() {
                            goToEditConsign();
                        }
                    });
                } else {
                    presenter.checkStatus(SearchPartsActivity.this);
                }
            }
        }.execute();
    }

    /**
     * Pattern.quote makes the keyword match literally, and (?i) ignores case. Every match gets
     * colored, so "ab12AB" searched with "ab" is colored at positions 0–2 and 4–6.
     */
    public SpannableString highlightKeyword(String source, String target) {
        SpannableString SpannableString = new SpannableString(source);
        Pattern p = Pattern.compile("(?i)" + Pattern.quote(target));
        Matcher m = p.matcher(SpannableString);

        while (m.find()) {
            int start = m.start();
            int end = m.end();
            SpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_3186c2)),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return SpannableString;
    }

    @Override
    protected void onPause() {
        // Together with onResume, this brackets the time spent on the screen as one statistics
        // event.
        super.onPause();
        StatisticsUtils.recordEventEndSimple(this, "bjsqxz");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtils.startEventWithData(this, "bjsqxz", "选择备件");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        switch (requestCode) {
            // Code 4 matches the camera permission request made in the scanner-icon handler. A
            // grant opens the scanner, and a refusal offers a dialog that leads to the app
            // settings.
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openScanner();
                } else {
                    DialogHelper.showConfirmDialog(SearchPartsActivity.this, getString(R.string.request_camera_permission_tips),
                            getResources().getString(R.string.confirm),
                            new DialogHelper.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    AppUtils.openAppSettings(SearchPartsActivity.this);
                                }
                            });
                }
                break;
            default:

                break;

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // An expanded or anchored cart panel is collapsed first. Back leaves the screen only when
        // the panel is already closed.
        if (slidingLayout != null &&
                (slidingLayout.getPanelState() == PanelState.EXPANDED
                        || slidingLayout.getPanelState() == PanelState.ANCHORED)) {
            slidingLayout.setPanelState(PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than a cancel is handled. For the scanner (code 8), the "result" extra
        // goes into the search box and starts a fresh search. Unlike searchParts, this path does
        // not trim the keyword.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 8:
                    String imei = data.getStringExtra("result");
                    searchKey.setText(imei);
                    keyword = searchKey.getText().toString();
                    partList.clear();
                    showAll = false;
                    presenter.submitRequest(SearchPartsActivity.this, shoppingCart.getItems(), keyword);
                    break;
                default:
            }
        }
    }

}
