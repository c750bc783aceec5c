/*
 * Shows the screen for entering a new password, which ResetPasswordActivity opens through
 * createIntent. It inflates the reset layout, sets the shared reset-password title and binds the
 * new-password field and the completion button.
 */
package com.huawei.servicec.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.servicec.R;

public class NewPasswordActivity extends BackActivity {

    private EditText passwordInput;

    private Button submitButton;


    /**
     * Lets callers open this screen without naming the class. No extras are added, so the screen
     * receives no data from the previous step.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, NewPasswordActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_reset_password;
    }

    public void completeClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.login_reset_pwd);

        passwordInput = (EditText) findViewById(R.id.etNewPassword);
        submitButton = (Button) findViewById(R.id.completeBtn);
    }
}
