/*
 * The login screen collects a user name and password and runs a two-stage sign-in. onLoginClick
 * validates the fields, then startLogin locks the screen's links and button and calls the library
 * requester. Its onSuccess callback stores the name in MyPlatform and preferences and passes it to
 * the screen's own LoginPresenter, which ends in onLoginSuccess (go to LoginTransferActivity) or
 * onLoginFailure. Each failure path restores the controls that startLogin locked. A hidden
 * bottom-sheet selector can switch the server environment, language, SOA flag and test-title flag,
 * and the layout scrolls itself above the soft keyboard.
 */
package com.huawei.servicec.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.LoginListener;
import com.huawei.icarebaselibrary.base.BaseActivity;
import com.huawei.icarebaselibrary.greendao.DatabaseManager;
import com.huawei.icarebaselibrary.greendao.UserDateHelper;
import com.huawei.icarebaselibrary.greendao.UserInfo;
import com.huawei.icarebaselibrary.utils.AppActivityStack;
import com.huawei.icarebaselibrary.utils.AppConfig;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.ClickDebouncer;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.ClearEditText;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.servicec.AppContext;
import com.huawei.servicec.R;
import com.huawei.servicec.request.ApiProvider;
import com.huawei.servicec.icareminemodule.ui.upgrade.UpgradeChecker;
import com.huawei.servicec.ui.home.HomeActivity;
import com.huawei.servicec.ui.login.loader.LoginPresenter;
import com.huawei.servicec.ui.login.view.LoginView;
import com.huawei.servicec.ui.register.view.SelectDutyActivity;

/**
 * Activity which displays a Login page to the user.
 */
public class LoginActivity extends BaseActivity implements LoginListener, LoginView {

    /**
     * Intent extra key written by createIntentWithUserName and read at the end of onCreate, where
     * it overrides the saved user name.
     */
    private static String ARG_USER_NAME = "argUserName";

    // UI references.
    private ClearEditText userNameEdit;
    private EditText passwordEdit;
    private CheckBox eyeCheckBox;
    private TextView smsLoginText;
    private TextView forgetPwText;
    private TextView changePwdText;
    private TextView registerText;
    private ProgressBar progressBar;
    private TextView loginBtnText;
    private View loginButton;
    private View rootView;
    private View loginLayout;
    /**
     * Two presenters share the simple name LoginPresenter: this library one checks the
     * credentials, and loginPresenter runs the second step with only the user name once onSuccess
     * has fired.
     */
    private com.huawei.icarebaselibrary.LoginPresenter loginRequester;
    private InputMethodManager inputMethodManager;
    private LoginPresenter loginPresenter;
    /**
     * A new checker is made on each onLoginFailure, and onDestroy detaches whichever one this
     * field last holds.
     */
    private UpgradeChecker upgradeChecker;

    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    /**
     * Opening the screen this way fills in the user name and moves focus to the emptied password
     * field, as handled at the end of onCreate.
     */
    public static Intent createIntentWithUserName(Context context, String userName) {
        Intent intent = new Intent();
        intent.putExtra(ARG_USER_NAME, userName);
        intent.setClass(context, LoginActivity.class);
        return intent;
    }

    /**
     * The bottom sheet acts on input in two ways. The title-info and language controls apply at
     * once and relaunch this screen. The SOA checkbox writes its setting at once with no restart.
     * The environment radio group is applied only when Confirm is pressed, and Cancel discards
     * only that pending choice.
     */
    private void showEnvSelector(Context context, final DialogHelper.ActionCallback actionCallback) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_env_selector, null);

        final com.kennyc.bottomsheet.BottomSheet dialog = new com.kennyc.bottomsheet.BottomSheet.Builder(context)
                .setView(rootView)
                .create();

        Button btnConfirm = (Button) rootView.findViewById(R.id.btn_confirm);
        Button btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
        final RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.rg_env);
        final CheckBox cbSoa = (CheckBox) rootView.findViewById(R.id.cb_soa);
        final CheckBox cbTitleInfo = (CheckBox) rootView.findViewById(R.id.cb_env_title);
        RadioButton rbEn = (RadioButton) rootView.findViewById(R.id.rb_english);
        RadioButton rbCh = (RadioButton) rootView.findViewById(R.id.rb_chinese);
        /*檔包測試標題顯示*/
        cbTitleInfo.setChecked(MyPlatform.bTestInfo);
        // Finishing and then starting this activity again from the application context needs
        // FLAG_ACTIVITY_NEW_TASK, because a non-activity context can only start an activity into a
        // new task. The relaunched screen then reads the new flag.
        cbTitleInfo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyPlatform.bTestInfo = isChecked;
                dialog.dismiss();

                // Finish current task and start a new one
                finish();
                Intent intent = createIntent(AppContext.getInstance());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getInstance().startActivity(intent);
            }
        });
        /**中文*/
        rbCh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both radio listeners also fire when their button is unchecked, so acting only on
                // isChecked keeps a language switch to one restart.
                if (isChecked) {
                    AppUtils.setAppLanguage(LoginActivity.this, "en_CH");
                    dialog.dismiss();
                    // Finish current task and start a new one
                    finish();
                    Intent intent = createIntent(AppContext.getInstance());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getInstance().startActivity(intent);
                }
            }
        });
        /**English*/
        rbEn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppUtils.setAppLanguage(LoginActivity.this, "en_US");
                    dialog.dismiss();
                    // Finish current task and start a new one
                    finish();
                    Intent intent = createIntent(AppContext.getInstance());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getInstance().startActivity(intent);
                }
            }
        });

        final TextView textView = (TextView) rootView.findViewById(R.id.tv_soa_tips);

        // The checkbox is set to the stored value before its listener is attached, so this first
        // setChecked does not write the setting back.
        if (AppConfig.getInstance().isSoa()) {
            cbSoa.setChecked(true);
        } else {
            cbSoa.setChecked(false);
        }

        cbSoa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The setting is stored as the string "true" or "false". The tips text shows only
                // while SOA is off.
                if (!isChecked) {
                    AppConfig.getInstance().setSoaEnabled("false");
                    textView.setVisibility(View.VISIBLE);
                } else {
                    AppConfig.getInstance().setSoaEnabled("true");
                    textView.setVisibility(View.GONE);
                }
            }
        });

        // Preselects the radio button that matches the stored environment. An environment name not
        // in this list leaves no button checked, and Confirm then keeps the current environment
        // through its default branch.
        switch (AppConfig.getInstance().getEnv()) {
            case "dev":
                radioGroup.check(R.id.rb_dev);
                break;
            case "sit":
                radioGroup.check(R.id.rb_sit);
                break;
            case "uat":
                radioGroup.check(R.id.rb_uat);
                break;
            case "train":
                radioGroup.check(R.id.rb_train);
                break;
            case "practice":
                radioGroup.check(R.id.rb_practice);
                break;
            case "pro":
                radioGroup.check(R.id.rb_pro);
                break;
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId returns -1 when nothing is checked, which falls through
                // to default and leaves the environment unchanged.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.rb_dev:
                        AppConfig.getInstance().setEnv("dev");
                        break;
                    case R.id.rb_sit:
                        AppConfig.getInstance().setEnv("sit");
                        break;
                    case R.id.rb_uat:
                        AppConfig.getInstance().setEnv("uat");
                        break;
                    case R.id.rb_practice:
                        AppConfig.getInstance().setEnv("practice");
                        break;
                    case R.id.rb_train:
                        AppConfig.getInstance().setEnv("train");
                        break;
                    case R.id.rb_pro:
                        AppConfig.getInstance().setEnv("pro");
                        break;
                    default:
                        break;
                }

                // The callback runs after setEnv, so the caller in onCreate reads and toasts the
                // endpoints of the newly chosen environment.
                if (actionCallback != null) {
                    actionCallback.onConfirm();
                }

                // Reset runs after the new environment is stored, so whatever ApiProvider rebuilds
                // is based on the chosen environment.
                ApiProvider.reset();
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Callers must have validated both fields first, since checkUserName is run again here and
     * passes its result, including null, straight to the requester. Every link and the login
     * button are made unclickable, and the button label shows the progress text. The click-based
     * guard in onLoginClick then doubles as a login-in-progress flag until onFailure or
     * onLoginFailure restores them.
     */
    private void startLogin() {
        String password = passwordEdit.getText().toString();
        String userName = checkUserName();

        forgetPwText.setClickable(false);
        registerText.setClickable(false);
        smsLoginText.setClickable(false);
        changePwdText.setClickable(false);
        loginButton.setClickable(false);
        progressBar.setVisibility(View.VISIBLE);
        loginBtnText.setText(getResources().getString(R.string.progress_msg_login));

        loginRequester.login(userName, password);
    }

    /**
     * Returns the field text as typed. When StringUtils.isEmpty reports it empty, the method
     * focuses the field, shows a long toast and returns null, which callers treat as "stop here".
     */
    @Nullable
    private String checkUserName() {
        String userName = userNameEdit.getText().toString();

        if (StringUtils.isEmpty(userName)) {
            userNameEdit.requestFocus();
            MessageManager.getInstance().showToast(getResources().getString(R.string.toast_input_user_name), Toast.LENGTH_LONG);
            userName = null;
        }

        return userName;
    }

    /**
     * Finishing removes the login screen from the back stack, so Back from the transfer screen
     * does not return here.
     */
    @Override
    public void onLoginSuccess() {
        Intent loginTransferIntent = new Intent(this, LoginTransferActivity.class);
        startActivity(loginTransferIntent);
        this.finish();
    }

    @Override
    protected void hideKeyboardOnTouch(MotionEvent event) {

    }

    @Override
    public void onSuccess(String userName) {
        // The user name is stored in MyPlatform and preferences before the presenter login, which
        // reads it back from MyPlatform.
        MyPlatform.getInstance().setLoginUserName(userName);
        AppPreferences.getInstance().setUserName(userName);

        // Flavor switch fixed at build time
        if ("mtc".equals("offical")) {
            if ("13000000000".equals(userName)) {
                DatabaseManager.copyDatabaseFromAssets(this, "db_iCare");
            }

            // This branch reuses a locally stored UserInfo when its login name equals the entered
            // one. It goes straight to home and skips the presenter login and
            // LoginTransferActivity.
            UserInfo userInfo = UserDateHelper.load(userName);
            if (userInfo != null && userName.equals(userInfo.getLoginUserName())) {
                MyPlatform.getInstance().setDate(userInfo);
                navigateToHome();
                return;
            }
        }
        loginPresenter.login(MyPlatform.getInstance().getLoginUserName());
    }

    /**
     * Finishing after the fade transition keeps the login screen off the back stack.
     */
    private void navigateToHome() {
        Intent intent = HomeActivity.createIntent(AppUtils.getAppContext(), getClass().getSimpleName());
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        this.finish();
    }

    /**
     * A blank description falls back to the generic failure text. Unlike onFailure, this path also
     * starts an upgrade check before restoring the controls that startLogin locked.
     */
    @Override
    public void onLoginFailure(String failureDesc, String resultCode) {
        String failure;

        if (StringUtils.isNullOrEmpty(failureDesc)) {
            failure = getResources().getString(R.string.str_login_failed_tips);
        } else {
            failure = failureDesc;
        }

        checkUpgrade();

        forgetPwText.setClickable(true);

        registerText.setClickable(true);
        smsLoginText.setClickable(true);
        changePwdText.setClickable(true);
        loginButton.setClickable(true);
        loginBtnText.setText(getResources().getString(R.string.sign_in));
        progressBar.setVisibility(View.GONE);
        MessageManager.getInstance().showToastText(failure);
    }

    /**
     * When the checker reports an exit with isSuccess true, every activity on the app stack is
     * finished. The call passes false and this activity to checkUpgrade.
     */
    private void checkUpgrade() {
        upgradeChecker = new UpgradeChecker(this);
        upgradeChecker.setExitListener(new UpgradeChecker.ExitListener() {
            @Override
            public void onExit(boolean isSuccess) {
                if (isSuccess) {
                    AppActivityStack.getInstance().finishAll();
                }
            }
        });

        upgradeChecker.checkUpgrade(false, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Handles a failure from the library requester. It uses the same message fallback and control
     * restore as onLoginFailure, without the upgrade check.
     */
    @Override
    public void onFailure(String failureDesc) {
        String failure;

        if (StringUtils.isNullOrEmpty(failureDesc)) {
            failure = getResources().getString(R.string.str_login_failed_tips);
        } else {
            failure = failureDesc;
        }

        forgetPwText.setClickable(true);
        registerText.setClickable(true);
        smsLoginText.setClickable(true);
        changePwdText.setClickable(true);
        loginButton.setClickable(true);
        loginBtnText.setText(getResources().getString(R.string.sign_in));
        progressBar.setVisibility(View.GONE);
        MessageManager.getInstance().showToastText(failure);
    }

    @Override
    public void hideLoading() {

    }

    /**
     * Push is stopped and both presenters are built before any view is looked up. The saved and
     * intent-supplied user names are applied last, after every listener is attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 停止推送
        JPushInterface.stopPush(this);

        loginPresenter = new LoginPresenter(this, this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        loginRequester = new com.huawei.icarebaselibrary.LoginPresenter(this);

        rootView = (LinearLayout) findViewById(R.id.rootView);
        loginLayout = findViewById(R.id.rl_login);
        loginButton = findViewById(R.id.btn_login);
        // Set up the login form.
        userNameEdit = (ClearEditText) findViewById(R.id.et_username);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        eyeCheckBox = (CheckBox) findViewById(R.id.cb_eye_icon);
        smsLoginText = (TextView) findViewById(R.id.tv_sms_phone_login);
        changePwdText = (TextView) findViewById(R.id.tv_changePasswd);
        registerText = (TextView) findViewById(R.id.tv_btn_register);
        forgetPwText = (TextView) findViewById(R.id.tv_forget_pw);
        forgetPwText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onForgetPasswordClick(v);
            }
        });

        registerText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRegister(v);
            }
        });

        changePwdText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onUpdatePasswordClick(v);
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        loginBtnText = (TextView) findViewById(R.id.loginBtn_text);

        // 登陆按钮
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClick(v);
            }
        });

        // The test-environment row gets its listener but is hidden further down. When shown, a
        // confirmed change toasts the SPM and MSR endpoints on two lines.
        final View mLlTestEnv = findViewById(R.id.ll_test_env);
        mLlTestEnv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEnvSelector(LoginActivity.this, new DialogHelper.ActionCallback() {
                    @Override
                    public void onConfirm() {
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append(AppConfig.getInstance().getSpmEndpoint());
                        stringBuffer.append("\n");
                        stringBuffer.append(AppConfig.getInstance().getMsrEndpoint());

                        MessageManager.getInstance().showToastText(stringBuffer.toString());
                    }
                });
            }
        });

        // The keyboard height is estimated from how much of loginLayout the visible frame cannot
        // hold. For example, a layout 1800 px tall in a 1000 px visible frame gives 800, so the
        // root scrolls up 800 px. When the keyboard closes, the frame is at least as tall as the
        // layout, the result is zero or negative, and scrolling goes back to 0.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                int softKeyboardHeight = loginLayout.getHeight() - (r.bottom - r.top);

                if (softKeyboardHeight > 0) {
                    rootView.scrollTo(0, softKeyboardHeight);
                } else {
                    rootView.scrollTo(0, 0);
                }
            }
        });

        // 调试环境切换选项默认隐藏
        mLlTestEnv.setVisibility(View.GONE);

        // The show-password toggle appears only while the password has at least one character.
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                eyeCheckBox.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        // Only ACTION_DOWN of Enter triggers a login, so one key press does not fire twice on down
        // and up. Returning true consumes the key.
        passwordEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    onLoginClick(v);
                    AppUtils.hideSoftKeyboard(v,getApplicationContext());
                    flag = true;
                }
                return flag;
            }
        });

        // Either the custom sign_in action id or IME_ACTION_DONE from the keyboard submits the
        // form. Other actions return false so default handling runs.
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == R.id.sign_in || id == EditorInfo.IME_ACTION_DONE) {
                    onLoginClick(textView);
                    AppUtils.hideSoftKeyboard(textView,getApplicationContext());
                    return true;
                }
                return false;
            }
        });

        // Changing the input type moves the caret, so it is put back at the end of the text after
        // each toggle.
        eyeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean showPassword) {
                if (showPassword) {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        });
        // The current user name is passed on as phoneNumber only when StringUtils.isPhoneNumber
        // accepts it. Otherwise the SMS screen opens with no number.
        smsLoginText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsUtils.recordLabelEvent(LoginActivity.this, "SMSPhnoe_dj", "用户点击登陆页面-短信或手机登陆按钮时，记录用户的点击量");
                Intent intent = new Intent(LoginActivity.this, LoginWithSmsCodeActivity.class);

                if (StringUtils.isPhoneNumber(userNameEdit.getText().toString())) {
                    intent.putExtra("phoneNumber", userNameEdit.getText().toString());
                }

                startActivity(intent);
            }
        });

        // Prefills the name that onSuccess saved to preferences on the last successful first-stage
        // login and always starts with an empty password.
        userNameEdit.setText(AppPreferences.getInstance().getUserName());
        passwordEdit.setText("");

        String userName = this.getIntent().getStringExtra(ARG_USER_NAME);

        // A name from createIntentWithUserName replaces the saved one, and focus goes to the
        // password so the user can type it directly.
        if (userName != null) {
            userNameEdit.setText(userName);
            passwordEdit.setText("");
            passwordEdit.setFocusable(true);
            passwordEdit.requestFocus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // upgradeChecker is only set after a failed login, so it may still be null here.
        if (upgradeChecker != null) {
            upgradeChecker.detach();
        }
    }

    public void onForgetPasswordClick(View v) {
        startActivity(ResetPwdActivity.createIntent(this));
    }

    public void onLoginClick(View v) {
        // Drops repeated taps, and any while a login runs, before any validation or toast runs.
        if (!loginButton.isClickable() || ClickDebouncer.isDebounced()) {
            return;
        }

        String userName = checkUserName();
        String pwd = passwordEdit.getText().toString();

        // A null name means checkUserName has already focused the field and shown its toast. An
        // empty password gets its own short toast, and only when both fields are filled does
        // startLogin run.
        if (userName != null) {
            if (StringUtils.isEmpty(pwd)) {
                passwordEdit.requestFocus();
                MessageManager.getInstance().showToast(getResources().getString(R.string.toast_input_password), Toast.LENGTH_SHORT);
            } else {
                startLogin();
            }
        }
    }

    /**
     * Resets the keyboard scroll, clears focus and hides the soft keyboard so the screen is not
     * left shifted while another activity is on top.
     */
    @Override
    protected void onPause() {
        super.onPause();

        rootView.scrollTo(0, 0);
        LoginActivity.this.getWindow().getDecorView().clearFocus();
        inputMethodManager.hideSoftInputFromWindow(LoginActivity.this
                .getWindow().getDecorView().getWindowToken(), 0);

    }

    public void onRegister(View v) {
        startActivity(new Intent(this, SelectDutyActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Scroll is reset again on return, since the layout listener only re-scrolls on a later
        // layout pass.
        rootView.scrollTo(0, 0);
    }

    public void onUpdatePasswordClick(View v) {
        startActivity(ChangePwdActivity.createIntent(this));
    }


}
