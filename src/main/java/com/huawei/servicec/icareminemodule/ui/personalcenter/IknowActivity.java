/*
 * Web screen that shows a fixed page under the configured Iknow endpoint in the inherited webView.
 * onCreate builds the URL and configures the view, starts an SSO cookie fetch, and also loads the
 * URL directly. When the cookie callback returns, it sets the cookie if one arrived and loads the
 * same URL again. Back steps through web history before closing, and downloads are handed to an
 * ACTION_VIEW intent.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.icarebaselibrary.ToolBundleService;
import com.huawei.icarebaselibrary.base.WebActivity;
import com.huawei.icarebaselibrary.utils.AppConfig;
import com.huawei.servicec.icareminemodule.R;

/**
 * I know 页面
 */

@Deprecated
public class IknowActivity extends WebActivity {
    private String url;
    private TextView titleView;

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void syncCookieAndLoad(final String headerUrl) {

        ToolBundleService.ToolBundleImpl.getInstance().fetchSSOCookie(new Callback() {

            @Override
            public void callResult(boolean isSuccess, Object result) {
                // A result that is not a String counts as no cookie; the page still loads, just
                // without the SSO cookie.
                final String ssoCookie = result instanceof String ? (String) result : null;
                CookieSyncManager.createInstance(IknowActivity.this);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                if (isSuccess && ssoCookie != null) {
                    cookieManager.setCookie(headerUrl, ssoCookie);
                }
                // sync flushes the cookie store before loadUrl, so the request can carry the new
                // cookie.
                CookieSyncManager.getInstance().sync();
                webView.loadUrl(headerUrl);
            }
        }, headerUrl);

    }

    // 初始化view
    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.iknow);

        // The endpoint is used as given, with the page path appended directly.
        url = AppConfig.getInstance().getIknowEndpoint().concat("/icare-index5.html");
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // If no installed app can handle the link, startActivity throws
                // ActivityNotFoundException.
                Uri content_url = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
                startActivity(intent);
            }
        });
    }

    // 加载url
    private void loadUrl() {
        webView.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // initViews must run first so url is set. The cookie callback loads the page a second time
        // after the direct load on the next line.
        syncCookieAndLoad(url);
        loadUrl();
    }

}
