/*
 * Builds a full-screen popup for sharing the app. It shows a bundled QR code image and offers two
 * JShare targets and a copy-link action. The popup closes on the close button or on a touch
 * outside the content panel. Each share and the copy action add the user's id after an invitation
 * code label and choose the download page by whether AppConfig's env is pro. The two JShare rows
 * are visible only when MyPlatform's country code is CN, while the copy-link row is never hidden
 * here.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.ShareParams;

import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.utils.AppConfig;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.servicec.icareminemodule.R;
import com.squareup.picasso.Picasso;

/**
 * Popup for sharing the app
 *
 */
public class SharePopupWindow extends PopupWindow {
    /**
     * Construction method
     *
     * @param context context
     */
    public SharePopupWindow(final Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.share_app_popup, null);
        setContentView(view);
        // Match-parent size covers the screen, so the rl_screen layer can catch touches around the
        // content.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.animation_fade);
        this.setFocusable(false);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // PopupWindow needs a background drawable, here fully transparent, to handle outside
        // touches on older Android versions.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Picasso loads the QR code from the app assets through the application context, so the
        // load does not hold the popup's context.
        Picasso.with(AppUtils.getAppContext()).load("file:///android_asset/appQrcode.png").into((ImageView) view.findViewById(R.id.iv_qrcode));
        //WeChat Moments
        view.findViewById(R.id.tv_wechat_moments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ShareParams params = new ShareParams();
                params.setShareType(3);
                params.setText("");
                // For this target the whole message goes in the title: the label, the id, a
                // newline and the share text, while the text field stays empty.
                params.setTitle(context.getResources().getString(R.string.str_invitation_code) + " "
                        + MyPlatform.getInstance().getUserID() + "\n"
                        + context.getString(R.string.str_share_content));
                String appImageUrl;
                // Only pro selects the production download page; any other env value, including
                // null, selects the test page.
                if ("pro".equals(AppConfig.getInstance().getEnv())) {
                    appImageUrl = "http://app.example/icarechat/download/download.html";
                } else {
                    appImageUrl = "http://weblink-test.example/icarechat/download/download.html";
                }
                params.setUrl(appImageUrl);
                params.setImagePath(MyPlatform.getInstance().getShareImagePath());
                // Passing null registers no share callback, so the popup closes right away without
                // waiting for a result.
                JShareInterface.share("WechatMoments", params, null);
                dismiss();
            }
        });
        //WeChat chat
        view.findViewById(R.id.tv_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ShareParams params = new ShareParams();
                params.setShareType(3);
                // Unlike the moments share, the share text goes in the text field and the title
                // holds only the label and the id.
                params.setText(context.getResources().getString(R.string.str_share_content));
                params.setTitle(AppUtils.getAppContext().getResources().
                        getString(R.string.str_invitation_code) + " "
                        + MyPlatform.getInstance().getUserID());
                String appImageUrl;
                if ("pro".equals(AppConfig.getInstance().getEnv())) {
                    appImageUrl = "http://app.example/icarechat/download/download.html";
                } else {
                    appImageUrl = "http://weblink-test.example/icarechat/download/download.html";
                }
                params.setUrl(appImageUrl);
                params.setImagePath(MyPlatform.getInstance().getShareImagePath());
                JShareInterface.share("Wechat", params, null);
                dismiss();
            }
        });
        //Share link
        view.findViewById(R.id.tv_share_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The copied toast is shown before the clipboard is written.
                MessageManager.getInstance().showToastText(context.getResources().
                        getString(R.string.str_copied));
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip joins the link label, the env-specific download page, a newline, the
                // invitation label and the user id.
                ClipData cd = ClipData.newPlainText("", context.getString(R.string.str_download_link_copy)
                        + ("pro".equals(AppConfig.getInstance().getEnv())
                        ? "http://app.example/icarechat/download/download.html"
                        : "http://weblink-test.example/icarechat/download/download.html")
                        + "\n" + AppUtils.getAppContext().getResources().
                        getString(R.string.str_invitation_code_copy)
                        + MyPlatform.getInstance().getUserID());
                cmb.setPrimaryClip(cd);
                dismiss();
            }
        });
        //Blocking click events to prevent bottom layer from clicking
        view.findViewById(R.id.ll_content).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Consuming every touch on the content panel keeps it from reaching rl_screen,
                // which would dismiss the popup.
                return true;
            }
        });
        //Click blank space and exit
        view.findViewById(R.id.rl_screen).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the surrounding layer closes the popup and is consumed.
                dismiss();
                return true;
            }
        });
        //Close the button and exit
        view.findViewById(R.id.iv_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Any country code other than CN, including null, hides both share rows.
        if ("CN".equals(MyPlatform.getInstance().getCountryCode())) {
            //WeChat Moments
            view.findViewById(R.id.tv_wechat_moments).setVisibility(View.VISIBLE);
            //WeChat chat
            view.findViewById(R.id.tv_wechat).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.tv_wechat_moments).setVisibility(View.GONE);
            view.findViewById(R.id.tv_wechat).setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
