/*
 * Shows a URL handed over from the chat page in a plain WebView screen with a given title.
 * createIntent packs the url and title extras that onCreate reads back. onCreate sets the title,
 * hides the right button, allows file and content access, sends downloads to external apps and
 * loads the URL only once the SSO cookie fetch calls back.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.iKnow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.icarebaselibrary.base.WebActivity;
import com.huawei.icarebaselibrary.ToolBundleService;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.LogUtil;
import com.huawei.servicec.msrbundle.R;

public class IKnowOpenUrlActivity extends WebActivity {

    /**
     * The extra keys "url" and "title" must match the ones onCreate reads.
     */
    public static Intent createIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, IKnowOpenUrlActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    /**
     * Stores the cookie for the URL only when the fetch reports success with a String result; the
     * page is loaded either way.
     */
    private void loadUrlWithCookies(final String url) {
        ToolBundleService.ToolBundleImpl.getInstance().fetchSSOCookie(new Callback() {
            public void setCookieAndLoad(boolean success, String cookie) {
                // createInstance has to precede CookieSyncManager.getInstance, which throws if no
                // instance was created.
                CookieSyncManager.createInstance(IKnowOpenUrlActivity.this);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                if (success && cookie != null) {
                    cookieManager.setCookie(url, cookie);
                }
                CookieSyncManager.getInstance().sync();
                webView.loadUrl(url);
            }

            @Override
            public void callResult(boolean success, Object result) {
                setCookieAndLoad(success, result instanceof String ? (String) result : null);
            }
        }, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText(getIntent().getStringExtra("title"));

        TextView rightButton = (TextView) findViewById(R.id.tv_right);
        // This screen has no action for the right button, so it is both hidden and disabled.
        rightButton.setVisibility(View.GONE);
        rightButton.setEnabled(false);

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Downloads are not handled in the WebView; the URL is handed to another app through
        // ACTION_VIEW.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                LogUtil.logDebug(IKnowActivity2.class.getSimpleName(), "url=" + url);
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        loadUrlWithCookies(getIntent().getStringExtra("url"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 容器上移一个状态栏的高度
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, -AppUtils.getStatusBarHeight(this), 0, 0);
            findViewById(R.id.webView_container).setLayoutParams(layoutParams);
        }
    }
}
