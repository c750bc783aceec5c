/*
 * Shows one parts-request approval, picked by the header id in the launching Intent, and lets the
 * viewer approve it, reject it or reopen it. onCreate reads the Intent extras, wires the buttons
 * and calls loadData. loadData fetches the detail through PartsApi in a LoadingResultHandler,
 * whose onSuccess passes the parsed ApprovalRequestDetailVO to RequestDetailAdapter. The adapter
 * shows one header row followed by one row per part, and also rebuilds partsList, which the
 * child-account button forwards. The approve and reject dialogs store approveStatus and
 * approveNotes in fields, and setProgressAnimating reads those fields when it builds the
 * submission, so they must be set before it runs.
 */
package com.huawei.servicec.partsbundle.ui.returnparts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.network.RequestManager;
import com.huawei.icarebaselibrary.base.FunctionActivity;
import com.huawei.icarebaselibrary.base.RecyclerActivity;
import com.huawei.icarebaselibrary.callback.ValueListener;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.ClickDebouncer;
import com.huawei.icarebaselibrary.utils.ImageTransform;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageItem;
import com.huawei.icarebaselibrary.widget.ImageZoomActivity;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.event.RefreshEvent;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.ui.requestparts.view.SearchPartsActivity;
import com.huawei.servicec.partsbundle.ui.smartbox.view.SmartBoxMainFragment;
import com.huawei.servicec.partsbundle.vo.ApprovalRequestDetailVO;
import com.huawei.servicec.partsbundle.vo.ApproveMsgVO;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApprovalRequestDetailActivity extends RecyclerActivity implements View.OnClickListener {

    /**
     * Read from the "headerId" extra in onCreate. It is sent with both the detail request and the
     * approval submission, and it is forwarded by the child-account button.
     */
    private String headerId;
    /**
     * Left null until the first successful load, when onSuccess reads it from the "title_type"
     * extra. Because that happens before setData, the header bind sees the value when it decides
     * whether to show the approval state.
     */
    private String titleType;
    private LinearLayout mainAccountLayout;
    private ImageView callImage;
    private Button rejectButton, agreeButton, childAccountButton;
    /**
     * Set to "Approved" or "Rejected" by the dialogs in onClick and read only when
     * setProgressAnimating builds the ApproveMsgVO.
     */
    private String approveStatus;
    /**
     * Holds the text typed into the approve or reject dialog and is sent as the approval notes.
     */
    private String approveNotes;
    /**
     * Filled by the header bind from the loaded detail and dialed when the approver phone text is
     * tapped. It is still null if that text is tapped before the header row has been bound.
     */
    private String approverPhone;
    private boolean loadingFlag = false;
    /**
     * Read from the "smart_box" extra. When it is non-blank, the child-account button opens
     * SearchPartsActivity; otherwise it opens the SmartBoxMainFragment host.
     */
    private String smartBox;
    /**
     * Replaced with a new list on every setData call and null until the first successful load. It
     * holds copies of the loaded parts, which the child-account button passes on.
     */
    private ArrayList<ApprovalRequestDetailVO.XListVO> partsList;
    private TextView titleView;

    /**
     * 创建申请部件的请求 Intent
     *
     * @param context       上下文
     * @param headerId      返修申请的 headerId
     * @return 对应的 Intent
     */
    public static Intent createIntent(@NonNull Context context, @Nullable String headerId,
                                      @Nullable String titleType, @Nullable String smartBox) {
        // The extra keys written here must match those read elsewhere: "headerId" and "smart_box"
        // in onCreate, and "title_type" in onSuccess of loadRequestDetail. Any of the three values
        // may be null.
        Intent intent = new Intent(context, ApprovalRequestDetailActivity.class);
        intent.putExtra("headerId", headerId);
        intent.putExtra("title_type", titleType);
        intent.putExtra("smart_box", smartBox);
        return intent;
    }

    /**
     * 提交审批结果，成功后关闭页面
     */
    private void setProgressAnimating(final boolean isAgree) {
        // Sends the approval decision stored in approveStatus and approveNotes. call builds the
        // message and parses the reply, and onSuccess broadcasts a refresh and closes the page.
        // Both fields must be set before this runs.
        new LoadingResultHandler<Void, ReturnMessageVO<Void>>(this,
                getString(R.string.progress_msg_loading)) {

            @Override
            protected ReturnMessageVO<Void> parseBody(@NonNull String body) throws IOException {
                // The TypeToken keeps the full generic type ReturnMessageVO<Void>, which Gson
                // needs because a plain class literal would lose the type argument through
                // erasure.
                Gson gson = new Gson();
                return gson.fromJson(body, new TypeToken<ReturnMessageVO<Void>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(@Nullable Void result) throws Exception {
                // The RefreshEvent goes out on the default EventBus before finish, so screens
                // subscribed to it can reload. Only an approval shows a toast; a rejection closes
                // silently.
                EventBus.getDefault().post(new RefreshEvent());
                if (isAgree)
                    MessageManager.getInstance().showToastText(getResources().getString(R.string.agree_requestPart));
                finish();
            }

            @Override
            public ReturnMessageVO<Void> call() throws Exception {
                // Combines the decision fields of this page with the session values held by
                // MyPlatform (batch number, user id and responsibility ids) into one submission
                // object.
                ApproveMsgVO approveMsg = new ApproveMsgVO();
                approveMsg.setSourceCode("app-icaremobile");
                approveMsg.setHeaderId(headerId);
                approveMsg.setApproveStatus(approveStatus);
                approveMsg.setApproveNotes(approveNotes);
                approveMsg.setBatchNo(MyPlatform.getInstance().getBatchNo());
                approveMsg.setUserId(MyPlatform.getInstance().getUserID());
                approveMsg.setRespId(MyPlatform.getInstance().getRespId());
                approveMsg.setRespApplId(MyPlatform.getInstance().getRespApplId());
                // submitApproval returns the raw response body, which goes through the same
                // parseBody used above.
                String responseBody = PartsApi.getInstance().submitApproval(ApprovalRequestDetailActivity.this,approveMsg);
                return parseBody(responseBody);
            }
        }.execute();
    }

    /**
     * 客服电话
     */
    private void showServiceCallDialog() {
        // The service number from MyPlatform is formatted into the dialog message, and the same
        // number is dialed when the user confirms.
        DialogHelper.showCallPhoneDialog(ApprovalRequestDetailActivity.this,
                String.format(getString(R.string.call_huawei_service), MyPlatform.getInstance().getTellphone_spm()), getString(R.string.call), new DialogHelper.ActionCallback() {
                    @Override
                    public void onConfirm() {
                        AppUtils.dialPhone(ApprovalRequestDetailActivity.this, MyPlatform.getInstance().getTellphone_spm());
                    }
                });
    }

    /**
     * Fetches the request detail for headerId. The request carries the source code, the session id
     * and the HTTP language, and the parsed result is handed to the adapter.
     */
    private void loadRequestDetail() {
        new LoadingResultHandler<ApprovalRequestDetailVO, ReturnMessageVO<ApprovalRequestDetailVO>>(this,
                getString(R.string.str_loading_data)
        ) {
            @Override
            protected ReturnMessageVO<ApprovalRequestDetailVO> parseBody(@NonNull String body) throws IOException {
                Gson gson = new Gson();
                return gson.fromJson(body, new TypeToken<ReturnMessageVO<ApprovalRequestDetailVO>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(@Nullable ApprovalRequestDetailVO result) throws Exception {
                // titleType is taken from the Intent here, not in onCreate. The field therefore
                // stays null until a load succeeds.
                titleType = getIntent().getStringExtra("title_type");
                // With "1" the main-account layout shows and the child button hides; with "2" the
                // main-account layout hides; any other value leaves both as they are. The header
                // bind that follows notifyDataSetChanged sets the child button again from the
                // approval status, so its status rule has the last word.
                if ("1".equals(titleType)) {
                    mainAccountLayout.setVisibility(View.VISIBLE);
                    childAccountButton.setVisibility(View.GONE);
                } else if ("2".equals(titleType)) {
                    mainAccountLayout.setVisibility(View.GONE);
                }
                // When result is null the adapter keeps its previous contents, so on a first load
                // the list stays empty.
                if (result != null)
                    ((RequestDetailAdapter) adapter).setData(result);
            }

            @Override
            public ReturnMessageVO<ApprovalRequestDetailVO> call() throws Exception {
                Map<String, Object> params = new HashMap<>();
                params.put("sourceCode", "app-icaremobile");
                params.put("headerId", headerId);
                // The SPM session id from MyPlatform identifies the logged-in user to the detail
                // service.
                params.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                params.put("language", AppUtils.getHttpLanguage("NEW_HTTP_LANGUAGE"));

                String responseBody = PartsApi.getInstance().getApprovalRequestDetail(ApprovalRequestDetailActivity.this,params);

                return parseBody(responseBody);
            }
        }.execute();
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // The statistics label is recorded after the superclass has handled the back action.
        StatisticsUtils.recordLabelEvent(this, "bjsqxq_fh", "返回");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_request_detail;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // Delegates to createDetailAdapter so that subclasses can supply their own adapter. The
        // adapter is later cast to RequestDetailAdapter in onSuccess, so any override must return
        // that type or a subclass of it.
        return createDetailAdapter();
    }

    protected RequestDetailAdapter createDetailAdapter() {
        return new RequestDetailAdapter();
    }

    /**
     * Loading is kept behind this method; onCreate calls it once, after the views and listeners
     * are set up.
     */
    protected void loadData() {
        loadRequestDetail();
    }

    @Override
    public void onClick(View v) {
        // Clicks that come too soon after an earlier one are dropped, so one tap cannot open two
        // dialogs.
        if (ClickDebouncer.isDebounced())
            return;
        int id = v.getId();
        if (id == R.id.btn_reject) {
            // The status becomes "Rejected" only when the dialog returns text, so dismissing the
            // dialog submits nothing. setProgressAnimating(false) then submits without a success
            // toast.
            DialogHelper.showEditTextDialog(this,
                    getResources().getString(R.string.reject_reason), "", 200, null, new DialogHelper.TextCallback() {
                        @Override
                        public void onText(String text) {
                            approveStatus = "Rejected";
                            approveNotes = text;
                            setProgressAnimating(false);
                        }
                    });
        } else if (id == R.id.btn_agree) {
            // The status is set before the dialog opens, and the notes are set only once text
            // comes back. The submission runs only from the callback.
            approveStatus = "Approved";
            DialogHelper.showEditTextDialog(this,
                    getResources().getString(R.string.str_approval_opinion), "", 200, null, new DialogHelper.TextCallback() {
                        @Override
                        public void onText(String text) {
                            approveNotes = text;
                            setProgressAnimating(true);
                        }
                    });
        } else if (id == R.id.child_account_btn) {
            // With a smart-box value, the copied partsList opens in SearchPartsActivity in "open"
            // mode; partsList is null if no load has succeeded yet. Without one, FunctionActivity
            // receives the fragment class name and the headerId.
            if (!StringUtils.isBlank(smartBox)) {
                startActivity(SearchPartsActivity.newIntentWithParts(ApprovalRequestDetailActivity.this, partsList, "open", headerId));
            } else {
                Intent intent = new Intent(this, FunctionActivity.class);
                intent.putExtra("function", SmartBoxMainFragment.class.getName());
                intent.putExtra("headerId", headerId);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before loadData runs, because call uses headerId to build its
        // request.
        headerId = getIntent().getStringExtra("headerId");
        smartBox = getIntent().getStringExtra("smart_box");

        // These views belong to the activity layout, not to the recycler rows. The header bind and
        // onSuccess still change the visibility of childAccountButton and mainAccountLayout later.
        callImage = (ImageView) findViewById(R.id.call);
        rejectButton = (Button) findViewById(R.id.btn_reject);
        agreeButton = (Button) findViewById(R.id.btn_agree);
        childAccountButton = (Button) findViewById(R.id.child_account_btn);
        mainAccountLayout = (LinearLayout) findViewById(R.id.main_account_btn);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.activity_label_return_request_detail));

        rejectButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        childAccountButton.setOnClickListener(this);
        // The request starts before the divider and the call listener are attached. recyclerView
        // is inherited from RecyclerActivity.
        loadData();


        // Adds a divider built from the divider_mileage drawable between the recycler rows.
        recyclerView.addItemDecoration(new DividerDecoration(this,
                1,
                R.drawable.divider_mileage));

        //call service dialog
        callImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showServiceCallDialog();
                StatisticsUtils.recordLabelEvent(ApprovalRequestDetailActivity.this, "bjsqxq_kf", "联系客服");
            }
        });
    }

    /**
     * Lists the header rows first, then the part rows, then the footer rows. headerList holds at
     * most one element, because setData clears it before adding, and footerList is never filled.
     * So with 3 parts getItemCount returns 4: position 0 is the header and positions 1 to 3 are
     * parts 0 to 2.
     */
    class RequestDetailAdapter extends BaseRecyclerAdapter<ApprovalRequestDetailVO.XListVO, RecyclerView.ViewHolder> {
        private final List<ApprovalRequestDetailVO> headerList = new ArrayList<>();
        private final List<ApprovalRequestDetailVO.XListVO> footerList = new ArrayList<>();
        private final List<ApprovalRequestDetailVO.XListVO> itemList = new ArrayList<>();

        /**
         * Replaces all of the adapter content with one loaded detail. The detail becomes the
         * single header, and its part list is used twice: the original objects are shown as rows,
         * and field-by-field copies go to the activity's partsList.
         */
        public void setData(@NonNull ApprovalRequestDetailVO data) {
            headerList.clear();
            headerList.add(data);

            footerList.clear();

            itemList.clear();
            List<ApprovalRequestDetailVO.XListVO> listObject = data.getXList();
            // Each node is a new object that receives only the vendor item, description, vendor
            // name, customer item, software and hardware versions, quantity and inventory id, so
            // changes to a copy do not touch the rows on screen.
            partsList = new ArrayList<>();
            if (listObject != null) {
                for (ApprovalRequestDetailVO.XListVO aList : listObject) {
                    ApprovalRequestDetailVO.XListVO node = new ApprovalRequestDetailVO.XListVO();
                    node.setVendorItem(aList.getVendorItem());
                    node.setDescrption(aList.getDescrption());
                    node.setVendorName(aList.getVendorName());
                    node.setCustomerItem(aList.getCustomerItem());
                    node.setSoftVersion(aList.getSoftVersion());
                    node.setHardVersion(aList.getHardVersion());
                    node.setQty(aList.getQty());
                    node.setInvertoryItemId(aList.getInvertoryItemId());
                    partsList.add(node);
                }
            }
            // A null part list leaves itemList empty, and the adapter then shows the header alone.
            if (listObject != null) {
                itemList.addAll(listObject);
            }
            // setItems hands the rows to the base adapter, which getItem reads.
            // notifyDataSetChanged then rebinds the header and the items.
            setItems(itemList);
            notifyDataSetChanged();
        }

        public int getHeaderCount() {
            return headerList.size();
        }

        public int getFooterCount() {
            return footerList.size();
        }

        @Override
        public int getItemCount() {
            // Adds the header and footer counts to the base count of part rows.
            return super.getItemCount() + getHeaderCount() + getFooterCount();
        }

        @Override
        public int getItemViewType(int position) {
            // View type 0 marks header positions and 1 marks everything after them. A footer would
            // also get 1, but footerList is always empty.
            return position < getHeaderCount() ? 0 : 1;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).bind(headerList.get(position));

            } else if (holder instanceof ItemViewHolder) {
                // Subtracts the header count to turn an adapter position into an index in the base
                // item list; for example, position 1 becomes part 0.
                int offsetPosition = position - getHeaderCount();
                ((ItemViewHolder) holder).bind(getItem(offsetPosition), offsetPosition);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The view types produced by getItemViewType choose the layout here: 0 inflates the
            // header and any other value inflates a part row.
            if (viewType == 0) {
                View headerView = inflater.inflate(R.layout.recycler_header_request_detail, parent, false);
                viewHolder = new HeaderViewHolder(headerView);
            } else {
                View itemView = inflater.inflate(R.layout.recycler_item_request_detail, parent, false);
                viewHolder = new ItemViewHolder(itemView);
            }
            return viewHolder;
        }

        /**
         * Binds the single header row. It shows the approval state, the approver, the applicant
         * and delivery details, and the site and ticket rows when those values are present.
         */
        class HeaderViewHolder extends RecyclerView.ViewHolder {
            private View hideApplicantLayout, reqDetailLayout, rejectReasonLayout, approvalDetailLayout, applicantLayout, approverMsgLayout;
            private RelativeLayout khNumberLayout;
            private TextView headerNameText, approveStateText, approveStateOtherText,
                    approverNameText, phoneText, rejectReasonText, contactNameText, dueDateText,
                    summaryText, nameText, phoneNumberText, addressText, incidentNumberText,
                    customerNameText, distributionText, interLocationCodeText, creationDateText,
                    khNumberText, siteNameText;
            private View reqDateContainer, opinionLayout, siteNameLayout;
            private ImageView hideApplicantArrow;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                approvalDetailLayout = itemView.findViewById(R.id.approval_req_detail);
                reqDetailLayout = itemView.findViewById(R.id.ll_req_detail);
                opinionLayout = itemView.findViewById(R.id.opinionLayout);
                // The opinion section is always hidden in this screen.
                opinionLayout.setVisibility(View.GONE);
                approveStateText = (TextView) itemView.findViewById(R.id.approveState);
                approveStateOtherText = (TextView) itemView.findViewById(R.id.approveState1);
                rejectReasonLayout = itemView.findViewById(R.id.ll_reject_reason);
                approverMsgLayout = itemView.findViewById(R.id.ll_approver_msg);
                headerNameText = (TextView) itemView.findViewById(R.id.tvHeaderName);

                reqDateContainer = itemView.findViewById(R.id.ReqDateContainer);

                approverNameText = (TextView) itemView.findViewById(R.id.approver_name);

                phoneText = (TextView) itemView.findViewById(R.id.request_detail_phone_tv);

                rejectReasonText = (TextView) itemView.findViewById(R.id.tv_RejectReason);

                contactNameText = (TextView) itemView.findViewById(R.id.tvContactName);

                dueDateText = (TextView) itemView.findViewById(R.id.tvDuaDate);

                creationDateText = (TextView) itemView.findViewById(R.id.tvCreationDate);

                summaryText = (TextView) itemView.findViewById(R.id.tvSummary);

                nameText = (TextView) itemView.findViewById(R.id.tvName);

                phoneNumberText = (TextView) itemView.findViewById(R.id.tvPhone);

                addressText = (TextView) itemView.findViewById(R.id.tvAddress);

                incidentNumberText = (TextView) itemView.findViewById(R.id.tvIncidentNumber);

                customerNameText = (TextView) itemView.findViewById(R.id.tvCustomerName);

                hideApplicantLayout = itemView.findViewById(R.id.hideApplicantLayout);
                applicantLayout = itemView.findViewById(R.id.applicantLayout);

                distributionText = (TextView) itemView.findViewById(R.id.tvDistribution);

                hideApplicantArrow = (ImageView) itemView.findViewById(R.id.hideApplicantLayoutImageView);

                interLocationCodeText = (TextView) itemView.findViewById(R.id.interLocationCode);

                khNumberText = (TextView) itemView.findViewById(R.id.tv_kh_number);
                khNumberLayout = (RelativeLayout) itemView.findViewById(R.id.rl_kh_number);
                siteNameLayout = itemView.findViewById(R.id.rl_site_name);
                siteNameText = (TextView) itemView.findViewById(R.id.tv_site_name);

                // Each header shows the approval section and hides the plain request section,
                // whatever the data.
                approvalDetailLayout.setVisibility(View.VISIBLE);
                reqDetailLayout.setVisibility(View.GONE);

                phoneText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dials the approverPhone field as it is when tapped, so the call uses the
                        // number from the most recent bind.
                        AppUtils.dialPhone(ApprovalRequestDetailActivity.this, approverPhone);
                    }
                });

                hideApplicantLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the bar toggles the applicant section and switches the arrow
                        // icon to match. A tap is recorded in the statistics either way.
                        if (applicantLayout.getVisibility() == View.GONE) {
                            hideApplicantArrow.setImageResource(R.drawable.arrow_up);
                            applicantLayout.setVisibility(View.VISIBLE);
                        } else {
                            hideApplicantArrow.setImageResource(R.drawable.arrow_down);
                            applicantLayout.setVisibility(View.GONE);
                        }
                        StatisticsUtils.recordLabelEvent(ApprovalRequestDetailActivity.this, "bjsqxq_gd", "服务单点击显示更多信息");
                    }
                });

                phoneNumberText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dials only when the displayed phone number is non-empty, so a blank
                        // field does nothing.
                        if (!TextUtils.isEmpty(phoneNumberText.getText().toString()))
                            AppUtils.dialPhone(ApprovalRequestDetailActivity.this,
                                    phoneNumberText.getText().toString());
                    }
                });
            }

            /**
             * Copies the detail into the header views and also sets activity state: approverPhone
             * and the visibility of childAccountButton. A null data value changes only the header
             * label.
             */
            public void bind(ApprovalRequestDetailVO data) {
                headerNameText.setText(getString(R.string.request_date));

                if (data != null) {
                    String status = data.getApproveStatus();
                    // For title type "2" the approver section and status texts appear. "Rejected"
                    // and "Revoked" map to their own labels, and any other status, including null,
                    // shows the waiting label.
                    if ("2".equals(titleType)) {
                        approverMsgLayout.setVisibility(View.VISIBLE);
                        approveStateText.setVisibility(View.VISIBLE);
                        approveStateOtherText.setVisibility(View.VISIBLE);
                        if ("Rejected".equals(status)) {
                            approveStateOtherText.setText(getResources().getString(R.string.reject));
                        } else if ("Revoked".equals(status)) {
                            approveStateOtherText.setText(getResources().getString(R.string.canceled));
                        } else {
                            approveStateOtherText.setText(getResources().getString(R.string.wait_for_agree));
                        }
                    }
                    // Whatever the title type, the rejection reason shows only for "Rejected". The
                    // activity's child-account button shows for "Rejected" or "Revoked" and is
                    // hidden otherwise, which overrides what onSuccess set just before.
                    if ("Rejected".equals(status)) {
                        rejectReasonLayout.setVisibility(View.VISIBLE);
                        childAccountButton.setVisibility(View.VISIBLE);
                    } else if ("Revoked".equals(status)) {
                        rejectReasonLayout.setVisibility(View.GONE);
                        childAccountButton.setVisibility(View.VISIBLE);
                    } else {
                        rejectReasonLayout.setVisibility(View.GONE);
                        childAccountButton.setVisibility(View.GONE);
                    }

                    approverNameText.setText(data.getApprover());

                    approverPhone = data.getApproverPhone();
                    phoneText.setText(approverPhone);

                    rejectReasonText.setText(data.getApproveNotes());

                    contactNameText.setText(data.getCreator());

                    incidentNumberText.setText(data.getCreatedDate());

                    customerNameText.setText(data.getCustomer());

                    // The request-date container is always hidden in this header.
                    reqDateContainer.setVisibility(View.GONE);

                    summaryText.setText(data.getComments());
                    nameText.setText(data.getContactName());
                    phoneNumberText.setText(data.getPhoneNumber());

                    String address = data.getAddress();
                    addressText.setText(address);
                    // One exact delivery-type string selects the despatch and consign labels. Any
                    // other value, including null, shows the bring label and the location code
                    // from the data.
                    if ("Huawei Send".equals(data.getDelieverType())) {
                        distributionText.setText(getResources().getString(R.string.despatch));
                        interLocationCodeText.setText(getResources().getString(R.string.consign));
                    } else {
                        distributionText.setText(getResources().getString(R.string.bring));
                        interLocationCodeText.setText(data.getLocationCode());
                    }

                    // The site-name row appears only when the name is neither null nor empty.
                    if (data.getSetName() == null || "".equals(data.getSetName())) {
                        siteNameLayout.setVisibility(View.GONE);
                    } else {
                        siteNameLayout.setVisibility(View.VISIBLE);
                        siteNameText.setText(data.getSetName());
                    }

                    // The ticket-number row follows the same rule: it is hidden for a null or
                    // empty ticket number.
                    if (data.getCustomerTicketNumber() == null || "".equals(data.getCustomerTicketNumber())) {
                        khNumberLayout.setVisibility(View.GONE);
                    } else {
                        khNumberLayout.setVisibility(View.VISIBLE);
                        khNumberText.setText(data.getCustomerTicketNumber());
                    }
                }
            }
        }

        /**
         * Binds one part row. It shows the part codes and quantity, the optional site, ticket and
         * network rows, and an attachment image downloaded by edoc id.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView rmaCodeText, itemCodeText, itemDescriptionText,
                    quantityText, expectDueDateText, vendorNameText, customerCodeText, itemModelText,
                    dateDescText, grayText, contactServiceText, expectDateDescText,
                    dueDateText, appraiseText, podText, waybillNumberText, waybillNumberItemText,
                    dataTypeText;
            private ApprovalRequestDetailVO.XListVO item;
            private View itemDescriptionLayout, itemModeLayout, itemHeadLayout, expectTimeLayout, waybillLayout, itemRayout, customerCodeLayout;
            private View siteNameLayout, customerNumLayout, networkLayout;
            private TextView siteNameTitleText, customerNumTitleText, networkTitleText;
            private TextView siteNameText, customerNumText, networkText;
            private ImageView attachmentImage;

            public ItemViewHolder(View itemView) {
                super(itemView);
                itemDescriptionLayout = itemView.findViewById(R.id.itemDescriptionLayout);
                vendorNameText = (TextView) itemView.findViewById(R.id.tv_vendor_name);
                customerCodeText = (TextView) itemView.findViewById(R.id.tv_customer_code);

                itemModelText = (TextView) itemView.findViewById(R.id.tv_item_mode);
                itemModeLayout = itemView.findViewById(R.id.item_mode_layout);
                dataTypeText = (TextView) itemView.findViewById(R.id.tvDataType);
                itemCodeText = (TextView) itemView.findViewById(R.id.tvItemCode);
                quantityText = (TextView) itemView.findViewById(R.id.tvQuantity);
                rmaCodeText = (TextView) itemView.findViewById(R.id.tvRMACode);
                itemDescriptionText = (TextView) itemView.findViewById(R.id.tvItemDescription);
                dateDescText = (TextView) itemView.findViewById(R.id.tvDateDesc);
                dueDateText = (TextView)itemView.findViewById(R.id.tvDueDate);

                itemHeadLayout = itemView.findViewById(R.id.item_head);

                contactServiceText = (TextView) itemView.findViewById(R.id.tvContactService);

                appraiseText = (TextView) itemView.findViewById(R.id.tvAppraise);

                podText = (TextView) itemView.findViewById(R.id.tvPod);

                waybillNumberText = (TextView) itemView.findViewById(R.id.tvWaybillNumber);

                waybillLayout = itemView.findViewById(R.id.waybillLayout);

                expectTimeLayout = itemView.findViewById(R.id.expectTimeLayout);

                grayText = (TextView) itemView.findViewById(R.id.grayTextView);

                expectDueDateText = (TextView) itemView.findViewById(R.id.expectDueDate);

                expectDateDescText = (TextView) itemView.findViewById(R.id.expectDateDesc);

                waybillNumberItemText = (TextView) itemView.findViewById(R.id.tvWaybillNumber_item);

                itemRayout = itemView.findViewById(R.id.item_rayout);
                customerCodeLayout = itemView.findViewById(R.id.customer_code_layout);

                siteNameLayout = itemView.findViewById(R.id.rl_site_name);
                customerNumLayout = itemView.findViewById(R.id.rl_customer_num);
                networkLayout = itemView.findViewById(R.id.rl_network);
                siteNameTitleText = (TextView) itemView.findViewById(R.id.site_name_title);
                customerNumTitleText = (TextView) itemView.findViewById(R.id.customer_num_title);
                networkTitleText = (TextView) itemView.findViewById(R.id.tv_network_title);
                siteNameText = (TextView) itemView.findViewById(R.id.tv_site_name);
                customerNumText = (TextView) itemView.findViewById(R.id.tv_customer_num);
                networkText = (TextView) itemView.findViewById(R.id.tv_network);
                attachmentImage = (ImageView) itemView.findViewById(R.id.attachment_img);

                // The contact-service text dials the service number from MyPlatform, although bind
                // hides this text on every row.
                contactServiceText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.dialPhone(ApprovalRequestDetailActivity.this, MyPlatform.getInstance().getTellphone_spm());
                    }
                });
            }

            /**
             * Views are recycled, so every optional field sets visibility in both branches.
             * Otherwise a row could keep what an earlier part showed.
             */
            public void bind(ApprovalRequestDetailVO.XListVO data, int position) {
                item = data;
                if (data != null) {
                    // nullToEmpty keeps missing values from showing as text; each such field
                    // simply appears blank.
                    itemCodeText.setText(StringUtils.nullToEmpty(data.getVendorItem()));
                    quantityText.setText(StringUtils.nullToEmpty(data.getQty()));
                    vendorNameText.setText(StringUtils.nullToEmpty(data.getVendorName()));
                    customerCodeText.setText(StringUtils.nullToEmpty(data.getCustomerItem()));
                    // The customer-code and item-model rows appear only when their value is
                    // non-empty.
                    customerCodeLayout.setVisibility(StringUtils.isNotEmpty(data.getCustomerItem()) ? View.VISIBLE : View.GONE);
                    rmaCodeText.setText(StringUtils.nullToEmpty(data.getInvertoryItemId()));
                    itemModelText.setText(StringUtils.nullToEmpty(data.getItemModel()));
                    itemModeLayout.setVisibility(StringUtils.isNotEmpty(data.getItemModel()) ? View.VISIBLE : View.GONE);

                    itemDescriptionText.setText(StringUtils.nullToEmpty(data.getDescrption()));

                    // The POD, appraise and contact-service texts and the item head are hidden on
                    // every row.
                    podText.setVisibility(View.GONE);
                    appraiseText.setVisibility(View.GONE);
                    contactServiceText.setVisibility(View.GONE);
                    itemHeadLayout.setVisibility(View.GONE);

                    // The site row shows the value together with the title alias that the data
                    // supplies. An empty or null site name hides the row.
                    if (TextUtils.isEmpty(data.getSiteName())) {
                        siteNameLayout.setVisibility(View.GONE);
                    } else {
                        siteNameLayout.setVisibility(View.VISIBLE);
                        siteNameText.setText(data.getSiteName());
                        siteNameTitleText.setText(data.getSiteNameAlias());
                    }

                    // The customer-number row follows the same rule as the site row, using the
                    // ticket number and its alias.
                    if (TextUtils.isEmpty(data.getTicketNo())) {
                        customerNumLayout.setVisibility(View.GONE);
                    } else {
                        customerNumLayout.setVisibility(View.VISIBLE);
                        customerNumText.setText(data.getTicketNo());
                        customerNumTitleText.setText(data.getCustomerNoAlias());
                    }

                    // The edoc id is stored as the tag, and the placeholder is set, before any
                    // download starts. This lets the callback detect that the holder has since
                    // been bound to another part.
                    attachmentImage.setTag(data.getEdocId());
                    attachmentImage.setImageResource(R.drawable.bg_img);
                    //如果edocId为空，那么不显示图片，如果不为空，显示图片，不管能否下载
                    if (TextUtils.isEmpty(data.getEdocId())) {
                        attachmentImage.setVisibility(View.GONE);
                    } else {
                        attachmentImage.setVisibility(View.VISIBLE);
                        final String edocId = data.getEdocId();
                        RequestManager.getInstance().downloadEdmFile(ApprovalRequestDetailActivity.this,
                                data.getEdocId(), new ValueListener<String>() {
                                    @Override
                                    public void onValue(final String fileName) {
                                        // Drops the result if the tag has changed. For example, if
                                        // the holder starts loading "a" and is rebound to a part
                                        // with "b" before "a" arrives, the tag reads "b" and the
                                        // "a" file is ignored.
                                        if (!edocId.equals(attachmentImage.getTag()))
                                            return;
                                        // The download callback gives only a file name, which is
                                        // resolved inside the app's internal cache downloads
                                        // directory.
                                        final File file = new File(AppUtils.getInternalCacheDir(ApprovalRequestDetailActivity.this, Environment.DIRECTORY_DOWNLOADS), fileName);
                                        Picasso.with(ApprovalRequestDetailActivity.this).load(file)
                                                .transform(new ImageTransform(ApprovalRequestDetailActivity.this))
                                                .placeholder(R.drawable.bg_img)
                                                .into(attachmentImage);
                                        // The zoom click is attached only after a download
                                        // arrives. It opens ImageZoomActivity with a one-image
                                        // list starting at index 0.
                                        attachmentImage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ImageItem imageItem = new ImageItem();
                                                imageItem.sourcePath = file.getPath();
                                                List<ImageItem> list = new ArrayList<>();
                                                list.add(imageItem);
                                                Intent intent = new Intent(ApprovalRequestDetailActivity.this, ImageZoomActivity.class);
                                                intent.putExtra("image_list", (Serializable) list);
                                                intent.putExtra("current_img_position", 0);
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                });
                    }

                    // The network row appears only when the network number is non-empty, and its
                    // title comes from the alias in the data.
                    if (StringUtils.isEmpty(data.getNetworkNo())) {
                        networkLayout.setVisibility(View.GONE);
                    } else {
                        networkLayout.setVisibility(View.VISIBLE);
                        networkTitleText.setText(data.getNetworkNoAlias());
                        networkText.setText(data.getNetworkNo());
                    }
                }
            }
        }
    }
}
