/*
 * Phone-number-and-password login tab. It collects a phone number and password, lets the user pick
 * a country through SelectCountryFragment hosted in FunctionActivity, and submits the number,
 * country code and password to the base library's LoginPresenter. When onSuccess receives the user
 * name, it records the name, applies a cached UserInfo whose login name matches, and passes the
 * name to the app's LoginPresenter. The no-argument onLoginSuccess then opens
 * LoginTransferActivity and finishes the host activity. onViewCreated runs initViews before
 * initListeners because the listeners use the views found there, and it creates the presenters
 * last, which works because they are read only inside handlers.
 */
package com.huawei.servicec.ui.login;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.icarebaselibrary.LoginListener;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.BaseFragment;
import com.huawei.icarebaselibrary.base.FunctionActivity;
import com.huawei.icarebaselibrary.greendao.UserDateHelper;
import com.huawei.icarebaselibrary.greendao.UserInfo;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.utils.ToastHelper;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.ScreenUtils;
import com.huawei.icarebaselibrary.widget.ClearEditText;
import com.huawei.servicec.R;
import com.huawei.servicec.ui.login.loader.LoginPresenter;
import com.huawei.servicec.ui.login.view.LoginView;
import com.huawei.servicec.ui.register.view.SelectCountryFragment;
import com.huawei.servicec.ui.register.view.SelectModeActivity;
import com.huawei.servicec.vo.CountryVO;

/**
 * Uses the same fragment_login_by_sms layout as the SMS tab but shows only its password row.
 * LoginWithSmsCodeActivity builds it as the second tab.
 */
public class LoginWithPhoneNumberFragment extends BaseFragment implements LoginListener, LoginView {

    private ClearEditText phoneNumberEdit;
    private EditText passwordEdit;
    private View loginButton;
    private ProgressBar progressBar;
    private TextView loginButtonText;
    private TextView countryNameText;
    /**
     * Its code is sent with every login. It starts as the default built in initViews and is
     * replaced by a result from the country selection screen.
     */
    private CountryVO country;
    /**
     * Base-library presenter that runs the phone-and-password login. onViewCreated builds it with
     * this fragment as its listener.
     */
    private com.huawei.icarebaselibrary.LoginPresenter phoneLoginPresenter;
    /**
     * App-level presenter that onSuccess gives the user name to after the phone login succeeds.
     */
    private LoginPresenter loginPresenter;
    private View smsCodeLayout;
    private View passwordLayout;
    private TextView titleText;
    private CheckBox passwordToggle;

    /**
     * Re-evaluates both fields, not only the one passed in, so registering it on each field keeps
     * the button in step with either edit. Values are trimmed, so whitespace alone counts as
     * empty: phone "12345" with password "  " leaves the login button disabled.
     */
    private void watchLoginInput(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isNotEmpty(passwordEdit.getText().toString().trim()) && StringUtils.isNotEmpty(phoneNumberEdit.getText().toString().trim())) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Must run before initListeners. It expects fragment arguments to be set, as createPageItems
     * in LoginWithSmsCodeActivity does. The phone number comes from a non-empty "phoneNumber"
     * argument, or else from the user name that onSuccess saved in AppPreferences.
     */
    private void initViews() {
        country = new CountryVO("+86", "中国", "China");
        passwordToggle = (CheckBox) rootView.findViewById(R.id.cb_eye_icon);
        titleText = (TextView)rootView.findViewById(R.id.tv_fragment_title);
        titleText.setText(getString(R.string.app_phone_num_login));
        phoneNumberEdit = (ClearEditText) rootView.findViewById(R.id.et_phone_number);

        smsCodeLayout = rootView.findViewById(R.id.rl_sms_code);
        passwordLayout = rootView.findViewById(R.id.rl_password);
        // The shared layout holds both the SMS code row and the password row, and this tab hides
        // the former.
        smsCodeLayout.setVisibility(View.GONE);
        passwordLayout.setVisibility(View.VISIBLE);

        if (StringUtils.isNotEmpty(getArguments().getString("phoneNumber"))) {
            phoneNumberEdit.setText(getArguments().getString("phoneNumber"));
        } else {
            phoneNumberEdit.setText(AppPreferences.getInstance().getUserName());
        }
        passwordEdit = (EditText) rootView.findViewById(R.id.et_password);
        loginButton = rootView.findViewById(R.id.btn_login);
        // The number is prefilled before any watcher is attached, so only a later edit that leaves
        // both fields non-empty enables the button.
        loginButton.setEnabled(false);
        loginButtonText = (TextView) rootView.findViewById(R.id.loginBtn_text);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        countryNameText = (TextView) rootView.findViewById(R.id.tv_country_name);
        showCountry();
    }

    private void initListeners() {
        countryNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent sign_in = new Intent(getActivity(), FunctionActivity.class);
                sign_in.putExtra("function", SelectCountryFragment.class.getName());
                sign_in.putExtra(SelectModeActivity.CONTRY_DATA_KEY, country);
                // The selection screen receives the current country. Its result arrives in
                // onActivityResult, which checks only the result code, not this request code.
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
                // Emptying the phone number also empties the password. That hides the visibility
                // toggle, and the login button stays disabled.
                if (s.toString().length() == 0) {
                    passwordEdit.setText("");
                }
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The eye toggle is visible only while the password has text.
                passwordToggle.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        passwordEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed on key-down whether or not a login starts. The isClickable
                // check skips a second submit while one is in flight, because the click handler
                // turns clickability off.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (loginButton.isEnabled() && loginButton.isClickable()) {
                        loginButton.callOnClick();
                    }
                    AppUtils.hideSoftKeyboard(v, getActivity());
                    return true;
                }

                return false;
            }
        });

        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
                // Same rule as the Enter key, applied to the keyboard's custom sign_in action or
                // Done.
                if ((actionId == R.id.sign_in) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    if (loginButton.isEnabled() && loginButton.isClickable()) {
                        loginButton.callOnClick();
                    }
                    AppUtils.hideSoftKeyboard(exampleView, getActivity());
                    return true;
                }

                return false;
            }
        });

        passwordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Switches between two fixed input types depending on the check state.
                    passwordEdit.setInputType(0x91);
                } else {
                    passwordEdit.setInputType(0x81);
                }
                // Puts the cursor back at the end of the text after the input type changes.
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button and country selector are locked until onLoginFailure or onFailure
                // restores them.
                loginButtonText.setText(getString(R.string.progress_msg_login));
                progressBar.setVisibility(View.VISIBLE);
                loginButton.setClickable(false);
                countryNameText.setClickable(false);

                // Sends the trimmed number and password with the selected country's code. The
                // presenter is read here at click time, by which point onViewCreated has assigned
                // it.
                phoneLoginPresenter.loginByPhone(phoneNumberEdit.getText().toString().trim(), country.getCode(), passwordEdit.getText().toString().trim());

            }
        });

        watchLoginInput(phoneNumberEdit);
        watchLoginInput(passwordEdit);
        // Scroll the content so the login button stays above the soft keyboard
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visibleFrame = new Rect();
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
                int[] location = new int[2];
                loginButton.getLocationOnScreen(location);
                // Overflow is how far the button's bottom edge lies below the visible frame.
                // Adding getScrollY measures from the unscrolled position. Example: y 1500, height
                // 120, scroll 0, status bar 60 and visible height 1200 give 360, so the content
                // scrolls to 360. A result of zero or less scrolls back to 0.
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
     * Shows the country label, a space and the code. The label is getResourceKey() when the saved
     * language is exactly "en_US", and getCountry() for any other or empty language.
     */
    private void showCountry() {
        if (StringUtils.isNotEmpty(AppPreferences.getInstance().getLanguage()) && AppPreferences.getInstance().getLanguage().equals("en_US")) {
            countryNameText.setText(country.getResourceKey() + " " + country.getCode());
        } else {
            countryNameText.setText(country.getCountry() + " " + country.getCode());
        }
    }

    @Override
    public int getLayoutId() {
        // Same layout as the SMS tab; initViews chooses which input row is visible.
        return R.layout.fragment_login_by_sms;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initViews();
        initListeners();
        phoneLoginPresenter = new com.huawei.icarebaselibrary.LoginPresenter(this);
        loginPresenter = new LoginPresenter(getActivity(), this);
    }

    /**
     * Opens LoginTransferActivity and finishes the host activity, so the login screens are left
     * behind.
     */
    @Override
    public void onLoginSuccess() {
        startActivity(new Intent(getActivity(), LoginTransferActivity.class));
        getActivity().finish();
    }

    /**
     * Stores the name in MyPlatform and in AppPreferences, which initViews reads for the next
     * prefill. A loaded UserInfo is applied only if its login name equals userName, so a null or
     * mismatched record leaves MyPlatform's data as it was. The name then goes to the app's
     * LoginPresenter.
     */
    @Override
    public void onSuccess(String userName) {
        MyPlatform.getInstance().setLoginUserName(userName);
        AppPreferences.getInstance().setUserName(userName);
        UserInfo u = UserDateHelper.load(userName);
        if (null != u && userName.equals(u.getLoginUserName())) {
            MyPlatform.getInstance().setDate(u);
        }
        loginPresenter.login(userName);
    }

    /**
     * Left empty; the failure callbacks clear the in-progress state instead.
     */
    @Override
    public void hideLoading() {

    }

    /**
     * Picks the message by precedence. An accountStatus of "1000" replaces the text; otherwise an
     * empty err becomes the generic failure tip; otherwise an err containing
     * "SQLSyntaxErrorException" becomes the server error text; anything else is shown as received.
     * Example: status null and err "java.sql.SQLSyntaxErrorException: x" shows toast_server_error.
     */
    @Override
    public void onLoginFailure(String err, String accountStatus) {
        if ("1000".equals(accountStatus)){
            err = getString(R.string.str_login_w3_account);
        }else if (StringUtils.isEmpty(err)) {
            err = getString(R.string.str_login_failed_tips);
        }
        else if(err.contains("SQLSyntaxErrorException")){
            err=getResources().getString(R.string.toast_server_error);
        }
        // Restores the label and hides the progress bar before showing the toast.
        loginButtonText.setText(getString(R.string.sign_in));
        progressBar.setVisibility(View.GONE);
        loginButton.setClickable(true);
        countryNameText.setClickable(true);
        MessageManager.getInstance().showToastText(err);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on result code 100, and refreshes the label only when the returned extra holds
        // a country.
        if(resultCode == 100) {
            country = (CountryVO)data.getSerializableExtra(SelectModeActivity.CONTRY_DATA_KEY);
            if(country != null) {
                showCountry();
            }
        }
    }

    @Override
    public void onFailure(String msg) {
        // Shows msg through ToastHelper, unlike onLoginFailure, which uses MessageManager.
        new ToastHelper(getActivity()).showToast(msg);
        loginButtonText.setText(getString(R.string.sign_in));
        progressBar.setVisibility(View.GONE);
        loginButton.setClickable(true);
        countryNameText.setClickable(true);
    }

}
