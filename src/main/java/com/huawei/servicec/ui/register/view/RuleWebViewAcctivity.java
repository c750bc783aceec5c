/*
 * Shows a web page titled by the intent extra: the registration terms page when the title equals
 * the registration string, otherwise a privacy page chosen by the current locale name.
 */
package com.huawei.servicec.ui.register.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.icarebaselibrary.base.WebActivity;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.servicec.R;

public class RuleWebViewAcctivity extends WebActivity {

    /**
     * Extra key shared by newIntent and onCreate.
     */
    public static String TITLE_KEY = "title";
    private String url;

    public static Intent newIntent(Context context, String title) {
        Intent intent = new Intent(context, RuleWebViewAcctivity.class);
        intent.putExtra(TITLE_KEY, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(TITLE_KEY);
        // The branch depends on the exact localized title text, so callers must pass that same
        // string resource; a null or any other title takes the privacy branch, which also records
        // a statistics event.
        if (title != null && title.equals(getResources().getString(R.string.registration))) {
            url = getResources().getString(R.string.registration_url);
        } else {
            StatisticsUtils.recordLabelEvent(this, "yssm_zc", "问题单用户注册点击隐私声明链接");
            url = "https://app.example/support/app/privacy/privacy.html?language=" + AppUtils.getLocaleName();
        }
        setTitle(title);
        // The cache is cleared before loading, so the page is fetched again rather than served
        // from an earlier visit.
        webView.clearCache(true);
        webView.loadUrl(url);
    }
}
