/*
 * Hosts the two login tabs in a swipeable pager, SMS code first and phone with password second.
 * Both tabs get the "phoneNumber" argument taken from the launching intent, and a statistics label
 * is recorded whenever the user changes tab.
 */
package com.huawei.servicec.ui.login;

import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.huawei.icarebaselibrary.base.SwipeTabActivity;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.servicec.R;

import java.util.ArrayList;
import java.util.List;

public class LoginWithSmsCodeActivity extends SwipeTabActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_with_sms_code;
    }

    @Override
    protected void onPageChanged(int position) {
        super.onPageChanged(position);
        // Position 0 is the SMS tab; every other position is counted as the phone tab.
        if (position == 0) {
            StatisticsUtils.recordLabelEvent(this, "SMSdlyq_dj",
                    "用户点击登陆页面-短信或手机登陆-短信页签登陆页签时，记录用户的点击量");
        } else {
            StatisticsUtils.recordLabelEvent(this, "Phonedlyq_dj",
                    "用户点击登陆页面-短信或手机登陆-手机登陆页签时，记录用户的点击量");
        }
    }

    @Override
    protected List<PagerItem> createPageItems() {
        String[] titles = new String[]{getResources().getString(R.string.app_sms_login), getResources().getString(R.string.app_phone_login)};
        List<PagerItem> items = new ArrayList<>();
        // Both tabs share this one Bundle instance and only read its "phoneNumber" value, which is
        // null when the intent has no such extra.
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", getIntent().getStringExtra("phoneNumber"));
        items.add(new PagerItem(titles[0], LoginWithSmsCodeFragment.class, bundle, 0, 0));
        items.add(new PagerItem(titles[1], LoginWithPhoneNumberFragment.class, bundle, 0, 0));
        return items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Shift the root view up by the status bar height
            FrameLayout.LayoutParams rootViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            // The negative top margin pulls the content under the status bar. It is applied only
            // from KITKAT upward.
            rootViewLayoutParams.setMargins(0, -AppUtils.getStatusBarHeight(this), 0, 0);
            findViewById(R.id.rootView).setLayoutParams(rootViewLayoutParams);
        }
        // Runs after super.onCreate, which the tabLayout field is read after.
        AppUtils.adjustTabIndicator(tabLayout, 20);
    }

    /**
     * Left empty, so this screen adds no keyboard handling on touch.
     */
    @Override
    protected void hideKeyboardOnTouch(MotionEvent event) {
    }
}
