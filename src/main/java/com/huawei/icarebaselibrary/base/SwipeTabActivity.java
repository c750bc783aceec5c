/*
 * Builds a tabbed pager screen. onCreate asks the subclass for its page list once, feeds it to a
 * state pager adapter and binds the tab strip to the pager. It may replace each tab with a custom
 * view, forwards page selections to onPageChanged, and finally moves to the start index. The page
 * list is read only once, so pages and titles are fixed for the life of the activity. The views
 * are looked up after super.onCreate, so the content view with tabLayout and viewpager must be set
 * by then.
 */
package com.huawei.icarebaselibrary.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.huawei.icarebaselibrary.R;

import java.util.List;

/**
 * Tabs (id tabLayout) over a ViewPager (id viewpager) whose pages come from createPageItems. The
 * tab shown first is the "start_index" extra of createIntent.
 */
public abstract class SwipeTabActivity extends BackActivity {
    protected TabLayout tabLayout;
    protected ViewPager viewPager;

    /**
     * One page: the tab title, the fragment class to create, and the arguments that fragment
     * receives.
     */
    public static class PagerItem {
        public final String title;
        public final Class<?> fragmentClass;
        public final Bundle args;

        public PagerItem(String title, Class<?> fragmentClass, Bundle args) {
            this.title = title;
            this.fragmentClass = fragmentClass;
            this.args = args;
        }

        public PagerItem(String title, Class<?> fragmentClass, Bundle args, int unused1, int unused2) {
            this(title, fragmentClass, args);
        }
    }

    /**
     * Creates fragments on demand from PagerItems by class name. As a state adapter it may destroy
     * pages far from the current one and save their state, so a fragment can be created again from
     * the same args.
     */
    public static class TabPagerAdapter extends FragmentStatePagerAdapter {
        private final Context context;
        private final List<PagerItem> items;

        public TabPagerAdapter(Context context, FragmentManager fm, List<PagerItem> items) {
            super(fm);
            this.context = context;
            this.items = items;
        }

        @Override
        public Fragment getItem(int position) {
            PagerItem item = items.get(position);
            // Fragment.instantiate needs a public no-argument constructor on the class; args
            // become the fragment's arguments.
            return Fragment.instantiate(context, item.fragmentClass.getName(), item.args);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // These titles are what setupWithViewPager puts on plain tabs.
            return items.get(position).title;
        }
    }

    /**
     * For example, createIntent(ctx, MyTabs.class, 2) opens MyTabs on its third tab.
     */
    public static Intent createIntent(Context context, Class<?> cls, int startIndex) {
        return new Intent(context, cls).putExtra("start_index", startIndex);
    }

    protected int getStartIndex() {
        // Defaults to 0, the first tab, when the extra is missing.
        return getIntent().getIntExtra("start_index", 0);
    }

    protected abstract List<PagerItem> createPageItems();

    /** A layout with a TextView tv_tab used for each tab, or 0 for plain tabs. */
    protected int getTabItemLayout() {
        return 0;
    }

    /**
     * Called on the main thread each time a different page becomes selected; does nothing by
     * default.
     */
    protected void onPageChanged(int position) {
    }

    public void setCurrentTab(int index) {
        // ViewPager clamps out-of-range indexes to the first or last page.
        viewPager.setCurrentItem(index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        List<PagerItem> items = createPageItems();
        viewPager.setAdapter(new TabPagerAdapter(this, getSupportFragmentManager(), items));
        // Creates one tab per adapter page, titled by getPageTitle. The custom views are set after
        // this call because it builds the tabs.
        tabLayout.setupWithViewPager(viewPager);
        if (getTabItemLayout() != 0) {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                // Tab i gets the title of page i, which holds because setupWithViewPager made
                // exactly one tab per item. The inflated layout must contain tv_tab.
                tab.setCustomView(LayoutInflater.from(this).inflate(getTabItemLayout(), null));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setText(items.get(i).title);
            }
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }
        });
        // Runs after the listener is attached. A start index of 2 therefore reports
        // onPageChanged(2), while 0 matches the pager's first page and reports nothing.
        setCurrentTab(getStartIndex());
    }
}
