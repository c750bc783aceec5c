/*
 * Launch screen that shows a startup image, then passes two permission steps before logging in
 * automatically. Phone-state permission is checked first, and storage permission only after it
 * passes. startLoading then arms a 20-second timeout and asks the library presenter to log in with
 * saved defaults. The login callbacks chain into the app's LoginPresenter and end on the home
 * screen, a transfer screen or the login screen. Each navigation away finishes the activity.
 * onDestroy then cancels the timeout, releases the bitmap and presenter, and unregisters from
 * EventBus.
 */
package com.huawei.servicec.ui.splash;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.LoginListener;
import com.huawei.icarebaselibrary.base.BaseActivity;
import com.huawei.icarebaselibrary.event.ActivityBundle;
import com.huawei.icarebaselibrary.greendao.UserDateHelper;
import com.huawei.icarebaselibrary.greendao.UserInfo;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.ImageUtils;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.servicec.AppContext;
import com.huawei.servicec.R;
import com.huawei.servicec.ui.home.HomeActivity;
import com.huawei.servicec.ui.login.LoginActivity;
import com.huawei.servicec.ui.login.LoginTransferActivity;
import com.huawei.servicec.ui.login.loader.LoginPresenter;
import com.huawei.servicec.ui.login.view.LoginView;

import de.greenrobot.event.EventBus;

public class SplashActivity extends BaseActivity implements LoginListener, LoginView{
    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    /**
     * Created on the thread that constructs the activity, so the timeout task runs on the main
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Posted by startLoading. It opens the login screen after 20 seconds unless onDestroy has
     * already removed it.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // 超时后跳到登录页
            gotoLogin();
        }
    };

    private ImageView logoView;
    private Bitmap splashBitmap;
    private com.huawei.icarebaselibrary.LoginPresenter splashPresenter;
    private LoginPresenter loginPresenter;

    private void requestPhonePermission() {
        // The same code 9 is passed on to the permission request, so the answer arrives in the
        // case 9 branch of onRequestPermissionsResult.
        int position = AppUtils.checkPermissionState(AppContext.getInstance(), this, Manifest.permission.READ_PHONE_STATE, 9);
        // States 1 and 2 move on to the storage step, and state 3 shows an alert and stops there.
        // States 4 and 5 ask the system for the permission.
        switch (position) {
            case 1:
                requestStoragePermission();
                break;
            case 2:
                requestStoragePermission();
                break;
            case 3:
                DialogHelper.showAlertDialog(this, getResources().getString(R.string.read_phone_status_failed));
                break;
            case 4:
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 9);
                break;
            case 5:
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 9);
                break;

        }
    }


    private void requestStoragePermission() {
        // Uses request code 5, which case 5 of onRequestPermissionsResult matches. States 1 and 2
        // start loading at once.
        int position = AppUtils.checkPermissionState(
                AppContext.getInstance(), this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 5);
        switch (position) {
            case 1:
                startLoading();
                break;
            case 2:
                startLoading();
                break;
            case 3:
                DialogHelper.showAlertDialog(this, getResources().getString(R.string.write_sd_tips));
                break;
            case 4:
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        5);
                break;
            case 5:
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        5);
                break;
        }
    }

    /**
     * Reached only after both permission steps pass. The timeout is armed before login, so a
     * stalled login still ends on the login screen.
     */
    private void startLoading() {
        // 启动超时计时
        handler.postDelayed(timeoutTask, 20000L);
        // 启动默认账号登录
        splashPresenter.loginWithDefaults();
    }

    @Override
    public void onLoginSuccess() {
        // 版本一致且已同意隐私政策时直接进入首页
        if (("2.3.9".equals(AppPreferences.getInstance().getAppVersion())
                && (MyPlatform.getInstance().getPrivacyPolicyFlag() || "mtc".equals("offical")))) {
                gotoHome();
        } else {
            // Any other case, such as a different stored app version, goes through
            // LoginTransferActivity and closes the splash.
            startActivity(new Intent(this, LoginTransferActivity.class));
            finish();
        }
    }

    @Override
    public void onSuccess(String loginName) {
        // Records the name in memory and in preferences, then starts the second login step at the
        // end.
        MyPlatform.getInstance().setLoginUserName(loginName);
        AppPreferences.getInstance().setUserName(loginName);
        UserInfo info = UserDateHelper.load(loginName);
        // Saved user data is restored only when a stored record exists and carries this same name.
        // A missing record or one for another name is skipped.
        if (info != null && loginName.equals(info.getLoginUserName())) {
            MyPlatform.getInstance().setDate(info);
        }
        loginPresenter.login(loginName);
    }

    @Override
    public void onLoginFailure(String loginName, String loginPwd) {
        // Both failure callbacks end on the login screen.
        gotoLogin();
    }

    @Override
    public void onFailure(String message) {
        gotoLogin();
    }

    @Override
    public void hideLoading() {

    }

    // 收到跳转登录的事件时回到登录页
    public void onEventMainThread(ActivityBundle activityBundle) {
        // Only a bundle carrying a true EVENT_BUS_TO_LOGIN flag redirects. Other ActivityBundle
        // events are ignored.
        if (activityBundle.getBundle().getBoolean(SystemConstant.EVENT_BUS_TO_LOGIN)) {
            gotoLogin();
        }
    }



    public void gotoLogin() {
        startActivity(LoginActivity.createIntent(this));
        // Uses a fade transition. Finishing the activity keeps back navigation from returning to
        // the splash.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    public void gotoHome() {
        Intent intent = HomeActivity.createIntent(this, getClass().getSimpleName());
        // Forwards the launchBundle extra this screen was started with, so HomeActivity receives
        // it unchanged.
        if (getIntent().getBundleExtra("launchBundle") != null) {
            intent.putExtra("launchBundle", getIntent().getBundleExtra("launchBundle"));
        }
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 停止推送服务
        JPushInterface.stopPush(this);
        logoView = (ImageView) findViewById(R.id.iv_splash);
        // The saved language flag chooses between the English and the Chinese startup image.
        if (AppPreferences.getInstance().isEnglish()) {
            splashBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.startup_en));
            ImageUtils.setImageAndRecycle(logoView, splashBitmap);
        } else {
            splashBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.startup_cn));
            ImageUtils.setImageAndRecycle(logoView, splashBitmap);
        }
        // Created before the permission check, because when both permissions are already granted,
        // startLoading runs synchronously and uses this presenter.
        splashPresenter = new com.huawei.icarebaselibrary.LoginPresenter(this);

        // 请求android权限
        requestPhonePermission();

        EventBus.getDefault().register(this);
        loginPresenter = new LoginPresenter(this, this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRecycled check keeps the bitmap from being recycled twice.
        if (splashBitmap != null && !splashBitmap.isRecycled()) {
            splashBitmap.recycle();
            splashBitmap = null;
        }
        // Removes a pending timeout, so gotoLogin cannot fire after the screen is gone.
        handler.removeCallbacks(timeoutTask);
        if (splashPresenter != null) {
            splashPresenter.clearListener();
            splashPresenter = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 5:
                // An empty result array counts as a denial. A denial shows a dialog that offers to
                // open the app settings.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLoading();
                } else {
                    DialogHelper.showConfirmDialog(this,
                            getResources().getString(R.string.write_sd_tips), new DialogHelper.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    AppUtils.openAppSettings(SplashActivity.this);
                                }
                            });
                }
                break;
            // A granted phone permission leads on to the storage step. This case then falls
            // through to default, which only breaks.
            case 9:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestStoragePermission();
                } else {
                    DialogHelper.showConfirmDialog(this,
                            getResources().getString(R.string.read_phone_status_tips), new DialogHelper.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    AppUtils.openAppSettings(SplashActivity.this);
                                }
                            });
                }
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
