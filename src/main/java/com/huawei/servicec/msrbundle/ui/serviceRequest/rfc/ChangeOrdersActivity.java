/*
 * Hosts the change-order tabs and chooses the pages from the platform country code. CN gets four
 * tabs, an RFCApproveFragment followed by three WorkOrderFragment pages, and other countries get
 * three: pending authorizations, signed service reports and authorized records. onCreate sets the
 * title, keeps the pages alive in the ViewPager and schedules onTabsSetup, which resizes each tab
 * to fit its title once the tab strip has been laid out. The count callbacks from
 * AuthorizationFragment and ServiceReportListFragment are implemented but ignore their values.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.rfc;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.SwipeTabActivity;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.servicec.msrbundle.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ChangeOrdersActivity extends SwipeTabActivity implements AuthorizationFragment.AuthorizationCountListener, ServiceReportListFragment.OnTotalCountListener {

    private ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_orders;
    }

    @Override
    protected int getTabItemLayout() {
        return R.layout.tab_view;
    }

    private void onTabsSetup() {
        // Posting defers the measuring until after layout, when getWidth returns the real strip
        // width rather than 0.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {

                int allWidth = tabLayout.getWidth();
                // The first child of the TabLayout is taken as the LinearLayout strip that holds
                // one view per tab.
                LinearLayout tabLayoutTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                int[] measuredWidth = new int[tabLayoutTabStrip.getChildCount()];


                for (int i = 0; i < measuredWidth.length; i++) {
                    View view = tabLayoutTabStrip.getChildAt(i);

                    try {
                        // The tab's text view is reached through its private textView field. If
                        // the field is absent, that tab's measured width stays 0 and the loop
                        // continues.
                        Field field = view.getClass().getDeclaredField("textView");
                        field.setAccessible(true);

                        TextView mTextView = (TextView) field.get(view);

                        mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        view.setPadding(0, 0, 0, 0);
                        // Pixel width of the title text, measured after switching it to the normal
                        // typeface.
                        measuredWidth[i] = (int) mTextView.getPaint().measureText(mTextView.getText().toString());
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    }

                    // allWidth ends as the strip width minus all title widths, the space left over
                    // for padding and margins.
                    allWidth = allWidth - measuredWidth[i];
                }

                float leftMargin = 0;
                float textWidth = 0;

                // Chooses one of three layouts: enough room for 2 x size_20px per tab, some room,
                // or none. For example, with a 1000 px strip, three 100 px titles and size_20px =
                // 20, allWidth is 700, which is above 120. Padding is then 40 and leftMargin is
                // (700 - 120) / 6 = 96.67, truncated to 96 when applied, so each tab is 140 wide
                // with 96 on each side, 996 px in all.
                if (allWidth > (getResources().getDimensionPixelSize(R.dimen.size_20px) * (measuredWidth.length * 2))) {

                    float padding = getResources().getDimensionPixelSize(R.dimen.size_20px) * 2;
                    leftMargin = (allWidth - measuredWidth.length * padding) / (measuredWidth.length * 2);
                    textWidth = padding;

                } else if (allWidth >= 0) {
                    // Spreads the leftover space evenly with no margins; allWidth / length is
                    // integer division, so 100 px over 3 tabs gives 33 each.
                    textWidth = allWidth / measuredWidth.length;
                } else {
                    // Titles wider than the strip keep their width plus padding, and the strip scrolls.
                    textWidth = getResources().getDimensionPixelSize(R.dimen.size_20px) * 2;
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                }


                for (int i = 0; i < measuredWidth.length; i++) {

                    View view = tabLayoutTabStrip.getChildAt(i);

                    // Each tab gets its title width plus the chosen extra, with the same margin on
                    // both sides.
                    view.setPadding(0, 0, 0, 0);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                    params.width = (int) (measuredWidth[i] + textWidth);
                    params.leftMargin = (int) leftMargin;
                    params.rightMargin = (int) leftMargin;
                    view.setLayoutParams(params);
                }


            }
        });
    }

    @Override
    protected void onPageChanged(int position) {
        super.onPageChanged(position);
        // Outside CN, position 1 is the service report tab, and only there is the bgqs_dj
        // statistics event recorded.
        if (!"CN".equals(MyPlatform.getInstance().getCountryCode())) {
            if(position == 1){
                StatisticsUtils.recordLabelEvent(this, "bgqs_dj", "APP-MSR\u7528\u6237\u70b9\u51fb\u670d\u52a1\u62a5\u544a\u7b7e\u7f72\u9875\u7b7e\u65f6\uff0c\u8bb0\u5f55\u7528\u6237\u70b9\u51fb\u91cf");
            }
        }
    }

    @Override
    protected List<SwipeTabActivity.PagerItem> createPageItems() {
        List<SwipeTabActivity.PagerItem> pagerItems = new ArrayList<>();
        // The tab list and fragment classes depend on the country code. Titles are also passed as
        // AUTHORIZATION_TYPE so the fragments can compare them with the same string resources.
        if ("CN".equals(MyPlatform.getInstance().getCountryCode())) {
            for (int i = 0; i < 4; i++) {
                String title = null;
                if (i == 0) {
                    title = getResources().getString(R.string.rfc_authorization_title);
                } else if (i == 1) {
                    title = getResources().getString(R.string.str_rfc_change_implementation);
                } else if (i == 2) {
                    title = getResources().getString(R.string.sr_sta_name_assess);
                } else if (i == 3) {
                    title = getResources().getString(R.string.rfc_authorized_title);
                }
                PagerItem pager;
                if (i == 0) {
                    pager = new PagerItem(title, RFCApproveFragment.class, null);
                } else {
                    Bundle bundle = new Bundle();
                    // Each WorkOrderFragment receives its own tab title as AUTHORIZATION_TYPE.
                    bundle.putString("AUTHORIZATION_TYPE", title);
                    pager = new PagerItem(title, WorkOrderFragment.class, bundle);
                }
                pagerItems.add(pager);
            }
        } else {
            for (int i = 0; i < 3; i++) {
                PagerItem pager = null;
                if (i == 0) {
                    Bundle bundle = new Bundle();
                    // The pending and authorized tabs use the same fragment and differ only in the
                    // AUTHORIZATION_TYPE title, which must equal the resource strings
                    // AuthorizationFragment compares against.
                    bundle.putString("AUTHORIZATION_TYPE", getResources().getString(R.string.rfc_pending_authorization_title));
                    pager = new PagerItem(getResources().getString(R.string.str_change_approve_authorize), AuthorizationFragment.class, bundle);
                } else if (i == 1) {
                    pager = new PagerItem(getResources().getString(R.string.str_change_sign_report), ServiceReportListFragment.class, null);
                } else if (i == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putString("AUTHORIZATION_TYPE", getResources().getString(R.string.rfc_authorized_title));
                    pager = new PagerItem(getResources().getString(R.string.str_change_approved), AuthorizationFragment.class, bundle);
                }
                pagerItems.add(pager);
            }
        }
        return pagerItems;
    }

    /**
     * Required because AuthorizationFragment casts its host to this interface; the count is not
     * shown anywhere.
     */
    @Override
    public void onCountChanged(int type, int count) {
    }

    @Override
    public void setTotalCount(int count) {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.str_rfc_network_change));
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 4 covers the largest tab set, so with four or fewer pages every fragment
        // stays created when switching tabs.
        viewPager.setOffscreenPageLimit(4);
        // tabLayout is inherited from SwipeTabActivity and must already exist when this posts to
        // it.
        onTabsSetup();

    }
}
