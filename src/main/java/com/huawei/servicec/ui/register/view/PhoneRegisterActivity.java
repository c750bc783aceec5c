/*
 * Collects a password, its confirmation and an SMS code for a phone number set by the launching
 * screen, requests the SMS code and submits a phone-type registration through the presenter.
 * newIntent packs the country, number and invitation code, and initViews reads them back.
 * bindListeners then wires the text watchers and both buttons. The send button asks the presenter
 * for a code and starts a 60-second countdown on success. The next button checks the passwords and
 * calls register, which on success opens the phone confirmation screen with the same country,
 * number and invitation code.
 */
package com.huawei.servicec.ui.register.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.callback.ActionCallback;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.ButtonCountDownTimer;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.ClearEditText;
import com.huawei.servicec.R;
import com.huawei.servicec.ui.register.constant.RegisterConstants;
import com.huawei.servicec.ui.register.presenter.UniportPresenter;
import com.huawei.servicec.ui.register.presenter.UniportPresenterImpl;
import com.huawei.servicec.vo.CountryVO;
import com.huawei.servicec.vo.UniportRegisterVO;

/**
 * use phone number register
 */

public class PhoneRegisterActivity extends BackActivity {
    /**
     * Created in initViews and used by both sendSmsCode and register, so neither may run before
     * onCreate has finished.
     */
    private UniportPresenter registerPresenter;


    /**
     * Countdown tied to sendCodeButton that starts only after a code is sent; its end callback
     * restores the button's send label.
     */
    private ButtonCountDownTimer sendCodeTimer;

    private ClearEditText passwordInput;
    private ClearEditText phoneInput;
    private ClearEditText confirmPasswordInput;
    private EditText emailCodeInput;
    private TextView countryCodeView;
    private TextView nextButton;
    private Button sendCodeButton;

    /**
     * Never null after initViews, which falls back to a +86 entry. Its code prefixes the number in
     * sendSmsCode and is sent as a separate country code in register.
     */
    private CountryVO country;
    /**
     * Not part of the registration request; it is only passed on to the confirmation screen.
     */
    private String invitationCode;
    /**
     * Starts as the intent value and is overwritten with spaces removed on each next click, so
     * sendSmsCode uses the raw intent value until the first click.
     */
    private String phoneNumber;
    private String password;
    private String confirmPassword;
    private String smsCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_register;
    }

    /**
     * The invitation code uses the literal key "invitationCode", which initViews reads back, so
     * both places must change together.
     */
    public static Intent newIntent(Context context, CountryVO country, String phoneNumber, String invitationCode) {
        Intent intent = new Intent(context, PhoneRegisterActivity.class);
        intent.putExtra(SelectModeActivity.CONTRY_DATA_KEY, country);
        intent.putExtra(SelectModeActivity.PHONE_NUMBER_KEY, phoneNumber);
        intent.putExtra("invitationCode", invitationCode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        bindListeners();
    }

    /**
     * After each edit of a watched field, the next button is enabled only while the checked fields
     * are all non-empty. Until the first edit, the button keeps the state the layout gives it.
     */
    private void bindTextWatcher(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                nextButton.setEnabled(StringUtils.isNotEmpty(passwordInput.getText().toString())
                        && StringUtils.isNotEmpty(confirmPasswordInput.getText().toString())
                        && StringUtils.isNotEmpty(passwordInput.getText().toString())
                        && StringUtils.isNotEmpty(emailCodeInput.getText().toString())
                );
            }
        });
    }


    /**
     * Finds every view that bindListeners uses, so it must run first; setting the phone text here
     * happens before any watcher is attached.
     */
    private void initViews() {
        registerPresenter = new UniportPresenterImpl();
        countryCodeView = (TextView) findViewById(R.id.tvCountryCode);
        phoneInput = (ClearEditText) findViewById(R.id.et_phone);
        passwordInput = (ClearEditText) findViewById(R.id.et_passwd);
        confirmPasswordInput = (ClearEditText) findViewById(R.id.et_confirm_passwd);
        emailCodeInput = (EditText) findViewById(R.id.et_email_code);
        setTitle(getResources().getString(R.string.login_account_register));
        nextButton = (TextView) findViewById(R.id.tv_right);
        nextButton.setVisibility(View.VISIBLE);
        country = (CountryVO) getIntent().getSerializableExtra(SelectModeActivity.CONTRY_DATA_KEY);
        if (country == null) {
            country = new CountryVO("+86", "中国", "China");
        }
        phoneNumber = getIntent().getStringExtra(SelectModeActivity.PHONE_NUMBER_KEY);
        invitationCode = getIntent().getStringExtra("invitationCode");
        // With an en_US language preference the resource key is shown, otherwise the country name;
        // the +86 fallback shows "China" under en_US.
        if (StringUtils.isNotEmpty(AppPreferences.getInstance().getLanguage()) && AppPreferences.getInstance().getLanguage().equals("en_US")) {
            countryCodeView.setText(country.getResourceKey());
        } else {
            countryCodeView.setText(country.getCountry());
        }
        sendCodeButton = (Button) findViewById(R.id.btn_send);
        // 60 * 1000 ms in total with a tick every 1000 ms, which gives sixty one-second steps
        // before the callback runs.
        sendCodeTimer = new ButtonCountDownTimer(
                60 * 1000,
                1000, sendCodeButton, this, new ActionCallback() {
            @Override
            public void onAction() {
                // Skips resetting the label if the countdown ends after the activity has begun
                // finishing.
                if (PhoneRegisterActivity.this != null && !PhoneRegisterActivity.this.isFinishing()) {
                    sendCodeButton.setText(getResources().getString(R.string.send));
                }
            }
        });
        phoneInput.setText(phoneNumber);
        // The number is shown but locked; it can only change by going back and launching again.
        phoneInput.setEnabled(false);
        nextButton.setText(getResources().getString(R.string.str_next));
    }

    private void bindListeners() {
        bindTextWatcher(phoneInput);
        bindTextWatcher(passwordInput);
        bindTextWatcher(confirmPasswordInput);
        bindTextWatcher(emailCodeInput);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are removed everywhere and the password fields are also trimmed, so " ab
                // c " becomes "abc" before validation.
                phoneNumber = phoneInput.getText().toString().replace(" ", "");
                password = passwordInput.getText().toString().trim().replace(" ", "");
                confirmPassword = confirmPasswordInput.getText().toString().trim().replace(" ", "");
                smsCode = emailCodeInput.getText().toString().trim().replace(" ", "");
                // The format check comes first, then equality with the confirmation; only when
                // both pass is the event recorded and register called.
                if (StringUtils.isValidPassword(password)) {
                    if (!password.equals(confirmPassword)) {
                        MessageManager.getInstance().showToastRes(R.string.confirm_passwd_error);
                    } else {
                        StatisticsUtils.recordLabelEvent(PhoneRegisterActivity.this, "uniportalsjzc_xyb", "下一步按钮");
                        register();
                    }
                } else {
                    MessageManager.getInstance().showToast(getResources().getString(R.string.password_error));
                }
            }
        });
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode();
            }
        });
    }

    /**
     * Uses the values captured by the last next click; country code and number go in separate
     * fields here, unlike in sendSmsCode.
     */
    private void register() {
        UniportRegisterVO registData = new UniportRegisterVO();
        registData.setAccountType(RegisterConstants.ACCOUNT_TYPE_PHONE);
        registData.setCountryCode(country.getCode());
        registData.setPassword(password);
        registData.setPhoneNumber(phoneNumber);
        registData.setSmsCode(smsCode);
        registerPresenter.registerUniport(this, registData, new UniportPresenter.UniportRegisterCallback() {
            @Override
            public void onStart() {
                // The progress dialog cannot be cancelled by the user; onFinish hides it.
                showProgress(getResources().getString(R.string.please_waiting), false);
            }

            @Override
            public void onSuccess(String message) {
                // This screen is not finished, so back returns to it.
                startActivity(MessageConfirmPhoneActivity.createIntent(PhoneRegisterActivity.this, country, phoneNumber, invitationCode));
            }

            @Override
            public void onFinish() {
                hideProgress();
            }

            @Override
            public void onFailure(String errorMessage) {

            }
        });
    }

    /**
     * Country code and number are sent as one string: "+86" and "1380000" give "+861380000".
     */
    private void sendSmsCode() {
        registerPresenter.sendUniportCode(this, RegisterConstants.ACCOUNT_TYPE_PHONE, country.getCode() + phoneNumber,
                new UniportPresenter.UniportCallback() {
                    @Override
                    public void onStart() {
                        showProgress(getResources().getString(R.string.sending), false);
                    }

                    @Override
                    public void onFinish() {
                        hideProgress();
                    }

                    @Override
                    public void onSuccess() {
                        // The countdown starts only on success, so after a failure the button can
                        // be pressed again at once.
                        sendCodeTimer.start();
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        hideProgress();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before initViews ran; cancelling stops later ticks
        // from touching the destroyed button.
        if (sendCodeTimer != null) {
            sendCodeTimer.cancel();
        }
    }

}
