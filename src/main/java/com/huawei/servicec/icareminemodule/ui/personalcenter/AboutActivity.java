/*
 * Shows the about screen: a title, a version label, and terms and privacy links opened in
 * NormalWebViewActivity. onBtnCheckClick builds an UpgradeChecker and keeps it in a field.
 * onDestroy detaches it, and onRequestPermissionsResult uses it to start the download once request
 * code 5 is granted. Outside the "pro" environment, the version label gains an environment suffix
 * and tapping it opens a log screen. The environment is read from AppConfig each time it is
 * needed.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.base.FunctionActivity;
import com.huawei.icarebaselibrary.utils.AppActivityStack;
import com.huawei.icarebaselibrary.utils.AppConfig;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.icarebaselibrary.widget.NormalWebViewActivity;
import com.huawei.servicec.icareminemodule.R;
import com.huawei.servicec.icareminemodule.ui.upgrade.UpgradeChecker;

/**
 * 关于页面
 */

public class AboutActivity extends BackActivity {

    private TextView titleView;

    private UpgradeChecker upgradeChecker;


    public static Intent getStartIntent(Context context) {
        // The intent carries no extras, so the screen needs no input.
        return new Intent(context, AboutActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    /**
     * Each call replaces the previous checker, so only the newest one is detached in onDestroy.
     * The view argument is never read, which lets the permission handler call this with null.
     */
    public void onBtnCheckClick(View view) {
        upgradeChecker = new UpgradeChecker(this);
        upgradeChecker.setExitListener(new UpgradeChecker.ExitListener() {
            @Override
            public void onExit(boolean isExit) {
                // The whole app exits only when the checker reports isExit as true.
                if (isExit) AppActivityStack.getInstance().exitApp();

            }
        });
        upgradeChecker.checkUpgrade(true, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.activity_label_about);

        TextView tvAppVersion = (TextView) findViewById(R.id.tvVersion);
        // The suffix added below appends to whatever text this label already holds.
        tvAppVersion.setText("v2.3.9");
        tvAppVersion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 非生产环境才打开日志文件
                if (!"pro".equals(AppConfig.getInstance().getEnv())) {
                    // The log screen is FragmentLog hosted by FunctionActivity, named by class in
                    // the "function" extra.
                    Intent intent = new Intent(AboutActivity.this, FunctionActivity.class);
                    intent.putExtra("function", FragmentLog.class.getName());
                    startActivity(intent);
                }
            }
        });

        String env = AppConfig.getInstance().getEnv();
        if (!"pro".equals(AppConfig.getInstance().getEnv())) {
            // Example: with the environment "test", the label becomes its fixed text followed by
            // "_test_google(309)".
            tvAppVersion.setText(tvAppVersion.getText().toString() + "_" + env + "_google(309)");
        }

        termsView = findViewById(R.id.tv_terms);
        termsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the terms address and the page title come from string resources.
                startActivity(NormalWebViewActivity.createIntent(AboutActivity.this, getResources().getString(R.string.registration_url), getResources().getString(R.string.str_terms)));
            }
        });
        privacyView = findViewById(R.id.tv_privacy);
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtils.recordLabelEvent(AboutActivity.this,"yssm_gylj","关于页面点击隐私声明链接");
                // The privacy address is chosen by environment, and AppUtils.getLocaleName is
                // appended as the value of its language query parameter.
                String url = "pro".equals(AppConfig.getInstance().getEnv()) ?
                        "https://portal.example/icarechat/app/privacy/privacy.html?language=" :
                        "http://staging.example/icarechat/app/privacy/privacy.html?language=";
                startActivity(NormalWebViewActivity.createIntent(AboutActivity.this, url + AppUtils.getLocaleName(), getResources().getString(R.string.str_privacy)));
            }
        });
    }

    /**
     * Both views are looked up and given click handlers in onCreate.
     */
    private View privacyView;
    private View termsView;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the check button was never used on this screen.
        if (upgradeChecker != null) {
            upgradeChecker.detach();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 5 uses the upgradeChecker created by the check button, or runs the check again if it is gone.
            // When granted, the download starts. When denied or empty, a confirm dialog explains
            // why and can open the app settings.
            case 5:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (upgradeChecker != null) {
                        upgradeChecker.downloadApk();
                    } else {
                        // No checker exists yet, so the full check runs again instead of going
                        // straight to the download.
                        onBtnCheckClick(null);
                    }
                } else {
                    DialogHelper.showConfirmDialog(AboutActivity.this, getResources().getString(R.string.write_sd_tips),
                            getResources().getString(R.string.confirm), new DialogHelper.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    AppUtils.openAppSettings(AboutActivity.this);
                                }
                            });

                }
                break;
            default:
                break;
        }
        // The superclass still receives every result, including request code 5, after this
        // handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
