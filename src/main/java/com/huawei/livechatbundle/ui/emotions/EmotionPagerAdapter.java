/*
 * Serves the prebuilt page grids to a ViewPager. instantiateItem adds the grid for a position to
 * the container and returns that grid as its key, so isViewFromObject compares by identity.
 * destroyItem removes the grid but leaves it in the list, so the same grid is added again when its
 * page comes back.
 */
package com.huawei.livechatbundle.ui.emotions;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * description   EmotionPagerAdapter
 */
public class EmotionPagerAdapter extends PagerAdapter {
    private List<GridView> pages;

    public EmotionPagerAdapter(List<GridView> pages) {
        this.pages = pages;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(this.pages.get(position));
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(this.pages.get(position));
        return this.pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
