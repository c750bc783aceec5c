/*
 * Shows the change-password web page inside the shared web activity, titled with the
 * change-password label and loaded from a URL built for the current app language. It records a
 * timed statistics event under the same key for as long as the screen is visible: onResume starts
 * it and onPause ends it.
 */
package com.huawei.servicec.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.WebActivity;
import com.huawei.icarebaselibrary.utils.AppConfig;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.servicec.R;

public class ChangePwdActivity extends WebActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, ChangePwdActivity.class);
    }

    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.activity_label_change_pwd);

        // The language code goes into the URL, so the page is served in the app's language;
        // webView comes from the WebActivity base class, and its setup in super.onCreate must run
        // first.
        String url = AppConfig.getInstance().buildModifyPasswordUrl(AppUtils.getLanguageCode());
        webView.loadUrl(url);
    }

    @Override
    protected void onPause() {
        super.onPause();
        /**
         * 修改密码标签的key是xgmm
         */
        StatisticsUtils.recordEventEndSimple(this, "xgmm");
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 修改密码标签的key是xgmm
         */
        StatisticsUtils.recordEventStart(this, "xgmm");

    }

}
