/*
 * Collects delivery details for a chosen set of service items and submits them as one service
 * request. The items arrive as a serialized list in the launching intent. Each row's holder
 * attaches an SrLineVO to its item and writes the user's edits into it: customer number, site,
 * network number, versions and photo. Child screens return picks through onActivityResult by
 * request code, and pendingItemId routes each pick to the right row. The header side holds the
 * delivery mode (shipping address or pick-up location), severity, customer email and other-request
 * text. Submitting runs local checks, an optional main-account check for role level "2", an
 * optional photo upload that turns images into document ids, and then the create request.
 */
package com.huawei.servicec.partsbundle.ui.requestparts;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.base.FunctionActivity;
import com.huawei.icarebaselibrary.callback.ResultCallback;
import com.huawei.icarebaselibrary.event.ActivityBundle;
import com.huawei.icarebaselibrary.event.PageEntry;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.network.RequestManager;
import com.huawei.icarebaselibrary.utils.AppConfig;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.ByteLimitTextWatcher;
import com.huawei.icarebaselibrary.utils.ClickDebouncer;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.utils.FileUtils2;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.PhotoPicker;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.utils.ToastHelper;
import com.huawei.icarebaselibrary.vo.EdmFileUploadResultVO;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.IcurrencyVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.ConfirmDialogFragment;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageLoader;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageItem;
import com.huawei.icarebaselibrary.widget.ImageZoomActivity;
import com.huawei.livechatbundle.ui.remote.ChatCallbacks;
import com.huawei.livechatbundle.ui.remote.ChatRemoteSource;
import com.huawei.livechatbundle.ui.liveChat.ChatActivity;
import com.huawei.livechatbundle.vo.QueryHistoryVO;
import com.huawei.servicec.icareminemodule.address.UserAddressHolder;
import com.huawei.servicec.icareminemodule.ui.personalcenter.address.ChooseAddressActivity;
import com.huawei.servicec.icareminemodule.ui.personalcenter.request.PersonalInfoContract;
import com.huawei.servicec.icareminemodule.ui.personalcenter.request.PersonalInfoModel;
import com.huawei.servicec.icareminemodule.vo.PersonalInfoVO;
import com.huawei.servicec.icareminemodule.vo.UserAddressVO;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.model.PointHolder;
import com.huawei.servicec.partsbundle.ui.smartbox.model.SmartBoxItemVO;
import com.huawei.servicec.partsbundle.vo.ConfigVO;
import com.huawei.servicec.partsbundle.vo.CreateSRRequestVO;
import com.huawei.servicec.partsbundle.vo.HaiWeiPointVO;
import com.huawei.servicec.partsbundle.vo.ItemSlaVO;
import com.huawei.servicec.partsbundle.vo.LastLocationVO;
import com.huawei.servicec.partsbundle.vo.ServiceCItemVO;
import com.huawei.servicec.partsbundle.vo.SeverityVO;
import com.huawei.servicec.partsbundle.vo.SiteVO;
import com.huawei.servicec.partsbundle.vo.SlaCountSeverityVO;
import com.huawei.servicec.partsbundle.vo.SrCreateReturnVO;
import com.huawei.servicec.partsbundle.vo.SrHeaderVO;
import com.huawei.servicec.partsbundle.vo.SrLineVO;
import com.kennyc.bottomsheet.BottomSheet;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements PhotoPicker.PhotoSelectListener so the picker reports storage readiness and chosen
 * images back here. Both callbacks act on the row named by pendingItemId.
 */
public class EditConsignInfoActivity extends BackActivity implements PhotoPicker.PhotoSelectListener {
    private TextView backView;
    private TextView titleView;
    private TextView rightView;
    /**
     * Shipping address used in shipment mode. It is set by loadUserAddress and by the address
     * chooser result (request code 4), and cleared by a matching UserAddressHolder event. createSr
     * reads its id when deliveryMode is "SHIPMENT".
     */
    private UserAddressVO userAddress;
    /**
     * Last point delivered by a PointHolder event; only its non-empty fields are copied into a new
     * LastLocationVO before display.
     */
    private HaiWeiPointVO haiWeiPoint;
    private TextView addressTipView;
    private TextView contactNameView;
    private TextView contactPhoneView;
    private TextView contactAddressView;
    private TextView addressTypeView;
    private Button submitButton;
    /**
     * Items read from the "selectedItems" extra. The same list backs the row adapter and the
     * checklist dialog. Its entries carry the SrLineVO objects that the rows edit and that the
     * request finally sends.
     */
    private List<ServiceCItemVO> serviceItems;
    private RecyclerView itemList;
    private ConsignInfoAdapter itemAdapter;
    private List<ConfigVO> configs;
    private RelativeLayout severityLayout;
    private TextView severityTitle;
    private RadioGroup severityGroup;

    private ImageView otherRequestArrow;

    /**
     * Cleared in the create request's onStart and set again in its onFinish. onBackPressed does
     * nothing while it is false, so the screen cannot be left mid-submission.
     */
    private boolean canGoBack = true;

    /**
     * Remark text kept per delivery mode. Each mode flip stores the current remark in one field
     * and shows the other, so the two values trade places in remarkEdit.
     */
    private String selfLeftRemark = "";
    private String shipmentRemark = "";
    /**
     * Holds "SHIPMENT" or "SELFLEFT". It decides which chooser toChooseAddress opens, which
     * delivery fields createSr sends and whether loadLastLocation draws its result.
     */
    private String deliveryMode = "SHIPMENT";

    /**
     * Read from the "SHIPMENT" and "SELFLEFT" extras with a default of false. An intent built only
     * by newIntent therefore lands in the shipment-only branch of setupDeliveryMode.
     */
    private boolean shipmentEnabled = false;
    private boolean selfLeftEnabled = false;

    /**
     * Captured in onCreate. On success, role level "2" with any approve flag other than "N" routes
     * to the contact-style success screen instead of the incident-number one.
     */
    private String roleLevel;
    private String needApproveFlag;
    /**
     * Pick-up location. A null value, or one whose five shown fields are all null, counts as no
     * location, and showLastLocation then disables submit.
     */
    private LastLocationVO lastLocation;
    private TabLayout tabLayout;
    private EditText remarkEdit;
    /**
     * Optional header id from the intent; it is copied to the request header only when it is
     * present.
     */
    private String headerId;
    private View remarkLayout;
    private View customerEmailLayout;
    private TextView customerEmailContent;
    private TextView customerEmailText;
    /**
     * Created in onCreate before initViews and detached in onDestroy. onActivityResult and
     * onRequestPermissionsResult forward to it.
     */
    private PhotoPicker photoPicker;
    /**
     * Options offered by the severity radio group. Null means no choice is offered and createSr
     * sends severity "1". Otherwise the checked button's text is matched against each option's
     * configure name.
     */
    private List<SeverityVO> severities;
    private int maxRemarkLength;
    /**
     * smartBoxItem comes from the "SMART_BOX_DATA" extra and fills the address block and the
     * header's pick-up fields. smartBoxMode comes from the separate "SMART_BOX" boolean and drives
     * visibility, statistics names and row rules. The two are read independently.
     */
    private SmartBoxItemVO smartBoxItem;
    private boolean smartBoxMode = false;
    private View packView;
    /**
     * Item id of the row that last opened a picker or chooser. Result handlers pass it to
     * findItemHolder so the returned value reaches that row.
     */
    private String pendingItemId;
    private TextView checklistView;
    /**
     * Starts empty so the checklist dialog can bind before loadItemSla returns; it is replaced
     * wholesale on success.
     */
    private List<ItemSlaVO> itemSlas = new ArrayList<>();
    /**
     * Profile loaded by loadPersonalInfo. createSr writes the typed email back only when this was
     * loaded and its email is blank.
     */
    private PersonalInfoVO personalInfo;
    /**
     * Created only when the sensitive flag is "Y". While it is null, loadPersonalInfo and
     * updateEmail return at once.
     */
    private PersonalInfoContract emailPresenter = null;
    /**
     * Set from the other-request screen (request code 9) and sent as the header's comments and
     * remark value.
     */
    private String otherRequestName;
    private String otherRequestValue;

    /**
     * Builds the launch intent with the item list and the header id. The list is cast to
     * Serializable, so it must be a serializable implementation such as ArrayList. No
     * delivery-mode or smart-box extras are added here; callers that need them put them on the
     * returned intent.
     */
    public static Intent newIntent(Context context, List<ServiceCItemVO> serviceCItemVOs, String headerId) {
        Intent intent = new Intent(context, EditConsignInfoActivity.class);
        intent.putExtra("selectedItems", (Serializable) serviceCItemVOs);
        intent.putExtra("headerId", headerId);
        return intent;
    }

    /**
     * Runs the base back handling first, then records a statistics event for the back action.
     */
    @Override
    protected void onBackClick() {
        super.onBackClick();
        StatisticsUtils.recordLabelEvent(this, "bjsqps_fwfh","选择配送方式-返回");
    }




    @Override
    public void onImagesSelected(List<ImageItem> images) {
        // Only the first image is used, which matches the one-image limit set in onStorageReady.
        // The row is found by pendingItemId; if it is not laid out at this moment, the selection
        // is dropped.
        ConsignInfoAdapter.ConsignItemViewHolder itemHolder = findItemHolder(pendingItemId);
        if (itemHolder != null) {
            itemHolder.setImage(images.get(0));
        }
    }




    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_consign_info;
    }

    /**
     * Must run after onCreate reads the intent, because smartBoxMode and smartBoxItem decide which
     * blocks show here. It must also run after rightView is found, since this method enables that
     * view.
     */
    protected void initViews() {

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        TabLayout.Tab consignTab = tabLayout.newTab();
        consignTab.setText(getResources().getString(R.string.despatch));
        TabLayout.Tab shipmentTab = tabLayout.newTab();
        shipmentTab.setText(getResources().getString(R.string.bring));
        tabLayout.addTab(consignTab, 0);
        tabLayout.addTab(shipmentTab, 1);
        Intent intent = getIntent();
        // Unchecked cast of the serialized extra; if the extra is missing, serviceItems is null.
        serviceItems = (List<ServiceCItemVO>) intent
                .getSerializableExtra("selectedItems");

        maxRemarkLength = getResources().getInteger(R.integer.max_remark_length);


        remarkLayout = findViewById(R.id.rl_remark);
        // Remarks are hidden in smart-box mode.
        remarkLayout.setVisibility(smartBoxMode ? View.GONE : View.VISIBLE);

        customerEmailLayout = findViewById(R.id.rl_customer_email);
        customerEmailContent = (TextView) findViewById(R.id.customer_email_content);
        customerEmailText = (TextView) findViewById(R.id.customer_email_text);
        customerEmailText.setText(Html.fromHtml(getResources().getString(R.string.customer_email)));
        // The customer email block exists only when the platform's sensitive flag is "Y". The same
        // flag later makes the email required in submit and copies it into the request header.
        if ("Y".equals(MyPlatform.getInstance().getIsSensitiveFlag())) {
            customerEmailLayout.setVisibility(View.VISIBLE);
            emailPresenter = new PersonalInfoModel();
            loadPersonalInfo();

            // Tapping the email text opens the edit dialog seeded with the current value. The
            // dialog writes back only an entry whose every part passes the email check.
            customerEmailContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmailDialog(customerEmailContent.getText().toString());
                }
            });
        } else {
            customerEmailLayout.setVisibility(View.GONE);
        }


        addressTipView = (TextView) findViewById(R.id.tvTip);
        contactNameView = (TextView) findViewById(R.id.tvName);
        contactPhoneView = (TextView) findViewById(R.id.tvPhone);
        contactAddressView = (TextView) findViewById(R.id.tvAddress);
        View arrowImageView = findViewById(R.id.arrowImageView);
        addressTypeView = (TextView) findViewById(R.id.addressType);

        // With a smart-box item the address block shows the box name, phone and address, and the
        // chooser arrow is hidden; toChooseAddress also returns early in smart-box mode.
        if(smartBoxItem != null){

            addressTypeView.setText(smartBoxItem.getSmartbox());
            addressTipView.setVisibility(View.GONE);
            contactNameView.setText(smartBoxItem.getSmartbox());
            contactPhoneView.setText(smartBoxItem.getPhoneNumber());
            contactPhoneView.setVisibility(View.VISIBLE);

            contactAddressView.setVisibility(View.VISIBLE);
            contactAddressView.setText(smartBoxItem.getAddress());
            arrowImageView.setVisibility(View.GONE);




        }else {
            addressTypeView.setText(getResources().getString(R.string.consign));
        }

        submitButton = (Button) findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        remarkEdit = (EditText) findViewById(R.id.etRemark);
        otherRequestArrow = (ImageView) findViewById(R.id.other_request_arrow);
        otherRequestArrow.setVisibility(View.VISIBLE);
        // The remark field cannot take focus, so it cannot be typed into. A tap opens the
        // other-request screen instead (see initListeners), and its result is written into this
        // field.
        remarkEdit.setFocusable(false);
        itemList = (RecyclerView) findViewById(R.id.listView);
        itemList.setNestedScrollingEnabled(false);
        contactNameView.setSelected(true);
        contactPhoneView.setSelected(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        itemList.setLayoutManager(layoutManager);

        // The adapter shares serviceItems, so rows edit the same item objects that submit later
        // reads back through collectLines.
        itemAdapter = new ConsignInfoAdapter();
        itemAdapter.setItems(serviceItems);
        itemList.setAdapter(itemAdapter);
        configs = new ArrayList<>();

        severityLayout = (RelativeLayout) findViewById(R.id.rl_severity);
        severityTitle = (TextView) findViewById(R.id.tv_severity_title);
        severityTitle.setText(Html.fromHtml(getResources().getString(R.string.parts_str_severity)));
        severityGroup = (RadioGroup) findViewById(R.id.rg_severity);

        // Severity does not apply with a smart-box item. onCreate also skips loadSeverity in that
        // case, and createSr forces severity "3".
        if (smartBoxItem != null) {
            severityLayout.setVisibility(View.GONE);
        }
        //非智能柜模式下显示右上角按钮
        if (!smartBoxMode) {
            rightView.setEnabled(true);
            rightView.setText(R.string.iknow);
            rightView.setVisibility(View.VISIBLE);
        }

        packView = findViewById(R.id.rl_pack);
        packView.setVisibility(View.GONE);

        // Runs after layout so the tab strip has a real width. Each tab is sized to its text plus
        // padding, and whatever width is left becomes equal side margins. If the private
        // "textView" field cannot be read, that tab counts as zero text width.
        tabLayout.post(new Runnable() {
            // Worked example, assuming size_20px resolves to 20 px. A 1000 px strip with label
            // widths 120 and 180 leaves 700. Since 700 exceeds 20 × 2 × 2 = 80, padding is 40 and
            // margin is (700 − 80) / 4 = 155. The tabs become 160 and 220 px with 155 px on each
            // side, which adds back to 1000.
            @Override
            public void run() {
                int width = tabLayout.getWidth();
                LinearLayout tabsContainer = (LinearLayout) tabLayout.getChildAt(0);
                int[] widths = new int[tabsContainer.getChildCount()];
                // The container's children are the tab views, one per added tab. Each tab's
                // private text view is read by reflection only to measure its label.
                for (int i = 0; i < widths.length; i++) {
                    View tabView = tabsContainer.getChildAt(i);
                    int tabWidth = 0;
                    try {
                        Field mTextViewField = tabView.getClass().getDeclaredField("textView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        // The normal typeface is set before measuring so that the measured width
                        // matches the text as drawn.
                        mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        tabView.setPadding(0, 0, 0, 0);
                        tabWidth = (int) mTextView.getPaint().measureText(mTextView.getText().toString());
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    }
                    widths[i] = tabWidth;
                    // After the loop, width holds what is left of the strip once all label widths
                    // are removed.
                    width -= widths[i];
                }


                float padding;
                float margin;
                // Padding and margins are used only when the leftover exceeds two 20px units per
                // tab. Otherwise all of the leftover goes into padding by integer division and the
                // margins are zero; for example, 50 px left over for 2 tabs gives 25 px of padding
                // each.
                if (width > getResources().getDimensionPixelSize(R.dimen.size_20px) * widths.length * 2) {
                    padding = getResources().getDimensionPixelSize(R.dimen.size_20px) * 2;
                    margin = (width - padding * widths.length) / (widths.length * 2);
                } else {
                    padding = width / widths.length;
                    margin = 0;
                }

                for (int i = 0; i < widths.length; i++) {
                    View tabView = tabsContainer.getChildAt(i);
                    tabView.setPadding(0, 0, 0, 0);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    // Each tab's width is its label width plus the shared padding; the float
                    // values are truncated to int.
                    params.width = (int) (widths[i] + padding);
                    params.leftMargin = (int) margin;
                    params.rightMargin = (int) margin;
                    tabView.setLayoutParams(params);
                }
            }
        });

    }

    /**
     * Called by the picker once storage is ready; the attachment click sets pendingItemId before
     * the picker opens. The method allows zero images if that row's line already holds one, and
     * one image otherwise. collectLines searches only laid-out rows and also copies each row's
     * current text into its line.
     */
    @Override
    public void onStorageReady() {
        // 当前条目已有图片时不再允许选择
        boolean hasImage = false;
        List<SrLineVO> lines = collectLines();
        for (SrLineVO line : lines) {
            if (pendingItemId.equals(line.getInventoryItemID())) {
                if (line.getImageItem() != null) {
                    hasImage = true;
                }
                break;
            }
        }
        photoPicker.setMaxImageCount(hasImage ? 0 : 1);
    }

    /**
     * Row adapter for the requested items. RecyclerView's generic callbacks delegate to the typed
     * create and bind methods and cast every holder to ConsignItemViewHolder, so this adapter
     * serves a single view type.
     */
    class ConsignInfoAdapter extends BaseRecyclerAdapter {
        public ConsignItemViewHolder createConsignHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.consign_info_item, parent, false);
            return new ConsignItemViewHolder(view);
        }

        public void bindConsignHolder(ConsignItemViewHolder holder, int position) {
            // The base bind runs first, then the row is filled from the item at that position.
            super.onBindViewHolder(holder, position);
            ServiceCItemVO vo = (ServiceCItemVO) getItem(position);
            holder.bind(vo,position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindConsignHolder((ConsignItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createConsignHolder(parent, viewType);
        }

        /**
         * One row, which shows an item and edits that item's SrLineVO. The text watchers write
         * through boundItem rather than a captured item, so after the holder is reused for another
         * position, typing lands in the item bound now.
         */
        class ConsignItemViewHolder extends RecyclerView.ViewHolder {
            TextView codeView;

            TextView numView;
            TextView descView;
            TextView vendorView;
            TextView customCodeView;
            RelativeLayout customCodeLayout;
            TextView modelView;

            /*start 公共组件*/
            /**公共组件整体*/
            View itemLayout;
            ImageView arrowView;
            View itemDecLayout;

            TextView deleteSoftVersion;
            TextView softVersionView;
            TextView softVersionTitle;
            TextView hardVersionView;
            View hardVersionLayout;

            View arrowLayout;

            View siteNameLayout;
            EditText siteNameEdit;
            TextView siteNameTitle;

            View customerNumLayout;
            TextView customerNumTitle;
            EditText customerNumEdit;

            ImageView attachmentImage;
            View siteNameGo;

            View attachmentContent;
            ImageView cancelImage;


            View networkLayout;
            TextView networkTitle;
            TextView networkView;

            /*end  配件公共组件*/

            ServiceCItemVO boundItem;

            public ConsignItemViewHolder(View itemView) {
                super(itemView);
                codeView = (TextView) itemView.findViewById(R.id.item_code);
                numView = (TextView) itemView.findViewById(R.id.item_num);
                descView = (TextView) itemView.findViewById(R.id.itemDec);
                vendorView = (TextView) itemView.findViewById(R.id.tv_vendor_name);
                customCodeView = (TextView) itemView.findViewById(R.id.tv_custom_code);
                customCodeLayout = (RelativeLayout) itemView.findViewById(R.id.custom_code_layout);
                modelView = (TextView) itemView.findViewById(R.id.itemModel);

                itemLayout = itemView.findViewById(R.id.itemLayout);
                arrowView = (ImageView) itemView.findViewById(R.id.arrowImageView);
                itemDecLayout = itemView.findViewById(R.id.itemDecLayout);

                deleteSoftVersion = (TextView) itemView.findViewById(R.id.tv_del_softVersion);
                softVersionView = (TextView) itemView.findViewById(R.id.tv_softVersion);
                softVersionTitle = (TextView) itemView.findViewById(R.id.tv_softVersion_title);
                hardVersionView = (TextView) itemView.findViewById(R.id.tv_hardVersion);
                hardVersionLayout = itemView.findViewById(R.id.ll_hardVersion);

                arrowLayout = itemView.findViewById(R.id.ll_arrowImageView);

                siteNameLayout = itemView.findViewById(R.id.rl_site_name);
                siteNameEdit = (EditText) itemView.findViewById(R.id.tv_site_name);
                siteNameTitle = (TextView) itemView.findViewById(R.id.tv_site_name_title);
                customerNumLayout = itemView.findViewById(R.id.rl_customer_num);
                customerNumTitle = (TextView) itemView.findViewById(R.id.tv_customer_num_title);
                customerNumEdit = (EditText) itemView.findViewById(R.id.et_customer_num);
                attachmentImage = (ImageView) itemView.findViewById(R.id.customer_image_attachment);
                siteNameGo = itemView.findViewById(R.id.iv_site_name_go);
                attachmentContent = itemView.findViewById(R.id.attachment_content);
                cancelImage = (ImageView) itemView.findViewById(R.id.breakdown_iv_cancel);

                // Site and customer-number rows start visible. bind hides them in smart-box mode
                // when the item does not flag them.
                siteNameLayout.setVisibility(View.VISIBLE);
                customerNumLayout.setVisibility(View.VISIBLE);

                networkLayout = itemView.findViewById(R.id.rl_network);
                networkTitle = (TextView) itemView.findViewById(R.id.tv_network_title);
                networkView = (TextView) itemView.findViewById(R.id.tv_network);
                networkLayout.setVisibility(View.GONE);
            }

            /**
             * Rebinds every view and listener for one item; click listeners are replaced on each
             * call. The edit fields are filled at the end from the item's line, so entries survive
             * the row scrolling away and back.
             */
            public void bind(final ServiceCItemVO itemVO,final int position) {
                boundItem = itemVO;
                SrLineVO lineVO;

                // The line is created once and stored on the item, so later binds and collectLine
                // reuse the same object. The item id, versions and quantity are copied into it on
                // every bind.
                if (itemVO != null) {
                    if (itemVO.getLineVO() == null) {
                        lineVO = new SrLineVO();
                        itemVO.setLineVO(lineVO);
                    } else {
                        lineVO = itemVO.getLineVO();
                    }
                } else {
                    lineVO = new SrLineVO();
                }

                lineVO.setInventoryItemID(itemVO.getItemID());
                lineVO.setHardVersion(itemVO.getHardVersion());
                lineVO.setSoftVersion(itemVO.getSoftVersion());


                // Quantity is sent as text; for example, a quantity of 2 becomes "2".
                lineVO.setQuantity(String.valueOf(itemVO.get_qty()));
                if (StringUtils.isNotBlank(itemVO.getCustomerItem())) {
                    customCodeLayout.setVisibility(View.VISIBLE);
                } else {
                    customCodeLayout.setVisibility(View.GONE);
                }
                customCodeView.setText(StringUtils.nullToEmpty(itemVO.getCustomerItem()));
                codeView.setText(StringUtils.nullToEmpty(itemVO.getVendorItem()));
                numView.setText("" + itemVO.get_qty());
                descView.setText(StringUtils.nullToEmpty(itemVO.getItemDesc()));
                modelView.setVisibility(StringUtils.isNotBlank(itemVO.getItemModel()) ? View.VISIBLE : View.GONE);
                modelView.setText(StringUtils.nullToEmpty(itemVO.getItemModel()));
                vendorView.setText(StringUtils.nullToEmpty(itemVO.getVendorName()));

                // is_checked doubles as the expanded state of the description block. It is kept on
                // the item, so the state persists across rebinds.
                itemDecLayout.setVisibility(itemVO.is_checked() ? View.VISIBLE : View.GONE);


                softVersionView.setText(itemVO.getSoftVersion());
                // Clearing the soft version empties both the label and the item's value, then
                // hides the delete control.
                deleteSoftVersion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        softVersionView.setText("");
                        itemVO.setSoftVersion("");
                        deleteSoftVersion.setVisibility(View.GONE);
                    }
                });
                // Records the row before launching the version picker. The result returns as
                // request code 100 and is matched to this row through pendingItemId.
                softVersionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pendingItemId = itemVO.getItemID();
                        Intent intent = SelectSoftVersionActivity.createIntent(itemView.getContext(),itemVO.getItemCode(),0,"EDITCONSIGNINFOACTIVITY");
                        EditConsignInfoActivity.this.startActivityForResult(intent, 100);
                    }
                });
                // Items with soft-version control "Yes" get the HTML title variant. For those
                // items, submit also refuses to continue until the line has a soft version.
                softVersionTitle.setText("Yes".equals(itemVO.get_isSoftVerControl()) ? Html.fromHtml(getResources().getString(R.string.software_version_html)): getResources().getString(R.string.software_version));
                // The delete control shows only for items whose control flag is "No" and that
                // already show a version.
                deleteSoftVersion.setVisibility("No".equals(itemVO.get_isSoftVerControl())&& StringUtils.isNotBlank(softVersionView.getText().toString())?View.VISIBLE:View.GONE);
                customerNumEdit.setTag(position);
                siteNameEdit.setTag(position);
                // Hard-version picks come back as request code 3 and reach this row through
                // pendingItemId.
                hardVersionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pendingItemId = itemVO.getItemID();
                        Intent intent = ChooseHardVersionActivity.createIntent(EditConsignInfoActivity.this, itemVO.getItemCode(), 0);
                        startActivityForResult(intent, 3);
                        StatisticsUtils.recordLabelEvent(EditConsignInfoActivity.this, "bjsqxz_gwcij", "硬件版本");
                    }
                });
                // The hard-version row appears only when the item's revision-control flag is "Y".
                if (!"Y".equals(itemVO.getRevControlFlag())) {
                    hardVersionLayout.setVisibility(View.GONE);
                } else {
                   hardVersionLayout.setVisibility(View.VISIBLE);
                    hardVersionView.setText(itemVO.getHardVersion());
                }
                // The expand arrow is hidden when there is no description to expand.
                if (StringUtils.isBlank(descView.getText().toString())) {
                    arrowLayout.setVisibility(View.GONE);
                } else {
                    arrowLayout.setVisibility(View.VISIBLE);
                }
                // A tap flips is_checked and swaps the arrow image and the description's
                // visibility together, keeping all three in step.
                arrowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemVO.is_checked()) {
                            arrowView.setBackgroundResource(R.drawable.arrow_down);
                            itemVO.set_checked(false);
                            itemDecLayout.setVisibility(View.GONE);
                        } else {
                            arrowView.setBackgroundResource(R.drawable.arrow_up);
                            itemVO.set_checked(true);
                            itemDecLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
                //客户订单号的监听
                customerNumEdit.setHint(getResources().getString(R.string.str_input_please));
                // Both titles are first set from the platform aliases. They are then overwritten
                // below by the rules that add the required marker.
                siteNameTitle.setText(MyPlatform.getInstance().getSiteNameAlias());
                customerNumTitle.setText(MyPlatform.getInstance().getCustomerNoAlias());
                // A blank alias, or one equal to the default customer-number label, falls back to
                // the default text. When the item's customer-number flag is "Y", the title goes
                // through the str_required format as HTML.
                if (TextUtils.isEmpty(MyPlatform.getInstance().getCustomerNoAlias()) || getResources().getString(R.string.str_kh_num).equals(MyPlatform.getInstance().getCustomerNoAlias())) {
                    customerNumTitle.setText(getResources().getString(R.string.str_kh_num));
                    if(itemVO != null && "Y".equals(itemVO.getCustomerNo())){
                        customerNumTitle.setText(Html.fromHtml(String.format(getResources().getString(R.string.str_required), getResources().getString(R.string.str_kh_num))));
                        customerNumTitle.getPaint().setAntiAlias(true);
                    }
                } else {
                    customerNumTitle.setText(MyPlatform.getInstance().getCustomerNoAlias());
                    if(itemVO != null && "Y".equals(itemVO.getCustomerNo())){

                        customerNumTitle.setText(Html.fromHtml(String.format(getResources().getString(R.string.str_required), MyPlatform.getInstance().getCustomerNoAlias())));
                        customerNumTitle.getPaint().setAntiAlias(true);

                    }
                }
                // The watcher caps input at 50 bytes and stores each change as the line's ticket
                // number.
                customerNumEdit.addTextChangedListener(new ByteLimitTextWatcher(customerNumEdit, 50, new ByteLimitTextWatcher.OnInputChangedListener() {
                    @Override
                    public void onInputChanged(int length, String text) {
                        boundItem.getLineVO().setTicketNo(text);
                    }
                }));
                //地点名称的监听
                if (TextUtils.isEmpty(MyPlatform.getInstance().getSiteNameAlias()) || getResources().getString(R.string.str_site_name).equals(MyPlatform.getInstance().getSiteNameAlias())) {
                    siteNameTitle.setText(getResources().getString(R.string.str_site_name));
                    if(itemVO != null && "Y".equals(itemVO.getSiteName())){

                        siteNameTitle.setText(Html.fromHtml(String.format(getResources().getString(R.string.str_required), getResources().getString(R.string.str_site_name))));
                        siteNameTitle.getPaint().setAntiAlias(true);
                    }
                    // With the default site label the field is not typed into. A tap opens the
                    // site picker (request code 5), passing the current site name and id when the
                    // line already has either, plus the line's item id.
                    siteNameEdit.setFocusable(false);
                    siteNameGo.setVisibility(View.VISIBLE);
                    siteNameEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pendingItemId = itemVO.getItemID();
                            Intent intent = new Intent(EditConsignInfoActivity.this, SiteActivity.class);
                            if (itemVO != null && itemVO.getLineVO() != null &&
                                    (StringUtils.isNotBlank(itemVO.getLineVO().getSiteId()) || StringUtils.isNotBlank(itemVO.getLineVO().getSiteName()))) {
                                intent.putExtra("siteName", itemVO.getLineVO().getSiteName());
                                intent.putExtra("siteId", itemVO.getLineVO().getSiteId());
                            }
                            intent.putExtra("itemID", itemVO.getLineVO().getInventoryItemID());
                            startActivityForResult(intent, 5);
                        }
                    });
                    siteNameEdit.setHint(getResources().getString(R.string.str_please_select_one));
                } else {
                    // With a custom site alias the field is free text capped at 240 bytes, and the
                    // picker arrow is hidden.
                    siteNameTitle.setText(MyPlatform.getInstance().getSiteNameAlias());
                    if(itemVO != null && "Y".equals(itemVO.getSiteName())){
                        siteNameTitle.setText(Html.fromHtml(String.format(getResources().getString(R.string.str_required), MyPlatform.getInstance().getSiteNameAlias())));
                        siteNameTitle.getPaint().setAntiAlias(true);
                    }
                    siteNameEdit.addTextChangedListener(new ByteLimitTextWatcher(siteNameEdit, 240, new ByteLimitTextWatcher.OnInputChangedListener() {
                        @Override
                        public void onInputChanged(int i, String text) {
                            boundItem.getLineVO().setSiteName(text);
                        }
                    }));
                    siteNameEdit.setFocusable(true);
                    siteNameGo.setVisibility(View.GONE);
                    siteNameEdit.setHint(getResources().getString(R.string.str_input_please));
                }
                // The network row appears only when the platform has a network alias and the
                // item's network flag is "Y"; its title always uses the required format.
                if(StringUtils.isNotEmpty(MyPlatform.getInstance().getNetworkNoAlias()) && "Y".equals(itemVO.getNetworkNo())){
                    networkLayout.setVisibility(View.VISIBLE);
                    networkView.setHint(getResources().getString(R.string.str_please_select_one));
                    networkTitle.setText(Html.fromHtml(String.format(getResources().getString(R.string.str_required), MyPlatform.getInstance().getNetworkNoAlias())));
                    networkTitle.getPaint().setAntiAlias(true);
                }else {
                    networkLayout.setVisibility(View.GONE);
                }

                // Opens a function screen hosting NetworkNoAliasFragment, seeded with the line's
                // current value. The pick returns as request code 7.
                networkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsUtils.recordLabelEvent(EditConsignInfoActivity.this, "gjmc_dj",
                            "APP-SPM 申请备件页面-点击选择告警名称向右箭头时，记录用户的点击量");
                        pendingItemId = itemVO.getItemID();
                        Intent intent = new Intent(EditConsignInfoActivity.this, FunctionActivity.class);
                        intent.putExtra("function", NetworkNoAliasFragment.class.getName());
                        intent.putExtra("networkNoAlias", itemVO.getLineVO().getNetWorkNo());
                        startActivityForResult(intent, 7);
                    }
                });

                // In smart-box mode the site, customer-number and network rows each show only when
                // the item flags them "Y", which overrides the visibility set above.
                if (smartBoxMode && itemVO != null) {
                    if ("Y".equals(itemVO.getSiteName())) {
                        siteNameLayout.setVisibility(View.VISIBLE);
                    } else {
                        siteNameLayout.setVisibility(View.GONE);
                    }
                    if ("Y".equals(itemVO.getCustomerNo())) {
                        customerNumLayout.setVisibility(View.VISIBLE);
                    } else {
                        customerNumLayout.setVisibility(View.GONE);
                    }
                    if(StringUtils.isNotEmpty(MyPlatform.getInstance().getNetworkNoAlias()) && "Y".equals(itemVO.getNetworkNo())){
                        networkLayout.setVisibility(View.VISIBLE);
                    }else {
                        networkLayout.setVisibility(View.GONE);
                    }
                }
                // The photo attachment block appears only for items whose document-upload flag is
                // "Y".
                if (itemVO != null && "Y".equals(itemVO.getUploadEdoc())) {
                    attachmentContent.setVisibility(View.VISIBLE);
                } else {
                    attachmentContent.setVisibility(View.GONE);
                }
                // Removing the photo clears the pending image and any stored document id and name.
                // validateFields will then ask again for a photo on a "Y" item.
                cancelImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SrLineVO vo = itemVO.getLineVO();
                        if (vo != null) {

                            vo.setImageItem(null);
                            vo.setEdocId("");
                            vo.setEdocName("");

                            attachmentImage.setImageResource(R.drawable.btn_add_pic);
                            cancelImage.setVisibility(View.GONE);
                        }
                    }
                });
                // With no image on the line, the tap opens the picker dialog for this row. With an
                // image, it opens a zoom view on a one-item list.
                if (itemVO.getLineVO() != null) {
                    attachmentImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ImageItem item = itemVO.getLineVO().getImageItem();
                            pendingItemId =  itemVO.getItemID();
                            if(itemVO.getLineVO().getImageItem() == null){
                                photoPicker.showPickerDialog();
                            }else {
                                List<ImageItem> list = new ArrayList<>();
                                list.add(item);
                                Intent intent = new Intent(EditConsignInfoActivity.this, ImageZoomActivity.class);
                                intent.putExtra("image_list", (Serializable) list);
                                intent.putExtra("current_img_position", position);
                                startActivity(intent);
                            }

                        }
                    });
                    // Redraws the attachment from the line, so a reused holder shows this item's
                    // image and not the previous one.
                    setImage(itemVO.getLineVO().getImageItem());
                }

                // The edit fields are filled from the line, which holds the user's entries, rather
                // than from the item's own fields.
                siteNameEdit.setText(itemVO.getLineVO().getSiteName());
                customerNumEdit.setText(itemVO.getLineVO().getTicketNo());
                softVersionView.setText(itemVO.getSoftVersion());
                hardVersionView.setText(itemVO.getHardVersion());
            }

            /**
             * Checks one row in a fixed order: site name, customer number, network number, then
             * photo. The first missing required value shows its toast and stops, so each call
             * shows at most one message. The photo rule is met by either a stored document id or a
             * pending image.
             */
            private boolean validateFields() {
                boolean isValid = true;
                if("Y".equals(boundItem.getSiteName()) && TextUtils.isEmpty(boundItem.getLineVO().getSiteName())){
                    // The toast names the field with the platform alias, or with the default site
                    // label when the alias is empty.
                    String alias = StringUtils.isEmpty(MyPlatform.getInstance().getSiteNameAlias()) ? EditConsignInfoActivity.this.getResources().getString(R.string.str_site_name) : MyPlatform.getInstance().getSiteNameAlias();
                    new ToastHelper(EditConsignInfoActivity.this).showToastText(String.format(EditConsignInfoActivity.this.getResources().getString(R.string.str_not_filled), alias));
                    isValid = false;
                }else if("Y".equals(boundItem.getCustomerNo()) && TextUtils.isEmpty(boundItem.getLineVO().getTicketNo())){
                    String alias = StringUtils.isEmpty(MyPlatform.getInstance().getCustomerNoAlias()) ? EditConsignInfoActivity.this.getResources().getString(R.string.str_kh_num) : MyPlatform.getInstance().getCustomerNoAlias();
                    new ToastHelper(EditConsignInfoActivity.this).showToastText(String.format(EditConsignInfoActivity.this.getResources().getString(R.string.str_not_filled), alias));
                    isValid = false;
                }else if(StringUtils.isNotEmpty(MyPlatform.getInstance().getNetworkNoAlias()) && "Y".equals(boundItem.getNetworkNo()) && TextUtils.isEmpty(boundItem.getLineVO().getNetWorkNo())){
                    String alias = StringUtils.isEmpty(MyPlatform.getInstance().getNetworkNoAlias()) ? EditConsignInfoActivity.this.getResources().getString(R.string.str_network_alias) : MyPlatform.getInstance().getNetworkNoAlias();
                    new ToastHelper(EditConsignInfoActivity.this).showToastText(String.format(EditConsignInfoActivity.this.getResources().getString(R.string.str_please_select), alias));
                    isValid = false;
                }else if("Y".equals(boundItem.getUploadEdoc())
                    && TextUtils.isEmpty(boundItem.getLineVO().getEdocId())
                    && boundItem.getLineVO().getImageItem() == null){

                    new ToastHelper(EditConsignInfoActivity.this).showToastText(EditConsignInfoActivity.this.getResources().getString(R.string.str_photo_not_upload));
                    isValid = false;
                }
                return isValid;
            }

            /**
             * Used by findItemHolder to match rows; bind must have run first.
             */
            public String getBoundItemId() {
                return boundItem.getItemID();
            }

            /**
             * Stores the image on the line before decoding, so it counts for validation even if
             * decoding fails. A decode exception is swallowed, and the previous picture and cancel
             * state stay on screen. A null image restores the add-picture placeholder.
             */
            public void setImage(ImageItem item) {

                if (boundItem.getLineVO() != null) {
                    boundItem.getLineVO().setImageItem(item);
                }
                if (item != null) {
                    try {
                        attachmentImage.setImageBitmap(ImageLoader.getInstance(itemView.getContext()).getBitmap(item.sourcePath, true));
                        attachmentImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        cancelImage.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                } else {
                    attachmentImage.setImageResource(R.drawable.btn_add_pic);
                    cancelImage.setVisibility(View.GONE);
                }

            }

            /**
             * A null site leaves the row untouched; only the site name is stored on the line.
             */
            public void applySite(SiteVO vo) {
                if (vo != null) {
                    boundItem.getLineVO().setSiteName(vo.getSiteName());
                    siteNameEdit.setText(vo.getSiteName());
                }
            }

            /**
             * A null value is ignored. Otherwise both the line and the label take it.
             */
            public void applyNetworkNo(String alias) {
                if(alias != null){
                    boundItem.getLineVO().setNetWorkNo(alias);
                    networkView.setText(alias);
                }
            }

            /**
             * Copies the current text of both edit fields into the line, then stamps the alias
             * labels. Site and customer-number labels fall back to default strings; the network
             * label is set only for items that require it. For upload items, the document label is
             * the platform alias or an empty string. The item's own line object is returned, so
             * repeated calls update and return the same instance.
             */
            public SrLineVO collectLine() {
                if (customerNumEdit != null && boundItem.getLineVO() != null) {
                    boundItem.getLineVO().setTicketNo(customerNumEdit.getText().toString());
                }
                if (siteNameEdit != null && boundItem.getLineVO() != null) {
                    boundItem.getLineVO().setSiteName(siteNameEdit.getText().toString());
                }
                if(StringUtils.isEmpty(MyPlatform.getInstance().getSiteNameAlias())){
                    boundItem.getLineVO().setSiteNameAlias(getResources().getString(R.string.str_site_name));
                }else {
                    boundItem.getLineVO().setSiteNameAlias(MyPlatform.getInstance().getSiteNameAlias());
                }
                if(StringUtils.isEmpty(MyPlatform.getInstance().getCustomerNoAlias())){
                    boundItem.getLineVO().setCustomerNoAlias(getResources().getString(R.string.str_kh_num));
                }else {
                    boundItem.getLineVO().setCustomerNoAlias(MyPlatform.getInstance().getCustomerNoAlias());
                }

                if(StringUtils.isNotEmpty(MyPlatform.getInstance().getNetworkNoAlias()) && "Y".equals(boundItem.getNetworkNo())){
                    boundItem.getLineVO().setNetworkNoAlias(MyPlatform.getInstance().getNetworkNoAlias());
                }
                if ("Y".equals(boundItem.getUploadEdoc())) {
                    if(StringUtils.isEmpty(MyPlatform.getInstance().getUploadEdocAlias())){
                        boundItem.getLineVO().setEdocNameAlias("");
                    }else {
                        boundItem.getLineVO().setEdocNameAlias(MyPlatform.getInstance().getUploadEdocAlias());
                    }
                }
                return boundItem.getLineVO();
            }


            /**
             * Stores the picked hard version on the line and shows it; called from the
             * request-code-3 result.
             */
            public void setHardVersion(String hardVersion) {
                boundItem.getLineVO().setHardVersion(hardVersion);
                hardVersionView.setText(hardVersion);
            }

            /**
             * Stores the picked soft version on the line and shows it; called from the
             * request-code-100 result.
             */
            public void setSoftVersion(String softwareVersion) {
                boundItem.getLineVO().setSoftVersion(softwareVersion);
                softVersionView.setText(softwareVersion);
            }
        }

    }

    /**
     * Scans adapter positions in order and returns the first laid-out row whose item id equals
     * itemId. Positions without a holder at that moment are skipped, and null comes back when
     * nothing matches. itemId must not be null.
     */
    public ConsignInfoAdapter.ConsignItemViewHolder findItemHolder(String itemId) {
        int count = itemAdapter.getItems().size();
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = itemList.findViewHolderForAdapterPosition(i);
            if (holder instanceof ConsignInfoAdapter.ConsignItemViewHolder) {
                ConsignInfoAdapter.ConsignItemViewHolder itemHolder = (ConsignInfoAdapter.ConsignItemViewHolder) holder;
                if (itemId.equals(itemHolder.getBoundItemId())) {
                    return itemHolder;
                }
            }
        }
        return null;
    }

    /**
     * Stores the location and redraws the address block. With no usable location, it shows the
     * pick-up title, the tip and empty contact fields, and disables submit. Otherwise it shows the
     * location code as the title with the contact details and enables submit. Each path records a
     * statistics event labelled "2" or "1" respectively.
     */
    private void showLastLocation(LastLocationVO lastLocationVO) {
        lastLocation = lastLocationVO;
        if (lastLocation == null || (lastLocation.getInterLocationCode() == null && lastLocation.getInterLocationId() == null
                && lastLocation.getInterContactAddress() == null && lastLocation.getInterContactName() == null
                && lastLocation.getInterContactPhone() == null)) {

            addressTypeView.setText(getResources().getString(R.string.haiwei_address_title));
            addressTipView.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);
            contactNameView.setText("");
            contactPhoneView.setText("");
            contactAddressView.setText("");
            StatisticsUtils.recordLabeledEvent(this, "bjsqps_zt", "选择配送方式-自提", "2");
        } else {
            submitButton.setEnabled(true);
            addressTipView.setVisibility(View.GONE);
            addressTypeView.setText(lastLocationVO.getInterLocationCode());
            contactNameView.setText(lastLocationVO.getInterContactName());
            contactPhoneView.setText(lastLocationVO.getInterContactPhone());
            contactAddressView.setText(lastLocationVO.getInterContactAddress());
            StatisticsUtils.recordLabeledEvent(this, "bjsqps_zt", "选择配送方式-自提", "1");

        }
    }

    /**
     * Runs the local checks in order and returns at the first failure after re-enabling the
     * button. The order is debounce, soft versions, a delivery target, severity, customer email,
     * then each row's required fields. Rows that pass also reveal whether any photo is pending,
     * which picks the upload path later.
     */
    public void submit() {
        if (ClickDebouncer.isDebounced()) {
            return;
        }
        // Reads each item's line through getLineVO, so every item must already have one; bind
        // creates it.
        for (int i = 0; i < serviceItems.size(); i++) {
            if("Yes".equals(serviceItems.get(i).get_isSoftVerControl())&& StringUtils.isBlank(serviceItems.get(i).getLineVO().getSoftVersion())){
                submitButton.setEnabled(true);
                ToastHelper toastHelper = new ToastHelper(this);
                toastHelper.showToastRes(R.string.software_version_must_choose);
                return;
            }
        }
        StatisticsUtils.recordLabeledEvent(this, "bjsqy_tj", "提交", "系统时间="+DateUtils.getCurrentDateTime());
        // Outside smart-box mode, either a shipping address id or a pick-up location id satisfies
        // this check, whichever mode is selected.
        if (!smartBoxMode && (userAddress == null || TextUtils.isEmpty(userAddress.getScAddressID()))
                && (lastLocation == null || TextUtils.isEmpty(lastLocation.getInterLocationId()))) {
            submitButton.setEnabled(true);
            ToastHelper toastHelper = new ToastHelper(this);
            toastHelper.showToastRes(R.string.toasts_choose_consignee);
            return;
        }

        if (smartBoxItem == null) {
            // Only enforced when the group holds buttons; a single option is already checked by
            // showSeverityOptions.
            if (severityGroup.getChildCount() > 0 && severityGroup.getCheckedRadioButtonId() == -1) {
                submitButton.setEnabled(true);
                ToastHelper helper = new ToastHelper(this);
                helper.showToastRes(R.string.tips_choose_severity);
                return;
            }
        }

        if ("Y".equals(MyPlatform.getInstance().getIsSensitiveFlag()) && StringUtils.isBlank(customerEmailContent.getText().toString())) {
            submitButton.setEnabled(true);
            new ToastHelper(this).showToastRes(R.string.customer_email_context_tip);
            return;
        }
        boolean isValid = true;
        boolean containsPhoto = false;

        // Stops at the first invalid row so that only one toast shows. collectLine runs twice for
        // a valid row but returns the same line object both times.
        int count = itemAdapter.getItems().size();
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = itemList.findViewHolderForAdapterPosition(i);
            if (holder instanceof ConsignInfoAdapter.ConsignItemViewHolder) {
                ConsignInfoAdapter.ConsignItemViewHolder itemHolder = (ConsignInfoAdapter.ConsignItemViewHolder) holder;
                if (!itemHolder.validateFields()) {
                    isValid = false;
                    break;
                } else if (itemHolder.collectLine() != null) {
                    if (itemHolder.collectLine().getImageItem() != null) {
                        containsPhoto = true;
                    }
                }
            }
        }
        if (!isValid) {
            submitButton.setEnabled(true);
            return;
        }
        setProgressAnimating(containsPhoto);
    }

    /**
     * Decides how submission continues, with containsPhoto choosing between uploadImagesThenCreate
     * and createSr in both paths. Role level "2" first fetches the main account name and compares
     * it with the stored parent contact. Any other role level goes straight on.
     */
    private void setProgressAnimating(final boolean containsPhoto) {
        // 角色级别为2时需校验主账号是否一致，不一致则退出重新登录
        if ("2".equals(MyPlatform.getInstance().getRoleLevel())) {
           new NetworkResultHandler<String, ReturnMessageVO<String>>(this, false) {

               @Override
               public ReturnMessageVO<String> call() throws Exception {
                   return requestMainAccountName();
               }

               public ReturnMessageVO<String> requestMainAccountName() throws Exception {
                   String accountName = PartsApi.getInstance().queryMainAccountName(EditConsignInfoActivity.this);
                   return parseJson(accountName);
               }

               @Override
               protected void onSuccess(String name) throws Exception {
                   checkParentAccount(name);
               }

               @Override
               protected ReturnMessageVO<String> parseBody(String body) throws IOException {
                   return parseJson(body);
               }

               protected ReturnMessageVO<String> parseJson(String json) throws IOException {
                   Gson gson = new Gson();

                   return gson.fromJson(json, new TypeToken<ReturnMessageVO<String>>() {
                   }.getType());
               }

               @Override
               protected void onStart() throws Exception {
                   super.onStart();
                   // Shows the submitting progress; the error and exception paths hide it again.
                   EditConsignInfoActivity.this.showProgress(getResources().getString(R.string.progress_msg_submitting), false);
               }
               @Override
               protected void showError(String message, String code) throws Exception {
                   super.showError(message, code);
                   EditConsignInfoActivity.this.hideProgress();
               }

               @Override
               protected void onError(Throwable throwable) throws RuntimeException {
                   super.onError(throwable);
                   EditConsignInfoActivity.this.hideProgress();
               }

               protected void checkParentAccount(String name) throws Exception {
                   // If a stored parent contact name differs from the server's name, an alert
                   // appears whose confirm posts a logout-and-login event. A null stored name, or
                   // a match, continues the submission.
                   if (MyPlatform.getInstance().getParentContactName() != null && !MyPlatform.getInstance().getParentContactName().equals(name)) {
                       String tipsMessage = String.format(getResources().getString(R.string.str_main_account_fail), MyPlatform.getInstance().getParentContactName());
                       DialogHelper.showAlertDialogWithCallback(EditConsignInfoActivity.this, tipsMessage, new DialogHelper.ActionCallback() {
                           @Override
                           public void onConfirm() {
                               Bundle bundle = new Bundle();
                               bundle.putBoolean("isLogout", true);
                               bundle.putBoolean(SystemConstant.EVENT_BUS_TO_LOGIN, true);
                               EventBus.getDefault().post(new ActivityBundle(bundle));
                           }
                       });
                   } else {
                       if (containsPhoto) {
                           uploadImagesThenCreate();
                       } else {
                           createSr();
                       }
                   }
               }
           }.execute();
        } else {
            if (containsPhoto) {
                uploadImagesThenCreate();
            } else {
                createSr();
            }
        }
    }

    /**
     * Opens a dialog at 80% of the display width, seeded with the current email text and limited
     * to 240 bytes. Confirm trims the text and strips leading and trailing commas. It accepts the
     * text only if every comma-separated part passes the email check; otherwise it toasts and
     * leaves the dialog open.
     */
    private void showEmailDialog(final String email) {
        final Dialog dialog = new Dialog(this, R.style.ThemeCustomDialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_choose_email, null);
        TextView titleTxt = (TextView) dialogView.findViewById(R.id.tv_title);
        titleTxt.setText(getResources().getString(R.string.str_email_address));
        Button confirmBtn = (Button) dialogView.findViewById(R.id.btn_conifrm);
        Button cancelBtn = (Button) dialogView.findViewById(R.id.btn_cancle);
        final EditText text = (EditText) dialogView.findViewById(R.id.edit_email);
        text.setHint(getResources().getString(R.string.edit_customer_email_hint));
        text.setText(email);
        text.setSelection(email.length());
        text.addTextChangedListener(new ByteLimitTextWatcher(text, 240,null));
        //调整dialog背景大小
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // For example, a display 1080 px wide gives an 864 px dialog.
        lp.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(dialogView);
        if(!dialog.isShowing()){
            dialog.show();
        }
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Example with A and B standing for two addresses: " ,A,B, " trims to ",A,B,".
                    // The loop drops the trailing comma, then the leading one, leaving "A,B",
                    // which splits into two parts to check.
                    String email = text.getText().toString().trim();
                    // 去掉首尾多余的逗号
                    while (email.endsWith(",") || email.startsWith(",")) {
                        if (email.endsWith(",")) {
                            email = email.substring(0, email.length() - 1);
                        }
                        if (email.startsWith(",")) {
                            email = email.substring(1, email.length());
                        }
                        email = email.trim();
                    }
                    // A single invalid part rejects the whole entry; the accepted text keeps its
                    // commas and is stored as one string.
                    String[] contracts = email.split(",");
                    for (String s : contracts) {
                        if (!StringUtils.isValidEmail(s)) {
                            MessageManager.getInstance().showToast(getResources().getString(R.string.input_legal_email));
                            return;
                        }
                    }
                    customerEmailContent.setText(email);
                    dialog.dismiss();
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * Builds and sends the create request, then handles the outcome. The request carries the
     * language, a header (ids, other-request text, email, severity and delivery details) and the
     * lines from collectLines. Before sending, it may write the typed email to the profile.
     */
    private void createSr() {
        remarkEdit.getText().toString();
        // The profile update happens only when the profile is loaded and has no email. It runs
        // alongside the create request, and its failure only shows a toast.
        if ("Y".equals(MyPlatform.getInstance().getIsSensitiveFlag())) {
            if (personalInfo != null && StringUtils.isBlank(personalInfo.getEmail())) {
                updateEmail(customerEmailContent.getText().toString());
            }
        }
        new NetworkResultHandler<SrCreateReturnVO, ReturnMessageVO<SrCreateReturnVO>>(this) {
            @Override
            public ReturnMessageVO<SrCreateReturnVO> call() throws Exception {
                return requestSubmit();
            }

            public ReturnMessageVO<SrCreateReturnVO> requestSubmit() throws Exception {
                CreateSRRequestVO vo = new CreateSRRequestVO();
                String currLanguage;
                // Any language other than "en_US" is sent as "zh_CN".
                if (AppPreferences.getInstance().getLanguage().equals("en_US")) {
                    currLanguage = "en_US";
                } else {
                    currLanguage = "zh_CN";
                }
                vo.setLanguage(currLanguage);

                SrHeaderVO headerVO = new SrHeaderVO();
                if (headerId != null) {
                    headerVO.setHeaderId(headerId);
                }
                headerVO.setUserID(MyPlatform.getInstance().getUserID());
                headerVO.setBatchNo(MyPlatform.getInstance().getBatchNo());
                headerVO.setRespID(MyPlatform.getInstance().getRespId());
                headerVO.setRespApplID(MyPlatform.getInstance().getRespApplId());
                headerVO.setComments(otherRequestName);
                headerVO.setRemarkVal(otherRequestValue);
                if ("Y".equals(MyPlatform.getInstance().getIsSensitiveFlag())) {
                    headerVO.setCustomerEmail(customerEmailContent.getText().toString());
                }
                // The checked button's label is matched to an option name; if nothing matches, the
                // header gets no severity id. When severities is null, the default "1" is sent.
                if (severities != null) {
                    String selectServerity = "";
                    for (int i = 0; i < severityGroup.getChildCount(); i++) {
                        RadioButton radioButton = (RadioButton) severityGroup.getChildAt(i);
                        if (radioButton.isChecked()) {
                            selectServerity = radioButton.getText().toString();
                            break;
                        }
                    }
                    for (SeverityVO severity : severities) {
                        if (selectServerity.equals(severity.getAppConfigureName())) {
                            headerVO.setIncidentSeverityId(severity.getAppConfigureParameter());
                        }
                    }
                } else {
                    headerVO.setIncidentSeverityId("1");
                }

                // A smart-box item overrides severity to "3" and sends the box, its organization
                // and its location with the pick-up delivery type.
                if (smartBoxItem != null) {
                    headerVO.setIncidentSeverityId("3");
                    headerVO.setSmartBox(smartBoxItem.getSmartbox());
                    headerVO.setOrganizationId(smartBoxItem.getOrganizationId());
                    headerVO.setInterLocationId(smartBoxItem.getLocationId());
                    headerVO.setDelieverType("Customer Pick Up");
                } else {
                    // Shipment sends the address id with the shipment delivery type. Pick-up sends
                    // the last location's id with the pick-up type.
                    if (deliveryMode.equals("SHIPMENT")) {
                        headerVO.setScAddressID(userAddress.getScAddressID());
                        headerVO.setDelieverType("Huawei Send");
                    } else {
                        headerVO.setDelieverType("Customer Pick Up");
                        headerVO.setInterLocationId(lastLocation.getInterLocationId());
                    }
                }
                vo.setSrHeader(headerVO);

                // Lines come from the rows laid out at send time, and collectLines first copies
                // each row's latest text into its line.
                List<SrLineVO> lines = collectLines();

                vo.setSrLineList(lines);
                vo.setpUserName(MyPlatform.getInstance().getUserName());
                String json = PartsApi.getInstance().submitSr(EditConsignInfoActivity.this, vo);
                return parseJson(json);
            }

            @Override
            protected void onStart() throws Exception {
                super.onStart();
                // Back navigation stays blocked from here until onFinish.
                canGoBack = false;
                EditConsignInfoActivity.this.showProgress(getResources().getString(R.string.progress_msg_submitting), false);
            }

            @Override
            protected void onSuccess(SrCreateReturnVO vo) throws Exception {
                // Every submitted item is removed from the cart by item code, whichever success
                // branch follows.
                for (ServiceCItemVO itemVO : serviceItems) {
                    ShoppingCartHelper.removeCartItem(itemVO.getItemCode());
                }

                // Role level "2" with approval not turned off goes to a success screen showing the
                // parent contact, without an incident number.
                if ("2".equals(roleLevel) && !"N".equals(needApproveFlag)) {
                    Intent intent = RequestSuccessActivity.createIntentWithContact(EditConsignInfoActivity.this, "", MyPlatform.getInstance().getParentCellphone(), MyPlatform.getInstance().getParentContactName());
                    startActivity(intent);
                } else {
                    String incidentNumber = vo.getIncidentNumber();
                    // An empty incident number counts as failure: the method shows a toast,
                    // records a failure event, and the screen stays open.
                    if (StringUtils.isEmpty(incidentNumber)) {
                        MessageManager.getInstance().showToastRes(R.string.toasts_create_sr_failure);
                        if (smartBoxMode) {
                            StatisticsUtils.recordLabeledEvent(EditConsignInfoActivity.this, "bjsqy_tjjg", "提交失败", "单号：未生成");
                        } else {
                            StatisticsUtils.recordLabeledEvent(EditConsignInfoActivity.this, "bjsqps_tjjg", "提交失败", "单号：未生成");
                        }
                    } else {
                        if (smartBoxMode) {
                            StatisticsUtils.recordLabeledEvent(EditConsignInfoActivity.this, "bjsqy_tjjg", "提交成功", "单号：" + incidentNumber);
                        } else {
                            StatisticsUtils.recordLabeledEvent(EditConsignInfoActivity.this, "bjsqps_tjjg", "提交成功", "单号：" + incidentNumber);
                        }
                        // Currency credit is requested only for a real incident number, just
                        // before the success screen opens.
                        postCurrencyCredit();
                        Intent intent = RequestSuccessActivity.createIntentWithSmartBox(EditConsignInfoActivity.this,incidentNumber,vo.getIncidentID(),smartBoxMode);
                        startActivity(intent);
                    }
                }
            }

            @Override
            protected void showError(String message, String code) throws Exception {
                // Duplicate-submission messages, matched by either of two fixed phrases, open a
                // warning that cannot be cancelled. Both of its buttons post the show-home event.
                // Other errors use the default display. A failure event is recorded in both cases.
                if (message != null && (message.contains("重复提交") || message.contains("has been submitted"))) {
                    ConfirmDialogFragment fragment = ConfirmDialogFragment.newInstance(getResources().getString(R.string.str_warning), message);
                    fragment.setCancelable(false);
                    fragment.setNegativeListener(new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean(SystemConstant.EVENT_BUS_SHOW_HOME, true);

                            EventBus.getDefault().post(new ActivityBundle(EditConsignInfoActivity.this, bundle));
                        }
                    });
                    fragment.setPositiveListener(new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean(SystemConstant.EVENT_BUS_SHOW_HOME, true);

                            EventBus.getDefault().post(new ActivityBundle(EditConsignInfoActivity.this, bundle));
                        }
                    });
                    fragment.show(getSupportFragmentManager(), "ConfirmDialogFragment");
                } else {
                    super.showError(message, code);
                }
                if (smartBoxMode) {
                    StatisticsUtils.recordLabeledEvent(EditConsignInfoActivity.this, "bjsqy_tjjg", "提交失败", message);
                } else {
                    StatisticsUtils.recordLabeledEvent(EditConsignInfoActivity.this, "bjsqps_tjjg", "提交失败", message);
                }
            }

            @Override
            protected void onError(Throwable throwable) throws RuntimeException {
                super.onError(throwable);
                if (smartBoxMode) {
                    StatisticsUtils.recordLabeledEvent(EditConsignInfoActivity.this, "bjsqy_tjjg", "提交失败", throwable.getMessage());
                } else {
                    StatisticsUtils.recordLabeledEvent(EditConsignInfoActivity.this, "bjsqps_tjjg", "提交失败", throwable.getMessage());
                }
            }

            @Override
            protected ReturnMessageVO<SrCreateReturnVO> parseBody(String body) throws IOException {
                return parseJson(body);
            }

            protected ReturnMessageVO<SrCreateReturnVO> parseJson(String json) throws IOException {
                Gson gson = new Gson();
                return gson.fromJson(json, new TypeToken<ReturnMessageVO<SrCreateReturnVO>>() {
                }.getType());
            }

            // Runs after success or failure: it hides progress and allows back navigation again.
            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                EditConsignInfoActivity.this.hideProgress();
                canGoBack = true;
            }
        }.execute();
    }

    /**
     * Runs only when membership is open. On success it posts a PageEntry carrying the added
     * currency amount on the event bus; errors use the handler's default handling.
     */
    private void postCurrencyCredit() {
        if (MyPlatform.getInstance().getIsMemberOpen()) {
            new NetworkResultHandler<IcurrencyVO, ReturnMessageVO<IcurrencyVO>>(this, false) {
                @Override
                public ReturnMessageVO<IcurrencyVO> call() throws Exception {
                    return requestIcurrency();
                }

                public ReturnMessageVO<IcurrencyVO> requestIcurrency() throws Exception {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("sourceCode", "ISUPPORT_APP");
                    params.put("username", MyPlatform.getInstance().getUserName());
                    params.put("sourceDesc", "CREATE_PR");
                    params.put("platformCode", "APP");
                    String json = PartsApi.getInstance().queryIcurrency(EditConsignInfoActivity.this, params);
                    return parseJson(json);
                }

                @Override
                protected void onSuccess(IcurrencyVO icurrencyVO) throws Exception {
                    if (icurrencyVO != null) {
                        EventBus.getDefault().post(new PageEntry(icurrencyVO.getIntAddCurrency(), ""));
                    }
                }

                @Override
                protected ReturnMessageVO<IcurrencyVO> parseBody(String body) throws IOException {
                    return parseJson(body);
                }

                protected ReturnMessageVO<IcurrencyVO> parseJson(String json) throws IOException {
                    Gson gson = new Gson();
                    return gson.fromJson(json, new TypeToken<ReturnMessageVO<IcurrencyVO>>() {
                    }.getType());
                }
            }.execute();
        }
    }

    /**
     * Gathers each line's pending image that has a non-blank source path, prepares those images
     * and uploads the files. Each upload result is then mapped back to its line by file name
     * before the request is created. An image's temp path is preferred over its source path, and
     * the slot for a file that does not exist stays null in the array.
     */
    private void uploadImagesThenCreate() {
        List<SrLineVO> vos = collectLines();
        List<ImageItem> imageItems = new ArrayList<>();
        for (SrLineVO srLineVO : vos) {
            if (srLineVO.getImageItem() != null && StringUtils.isNotBlank(srLineVO.getImageItem().sourcePath)) {
                imageItems.add(srLineVO.getImageItem());
            }
        }
        imageItems = FileUtils2.prepareImages(imageItems);
        int count = imageItems.size();
        File[] files = new File[count];
        for (int i = 0; i < count; i++) {
            ImageItem item = imageItems.get(i);
            File file = new File(item.tempPath == null ? item.sourcePath : item.tempPath);
            if (file.exists()) {
                files[i] = file;
            }
        }
        // Upload progress is shown in onStart and hidden in onFinish.
        RequestManager.getInstance().uploadEdmFiles(this, files, true, new ResultCallback<List<EdmFileUploadResultVO>>() {

            @Override
            public boolean validate(String resultCode, String message) {
                return false;
            }

            @Override
            public void onStart() {
                showProgress(getResources().getString(R.string.str_uploading_pic), false);

            }

            @Override
            public void onError(Throwable throwable) {
                MessageManager.getInstance().showToastRes(R.string.toasts_create_sr_failure);
            }

            @Override
            public void onSuccess(List<EdmFileUploadResultVO> resultVOs) {
                if (resultVOs != null) {
                    for (EdmFileUploadResultVO result : resultVOs) {
                        String name = result.getFileName();
                        // collectLines returns the rows' own line objects, so the changes made
                        // here reach the request built in createSr.
                        List<SrLineVO> pendingItems = collectLines();

                        for (SrLineVO lineVO : pendingItems) {
                            ImageItem item = lineVO.getImageItem();
                            // A result matches a line when its temp or source path ends with the
                            // returned file name. The pending image is then cleared, and the
                            // document id becomes the text after the last slash of the file URL;
                            // for example, a URL ending in "/docs/77" gives "77". With no slash,
                            // the whole URL is used.
                            if (item != null && ((item.tempPath != null && item.tempPath.endsWith(name)) || (item.sourcePath != null && item.sourcePath.endsWith(name)))) {
                                lineVO.setImageItem(null);
                                int position = result.getFileUrl().lastIndexOf("/");
                                lineVO.setEdocId(result.getFileUrl().substring(position + 1, result.getFileUrl().length()));
                                lineVO.setEdocName(result.getFileName());
                            }
                        }
                    }
                }
                // createSr runs once after all results are applied, even when the result list is
                // null. On upload error, onError shows a failure message and no request is created.
                createSr();
            }

            @Override
            public void onFinish() {
                hideProgress();
            }
        });
    }

    /**
     * Walks adapter positions and collects collectLine() from each laid-out row in position order.
     * Positions with no holder at that moment add nothing, so the result can be shorter than the
     * item list.
     */
    public List<SrLineVO> collectLines() {
        List<SrLineVO> lines = new ArrayList<>();
        int count = itemAdapter.getItems().size();
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = itemList.findViewHolderForAdapterPosition(i);
            if (holder instanceof ConsignInfoAdapter.ConsignItemViewHolder) {
                ConsignInfoAdapter.ConsignItemViewHolder itemHolder = (ConsignInfoAdapter.ConsignItemViewHolder) holder;
                lines.add(itemHolder.collectLine());
            }
        }
        return lines;
    }

    /**
     * The prefix depends on the environment: "pro" gives "VSRP" and any other value gives "VSRS",
     * followed by the user id. For example, user id "1001" in "pro" yields "VSRP1001". Passed to
     * the chat history query and to the chat screen.
     */
    public static String buildSrTypeCode() {
        String sign;
        switch (AppConfig.getInstance().getEnv()) {
            case "pro":
                sign = "VSR".concat("P");
                break;
            default:
                sign = "VSR".concat("S");
                break;
        }

        return sign.concat(MyPlatform.getInstance().getUserID());
    }


    /**
     * Bottom sheet that lists every requested item with its checklist state from itemSlas; the
     * close view dismisses it.
     */
    private void showChecklistDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(R.layout.dialog_checklist, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        ChecklistAdapter adapter = new ChecklistAdapter();
        adapter.setItems(serviceItems);
        recyclerView.setAdapter(adapter);
        final View close = view.findViewById(R.id.close);

        final BottomSheet bottomSheetDialog = new BottomSheet.Builder(this).setView(view).create();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.show();
    }

    /**
     * Adapter for the checklist sheet; it reads itemSlas at bind time, so it shows whatever SLA
     * data has arrived by then.
     */
    public class ChecklistAdapter extends BaseRecyclerAdapter {
        public ChecklistViewHolder createChecklistHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checklist, parent, false);
            return new ChecklistViewHolder(view);
        }

        public void bindChecklistItem(ChecklistViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            ServiceCItemVO vo = (ServiceCItemVO) getItem(position);
            holder.codeView.setText(vo.getItemCode());
            if (StringUtils.isBlank(vo.getItemModel())) {
                holder.typeView.setText("");
            } else {
                holder.typeView.setText(String.format(getResources().getString(R.string.str_checklist_query_mode), vo.getItemModel() == null ? "" : vo.getItemModel()));
            }

            // The SLA flag comes from the first entry whose item id matches. No entry, or a blank
            // flag, hides the label. "Y" shows the has-checklist text in c_333333; any other value
            // shows the not-has text in c_fa4141.
            String slaFlag = "";
            if (itemSlas != null) {
                for (ItemSlaVO sla : itemSlas) {
                    if (vo.getItemID().equals(sla.getItemId())) {
                        slaFlag = sla.getSlaFlag();
                        break;
                    }
                }
            }
            if (StringUtils.isBlank(slaFlag)) {
                holder.hasListView.setVisibility(View.GONE);
            } else {
                if ("Y".equals(slaFlag)) {
                    holder.hasListView.setText(getResources().getString(R.string.str_has_checklist));
                    holder.hasListView.setTextColor(getResources().getColor(R.color.c_333333));
                } else {
                    holder.hasListView.setText(getResources().getString(R.string.str_not_has_checklist));
                    holder.hasListView.setTextColor(getResources().getColor(R.color.c_fa4141));
                }
            }

            // The divider line is hidden on the last row only.
            if (position == getItemCount() - 1) {
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindChecklistItem((ChecklistViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createChecklistHolder(parent, viewType);
        }

        public class ChecklistViewHolder extends RecyclerView.ViewHolder {
            TextView codeView;
            TextView typeView;
            TextView hasListView;
            View lineView;

            public ChecklistViewHolder(View itemView) {
                super(itemView);
                codeView = (TextView) itemView.findViewById(R.id.item_code);
                typeView = (TextView) itemView.findViewById(R.id.item_type);
                hasListView = (TextView) itemView.findViewById(R.id.item_has_list);
                lineView = itemView.findViewById(R.id.item_line);
            }
        }
    }

    /**
     * Order matters here. The picker and header views exist before initViews, and the intent
     * extras are read before initViews uses them. setupDeliveryMode runs after initViews because
     * it uses tabLayout and the address views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoPicker = new PhotoPicker(this);
        photoPicker.setListener(this);
        titleView = (TextView) findViewById(R.id.title);
        backView = (TextView) findViewById(R.id.tv_back);
        rightView = (TextView) findViewById(R.id.tv_right);
        titleView.setText(R.string.activity_label_edit_consign_info);
        if (getIntent() != null) {
            headerId = getIntent().getStringExtra("headerId");
            smartBoxItem = (SmartBoxItemVO) getIntent().getSerializableExtra("SMART_BOX_DATA");
            shipmentEnabled = getIntent().getBooleanExtra("SHIPMENT", false);
            selfLeftEnabled = getIntent().getBooleanExtra("SELFLEFT", false);
            smartBoxMode = getIntent().getBooleanExtra("SMART_BOX", false);
        }

        // Registered here and unregistered in onDestroy; the onEventMainThread handlers receive
        // address and point events in between.
        EventBus.getDefault().register(this);
        initViews();
        initListeners();
        roleLevel = MyPlatform.getInstance().getRoleLevel();
        needApproveFlag = MyPlatform.getInstance().getNeedApproveFlag();
        setupDeliveryMode();

        AppUtils.applyStatusBarOffset(this, findViewById(R.id.rootView));
        // Severity is loaded only when there is no smart-box item.
        if (smartBoxItem == null) {
            loadSeverity();
        }
    }

    /**
     * Fetches the severity options and the SLA count, then sets up the group. An SLA count of 2 or
     * more replaces the server list with two fixed options, critical "1" and minor "3". A count of
     * 1 hides the block and clears severities. Otherwise the server list decides: two or more
     * entries show normally, none hides and clears, and exactly one adds an auto-checked button
     * inside a hidden block.
     */
    protected void loadSeverity() {
        new LoadingResultHandler<SlaCountSeverityVO, ReturnMessageVO<SlaCountSeverityVO>>(this, getString(R.string.progress_msg_loading)) {
            @Override
            protected ReturnMessageVO<SlaCountSeverityVO> parseBody(String body) throws IOException {
                return parseJson(body);
            }

            protected ReturnMessageVO<SlaCountSeverityVO> parseJson(String json) throws IOException {
                Gson gson = new Gson();
                return gson.fromJson(json, new TypeToken<ReturnMessageVO<SlaCountSeverityVO>>() {
                }.getType());
            }

            @Override
            public ReturnMessageVO<SlaCountSeverityVO> call() throws Exception {
                return requestSeverity();
            }

            public ReturnMessageVO<SlaCountSeverityVO> requestSeverity() throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();
                String currLanguage;
                // The language codes here are "US" and "ZHS", unlike the "en_US" and "zh_CN" pair
                // that createSr sends.
                if (AppPreferences.getInstance().isEnglish()) {
                    currLanguage = "US";
                } else {
                    currLanguage = "ZHS";
                }
                params.put("currLanguage", currLanguage);
                params.put("sourceCode", "app-icaremobile");
                params.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                params.put("customerId", MyPlatform.getInstance().getCustomerId());
                params.put("contactId", MyPlatform.getInstance().getContactId());
                params.put("userID", MyPlatform.getInstance().getUserID());
                params.put("respId", MyPlatform.getInstance().getRespId());
                params.put("respApplId", MyPlatform.getInstance().getRespApplId());
                params.put("configType", "SEVERITY_LEVEL");
                params.put("version", "v1");
                String json = PartsApi.getInstance().querySeverityConfigs(EditConsignInfoActivity.this, params);
                return parseJson(json);
            }

            @Override
            protected void onSuccess(SlaCountSeverityVO returnMessageVO) throws Exception {
                if (returnMessageVO != null) {
                    severities = returnMessageVO.getSeverity();
                    // Old buttons are removed before any new ones are added, so a reload does not
                    // duplicate them.
                    severityGroup.removeAllViews();
                    int slaCount = returnMessageVO.getSlaCount();
                    int severityCount = 0;
                    if (returnMessageVO.getSeverity() != null) {
                        severityCount = returnMessageVO.getSeverity().size();
                    }

                    if (slaCount > 1) {
                        List<SeverityVO> allSeverities = new ArrayList<>();
                        allSeverities.add(new SeverityVO(getResources().getString(R.string.str_severity_critical), "1"));
                        allSeverities.add(new SeverityVO(getResources().getString(R.string.str_severity_minor), "3"));
                        severities = allSeverities;
                        showSeverityOptions(allSeverities);
                    } else if (slaCount == 1) {
                        severities = null;
                        severityLayout.setVisibility(View.GONE);
                    } else {
                        if (severityCount > 1) {
                            showSeverityOptions(severities);
                            severityLayout.setVisibility(View.VISIBLE);
                        } else if (severityCount == 0) {
                            severities = null;
                            severityLayout.setVisibility(View.GONE);
                        } else {
                            showSeverityOptions(severities);
                            severityLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    severityLayout.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * Adds one radio button per option, labelled with its configure name and indented by
     * size_60px. The block is made visible here, so a caller that wants it hidden must hide it
     * afterwards.
     */
    private void showSeverityOptions(List<SeverityVO> severities) {
        severityLayout.setVisibility(View.VISIBLE);
        severityGroup.setVisibility(View.VISIBLE);
        for (SeverityVO severity : severities) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setButtonDrawable(getResources().getDrawable(R.drawable.radio_button_style));
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            LinearLayout.LayoutParams radioParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            radioParam.setMargins(getResources().getDimensionPixelOffset(R.dimen.size_60px), 0, 0,0);
            severityGroup.addView(radioButton);
            radioButton.setText(severity.getAppConfigureName());
            radioButton.setTextColor(getResources().getColor(R.color.c_999999));
            radioParam.gravity = Gravity.LEFT;
            radioButton.setLayoutParams(radioParam);
            //如果只是一个值，直接选择
            radioButton.setChecked(severities.size() == 1);
        }
    }

    /**
     * Writes the email to the personal profile under the "EMAIL" type. It is skipped without a
     * presenter or for role level "2". Success is silent; failure shows a toast.
     */
    private void updateEmail(String email) {
        if (emailPresenter == null) {
            return;
        }
        if ("2".equals(MyPlatform.getInstance().getRoleLevel())) {
            return;
        }
        emailPresenter.updatePersonalInfo(this, personalInfo, "EMAIL", email, "", new PersonalInfoContract.PersonalInfoUpdateListener() {
            @Override
            public void onUpdated(String type, String key, String content) {

            }

            @Override
            public void onError(String error) {
                MessageManager.getInstance().showToast(getResources().getString(R.string.modify_failed));
            }
        });
    }

    /**
     * Detaches the picker and unregisters from EventBus before the base teardown.
     */
    @Override
    protected void onDestroy() {
        photoPicker.detach();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Fires when an address event names the currently chosen address id. The choice is dropped,
     * and the block shows the no-address state with submit disabled.
     */
    public void onEventMainThread(UserAddressHolder addressHolder) {
        if (userAddress != null && userAddress.getScAddressID().equals(addressHolder.getAddress().getScAddressID())) {
            userAddress = null;
            refreshAddressView();
        }
    }

    /**
     * Copies only the non-empty fields of the received point, so blank values stay null. A point
     * with none of them is then treated as no location by showLastLocation.
     */
    public void onEventMainThread(PointHolder pointHolder) {
        if (pointHolder.getPoint() != null) {
            LastLocationVO vo = new LastLocationVO();
            haiWeiPoint = pointHolder.getPoint();
            if (haiWeiPoint.getInterContactAddress() != null && !haiWeiPoint.getInterContactAddress().equals("")) {
                vo.setInterContactAddress(haiWeiPoint.getInterContactAddress());
            }
            if (haiWeiPoint.getInterContactName() != null && !haiWeiPoint.getInterContactName().equals("")) {
                vo.setInterContactName(haiWeiPoint.getInterContactName());
            }
            if (haiWeiPoint.getInterContactPhone() != null && !haiWeiPoint.getInterContactPhone().equals("")) {
                vo.setInterContactPhone(haiWeiPoint.getInterContactPhone());
            }
            if (haiWeiPoint.getInterLocationId() != null && !haiWeiPoint.getInterLocationId().equals("")) {
                vo.setInterLocationId(haiWeiPoint.getInterLocationId());
            }
            if (haiWeiPoint.getInterLocationCode() != null && !haiWeiPoint.getInterLocationCode().equals("")) {
                vo.setInterLocationCode(haiWeiPoint.getInterLocationCode());
            }
            showLastLocation(vo);
        }

    }

    /**
     * The home action is handled as a back press, so the in-flight guard and the remark
     * confirmation apply to it as well.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Focus moves to the root before pausing. The statistics event closed here uses the same name
     * as the one started in onResume.
     */
    @Override
    protected void onPause() {
        findViewById(R.id.rootView).requestFocus();
        super.onPause();
        if(smartBoxMode){
            StatisticsUtils.recordEventEndSimple(this, "bjsqy");
        }else {
            StatisticsUtils.recordEventEndSimple(this, "bjsqps");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        photoPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Starts a timed statistics event named by mode, with a label for the delivery options. The
     * last branch covers both pick-up only and neither flag set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String model = "bjsqps";
        if (smartBoxMode) {
            model = "bjsqy";
        }
        if (shipmentEnabled && selfLeftEnabled) {
            StatisticsUtils.startEventWithData(this, model, "发运+自提：3");
        } else if (shipmentEnabled) {
            StatisticsUtils.startEventWithData(this, model, "仅支持发运：1");
        } else {
            StatisticsUtils.startEventWithData(this, model, "仅支持自提：2");
        }
    }

    /**
     * Unavailable in smart-box mode. In shipment mode it opens the address chooser, which returns
     * as request code 4. Otherwise it opens the pick-up point chooser with request code 2.
     */
    public void toChooseAddress(View view) {
        if (smartBoxMode) {
            return;
        }
        if (deliveryMode.equals("SHIPMENT")) {
            startActivityForResult(ChooseAddressActivity.createIntent(this, getResources().getString(R.string.activity_title_choose_consign)), 4);
        } else {
            startActivityForResult(ChooseHaiWeiPointActivity.createIntent(EditConsignInfoActivity.this), 2);
        }
    }

    /**
     * Routes results by request code: 3 hard version, 4 shipping address, 5 site, 7 network
     * number, 9 other request, 11 row refresh, 100 soft version. Row results go to the holder
     * found by pendingItemId and are dropped when that row is not laid out.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored entirely. Every other result is also passed to
        // photoPicker before the request code switch.
        if (resultCode != RESULT_CANCELED) {
            photoPicker.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case 3:
                    if (data != null) {
                        String hardVersion = data.getStringExtra("selectedVersion");
                        data.getIntExtra("position", -1);
                        ConsignInfoAdapter.ConsignItemViewHolder itemHolder = findItemHolder(pendingItemId);
                        if (itemHolder != null) {
                            itemHolder.setHardVersion(hardVersion);
                        }
                    }
                    break;
                case 4:
                    // The chosen address replaces the current one and the block is redrawn. An
                    // empty or unreadable address shows the no-address state instead.
                    userAddress = (UserAddressVO) data.getSerializableExtra("selectedAddress");
                    refreshAddressView();

                    break;
                case 5:
                    // A site is applied only when the picker reports hasCheckData.
                    if (data != null && data.getBooleanExtra("hasCheckData", false)) {
                        SiteVO siteVO = (SiteVO) data.getSerializableExtra("siteVO");
                        ConsignInfoAdapter.ConsignItemViewHolder itemHolder = findItemHolder(pendingItemId);
                        if (itemHolder != null) {
                            itemHolder.applySite(siteVO);
                        }
                    }
                    break;
                case 7:
                    if(data != null){
                        ConsignInfoAdapter.ConsignItemViewHolder itemHolder = findItemHolder(pendingItemId);
                        if (itemHolder != null) {
                            itemHolder.applyNetworkNo(data.getStringExtra("networkNoAlias"));
                        }
                    }
                    break;
                case 9:
                    if (data != null) {
                        // 其它要求的名称与值
                        otherRequestName = data.getStringExtra("otherRequestName");
                        otherRequestValue = data.getStringExtra("otherRequestValue");
                        // A blank value clears the name, the value and the remark text, so
                        // createSr then sends empty strings.
                        if (StringUtils.isNotBlank(otherRequestValue)) {
                            remarkEdit.setText(otherRequestName + ": " + otherRequestValue);
                        } else {
                            otherRequestName = "";
                            otherRequestValue = "";
                            remarkEdit.setText("");
                        }
                    }
                    break;
                case 11:
                    // Rebinds all rows from their items and lines.
                    itemAdapter.notifyDataSetChanged();
                    break;
                case 100:
                    if (data != null) {
                        data.getIntExtra(SelectSoftVersionActivity.EXTRA_POSITION, -1);
                        String softwareVersion = data.getStringExtra(SelectSoftVersionActivity.EXTRA_VERSION);
                        ConsignInfoAdapter.ConsignItemViewHolder itemHolder = findItemHolder(pendingItemId);
                        if (itemHolder != null) {
                            itemHolder.setSoftVersion(softwareVersion);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Ignored while a submission is in flight. With remark text present, a warning asks first, and
     * only its positive choice leaves. The statistics event is recorded whether or not the screen
     * closes.
     */
    @Override
    public void onBackPressed() {
        if (canGoBack) {
            if (StringUtils.isEmpty(remarkEdit.getText().toString())) {
                super.onBackPressed();
            } else {
                ConfirmDialogFragment fragment = ConfirmDialogFragment.newInstance(getResources().getString(R.string.str_warning), getResources().getString(R.string.dialog_msg_confirm_clear));
                fragment.setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditConsignInfoActivity.super.onBackPressed();
                    }
                });
                fragment.show(getSupportFragmentManager(), "ConfirmDialogFragment");
            }
            StatisticsUtils.recordLabelEvent(this, "bjsqps_ztlbfh", "自提点列表返回");
        }
    }

    /**
     * Shows the shipping address or the no-address state. An address whose own check reports it
     * empty, or whose check throws IllegalAccessException, counts as missing. The title is reset
     * to the shipment label in every case.
     */
    private void refreshAddressView() {
        try {
            if (userAddress == null || userAddress.checkUserAddressIsNull(userAddress)) {
                showNoAddress();
            } else {
                addressTipView.setVisibility(View.GONE);
                contactNameView.setText(userAddress.getContactName());
                contactPhoneView.setText(userAddress.getCellphoneNumber());
                contactAddressView.setText(userAddress.getAddress());
                submitButton.setEnabled(true);
                StatisticsUtils.recordLabeledEvent(this, "bjsqps_fy", "发运-发运首页", "1");
            }
        } catch (IllegalAccessException e) {
            showNoAddress();
        }
        addressTypeView.setText(getResources().getString(R.string.consign));
    }

    /**
     * Clears the contact fields, shows the tip and disables submit until an address arrives.
     */
    private void showNoAddress() {
        addressTipView.setVisibility(View.VISIBLE);
        submitButton.setEnabled(false);
        contactNameView.setText("");
        contactPhoneView.setText("");
        contactAddressView.setText("");
        StatisticsUtils.recordLabeledEvent(this, "bjsqps_fy", "发运-发运首页", "2");
    }

    /**
     * Four cases, checked in order. With both options, tabs show, shipment comes first, and both
     * the address and the last location load. Pick-up only loads the last location and switches to
     * pick-up with tabs hidden. With pick-up off, smart-box mode uses pick-up with no loads.
     * Otherwise it is shipment only, with the address loaded.
     */
    private void setupDeliveryMode() {
        if (selfLeftEnabled && shipmentEnabled) {
            deliveryMode = "SHIPMENT";
            tabLayout.setVisibility(View.VISIBLE);
            loadUserAddress();
            loadLastLocation();
        } else if (!shipmentEnabled && selfLeftEnabled) {
            deliveryMode = "SELFLEFT";
            loadLastLocation();
            // switchToSelfLeft runs before the load returns, so the block first shows the empty
            // state; onSuccess redraws it once lastLocation arrives.
            switchToSelfLeft();
            tabLayout.setVisibility(View.GONE);
        } else if (smartBoxMode) {
            deliveryMode = "SELFLEFT";
            tabLayout.setVisibility(View.GONE);
        } else {
            deliveryMode = "SHIPMENT";
            tabLayout.setVisibility(View.GONE);
            loadUserAddress();
        }

    }

    private void loadLastLocation() {
        new NetworkResultHandler<LastLocationVO, ReturnMessageVO<LastLocationVO>>(this) {
            @Override
            public ReturnMessageVO<LastLocationVO> call() throws Exception {
                return requestLastLocation();
            }

            public ReturnMessageVO<LastLocationVO> requestLastLocation() throws Exception {
                HashMap<String, String> params = new HashMap<>();
                params.put("sourceCode", "app-icaremobile");
                params.put("userId", MyPlatform.getInstance().getUserID());
                params.put("countryCode", MyPlatform.getInstance().getCountryCode());
                String json = PartsApi.getInstance().queryLastLocation(EditConsignInfoActivity.this, params);
                return parseJson(json);
            }

            // The result is always stored but drawn only in pick-up mode; in shipment mode it
            // waits for a tab flip.
            @Override
            protected void onSuccess(LastLocationVO returnMessageVO) throws Exception {
                lastLocation = returnMessageVO;
                if (deliveryMode.equals("SELFLEFT")) {
                    showLastLocation(lastLocation);
                }
            }

            @Override
            protected ReturnMessageVO<LastLocationVO> parseBody(String body) throws IOException {
                return parseJson(body);
            }

            protected ReturnMessageVO<LastLocationVO> parseJson(String json) throws IOException {
                Gson gson = new Gson();
                return gson.fromJson(json, new TypeToken<ReturnMessageVO<LastLocationVO>>() {
                }.getType());
            }
        }.execute();
    }

    private void loadUserAddress() {
        new LoadingResultHandler<UserAddressVO, ReturnMessageVO<UserAddressVO>>(this, getResources().getString(R.string.progress_msg_loading)) {
            @Override
            public ReturnMessageVO<UserAddressVO> call() throws Exception {
                return requestUserAddress();
            }

            public ReturnMessageVO<UserAddressVO> requestUserAddress() throws Exception {
                HashMap<String, String> params = new HashMap<>();
                params.put("sourceCode", "app-icaremobile");
                params.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                params.put("userID", MyPlatform.getInstance().getUserID());
                String json = PartsApi.getInstance().queryUserAddress(EditConsignInfoActivity.this, params);
                return parseJson(json);
            }

            // Draws the address regardless of mode. This load starts only in the branches that
            // begin in shipment mode.
            @Override
            protected void onSuccess(UserAddressVO returnMessageVO) throws Exception {
                userAddress = returnMessageVO;
                refreshAddressView();
            }

            @Override
            protected ReturnMessageVO<UserAddressVO> parseBody(String body) throws IOException {
                return parseJson(body);
            }

            protected ReturnMessageVO<UserAddressVO> parseJson(String json) throws IOException {
                Gson gson = new Gson();
                return gson.fromJson(json, new TypeToken<ReturnMessageVO<UserAddressVO>>() {
                }.getType());
            }
        }.execute();
    }

    /**
     * Sets pick-up mode, swaps the remark texts and redraws the block from lastLocation. If no
     * location is known yet, submit becomes disabled.
     */
    private void switchToSelfLeft() {
        addressTipView.setText(getResources().getString(R.string.choose_haiwei_point_tips));
        deliveryMode = "SELFLEFT";
        selfLeftRemark = remarkEdit.getText().toString();
        remarkEdit.setText(shipmentRemark);
        showLastLocation(lastLocation);
    }

    private void initListeners() {

        // Because remarkEdit cannot take focus, this click is its only way in. The other-request
        // screen returns a name and a value as request code 9.
        remarkEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtils.recordLabelEvent(EditConsignInfoActivity.this, "qtyq_dj",
                    "APP-SPM 申请备件页面-点击其它要求时，记录用户的点击量");
                Intent intent = OtherRequestActivity.createIntent(EditConsignInfoActivity.this, otherRequestName,
                    otherRequestValue);
                startActivityForResult(intent, 9);
            }
        });

        // deliveryMode has only two values, so any tab selection flips the mode. From pick-up it
        // goes to shipment and redraws the address; from shipment it goes to pick-up. Reselecting
        // the current tab does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (!deliveryMode.equals("SHIPMENT")) {
                    StatisticsUtils.recordLabelEvent(EditConsignInfoActivity.this, "bjsqps_fyteb", "选择配送方式-teb-发运");
                    deliveryMode = "SHIPMENT";
                    refreshAddressView();
                    // The remark texts swap on each flip, mirroring switchToSelfLeft.
                    shipmentRemark = remarkEdit.getText().toString();
                    remarkEdit.setText(selfLeftRemark);
                    addressTipView.setText(getResources().getString(R.string.hint_add_consign_info));
                    remarkEdit.setEnabled(true);
                    remarkEdit.requestFocus();
                } else if (!deliveryMode.equals("SELFLEFT")) {
                    StatisticsUtils.recordLabelEvent(EditConsignInfoActivity.this, "bjsqps_ztteb", "选择配送方式-teb-自提");
                    switchToSelfLeft();
                    remarkEdit.setEnabled(true);
                    remarkEdit.requestFocus();
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The top-right button opens chat keyed by buildSrTypeCode. History is loaded first; chat
        // then opens with that history on success, or with none on failure, both using request
        // code 13.
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.recordLabelEvent(EditConsignInfoActivity.this, "wsqd_dj", "无申请单按钮点击");
                (new ChatRemoteSource()).queryHistory(EditConsignInfoActivity.this, buildSrTypeCode(), 20, 1, "SPM", new ChatCallbacks.HistoryCallback() {
                                          @Override
                                          public void onHistoryLoaded(QueryHistoryVO queryHistoryVO) {
                                              Intent intent = ChatActivity.createIntentWithHistory(EditConsignInfoActivity.this, buildSrTypeCode(), queryHistoryVO, SystemConstant.eChatStartType.NO_ACTION, "SPM");
                                              startActivityForResult(intent, 13);
                                          }

                                          @Override
                                          public void onLoadFailed() {
                                              Intent intent = ChatActivity.createIntentWithHistory(EditConsignInfoActivity.this, buildSrTypeCode(), null, SystemConstant.eChatStartType.NO_ACTION, "SPM");
                                              startActivityForResult(intent, 13);
                                          }

                                          @Override
                                          public void onLoadCancelled() {
                                              hideProgress();
                                          }

                                          @Override
                                          public void onLoadFinished() {
                                              showProgress(getResources().getString(R.string.progress_msg_loading), false);
                                          }
                                      });

            }
        });

        checklistView = (TextView) findViewById(R.id.checklist);
        checklistView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChecklistDialog();
            }
        });

        // The checklist and its SLA data are not used in smart-box mode.
        if (smartBoxMode) {
            checklistView.setVisibility(View.GONE);
        } else {
            checklistView.setVisibility(View.VISIBLE);
            loadItemSla();
        }
    }

    /**
     * Joins all item ids with commas; for example, ids 11 and 22 give "11,22" once the trailing
     * comma is cut. It stores the returned SLA flags for the checklist sheet. An empty item list
     * sends an empty string.
     */
    private void loadItemSla() {
        StringBuilder itemIds = new StringBuilder();
        int count = itemAdapter.getItems().size();
        for (int i = 0; i < count; i++) {
            ServiceCItemVO vo = (ServiceCItemVO) itemAdapter.getItems().get(i);
            itemIds.append(vo.getItemID());
            itemIds.append(",");
        }

        String result = itemIds.toString();
        if (result.endsWith(",")) {
            result = itemIds.toString().substring(0, itemIds.toString().length() - 1);
        }
        final String itemIdString = result;
        new NetworkResultHandler<List<ItemSlaVO>, ReturnMessageVO<List<ItemSlaVO>>>(this, false) {
            @Override
            protected ReturnMessageVO<List<ItemSlaVO>> parseBody(String body) throws IOException {
                return parseJson(body);
            }

            @Override
            public ReturnMessageVO<List<ItemSlaVO>> call() throws Exception {
                return requestItemSla();
            }

            public ReturnMessageVO<List<ItemSlaVO>> requestItemSla() throws Exception {
                String json = PartsApi.getInstance().queryItemSla(EditConsignInfoActivity.this, itemIdString);
                return parseJson(json);
            }

            @Override
            protected void onSuccess(List<ItemSlaVO> vos) throws Exception {
                itemSlas = vos;
            }

            protected ReturnMessageVO<List<ItemSlaVO>> parseJson(String json) throws IOException {
                Gson gson = new Gson();
                return gson.fromJson(json,
                        new TypeToken<ReturnMessageVO<List<ItemSlaVO>>>() {
                        }.getType());
            }
        }.execute();
    }

    /**
     * Loads the profile for the email field; skipped without a presenter or for role level "2". A
     * loaded email fills the field only while the field is still blank, so text typed before the
     * load is kept. Load errors are ignored.
     */
    private void loadPersonalInfo() {
        if (emailPresenter == null) {
            return;
        }
        if ("2".equals(MyPlatform.getInstance().getRoleLevel())) {
            return;
        }
        emailPresenter.loadPersonalInfo(this, new PersonalInfoContract.PersonalInfoLoadListener() {
            @Override
            public void onLoaded(PersonalInfoVO vo) {
                if (vo != null) {
                    personalInfo = vo;
                    if ("Y".equals(MyPlatform.getInstance().getIsSensitiveFlag())) {
                        String email = customerEmailContent.getText().toString();
                        if (StringUtils.isBlank(email)) {
                            customerEmailContent.setText(vo.getEmail());
                        }
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }
}
