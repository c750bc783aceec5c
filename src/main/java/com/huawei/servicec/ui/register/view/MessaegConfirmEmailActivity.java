/*
 * Runs the email-based registration confirmation screen. Picking a company in
 * SelectCompanyActivity stores its customer id and asks the presenter for that company's data. The
 * presenter's ContactView callbacks then drive the screen: showOptions supplies the allowed email
 * suffixes and requests contact info, showContactInfo fills the name and phone fields, onSuccess
 * starts the resend countdown, and onLoadComplete follows a finished registration. On confirm,
 * every field is read, the address is checked against the suffix list, and the shared RegisterVO
 * is filled and sent through presenter.register. The confirm button is enabled only while
 * isFormFilled holds, and that is re-checked from text watchers, suggestion picks and showOptions.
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
import com.huawei.servicec.vo.CompanyVO;
import com.huawei.servicec.vo.ContactInfoVO;
import com.huawei.servicec.vo.CountryVO;
import com.huawei.servicec.vo.RegisterVO;

import java.util.Arrays;

public class MessaegConfirmEmailActivity extends BackActivity implements ContactView {
    private String firstName;
    private String lastName;
    private String middleName;
    private String companyName;
    private String email;
    /**
     * Holds the string passed under SelectModeActivity.EMAIL_KEY. It is shown in the locked email
     * field when showOptions gets forwardFlag true, sent to loadContactInfo and loadCompanyInfo,
     * and passed to login as the user name after registration.
     */
    private String regionCode;
    private RegisterPresenter presenter;
    /**
     * Built once in initViews and reused. onActivityResult stores the customer id in it,
     * showOptions reads that id back, and submitRegister fills the remaining fields before sending
     * it.
     */
    private RegisterVO registerInfo;
    private EmailAutoCompleteTextView emailInput;
    private ClearEditText phoneInput;
    private ClearEditText firstNameInput;
    private ClearEditText middleNameInput;
    private ClearEditText lastNameInput;
    private EditText emailCodeInput;
    private TextView companyView;
    private String phone;
    private String emailCode;
    private Button confirmButton;
    private View companyLayout;
    private Button sendCodeButton;
    private TextView tipsView;
    private CompanyVO.ResultBean selectedCompany;
    private View rootView;

    private String[] emailSuffixes;
    /**
     * Sent as the registration type. The three key fields below name the extras written by the
     * longer createIntent and read in initViews.
     */
    private static String registrationType = "EMAIL";
    private static String phoneNumberKey = "phoneNumber";
    private static String firstNameKey = "first_name";
    private static String lastNameKey = "last_name";

    private String userName;
    private String invitationCode;
    private TextView rightButton;
    private View smsLayout;
    private ButtonCountDownTimer countDownTimer;

    /**
     * Leaves out names and phone number, so initViews fills those inputs with empty text through
     * nullToEmpty.
     */
    public static Intent createIntent(Context context, CountryVO data, String phone, String userName, String invitationCode) {
        Intent intent = new Intent(context, MessaegConfirmEmailActivity.class);
        intent.putExtra(SelectModeActivity.CONTRY_DATA_KEY, data);
        intent.putExtra(SelectModeActivity.EMAIL_KEY, phone);
        intent.putExtra(MessageConfirmPhoneActivity.USER_ID_KEY, userName);
        intent.putExtra("invitationCode", invitationCode);
        return intent;
    }

    /**
     * Adds first name, last name and phone number under the private key fields; initViews copies
     * them into the matching inputs.
     */
    public static Intent createIntent(Context context, CountryVO data, String phone, String userName, String firstName, String lastName, String phoneNumber, String invitationCode) {
        Intent intent = new Intent(context, MessaegConfirmEmailActivity.class);
        intent.putExtra(SelectModeActivity.CONTRY_DATA_KEY, data);
        intent.putExtra(SelectModeActivity.EMAIL_KEY, phone);
        intent.putExtra(MessageConfirmPhoneActivity.USER_ID_KEY, userName);
        intent.putExtra(MessaegConfirmEmailActivity.firstNameKey, firstName);
        intent.putExtra(MessaegConfirmEmailActivity.lastNameKey, lastName);
        intent.putExtra("invitationCode", invitationCode);
        intent.putExtra(MessaegConfirmEmailActivity.phoneNumberKey, phoneNumber);
        return intent;
    }

    /**
     * Recomputes the confirm button's enabled state after every edit of the given field; only
     * afterTextChanged does any work.
     */
    private void bindEmptyCheck(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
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
        initViews();
        bindListeners();
        // Created last. The listeners bound above only reach the presenter on user clicks, which
        // come after onCreate has set it.
        presenter = new RegisterPresenterImpl(this);
    }

    private void initViews() {
        registerInfo = new RegisterVO();
        regionCode = getIntent().getStringExtra(SelectModeActivity.EMAIL_KEY);
        userName = getIntent().getStringExtra(MessageConfirmPhoneActivity.USER_ID_KEY);
        rightButton = (TextView) findViewById(R.id.tv_right);
        rightButton.setText(getResources().getString(R.string.cancel));
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setEnabled(true);
        companyLayout = findViewById(R.id.rl_company);

        tipsView = (TextView) findViewById(R.id.tv_tips);
        sendCodeButton = (Button) findViewById(R.id.btn_send);
        phoneInput = (ClearEditText) findViewById(R.id.et_phone);
        emailCodeInput = (EditText) findViewById(R.id.et_email_code);
        companyView = (TextView) findViewById(R.id.tv_company);
        firstNameInput = (ClearEditText) findViewById(R.id.et_first_name);
        middleNameInput = (ClearEditText) findViewById(R.id.et_middle_name);
        lastNameInput = (ClearEditText) findViewById(R.id.et_last_name);
        smsLayout = findViewById(R.id.rl_sms);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        emailInput = (EmailAutoCompleteTextView) findViewById(R.id.edit_email);
        emailInput.setmType(1);
        emailInput.setEnabled(false);
        rootView = findViewById(R.id.rootView);
        // Counts down 60000 ms in 1000 ms steps on the send button. The callback restores the
        // R.string.send label unless the activity is finishing. The timer is started in onSuccess
        // and cancelled in onDestroy.
        countDownTimer = new ButtonCountDownTimer(60000, 1000, sendCodeButton, this, new ActionCallback() {
            @Override
            public void onAction() {
                if (MessaegConfirmEmailActivity.this != null && !MessaegConfirmEmailActivity.this.isFinishing())
                    sendCodeButton.setText(getResources().getString(R.string.send));
            }
        });
        // Hides the base class back button, so leaving goes through the cancel button or the back
        // key, and both ask for confirmation first.
        backButton.setVisibility(View.GONE);
        setTitle(getResources().getString(R.string.message_confirm));
        // Only the text from the last capital T of email_message_tips to its end becomes a link to
        // TACEmailActivity. Both language branches set this same range, so the resource text needs
        // a T in it.
        SpannableStringBuilder sb = new SpannableStringBuilder(getResources().getString(R.string.email_message_tips));
        ClickableSpan policySpan = createTacSpan();
        if (AppPreferences.getInstance().isEnglish()) {
            sb.setSpan(policySpan, getResources().getString(R.string.email_message_tips).lastIndexOf("T"), (getResources().getString(R.string.email_message_tips)).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            sb.setSpan(policySpan, getResources().getString(R.string.email_message_tips).lastIndexOf("T"), (getResources().getString(R.string.email_message_tips)).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tipsView.setText(sb);
        tipsView.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod lets the ClickableSpan receive taps; the transparent highlight keeps
        // the tapped range from being tinted.
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());
        bindEmptyCheck(firstNameInput);
        bindEmptyCheck(lastNameInput);
        bindEmptyCheck(emailCodeInput);
        // Runs after bindEmptyCheck, so filling first and last name here already re-evaluates the
        // confirm button.
        phoneInput.setText(StringUtils.nullToEmpty(getIntent().getStringExtra(phoneNumberKey)));
        firstNameInput.setText(StringUtils.nullToEmpty(getIntent().getStringExtra(firstNameKey)));
        lastNameInput.setText(StringUtils.nullToEmpty(getIntent().getStringExtra(lastNameKey)));
        emailInput.setOnItemClickListener(new EmailAutoCompleteTextView.ItemClickListener() {
            @Override
            public void onClick() {
                confirmButton.setEnabled(isFormFilled());
            }
        });
        invitationCode = getIntent().getStringExtra("invitationCode");
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirmClick();
            }
        });

        companyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MessaegConfirmEmailActivity.this, SelectCompanyActivity.class);
                // Request code 100 opens company selection; onActivityResult picks up the reply by
                // result code 101.
                startActivityForResult(intent, 100);
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the server makes the code it sends, and checks it when the registration comes
                if (StringUtils.isNotEmpty(emailInput.getText().toString()) && StringUtils.isValidEmail(emailInput.getText().toString()))
                    presenter.sendCode(MessaegConfirmEmailActivity.this, 2, null, emailInput.getText().toString());
                else
                    MessageManager.getInstance().showToastText(getResources().getString(R.string.email_address_error));

            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmCancel();
            }
        });

        emailInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailInput.setmType(1);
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
    }

    private void onConfirmClick() {
        StatisticsUtils.recordLabelEvent(this,"sjxxqr_qd","确定按钮");
        // Spaces are removed inside phone, code, middle name, last name and email, so ' 138 0000 '
        // becomes '1380000'. First name and company are only trimmed at the ends.
        phone = phoneInput.getText().toString().trim().replace(" ", "");
        emailCode = emailCodeInput.getText().toString().trim().replace(" ", "");
        companyName = companyView.getText().toString().trim();
        firstName = firstNameInput.getText().toString().trim();
        middleName = middleNameInput.getText().toString().trim().replace(" ", "");
        lastName = lastNameInput.getText().toString().trim().replace(" ", "");
        email = emailInput.getText().toString().trim().replace(" ", "");
        checkEmailSuffix();

    }

    private void checkEmailSuffix() {
        if (StringUtils.isValidEmail(email) && Arrays.asList(emailSuffixes).contains(email.substring(email.lastIndexOf("@"), email.length())))
            submitRegister();
        else
            MessageManager.getInstance().showToastText(getResources().getString(R.string.email_not_configured));
    }

    /**
     * Fills the shared registerInfo, whose customer id was already set in onActivityResult. The
     * registration type is the static value EMAIL, and the user name comes from the intent.
     */
    private void submitRegister() {
        registerInfo.setPhone(phone);
        registerInfo.setSourceCode("ISUPPORT_APP");
        registerInfo.setEmail(email);
        registerInfo.setFirstName(firstName);
        registerInfo.setMiddleName(middleName);
        registerInfo.setLastName(lastName);
        registerInfo.setUserName(userName);
        registerInfo.setRegistrationType(registrationType);
        registerInfo.setLanguage(AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
        registerInfo.setSharedBy(invitationCode);
        registerInfo.setVerificationCode(emailCode);
        presenter.register(MessaegConfirmEmailActivity.this, registerInfo);
    }

    /**
     * The link is drawn in R.color.c_00b7ee without underline, and tapping it opens
     * TACEmailActivity.
     */
    private ClickableSpan createTacSpan() {
        return new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(MessaegConfirmEmailActivity.this, TACEmailActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.c_00b7ee));
                ds.setUnderlineText(false);
            }
        };
    }

    @Override
    public void showContactInfo(ContactInfoVO contactInfoVO) {
        // A null result leaves the fields as they are. Setting first and last name fires their
        // watchers, so the confirm button updates.
        if (contactInfoVO != null) {
            lastNameInput.setText(contactInfoVO.getLastName());
            middleNameInput.setText(contactInfoVO.getMiddleName());
            firstNameInput.setText(contactInfoVO.getFirstName());
            phoneInput.setText(contactInfoVO.getMobile());
        }
    }

    /**
     * Passes the tip to the base class showProgress with false instead of showing a toast.
     */
    @Override
    public void showToast(String tip) {
        showProgress(tip,false);
    }

    /**
     * Non-empty options become both the suffix list for checkEmailSuffix and the autocomplete
     * suggestions. With forwardFlag true the field shows regionCode and is locked; otherwise it is
     * cleared and left editable. Contact info is then requested with the customer id stored in
     * onActivityResult. Empty options lock the field and warn only when forwardFlag is false.
     */
    @Override
    public void showOptions(String[] options, boolean forwardFlag) {
        if (options.length != 0) {
            emailSuffixes = options;
            emailInput.setmSuggestionArray(options);
            emailInput.setText(forwardFlag ? regionCode : "");
            emailInput.setEnabled(!forwardFlag);
            presenter.loadContactInfo(MessaegConfirmEmailActivity.this, 2, regionCode, registerInfo.getCustomerId());
        } else {
            if (!forwardFlag) {
                MessageManager.getInstance().showToastText(getResources().getString(R.string.email_not_configured));
            }
            emailInput.setEnabled(false);
        }
        // companyView has no text watcher on this screen, so the confirm state after a company
        // pick is refreshed here.
        confirmButton.setEnabled(isFormFilled());


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_confirm_email;
    }

    @Override
    public void showDialog(String message) {
        MessageManager.getInstance().showToastText(message);
    }

    @Override
    public void onSuccess() {
        // Starts the resend countdown once the code request has succeeded.
        countDownTimer.start();
    }

    public boolean isFormFilled() {
        // Company, email, first name, last name and email code must be non-empty, while middle
        // name and phone are optional. Text is not trimmed here, so whitespace alone counts as
        // filled.
        return StringUtils.isNotEmpty(companyView.getText().toString())
                && StringUtils.isNotEmpty(emailInput.getText().toString())
                && StringUtils.isNotEmpty(firstNameInput.getText().toString())
                && StringUtils.isNotEmpty(lastNameInput.getText().toString())
                && StringUtils.isNotEmpty(emailCodeInput.getText().toString());
    }

    @Override
    public void onLoadComplete() {
        // After the user confirms the dialog, login opens with regionCode as user name and a
        // from=register extra. CLEAR_TOP drops the activities above it, and this screen finishes.
        DialogHelper.showConfirmDialog(this, getResources().getString(R.string.register_completed), new DialogHelper.ActionCallback() {
            @Override
            public void onConfirm() {
                Intent intent = LoginActivity.createIntentWithUserName(MessaegConfirmEmailActivity.this, regionCode);
                intent.putExtra("from", "register");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matched by result code 101 alone. The picked company sets the label, stores its customer
        // id in registerInfo for showOptions and submitRegister, and asks the presenter for that
        // company's data.
        if (resultCode == 101) {
            selectedCompany = (CompanyVO.ResultBean) data.getSerializableExtra(SelectCompanyActivity.EXTRA_COUNTRY_DATA);
            companyView.setText(selectedCompany.getCustomerName());
            registerInfo.setCustomerId(selectedCompany.getCustomerId());
            presenter.loadCompanyInfo(MessaegConfirmEmailActivity.this, selectedCompany.getCustomerId(), regionCode);
        }
    }

    /**
     * The back key opens the cancel dialog instead of the base handler; false is returned for
     * every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmCancel();
        }
        return false;
    }

    private void confirmCancel() {
        // Confirming returns to LoginActivity with CLEAR_TOP and finishes this screen.
        DialogHelper.showConfirmDialog(this, getResources().getString(R.string.confirm_cancel_register), getResources().getString(R.string.confirm), new DialogHelper.ActionCallback() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(MessaegConfirmEmailActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so it stops updating the button once the screen is gone.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }
}
