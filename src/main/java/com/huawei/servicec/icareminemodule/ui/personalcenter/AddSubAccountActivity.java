/*
 * Lets the user create a sub-account from a phone number and a contact name, optionally filled
 * from the device contacts, and sends it to the server. Edits to the two inputs and to the
 * agreement checkbox all run updateSubmitButton, which enables the finish action only when both
 * trimmed fields are non-empty and the box is checked. When the phone field loses focus with text,
 * queryAccountByPhone records the number in queryPhone and asks the server for matching
 * sub-accounts; a match fills and locks the name, and changing the phone away from queryPhone
 * clears the name again. Finishing copies the inputs into phoneNumber and contactName, which the
 * background request in submitSubAccount and its success dialog then read. Contact picking goes
 * through a READ_CONTACTS check (request code 2) and a pick intent (request code 1) handled in
 * onActivityResult.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.ClearEditText;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.servicec.icareminemodule.R;
import com.huawei.servicec.icareminemodule.network.AddressService;
import com.huawei.servicec.icareminemodule.vo.ChildAccountVO;
import com.huawei.servicec.icareminemodule.vo.CreateChildAccountVO;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class AddSubAccountActivity extends BackActivity {

    /**
     * Title
     */
    private TextView titleText;

    /**
     * Phone_edit
     */
    private ClearEditText userNameEditText;

    /**
     * Contact_edit
     */
    private ClearEditText contactNameEditText;

    /**
     * Choose_phone_number
     */
    private ImageView choosePhoneIcon;

    /**
     * Exemption approval switch
     */
    private Switch exemptionApprovalSwitch;

    /**
     * Agreement read checkbox
     */
    private CheckBox readCheckBox;

    /**
     * 注册协议文本
     */
    private TextView registrationAgreeTextView;

    /**
     * Finish
     */
    private TextView finishTextView;

    /**
     * phone_Number
     */
    private String phoneNumber;

    /**
     * contact
     */
    private String contactName;

    /**
     * queryPhone
     */
    private String queryPhone = "";

    /**
     * Registration_cb2
     */
    private boolean isReadCheckBoxChecked = false;

    /**
     * isOpenSmartChecked
     */
    private boolean isOpenSmartChecked = false;

    /**
     * send_to_message_textview
     */
    private TextView suggestionEditText;

    private View openSmartLayout;

    /**
     * Supplies this screen's layout; initViews runs after super.onCreate and looks up every view
     * by id from it.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_add_sub_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before bindListeners, because the listeners are attached to the view fields
        // that initViews assigns; the other order would dereference null fields.
        initViews();

        bindListeners();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.title);
        userNameEditText = (ClearEditText) findViewById(R.id.edit_phone);
        contactNameEditText = (ClearEditText) findViewById(R.id.edit_name);
        choosePhoneIcon = (ImageView) findViewById(R.id.choose_phone_number);
        exemptionApprovalSwitch = (Switch) findViewById(R.id.open_exemption_approval);
        readCheckBox = (CheckBox) findViewById(R.id.read_checkbox);
        registrationAgreeTextView = (TextView) findViewById(R.id.tv_read_registration_agreement);
        openSmartLayout = findViewById(R.id.rr_open_smart);

        if ("google".equals("google")) {
            choosePhoneIcon.setVisibility(View.INVISIBLE);
        }

        // Tapping the contact icon starts the permission check and then the contact picker.
        choosePhoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseContact();
            }
        });

        // The highlight bounds below are fixed character offsets into the localized agreement
        // string, one pair per language; if either string resource changes, the offsets must
        // follow, or the colour lands on the wrong characters and setSpan throws once an offset
        // passes the text length.
        SpannableStringBuilder ssb = new SpannableStringBuilder(getResources().getString(R.string.read_registration_agreement));
        if (AppPreferences.getInstance().isEnglish()) {
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_3186c2)), 22, 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_3186c2)), 5, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Holds the status text that the submit handler shows in onStart and hides in onFinish and
        // on success.
        suggestionEditText = (TextView) findViewById(R.id.textView);
        registrationAgreeTextView.setText(ssb);

        // The finish action starts visible, grey and disabled; updateSubmitButton is the only
        // place that enables it and turns it white.
        finishTextView = (TextView) findViewById(R.id.tv_right);
        finishTextView.setText(getResources().getString(R.string.finish));
        finishTextView.setVisibility(View.VISIBLE);
        finishTextView.setTextColor(getResources().getColor(R.color.c_999999));

        finishTextView.setEnabled(false);

        titleText.setText(getResources().getString(R.string.add_sub_account));
        // Runs before bindListeners, so no change listener fires here and isReadCheckBoxChecked
        // keeps its initial false.
        readCheckBox.setChecked(false);

    }

    /**
     * 页面控件事件监听
     */
    private void bindListeners() {
        finishTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again on click, so a tap on the action while the agreement is unchecked
                // sends nothing.
                if (isReadCheckBoxChecked) {
                    contactName = contactNameEditText.getText().toString().trim();
                    phoneNumber = userNameEditText.getText().toString().trim();
                    // Removes inner spaces after trimming, e.g. " 138 0013 8000 " becomes
                    // "13800138000"; the name is only trimmed.
                    phoneNumber = phoneNumber.replace(" ", "");

                    submitSubAccount();
                }
            }
        });

        // The agreement text opens the agreement screen on top of this one; nothing is recorded
        // about reading it.
        registrationAgreeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = RegistrationAgreementActivity.createIntent(AddSubAccountActivity.this);
                startActivity(intent);
            }
        });

        readCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps the box state in a field so the finish click and updateSubmitButton need
                // not query the view.
                isReadCheckBoxChecked = isChecked;
                updateSubmitButton();
            }
        });

        exemptionApprovalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Hides both clear icons on every toggle; the stored flag is read only when
                // createAccount builds the request.
                userNameEditText.setClearIconVisible(false);
                contactNameEditText.setClearIconVisible(false);
                isOpenSmartChecked = isChecked;
            }
        });

        userNameEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Restores focusability that a matching account lookup removes; returning false
                // lets the normal touch handling, such as placing the cursor, still run.
                userNameEditText.setFocusable(true);
                userNameEditText.setFocusableInTouchMode(true);
                return false;
            }
        });

        userNameEditText.setExternalFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Queries on losing focus whenever the raw text is non-empty, including text made
                // only of spaces.
                if (!hasFocus && userNameEditText.getText().toString().length() > 0) {
                    queryAccountByPhone();
                }
            }
        });

        userNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Compares the raw text with the last queried number; any edit that departs from
                // it clears the name, which in turn runs the name watcher and updateSubmitButton.
                if (!userNameEditText.getText().toString().equals(queryPhone)) {
                    contactNameEditText.setText("");
                }
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        contactNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluates the finish action on every name edit, including the clear done by
                // the phone watcher and the fills done by the lookup and the contact picker.
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        contactNameEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // After a matching lookup the name stays locked while the phone still equals
                // queryPhone; only a changed phone makes the name editable again on touch.
                if (!userNameEditText.getText().toString().equals(queryPhone)) {
                    contactNameEditText.setFocusable(true);
                    contactNameEditText.setFocusableInTouchMode(true);
                }
                return false;
            }
        });
    }

    /**
     * 点击完成按钮
     */
    public void submitSubAccount() {
        // Logs the finish event before the request starts, so it is counted even when the request
        // later fails.
        StatisticsUtils.onEvent(this, "bjtjzzh_wc", "添加子账号-完成");

        LoadingResultHandler createSubAccountHandler = new LoadingResultHandler(this, true) {
            protected ReturnMessageVO<Void> parseJson(String json) throws IOException {
                return new Gson().fromJson(json, new TypeToken<ReturnMessageVO<Void>>() {
                }.getType());
            }

            // The returned value is not used; the success path only reads phoneNumber and
            // contactName captured at click time.
            @Override
            protected void onSuccess(Object result) throws Exception {
                onAccountCreated((Void) result);
            }

            protected void onAccountCreated(Void value) throws Exception {
                suggestionEditText.setVisibility(View.GONE);
                // Every "%s" becomes the phone and then every "*" becomes the name, e.g. with
                // phone 13800138000 and name Alex a template "Sent to %s (*)" becomes "Sent to
                // 13800138000 (Alex)".
                String message = AddSubAccountActivity.this.getResources().getString(R.string.new_sub_account_send).replace("%s", phoneNumber).replace("*", contactName);
                SpannableStringBuilder spannableString = new SpannableStringBuilder(message);
                // Colours the text between the first "(" and the first ")"; the localized template
                // must contain "(" before ")", or the computed bounds are invalid for setSpan.
                spannableString.setSpan(new ForegroundColorSpan(AddSubAccountActivity.this.getResources().getColor(R.color.c_3186c2)),
                        message.indexOf("(") + 1, message.indexOf(")"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                DialogHelper.showSpannableConfirmDialog(AddSubAccountActivity.this, spannableString, new DialogHelper.ActionCallback() {
                    @Override
                    public void onConfirm() {
                        // Confirming the dialog closes this screen, so creating another account
                        // means opening it again.
                        AddSubAccountActivity.this.finish();
                    }
                });
            }

            @Override
            protected HttpResultVO parseBody(String json) throws IOException {
                return parseJson(json);
            }

            @Override
            protected void onFinish() throws RuntimeException {
                // Hides the status text after the base handling, so it does not stay visible
                // whether the request succeeded or failed.
                super.onFinish();
                suggestionEditText.setVisibility(View.GONE);
            }

            public ReturnMessageVO<Void> createAccount() throws Exception {
                CreateChildAccountVO childAccountVO = new CreateChildAccountVO();
                AddressService addressService = AddressService.getInstance();

                // The session, language, user and responsibility values come from the shared
                // platform state at request time, not from this screen.
                childAccountVO.setSourceCode("app-icaremobile");
                childAccountVO.setSessionID(MyPlatform.getInstance().getSpmSessionID());
                childAccountVO.setLanguage(AppUtils.getHttpLanguage("NEW_HTTP_LANGUAGE"));
                childAccountVO.setUserId(MyPlatform.getInstance().getUserID());
                childAccountVO.setRespId(MyPlatform.getInstance().getRespId());
                childAccountVO.setRespApplId(MyPlatform.getInstance().getRespApplId());
                childAccountVO.setContactName(contactName);
                childAccountVO.setCellphoneNumber(phoneNumber);
                // The cleaned phone number serves both as the cellphone and as the new account's
                // user name, which is also what queryAccountByPhone compares against.
                childAccountVO.setUserName(phoneNumber);

                // The switch maps inversely to the approval flag: switch on sends "N", switch off
                // (the default) sends "Y".
                if (isOpenSmartChecked) {
                    childAccountVO.setNeedApproveFlag("N");
                } else {
                    childAccountVO.setNeedApproveFlag("Y");
                }

                // The raw response string from the service is parsed here with the same type as
                // parseBody.
                String response = addressService.createChildAccount(AddSubAccountActivity.this, childAccountVO);
                return parseJson(response);
            }

            @Override
            protected void onStart() throws Exception {
                super.onStart();
                // Shows the status line with every "%s" replaced by the contact name while the
                // request runs.
                suggestionEditText.setVisibility(View.VISIBLE);

                suggestionEditText.setText(AddSubAccountActivity.this.getResources().getString(R.string.send_message_to).replace("%s", contactName));
                // Added after setText, so the gravity rule applies only to later text changes; it
                // reads the line count from before each change, centring one-line text and
                // left-aligning longer text.
                suggestionEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        if (suggestionEditText.getLineCount() == 1) {
                            suggestionEditText.setGravity(Gravity.CENTER);
                        } else {
                            suggestionEditText.setGravity(Gravity.LEFT);
                        }
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }

            @Override
            public Object call() throws Exception {
                // The handler's work step delegates to createAccount, which builds, sends and
                // parses the request.
                return createAccount();
            }
        };

        // Starts the handler; the lifecycle methods above run around the call.
        createSubAccountHandler.execute();
    }

    /**
     * Choose_contact
     */
    public void chooseContact() {
        // 1 and 2 allow picking at once, 3 shows the denial tip, 4 and 5 ask for the permission
        switch (AppUtils.checkPermissionState(this, this, Manifest.permission.READ_CONTACTS, 2)) {
            case 1:
                startContactPick();
                break;
            case 2:
                startContactPick();
                break;
            case 3:
                DialogHelper.showTipDialog(this, getString(R.string.read_contacts_deny));
                break;
            case 4:
                // Request code 2 here must match the case in onRequestPermissionsResult that
                // launches the picker once the permission is granted.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 2);
                break;
            case 5:
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 2);
                break;
            default:
                break;
        }
    }

    private void startContactPick() {
        // Request code 1 must match the case in onActivityResult that reads the chosen contact.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than cancelled is processed, and data is used without a null check.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {

                case 1:
                    ContentResolver cr = getContentResolver();
                    // Reads the chosen contact's display name and id from the URI the picker
                    // returned.
                    Cursor cursor = cr.query(data.getData(), null, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            String cName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                            // Loads every phone row belonging to that contact id.
                            Cursor cursorContact = cr.query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                            + " = " + contactId, null, null);
                            if (cursorContact != null) {
                                cursorContact.moveToFirst();
                                // Walks all phone rows; each mobile number overwrites the phone
                                // field, so the last mobile row wins, other types are skipped, and
                                // with no mobile row the field keeps its old text.
                                while (!cursorContact.isAfterLast()) {
                                    String tel = cursorContact.getString(cursorContact.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    switch (cursorContact.getInt(cursorContact.getColumnIndex(
                                            ContactsContract.CommonDataKinds.Phone.TYPE))) {

                                        case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                            tel = tel.replace(" ", "");
                                            // Strips spaces and the "+86" prefix, e.g. "+86 138
                                            // 0013 8000" becomes "13800138000".
                                            tel = tel.replace("+86", "");

                                            userNameEditText.setText(tel);
                                            break;
                                        default:
                                            break;
                                    }
                                    cursorContact.moveToNext();
                                }
                                cursorContact.close();
                            }
                            // set after the phone, whose text watcher clears the name
                            contactNameEditText.setText(cName);
                        } else {
                            // A picked URI that yields no row shows the same tip as a denied
                            // permission.
                            DialogHelper.showTipDialog(this, getString(R.string.read_contacts_deny));
                        }
                        // The outer cursor is closed only on the non-null path; the phone cursor
                        // was closed inside its own branch.
                        cursor.close();
                    }
                    break;
                default:
            }
        }
    }

    private void updateSubmitButton() {
        // All three conditions must hold: trimmed name non-empty, trimmed phone non-empty and
        // agreement checked; any failure greys and disables the action again.
        if (contactNameEditText.getText().toString().trim().length() > 0 && userNameEditText.getText().toString().trim().length() > 0 && isReadCheckBoxChecked) {
            finishTextView.setTextColor(getResources().getColor(R.color.white));
            finishTextView.setEnabled(true);
        } else {
            finishTextView.setEnabled(false);
            finishTextView.setTextColor(getResources().getColor(R.color.c_999999));
        }
    }

    private void queryAccountByPhone() {
        // Stored raw and before the request, so the text watchers compare later edits against
        // exactly this value even while the lookup is pending.
        queryPhone = userNameEditText.getText().toString();


        LoadingResultHandler createSubAccountHandler = new LoadingResultHandler(this, getString(R.string.str_loading_data)) {
            protected ReturnMessageVO<List<ChildAccountVO>> parseJson(String json) throws IOException {
                return new Gson().fromJson(json, new TypeToken<ReturnMessageVO<List<ChildAccountVO>>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                onAccountsLoaded((List<ChildAccountVO>) result);
            }

            protected void onAccountsLoaded(List<ChildAccountVO> value) throws Exception {
                // Only a non-empty list is searched; the first account whose user name equals the
                // current trimmed phone text fills the name and locks both fields.
                if (null != value && !value.isEmpty()) {
                    for (ChildAccountVO accountVO : value) {
                        if (userNameEditText.getText().toString().trim().equals(accountVO.getUserName())) {
                            contactNameEditText.setText(accountVO.getContactName());
                            contactNameEditText.setFocusable(false);
                            userNameEditText.setFocusable(false);
                            break;
                        }
                    }
                } else {
                    // A null or empty result makes the name focusable; a non-empty list with no
                    // match changes no focus state.
                    contactNameEditText.setFocusable(true);
                }
            }

            @Override
            protected HttpResultVO parseBody(String json) throws IOException {
                return parseJson(json);
            }

            public ReturnMessageVO<List<ChildAccountVO>> queryAccounts() throws Exception {
                // The lookup sends the session and user identity plus the raw queried phone, not
                // the space-stripped form used when creating.
                HashMap<String, Object> queryMap = new HashMap<>();
                queryMap.put("sourceCode", "app-icaremobile");
                queryMap.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                queryMap.put("userID", MyPlatform.getInstance().getUserID());
                queryMap.put("phoneNumber", queryPhone);

                String response = AddressService.getInstance().queryChildAccounts(AddSubAccountActivity.this, queryMap);
                return parseJson(response);
            }

            @Override
            public Object call() throws Exception {
                // The work step runs the lookup, whose parsed result reaches onSuccess as a list
                // of accounts.
                return queryAccounts();
            }
        };

        createSubAccountHandler.execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 2:
                // A grant launches the same pick intent as startContactPick, with request code 1,
                // and returns at once.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
                    return;
                } else {
                    // Any denial, or an empty result array, offers a dialog whose confirm opens
                    // this app's system settings page.
                    DialogHelper.showConfirmDialog(this, getString(R.string.requestpermissions_tips),
                            getResources().getString(R.string.confirm), new DialogHelper.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    AppUtils.openAppSettings(AddSubAccountActivity.this);
                                }
                            });
                }
                break;
            default:
                // Other request codes go to the base class unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page timing that onResume starts, so each visible period is measured as one
        // page session.
        StatisticsUtils.onPageEnd(this, "bjtjzzh");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtils.onPageStart(this, "bjtjzzh");
    }
}
