/*
 * An interim screen shown after login that plays a logo animation while PostLoginLoader runs. The
 * loader reports back through showLoading, which continues the flow, or showResult, which reports
 * the error, logs out and returns to LoginActivity. Continuing means checking whether the user has
 * accepted the privacy policy, from the local MyPlatform flag or the server's user config. The
 * user then goes to HomeActivity or, if not accepted, to AnnouncementActivity.
 */
package com.huawei.servicec.ui.login;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.ImageView;

import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.hae.mcloud.rt.mbus.access.CallbackResults;
import com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessCallback;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.BaseActivity;
import com.huawei.icarebaselibrary.greendao.UserDateHelper;
import com.huawei.icarebaselibrary.utils.AppActivityStack;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.servicec.LoginService;
import com.huawei.servicec.R;
import com.huawei.servicec.ui.announcement.AnnouncementActivity;
import com.huawei.servicec.ui.announcement.AnnouncementCallbacks;
import com.huawei.servicec.ui.announcement.AnnouncementService;
import com.huawei.servicec.ui.announcement.UserConfigReturnVO;
import com.huawei.servicec.ui.home.HomeActivity;
import com.huawei.servicec.ui.login.loader.PostLoginLoader;
import com.huawei.servicec.ui.login.view.RegisterView;

import java.util.HashMap;
import java.util.Map;

public class LoginTransferActivity extends BaseActivity implements RegisterView {

    private ImageView loadingImage;
    private PostLoginLoader transferPresenter;

    private AnnouncementService announcementPresenter = new AnnouncementService();

    /**
     * Starts home, saves the app version in preferences and clears the activity stack. This screen
     * does not call finish itself and is removed through clearStack.
     */
    private void enterHome() {
        Intent intent = HomeActivity.createIntent(AppUtils.getAppContext(), getClass().getSimpleName());
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        AppPreferences.getInstance().setAppVersion("2.3.9");
        AppActivityStack.getInstance().clearStack();
    }

    /**
     * The "from" extra picks the path. After registration, server config is always fetched, and an
     * unsigned user is shown the privacy confirmation. On accept, the flag is stored and the user
     * goes home; on decline, the user goes to AnnouncementActivity. On other logins, a local flag
     * of true skips the network. If it is false, the server's answer decides between home and
     * AnnouncementActivity. An error from either fetch goes home.
     */
    private void checkAnnouncement() {
        if ("register".equals(getIntent().getStringExtra("from"))) {
            announcementPresenter.fetchUserConfig(this, new AnnouncementCallbacks.UserConfigCallback() {
                @Override
                public void onSuccess(UserConfigReturnVO info) {
                    if(info != null && info.isSignPrivacyPolicy()) {
                        enterHome();
                        return;
                    }
                    HashMap<String, String> parameters = new HashMap<String, String>();
                    parameters.put("secret", "1");
                    parameters.put("userID", MyPlatform.getInstance().getUserID());
                    announcementPresenter.submitRequest(LoginTransferActivity.this, parameters, new AnnouncementCallbacks.ConfirmCallback() {
                        @Override
                        public void onAccept() {
                            StatisticsUtils.recordLabelEvent(LoginTransferActivity.this, "yssm_jj", "隐私声明-点击同意");
                            // The flag is set before UserDateHelper.insert so the stored record
                            // carries it. A later non-register login then finds it true and skips
                            // the fetch.
                            MyPlatform.getInstance().setPrivacyPolicyFlag(true);
                            UserDateHelper.insert(MyPlatform.getInstance());

                            enterHome();
                        }

                        @Override
                        public void onDecline() {
                            hideProgress();
                            Intent intent = new Intent(LoginTransferActivity.this, AnnouncementActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }, false);
                }

                @Override
                public void onError() {
                    enterHome();
                }
            });
        } else {
            if (MyPlatform.getInstance().getPrivacyPolicyFlag()) {
                enterHome();
            } else {
                announcementPresenter.fetchUserConfig(this, new AnnouncementCallbacks.UserConfigCallback() {
                    @Override
                    public void onSuccess(UserConfigReturnVO info) {
                        if(info != null && info.isSignPrivacyPolicy()) {
                            // The server's signed state is copied into MyPlatform and persisted,
                            // so the next login takes the local shortcut.
                            MyPlatform.getInstance().setPrivacyPolicyFlag(true);
                            UserDateHelper.insert(MyPlatform.getInstance());

                            enterHome();
                        } else {
                            hideProgress();
                            Intent intent = new Intent(LoginTransferActivity.this, AnnouncementActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onError() {
                        enterHome();
                    }
                });
            }
        }
    }

    /**
     * Chooses the toast text. Result code "1000" gets its own string, a blank description gets the
     * generic failure text, and a server text containing SQLSyntaxErrorException is replaced with
     * the server-error string. The logout request is then started and the login screen reopened.
     */
    @Override
    public void showResult(String resultDesc, String resultCode) {
        String result;

        if ("1000".equals(resultCode)) {
            result = getString(R.string.str_login_w3_account);
        } else if (StringUtils.isNullOrEmpty(resultDesc)) {
            result = getString(R.string.str_login_failed_tips);
        } else {
            result = resultDesc;

            if (result.contains("SQLSyntaxErrorException")) {
                result = getResources().getString(R.string.toast_server_error);
            }
        }

        MessageManager.getInstance().showToastText(result);
        // Both logout callbacks ignore their results, and the login screen is started right after
        // the request without waiting for it.
        LoginService.LoginServiceImpl.getInstance().logout(new Callback() {
            public void handleResult(boolean b, Void aVoid) {

            }

            @Override
            public void callResult(boolean b, Object o) {
                handleResult(b, (Void) o);
            }
        }, false, new IMBusAccessCallback.Stub() {
            @Override
            public void onResult(CallbackResults callbackResults) throws RemoteException {
                Map<String, Object> resultMap = (Map<String, Object>) callbackResults.getResults()[0];
            }
        });
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_transfer;
    }

    @Override
    public void showLoading() {
        // Flavor switch fixed at build time
        if ("mtc".equals("offical")) {
            enterHome();
        } else {
            checkAnnouncement();
        }
    }

    @Override
    public void hideLoading() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PostLoginLoader receives this activity as its RegisterView, and start() begins the work
        // whose outcome arrives in showLoading or showResult.
        transferPresenter = new PostLoginLoader(this, this);
        loadingImage = (ImageView) findViewById(R.id.loading_img);
        transferPresenter.start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Frame animations are started once the window has focus, since starting them during
        // onCreate may not animate. Each time focus is regained, the drawable is set again and
        // restarted.
        if (hasFocus) {
            loadingImage.setImageResource(R.drawable.icare_logo_loading_animation);
            AnimationDrawable loading = (AnimationDrawable) loadingImage
                    .getDrawable();
            loading.start();
        }
    }

}
