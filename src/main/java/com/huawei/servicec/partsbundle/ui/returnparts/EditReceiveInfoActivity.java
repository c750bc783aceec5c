/*
 * Collects where and how a batch of pending return parts will be handed back, then submits a
 * return service request for them. createIntent passes in the selected items, a send type and an
 * optional address. initViews reads them into fields, builds the list header and lets
 * switchDeliveryMode choose between pick-up (userAddress) and self-send (selectedLocation, loaded
 * from the server), fetching whichever is missing. The refresh/showNo methods fill the contact
 * views and turn the submit button on only when a usable address or location is present. A submit
 * click runs onBtnSubmitClick, then checkAccountAndSubmit (with an extra account check for role
 * level "2"), then setProgressAnimating, whose reply goes to onSubmitResult; a "TY" or "TN" reply
 * leads to one more confirmed submission with checkApprove false.
 */
package com.huawei.servicec.partsbundle.ui.returnparts;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.event.ActivityBundle;
import com.huawei.icarebaselibrary.event.PageEntry;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.IcurrencyVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.ConfirmDialogFragment;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.servicec.icareminemodule.address.UserAddressHolder;
import com.huawei.servicec.icareminemodule.network.AddressService;
import com.huawei.servicec.icareminemodule.ui.personalcenter.address.ChooseAddressActivity;
import com.huawei.servicec.icareminemodule.vo.UserAddressVO;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.vo.CreateReturnSRRequestVO;
import com.huawei.servicec.partsbundle.vo.DefaultLocationVO;
import com.huawei.servicec.partsbundle.vo.ReturnSrHeaderVO;
import com.huawei.servicec.partsbundle.vo.ReturnSrLineVO;
import com.huawei.servicec.partsbundle.vo.ServiceCItemVO;
import com.huawei.servicec.partsbundle.vo.ServiceCPendingReturnVO;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen for entering return contact details; the selected parts are shown as ListView rows under
 * a header view that holds all the editable fields.
 */
public class EditReceiveInfoActivity extends BackActivity {

    private ListView listView;
    private View headerView;
    private TextView nameText;
    private TextView phoneText;
    private TextView addressText;
    private TextView tipText;
    private EditText remarkEdit;

    /**
     * Parts chosen on the previous screen, read once from the intent; every request and the list
     * adapter read this same list.
     */
    private List<ServiceCPendingReturnVO> pendingReturns;
    private int sendType;//1-pick up 2-self send
    /**
     * Self-send locations returned by loadSelfSendLocations; the location arrow and the warehouse
     * picker are only offered when this holds more than one entry.
     */
    private List<DefaultLocationVO> locations;
    private UserAddressVO userAddress;
    /**
     * Location used for a self-send submission; set from the first loaded location, the single
     * default location or the warehouse picker result.
     */
    private DefaultLocationVO selectedLocation;
    private PendingItemAdapter adapter;
    private Button submitButton;
    private ImageView arrowImage;
    private TextView addressTypeText;
    /**
     * Always either "PICK_UP_HAIWEI" or "SELF_SEND"; set from sendType in switchDeliveryMode and
     * checked by submission, the location loaders and onActivityResult.
     */
    private String deliveryType = "PICK_UP_HAIWEI";

    private TextView listTitleText;
    private TextView titleText;
    private TextView listCountText;
    /**
     * Remark text kept per delivery mode; switchDeliveryMode stores the current EditText content
     * in one of these and puts the other back into the field.
     */
    private String selfSendRemark = "";
    private String pickUpRemark = "";
    private RelativeLayout countLayout;
    private TextView remarkText;
    /**
     * Sum of all waitingReturnQty values, e.g. items with "2" and "3" give 5; shown in the header
     * count.
     */
    private int totalQuantity = 0;
    /**
     * True when at least one selected item reports isbBadGood(); decides which location request is
     * made and the order of the org/subinventory values on submit.
     */
    private boolean hasBadItem = false;
    private TextView packTitleText;
    private RadioButton packYesButton, packNoButton; // packYesButton: 需要打包； packNoButton: 不需要打包
    private View packLayout;

    /**
     * The extra keys here must match the ones read in initViews. The list is cast to Serializable,
     * so a list type that does not implement it throws ClassCastException at this call.
     */
    public static Intent createIntent(Context context, List<ServiceCPendingReturnVO> selectedList,
                                      int sendType, UserAddressVO userAddress) {
        Intent intent = new Intent(context, EditReceiveInfoActivity.class);
        intent.putExtra("selectedItems", (Serializable) selectedList);
        intent.putExtra("send_type", sendType);
        intent.putExtra("request_address", userAddress);
        return intent;
    }

    /**
     * Queries the return just created, keyed by returnNo, after a successful submission; the
     * success callback does nothing with the reply.
     */
    private void loadReturnSr(final String reqNo) {
        NetworkResultHandler<Void, ReturnMessageVO<Void>> handler = new NetworkResultHandler<Void, ReturnMessageVO<Void>>(this) {
            @Override
            protected void onSuccess(Void data) throws Exception {
                onVoidResult(data);
            }

            protected void onVoidResult(Void data) throws Exception {
            }

            @Override
            public ReturnMessageVO<Void> call() throws Exception {
                HashMap<String, Object> params = new HashMap<>();
                params.put("sourceCode", "app-icaremobile");
                params.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                params.put("userID", MyPlatform.getInstance().getUserID());
                params.put("respId", MyPlatform.getInstance().getRespId());
                params.put("respApplId", MyPlatform.getInstance().getRespApplId());
                params.put("returnNo", reqNo);
                return parseBody(PartsApi.getInstance().queryReturnSr(EditReceiveInfoActivity.this, params));
            }

            @Override
            protected ReturnMessageVO<Void> parseBody(String response) throws IOException {
                return null;
            }
        };
        handler.execute();
    }


    /**
     * Builds the create-return request from the current screen state and sends it. checkApprove is
     * true on the first attempt and false after the user confirms a "TY"/"TN" reply. The submit
     * button stays disabled from here until onFinish, so repeated taps cannot start a second
     * request while one is running.
     */
    private void setProgressAnimating(final boolean checkApprove) {
        submitButton.setEnabled(false);
        // The remark is read here, before the handler runs call(), so the value sent is the one
        // present when the user submitted.
        final String remark = remarkEdit.getText().toString();
        StatisticsUtils.recordLabelEvent(this, "bjghps_tj", "提交 配送方式=" + deliveryType
                + "是否有备注值" + (StringUtils.isEmpty(remark) ? "n" : "y"));
        LoadingResultHandler<String, ReturnMessageVO<String>> handler = new LoadingResultHandler<String, ReturnMessageVO<String>>(this,
                getString(R.string.progress_msg_submitting)) {
            @Override
            protected void onSuccess(String srNo) throws Exception {
                onSubmitResult(srNo);
            }

            @Override
            public ReturnMessageVO<String> call() throws Exception {
                CreateReturnSRRequestVO request = new CreateReturnSRRequestVO();
                request.setCheckApprove(checkApprove);
                request.setLanguage(AppUtils.getLocaleName());
                request.setSessionID(MyPlatform.getInstance().getSpmSessionID());
                request.setpSourceCode("app-icaremobile");

                ReturnSrHeaderVO headerVO = new ReturnSrHeaderVO();
                headerVO.setUserID(MyPlatform.getInstance().getUserID());
                headerVO.setBatchNo(MyPlatform.getInstance().getBatchNo());
                headerVO.setRespApplID(MyPlatform.getInstance().getRespApplId());
                headerVO.setRespID(MyPlatform.getInstance().getRespId());
                headerVO.setRemark(remark);
                // Pick-up takes its contact, phone and address from userAddress; self-send takes
                // them from selectedLocation, so the matching object must be non-null for the
                // current deliveryType.
                if (deliveryType.equals("PICK_UP_HAIWEI")) {
                    headerVO.setReturnType("Huawei Pick Up");
                    headerVO.setContactPersion(userAddress.getContactName());
                    headerVO.setTel(userAddress.getCellphoneNumber());
                    headerVO.setAddress(userAddress.getAddress());
                } else {
                    headerVO.setReturnType("Self Return");
                    headerVO.setContactPersion(selectedLocation.getInterContactName());
                    headerVO.setTel(selectedLocation.getInterContactPhone());
                    headerVO.setAddress(selectedLocation.getInterContactAddress());

                    // With bad items the organization and subinventory values are passed the other way round
                    if (hasBadItem) {
                        headerVO.setInboundOrgID(selectedLocation.getSubinventoryCode());
                        headerVO.setReturnSubinv(selectedLocation.getOrganizationId());
                    } else {
                        headerVO.setInboundOrgID(selectedLocation.getOrganizationId());
                        headerVO.setReturnSubinv(selectedLocation.getSubinventoryCode());
                    }

                }

                List<ReturnSrLineVO> lineList = new ArrayList<>();
                // The header's customer ID comes only from the first selected item; later items
                // add lines but do not change it.
                boolean first = true;
                for (ServiceCPendingReturnVO returnVO : pendingReturns) {
                    if (first) {
                        headerVO.setCustomerID(returnVO.getCustomerID());
                        first = false;
                    }
                    ReturnSrLineVO lineVO = new ReturnSrLineVO();
                    lineVO.setRoItemID(returnVO.getWaitingReturnItemID());
                    ServiceCItemVO itemVO = returnVO.getServiceCItemVO();
                    lineVO.setInventoryItemID(itemVO.getItemID());
                    lineVO.setInvOrganizationID(returnVO.getInboundOrgID());
                    lineVO.setQuantity(returnVO.getWaitingReturnQty());
                    lineVO.setReturnSerialNumber(returnVO.getBadCode());
                    // Items where isbBadGood() is true are sent with party status "N" and empty
                    // failure fields; the others get "Y" plus their bad description and bad type
                    // value.
                    lineVO.setPartyStatus(returnVO.isbBadGood() ? "N" : "Y");
                    lineVO.setFailureSymptomDesc(returnVO.isbBadGood() ? "" : returnVO.getBadDescription());
                    lineVO.setFailureSymptom(returnVO.isbBadGood() ? "" : returnVO.getBadTypeValue());
                    lineVO.setReasonForReturn(itemVO.getReasonFroReturn());
                    lineVO.setRepairLineID(returnVO.getRepairLineID());
                    lineList.add(lineVO);
                }
                request.setReturnSrHeader(headerVO);
                // The packing answer is only sent for non-self-send returns, matching the pack row
                // visibility in initViews and the check in onBtnSubmitClick. Y means yes, N means
                // no, an empty string means neither button is checked.
                if (sendType != 2) { // 非自送上门客户是否需要打包
                    headerVO.setAttribute4(packYesButton.isChecked() ? "Y" : packNoButton.isChecked() ? "N" : "");
                }
                request.setReturnSrLineList(lineList);
                return parseBody(PartsApi.getInstance().createReturnSr(EditReceiveInfoActivity.this, request));
            }

            @Override
            protected ReturnMessageVO<String> parseBody(String response) throws IOException {
                return new Gson().fromJson(response, new TypeToken<ReturnMessageVO<String>>() {
                }.getType());
            }

            // A code containing either duplicate-submission marker gets a non-cancelable dialog
            // that shows the code itself; both buttons post the same show-home event. Every other
            // code uses the default error display. The failure statistic is recorded in both
            // cases.
            @Override
            protected void showError(String code, String message) throws Exception {
                if (code != null && (code.contains("重复提交") ||
                        code.contains("has been submitted"))) {
                    ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(getString(
                            R.string.str_warning), code);
                    dialog.setCancelable(false);
                    dialog.setNegativeListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean(SystemConstant.EVENT_BUS_SHOW_HOME, true);
                            EventBus.getDefault().post(new ActivityBundle(
                                    EditReceiveInfoActivity.this, bundle));
                        }
                    });
                    dialog.setPositiveListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean(SystemConstant.EVENT_BUS_SHOW_HOME, true);
                            EventBus.getDefault().post(new ActivityBundle(
                                    EditReceiveInfoActivity.this, bundle));
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "ConfirmDialogFragment");
                } else {
                    super.showError(code, message);
                }
                StatisticsUtils.recordLabeledEvent(EditReceiveInfoActivity.this,
                        "bjghps_tjjg", "提交失败", code);
            }

            @Override
            protected void onError(Throwable e) throws RuntimeException {
                super.onError(e);
                StatisticsUtils.recordLabeledEvent(EditReceiveInfoActivity.this,
                        "bjghps_tjjg", "提交失败", e.getMessage());
            }

            // Runs after success or failure, so the button disabled at the start of
            // setProgressAnimating is always enabled again.
            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                submitButton.setEnabled(true);
            }
        };
        handler.execute();
    }

    /**
     * 提交结果*
     */
    protected void onSubmitResult(String srNo) throws Exception {
        // "TY" and "TN" are not return numbers: they make the user confirm a mismatch message, and
        // confirming submits again with checkApprove false. Any other value is taken as the new
        // return number. The success statistic below is recorded for all three cases.
        if ("TY".equals(srNo)) {
            showSubmitDialog(this.getResources().getString(R.string.dialog_msg_confirm_submit_not_match));
        } else if ("TN".equals(srNo)) {
            showSubmitDialog(this.getResources().getString(R.string.dialog_msg_confirm_submit_not_match_not_replace));
        } else {
            // On a real return number, currency is requested, the success screen is opened and the
            // new return is queried, in that order.
            addMemberCurrency();
            Intent intent = ReturnSuccessActivity.createIntent(EditReceiveInfoActivity.this, srNo);
            EditReceiveInfoActivity.this.startActivity(intent);
            loadReturnSr(srNo);
        }
        StatisticsUtils.recordLabeledEvent(EditReceiveInfoActivity.this,
                "bjghps_tjjg", "提交成功", "1");
    }

    /**
     * Confirming the dialog goes through checkAccountAndSubmit again, so a role-level "2" account
     * is checked before the second submission as well.
     */
    private void showSubmitDialog(String msg) {
        DialogHelper.showConfirmDialog(this, msg, getString(R.string.ok),
                new DialogHelper.ActionCallback() {
                    @Override
                    public void onConfirm() {
                        checkAccountAndSubmit(false);
                    }
                });
    }

    /**
     * Accounts with role level "2" first fetch the parent contact name from the server and
     * continue in onAccountResult; every other role submits at once.
     */
    private void checkAccountAndSubmit(final boolean checkApprove) {
        if ("2".equals(MyPlatform.getInstance().getRoleLevel())) {
            LoadingResultHandler<String, ReturnMessageVO<String>> handler = new LoadingResultHandler<String, ReturnMessageVO<String>>(this,
                    getString(R.string.progress_msg_submitting), true) {

                @Override
                protected void onSuccess(String data) throws Exception {
                    onAccountResult(data, checkApprove);
                }

                @Override
                protected ReturnMessageVO<String> parseBody(String response) throws IOException {
                    return new Gson().fromJson(response, new TypeToken<ReturnMessageVO<String>>() {
                    }.getType());
                }

                @Override
                public ReturnMessageVO<String> call() throws Exception {
                    return parseBody(AddressService.getInstance().queryParentContactName(EditReceiveInfoActivity.this));
                }
            };
            handler.execute();
        } else {
            setProgressAnimating(checkApprove);
        }
    }

    /**
     * Submission goes ahead when no parent contact name is stored locally or the stored one equals
     * the fetched value. On a mismatch an alert is shown and its confirm button posts a logout
     * event instead of submitting.
     */
    protected void onAccountResult(String data, boolean checkApprove) throws Exception {
        if (MyPlatform.getInstance().getParentContactName() != null &&
                !MyPlatform.getInstance().getParentContactName().equals(data)) {
            DialogHelper.showAlertDialogWithCallback(this,
                    String.format(getResources().getString(R.string.str_main_account_fail),
                            MyPlatform.getInstance().getParentContactName()), new DialogHelper.ActionCallback() {
                        @Override
                        public void onConfirm() {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean(SystemConstant.EVENT_BUS_TO_LOGIN, true);
                            bundle.putBoolean("isLogout", true);
                            EventBus.getDefault().post(new ActivityBundle(bundle));
                        }
                    });
        } else {
            setProgressAnimating(checkApprove);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_receive_info;
    }

    /**
     * Must run after super.onCreate has set the layout, since it looks up btnSubmit and listView.
     * The item list from the intent has to be non-null, as the loop below and the location
     * requests read it directly.
     */
    private void initViews() {
        sendType = getIntent().getIntExtra("send_type", 1);
        pendingReturns = (List<ServiceCPendingReturnVO>) getIntent().getSerializableExtra("selectedItems");
        userAddress = (UserAddressVO) getIntent().getSerializableExtra("request_address");
        for (ServiceCPendingReturnVO vo : pendingReturns) {
            if (vo.isbBadGood()) {
                hasBadItem = true;
                break;
            }
        }

        // The header is inflated without a parent and added to the ListView, so all form fields
        // scroll together with the part rows.
        headerView = LayoutInflater.from(this).inflate(R.layout.consign_head_item, null);
        headerView.findViewById(R.id.other_request_arrow).setVisibility(View.GONE);
        tipText = (TextView) headerView.findViewById(R.id.tvTip);
        tipText.setText(getString(R.string.hint_add_consign_info));
        nameText = (TextView) headerView.findViewById(R.id.tvName);
        phoneText = (TextView) headerView.findViewById(R.id.tvPhone);
        addressText = (TextView) headerView.findViewById(R.id.tvAddress);
        countLayout = (RelativeLayout) headerView.findViewById(R.id.countLayout);
        countLayout.setVisibility(View.VISIBLE);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBtnSubmitClick(view);
            }
        });
        remarkEdit = (EditText) headerView.findViewById(R.id.etRemark);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) remarkEdit.getLayoutParams();
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.right_margin);
        remarkEdit.setLayoutParams(params);

        addressTypeText = (TextView) headerView.findViewById(R.id.addressType);
        arrowImage = (ImageView) headerView.findViewById(R.id.arrowImageView);

        listTitleText = (TextView) headerView.findViewById(R.id.listTitle);
        remarkText = (TextView) headerView.findViewById(R.id.remark_text);
        remarkText.setText(getResources().getString(R.string.str_remark));
        listTitleText.setText(getString(R.string.return_detail));
        addressTypeText.setText(getResources()
                .getString(R.string.pick_up_info));
        // This text replaces the hint set on tipText above; the tip stays visible until an address
        // or location is shown.
        tipText.setText(getResources().getString(R.string.please_add_contact_for_this_return));

        listCountText = (TextView) headerView.findViewById(R.id.tvListCount);

        packTitleText = (TextView) headerView.findViewById(R.id.tv_pack_title);
        packTitleText.setText(Html.fromHtml(String.format(getResources().
                        getString(R.string.str_required),
                getResources().getString(R.string.str_whether_to_pack))));
        packTitleText.getPaint().setAntiAlias(true);

        packNoButton = (RadioButton) headerView.findViewById(R.id.rb_pack_no);
        packYesButton = (RadioButton) headerView.findViewById(R.id.rb_pack_yes);

        for (ServiceCPendingReturnVO vo : pendingReturns) {
            // Integer.parseInt throws NumberFormatException for a quantity that is not a plain
            // integer, which would stop the screen from being set up.
            totalQuantity += Integer.parseInt(vo.getWaitingReturnQty());
        }
        listCountText.setText(String.valueOf(totalQuantity));
        listView = (ListView) findViewById(R.id.listView);
        nameText.setSelected(true);
        phoneText.setSelected(true);
        listView.addHeaderView(headerView);
        adapter = new PendingItemAdapter(pendingReturns);
        listView.setAdapter(adapter);

        // Runs after all views are found, because it writes to arrowImage, addressTypeText and
        // remarkEdit and may start a network load.
        switchDeliveryMode();

        findViewById(R.id.rl_severity).setVisibility(View.GONE);
        packLayout = headerView.findViewById(R.id.rl_pack);
        // The packing question is hidden for self-send (sendType 2), which is also when submission
        // skips the packing check.
        if (sendType == 2) {
            packLayout.setVisibility(View.GONE);
        } else {
            packLayout.setVisibility(View.VISIBLE);
        }

        // Always runs, whatever the mode, so the submit button starts enabled only if a complete
        // pick-up address was passed in; in self-send mode it stays disabled until a location is
        // shown.
        refreshPickUpAddress();
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * Shows selectedLocation in the header and enables submit when the location has content. A
     * null location, one that isNull reports as empty, or an IllegalAccessException from that
     * check all fall back to the empty state with submit disabled.
     */
    private void refreshSelfSendLocation() {
        if (selectedLocation != null) {
            try {
                if (!selectedLocation.isNull(selectedLocation)) {
                    tipText.setVisibility(View.GONE);
                    submitButton.setEnabled(true);
                    nameText.setText(selectedLocation.getInterContactName());
                    phoneText.setText(selectedLocation.getInterContactPhone());
                    addressText.setText(selectedLocation.getInterContactAddress());
                    addressTypeText.setText(selectedLocation.getInterLocationCode());
                } else {
                    showNoSelfSendLocation();
                }

                // The arrow only appears when there is more than one location to pick from, the
                // same condition toChooseAddress uses before opening the warehouse picker.
                if (locations != null && locations.size() > 1) {
                    arrowImage.setVisibility(View.VISIBLE);
                } else {
                    arrowImage.setVisibility(View.GONE);
                }
            } catch (IllegalAccessException e) {
                showNoSelfSendLocation();
            }
        } else {
            showNoSelfSendLocation();
        }
    }

    /**
     * Empty state for self-send: the tip comes back, the contact views are cleared and submit is
     * disabled until a location is shown.
     */
    private void showNoSelfSendLocation() {
        tipText.setVisibility(View.VISIBLE);
        nameText.setText("");
        phoneText.setText("");
        addressText.setText("");
        submitButton.setEnabled(false);
    }

    /**
     * Used for self-send when no bad item is selected. Requests locations with unmannedType "1"
     * for the first item's repair line; the first returned entry becomes the default choice.
     */
    private void loadSelfSendLocations() {
        NetworkResultHandler<List<DefaultLocationVO>, ReturnMessageVO<List<DefaultLocationVO>>> handler = new NetworkResultHandler<List<DefaultLocationVO>, ReturnMessageVO<List<DefaultLocationVO>>>(this) {
            @Override
            protected void onSuccess(List<DefaultLocationVO> data) throws Exception {
                handleLocations(data);
            }

            protected void handleLocations(List<DefaultLocationVO> data) throws Exception {
                // A null or empty reply leaves locations and selectedLocation unchanged, so the
                // empty state from initViews stays on screen.
                if (data != null && !data.isEmpty()) {
                    EditReceiveInfoActivity.this.locations = data;
                    EditReceiveInfoActivity.this.selectedLocation = data.get(0);
                    // The views are refreshed only while the screen is still in self-send mode,
                    // because the same header views also show the pick-up address.
                    if (deliveryType.equals("SELF_SEND")) {
                        refreshSelfSendLocation();
                    }
                }
            }

            @Override
            public ReturnMessageVO<List<DefaultLocationVO>> call() throws Exception {
                HashMap<String, Object> params = new HashMap<>();
                params.put("sourceCode", "app-icaremobile");
                params.put("userId", MyPlatform.getInstance().getUserID());
                params.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                params.put("repairLineId", pendingReturns.get(0).getRepairLineID());
                params.put("unmannedType", "1");
                return parseBody(PartsApi.getInstance().queryDefaultLocation(
                        EditReceiveInfoActivity.this, params));
            }

            @Override
            protected ReturnMessageVO<List<DefaultLocationVO>> parseBody(String response) throws IOException {
                return new Gson().fromJson(response, new TypeToken<ReturnMessageVO<List<DefaultLocationVO>>>() {
                }.getType());
            }
        };
        handler.execute();
    }

    /**
     * Used for self-send when a bad item is selected. Requests a single default location with
     * unmannedType "2"; locations stays unset, so no arrow or warehouse picker is offered.
     */
    private void loadDefaultLocation() {
        NetworkResultHandler<DefaultLocationVO, ReturnMessageVO<DefaultLocationVO>> handler = new NetworkResultHandler<DefaultLocationVO, ReturnMessageVO<DefaultLocationVO>>(this) {
            @Override
            protected void onSuccess(DefaultLocationVO data) throws Exception {
                handleLocation(data);
            }

            protected void handleLocation(DefaultLocationVO data) throws Exception {
                if (data != null) {
                    EditReceiveInfoActivity.this.selectedLocation = data;
                    if (deliveryType.equals("SELF_SEND")) {
                        refreshSelfSendLocation();
                    }
                }
            }

            @Override
            public ReturnMessageVO<DefaultLocationVO> call() throws Exception {
                HashMap<String, Object> params = new HashMap<>();
                params.put("sourceCode", "app-icaremobile");
                params.put("userId", MyPlatform.getInstance().getUserID());
                params.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                params.put("repairLineId", pendingReturns.get(0).getRepairLineID());
                params.put("unmannedType", "2");
                return parseBody(PartsApi.getInstance().queryDefaultLocation(
                        EditReceiveInfoActivity.this, params));
            }

            @Override
            protected ReturnMessageVO<DefaultLocationVO> parseBody(String response) throws IOException {
                return new Gson().fromJson(response, new TypeToken<ReturnMessageVO<DefaultLocationVO>>() {
                }.getType());
            }
        };
        handler.execute();
    }

    /**
     * Loads the user's saved pick-up address behind a loading indicator. A null result is stored
     * as well, and refreshPickUpAddress then shows the empty state.
     */
    private void loadPickUpAddress() {
        LoadingResultHandler<UserAddressVO, ReturnMessageVO<UserAddressVO>> handler = new LoadingResultHandler<UserAddressVO, ReturnMessageVO<UserAddressVO>>(this,
                getString(R.string.progress_msg_loading)) {
            @Override
            protected void onSuccess(UserAddressVO data) throws Exception {
                handleAddress(data);
            }

            protected void handleAddress(UserAddressVO address) throws Exception {
                EditReceiveInfoActivity.this.userAddress = address;
                refreshPickUpAddress();
            }

            @Override
            public ReturnMessageVO<UserAddressVO> call() throws Exception {
                HashMap<String, Object> params = new HashMap<>();
                params.put("sourceCode", "app-icaremobile");
                params.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                params.put("userID", MyPlatform.getInstance().getUserID());
                return parseBody(PartsApi.getInstance().queryUserAddress(
                        EditReceiveInfoActivity.this, params));
            }

            @Override
            protected ReturnMessageVO<UserAddressVO> parseBody(String response) throws IOException {
                return new Gson().fromJson(response, new TypeToken<ReturnMessageVO<UserAddressVO>>() {
                }.getType());
            }
        };
        handler.execute();
    }

    /**
     * Submit is enabled only for a non-null address that checkUserAddressIsNull reports as filled
     * in; an IllegalAccessException from that check is treated like a missing address.
     */
    private void refreshPickUpAddress() {
        try {
            if (userAddress == null || userAddress.checkUserAddressIsNull(userAddress)) {
                showNoPickUpAddress();
            } else {
                submitButton.setEnabled(true);
                tipText.setVisibility(View.GONE);
                nameText.setText(userAddress.getContactName());
                phoneText.setText(userAddress.getCellphoneNumber());
                addressText.setText(userAddress.getAddress());
            }
        } catch (IllegalAccessException e) {
            showNoPickUpAddress();
        }
    }

    /**
     * Empty state for pick-up: submit disabled, tip shown, contact views cleared.
     */
    private void showNoPickUpAddress() {
        submitButton.setEnabled(false);
        tipText.setVisibility(View.VISIBLE);
        nameText.setText("");
        phoneText.setText("");
        addressText.setText("");
    }

    private void switchDeliveryMode() {
        // sendType 1 maps to pick-up; any other value maps to self-send, though only 1 and 2 get
        // the further setup below.
        deliveryType = sendType == 1 ? "PICK_UP_HAIWEI" : "SELF_SEND";
        switch (sendType) {
            case 1:
                // A pick-up address passed in through the intent is used as is; only a missing one
                // is loaded from the server.
                if (userAddress == null) {
                    loadPickUpAddress();
                }
                arrowImage.setVisibility(View.VISIBLE);
                addressTypeText.setText(getResources().getString(R.string.pick_up_info));
                pickUpRemark = remarkEdit.getText().toString();
                remarkEdit.setText(selfSendRemark);
                break;
            case 2:
                arrowImage.setVisibility(View.GONE);
                // Locations are only loaded when no address came with the intent; bad items use
                // the single default location, the rest the selectable list.
                if (userAddress == null) {
                    if (hasBadItem) {
                        loadDefaultLocation();
                    } else {
                        loadSelfSendLocations();
                    }
                }
                selfSendRemark = remarkEdit.getText().toString();
                remarkEdit.setText(pickUpRemark);
                break;
        }
    }

    /**
     * Runs only when membership is open. Asks the server to add currency for this return and, if a
     * result comes back, posts a PageEntry with the added amount for other screens to pick up.
     */
    private void addMemberCurrency() {
        if (MyPlatform.getInstance().getIsMemberOpen()) {

            NetworkResultHandler<IcurrencyVO, ReturnMessageVO<IcurrencyVO>> handler = new NetworkResultHandler<IcurrencyVO, ReturnMessageVO<IcurrencyVO>>(this, false) {
                @Override
                public ReturnMessageVO<IcurrencyVO> call() throws Exception {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("sourceCode", "ISUPPORT_APP");
                    params.put("username", MyPlatform.getInstance().getUserName());
                    params.put("sourceDesc", "RETURN_PR");
                    params.put("platformCode", "APP");
                    return parseBody(PartsApi.getInstance().addIcurrency(EditReceiveInfoActivity.this, params));
                }

                @Override
                protected void onSuccess(IcurrencyVO data) throws Exception {
                    handleCurrency(data);
                }

                protected void handleCurrency(IcurrencyVO data) throws Exception {
                    if (data != null) {
                        EventBus.getDefault().post(new PageEntry(data.getIntAddCurrency(), ""));
                    }
                }

                @Override
                protected ReturnMessageVO<IcurrencyVO> parseBody(String response) throws IOException {
                    return new Gson().fromJson(response, new TypeToken<ReturnMessageVO<IcurrencyVO>>() {
                    }.getType());
                }
            };
            handler.execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED means the picker was left without a choice. Returning first avoids
        // reading a possibly null data intent.
        if (resultCode == RESULT_CANCELED) { //back
            return;
        }
        // Request code 1 comes from the contact picker opened in pick-up mode and returns
        // "selectedAddress"; code 2 comes from the warehouse picker and returns "selectLocation".
        switch (requestCode) {
            case 1:
                userAddress = (UserAddressVO) data.getSerializableExtra("selectedAddress");
                refreshPickUpAddress();
                break;
            case 2:
                selectedLocation = (DefaultLocationVO) data.getSerializableExtra("selectLocation");
                // The stored location is only redrawn in self-send mode, so the header keeps
                // showing the pick-up address otherwise.
                if (deliveryType.equals("SELF_SEND")) {
                    refreshSelfSendLocation();
                }
                break;
        }
    }

    /**
     * Checks run in this order: some address or location must exist, then for non-self-send
     * exactly one packing button must be checked. Both unchecked gives false == false, which shows
     * the packing tip. Only then does submission start, with checkApprove true.
     */
    public void onBtnSubmitClick(View view) {
        if (userAddress == null && selectedLocation == null) {
            MessageManager.getInstance().showToastRes(R.string.toasts_choose_receive_info);
        } else if (sendType != 2 /*非自送上门*/ && packNoButton.isChecked() == packYesButton.isChecked()) {
            MessageManager.getInstance().showToastText(getResources()
                    .getString(R.string.str_whether_to_pack_tip));
        } else {
            checkAccountAndSubmit(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(R.string.return_parts);
        initViews();
        registerEventBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate, so events stop reaching this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * When an address event carries the same scAddressID as the current pick-up address, that
     * address is dropped and the empty state with disabled submit is shown until another is
     * chosen.
     */
    public void onEventMainThread(UserAddressHolder holder) {
        if (userAddress != null && userAddress.getScAddressID().equals(holder.getAddress().getScAddressID())) {
            userAddress = null;
            refreshPickUpAddress();
        }
    }

    /**
     * In pick-up mode it opens the contact picker with request code 1. In self-send mode the
     * warehouse picker opens with code 2 only when there is more than one location, and a copy of
     * the list goes into an ArrayList for the intent.
     */
    public void toChooseAddress(View view) {
        if (deliveryType.equals("PICK_UP_HAIWEI")) {
            startActivityForResult(ChooseAddressActivity.
                    createIntent(this, getString(R.string.choose_contacts)), 1);
            //统计事件-选择联系人页面
            StatisticsUtils.recordLabelEvent(this, "bjghps_thlxr", "示例公司提货-选择联系人");
        } else {
            if (locations != null && locations.size() > 1) {
                ArrayList<DefaultLocationVO> locationSet = new ArrayList<>();
                locationSet.addAll(locations);
                startActivityForResult(
                        ReturnWarehouseActivity.createIntent(this, locationSet), 2);
            }
        }
    }

    /**
     * The "bjghps" timed statistic is started when the screen is paused and ended in onResume, so
     * it covers the time spent away from this screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtils.startEventWithData(this, "bjghps",
                "选择配送方式");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtils.recordEventEndSimple(this, "bjghps");
    }

    /**
     * Adapter for the part rows under the header; it holds the same list the activity submits, and
     * the item ID is simply the row position.
     */
    class PendingItemAdapter extends BaseAdapter {
        private List<ServiceCPendingReturnVO> pendingItems;

        public PendingItemAdapter(List<ServiceCPendingReturnVO> items) {
            this.pendingItems = items;
        }

        @Override
        public int getCount() {
            return pendingItems.size();
        }

        @Override
        public Object getItem(int i) {
            return pendingItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ItemViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ItemViewHolder();
                view = LayoutInflater.from(getBaseContext()).
                        inflate(R.layout.consign_info_item, null);
                viewHolder.itemCodeText = (TextView) view.findViewById(R.id.item_code);
                viewHolder.itemNumText = (TextView) view.findViewById(R.id.item_num);
                viewHolder.itemModelText = (TextView) view.findViewById(R.id.itemModel);
                viewHolder.vendorNameText = (TextView) view.findViewById(R.id.tv_vendor_name);
                viewHolder.customCodeText = (TextView) view.findViewById(R.id.tv_custom_code);
                viewHolder.customCodeLayout = (RelativeLayout) view.findViewById(R.id.custom_code_layout);
                viewHolder.arrowImage = (ImageView) view.findViewById(R.id.arrowImageView);
                view.findViewById(R.id.ll_hardVersion).setVisibility(View.GONE);
                view.findViewById(R.id.ll_soft_view).setVisibility(View.GONE);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) view.getTag();
            }
            viewHolder.itemCodeText.setText(StringUtils.nullToEmpty(pendingItems.get(i).getServiceCItemVO().getVendorItem()));
            viewHolder.itemNumText.setText(pendingItems.get(i).getWaitingReturnQty());
            viewHolder.vendorNameText.setText(StringUtils.nullToEmpty(
                    pendingItems.get(i).getServiceCItemVO().getVendorName()));
            viewHolder.customCodeText.setText(StringUtils.nullToEmpty(
                    pendingItems.get(i).getServiceCItemVO().getCustomerItem()));
            viewHolder.arrowImage.setVisibility(View.GONE);
            viewHolder.itemModelText.setText(StringUtils.nullToEmpty(pendingItems.get(i).getServiceCItemVO().getItemModel()));
            // The model line shows only for a non-empty model, and the custom code row only for a
            // non-blank customer item; otherwise both are hidden.
            viewHolder.itemModelText.setVisibility(StringUtils.isNotEmpty(
                    pendingItems.get(i).getServiceCItemVO().getItemModel()) ? View.VISIBLE : View.GONE);
            viewHolder.customCodeLayout.setVisibility(!StringUtils.isNotBlank(
                    pendingItems.get(i).getServiceCItemVO().getCustomerItem()) ? View.GONE : View.VISIBLE);
            return view;
        }

        /**
         * Holds the row's child views so a recycled row is filled without calling findViewById
         * again.
         */
        class ItemViewHolder {
            TextView itemCodeText;
            TextView itemNumText;
            TextView itemModelText;
            TextView vendorNameText;
            TextView customCodeText;
            ImageView arrowImage;
            RelativeLayout customCodeLayout;

        }
    }
}
