/*
 * Runs the first step of a password reset, where the user enters a phone number and an SMS
 * verification code. Pressing the get-code button starts a 60-second CheckCodeTimer that locks the
 * button and shows the seconds left. When the timer ends, the button turns back into a resend
 * button. The next-step handler opens NewPasswordActivity. The timer is created in onCreate and
 * cancelled in onDestroy.
 */
package com.huawei.servicec.ui.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.servicec.R;

public class ResetPasswordActivity extends BackActivity {

    private EditText phoneInput;
    private EditText checkCodeInput;
    private Button checkCodeButton;
    private String phone = "";
    /**
     * Created in onCreate, so getCheckCode must only be reached after that. It is cancelled in
     * onDestroy so its ticks stop touching this activity's views.
     */
    private CheckCodeTimer timer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_reset_pwdcode;
    }


    public void getCheckCode(View view) {
        // The button is made unclickable only inside onTick. Calling start on a running
        // CountDownTimer restarts the full countdown.
        timer.start();
    }

    class CheckCodeTimer extends CountDownTimer {

        /**
         * millisInFuture is the total run time and countDownInterval is the spacing of ticks.
         * onCreate passes 60000 and 1000, giving roughly one tick per second for a minute.
         */
        public CheckCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the blue clickable state with the resend label. The text size is set only
            // here, so it takes effect only after the first full countdown.
            checkCodeButton.setClickable(true);
            checkCodeButton.setGravity(Gravity.CENTER);
            checkCodeButton.setBackgroundDrawable(ContextCompat.getDrawable(ResetPasswordActivity.this, R.drawable.btn_checkcode_shape_blue));
            checkCodeButton.setText("重发验证码");
            checkCodeButton.setTextSize(14);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            checkCodeButton.setClickable(false);
            checkCodeButton.setBackgroundDrawable(ContextCompat.getDrawable(ResetPasswordActivity.this, R.drawable.btn_checkcode_shape_gray));
            checkCodeButton.setGravity(Gravity.CENTER);
            // The milliseconds left are turned into whole seconds by integer division, for example
            // 59400 / 1000 = 59.
            checkCodeButton.setText("重发(" + millisUntilFinished / 1000 + "s)");
        }
    }

    public void nextStepClick(View view) {
        startActivity(NewPasswordActivity.createIntent(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.login_reset_pwd);

        phoneInput = (EditText) findViewById(R.id.etUserPhone);
        checkCodeButton = (Button) findViewById(R.id.checkCode);
        checkCodeInput = (EditText) findViewById(R.id.etUserCheckCode);

        phone = phoneInput.getText().toString();
        timer = new CheckCodeTimer(60000, 1000);
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            // Cancelling stops any pending onTick or onFinish call that would otherwise touch
            // checkCodeButton after the activity is gone.
            timer.cancel();
        }
        super.onDestroy();
    }
}
