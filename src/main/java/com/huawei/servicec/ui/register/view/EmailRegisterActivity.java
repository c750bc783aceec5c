/*
 * Reuses the phone-registration layout for an e-mail address: the phone field shows the address
 * read-only and the country field shows the country's name. The send button asks the uniportal
 * presenter for a code sent to the address. The Next action checks the password locally and then
 * submits the account. A successful registration opens the e-mail confirm screen with the new uid,
 * forwarding the invitation code from this screen's intent.
 */
package com.huawei.servicec.ui.register.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.servicec.R;
import com.huawei.servicec.ui.register.presenter.RegisterPresenter;
import com.huawei.servicec.ui.register.presenter.UniportPresenter;
import com.huawei.servicec.ui.register.presenter.UniportPresenterImpl;
import com.huawei.servicec.vo.CountryVO;
import com.huawei.servicec.vo.UniportRegisterVO;

/**
 * E-mail counterpart of PhoneRegisterActivity: a code sent to the address and a password create the
 * uniportal account, then the e-mail confirm screen follows.
 */
public class EmailRegisterActivity extends BackActivity {
    private final UniportPresenter presenter = new UniportPresenterImpl();
    private String email;
    private CountryVO country;

    /**
     * The country must be present, since onCreate and register read it without a null check. The
     * invitation code is only forwarded after a successful registration.
     */
    public static Intent createIntent(Context context, String email, CountryVO country, String invitationCode) {
        Intent intent = new Intent(context, EmailRegisterActivity.class);
        intent.putExtra(SelectModeActivity.EMAIL_KEY, email);
        intent.putExtra(SelectModeActivity.CONTRY_DATA_KEY, country);
        intent.putExtra("invitationCode", invitationCode);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_register;
    }

    private String text(int id) {
        // Values are trimmed, so the password that is checked and compared is the same trimmed one
        // that is sent.
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.login_account_register));
        email = getIntent().getStringExtra(SelectModeActivity.EMAIL_KEY);
        country = (CountryVO) getIntent().getSerializableExtra(SelectModeActivity.CONTRY_DATA_KEY);
        ((TextView) findViewById(R.id.tvCountryCode)).setText(country.getName());
        ((EditText) findViewById(R.id.et_phone)).setText(email);
        findViewById(R.id.et_phone).setEnabled(false);
        TextView next = (TextView) findViewById(R.id.tv_right);
        next.setVisibility(View.VISIBLE);
        next.setText(getString(R.string.str_next));
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends with the e-mail type and no country code; the registration call later
                // includes the country code.
                presenter.sendUniportCode(EmailRegisterActivity.this, RegisterPresenter.TYPE_EMAIL, email, null);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: the password rule, then the
                // confirmation match, then submission.
                if (!StringUtils.isValidPassword(text(R.id.et_passwd))) {
                    MessageManager.getInstance().showToast(getString(R.string.password_error));
                } else if (!text(R.id.et_passwd).equals(text(R.id.et_confirm_passwd))) {
                    MessageManager.getInstance().showToastRes(R.string.confirm_passwd_error);
                } else {
                    register();
                }
            }
        });
    }

    private void register() {
        UniportRegisterVO vo = new UniportRegisterVO();
        vo.setAccountType(RegisterPresenter.TYPE_EMAIL);
        vo.setCountryCode(country.getCode());
        vo.setPassword(text(R.id.et_passwd));
        // The address travels in the phone-number field and the e-mail code in the SMS-code field,
        // while the account type marks the request as e-mail.
        vo.setPhoneNumber(email);
        vo.setSmsCode(text(R.id.et_email_code));
        // Progress is shown in onStart and hidden in onFinish. A failure adds no message here, and
        // this screen stays open after success.
        presenter.registerUniport(this, vo, new UniportPresenter.UniportRegisterCallback() {
            @Override
            public void onStart() {
                showProgress(getString(R.string.please_waiting), false);
            }

            @Override
            public void onSuccess(String uid) {
                startActivity(MessaegConfirmEmailActivity.createIntent(EmailRegisterActivity.this, country, email, uid,
                        getIntent().getStringExtra("invitationCode")));
            }

            @Override
            public void onFinish() {
                hideProgress();
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }
}
