/*
 * Shows the forgot-password page in a web view. It sets the title, builds the reset URL for the
 * current language code through AppConfig and loads it into the web view inherited from
 * WebActivity. onResume and onPause open and close a timed statistics event under one key, so each
 * visit to the page is timed.
 */
package com.huawei.servicec.ui.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.WebActivity;
import com.huawei.icarebaselibrary.utils.AppConfig;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.servicec.R;

public class ResetPwdActivity extends WebActivity {

    private TextView titleView;

    public static Intent createIntent(Context context) {
        return new Intent(context, ResetPwdActivity.class);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.activity_label_reset_pwd);
        String languageCode = AppUtils.getLanguageCode();
        String url = AppConfig.getInstance().buildResetPasswordUrl(languageCode);
        // webView comes from WebActivity and is used only after super.onCreate has run.
        webView.loadUrl(url);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This must use the same key as recordEventStart in onResume, or the timed event is not
        // closed.
        StatisticsUtils.recordEventEndSimple(this, "wjmm");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtils.recordEventStart(this, "wjmm");
    }
}
