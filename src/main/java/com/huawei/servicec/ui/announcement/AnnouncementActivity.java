/*
 * Shows the privacy-policy page in a WebView and asks the user to agree or not. onCreate sets up
 * the WebView and picks the test or production page from the configured environment, adding the
 * locale. The agree button stays disabled until the first page finishes loading. Disagreeing opens
 * the login screen. Agreeing submits a record through AnnouncementService, whose ConfirmCallback
 * either stores the privacy flag on the platform user before opening the home screen, or opens the
 * home screen without storing it.
 */
package com.huawei.servicec.ui.announcement;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.BaseActivity;
import com.huawei.icarebaselibrary.greendao.UserDateHelper;
import com.huawei.icarebaselibrary.utils.AppConfig;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.LogUtil;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.servicec.R;
import com.huawei.servicec.ui.home.HomeActivity;
import com.huawei.servicec.ui.login.LoginActivity;

import java.util.HashMap;

/**
 * 用户接受隐私政策公告
 */
public class AnnouncementActivity extends BaseActivity {
    protected WebView webView;
    /**
     * Set by the first onPageFinished so that later navigations inside the page do not run the
     * enable step again.
     */
    private boolean pageLoaded = false;
    private TextView cancelButton, okButton;
    private AnnouncementService announcementService = new AnnouncementService();

    @Override
    public int getLayoutId() {
        return R.layout.activity_annoucement;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = (WebView)findViewById(R.id.webView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                LogUtil.logInfo("AnnouncementActivity", "onPageFinished = " + s);
                // Closes the loading dialog opened right after loadUrl in onCreate.
                hideProgress();
                // Only the first finished load enables the agree button, so the user cannot submit
                // consent before the page has been shown.
                if (!pageLoaded) {
                    okButton.setEnabled(true);
                    pageLoaded = true;
                }
            }

            @SuppressLint("NewApi")
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // 取消请求
                sslErrorHandler.cancel();
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: and mailto links go to an outside app through ACTION_VIEW, and returning
                // true stops the WebView from loading them; any other URL returns false, so the
                // WebView loads it itself.
                if (url.startsWith("tel:")||url.startsWith("mailto")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                LogUtil.logInfo("AnnouncementActivity", "url = " + url);
                return false;
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
            }
        });

        cancelButton = (TextView)findViewById(R.id.btn_cancel);
        okButton = (TextView)findViewById(R.id.btn_ok);
        // Stays disabled until onPageFinished enables it.
        okButton.setEnabled(false);

        String env = AppConfig.getInstance().getEnv();
        String appendUrl = "http://test.portal.example/icarechat/app/privacy/privacy.html?language=";
        // Only the exact env value "pro" selects the https production page; any other value,
        // including null, keeps the test page. The locale name is appended as the language query
        // value.
        if ("pro".equals(env)){
            appendUrl = "https://app.portal.example/icarechat/app/privacy/privacy.html?language=";
        }
        String url = appendUrl + AppUtils.getLocaleName();
        webView.loadUrl(url);
        showProgress(getString(R.string.str_loading_data), true);
        cancelButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                StatisticsUtils.recordLabelEvent(AnnouncementActivity.this, "yssm_ty", "隐私声明-点击不同意");
                // Declining returns to login, and finish() removes this screen so Back does not
                // come back to it.
                startActivity(LoginActivity.createIntent(AnnouncementActivity.this));
                finish();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Sends secret "1", the value UserConfigReturnVO.isSignPrivacyPolicy treats as
                // signed, with the current user ID; AnnouncementService nests this map under
                // "requestParam".
                HashMap parmas = new HashMap();
                parmas.put("secret", "1");
                parmas.put("userID", MyPlatform.getInstance().getUserID());
                // The final true makes the handler show its own loading dialog while the request
                // runs.
                announcementService.submitRequest(AnnouncementActivity.this, parmas, new AnnouncementCallbacks.ConfirmCallback() {
                    @Override
                    public void onAccept() {
                        StatisticsUtils.recordLabelEvent(AnnouncementActivity.this,"yssm_jj", "隐私声明-点击同意");
                        // The flag is set in memory and then written to the local user database,
                        // so it persists beyond this session.
                        MyPlatform.getInstance().setPrivacyPolicyFlag(true);
                        UserDateHelper.insert(MyPlatform.getInstance());
                        hideProgress();
                        Intent intent = HomeActivity.createIntent(AppUtils.getAppContext(), AnnouncementActivity.class.getSimpleName());
                        startActivity(intent);
                        // Must follow startActivity directly to replace the default transition
                        // with the fade animations.
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                    }

                    @Override
                    public void onDecline() {
                        hideProgress();
                        Intent intent = HomeActivity.createIntent(AppUtils.getAppContext(), AnnouncementActivity.class.getSimpleName());
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                    }
                }, true);
            }
        });
    }
}
