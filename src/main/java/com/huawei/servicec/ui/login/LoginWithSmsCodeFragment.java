/*
 * SMS-code login tab. The send button asks AccountPresenter to send a code to the typed number
 * with the selected country code. setSubmitEnabled(true) calls AccountPresenter.login with the
 * saved number, and the two-argument onLoginSuccess reports the code as sent and starts a
 * 60-second countdown on the button. The login button submits the number, country code and code
 * through AccountPresenter.resetPassword, and onResetSuccess stores the user name and hands it to
 * LoginPresenter. showError, showMessage and the two-argument onLoginSuccess post their work to
 * the UI thread through ThreadUtils.
 */
package com.huawei.servicec.ui.login;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.hae.mcloud.rt.utils.ThreadUtils;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.BaseFragment;
import com.huawei.icarebaselibrary.base.FunctionActivity;
import com.huawei.icarebaselibrary.callback.ActionCallback;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.ButtonCountDownTimer;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.utils.ToastHelper;
import com.huawei.icarebaselibrary.utils.ScreenUtils;
import com.huawei.icarebaselibrary.widget.ClearEditText;
import com.huawei.servicec.R;
import com.huawei.servicec.ui.login.loader.AccountPresenter;
import com.huawei.servicec.ui.login.loader.LoginPresenter;
import com.huawei.servicec.ui.login.view.AccountView;
import com.huawei.servicec.ui.login.view.LoginView;
import com.huawei.servicec.ui.register.view.SelectCountryFragment;
import com.huawei.servicec.ui.register.view.SelectModeActivity;
import com.huawei.servicec.vo.CountryVO;

/**
 * Uses the same layout as the phone tab but shows the SMS code row instead of the password row. It
 * is the first tab of LoginWithSmsCodeActivity.
 */
public class LoginWithSmsCodeFragment extends BaseFragment implements AccountView, LoginView {
    private ClearEditText phoneNumberEdit;
    private EditText smsCodeEdit;
    private Button sendCodeButton;
    private View loginButton;
    private ProgressBar progressBar;
    private TextView loginButtonText;
    /**
     * Runs on sendCodeButton after a code is reported sent and is cancelled in onDestroyView.
     */
    private ButtonCountDownTimer countDownTimer;
    private TextView countryNameText;
    private CountryVO country;
    private AccountPresenter accountPresenter;
    /**
     * Holds the last trimmed number read by the send or login click. setSubmitEnabled sends this
     * value, not the field's current text.
     */
    private String phoneNumber;
    /**
     * Trimmed code read when the login button is clicked.
     */
    private String smsCode;
    private LoginPresenter loginPresenter;
    private View smsCodeLayout;
    private View passwordLayout;
    private TextView titleText;

    /**
     * Same rule as the phone tab, applied to the SMS code: both trimmed values must be non-empty
     * to enable login, whichever field changed.
     */
    private void watchLoginInput(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isNotEmpty(smsCodeEdit.getText().toString().trim()) && StringUtils.isNotEmpty(phoneNumberEdit.getText().toString().trim())) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }

            }
        });
    }

    /**
     * Builds the views, default country, countdown timer and account presenter, and must run
     * before initListeners. The prefill uses a non-empty "phoneNumber" argument, or else the saved
     * user name.
     */
    private void initViews() {
        country = new CountryVO("+86", "中国", "China");
        titleText = (TextView)rootView.findViewById(R.id.tv_fragment_title);
        titleText.setText(getString(R.string.app_sms_login));
        smsCodeLayout = rootView.findViewById(R.id.rl_sms_code);
        passwordLayout = rootView.findViewById(R.id.rl_password);
        smsCodeLayout.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.GONE);
        phoneNumberEdit = (ClearEditText) rootView.findViewById(R.id.et_phone_number);
        if (StringUtils.isNotEmpty(getArguments().getString("phoneNumber"))) {
            phoneNumberEdit.setText(getArguments().getString("phoneNumber"));
        } else {
            phoneNumberEdit.setText(AppPreferences.getInstance().getUserName());
        }
        smsCodeEdit = (EditText) rootView.findViewById(R.id.et_sms_code);
        sendCodeButton = (Button) rootView.findViewById(R.id.btn_send);
        loginButton = rootView.findViewById(R.id.btn_login);
        loginButton.setEnabled(false);
        loginButtonText = (TextView) rootView.findViewById(R.id.loginBtn_text);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        countryNameText = (TextView) rootView.findViewById(R.id.tv_country_name);
        // Counts 60000 ms in 1000 ms steps. The callback restores the R.string.code label only
        // while the activity exists and is not finishing, so a late call with no live activity
        // does nothing.
        countDownTimer = new ButtonCountDownTimer(60000L, 1000L, sendCodeButton, getActivity(), new ActionCallback() {
            @Override
            public void onAction() {
                if (null != getActivity() && !getActivity().isFinishing()) {
                    sendCodeButton.setText(getResources().getString(R.string.code));
                }
            }
        });


        accountPresenter = new AccountPresenter(getActivity(), this);
        showCountry();
    }

    private void initListeners() {
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is saved in a field, because setSubmitEnabled later uses it.
                phoneNumber = phoneNumberEdit.getText().toString().trim();
                // An empty or whitespace-only number shows a toast and sends nothing.
                if (StringUtils.isEmpty(phoneNumber)) {
                    MessageManager.getInstance().showToastText(
                            getResources().getString(R.string.app_sms_login_phone_number_is_null));
                    return;
                } else {
                    accountPresenter.sendSmsCode(getActivity(), phoneNumber, country.getCode());
                    // Clearing the previous code disables login through watchLoginInput until the
                    // new code is typed.
                    smsCodeEdit.setText("");
                }
            }
        });
        countryNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent sign_in = new Intent(getActivity(), FunctionActivity.class);
                sign_in.putExtra("function", SelectCountryFragment.class.getName());
                sign_in.putExtra(SelectModeActivity.CONTRY_DATA_KEY, country);
                // The result is handled in onActivityResult, which checks only the result code.
                startActivityForResult(sign_in, 99);

            }
        });
        phoneNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 0) {
                    smsCodeEdit.setText("");
                }
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locks login, send-code and country until showError or onLoginFailure unlocks all
                // three.
                loginButtonText.setText(getString(R.string.progress_msg_login));
                progressBar.setVisibility(View.VISIBLE);
                loginButton.setClickable(false);
                sendCodeButton.setClickable(false);
                countryNameText.setClickable(false);

                smsCode = smsCodeEdit.getText().toString().trim();
                // Both fields are re-read and trimmed here, so phoneNumber matches what is
                // submitted even if the number changed after the code was sent.
                phoneNumber = phoneNumberEdit.getText().toString().trim();
                accountPresenter.resetPassword(phoneNumber, country.getCode(), smsCode);

            }
        });
        watchLoginInput(phoneNumberEdit);
        watchLoginInput(smsCodeEdit);
        // Scroll the content so the login button stays above the soft keyboard
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visibleFrame = new Rect();
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
                int[] location = new int[2];
                // Same scroll calculation as the phone tab, but the button position is taken
                // within the window rather than on screen. Example: y 900, height 100, scroll 40,
                // status bar 50 and visible height 800 give 190, so the content scrolls to 190.
                loginButton.getLocationInWindow(location);
                int overflow = location[1] + loginButton.getHeight() + rootView.getScrollY() - ScreenUtils.getStatusBarHeight(getActivity()) - (visibleFrame.bottom - visibleFrame.top);
                if (overflow > 0) {
                    rootView.scrollTo(0, overflow);
                } else {
                    rootView.scrollTo(0, 0);
                }
            }
        });
    }

    /**
     * Shows getResourceKey() plus the code for exactly "en_US", and getCountry() plus the code
     * otherwise, separated by a space.
     */
    private void showCountry() {
        if (StringUtils.isNotEmpty(AppPreferences.getInstance().getLanguage()) && AppPreferences.getInstance().getLanguage().equals("en_US")) {
            countryNameText.setText(country.getResourceKey() + " " + country.getCode());
        } else {
            countryNameText.setText(country.getCountry() + " " + country.getCode());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initViews();
        initListeners();
        accountPresenter = new AccountPresenter(getActivity(), this);
        loginPresenter = new LoginPresenter(getActivity(), this);
    }

    @Override
    public void showError(final String msg) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ToastHelper(getActivity()).showToast(msg);
                loginButtonText.setText(getString(R.string.sign_in));
                progressBar.setVisibility(View.GONE);
                loginButton.setClickable(true);
                sendCodeButton.setClickable(true);
                countryNameText.setClickable(true);
            }
        });
    }

    @Override
    public void onLoginSuccess() {
        startActivity(new Intent(getActivity(), LoginTransferActivity.class));
        getActivity().finish();
    }

    /**
     * Stores the user name in MyPlatform and in AppPreferences for the next prefill, then logs it
     * in through LoginPresenter.
     */
    @Override
    public void onResetSuccess(String userName, String password) {
        MyPlatform.getInstance().setLoginUserName(userName);
        AppPreferences.getInstance().setUserName(userName);
        loginPresenter.login(userName);
    }

    @Override
    public void showMessage(String msg) {
        // Copied into a final local so the posted Runnable can read it.
        final String err = msg;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessageManager.getInstance().showToastText(err);
            }
        });
    }

    @Override
    public void setSubmitEnabled(boolean registered) {
        if (registered) {
            accountPresenter.login(phoneNumber, country.getCode());
        } else {
            MessageManager.getInstance().showToastText(getResources().getString(R.string.app_sms_login_not_register));
        }

    }

    @Override
    public void onLoginSuccess(String phone, String code) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessageManager.getInstance().showToastRes(R.string.sms_send_successful);
            }
        });
        countDownTimer.start();
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onLoginFailure(String err, String accountStatus) {
        // Same message precedence as the phone tab. This path resets the label, the progress bar
        // and the controls locked by the login click.
        if ("1000".equals(accountStatus)){
            err = getString(R.string.str_login_w3_account);
        }else if (StringUtils.isEmpty(err)) {
            err = getString(R.string.str_login_failed_tips);
        }
        else if(err.contains("SQLSyntaxErrorException")){
            err=getResources().getString(R.string.toast_server_error);
        }
        loginButtonText.setText(getString(R.string.sign_in));
        progressBar.setVisibility(View.GONE);
        loginButton.setClickable(true);
        sendCodeButton.setClickable(true);
        countryNameText.setClickable(true);
        MessageManager.getInstance().showToastText(err);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on result code 100, and refreshes the label only when the returned extra holds
        // a country.
        if (resultCode == 100) {
            country = (CountryVO) data.getSerializableExtra(SelectModeActivity.CONTRY_DATA_KEY);
            if (country != null) {
                showCountry();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown when the view goes away, because its callback works on
        // sendCodeButton.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public int getLayoutId() {
        // Same layout as the phone tab; initViews chooses the visible row.
        return R.layout.fragment_login_by_sms;
    }

}
