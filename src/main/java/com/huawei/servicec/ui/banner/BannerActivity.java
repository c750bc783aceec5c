/*
 * Opens a banner's link in the shared WebActivity screen and shows its title in the header. The
 * URL and title come from the extras written by createIntent. Before loading, an SSO cookie is
 * fetched for that URL and, when the fetch succeeds with a non-null value, stored for it so the
 * page opens with that session. Back steps through WebView history before closing the screen.
 */
package com.huawei.servicec.ui.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.icarebaselibrary.ToolBundleService;
import com.huawei.icarebaselibrary.base.WebActivity;
import com.huawei.icarebaselibrary.utils.LogUtil;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.servicec.R;

public class BannerActivity extends WebActivity {
    private String url;
    /**
     * The "url" and "title" keys must match the reads in onCreate.
     */
    public static Intent createIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, BannerActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }


    private void loadUrlWithCookies(final String url) {
        ToolBundleService.ToolBundleImpl.getInstance().fetchSSOCookie(new Callback<String>() {
            @Override
            public void callResult(boolean successful, String message) {
                loadWithCookie(successful, message);
            }

            private void loadWithCookie(boolean successful, String message) {
                // CookieSyncManager is created and synced so the cookie is persisted on older
                // Android versions; the page loads after this whether or not a cookie was
                // obtained.
                CookieSyncManager.createInstance(BannerActivity.this);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                if (successful && message != null) {
                    cookieManager.setCookie(url, message);
                }
                CookieSyncManager.getInstance().sync();
                webView.loadUrl(url);
            }
        }, url);
    }
    @Override
    protected void onBackClick() {
        // Back first walks the WebView history, and only closes the screen when there is nothing
        // left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackClick();
        }
    }
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = (TextView) findViewById(R.id.title);
        url = getIntent().getStringExtra("url");
        LogUtil.logDebug("BannerActivity", "URL = " + url);
        // A missing or empty URL becomes "", which still goes through the cookie fetch and
        // loadUrl.
        if (StringUtils.isEmpty(url)) {
            url = "";
        }
        title.setText(getIntent().getStringExtra("title"));
        loadUrlWithCookies(url);
    }
}
