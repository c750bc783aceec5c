/*
 * Registration entry screen. The user picks a country, then enters either a mobile number or an
 * email address depending on that country, plus an invitation code, and presses the right-hand
 * button to hand the value to RegisterPresenterImpl. The country picker runs in another activity
 * and returns a CountryVO, which swaps the visible input field and clears both fields. The
 * presenter calls back through SelectModeView to show progress, dialogs and toasts, and to open
 * the next registration or confirmation screen. The country field and the visibility of phoneEdit
 * are the shared state that the branches consult.
 */
package com.huawei.servicec.ui.register.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.base.FunctionActivity;
import com.huawei.icarebaselibrary.utils.AppActivityStack;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.ClearEditText;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.servicec.R;
import com.huawei.servicec.ui.register.presenter.RegisterPresenter;
import com.huawei.servicec.ui.register.presenter.RegisterPresenterImpl;
import com.huawei.servicec.vo.CountryVO;

public class SelectModeActivity extends BackActivity implements SelectModeView {
    private RegisterPresenter presenter;

    /**
     * Intent extra key used both to send the current country to the picker and to read the chosen
     * one back.
     */
    public static String CONTRY_DATA_KEY = "contryData";
    public static String PHONE_NUMBER_KEY = "phone_number";
    public static String EMAIL_KEY = "email";
    private TextView countryNameView;
    private TextView contentView;
    private ClearEditText phoneEdit;
    private ClearEditText emailEdit;
    private ClearEditText invitationCodeEdit;
    private TextView rightButton;
    /**
     * The selected country starts as the +86 default and is replaced by the picker's result. Its
     * name decides which register call the button makes.
     */
    private CountryVO country;
    private View countryLayout;

    private void updateCountryName(CountryVO countryVO) {
        // Shows the resource key only when the saved language is exactly "en_US". Any other or
        // empty language shows the country name.
        if (StringUtils.isNotEmpty(AppPreferences.getInstance().getLanguage()) && AppPreferences.getInstance().getLanguage().equals("en_US")) {
            countryNameView.setText(countryVO.getResourceKey());
        } else {
            countryNameView.setText(countryVO.getCountry());
        }
    }

    private void initViews() {
        // Default country, so the phone form set up below matches it before any pick is made.
        country = new CountryVO("+86", "中国", "China");
        rightButton = (TextView) findViewById(R.id.tv_right);
        countryNameView = (TextView) findViewById(R.id.tv_countryName);
        contentView = (TextView) findViewById(R.id.tv_content);
        phoneEdit = (ClearEditText) findViewById(R.id.et_phone);
        emailEdit = (ClearEditText) findViewById(R.id.et_email);
        invitationCodeEdit = (ClearEditText) findViewById(R.id.et_invitation_code);
        rightButton.setVisibility(View.VISIBLE);
        countryLayout = findViewById(R.id.ly_country);
        presenter = new RegisterPresenterImpl(this, this);
        updateCountryName(country);
        setTitle(getResources().getString(R.string.login_account_register));
        // The screen starts in phone mode, with the phone field visible and the email field gone,
        // matching the default country.
        phoneEdit.setVisibility(View.VISIBLE);
        emailEdit.setVisibility(View.GONE);
        contentView.setText(getResources().getString(R.string.register_phone_number));
        rightButton.setText(getResources().getString(R.string.str_next));
    }

    private void initListeners() {
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // strip spaces typed into the phone number
                if (s.toString().contains(" ")) {
                    // Replacing the text fires this watcher again. The second pass has no spaces
                    // and runs the length check, so returning here avoids judging the stale text.
                    // For example, "123 4567 8901" becomes "12345678901", and the rerun enables
                    // the button.
                    phoneEdit.setText(s.toString().trim().replace(" ", ""));
                    phoneEdit.setSelection(s.toString().trim().replace(" ", "").length());
                    return;
                }
                // Only exactly 11 characters enable the button. Ten or twelve characters disable
                // it.
                if (s.toString().trim().length() == 11) {
                    rightButton.setEnabled(true);
                } else {
                    rightButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-blank text enables the button. The address format is checked only on
                // click.
                if (s.toString().trim().length() > 0) {
                    rightButton.setEnabled(true);
                } else {
                    rightButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode comes from comparing the country name with the localized china string.
                // A match registers by phone with the country code; anything else registers by
                // email.
                if (country.getCountry().equals(getResources().getString(R.string.china))) {
                    String phoneNumber = phoneEdit.getText().toString().trim();
                    presenter.register(SelectModeActivity.this, phoneNumber, country.getCode());
                } else {
                    String email = emailEdit.getText().toString().trim();
                    // An address that fails isValidEmail shows a toast, and nothing is sent to the
                    // presenter.
                    if (StringUtils.isValidEmail(email)) {
                        presenter.register(SelectModeActivity.this, RegisterPresenterImpl.TYPE_EMAIL, email, country.getCode());
                    } else {
                        MessageManager.getInstance().showToastRes(R.string.email_address_error);
                    }
                }
            }
        });

        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the generic FunctionActivity host with the country fragment's class name
                // and the current country. The answer comes back through onActivityResult.
                Intent intent = new Intent(SelectModeActivity.this, FunctionActivity.class);
                intent.putExtra("function", SelectCountryFragment.class.getName());
                intent.putExtra(CONTRY_DATA_KEY, country);
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    public void showMessage(String id) {
        // Text supplied by the presenter is shown as a progress message.
        showProgress(id, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_mode;
    }

    @Override
    public void showDialog(String message) {
        DialogHelper.showAlertDialog(this, message);
    }

    @Override
    public void navigateToRegister(String email) {
        // The invitation code is read at navigation time, so the value passed on is whatever the
        // field holds at that moment.
        String invitationCode = invitationCodeEdit.getText().toString().trim();
        // If the presenter's argument passes isPhoneNumber, the visible field chooses between the
        // phone and email registration screens. Otherwise the argument is forwarded, along with
        // the typed value, to the matching confirmation screen.
        if (StringUtils.isPhoneNumber(email)) {
            if (phoneEdit.getVisibility() == View.VISIBLE) {
                startActivity(PhoneRegisterActivity.newIntent(this, country, phoneEdit.getText().toString(), invitationCode));
            } else {
                startActivity(EmailRegisterActivity.createIntent(this, emailEdit.getText().toString(), country, invitationCode));
            }
        } else {
            if (phoneEdit.getVisibility() == View.VISIBLE) {
                startActivity(MessageConfirmPhoneActivity.createIntent(this, country, phoneEdit.getText().toString(), email, invitationCode));
            } else {
                startActivity(MessaegConfirmEmailActivity.createIntent(this, country, emailEdit.getText().toString(), email, invitationCode));
            }
        }
    }

    @Override
    public void returnToPrevious() {
        // Only dismisses the progress indicator; the activity stays open.
        hideProgress();
    }

    @Override
    public void showConfirmDialog(String phoneNumber) {
        DialogHelper.showConfirmDialog(SelectModeActivity.this, phoneNumber, getResources().getString(R.string.confirm), new DialogHelper.ActionCallback() {
            @Override
            public void onConfirm() {
                // Confirming closes both this screen and SelectDutyActivity through the shared
                // activity stack.
                AppActivityStack.getInstance().finishActivity(SelectModeActivity.class);
                AppActivityStack.getInstance().finishActivity(SelectDutyActivity.class);
            }
        });
    }

    @Override
    public void showTacDialog(final String phoneNumber) {
        DialogHelper.showConfirmDialog(SelectModeActivity.this, phoneNumber, getResources().getString(R.string.contact_tac), new DialogHelper.ActionCallback() {
            @Override
            public void onConfirm() {
                // The dialog text is also the number dialled, after passing through
                // formatPhoneNumber.
                AppUtils.dialPhone(SelectModeActivity.this, StringUtils.formatPhoneNumber(phoneNumber));
            }
        });
    }

    @Override
    public void showToast(String resId) {
        MessageManager.getInstance().showToastText(resId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 is handled. Any other result keeps the current country and the
        // field contents.
        if (resultCode == 100) {
            country = (CountryVO) data.getSerializableExtra(CONTRY_DATA_KEY);
            if (country != null) {
                // Both the English and the Chinese name select phone mode. Every other country
                // switches to the email field.
                if (country.getCountry().equals("china") || country.getCountry().equals("中国")) {
                    contentView.setText(getResources().getString(R.string.register_phone_number));
                    phoneEdit.setVisibility(View.VISIBLE);
                    phoneEdit.setHint(getResources().getString(R.string.phone_number_error));
                    emailEdit.setVisibility(View.GONE);
                } else {
                    contentView.setText(getResources().getString(R.string.email));
                    phoneEdit.setVisibility(View.GONE);
                    emailEdit.setVisibility(View.VISIBLE);
                    emailEdit.setHint(getResources().getString(R.string.tips_input_email));
                }
                // Clearing both fields fires their watchers with empty text, which disables the
                // next button until new input arrives.
                phoneEdit.setText("");
                emailEdit.setText("");
                updateCountryName(country);
            } else {
                // A null CountryVO falls back to the default country, while the input mode and the
                // displayed name are left as they were.
                country = new CountryVO("+86", "中国", "China");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because the listeners use the fields and presenter it assigns.
        initViews();
        initListeners();
    }


}
