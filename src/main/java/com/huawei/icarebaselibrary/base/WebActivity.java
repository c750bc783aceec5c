/*
 * Hosts a JavaScript-enabled WebView built in code and placed in the layout's container. Each
 * finished page load goes to onPageLoaded, and the WebView is destroyed with the activity.
 */
package com.huawei.icarebaselibrary.base;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.icarebaselibrary.R;

/**
 * Screen showing one WebView (added into webView_container). The view exists before
 * BaseActivity.onCreate runs preInit, so overrides of preInit may use it.
 */
public abstract class WebActivity extends BackActivity {
    protected WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    protected void onPageLoaded(WebView view, String url) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // It is added to the container only after super.onCreate, once the layout from getLayoutId
        // is in place.
        webView = new WebView(this);
        super.onCreate(savedInstanceState);
        ((ViewGroup) findViewById(R.id.webView_container)).addView(webView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can fire more than once for one page, for example after
                // redirects, so onPageLoaded should handle repeats.
                onPageLoaded(view, url);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Destroyed before the base onDestroy runs; the view must not be used after this.
        webView.destroy();
        super.onDestroy();
    }
}
