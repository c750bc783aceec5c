/*
 * Fragment that shows a title and a web page, both taken from its arguments. The fragment must be
 * created with arguments holding "title" and "url". Otherwise getArguments() or the loaded value
 * is null when the view is built.
 */
package com.huawei.servicec.ui.home;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.BaseFragment;
import com.huawei.servicec.R;

/**
 * Case-material tab: the web page named by the "url" argument under the "title" argument.
 */
public class CarrierFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_carrier;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_fragment_title)).setText(getArguments().getString("title"));
        WebView webView = (WebView) view.findViewById(R.id.webView);
        // JavaScript is off by default in a WebView, so pages that depend on scripts need this.
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links the page follows load inside this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url"));
    }
}
