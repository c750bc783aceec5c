/*
 * Shows one authorization approval task and lets the user either save it as a draft or submit an
 * approve or reject decision. onCreate binds the views and wires the listeners, then seeds an
 * ApprovalSubmitVO from the intent extras and asks ApprovalPresenter for the task detail and the
 * dropdown lists. The detail callback parses JSON array strings from ApprovalDetailInfoVO into the
 * views and copies the chosen values into submitInfo. User edits reach submitInfo through radio
 * listeners, date pickers and picker screens that return through onActivityResult. Saving sends
 * submitInfo with action SAVE. Submitting first opens a bottom dialog for a comment and a result,
 * then sends it with action SUBMIT.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.approval;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.base.FunctionActivity;
import com.huawei.icarebaselibrary.callback.ValueListener;
import com.huawei.icarebaselibrary.event.ActivityBundle;
import com.huawei.icarebaselibrary.network.AddIcurrencyRequester;
import com.huawei.icarebaselibrary.network.OnCompleteListener;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.ClickDebouncer;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.utils.FragmentUtils;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.utils.ToastHelper;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.ui.serviceRequest.data.ApprovalContract;
import com.huawei.servicec.msrbundle.ui.serviceRequest.data.ApprovalPresenter;
import com.huawei.servicec.msrbundle.vo.ApprovalDetailInfoVO;
import com.huawei.servicec.msrbundle.vo.ApprovalRadioValueVO;
import com.huawei.servicec.msrbundle.vo.ApprovalSubmitVO;
import com.huawei.servicec.msrbundle.vo.AttachementVO;
import com.huawei.servicec.msrbundle.vo.AuthDropDownListVO;
import com.huawei.servicec.msrbundle.vo.IndexValueVO;
import com.huawei.servicec.msrbundle.vo.ValueIdTextVO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityApprovalDetail extends BackActivity {

    private TextView clientNameView;
    private TextView purposeView;
    private TextView disposalView;
    private TextView customerAgentView;
    private TextView huaweiAgentView;
    private TextView huaweiContactView;
    private TextView attachmentNameView;
    private TextView accessSummaryView;
    private TextView networkNameView;
    private TextView authorizedPersonView;
    private TextView descriptionView;
    private TextView equipTypeView;
    private TextView equipPositionView;
    private TextView approvalTypeView;
    private TextView accessTypeView;
    private TextView accessPlaceView;
    private TextView transferPlaceView;
    private TextView startDateView;
    private TextView endDateView;
    private TextView processStartView;
    private TextView processEndView;

    private RadioGroup accessNetworkGroup;
    private RadioGroup collectDataGroup;
    private RadioGroup transferDataGroup;
    private RadioButton accessNetworkYesButton;
    private RadioButton accessNetworkNoButton;
    private RadioButton collectDataYesButton;
    private RadioButton collectDataNoButton;
    private RadioButton transferDataYesButton;
    private RadioButton transferDataNoButton;
    private TextView accessPersonView;
    private TextView accessPersonView2;
    private TextView collectDataView;
    private Button saveButton;
    private Button submitButton;
    /**
     * Used only after a successful submit, to request the "SR_AUTHORIZE" award before the refresh
     * events are posted.
     */
    private AddIcurrencyRequester addIcurrencyRequester;
    private ToastHelper progressHelper;
    /**
     * Read from the "taskId" extra in onCreate. Here it only goes into the submit statistics
     * label; submitInfo keeps its own copy for the request.
     */
    private String taskId;
    /**
     * Filled asynchronously by loadAuthDropDownList and null until that callback arrives. The
     * place, authorization-type and access-type pickers receive it as the "authDropDownList" extra
     * whatever its state at click time.
     */
    private AuthDropDownListVO dropDownList;
    /**
     * Last detail returned by the server, null until onDetailLoaded runs. Click handlers read it
     * at click time. The submit path compares against its authorizeResult and restores that value
     * when a submit fails.
     */
    private ApprovalDetailInfoVO detailInfo;
    /**
     * Collects every value that saveDraft and the submit path send. It is created in onCreate
     * after the listeners are attached. That order works only because the listeners read it when
     * they fire, not when they are set.
     */
    private ApprovalSubmitVO submitInfo;
    /**
     * Presenter that performs the three network calls: loading the detail, loading the dropdown
     * lists, and submitApproval, which serves both save and submit.
     */
    private ApprovalPresenter repository;
    private TextView handleClientDataView;
    private View transferPlaceRow;
    private View accessPlaceRow;
    private View accessPersonRow;
    private View transferPersonRow;
    /**
     * Holds the most recent dialog built by showApprovalDialog, so its own buttons and onDestroy
     * can dismiss it. Each call replaces the reference with a new Dialog.
     */
    private Dialog approvalDialog;
    private View approvalTypeRow;
    private View accessTypeRow;
    private View handlerPersonRow;

    /**
     * onCreate calls findViewById after super.onCreate and expects every id used in bindViews to
     * come from this layout.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_approval_detail;
    }

    /**
     * monthOfYear is zero-based, as DatePicker reports it, so 11 prints as month 12. The
     * time-of-day fields keep the current time, but only the date is formatted.
     */
    public static CharSequence formatDate(int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return DateFormat.format("yyyy-MM-dd", calendar);
    }

    /**
     * Takes the part before "#" and then the second comma-separated piece. Example "A,B #7": '#'
     * is at index 4, substring(0, 3) gives "A,B", and the split returns "B". Text without "#" or a
     * comma comes back whole. The substring stops one character before '#', dropping the separator
     * before it.
     */
    private String extractDisplayName(String text) {
        String displayName = text;
        if (text.indexOf("#") != -1) {
            displayName = text.substring(0, text.indexOf("#") - 1);
        }
        // split drops trailing empty strings, so text made only of commas yields zero parts.
        // Neither branch then runs, and the cut text is returned unchanged.
        String[] parts = displayName.split(",");
        if (parts.length >= 2) {
            displayName = parts[1];
        } else if (parts.length >= 1) {
            displayName = parts[0];
        }
        return displayName;
    }

    /**
     * Joins attachment file names with newlines and leaves no trailing newline. A null list and an
     * empty list both give "".
     */
    private String joinFileNames(List<AttachementVO> attachments) {
        if (attachments == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < attachments.size(); i++) {
            sb.append(attachments.get(i).getFileName());
            if (i != attachments.size() - 1) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * The picker opens on today's date, passed as a yyyy-MM-dd string. The chosen date reaches the
     * callback in the same yyyy-MM-dd form, which the range checks parse with the same pattern.
     */
    private void showDatePicker(final ValueListener<String> callback) {
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                String time = formatDate(year, month, day).toString();
                callback.onValue(time);
            }
        };
        String now = DateUtils.formatCurrentTime("yyyy-MM-dd");
        DialogHelper.showDatePicker(this, dateListener, now);
    }

    /**
     * Looks up every view once. Only the three Yes buttons get change listeners; the matching No
     * buttons are kept so the detail callback can check them.
     */
    private void bindViews() {
        purposeView = (TextView) findViewById(R.id.tv_approval_purpose);
        clientNameView = (TextView) findViewById(R.id.tv_client_name);
        disposalView = (TextView) findViewById(R.id.tv_handle_data_finish);
        customerAgentView = (TextView) findViewById(R.id.tv_client_agent);
        huaweiAgentView = (TextView) findViewById(R.id.tv_business_agent);
        attachmentNameView = (TextView) findViewById(R.id.tv_attachment_name);
        accessSummaryView = (TextView) findViewById(R.id.tv_access_client_summary);
        networkNameView = (TextView) findViewById(R.id.tv_network_name);
        huaweiContactView = (TextView) findViewById(R.id.tv_huawei_contact);
        authorizedPersonView = (TextView) findViewById(R.id.tv_approved_name);
        descriptionView = (TextView) findViewById(R.id.tv_approval_description);
        equipTypeView = (TextView) findViewById(R.id.tv_equip_type_name);
        equipPositionView = (TextView) findViewById(R.id.tv_equip_position);
        approvalTypeView = (TextView) findViewById(R.id.tv_approval_type);
        accessTypeView = (TextView) findViewById(R.id.tv_access_type);
        accessPlaceView = (TextView) findViewById(R.id.tv_access_place);
        transferPlaceView = (TextView) findViewById(R.id.tv_access_place2);
        startDateView = (TextView) findViewById(R.id.tv_start_date);
        endDateView = (TextView) findViewById(R.id.tv_end_date);
        processStartView = (TextView) findViewById(R.id.tv_handle_data_period_start_date);
        processEndView = (TextView) findViewById(R.id.tv_handle_data_period_end_date);
        handleClientDataView = (TextView) findViewById(R.id.tv_handle_client_data);
        accessNetworkGroup = (RadioGroup) findViewById(R.id.rg_access_client_network);
        collectDataGroup = (RadioGroup) findViewById(R.id.rg_collect_client_data);
        transferDataGroup = (RadioGroup) findViewById(R.id.rg_transfer_client_data);
        accessNetworkYesButton = (RadioButton) findViewById(R.id.rb_access_client_network_yes);
        // Within a RadioGroup, checking No unchecks Yes, so this single listener records both
        // "Yes" and "No". It also fires on the setChecked calls in the detail callback, which is
        // why submitInfo must exist before the detail arrives.
        accessNetworkYesButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isAccess) {
                submitInfo.setAccessFlag(isAccess ? "Yes" : "No");
            }
        });
        accessNetworkNoButton = (RadioButton) findViewById(R.id.rb_access_client_network_no);
        collectDataYesButton = (RadioButton) findViewById(R.id.rb_collect_client_data_yes);
        // Same pattern as the access flag: the Yes button's checked state alone drives
        // collectionFlag.
        collectDataYesButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCollect) {
                submitInfo.setCollectionFlag(isCollect ? "Yes" : "No");
            }
        });
        collectDataNoButton = (RadioButton) findViewById(R.id.rb_collect_client_data_no);
        transferDataYesButton = (RadioButton) findViewById(R.id.rb_transfer_client_data_yes);
        // Same pattern again for transferredFlag. Unchecking Yes, whether by the user tapping No
        // or by code, stores "No".
        transferDataYesButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isTranseferred) {
                submitInfo.setTransferredFlag(isTranseferred ? "Yes" : "No");
            }
        });
        transferDataNoButton = (RadioButton) findViewById(R.id.rb_transfer_client_data_no);
        accessPersonView = (TextView) findViewById(R.id.tv_access_person);
        accessPersonView2 = (TextView) findViewById(R.id.tv_access_person2);
        collectDataView = (TextView) findViewById(R.id.tv_collect_client_data);
        saveButton = (Button) findViewById(R.id.btn_save);
        submitButton = (Button) findViewById(R.id.btn_submit);
        transferPlaceRow = findViewById(R.id.rl_access_place2);
        accessPlaceRow = findViewById(R.id.rl_access_place);
        accessPersonRow = findViewById(R.id.rl_access_person);
        transferPersonRow = findViewById(R.id.rl_access_person2);
        approvalTypeRow = findViewById(R.id.rl_approval_type);
        accessTypeRow = findViewById(R.id.rl_access_type);
        handlerPersonRow = findViewById(R.id.rl_handler_person);
        // Underlines the two texts that open message dialogs when tapped, so they read as links.
        accessSummaryView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        handleClientDataView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Attaches every click handler before any data exists. Each handler reads detailInfo,
     * submitInfo and dropDownList only when clicked, so a click before loading finishes sees nulls
     * or defaults.
     */
    private void setClickListeners() {
        handleClientDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // descriptionOfProcessed holds a JSON array string, and the dialog shows the first
                // element's value.text. If detailInfo is still null, the JSON is malformed, or the
                // array is empty, the exception is caught and nameText stays "", so no dialog
                // appears.
                String nameText = "";
                try {
                    String name = detailInfo.getDescriptionOfProcessed();
                    JSONArray array = new JSONArray(name);
                    JSONObject obj = array.getJSONObject(0);
                    if (obj.has("value")) {
                        JSONObject stateObj = obj.getJSONObject("value");
                        if (stateObj.has("text")) {
                            nameText = stateObj.getString("text");
                        }
                    }

                } catch (Exception ec) {
                    ec.printStackTrace();

                }
                if (StringUtils.isNotEmpty(nameText)) {
                    DialogHelper.showMessageDialog(ActivityApprovalDetail.this, nameText,
                            getResources().getString(R.string.str_handle_client_data));
                }
            }
        });
        accessSummaryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail may not have arrived yet. Until it does, tapping the summary does
                // nothing.
                if (detailInfo != null) {
                    DialogHelper.showMessageDialog(ActivityApprovalDetail.this, detailInfo.getOperationsForAccess(),
                            getResources().getString(R.string.str_access_client_summary));
                }
            }
        });
        processStartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four date fields share this gate: only authorization type code "2" allows
                // picking. Any other code, null included, shows a hint toast instead.
                if (checkPeriodSelectable()) {
                    showDatePicker(new ValueListener<String>() {
                        @Override
                        public void onValue(String value) {
                            // A new start date is refused only when an end date is already shown
                            // and falls before it. Equal dates pass. With no end date yet, any
                            // start is accepted.
                            if (StringUtils.isNotEmpty(processEndView.getText().toString())
                                    && DateUtils.parseTimeMillis(processEndView.getText().toString(), "yyyy-MM-dd")
                                    < DateUtils.parseTimeMillis(value, "yyyy-MM-dd")) {
                                MessageManager.getInstance().showToastText(getResources()
                                        .getString(R.string.str_date_error));
                            } else {
                                processStartView.setText(value);
                                // The view and submitInfo are updated together, so the saved value
                                // always matches what the user sees.
                                submitInfo.setPeriodOfProcessBeginDate(value);
                            }
                        }
                    });
                }
            }
        });
        processEndView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPeriodSelectable()) {
                    showDatePicker(new ValueListener<String>() {
                        @Override
                        public void onValue(String value) {
                            // An end date earlier than the shown start date is refused with the
                            // same toast. A same-day end is accepted because the comparison is
                            // strict.
                            if (DateUtils.parseTimeMillis(value, "yyyy-MM-dd")
                                    < DateUtils.parseTimeMillis(processStartView.getText().toString(), "yyyy-MM-dd")) {
                                MessageManager.getInstance().showToastText(getResources()
                                        .getString(R.string.str_date_error));
                            } else {
                                processEndView.setText(value);
                                submitInfo.setPeriodOfProcessEndDate(value);
                            }
                        }
                    });
                }
            }
        });
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPeriodSelectable()) {
                    showDatePicker(new ValueListener<String>() {
                        @Override
                        public void onValue(String value) {

                            // Access-period start follows the same rule as the process-period
                            // start: it is checked against the access end date only when that date
                            // is filled.
                            if (StringUtils.isNotEmpty(endDateView.getText().toString())
                                    && DateUtils.parseTimeMillis(endDateView.getText().toString(), "yyyy-MM-dd")
                                    < DateUtils.parseTimeMillis(value, "yyyy-MM-dd")) {
                                MessageManager.getInstance().showToastText(getResources()
                                        .getString(R.string.str_date_error));
                            } else {
                                startDateView.setText(value);
                                submitInfo.setPeriodOfAccessBeginDate(value);
                            }
                        }
                    });
                }
            }
        });
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPeriodSelectable()) {
                    showDatePicker(new ValueListener<String>() {
                        @Override
                        public void onValue(String value) {
                            // Access-period end must not fall before the access start date that is
                            // currently shown.
                            if (DateUtils.parseTimeMillis(value, "yyyy-MM-dd")
                                    < DateUtils.parseTimeMillis(startDateView.getText().toString(), "yyyy-MM-dd")) {
                                MessageManager.getInstance().showToastText(getResources()
                                        .getString(R.string.str_date_error));
                            } else {
                                endDateView.setText(value);
                                submitInfo.setPeriodOfAccessEndDate(value);
                            }
                        }
                    });
                }
            }
        });
        // Save runs three checks in order, and any toast stops it: the debouncer, filled periods
        // for type "2", and an access type for every type except "0".
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickDebouncer.isDebounced()) {
                    // The action is set before validation, so a refused save still leaves
                    // submitInfo marked SAVE until a later submit overwrites it.
                    submitInfo.setAction("SAVE");
                    if (checkPeriodsFilled()) {
                        // "0".equals handles a null code. Any code other than "0", null included,
                        // therefore requires an access type name.
                        if (!"0".equals(submitInfo.getAuthorizationTypeCode()) && StringUtils.isEmpty(submitInfo.getAccessTypeName())) {
                            MessageManager.getInstance().showToastText(getResources()
                                    .getString(R.string.str_access_type_is_null));
                            return;
                        }
                        saveDraft();
                    }
                }
            }
        });

        // Submit adds a check that save lacks. When network access is "Yes", an access person must
        // be named. Only after all checks pass does the approval dialog open.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickDebouncer.isDebounced()) {
                    String error = validateAccessType();
                    if (StringUtils.isNotEmpty(error)) {
                        MessageManager.getInstance().showToastText(error);
                        return;
                    }
                    if (checkPeriodsFilled()) {

                        if (!"0".equals(submitInfo.getAuthorizationTypeCode()) && StringUtils.isEmpty(submitInfo.getAccessTypeName())) {
                            MessageManager.getInstance().showToastText(getResources()
                                    .getString(R.string.str_access_type_is_null));
                            return;
                        }
                        // The confirm callback is empty, so the dialog's cancel button only closes
                        // it. All submit work happens in the TwoTextCallback, which receives the
                        // comment and the result code.
                        showApprovalDialog(ActivityApprovalDetail.this, getResources()
                                        .getString(R.string.str_approve_authorize), "",
                                new DialogHelper.ActionCallback() {
                                    @Override
                                    public void onConfirm() {

                                    }
                                }, new DialogHelper.TwoTextCallback() {
                                    @Override
                                    public void onTexts(String text, String value) {
                                        // Logs the task id, authorize code and chosen result as
                                        // one label separated by single backslashes.
                                        StatisticsUtils.recordLabelEvent(ActivityApprovalDetail.this, "khsqs_tj",
                                                "SR单号：" + taskId + "\\" +
                                                        "授权的编号：" + submitInfo.getAuthorizeCode() + "\\" +
                                                        "授权审批结果：" + value);
                                        // The action, comment and result are written only now,
                                        // after the user confirms in the dialog. The same
                                        // submitApproval call as saveDraft then sends the whole
                                        // submitInfo.
                                        submitInfo.setAction("SUBMIT");
                                        submitInfo.setAuthorizeDesc(text);
                                        submitInfo.setAuthorizeResult(value);

                                        repository.submitApproval(ActivityApprovalDetail.this,
                                                submitInfo, new ApprovalContract.ApprovalSubmitCallback() {
                                                    @Override
                                                    public void onSubmitSuccess() {
                                                        // Refresh events wait for the award request's
                                                        // completion callback. If that request never calls
                                                        // onComplete, the home and list refreshes are not
                                                        // posted.
                                                        addIcurrencyRequester.requestAddIcurrency(
                                                                ActivityApprovalDetail.this, "SR_AUTHORIZE",
                                                                "", getResources().getString(R
                                                                        .string.activity_label_request_success),
                                                                new OnCompleteListener() {
                                                                    @Override
                                                                    public void onComplete() {
                                                                        // Posts an ActivityBundle with the show-home flag
                                                                        // through EventBus. The same bundle is then
                                                                        // dispatched to targets 2 and 3 with an "item"
                                                                        // string.
                                                                        Bundle bundle = new Bundle();
                                                                        bundle.putBoolean(SystemConstant
                                                                                .EVENT_BUS_SHOW_HOME, true);
                                                                        EventBus.getDefault().post(
                                                                                new ActivityBundle(ActivityApprovalDetail.this, bundle));
                                                                        Bundle bundle2 = new Bundle();
                                                                        bundle2.putString("item",
                                                                                getResources().getString(R
                                                                                        .string.sr_sta_name_hw_hand));
                                                                        FragmentUtils.dispatchToActivities(2, bundle2);
                                                                        FragmentUtils.dispatchToActivities(3, bundle2);
                                                                    }
                                                                });
                                                    }

                                                    @Override
                                                    public void onSubmitFailure() {
                                                        MessageManager.getInstance().showToastText(getResources()
                                                                .getString(R.string.activity_label_request_failed));
                                                        // Puts back the server's stored result. The next
                                                        // dialog opening reads getAuthorizeResult to preset
                                                        // its radios and enable its button, so it should not
                                                        // see the value that failed to save.
                                                        if (detailInfo != null) {
                                                            submitInfo.setAuthorizeResult(detailInfo.getAuthorizeResult());
                                                        }
                                                    }
                                                });
                                    }
                                });
                    }
                }
            }
        });
        // Both place rows open the same country picker with the dropdown list. The request code
        // alone, 99 here and 98 for the transfer place, tells onActivityResult which fields to
        // fill.
        accessPlaceRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ActivityApprovalDetail.this, FunctionActivity.class).putExtra("function",
                        CountrySelFragment.class.getName()).putExtra("authDropDownList", dropDownList), 99);
            }
        });
        transferPlaceRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ActivityApprovalDetail.this, FunctionActivity.class).putExtra("function",
                        CountrySelFragment.class.getName()).putExtra("authDropDownList", dropDownList), 98);
            }
        });
        // Passes the current authorize result along with the list. The selected name and code come
        // back under request code 100.
        approvalTypeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickDebouncer.isDebounced()) {
                    Intent intent = new Intent(ActivityApprovalDetail.this, FunctionActivity.class);
                    intent.putExtra("function", AuthTypeSelFragment.class.getName());
                    intent.putExtra("listType", "authType");
                    intent.putExtra("authDropDownList", dropDownList);
                    intent.putExtra("authorizeResult", submitInfo.getAuthorizeResult());
                    startActivityForResult(intent, 100);

                }
            }
        });
        accessTypeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickDebouncer.isDebounced()) {
                    // Type "0" admits no access type, so the picker is refused. onActivityResult
                    // also clears any access type when "0" is chosen.
                    if (!"0".equals(submitInfo.getAuthorizationTypeCode())) {
                        Intent intent = new Intent(ActivityApprovalDetail.this, FunctionActivity.class);
                        intent.putExtra("function", AccessTypeSelFragment.class.getName());
                        intent.putExtra("listType", "accessType");
                        intent.putExtra("authDropDownList", dropDownList);
                        startActivityForResult(intent, 101);
                    } else {
                        MessageManager.getInstance().showToastRes(R.string.str_access_type_can_not_click);
                    }

                }
            }
        });
    }

    /**
     * Returns true only for authorization type "2" and shows a toast on every false return, so
     * callers just test the result.
     */
    private boolean checkPeriodSelectable() {
        boolean isChecked = true;
        if (!"2".equals(submitInfo.getAuthorizationTypeCode())) {
            isChecked = false;
            MessageManager.getInstance().showToastRes(R.string.str_approve_detail_choose_time_tips);
        }
        return isChecked;
    }

    /**
     * For type "2", both access dates are required first, then both process dates. Only the first
     * missing group's toast appears. Every other type passes without checks.
     */
    private boolean checkPeriodsFilled() {
        boolean isChecked = false;
        if ("2".equals(submitInfo.getAuthorizationTypeCode())
                && (StringUtils.isEmpty(submitInfo.getPeriodOfAccessBeginDate()) ||
                        StringUtils.isEmpty(submitInfo.getPeriodOfAccessEndDate()))) {
            MessageManager.getInstance().showToastText(getResources()
                    .getString(R.string.str_approval_detail_begin_time_is_null));
        } else if ("2".equals(submitInfo.getAuthorizationTypeCode())
                && (StringUtils.isEmpty(submitInfo.getPeriodOfProcessBeginDate()) ||
                        StringUtils.isEmpty(submitInfo.getPeriodOfProcessEndDate()))) {
            MessageManager.getInstance().showToastText(getResources()
                    .getString(R.string.str_approval_detail_process_time_is_null));
        } else {
            isChecked = true;
        }
        return isChecked;
    }

    /**
     * Records the save event, then sends submitInfo with action SAVE, which the caller has already
     * set.
     */
    private void saveDraft() {
        StatisticsUtils.recordLabelEvent(ActivityApprovalDetail.this, "khsqs_bc",
                "保存按钮");
        repository.submitApproval(ActivityApprovalDetail.this,
                submitInfo, new ApprovalContract.ApprovalSubmitCallback() {
                    @Override
                    public void onSubmitSuccess() {
                        // On success, shows a toast, posts the show-home event and dispatches to
                        // target 3 with a null bundle. A failed save shows nothing, and the user
                        // stays on the screen.
                        MessageManager.getInstance().showToastText(getResources()
                                .getString(R.string.toasts_save_success));
                        Bundle bundle = new Bundle();
                        bundle.putBoolean(SystemConstant.EVENT_BUS_SHOW_HOME, true);
                        EventBus.getDefault().post(
                                new ActivityBundle(ActivityApprovalDetail.this, bundle));
                        FragmentUtils.dispatchToActivities(3, null);
                    }

                    @Override
                    public void onSubmitFailure() {

                    }
                });
    }

    /**
     * Returns an error message, or "" when the check passes, so the caller tests it with
     * isNotEmpty. Only an access flag of "Yes" requires an access-by name.
     */
    private String validateAccessType() {
        if ("Yes".equals(submitInfo.getAccessFlag()) && submitInfo.getAccessByName().isEmpty()) {
            return getResources().getString(R.string.str_access_type_tips);
        }
        return "";
    }

    /**
     * 审批 dialog
     */
    public void showApprovalDialog(Context context, String title, String content, final DialogHelper.ActionCallback confirmCallback, final DialogHelper.TwoTextCallback resultCallback) {
        // Builds a fresh dialog on every call. It presets the approve and reject radios from the
        // stored result and type, shows the dialog, and only then attaches listeners. That is
        // harmless because every tap arrives later on the same UI thread.
        approvalDialog = new Dialog(context, R.style.MyDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_approval, null);

        TextView titleView = (TextView) layout.findViewById(R.id.tv_title);
        titleView.setText(title);
        final EditText ed = (EditText) layout.findViewById(R.id.et_edit);
        ed.setText(content);
        final Button saveButton = (Button) layout.findViewById(R.id.btn_save);
        final Button submitButton = (Button) layout.findViewById(R.id.btn_submit);
        RadioGroup rg = (RadioGroup) layout.findViewById(R.id.rg_approve);
        final TextView sumTextView = (TextView) layout.findViewById(R.id.input_et_sum);
        final RadioButton rbNo = (RadioButton) layout.findViewById(R.id.rb_approve_result_no);
        final RadioButton rbYes = (RadioButton) layout.findViewById(R.id.rb_approve_result_yes);
        // This default is only the first of three presets. Lines below override it by stored
        // result and then by authorization type.
        rbYes.setChecked(true);
        // show the dialog at the bottom, full width
        Window window = approvalDialog.getWindow();
        // Removing the decor padding lets MATCH_PARENT actually reach both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);

        approvalDialog.setContentView(layout);
        if (!approvalDialog.isShowing()) {
            approvalDialog.show();
        }

        // If the task already stands approved ("01"), choosing reject is refused: Yes is
        // re-checked and a toast explains. Otherwise No is checked, and submit stays enabled only
        // when no result is stored.
        rbNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("01".equals(submitInfo.getAuthorizeResult())) {
                    rbYes.setChecked(true);
                    MessageManager.getInstance().showToastText(getResources().getString(R.string.str_choose_approve_result_no_tips));
                } else {
                    submitButton.setEnabled(!StringUtils.isNotEmpty(submitInfo.getAuthorizeResult()));
                    rbNo.setChecked(true);
                }
            }
        });
        // A stored "02" presets reject and disables submit. Anything else, including null, presets
        // approve with submit enabled. For example, result "01" with type "1" leaves Yes checked
        // and the button active.
        rbYes.setChecked(!"02".equals(submitInfo.getAuthorizeResult()));
        rbNo.setChecked("02".equals(submitInfo.getAuthorizeResult()));
        submitButton.setEnabled("02".equals(submitInfo.getAuthorizeResult()) ? false : true);
        // Type "0" cannot be approved: tapping Yes shows a toast and snaps back to No. For other
        // types, Yes always enables submit.
        rbYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("0".equals(submitInfo.getAuthorizationTypeCode())) {
                    MessageManager.getInstance().showToastText(getResources().getString(R.string.str_choose_approve_result_yes_tips));
                    submitButton.setEnabled(!StringUtils.isNotEmpty(submitInfo.getAuthorizeResult()));
                    rbNo.setChecked(true);
                } else {
                    submitButton.setEnabled(true);
                }
            }
        });
        // Runs after the result-based preset, so type "0" wins. No is forced on, and submit is
        // enabled only when no result is stored yet.
        if ("0".equals(submitInfo.getAuthorizationTypeCode())) {
            submitButton.setEnabled(!StringUtils.isNotEmpty(submitInfo.getAuthorizeResult()));
            rbNo.setChecked(true);
        }
        // The dialog's save button works as cancel. It hides the keyboard, calls the optional
        // confirm callback, closes the dialog and logs a cancel event.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickDebouncer.isDebounced()) {
                    AppUtils.hideSoftKeyboard(ed, ActivityApprovalDetail.this);
                    if (confirmCallback != null) {
                        confirmCallback.onConfirm();
                    }
                    approvalDialog.dismiss();
                    StatisticsUtils.recordLabelEvent(ActivityApprovalDetail.this, "sqsp_qx",
                            "取消按钮");

                }
            }
        });
        // Maps the radios to result codes: No gives "02", Yes gives "01". If neither is checked,
        // it falls back to "02". The dialog closes after every accepted tap, even when the
        // callback is withheld.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickDebouncer.isDebounced()) {
                    AppUtils.hideSoftKeyboard(ed, ActivityApprovalDetail.this);
                    if (resultCallback != null) {
                        String text = ed.getText().toString();
                        String statusValue;
                        if (rbNo.isChecked()) {
                            statusValue = "02";
                        } else if (rbYes.isChecked()) {
                            statusValue = "01";
                        } else {
                            statusValue = "02";
                        }
                        StatisticsUtils.recordLabeledEvent(ActivityApprovalDetail.this, "sqsp_qd",
                                "确定按钮:", "01".equals(statusValue) ? "同意" : "不同意");
                        // Withdrawing an approval the server already holds is blocked with an
                        // error dialog. resultCallback is skipped, so nothing is sent.
                        if (detailInfo != null && "01".equals(detailInfo.getAuthorizeResult()) && "02".equals(statusValue)) {
                            MessageManager.getInstance().showDialog(getResources()
                                    .getString(R.string.str_approve_unagree_tips), null, R.drawable.ic_mistaken);
                        } else {
                            resultCallback.onTexts(text, statusValue);
                        }
                    }

                    approvalDialog.dismiss();
                }
            }
        });
        ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                String ts = editable.toString();
                // Past 500 characters, the surplus characters before the cursor are removed in one
                // pass. Changes made in afterTextChanged run this watcher again, but the text then
                // fits, so the toast shows once. Typing a 501st character ends at 500 with the
                // counter reading "500/500".
                if (ts.length() > 500) {
                    int selStartIndex = ed.getSelectionStart();
                    int length = ed.getSelectionEnd();
                    MessageManager.getInstance().showToastText(getResources().getString(R.string.maximum_characters_beyond));
                    editable.delete(selStartIndex - (ts.length() - 500), length);
                    ed.setText(editable);
                    ed.setSelection(ed.getText().length());
                }
                // Runs after every change, including the re-entrant pass caused by setText, so the
                // counter shows the final length, e.g. "37/500".
                sumTextView.setText(ed.getText().length() + "/500");
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Fills the access country in both the view and submitInfo.
                case 99:
                    String countryName = data.getStringExtra("countryName");
                    String countryCode = data.getStringExtra("countryCode");
                    accessPlaceView.setText(countryName);
                    submitInfo.setCountryCode(countryCode);
                    submitInfo.setCountryName(countryName);
                    break;
                // Same fields as code 99, but for the transfer destination.
                case 98:
                    String transferCountryName = data.getStringExtra("countryName");
                    String transferCountryCode = data.getStringExtra("countryCode");
                    transferPlaceView.setText(transferCountryName);
                    submitInfo.setTransferredCountryCode(transferCountryCode);
                    submitInfo.setTransferredCountryName(transferCountryName);
                    break;
                // A new authorization type updates its view and submitInfo. All three known codes
                // enable the four date fields. Code "0" also clears the access type, because that
                // type admits none.
                case 100:
                    String authTypeName = data.getStringExtra("name");
                    String authTypeCode = data.getStringExtra("code");
                    approvalTypeView.setText(authTypeName);
                    submitInfo.setAuthorizationTypeCode(authTypeCode);
                    submitInfo.setAuthorizationTypeName(authTypeName);
                    switch (authTypeCode) {
                        case "0":
                            startDateView.setEnabled(true);
                            endDateView.setEnabled(true);
                            processStartView.setEnabled(true);
                            processEndView.setEnabled(true);
                            submitInfo.setAccessTypeCode("");
                            submitInfo.setAccessTypeName("");
                            accessTypeView.setText("");
                            break;
                        case "1":
                            startDateView.setEnabled(true);
                            endDateView.setEnabled(true);
                            processStartView.setEnabled(true);
                            processEndView.setEnabled(true);
                            break;
                        case "2":
                            startDateView.setEnabled(true);
                            endDateView.setEnabled(true);
                            processStartView.setEnabled(true);
                            processEndView.setEnabled(true);
                            break;
                        default:
                            break;
                    }
                    // Any type change clears all four dates in both the views and submitInfo.
                    // After switching to "2", checkPeriodsFilled then forces the user to pick them
                    // again.
                    startDateView.setText("");
                    endDateView.setText("");
                    processStartView.setText("");
                    processEndView.setText("");
                    submitInfo.setPeriodOfAccessBeginDate("");
                    submitInfo.setPeriodOfAccessEndDate("");
                    submitInfo.setPeriodOfProcessBeginDate("");
                    submitInfo.setPeriodOfProcessEndDate("");
                    break;
                // Stores the chosen access type. The save and submit checks later test its name.
                case 101:
                    String accessTypeName = data.getStringExtra("name");
                    String accessTypeCode = data.getStringExtra("code");
                    accessTypeView.setText(accessTypeName);
                    submitInfo.setAccessTypeCode(accessTypeCode);
                    submitInfo.setAccessTypeName(accessTypeName);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Order matters: views are bound and listeners attached, then submitInfo is created, both
     * before the async loads start. Their callbacks, and the listeners they trigger, need all
     * three in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = new ApprovalPresenter();
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.str_approval_detail_title));
        bindViews();
        setClickListeners();
        submitInfo = new ApprovalSubmitVO();
        // Request parameters for the detail: a fixed source code, the srId, taskId and
        // authorizeCode extras, and the login user name.
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("sourceCode", "ISUPPORT_APP");
        parameters.put("srId", getIntent().getStringExtra("srId"));
        parameters.put("taskId", getIntent().getStringExtra("taskId"));
        parameters.put("authorizeCode", getIntent().getStringExtra("authorizeCode"));
        parameters.put("username", MyPlatform.getInstance().getLoginUserName());
        addIcurrencyRequester = new AddIcurrencyRequester();
        progressHelper = new ToastHelper(this);
        taskId = getIntent().getStringExtra("taskId");
        // Seeds submitInfo with the identifiers every save or submit must carry. They are set
        // before the detail arrives, so a request never lacks them.
        submitInfo.setTaskId(getIntent().getStringExtra("taskId"));
        submitInfo.setSrId(getIntent().getStringExtra("srId"));
        submitInfo.setAuthorizeCode(getIntent().getStringExtra("authorizeCode"));
        submitInfo.setUserName(MyPlatform.getInstance().getUserName());
        repository.loadApprovalDetail(ActivityApprovalDetail.this, parameters, new ApprovalContract.ApprovalDetailCallback() {
            @Override
            public void onDetailLoaded(ApprovalDetailInfoVO vo) {
                // A null detail leaves the screen empty and submitInfo holding only its
                // identifiers. Each field below is parsed in its own try block, so one malformed
                // JSON string does not stop the others.
                if (vo != null) {
                    detailInfo = vo;
                    Gson gson = new Gson();
                    JsonParser paser = new JsonParser();
                    try {
                        // The authorization type arrives as a JSON array string, and only its
                        // first element is used. Code "2" also enables the four date fields.
                        String approvalType = vo.getAuthorizationType();
                        JsonElement ja = paser.parse(approvalType);
                        for (JsonElement je : ja.getAsJsonArray()) {
                            ValueIdTextVO next = gson.fromJson(je, ValueIdTextVO.class);
                            approvalTypeView.setText(next.getValue().getText());
                            submitInfo.setAuthorizationTypeCode(next.getValue().getId());
                            submitInfo.setAuthorizationTypeName(next.getValue().getText());
                            if ("2".equals(next.getValue().getId())) {
                                startDateView.setEnabled(true);
                                endDateView.setEnabled(true);
                                processEndView.setEnabled(true);
                                processStartView.setEnabled(true);
                            }
                            break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        // Access type: the first element sets the view and the code and name in
                        // submitInfo.
                        String approvalType = vo.getAccessType();
                        JsonElement ja = paser.parse(approvalType);
                        for (JsonElement je : ja.getAsJsonArray()) {
                            ValueIdTextVO next = gson.fromJson(je, ValueIdTextVO.class);
                            accessTypeView.setText(next.getValue().getText());
                            submitInfo.setAccessTypeCode(next.getValue().getId());
                            submitInfo.setAccessTypeName(next.getValue().getText());
                            break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        // Authorized person: only the first element is used, shown through
                        // extractDisplayName.
                        String approvalPerson = vo.getAuthorizedPersonName();
                        JsonElement ja = paser.parse(approvalPerson);
                        for (JsonElement je : ja.getAsJsonArray()) {
                            ValueIdTextVO next = gson.fromJson(je, ValueIdTextVO.class);
                            authorizedPersonView.setText(extractDisplayName(next.getValue().getText()));
                            break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        // This field drives the collect-data radio group. A name containing "Yes"
                        // or "是" selects Yes and shows the handler row. An empty field defaults to
                        // No and hides the row. Only the first element is used.
                        if (StringUtils.isNotEmpty(vo.getTransferredOutNetwork())) {
                            String approvalPerson = vo.getTransferredOutNetwork();
                            JsonElement ja = paser.parse(approvalPerson);
                            for (JsonElement je : ja.getAsJsonArray()) {
                                ApprovalRadioValueVO next = gson.fromJson(je, ApprovalRadioValueVO.class);
                                if (next.getName().contains("Yes") || next.getName().contains("是")) {
                                    collectDataYesButton.setChecked(true);
                                    submitInfo.setCollectionFlag("Yes");
                                    handlerPersonRow.setVisibility(View.VISIBLE);
                                } else {
                                    collectDataNoButton.setChecked(true);
                                    submitInfo.setCollectionFlag("No");
                                    handlerPersonRow.setVisibility(View.GONE);
                                }
                                // The handler's id and full text go into submitInfo, while the
                                // view shows the shortened name.
                                collectDataView.setText(extractDisplayName(next.getValue().getText()));
                                submitInfo.setCollectionById(next.getValue().getId());
                                submitInfo.setCollectionByName(next.getValue().getText());
                                break;
                            }

                        } else {
                            collectDataNoButton.setChecked(true);
                            submitInfo.setCollectionFlag("No");
                            handlerPersonRow.setVisibility(View.GONE);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        // Every element is visited. Index "0" carries the Yes or No choice and the
                        // access country; any other index carries the access person. For example,
                        // [{index "0", name "Yes"}, {index "1", value person}] shows the place and
                        // person rows and fills both.
                        if (StringUtils.isNotEmpty(vo.getAccessNetworkRequired())) {
                            String approvalPerson = vo.getAccessNetworkRequired();
                            JsonElement ja = paser.parse(approvalPerson);
                            for (JsonElement je : ja.getAsJsonArray()) {
                                ApprovalRadioValueVO next = gson.fromJson(je, ApprovalRadioValueVO.class);
                                if ("0".equals(next.getIndex())) {
                                    if (next.getName().contains("Yes") || next.getName().contains("是")) {
                                        accessNetworkYesButton.setChecked(true);
                                        submitInfo.setAccessFlag("Yes");
                                        accessPlaceRow.setVisibility(View.VISIBLE);
                                        accessPersonRow.setVisibility(View.VISIBLE);
                                    } else {
                                        accessNetworkNoButton.setChecked(true);
                                        submitInfo.setAccessFlag("No");
                                        accessPlaceRow.setVisibility(View.GONE);
                                        accessPersonRow.setVisibility(View.GONE);
                                    }
                                    accessPlaceView.setText(next.getValue().getText());
                                    submitInfo.setCountryCode(next.getValue().getId());
                                    submitInfo.setCountryName(next.getValue().getText());
                                } else {
                                    accessPersonView.setText(extractDisplayName(next.getValue().getText()));
                                    submitInfo.setAccessById(next.getValue().getId());
                                    submitInfo.setAccessByName(next.getValue().getText());
                                }
                            }
                        } else {
                            // With no stored answer, network access defaults to No and the place
                            // and person rows are hidden.
                            accessNetworkNoButton.setChecked(true);
                            submitInfo.setAccessFlag("No");
                            accessPlaceRow.setVisibility(View.GONE);
                            accessPersonRow.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        // Same index layout as network access. Index "0" holds the Yes or No
                        // choice and the transfer country, but the country goes into submitInfo
                        // only when the answer is Yes. Other indexes hold the transfer-to person.
                        if (StringUtils.isNotEmpty(vo.getTransferredOutCountry())) {
                            String approvalPerson = vo.getTransferredOutCountry();
                            JsonElement ja = paser.parse(approvalPerson);
                            for (JsonElement je : ja.getAsJsonArray()) {
                                ApprovalRadioValueVO next = gson.fromJson(je, ApprovalRadioValueVO.class);
                                if ("0".equals(next.getIndex())) {
                                    if (next.getName().contains("Yes") || next.getName().contains("是")) {
                                        transferDataYesButton.setChecked(true);
                                        submitInfo.setTransferredFlag("Yes");
                                        transferPersonRow.setVisibility(View.VISIBLE);
                                        transferPlaceRow.setVisibility(View.VISIBLE);
                                        submitInfo.setTransferredCountryCode(next.getValue().getId());
                                        submitInfo.setTransferredCountryName(next.getValue().getText());
                                    } else {
                                        transferDataNoButton.setChecked(true);
                                        submitInfo.setTransferredFlag("No");
                                        transferPersonRow.setVisibility(View.GONE);
                                        transferPlaceRow.setVisibility(View.GONE);

                                    }

                                } else {
                                    submitInfo.setTransferredToId(next.getValue().getId());
                                    submitInfo.setTransferredToName(next.getValue().getText());
                                }
                                if (StringUtils.isNotEmpty(next.getValue().getText()) && "1".equals(next.getIndex())) {
                                    accessPersonView2.setText(extractDisplayName(next.getValue().getText()));
                                }

                                // Each ternary writes only for its own index and otherwise keeps
                                // the current text. For index "1", the person name set just above
                                // is written again with the same value.
                                transferPlaceView.setText("0".equals(next.getIndex()) ? next.getValue().getText() : transferPlaceView.getText().toString());
                                accessPersonView2.setText("1".equals(next.getIndex()) ? extractDisplayName(next.getValue().getText()) : accessPersonView2.getText().toString());
                            }
                        } else {
                            // An empty field defaults the transfer answer to No and hides both
                            // transfer rows.
                            transferDataNoButton.setChecked(true);
                            submitInfo.setTransferredFlag("No");
                            transferPersonRow.setVisibility(View.GONE);
                            transferPlaceRow.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        // Collects every value of the detail array in order. For en_US, three
                        // bracketed slots are filled. With fewer than three values, the first
                        // value fills all three, so ["a","b"] shows "[a]…[a]…[a]". Other languages
                        // use two 【】 slots and repeat the first value when only one exists. An
                        // empty list leaves the text empty.
                        List<String> content1List = new ArrayList<>();
                        String content1Text = vo.getDetailOfAuthorization();
                        JsonElement ja = paser.parse(content1Text);
                        for (JsonElement je : ja.getAsJsonArray()) {
                            String next = gson.fromJson(je, IndexValueVO.class).getValue();
                            content1List.add(next);
                        }
                        if (StringUtils.isNotEmpty(AppPreferences.getInstance().getLanguage()) &&
                                "en_US".equals(AppPreferences.getInstance().getLanguage())) {
                            if (content1List.size() > 2) {
                                descriptionView.setText("[" + content1List.get(0) + "]" + getResources().getString(R.string.str_approval_description_first_en) + "[" + content1List.get(1) + "]" +
                                        getResources().getString(R.string.str_approval_description_second_en) + "[" + content1List.get(2) + "]" + getResources().getString(R.string.str_approval_description_third_en));
                            } else {
                                descriptionView.setText(content1List.size() > 0 ? "[" + content1List.get(0) + "]" + getResources().getString(R.string.str_approval_description_first_en) + "[" + content1List.get(0) + "]" +
                                        getResources().getString(R.string.str_approval_description_second_en) + "[" + content1List.get(0) + "]" + getResources().getString(R.string.str_approval_description_third_en) : "");
                            }

                        } else {
                            if (content1List.size() > 1) {
                                descriptionView.setText("【" + content1List.get(0) + "】" + getResources().getString(R.string.str_approval_description_first) + "【" + content1List.get(1) + "】" +
                                        getResources().getString(R.string.str_approval_description_second));
                            } else {

                                descriptionView.setText(content1List.size() > 0 ? "【" + content1List.get(0) + "】" + getResources().getString(R.string.str_approval_description_first) + "【" + content1List.get(0) + "】" +
                                        getResources().getString(R.string.str_approval_description_second) : "");
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The customer representative's text is shown as-is, while the other
                    // representative goes through extractDisplayName. In both cases only the first
                    // element is read.
                    try {
                        String approvalPerson = vo.getCustomerRepresentative();
                        JsonElement ja = paser.parse(approvalPerson);
                        for (JsonElement je : ja.getAsJsonArray()) {
                            ValueIdTextVO next = gson.fromJson(je, ValueIdTextVO.class);
                            customerAgentView.setText(next.getValue().getText());
                            break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        String approvalPerson = vo.getHuaweiRepresentative();
                        JsonElement ja = paser.parse(approvalPerson);
                        for (JsonElement je : ja.getAsJsonArray()) {
                            ValueIdTextVO next = gson.fromJson(je, ValueIdTextVO.class);
                            huaweiAgentView.setText(extractDisplayName(next.getValue().getText()));
                            break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        // The contact view is updated only when the first element has non-empty
                        // text. Otherwise the layout's text stays.
                        String approvalPerson = vo.getContactName();
                        JsonElement ja = paser.parse(approvalPerson);
                        for (JsonElement je : ja.getAsJsonArray()) {
                            ValueIdTextVO next = gson.fromJson(je, ValueIdTextVO.class);
                            if (StringUtils.isNotEmpty(next.getValue().getText())) {
                                huaweiContactView.setText(extractDisplayName(next.getValue().getText()));
                            }
                            break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    attachmentNameView.setText(joinFileNames(vo.getAttachementList()));
                    // The attachment label comes from a resource string whose "%" is replaced by
                    // the newline-joined file names. With no list, "%" is replaced by "".
                    if (vo.getAttachementList() != null) {
                        attachmentNameView.setText(getResources().getString(R.string.str_msr_attachment).replace("%", joinFileNames(vo.getAttachementList())));
                    } else {
                        attachmentNameView.setText(getResources().getString(R.string.str_msr_attachment).replace("%", ""));
                    }

                    clientNameView.setText(vo.getCustomerName());
                    purposeView.setText(vo.getPurpose());
                    disposalView.setText(vo.getDisposalOfCustomer());
                    // Process dates are converted to local yyyy-MM-dd, and submitInfo takes the
                    // shown text. If conversion fails, submitInfo keeps its previous value.
                    if (vo.getPeriodOfProcessEndDate() != null) {
                        try {
                            processEndView.setText(DateUtils.convertToLocalTime(vo.getPeriodOfProcessEndDate(), "yyyy-MM-dd"));
                            submitInfo.setPeriodOfProcessEndDate(processEndView.getText().toString());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (vo.getPeriodOfProcessBeginDate() != null) {
                        try {
                            processStartView.setText(DateUtils.convertToLocalTime(vo.getPeriodOfProcessBeginDate(), "yyyy-MM-dd"));
                            submitInfo.setPeriodOfProcessBeginDate(processStartView.getText().toString());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    networkNameView.setText(vo.getNetworkName());
                    equipTypeView.setText(vo.getEquipmentName());

                    equipPositionView.setText(vo.getEquipmentLocationSite());
                    // Access dates differ from process dates: submitInfo receives the raw server
                    // value, even when conversion for display fails.
                    if (vo.getPeriodOfAccessBeginDate() != null) {
                        try {
                            startDateView.setText(DateUtils.convertToLocalTime(vo.getPeriodOfAccessBeginDate(), "yyyy-MM-dd"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        submitInfo.setPeriodOfAccessBeginDate(vo.getPeriodOfAccessBeginDate());
                    }
                    if (vo.getPeriodOfAccessEndDate() != null) {
                        try {
                            endDateView.setText(DateUtils.convertToLocalTime(vo.getPeriodOfAccessEndDate(), "yyyy-MM-dd"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        submitInfo.setPeriodOfAccessEndDate(vo.getPeriodOfAccessEndDate());
                    }
                    // Stores the server's current result. The approval dialog presets from it, and
                    // a failed submit restores detailInfo's copy of it.
                    submitInfo.setAuthorizeResult(vo.getAuthorizeResult());
                }
            }

            @Override
            public void onDetailFailure() {

            }
        });
        // Runs in parallel with the detail load. Until it answers, dropDownList stays null, and
        // the pickers receive null.
        repository.loadAuthDropDownList(ActivityApprovalDetail.this, new ApprovalContract.ApprovalDropDownCallback() {
            @Override
            public void onDropDownLoaded(AuthDropDownListVO vo) {
                dropDownList = vo;
            }

            @Override
            public void onDropDownFailure() {
                MessageManager.getInstance().showToastText("获取下拉列表数据异常");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (approvalDialog != null) {
            if (approvalDialog.isShowing()) {
                approvalDialog.dismiss();
            }
        }
    }

}
