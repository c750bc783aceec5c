/*
 * Entry screen for the user's part requests, shown as five status tabs of MyRequestFragment with
 * an account switcher from the base class. Every tab gets the same start index from the launch
 * intent plus its own status filter. Choosing an account refreshes every attached tab, and the
 * title bar's right-hand text opens the history search screen. Visits are timed for analytics
 * between onResume and onPause.
 */
package com.huawei.servicec.partsbundle.ui.requestparts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.BaseSwitchAccountActivity;
import com.huawei.icarebaselibrary.base.SwipeTabActivity;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.servicec.partsbundle.R;

import java.util.ArrayList;
import java.util.List;

public class MyRequestActivity extends BaseSwitchAccountActivity {


    private TextView titleView;

    public static Intent createIntent(Context context, int refreshIndex) {
        return SwipeTabActivity.createIntent(context, MyRequestActivity.class, refreshIndex);
    }

    /**
     * Alias for createIntent with the same arguments.
     */
    public static Intent newIntent(Context context, int index) {
        return createIntent(context, index);
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        StatisticsUtils.recordLabelEvent(this, "bjsqlb_fh", "我的申请-返回");
    }

    @Override
    protected void hideKeyboardOnTouch(MotionEvent ev) {

    }

    @Override
    protected String[] getAccountNames() {
        return getResources().getStringArray(R.array.request_switch);
    }

    @Override
    protected void onPageChanged(int position) {
        super.onPageChanged(position);
        if(position == 0) {
            StatisticsUtils.recordLabelEvent(this, "bjsqlb_tebqb", "吸顶teb-全部");
        } else if(position == 1) {
            StatisticsUtils.recordLabelEvent(this, "bjsqlb_tebsl", "吸顶teb- 受理中");
        } else if(position == 2) {
            StatisticsUtils.recordLabelEvent(this, "bjsqlb_tebfh", "吸顶teb-待发货");
        } else if(position == 3) {
            StatisticsUtils.recordLabelEvent(this, "bjsqlb_tebqs", "吸顶teb-待签收");
        } else if(position == 4) {
            StatisticsUtils.recordLabelEvent(this, "bjsqlb_tebpj", "吸顶teb-待评价");
        }

    }

    @Override
    public void onAccountSelected() {
        // Only fragments currently held by the fragment manager are refreshed.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyRequestFragment) {
                ((MyRequestFragment) fragment).onRefreshRequested();
            }
        }
    }

    @Override
    protected List<PagerItem> createPageItems() {
        // The status array must hold at least five titles, since tabs[0] to tabs[4] are read
        // directly. Each tab's Bundle pairs its index with a status code: an empty string for the
        // first tab, then WAITINGPROCESS, SHIP, POD and APPRAISE, while refreshIndex is the same
        // start index for all five.
        String[] tabs = getResources().getStringArray(R.array.request_status);
        List<PagerItem> pages = new ArrayList<>();
        Bundle args = new Bundle();
        args.putInt("currentIndex", 0);
        args.putInt("refreshIndex", getStartIndex());
        args.putString("srType", "");
        String title = tabs[0];
        pages.add(new PagerItem(title, MyRequestFragment.class, args));
        Bundle args2 = new Bundle();
        args2.putInt("currentIndex", 1);
        args2.putInt("refreshIndex", getStartIndex());
        args2.putString("srType", "WAITINGPROCESS");
        title = tabs[1];
        pages.add(new PagerItem(title, MyRequestFragment.class, args2));
        Bundle args3 = new Bundle();
        args3.putInt("currentIndex", 2);
        args3.putInt("refreshIndex", getStartIndex());
        args3.putString("srType", "SHIP");
        title = tabs[2];
        pages.add(new PagerItem(title, MyRequestFragment.class, args3));
        Bundle args4 = new Bundle();
        args4.putInt("currentIndex", 3);
        args4.putInt("refreshIndex", getStartIndex());
        args4.putString("srType", "POD");
        title = tabs[3];
        pages.add(new PagerItem(title, MyRequestFragment.class, args4));

        Bundle args5 = new Bundle();
        args5.putInt("currentIndex", 4);
        args5.putInt("refreshIndex", getStartIndex());
        args5.putString("srType", "APPRAISE");
        title = tabs[4];
        pages.add(new PagerItem(title, MyRequestFragment.class, args5));
        return pages;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.activity_label_request_parts);
        // Fixed mode spreads the five tabs across the width instead of letting them scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        TextView textView = (TextView) findViewById(R.id.tv_right);
        textView.setText(getString(R.string.str_history));
        textView.setEnabled(true);
        textView.setVisibility(View.VISIBLE);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No "type" extra is added, so FilterRequestActivity reads it as null.
                final Intent intent = FilterRequestActivity.createIntent(MyRequestActivity.this);
                startActivity(intent);
                StatisticsUtils.recordLabelEvent(MyRequestActivity.this, "bjsqlb_ss", "搜索图标");
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the "bjsqlb" timing started in onResume, so each visible period is recorded as one
        // timed event.
        StatisticsUtils.recordEventEndSimple(this, "bjsqlb");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtils.recordEventStart(this, "bjsqlb");
    }
}
