/*
 * Runs the phone-based registration confirmation screen for a phone number passed in the intent.
 * On start it shows the number and asks the presenter for contact info for it, and showContactInfo
 * fills the name and company from the reply. The user requests an SMS code, and onSuccess starts a
 * 60-second resend countdown. On confirm the email is validated, a RegisterVO is filled with the
 * phone as user name and sent through presenter.register, and onLoadComplete then opens login with
 * that phone. The confirm button is enabled only while isFormFilled holds, re-checked by watchers
 * on five text fields and by the policy checkbox.
 */
package com.huawei.servicec.ui.register.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.callback.ActionCallback;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.ButtonCountDownTimer;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.ClearEditText;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.servicec.R;
import com.huawei.servicec.ui.login.LoginActivity;
import com.huawei.servicec.ui.register.presenter.RegisterPresenter;
import com.huawei.servicec.ui.register.presenter.RegisterPresenterImpl;
import com.huawei.servicec.vo.ContactInfoVO;
import com.huawei.servicec.vo.CountryVO;
import com.huawei.servicec.vo.RegisterVO;

public class MessageConfirmPhoneActivity extends BackActivity implements ContactView {
    private RegisterPresenter presenter;
    private RegisterVO registerInfo;
    private TextView phoneView;
    private TextView companyView;
    private TextView tipsView;
    private EditText codeInput;
    private EditText nameInput;
    private ClearEditText emailInput;
    private String phone;
    private String smsCode;
    private String companyName;
    private String lastName;
    private String email;
    private Button confirmButton;
    private View smsLayout;
    private Button sendCodeButton;
    private CheckBox policyCheck;
    private View rootView;
    private String invitationCode;
    private TextView rightButton;
    private ButtonCountDownTimer countDownTimer;

    /**
     * Extra key for the user id, also read by the email screen. PHONE_KEY doubles as the
     * registration type sent in submitRegister.
     */
    public static String USER_ID_KEY = "uid";
    public static String PHONE_KEY = "PHONE";

    public static Intent createIntent(Context context, CountryVO data, String phone, String invitationCode) {
        Intent intent = new Intent(context, MessageConfirmPhoneActivity.class);
        intent.putExtra(SelectModeActivity.CONTRY_DATA_KEY, data);
        intent.putExtra(SelectModeActivity.PHONE_NUMBER_KEY, phone);
        intent.putExtra("invitationCode", invitationCode);
        return intent;
    }

    /**
     * Same as the short form, plus a user id stored under USER_ID_KEY.
     */
    public static Intent createIntent(Context context, CountryVO data, String phone, String userId, String invitationCode) {
        Intent intent = new Intent(context, MessageConfirmPhoneActivity.class);
        intent.putExtra(SelectModeActivity.CONTRY_DATA_KEY, data);
        intent.putExtra(SelectModeActivity.PHONE_NUMBER_KEY, phone);
        intent.putExtra(MessageConfirmPhoneActivity.USER_ID_KEY, userId);
        intent.putExtra("invitationCode", invitationCode);
        return intent;
    }

    /**
     * type 1 opens the rule page titled R.string.registration, and any other value opens the
     * R.string.policy page. The link is drawn in R.color.c_00b7ee without underline.
     */
    private ClickableSpan createPolicySpan(final int type) {
        return new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                startActivity(RuleWebViewAcctivity.newIntent(MessageConfirmPhoneActivity.this, type==1?getResources().getString(R.string.registration):getResources().getString(R.string.policy)));

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.c_00b7ee));
                ds.setUnderlineText(false);
            }
        };
    }

    /**
     * Takes a TextView so it can also watch phoneView and companyView, which are filled from code
     * rather than typed.
     */
    private void bindEmptyCheck(TextView textView) {
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                confirmButton.setEnabled(isFormFilled());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        bindListeners();
    }

    private void initData() {
        registerInfo = new RegisterVO();
        // Created before anything else in initData, because loadContactInfo is called further down
        // in this same method.
        presenter = new RegisterPresenterImpl(this);
        invitationCode = getIntent().getStringExtra("invitationCode");
        // Used as the displayed number, as the target of sendCode, as the user name in
        // submitRegister and for login after registration.
        phone = getIntent().getStringExtra(SelectModeActivity.PHONE_NUMBER_KEY);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        sendCodeButton = (Button) findViewById(R.id.btn_send);
        policyCheck = (CheckBox) findViewById(R.id.cb_policy);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        codeInput = (EditText) findViewById(R.id.et_email_code);
        companyView = (TextView) findViewById(R.id.tv_company);
        nameInput = (ClearEditText) findViewById(R.id.et_name);
        emailInput = (ClearEditText) findViewById(R.id.edit_email);

        smsLayout = findViewById(R.id.rl_sms);

        // Looked up here and hidden below; leaving uses the cancel button or the back key.
        backButton = (TextView) findViewById(R.id.tv_back);
        rightButton = (TextView) findViewById(R.id.tv_right);
        rootView = findViewById(R.id.rootView);
        rightButton.setText(getResources().getString(R.string.cancel));
        rightButton.setVisibility(View.VISIBLE);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        // Counts down 60000 ms in 1000 ms steps on the send button. The callback restores the
        // R.string.send label unless the activity is finishing. The timer is started in onSuccess
        // and cancelled in onDestroy.
        countDownTimer = new ButtonCountDownTimer(60000, 1000, sendCodeButton, this, new ActionCallback() {
            @Override
            public void onAction() {
                if (MessageConfirmPhoneActivity.this != null && !MessageConfirmPhoneActivity.this.isFinishing())
                    sendCodeButton.setText(getResources().getString(R.string.send));
            }
        });
        setTitle(getResources().getString(R.string.message_confirm));
        SpannableStringBuilder sb = new SpannableStringBuilder(getResources().getString(R.string.register_tips));
        ClickableSpan policySpan = createPolicySpan(1);
        ClickableSpan registerPoilicy = createPolicySpan(2);
        // The link ranges are fixed character offsets into register_tips: 26 to 56 and 60 to the
        // end in English, 7 to 13 and 14 to the end otherwise. The first span (type 1) opens the
        // registration page and the second (type 2) the policy page, so editing the resource text
        // means moving these offsets.
        if (AppPreferences.getInstance().isEnglish()) {
            sb.setSpan(policySpan, 26, 56, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(registerPoilicy, 60, getString(R.string.register_tips).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            sb.setSpan(policySpan, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(registerPoilicy, 14, (getString(R.string.register_tips)).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tipsView.setText(sb);

        // Asks for type 1 contact info for the phone with an empty customer id; the reply arrives
        // in showContactInfo.
        presenter.loadContactInfo(MessageConfirmPhoneActivity.this, 1,phone, "");
        // Set before bindListeners attaches the watcher to phoneView, so this text does not itself
        // re-evaluate the confirm button.
        phoneView.setText(phone);

        tipsView.setHighlightColor(Color.TRANSPARENT);
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());
        rightButton.setEnabled(true);
        backButton.setVisibility(View.GONE);
    }

    private void bindListeners() {

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirmClick();
            }
        });
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the server makes the code it sends, and checks it when the registration comes
                presenter.sendCode(MessageConfirmPhoneActivity.this, 1, null, phoneView.getText().toString());
            }
        });

        // Every field checked by isFormFilled gets a watcher; the checkbox listener below covers
        // the policy box.
        bindEmptyCheck(phoneView);
        bindEmptyCheck(nameInput);
        bindEmptyCheck(companyView);
        bindEmptyCheck(emailInput);
        bindEmptyCheck(codeInput);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmCancel();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            // From KitKat on, a negative top margin the height of the status bar pulls the root
            // view up under the status bar.
            params.setMargins(0, -AppUtils.getStatusBarHeight(this), 0, 0);
            rootView.setLayoutParams(params);
        }

        policyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                confirmButton.setEnabled(isFormFilled());
            }
        });


    }


    private boolean isFormFilled() {
        // All five text fields must be non-empty after trimming and the policy box must be
        // checked, so whitespace-only input keeps the button disabled.
        return StringUtils.isNotEmpty(nameInput.getText().toString().trim())
                && StringUtils.isNotEmpty(phoneView.getText().toString().trim())
                && StringUtils.isNotEmpty(companyView.getText().toString().trim())
                && StringUtils.isNotEmpty(emailInput.getText().toString().trim())
                && StringUtils.isNotEmpty(codeInput.getText().toString().trim())
                && policyCheck.isChecked();
    }

    private void confirmCancel() {
        // Confirming returns to LoginActivity with CLEAR_TOP and finishes this screen.
        DialogHelper.showConfirmDialog(this, getResources().getString(R.string.confirm_cancel_register), getResources().getString(R.string.confirm), new DialogHelper.ActionCallback() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(MessageConfirmPhoneActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    private void onConfirmClick() {
        StatisticsUtils.recordLabelEvent(this,"sjxxqr_qd","确定按钮");
        // Spaces are removed inside phone, code and email, so '138 0000 0000' becomes
        // '13800000000'; the name is only trimmed. An invalid email shows an error and nothing is
        // sent.
        phone = phoneView.getText().toString().trim().replace(" ", "");
        smsCode = codeInput.getText().toString().trim().replace(" ", "");
        companyName = companyView.getText().toString().trim();
        lastName = nameInput.getText().toString().trim();
        email = emailInput.getText().toString().trim().replace(" ", "");
        if (!StringUtils.isValidEmail(email))
            MessageManager.getInstance().showToastRes(R.string.email_address_error);
        else
            submitRegister();
    }

    private void submitRegister() {
        // The single name field goes into lastName, the phone doubles as user name, and the
        // registration type is the PHONE_KEY value.
        registerInfo.setSourceCode("ISUPPORT_APP");
        registerInfo.setPhone(phone);
        registerInfo.setEmail(email);
        registerInfo.setLastName(lastName);
        registerInfo.setUserName(phone);
        registerInfo.setRegistrationType(PHONE_KEY);
        registerInfo.setSharedBy(invitationCode);
        registerInfo.setLanguage(AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        registerInfo.setVerificationCode(smsCode);
        presenter.register(MessageConfirmPhoneActivity.this, registerInfo);
    }

    @Override
    public void showContactInfo(ContactInfoVO contactInfoVO) {
            // Fills the name field with the contact's last name and the company label with its
            // customer name. Both fields have watchers, so the confirm button updates.
            nameInput.setText(contactInfoVO.getLastName());
            companyView.setText(contactInfoVO.getCustomerName());
    }

    @Override
    public void showToast(String tips) {
        // Passes the tip to the base class showProgress with false instead of showing a toast.
        showProgress(tips,false);
    }

    @Override
    public void showOptions(String[] options, boolean forwardFlag) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_meaage_confirm_phone;
    }

    @Override
    public void showDialog(String tips) {
        MessageManager.getInstance().showToastText(tips);

    }

    @Override
    public void onSuccess() {
        // Starts the resend countdown once the code request has succeeded.
        countDownTimer.start();
    }

    @Override
    public void onLoadComplete() {
        // Login opens at once with the phone as user name, dropping the activities above it, and
        // this screen finishes without a completion dialog.
        Intent intent = LoginActivity.createIntentWithUserName(this, phone);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the cancel dialog instead of the base handler; false is returned for
        // every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmCancel();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so it stops updating the button once the screen is gone.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }
}
