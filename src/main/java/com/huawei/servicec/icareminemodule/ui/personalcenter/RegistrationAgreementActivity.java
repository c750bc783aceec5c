/*
 * Displays the registration agreement screen, whose content comes from the layout returned by
 * getLayoutId; onCreate only sets the title text.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.servicec.icareminemodule.R;

/**
 * Registration Agreement page Activity
 *
 */
public class RegistrationAgreementActivity extends BackActivity {
    private TextView titleView;

    /**
     * create Intent
     *
     * @param context context
     * @return Intent object
     */
    public static Intent createIntent(Context context) {
        // The intent needs no extras; callers start the page with it as is.
        return new Intent(context, RegistrationAgreementActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_registration_agreement;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.registration_agreement));
    }
}
