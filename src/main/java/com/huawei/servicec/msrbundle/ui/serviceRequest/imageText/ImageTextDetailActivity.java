/*
 * Shows a detail web page from the launching intent and lets the page open a share sheet. onCreate
 * reads the url, title and image URL extras into fields and registers ShareJsInterface as the
 * "Android" bridge. It then loads the url with the user id and a WeChat-installed flag appended.
 * When the page calls app_shareArticleToWeChat, showSharePopup puts one lazily created
 * SharePopupWindow at the bottom of the web view. Its buttons pass those fields to JShareInterface
 * for chat or moments sharing, which needs onCreate to have filled them first.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.imageText;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.WebActivity;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.LogUtil;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.R;

import java.io.File;
import java.util.List;

public class ImageTextDetailActivity extends WebActivity {
    /**
     * onCreate replaces all three share values with intent extras. Only shareUrl is then forced to
     * "" when missing, so the title and image URL can end up null.
     */
    private String shareTitle = "";
    private String shareUrl;
    private String shareImageUrl = "";
    /**
     * Created on the first share request and reused for every later one while the activity lives.
     */
    private PopupWindow sharePopup = null;

    /**
     * The extra keys here must match the ones onCreate reads; the url is both the page to load and
     * the link that gets shared.
     */
    public static Intent newIntent(Context context, String url, String shareTitle, String shareImgUrl) {
        Intent intent = new Intent(context, ImageTextDetailActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("shareImgUrl", shareImgUrl);
        intent.putExtra("shareTitle", shareTitle);
        return intent;
    }

    /**
     * Walks every installed package and compares its name, ignoring case, with the WeChat package
     * name. It returns true on the first match; a null or non-matching list gives false.
     */
    private static boolean isWeChatInstalled(Context context) {
        boolean isInstalled = false;
        List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                isInstalled = list.get(i).packageName.equalsIgnoreCase("com.tencent.mm");
                if (isInstalled) {
                    return true;
                }
            }
        }
        return isInstalled;
    }

    @Override
    protected void preInit() {
        AppUtils.hideSoftKeyboard(webView, this);
        super.preInit();
    }

    @Override
    protected void onPageLoaded(WebView view, String url) {
        super.onPageLoaded(view, url);
    }

    private void showSharePopup() {
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(ImageTextDetailActivity.this);
        }
        sharePopup.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the loadUrl call below, so the first page load already sees the
        // Android object.
        webView.addJavascriptInterface(new ShareJsInterface(), "Android");
        TextView titleView = (TextView) findViewById(R.id.title);
        shareUrl = getIntent().getStringExtra("url");
        shareImageUrl = getIntent().getStringExtra("shareImgUrl");
        shareTitle = getIntent().getStringExtra("shareTitle");
        LogUtil.logDebug("ImageTextDetailActivity", "URL = " + shareUrl);
        // An absent url becomes "" so the concat calls below have a non-null receiver.
        if (StringUtils.isEmpty(shareUrl)) {
            shareUrl = "";
        }
        titleView.setText(getString(R.string.str_msr_details));
        // The parameters are joined with "&", so they extend the url's existing query. For
        // example, "page.html?id=7" becomes "page.html?id=7&userId=U&isInstalledWeChat=N" when
        // WeChat is absent.
        webView.loadUrl(shareUrl.concat("&userId=" + MyPlatform.getInstance().getUserID()).concat("&isInstalledWeChat=" + (isWeChatInstalled(ImageTextDetailActivity.this) ? "Y" : "N")));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class ShareJsInterface {
        @JavascriptInterface
        public void app_shareArticleToWeChat(Object jsonObject) {
            // The argument from the page is ignored; the share always uses the url, title and
            // image taken from the launching intent. The page calls this on the web view's bridge
            // thread, so the popup is shown on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSharePopup();
                }
            });
        }
    }

    private class SharePopupWindow extends PopupWindow {

        public SharePopupWindow(Context mContext) {
            super(mContext);

            LayoutInflater inflater = LayoutInflater.from(mContext);
            View mView = inflater.inflate(R.layout.dialog_share, null);
            setContentView(mView);

            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            setAnimationStyle(R.style.animation_fade);
            // The popup never takes focus, but it still accepts touches. Touches outside it
            // dismiss it over a black backdrop at alpha 76 of 255, roughly 30% dim.
            setFocusable(false);
            setTouchable(true);
            setOutsideTouchable(true);
            ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.black));
            colorDrawable.setAlpha(76);
            setBackgroundDrawable(colorDrawable);

            mView.findViewById(R.id.share_wechat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareTo(Wechat.Name);
                    dismiss();
                }
            });

            mView.findViewById(R.id.share_wechat_moments).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareTo(WechatMoments.Name);
                    dismiss();
                }
            });

            mView.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // The empty area above the buttons works like the cancel button, closing the sheet
            // without sharing.
            mView.findViewById(R.id.top_null_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        private void shareTo(String platform) {
            ShareParams params = new ShareParams();
            params.setShareType(3);
            params.setText("");
            // Shares the same url the web view loaded, before the userId and flag parameters were
            // appended.
            params.setUrl(shareUrl);
            params.setTitle(shareTitle);
            if (StringUtils.isEmpty(shareImageUrl)) {
                params.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
            } else {
                // Use the previously downloaded copy of the share image, falling back to the app icon
                File downloadFile = new File(AppUtils.getInternalCacheDir(ImageTextDetailActivity.this, Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), shareImageUrl.substring(shareImageUrl.lastIndexOf("/"), shareImageUrl.length()));
                if (downloadFile.exists()) {
                    params.setImageData(BitmapFactory.decodeFile(downloadFile.getAbsolutePath()));
                } else {
                    params.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
                }
            }

            // No listener is passed, so the share outcome is never reported back to this activity.
            JShareInterface.share(platform, params, null);
        }

    }
}
