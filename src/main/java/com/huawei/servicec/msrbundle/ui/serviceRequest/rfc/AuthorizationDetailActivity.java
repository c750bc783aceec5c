/*
 * Shows one change-request authorization, lets the user approve or reject it with an explanation,
 * edit a list of implementation batches, and submit the result. onCreate reads the intent extras,
 * binds views and listeners, then loadDetail asks AuthorizationPresenter for the detail; its
 * callback stores it in authorizationDetail and bindDetail fills the screen and the batch adapter.
 * A status id of "2" keeps the form editable; any other status turns it into a read-only record of
 * the stored decision. Batches past the third start hidden and the more-batch row toggles them. On
 * submit, rows deleted from the server's list are sent first, followed by the current rows.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.rfc;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.FunctionActivity;
import com.huawei.icarebaselibrary.base.RecyclerActivity;
import com.huawei.icarebaselibrary.network.AddIcurrencyRequester;
import com.huawei.icarebaselibrary.network.OnCompleteListener;
import com.huawei.icarebaselibrary.utils.AppActivityStack;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.ClickDebouncer;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.utils.FragmentUtils;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.DateTimePicker;
import com.huawei.icarebaselibrary.widget.DateTimeSelectListener;
import com.huawei.icarebaselibrary.widget.FullyLinearLayoutManager;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.ui.serviceRequest.data.AuthorizationContract;
import com.huawei.servicec.msrbundle.ui.serviceRequest.data.AuthorizationPresenter;
import com.huawei.servicec.msrbundle.vo.AuthorizationDetailVO;
import com.huawei.servicec.msrbundle.vo.AuthorizationSubmitVO;
import com.huawei.servicec.msrbundle.vo.AuxiliaryImplementDateVO;
import com.huawei.servicec.msrbundle.vo.ImplementDateVO;

import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Extends RecyclerActivity, which supplies the recyclerView and adapter fields. The adapter comes
 * from createAdapter, so every cast of adapter to ImplementDateAdapter in this class depends on
 * that factory.
 */
public class AuthorizationDetailActivity extends RecyclerActivity {

    /**
     * Used both for loading the detail and for submitting. onCreate creates it before loadDetail
     * runs.
     */
    private AuthorizationPresenter authorizationService;

    /**
     * These extra keys are shared by createIntent and onCreate. onCreate falls back to reading
     * them from the extras Bundle when the direct string lookup for the number gives null.
     */
    private static String EXTRA_AUTHORIZE_NO = "AUTHORIZE_NO";
    private static String EXTRA_AUTHORIZE_TYPE = "AUTHORIZE_TYPE";
    private static String EXTRA_AUTHORIZE_CODE = "AUTHORIZE_CODE";
    private static String EXTRA_INCIDENT_NUMBER = "INCIDENT_NUMBER";

    /**
     * authorizeNo drives both the detail load and the submit. incidentNumber and authorizeCode are
     * only read into the statistics event after a successful submit.
     */
    private String authorizeNo;
    private String incidentNumber;
    private String authorizeType;
    private String authorizeCode;
    /**
     * Stays null until onDetailLoaded assigns it. The click listeners return early while it is
     * null. The view holder reads it unchecked, which works because adapter items are first set
     * inside bindDetail, after this field is assigned.
     */
    private AuthorizationDetailVO authorizationDetail;
    private AddIcurrencyRequester addIcurrencyRequester;

    private TextView contentText1;
    private TextView contentText2;
    private TextView contentText3;
    private TextView authorizationDateText;
    private TextView serviceAttributeText;
    private TextView operationContentText;
    private TextView operationObjectText;
    private TextView impactRangeText;
    private TextView reloadSolutionText;
    private TextView cooperationCountText;
    private TextView executorText;
    private TextView contactText;
    private TextView remainingBytesText;
    private TextView customerNameText;
    private TextView otherMattersText;
    private TextView operationModeText;

    private RadioButton yesRadio;
    private RadioButton noRadio;
    private RadioButton agreeRadio;
    private RadioButton disagreeRadio;
    private RadioGroup  approveGroup;

    private Button submitButton;
    private EditText explainEdit;
    private TextView explainTitleText;

    private ScrollView scrollView;
    private View rootView;
    private View serviceLayout;
    private View reloadSolutionLayout;
    private View cooperationLayout;
    private View otherServiceLayout;

    private TextView moreBatchText;
    private ImageView batchArrow;
    private View moreBatchLayout;

    /**
     * Limit on the UTF-8 byte length of the explanation, not its character count. It is also the
     * counter's starting text in initViews.
     */
    private int maxExplainBytes = 250;
    /**
     * Collects batches the user removed that already carried an implementId, each marked "DEL". At
     * submit they are placed ahead of the current rows in the submitted list.
     */
    private List<ImplementDateVO> implementDates;

    /**
     * Builds the launch intent. onCreate reads back the same four keys.
     */
    public static Intent createIntent(Context context, String authorizeNo, int authorizeType,
        String authorizeCode, String incidentNumber) {
        Intent intent = new Intent(context, AuthorizationDetailActivity.class);
        intent.putExtra(EXTRA_AUTHORIZE_NO, authorizeNo);
        intent.putExtra(EXTRA_AUTHORIZE_TYPE, authorizeType);
        intent.putExtra(EXTRA_AUTHORIZE_CODE, authorizeCode);
        intent.putExtra(EXTRA_INCIDENT_NUMBER, incidentNumber);
        return intent;
    }

    /**
     * Unwraps each adapter wrapper into its ImplementDateVO, keeping the order. The submit handler
     * uses this to turn the current rows into the request list.
     */
    private List<ImplementDateVO> toImplementDateList(List<AuxiliaryImplementDateVO> list) {
        List<ImplementDateVO> voList = new ArrayList<>();
        for(AuxiliaryImplementDateVO item : list) {
            voList.add(item.getImplementDateVO());
        }
        return voList;
    }



    /**
     * Marks every wrapper from position to the end as visible and rebinds each one, then switches
     * the toggle label to the retract text with an up arrow. Example: with 5 rows and position 3,
     * rows 3 and 4 become visible and rows 0 to 2 are left untouched.
     */
    private void expandBatches(int position) {
        for (int i = position; i < adapter.getItemCount(); i++) {
            AuxiliaryImplementDateVO auxiliaryImplementDateVO = ((ImplementDateAdapter) adapter).getItem(i);
            auxiliaryImplementDateVO.setVisibity(true);
            adapter.notifyItemChanged(i, auxiliaryImplementDateVO);
        }
        moreBatchText.setText(getResources().getString(R.string.rfc_retract_batch));
        batchArrow.setImageResource(R.drawable.ic_arrow_up);
    }

    /**
     * Fills the screen from a loaded detail and hands its batches to the adapter. It also installs
     * the explanation byte-limit watcher, so it must run after initViews has assigned the views.
     */
    private void bindDetail(final AuthorizationDetailVO detail) {
        // A non-empty content attribute replaces the three templated paragraphs with one plain
        // text and hides the other two.
        if(StringUtils.isNotEmpty(detail.getContentAttribute())) {
            contentText1.setText(detail.getContentAttribute());
            contentText2.setVisibility(View.GONE);
            contentText3.setVisibility(View.GONE);
        } else {
            // The templates are HTML with single-character markers swapped in by String.replace.
            // The first takes "%" = customer organisation, mapped to empty when null. The second
            // takes "%" = authorize code. The third takes "!" = dispatch start and end joined by "
            // — ", "@" = contact, "%" = category and "$" = product.
            contentText1.setText(Html.fromHtml(getResources().getString(R.string.rfc_content_first)
                .replace("%", StringUtils.nullToEmpty(detail.getAuthorizedCustomerOrg()))));
            contentText2.setText(Html.fromHtml(getResources().getString(R.string.rfc_content_second)
                .replace("%", detail.getAuthorizeCode())));
            contentText3.setText(Html.fromHtml(getResources().getString(R.string.rfc_content_third)
                .replace("!", detail.getDispathStartDate() + " — " + detail.getDispathEndDate())
                .replace("@", detail.getHwContactName()).replace("%", detail.getCategroyName())
                .replace("$", detail.getProductName())));
        }

        // A service attribute, when present, is shown on its own, and the separate operation and
        // reload-solution sections are hidden. Otherwise the four operation fields are filled.
        if(StringUtils.isNotEmpty(detail.getServiceAttribute())) {
            serviceAttributeText.setVisibility(View.VISIBLE);
            serviceAttributeText.setText(detail.getServiceAttribute());
            serviceLayout.setVisibility(View.GONE);
            reloadSolutionLayout.setVisibility(View.GONE);
        } else {
            operationContentText.setText(detail.getOperationContext());
            operationObjectText.setText(detail.getOperationObject());
            impactRangeText.setText(detail.getImpactRange());
            reloadSolutionText.setText(detail.getTurnedBackMethod());
        }

        // The impact flag is shown through the yes/no pair, and both radios are disabled so it
        // stays read-only.
        yesRadio.setChecked(detail.getImpactFlag());
        noRadio.setChecked(!detail.getImpactFlag());
        noRadio.setEnabled(false);
        yesRadio.setEnabled(false);
        otherMattersText.setText(detail.getOtherMatters());
        // The other-service row appears only when there is other-service content to open.
        otherServiceLayout.setVisibility(StringUtils.isNotEmpty(detail.getOtherServiceContent()) ? View.VISIBLE : View.GONE);
        // Shows the cooperation list size followed by a unit string. For example, 2 entries give
        // "2" plus the rfc_nape text.
        cooperationCountText.setText(String.valueOf(detail.getCooperateList().size()) + getResources().getString(R.string.rfc_nape));
        executorText.setText(detail.getImplementer());
        contactText.setText(detail.getCustomerContactName());
        operationModeText.setText(detail.getDeliveryModel());
        // The more-batch row is needed only above three batches, matching toAuxiliaryDateList,
        // which leaves indices 0 to 2 visible.
        moreBatchLayout.setVisibility(detail.getImplementDateList().size() > 3 ? View.VISIBLE : View.GONE);
        ((ImplementDateAdapter) adapter).setItems(toAuxiliaryDateList(authorizationDetail.getImplementDateList()));

        // Any status id other than "2" switches the approval block to display mode. The stored
        // result is fixed on the radios, the explanation grows to wrap its content and is disabled
        // (a single space when there is no description), submit is hidden, and the approver name
        // and date are shown.
        if (!detail.getAuthorizedStatusId().equals("2")) {
            disagreeRadio.setChecked(authorizationDetail.getApproveResult() ? false : true);
            agreeRadio.setChecked(authorizationDetail.getApproveResult());
            disagreeRadio.setEnabled(false);
            agreeRadio.setEnabled(false);
            ViewGroup.LayoutParams params = explainEdit.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            explainEdit.setLayoutParams(params);
            explainEdit.setEnabled(false);
            explainEdit.setText(StringUtils.isNotEmpty(authorizationDetail.getApproveDesc()) ? authorizationDetail.getApproveDesc() : " ");
            submitButton.setVisibility(View.GONE);
            customerNameText.setVisibility(View.VISIBLE);
            customerNameText.setText(getResources().getString(R.string.rfc_approved_name).replace("%", authorizationDetail.getAuthorizer()));
            authorizationDateText.setVisibility(View.VISIBLE);
            remainingBytesText.setVisibility(View.GONE);
            // The approve date is converted to local time, formatted as "yyyy-MM-dd" and put into
            // the "%" of the date template.
            authorizationDateText.setText(getResources().getString(R.string.rfc_approved_date).replace("%", DateUtils.convertToLocalTime(authorizationDetail.getApproveDate(), "yyyy-MM-dd")));
            remainingBytesText.setVisibility(View.GONE);
        }
        // Enforces maxExplainBytes only while the status id is "2". When the text exceeds the
        // limit, the character before the cursor is deleted, the text is re-set and the cursor
        // moves to the end. setText fires the watcher again, so the check re-runs on the shorter
        // text. Example: 83 three-byte characters make 249 bytes; one more makes 252 > 250, so it
        // is removed and the counter shows 1.
        explainEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if ("2".equals(detail.getAuthorizedStatusId())) {
                    if (s.toString().getBytes(Charset.forName("UTF-8")).length > maxExplainBytes) {
                        s.delete(explainEdit.getSelectionStart() - 1, explainEdit.getSelectionEnd());
                        explainEdit.setText(s);
                        explainEdit.setSelection(explainEdit.getText().toString().length());
                    }
                    remainingBytesText.setText(String.valueOf(maxExplainBytes - s.toString().getBytes(Charset.forName("UTF-8")).length));
                }
            }
        });
    }

    // 只与当前批次之前的批次比较开始时间
    private boolean isDuplicateStartTime(String target, int currentPosition) {
        // The loop condition includes i != currentPosition, so scanning stops on reaching the row
        // being edited, and only earlier rows are compared; position 0 compares nothing and
        // returns false. Stored start times in "yyyy-MM-dd HH:mm:ss" are reformatted to
        // "yyyy-MM-dd HH:mm" to match the picker's target, so a stored ":00" seconds suffix does
        // not prevent a match. If parsing fails, the finally block compares the raw stored string
        // instead.
        boolean result = false;
        for(int i=0;i<((ImplementDateAdapter) adapter).getItems().size() && i != currentPosition;i++) {
            if(StringUtils.isNotEmpty(((ImplementDateAdapter) adapter).getItems().get(i).getStartTime())) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String startTime =((ImplementDateAdapter) adapter).getItems().get(i).getStartTime();
                try {
                    Date date = formatter.parse(startTime);
                    startTime = DateUtils.formatMillis(date.getTime(), "yyyy-MM-dd HH:mm");
                    if(target.equals(startTime)) {
                        result = true;
                        break;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                } finally {
                    if(target.equals(startTime)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }


    /**
     * Wraps each batch and marks indices 0, 1 and 2 visible. Example: 5 batches give rows 0 to 2
     * shown and rows 3 and 4 hidden, which the more-batch row can later reveal.
     */
    private List<AuxiliaryImplementDateVO> toAuxiliaryDateList(List<ImplementDateVO> list) {
        List<AuxiliaryImplementDateVO> voList = new ArrayList<>();
        for(int i=0;i<list.size();i++) {
            AuxiliaryImplementDateVO vo = new AuxiliaryImplementDateVO();
            vo.setVisibity(i <= 2);
            vo.setImplementDateVO(list.get(i));
            voList.add(vo);
        }
        return voList;
    }



    /**
     * The presenter callback shows progress at start and hides it at finish. A null detail leaves
     * the screen unbound and authorizationDetail still null, so the click guards keep ignoring
     * taps.
     */
    private void loadDetail(String authorizeNo) {
        authorizationService.loadAuthorizationDetail(AuthorizationDetailActivity.this, authorizeNo, new AuthorizationContract.AuthorizationDetailCallback() {
            @Override
            public void onDetailStart() {
                showProgress(getResources().getString(R.string.str_loading_data), false);
            }

            @Override
            public void onDetailLoaded(AuthorizationDetailVO detailVO) {
                if(detailVO !=null) {
                    authorizationDetail = detailVO;
                    bindDetail(detailVO);
                }
            }

            @Override
            public void onDetailFinish() {
                hideProgress();
            }
        });
    }



    /**
     * Looks up every view that bindDetail and the listeners use, so onCreate calls it before
     * initListeners and loadDetail. It also sets the counter to the full byte budget, gives the
     * inherited recyclerView a FullyLinearLayoutManager, and starts the batch arrow pointing down.
     */
    private void initViews() {
        explainTitleText = (TextView) findViewById(R.id.tv_explain_title);
        approveGroup = (RadioGroup) findViewById(R.id.rg_Agree);
        rootView = findViewById(R.id.rootView);
        contentText1 = (TextView) findViewById(R.id.tv_content_1);
        contentText2 = (TextView) findViewById(R.id.tv_content_2);
        contentText3 = (TextView) findViewById(R.id.tv_content_3);
        serviceAttributeText = (TextView) findViewById(R.id.tv_serviceAttribute);
        operationContentText = (TextView) findViewById(R.id.tv_operation_content);
        operationObjectText = (TextView) findViewById(R.id.tv_opetation_object);
        impactRangeText = (TextView) findViewById(R.id.tv_impact_range);
        serviceLayout = findViewById(R.id.ll_service);
        yesRadio = (RadioButton) findViewById(R.id.rb_yes);
        noRadio = (RadioButton) findViewById(R.id.rb_no);
        agreeRadio = (RadioButton) findViewById(R.id.rb_agree);
        disagreeRadio = (RadioButton) findViewById(R.id.rb_disagree);
        reloadSolutionText = (TextView) findViewById(R.id.tv_reload_solution);
        reloadSolutionLayout = findViewById(R.id.ll_reload_solution);
        cooperationCountText = (TextView) findViewById(R.id.tv_matters_needing_cooperation);
        executorText = (TextView) findViewById(R.id.tv_enforcement_personnel_infor);
        contactText = (TextView) findViewById(R.id.tv_contact_infor);
        remainingBytesText = (TextView) findViewById(R.id.tv_num);
        submitButton = (Button) findViewById(R.id.btn_submit);
        explainEdit = (EditText)findViewById(R.id.et_rfc_explain);
        scrollView = (ScrollView)findViewById(R.id.scrollView);
        customerNameText = (TextView) findViewById(R.id.tv_customer_name);
        authorizationDateText = (TextView) findViewById(R.id.tv_authorization_date);
        cooperationLayout = findViewById(R.id.ll_matters_needing_cooperation);
        otherMattersText = (TextView) findViewById(R.id.tv_other_matters_needing_attention);
        otherServiceLayout = findViewById(R.id.rr_rfc_other_service);


        remainingBytesText.setText(String.valueOf(maxExplainBytes));
        moreBatchLayout = findViewById(R.id.ll_more_batch);
        moreBatchText = (TextView) findViewById(R.id.tv_load_more_batch);
        batchArrow = (ImageView) findViewById(R.id.iv_batch_arrow);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        batchArrow.setImageResource(R.drawable.ic_arrow_down);
        operationModeText   = (TextView) findViewById(R.id.tv_operation_mode);
        setTitle(getResources().getString(R.string.rfc_already_authorization));

    }

    /**
     * Wires navigation, submit, the approve radio group, the other-service row and the batch
     * toggle. Every handler reads state that bindDetail fills later, which is why most of them
     * first check authorizationDetail.
     */
    private void initListeners() {
        // Opens the cooperation list along with the other-matters text. The executor and contact
        // rows below follow the same pattern, each passing its own part of the detail.
        cooperationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (authorizationDetail == null) {
                    return;
                }
                startActivity(CooperateActivity.createIntent(AuthorizationDetailActivity.this, authorizationDetail.getCooperateList(), authorizationDetail.getOtherMatters()));
            }
        });

        executorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (authorizationDetail == null) {
                    return;
                }
                startActivity(ExecutorInformationActivity.createIntent(AuthorizationDetailActivity.this, authorizationDetail.getExecutorInformation()));
            }
        });

        contactText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (authorizationDetail == null) {
                    return;
                }
                startActivity(LinkmanInformationActivity.createIntent(AuthorizationDetailActivity.this, authorizationDetail.getLinkmanInformation()));
            }
        });

        // Submit is ignored while ClickDebouncer reports a recent click. The validation order is:
        // a disagree decision needs a non-empty explanation, then every batch needs both a start
        // and an end time. Each failure shows a toast and stops before any request is built.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickDebouncer.isDebounced()) {
                    if (authorizationDetail == null) {
                        return;
                    }
                    if (disagreeRadio.isChecked() && StringUtils.isEmpty(explainEdit.getText().toString())) {
                        MessageManager.getInstance().showToastText(getResources().getString(R.string.rfc_please_input_disagree_reason));
                        return;

                    }
                    // Checks all adapter items, including rows hidden by the collapse, so a hidden
                    // empty batch still blocks submit.
                    for (int i = 0; i < ((ImplementDateAdapter) adapter).getItems().size(); i++) {
                        if (StringUtils.isEmpty(((ImplementDateAdapter) adapter).getItems().get(i).getStartTime()) || StringUtils.isEmpty(((ImplementDateAdapter) adapter).getItems().get(i).getEndTime())) {
                            MessageManager.getInstance().showToastText(getResources().getString(R.string.rfc_implementaton_data_require));
                            return;
                        }
                    }
                    AuthorizationSubmitVO authorizationSubmitVO = new AuthorizationSubmitVO();
                    // Source code and action are fixed strings. The approve result is "Y" only
                    // when the agree radio is checked, and "N" in every other case.
                    authorizationSubmitVO.setSourceCode("ISUPPORT_APP");
                    authorizationSubmitVO.setIncidentId(authorizationDetail.getIncidentId());
                    authorizationSubmitVO.setTaskId(authorizationDetail.getTaskId());
                    authorizationSubmitVO.setApproveResult(agreeRadio.isChecked() ? "Y" : "N");
                    authorizationSubmitVO.setApproveDesc(explainEdit.getText().toString());
                    authorizationSubmitVO.setAuthorizeNo(authorizeNo);
                    authorizationSubmitVO.setAction("SUBMIT");
                    authorizationSubmitVO.setLanguage(AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
                    // Copies the et_mark text of each attached child into the item at the same
                    // index. The focus listener in bindItem saves content only when focus leaves
                    // the field, so an edit still in focus would otherwise not reach the item.
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        if (recyclerView.getChildAt(i) != null) {
                            TextView markEdit = (TextView) recyclerView.getChildAt(i).findViewById(R.id.et_mark);

                            if (markEdit != null) {
                                ((ImplementDateAdapter) adapter).getItem(i).setImplementContent(markEdit.getText().toString());
                            }
                        }
                    }
                    // Recorded deletions come first, followed by the current rows, whose operation
                    // is "INSERT" for added rows and unset for untouched server rows.
                    List<ImplementDateVO> submitDates = new ArrayList<>(implementDates);
                    submitDates.addAll(toImplementDateList(((ImplementDateAdapter) adapter).getItems()));
                    authorizationSubmitVO.setImplementDateList(submitDates);
                    authorizationSubmitVO.setUserName(MyPlatform.getInstance().getUserName());
                    authorizationService.submitAuthorization(AuthorizationDetailActivity.this, authorizationSubmitVO, new AuthorizationContract.AuthorizationSubmitCallback() {
                        @Override
                        public void onSubmitStart() {
                            showProgress(getResources().getString(R.string.progress_msg_submitting), false);
                        }

                        // After a successful submit, records a statistics event with the RFC
                        // number, authorization code and result. It then calls the add-currency
                        // requester, and only when that completes does it dispatch code 4 to
                        // activities and finish this screen.
                        @Override
                        public void onSubmitSuccess() {
                            HashMap<String,String> params = new HashMap<>();
                            params.put("RFC单号",incidentNumber);
                            params.put("授权的编号",authorizeCode);
                            params.put("授权审批结果",agreeRadio.isChecked()?"Y":"N");
                            StatisticsUtils.recordEventWithParams(AuthorizationDetailActivity.this, "bgsq-tj", "RFC授权页面点击提交", params);
                            addIcurrencyRequester.requestAddIcurrency(AuthorizationDetailActivity.this, "RFC_AUTHORIZE", "", "", new OnCompleteListener() {
                                @Override
                                public void onComplete() {
                                    FragmentUtils.dispatchToActivities(4, null);
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onSubmitFinish() {
                            hideProgress();
                        }
                    });
                }
            }
        });
        // Agree uses the plain explanation title and hint. Any other checked id uses the HTML
        // mandatory-title string and the disagree-reason hint, matching the submit rule that a
        // disagree decision needs an explanation.
        approveGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.rb_agree) {
                    explainTitleText.setText(getResources().getString(R.string.rfc_explain));
                    explainEdit.setHint(getResources().getString(R.string.rfc_approved_explain_hint));
                } else {
                    explainTitleText.setText(Html.fromHtml(getResources().getString(R.string.rfc_explain_must)));
                    explainEdit.setHint(getResources().getString(R.string.rfc_please_input_disagree_reason));
                }
            }
        });

        // Opens FunctionActivity hosting OtherServiceFragment, passing the other-service content
        // under the "OTHER_SRVICE" key.
        otherServiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(authorizationDetail != null) {
                    Intent serviceIntent = new Intent(AuthorizationDetailActivity.this, FunctionActivity.class);
                    serviceIntent.putExtra("function", OtherServiceFragment.class.getName());
                    serviceIntent.putExtra("OTHER_SRVICE", authorizationDetail.getOtherServiceContent());
                    startActivity(serviceIntent);
                }
            }
        });

        moreBatchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBatches();
            }
        });
    }

    /**
     * The state is read from the label text: when it equals rfc_more_batch, the list is collapsed,
     * so rows from index 3 are expanded; otherwise they are collapsed again. The row is then
     * hidden below 4 items.
     */
    private void toggleBatches() {
        if(moreBatchText.getText().equals(getResources().getString(R.string.rfc_more_batch))) {
            expandBatches(3);
        } else {
            collapseBatches();
        }
        moreBatchLayout.setVisibility(adapter.getItemCount() < 4 ? View.GONE : View.VISIBLE);
    }

    /**
     * Hides every row from index 3 onward, leaving the first three visible, and resets the label
     * to the more text with a down arrow, the state toggleBatches checks for.
     */
    private void collapseBatches() {
        for (int i = 3; i < adapter.getItemCount(); i++) {
            AuxiliaryImplementDateVO auxiliaryImplementDateVO = ((ImplementDateAdapter) adapter).getItem(i);
            auxiliaryImplementDateVO.setVisibity(false);
            adapter.notifyItemChanged(i);
        }
        moreBatchText.setText(getResources().getString(R.string.rfc_more_batch));
        batchArrow.setImageResource(R.drawable.ic_arrow_down);
    }

    /**
     * Asks AppActivityStack to finish activities of this class as part of the base class's
     * pre-initialisation.
     */
    @Override
    protected void preInit() {
        super.preInit();
        AppActivityStack.getInstance().finishActivity(AuthorizationDetailActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_authorization_detail;
    }

    /**
     * Supplies the ImplementDateAdapter that the rest of the class casts adapter to.
     */
    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return createImplementDateAdapter();
    }

    /**
     * After the normal back handling, also asks AppActivityStack to finish activities of this
     * class.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppActivityStack.getInstance().finishActivity(AuthorizationDetailActivity.class);
    }

    /**
     * Order matters here: the presenter and implementDates must exist and the extras must be read
     * before initViews, initListeners and loadDetail, which all use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authorizationService = new AuthorizationPresenter();
        implementDates = new ArrayList<>();
        authorizeNo = getIntent().getStringExtra(EXTRA_AUTHORIZE_NO);
        incidentNumber = getIntent().getStringExtra(EXTRA_INCIDENT_NUMBER);
        authorizeType = getIntent().getStringExtra(EXTRA_AUTHORIZE_TYPE);
        authorizeCode = getIntent().getStringExtra(EXTRA_AUTHORIZE_CODE);
        // A null number after the direct lookup triggers a second read of all four values from the
        // extras Bundle, replacing every earlier value.
        if(authorizeNo == null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                authorizeNo = bundle.getString(EXTRA_AUTHORIZE_NO);
                incidentNumber = bundle.getString(EXTRA_INCIDENT_NUMBER);
                authorizeType = bundle.getString(EXTRA_AUTHORIZE_TYPE);
                authorizeCode = bundle.getString(EXTRA_AUTHORIZE_CODE);
            }
        }
        addIcurrencyRequester = new AddIcurrencyRequester();
        initViews();
        initListeners();
        loadDetail(authorizeNo);
        // From KitKat on, the root view gets a negative top margin equal to the status bar height,
        // so the content is drawn under the status bar. For example, a 24 px status bar gives a
        // top margin of -24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);

            layoutParams.setMargins(0, -AppUtils.getStatusBarHeight(this), 0, 0);

            rootView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Holds one batch row: start and end pickers, an add/delete icon and the optional content
     * field. markWatcher keeps the last attached watcher so that a recycled holder can detach it.
     */
    class ImplementDateViewHolder extends RecyclerView.ViewHolder {
        private ImageView addImage;
        private TextView startDateText;
        private TextView endDateText;
        private ImageView startArrow;
        private ImageView endArrow;
        private EditText markEdit;
        private View     partingLine;
        private TextView endLabel;
        private TextView startLabel;
        private TextWatcher markWatcher;


        public ImplementDateViewHolder(View itemView) {
            super(itemView);
            addImage = (ImageView) itemView.findViewById(R.id.iv_add);
            startDateText = (TextView) itemView.findViewById(R.id.tv_start_date);
            endDateText = (TextView) itemView.findViewById(R.id.tv_end_date);
            startArrow = (ImageView) itemView.findViewById(R.id.iv_start_arrow);
            endArrow = (ImageView) itemView.findViewById(R.id.iv_end_arrow);
            markEdit = (EditText)itemView.findViewById(R.id.et_mark);
            partingLine = itemView.findViewById(R.id.ll_parting_line);
            endLabel    =  (TextView) itemView.findViewById(R.id.tv_rfc_end);
            startLabel = (TextView) itemView.findViewById(R.id.tv_rfc_start);
            // For any status other than "2", the content field is disabled when the holder is
            // created.
            if(!authorizationDetail.getAuthorizedStatusId().equals("2")) {
                markEdit.setEnabled(false);
            }
        }

        /**
         * Binds one wrapper. Hidden wrappers only collapse the row; visible ones get labels, dates
         * and edit controls. The click listeners capture the position given at bind time.
         */
        private void bindItem(AuxiliaryImplementDateVO auxiliaryImplementDateVO, final int position) {
            setItemVisible(auxiliaryImplementDateVO.isVisibity());
            if(auxiliaryImplementDateVO.isVisibity()) {
                // Labels are one-based and put into the "%" of the templates, so position 0 reads
                // "1".
                endLabel.setText(getResources().getString(R.string.rfc_batch_end).replace("%",String.valueOf(position+1)));
                startLabel.setText(getResources().getString(R.string.rfc_batch_start).replace("%", String.valueOf(position+1)));
                // The arrows, the add/delete icon and the enabled date fields depend on the status
                // id being "2", so rows stay read-only for any other status.
                startArrow.setVisibility("2".equals(authorizationDetail.getAuthorizedStatusId()) ? View.VISIBLE : View.GONE);
                endArrow.setVisibility("2".equals(authorizationDetail.getAuthorizedStatusId()) ? View.VISIBLE : View.GONE);
                String startDate = DateUtils.convertToLocalTimeDefault(auxiliaryImplementDateVO.getStartTime());
                String endDate   = DateUtils.convertToLocalTimeDefault(auxiliaryImplementDateVO.getEndTime());

                // The divider and content field appear only when the item already has implement
                // content, so a newly added empty row shows no content field.
                partingLine.setVisibility(StringUtils.isNotEmpty(auxiliaryImplementDateVO.getImplementContent()) ? View.VISIBLE : View.GONE);
                markEdit.setVisibility(StringUtils.isNotEmpty(auxiliaryImplementDateVO.getImplementContent()) ? View.VISIBLE : View.GONE);
                markEdit.setText(auxiliaryImplementDateVO.getImplementContent());
                startDateText.setText(startDate);
                endDateText.setText(endDate);
                endDateText.setEnabled("2".equals(authorizationDetail.getAuthorizedStatusId()));
                startDateText.setEnabled("2".equals(authorizationDetail.getAuthorizedStatusId()));
                // Row 0 carries the add icon and every other row the delete icon; the click
                // handler below branches on the same position test.
                addImage.setImageResource(position == 0 ? R.drawable.icon_add_site_name : R.drawable.icon_del_date);
                addImage.setVisibility("2".equals(authorizationDetail.getAuthorizedStatusId()) ? View.VISIBLE : View.GONE);
                // Adding is allowed from row 0 while there are fewer than 20 rows; the new item is
                // marked "INSERT" and has no times. Deleting from another row records it in
                // implementDates as "DEL" only if it has an implementId, then removes it. In both
                // cases the more-batch row is shown at 4 or more rows, and a collapsed list is
                // expanded.
                addImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position == 0 && ((ImplementDateAdapter) adapter).getItems().size() < 20) {
                            // 增加实施日期和实施内容
                            AuxiliaryImplementDateVO vo = new AuxiliaryImplementDateVO();
                            vo.setOperation("INSERT");
                            ((ImplementDateAdapter) adapter).addItem(vo);
                            moreBatchLayout.setVisibility(adapter.getItemCount() < 4 ? View.GONE : View.VISIBLE);
                            if(moreBatchLayout.getVisibility() == View.VISIBLE) {
                                if (moreBatchText.getText().toString().equals(getResources().getString(R.string.rfc_more_batch))) {
                                    expandBatches(3);
                                }
                            }
                        } else if (position != 0) {
                            //删除
                            if(StringUtils.isNotEmpty(((ImplementDateAdapter) adapter).getItem(position).getImplementId())) {
                               AuxiliaryImplementDateVO newItem = ((ImplementDateAdapter) adapter).getItem(position);
                               newItem.setOperation("DEL");
                               implementDates.add(newItem.getImplementDateVO());
                           }
                            ((ImplementDateAdapter) adapter).removeItem(((ImplementDateAdapter) adapter).getItem(position));
                            moreBatchLayout.setVisibility(adapter.getItemCount() >= 4 ? View.VISIBLE : View.GONE);
                            if(moreBatchLayout.getVisibility() == View.VISIBLE) {
                                if (moreBatchText.getText().toString().equals(getResources().getString(R.string.rfc_more_batch))) {
                                    expandBatches(2);
                                }
                            }
                        }
                    }
                });
                // The start pick is rejected, in this order, if it is before the current minute,
                // after this row's end, or equal to the start of an earlier row. Otherwise the
                // label shows the pick and the item stores it with ":00" appended. The current
                // time is cut to the minute first, so picking the present minute passes.
                startDateText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DateTimePicker startDatePicker = new DateTimePicker(AuthorizationDetailActivity.this, "YYMMDDHHMM", startDateText.getText().toString());
                        startDatePicker.setOnSelectListener(new DateTimeSelectListener() {
                            @Override
                            public void onDateTimeSelected(String year, String month, String day, String hour, String minute) {
                                String startDate = year + "-" + month + "-" + day + " " + hour+":"+minute;
                                if(DateUtils.parseTimeMillis(startDate, "yyyy-MM-dd HH:mm") < DateUtils.parseTimeMillis(DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm")) {
                                    MessageManager.getInstance().showToastText(getResources().getString(R.string.rfc_authorization_time_error_1));
                                } else if(StringUtils.isNotEmpty(((ImplementDateAdapter) adapter).getItem(position).getEndTime())
                                    && DateUtils.parseTimeMillis(((ImplementDateAdapter) adapter).getItem(position).getEndTime(), "yyyy-MM-dd HH:mm") < DateUtils.parseTimeMillis(startDate, "yyyy-MM-dd HH:mm")){
                                    MessageManager.getInstance().showToastText(getResources().getString(R.string.rfc_authorization_time_error_2));
                                } else if(isDuplicateStartTime(startDate, position)) {
                                    MessageManager.getInstance().showToastText(getResources().getString(R.string.rfc_authorization_time_error_3));
                                } else {
                                    startDateText.setText(startDate);
                                    ((ImplementDateAdapter) adapter).getItem(position).setStartTime(startDate+":00");
                                }

                            }
                        });
                    }
                });
                // The end pick is compared with raw currentTimeMillis, so the present minute
                // fails. Example: picking 10:15 at 10:15:20 gives 10:15:00, which is earlier, so
                // it is rejected. It is also rejected if it falls before this row's start;
                // otherwise it is stored with ":00".
                endDateText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DateTimePicker startDatePicker = new DateTimePicker(AuthorizationDetailActivity.this, "YYMMDDHHMM", endDateText.getText().toString());
                        startDatePicker.setOnSelectListener(new DateTimeSelectListener() {
                            @Override
                            public void onDateTimeSelected(String year, String month, String day, String hour, String minute) {
                                String endDate = year + "-" + month + "-" + day + " " + hour+":"+minute;
                                if(DateUtils.parseTimeMillis(endDate, "yyyy-MM-dd HH:mm") < System.currentTimeMillis()) {
                                    MessageManager.getInstance().showToastText(getResources().getString(R.string.rfc_authorization_time_error_4));
                                } else if(StringUtils.isNotEmpty(((ImplementDateAdapter) adapter).getItem(position).getStartTime())
                                    && DateUtils.parseTimeMillis(((ImplementDateAdapter) adapter).getItem(position).getStartTime(), "yyyy-MM-dd HH:mm") > DateUtils.parseTimeMillis(endDate, "yyyy-MM-dd HH:mm")){
                                    MessageManager.getInstance().showToastText(getResources().getString(R.string.rfc_authorization_time_error_2));
                                } else {
                                    endDateText.setText(endDate);
                                    ((ImplementDateAdapter) adapter).getItem(position).setEndTime(endDate+":00");
                                }

                            }
                        });
                    }
                });
                // Saves the typed content into the item when the field loses focus, which keeps
                // the text across rebinding and scrolling.
                markEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(!hasFocus) {
                            ((ImplementDateAdapter) adapter).getItem(position).setImplementContent(markEdit.getText().toString());
                        }
                    }
                });
                // Holders are recycled, so the previous bind's watcher is detached first. Without
                // this, a reused row would pile up one watcher per bind.
                if (markWatcher != null) {
                    markEdit.removeTextChangedListener(markWatcher);
                }
                markWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The same trimming as the explanation watcher, against a 240-byte UTF-8
                        // cap on implementation content.
                        if (s.toString().getBytes(Charset.forName("UTF-8")).length > 240) { // 实施内容最多240字节
                            s.delete(markEdit.getSelectionStart() - 1, markEdit.getSelectionEnd());
                            markEdit.setText(s);
                            markEdit.setSelection(markEdit.getText().toString().length());
                        }
                    }
                };
                markEdit.addTextChangedListener(markWatcher);
            }
        }

        /**
         * Hidden rows get zero width and height as well as GONE, so they take no space in the
         * list. The changed params are set back on the view so the layout picks them up.
         */
        private void setItemVisible(boolean visible) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (visible) {
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                param.height = 0;
                param.width = 0;
                itemView.setVisibility(View.GONE);
            }
            itemView.setLayoutParams(param);
        }
    }

    /**
     * Inflates item_choose_date rows into ImplementDateViewHolder. Binding delegates to bindItem,
     * with the item read through the activity's adapter field at the same position.
     */
    class ImplementDateAdapter extends BaseRecyclerAdapter<AuxiliaryImplementDateVO, RecyclerView.ViewHolder> {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            ((ImplementDateViewHolder)holder).bindItem(((ImplementDateAdapter) AuthorizationDetailActivity.this.adapter).getItem(position), position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_date, parent, false);
            return new ImplementDateViewHolder(view);
        }
    }

    /**
     * Factory used by createAdapter; the ImplementDateAdapter type it returns is the one the rest
     * of the class casts adapter to.
     */
    protected ImplementDateAdapter createImplementDateAdapter() {
        return new ImplementDateAdapter();
    }


}
