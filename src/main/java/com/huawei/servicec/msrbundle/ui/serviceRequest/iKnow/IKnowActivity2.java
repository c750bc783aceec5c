/*
 * Hosts a chat-robot web page in a WebView and connects it to native service-request creation and
 * live chat. onCreate reads the session id, builds the page URL with user and session query
 * parameters, fetches an SSO cookie and only then loads the page. The page calls back through the
 * "Android" JavaScript bridge: checkResolved either submits a closed request at once or opens
 * product selection, whose choice arrives later as a ProductInfoHolder event and produces an open
 * request plus a live chat. Results go back into the page by loading javascript: URLs. knowVo, set
 * by the bridge, is read by the product event handler, so checkResolved has to run first;
 * onDestroy reports an unfinished conversation to the page and ends the server session.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.iKnow;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.ToolBundleService;
import com.huawei.icarebaselibrary.network.AddIcurrencyRequester;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.network.OnCompleteListener;
import com.huawei.icarebaselibrary.base.FunctionActivity;
import com.huawei.icarebaselibrary.base.WebActivity;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.LogUtil;
import com.huawei.icarebaselibrary.utils.AppConfig;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.livechatbundle.ui.liveChat.ChatActivity;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.holder.ProductInfoHolder;
import com.huawei.servicec.msrbundle.holder.ValueHolder;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.ui.serviceRequest.ProductSelectActivity;
import com.huawei.servicec.msrbundle.vo.IKnowCreateSrVO;
import com.huawei.servicec.msrbundle.vo.IKnowSrReturnVO;
import com.huawei.servicec.msrbundle.vo.IKnowVO;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class IKnowActivity2 extends WebActivity {
    /**
     * Makes onPageLoaded do its one-time setup only on the first page-finished callback, although
     * onPageFinished fires for every load.
     */
    private boolean pageLoaded = false;
    /**
     * Set after a request is submitted successfully; onDestroy reads it to decide whether to tell
     * the page the conversation ended without one.
     */
    private boolean srCreated = false;
    /**
     * Built in initViews and read in onCreate, so initViews must run before loadUrlWithCookies.
     */
    private String pageUrl;
    private TextView rightButton;
    private String sessionId;
    private AddIcurrencyRequester addIcurrencyRequester;
    /**
     * Last object parsed from the page in checkResolved; null until the page has called it, yet
     * the ProductInfoHolder handler and the chat intent dereference it.
     */
    private IKnowVO knowVo;

    /**
     * Gson writes a string as a quoted, escaped JSON literal, which is also a valid JavaScript
     * string literal, so values can be spliced into javascript: URLs; e.g. the text a"b becomes
     * "a\"b" including the outer quotes. String.valueOf turns null into the text "null", giving
     * "\"null\"" rather than a bare null.
     */
    private static String toJsString(String value) {
        return new Gson().toJson(String.valueOf(value));
    }

    /**
     * An unresolved answer opens product selection, tagged with this class as source and the
     * location; the request itself is then submitted from the ProductInfoHolder event. A resolved
     * answer is submitted immediately with empty category and product id.
     */
    private void handleSolveResult(boolean isResolved, String location, String question, String extra) {
        if (!isResolved) {
            // 选择产品
            Intent intent = ProductSelectActivity.createIntent(this);
            intent.putExtra("source", IKnowActivity2.class.getSimpleName());
            intent.putExtra("location", location);
            startActivity(intent);
        } else {
            submitSr(true, location, question, extra, "", "");
        }
    }

    /**
     * Records a statistics label, then runs the request through LoadingResultHandler with a
     * message that differs for resolved and hand-over cases; call builds the request body and
     * parses the server reply, and onSuccess pushes the outcome into the page.
     */
    private void submitSr(final boolean isResolved, final String productName, final String question, final String solution, final String categoryId, final String productId) {
        if (!isResolved) {
            StatisticsUtils.recordLabelEvent(this, "dj_zrg", "机器人--转人工");
        } else {
            StatisticsUtils.recordLabelEvent(this, "dj_yjj", "机器人--已解决");
        }
        new LoadingResultHandler<IKnowSrReturnVO, HttpResultVO>(this, isResolved ? getString(R.string.progress_msg_submitting) : getString(R.string.str_msr_contact_cse)) {

            @Override
            protected ReturnMessageVO<IKnowSrReturnVO> parseBody(String jsonString) throws IOException {
                return new Gson().fromJson(jsonString, new TypeToken<ReturnMessageVO<IKnowSrReturnVO>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(IKnowSrReturnVO result) throws Exception {
                // srCreated is set here so that onDestroy does not send its own robotSolve call
                // after this one.
                webView.loadUrl("javascript:disabledButton()");
                srCreated = true;
                if (isResolved) {
                    String srNum = result.getSrNumber();
                    webView.loadUrl("javascript:robotSolve(" + toJsString(srNum) + ",'1','" + "1" + "')");
                    // Requests a currency award tagged ROBOT_RESOLVED, passing the resolved toast
                    // text and no completion listener.
                    addIcurrencyRequester.requestAddIcurrency(IKnowActivity2.this, "ROBOT_RESOLVED", "", getString(R.string.str_msr_toast_resolved), null);
                } else {
                    String srNum = result.getSrNumber();
                    webView.loadUrl("javascript:robotSolve(" + toJsString(srNum) + ",'" + "2" + "','" + "3" + "')");

                    // The chat starts with the new request number and the session id taken from
                    // knowVo; finish then closes this screen, which runs onDestroy and its
                    // closeSession.
                    Intent intent = ChatActivity.createIntent(IKnowActivity2.this, result.getSrNumber(), SystemConstant.eChatStartType.AUTO_CREATE_CALL, knowVo.getSessionId());
                    startActivity(intent);

                    finish();
                }
            }

            @Override
            public Object call() throws Exception {
                IKnowCreateSrVO vo = new IKnowCreateSrVO();
                vo.setUserName(MyPlatform.getInstance().getUserName());
                // Resolved requests are sent with status closed and blank category and product
                // code; open ones carry the selected category and product id and an empty
                // solution.
                vo.setCategoryId(isResolved ? "" : categoryId);
                vo.setProblemDescription(StringUtils.isEmpty(question) ? "[Form Online Support]Description is none" : question);
                vo.setProductCode(isResolved ? "" : productId);
                vo.setStatusName(isResolved ? "closed" : "open");
                // An empty product name on a resolved request is sent as the text "null"; on an
                // open request the name is passed as given.
                vo.setProductName(isResolved ? (StringUtils.isEmpty(productName) ? "null" : productName) : productName);
                vo.setSolutionDesc(isResolved ? (StringUtils.isEmpty(solution) ? "[Form Online Support]Solution is none" : solution) : "");
                return parseBody(CacheHolder.getInstance().createSr(IKnowActivity2.this, vo));
            }
        }.execute();
    }

    /**
     * The page is loaded whether or not the cookie fetch succeeded; the cookie is stored for the
     * URL only when the callback reports success with a String result.
     */
    private void loadUrlWithCookies(final String url) {
        ToolBundleService.ToolBundleImpl.getInstance().fetchSSOCookie(new Callback() {
            public void setCookieAndLoad(boolean success, String cookie) {
                // createInstance has to precede CookieSyncManager.getInstance, which throws if no
                // instance was created.
                CookieSyncManager.createInstance(IKnowActivity2.this);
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

    /**
     * Ends the server-side session without any visible result; onSuccess deliberately does
     * nothing.
     */
    private void closeSession(final String sessionId) {
        new LoadingResultHandler<Void, HttpResultVO>(this, false) {
            @Override
            protected void onSuccess(Void result) throws Exception {

            }

            @Override
            protected ReturnMessageVO<Void> parseBody(String jsonString) throws IOException {
                return new Gson().fromJson(jsonString, new TypeToken<ReturnMessageVO<Void>>() {
                }.getType());
            }

            @Override
            public Object call() throws Exception {
                return parseBody(CacheHolder.getInstance().endSession(IKnowActivity2.this, sessionId));
            }
        }.execute();
    }

    private void initViews() {
        TextView titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText(R.string.iknow);

        rightButton = (TextView) findViewById(R.id.tv_right);
        // Stays disabled until onPageLoaded runs for the first page.
        rightButton.setEnabled(false);

        String env = AppConfig.getInstance().getEnv();
        // Only the env value "pro" selects the production host; any other value, including null,
        // selects the test host.
        if ("pro".equals(env)) {
            pageUrl = "https://app.example/icarechat/app/iknow/iknow.html";
        } else {
            pageUrl = "http://test.example/icarechat/app/iknow/iknow.html";
        }
        // Each query value is percent-encoded, so a user name like "a b" is sent as a%20b.
        pageUrl = pageUrl
                + "?" + "userId" + "=" + Uri.encode(MyPlatform.getInstance().getUserID())
                + "&" + "userName" + "=" + Uri.encode(MyPlatform.getInstance().getUserName())
                + "&" + "language" + "=" + Uri.encode(AppUtils.getLocaleName())
                + "&" + "sessionId" + "=" + Uri.encode(sessionId);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Exposes JavascriptBridge to page scripts as the global object Android.
        webView.addJavascriptInterface(new IKnowActivity2.JavascriptBridge(), "Android");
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

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.logInfo(IKnowActivity2.class.getSimpleName(), "onPageFinished = " + url);
                onPageLoaded(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error aborts the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.logInfo(IKnowActivity2.class.getSimpleName(), "url = " + url);

                // Every navigation the page requests opens in IKnowOpenUrlActivity; returning true
                // keeps this WebView on the chat page.
                startActivity(IKnowOpenUrlActivity.createIntent(IKnowActivity2.this, url, getString(R.string.iknow)));
                return true;
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IKnowActivity2.this, FunctionActivity.class);
                intent.putExtra("sessionId", sessionId);
                intent.putExtra("function", iKnowProductListFragment.class.getName());
                // Results come back through onActivityResult.
                IKnowActivity2.this.startActivityForResult(intent, 99);
            }
        });
        addIcurrencyRequester = new AddIcurrencyRequester();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Runs after super, so the keyboard is hidden even as the activity goes back.
        imm.hideSoftInputFromWindow(webView.getWindowToken(), 0); //强制隐藏键盘
    }

    @Override
    protected void onPageLoaded(WebView view, String url) {
        // Sends the user portrait to the page's initIcon only when one is set, then enables the
        // right button.
        if (!pageLoaded) {
            if (StringUtils.isNotEmpty(MyPlatform.getInstance().getUserPortrait())) {
                webView.loadUrl("javascript:initIcon(" + toJsString(MyPlatform.getInstance().getUserPortrait()) + ")");
            }
            rightButton.setEnabled(true);
            pageLoaded = true;
        }
    }

    // 调用js方法,显示web指定的热点
    public void onHotSpotClick(String title) {
        webView.loadUrl("javascript:hotSpotsClick(" + toJsString(title) + ")");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ikonw_web_view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches on result code 99, which iKnowHotQuesFragment sets along with location and
        // question extras; the request code is not checked.
        if (resultCode == 99 && data != null) {
            String question = data.getStringExtra("question");
            String location = data.getStringExtra("location");
            webView.loadUrl("javascript:sendProblem(" + toJsString(location) + "," + toJsString(question) + ")");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before initViews, which embeds it in the page URL.
        sessionId = getIntent().getStringExtra("sessionId");
        initViews();
        loadUrlWithCookies(pageUrl);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 容器上移一个状态栏的高度
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, -AppUtils.getStatusBarHeight(this), 0, 0);
            findViewById(R.id.webView_container).setLayoutParams(layoutParams);
        }
        // Enables the onEventMainThread handlers below; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        if (!srCreated) {
            String reason = "2";
            // The empty number and type fields plus reason "2" are sent only when no request was
            // created.
            webView.loadUrl("javascript:robotSolve('" + "" + "','" + "" + "','" + reason + "')");
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        closeSession(sessionId);
    }

    /**
     * Page scripts call these methods; only methods annotated with JavascriptInterface are
     * reachable on newer Android versions, and the WebView invokes them on its own background
     * thread rather than the main thread.
     */
    private class JavascriptBridge {

        @JavascriptInterface
        public void showToast(final String text) {
            MessageManager.getInstance().showToastText(text);
        }

        @JavascriptInterface
        public String getUserName() {
            return MyPlatform.getInstance().getUserName();
        }

        @JavascriptInterface
        public String getUserId() {
            return MyPlatform.getInstance().getUserID();
        }

        @JavascriptInterface
        public String getUserPortrait() {
            return MyPlatform.getInstance().getUserPortrait();
        }

        @JavascriptInterface
        public void checkResolved(final String jsonVoString) {
            LogUtil.logDebug(IKnowActivity2.class.getSimpleName(), jsonVoString);
            try {
                Gson gson = new Gson();
                JsonObject jsonObject = new JsonParser().parse(jsonVoString).getAsJsonObject();
                knowVo = gson.fromJson(jsonObject, IKnowVO.class);

                if (null == knowVo) return;
                handleSolveResult("Y".equals(knowVo.getIsResolved()), knowVo.getLocation(), knowVo.getQuestion(), knowVo.getExtra());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A hot-question choice posted on the EventBus is recorded as a labelled event and forwarded
     * to the page.
     */
    public void onEventMainThread(final ValueHolder valueHolder) {

        StatisticsUtils.recordLabeledEvent(this, "dj_rdwt", "机器人-热点问题", valueHolder.getValue());
        onHotSpotClick(valueHolder.getValue());
    }

    /**
     * A product choice first requests the ROBOT_MANUAL award and only on its completion submits an
     * open request, using the selected sub id as category and product id as product code, plus the
     * question and extra from knowVo.
     */
    public void onEventMainThread(final ProductInfoHolder productHolder) {
        addIcurrencyRequester.requestAddIcurrency(IKnowActivity2.this, "ROBOT_MANUAL", "", "", new OnCompleteListener() {
            @Override
            public void onComplete() {
                submitSr(false, productHolder.getProductInfo().getSelectProductName(), knowVo.getQuestion(), knowVo.getExtra(), productHolder.getProductInfo().getSelectProductSubID(), productHolder.getProductInfo().getSelectProductID());
            }
        });
    }
}
