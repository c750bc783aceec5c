/*
 * Stacks a ViewPager and a row of dots in a frame. setPages installs an adapter that asks the
 * creator for a Holder per page, and each page change rebuilds the dots and is passed on to the
 * caller's listener. Automatic turning is a runnable that reposts itself on the main-thread
 * handler; the turning flag records whether it should run, so attaching to a window restarts it
 * and detaching only removes the pending post. setPages and setPageIndicator may come in either
 * order, since each rebuilds the dots.
 */
package com.huawei.icarebaselibrary.widget.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.icarebaselibrary.widget.convenientbanner.holder.CBViewHolderCreator;
import com.huawei.icarebaselibrary.widget.convenientbanner.holder.Holder;
import com.huawei.icarebaselibrary.widget.convenientbanner.listener.OnItemClickListener;

import java.util.List;

/**
 * Pages of banners with a dot indicator, turning by itself every interval given to startTurning(long)
 * until stopTurning() stops it. Setters return the banner so calls chain.
 */
public class ConvenientBanner<T> extends FrameLayout {
    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    private final ViewPager pager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<T> data;
    private CBViewHolderCreator creator;
    private int defaultPic;
    private int[] dots;
    private OnItemClickListener clickListener;
    private ViewPager.OnPageChangeListener pageListener;
    /**
     * When false, automatic turning stops at the last page instead of wrapping to the first.
     */
    private boolean canLoop;
    /**
     * When false the pager ignores swipes, while setCurrentItem from turning still moves it.
     */
    private boolean manualPageable = true;
    private long interval;
    /**
     * Kept across detach so onAttachedToWindow knows whether to resume.
     */
    private boolean turning;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = data == null ? 0 : data.size();
            // With 3 pages and canLoop, page 2 goes to (2 + 1) % 3 = 0; without canLoop page 2
            // stays put. With one page or none nothing moves.
            if (count > 1 && (canLoop || pager.getCurrentItem() < count - 1)) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
            }
            // Reposts even when no page moved, so the timer keeps ticking until stopTurning or
            // detach.
            handler.postDelayed(this, interval);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // Returning false from both methods leaves every touch to the page views and
                // parents while manual paging is off.
                return manualPageable && super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return manualPageable && super.onTouchEvent(ev);
            }
        };
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Dots are rebuilt before the caller hears about the new page.
                showDots();
                if (pageListener != null) {
                    pageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageListener != null) {
                    pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageListener != null) {
                    pageListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public ConvenientBanner setPages(CBViewHolderCreator creator, List<T> data, int defaultPic) {
        this.creator = creator;
        // The list is kept by reference, not copied, and read for every count and page; new
        // contents go through another setPages call.
        this.data = data;
        this.defaultPic = defaultPic;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return ConvenientBanner.this.data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, final int position) {
                // The creator must return a Holder, or this cast throws ClassCastException; each
                // page gets its own new holder.
                Holder<T> holder = (Holder<T>) ConvenientBanner.this.creator.createHolder();
                View view = holder.makeView(getContext());
                holder.updateView(position, ConvenientBanner.this.data.get(position), ConvenientBanner.this.defaultPic);
                // The click reports the page index captured when the page was built.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onItemClick(position);
                        }
                    }
                });
                // The view itself serves as the page key, which isViewFromObject matches by
                // identity.
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        showDots();
        return this;
    }

    /**
     * The cast works because the constructor added the indicator with frame layout params. The
     * bottom edge is kept and only the horizontal part changes; anything but the two parent sides
     * centres the dots.
     */
    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        ((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM | (align == PageIndicatorAlign.ALIGN_PARENT_LEFT
                ? Gravity.LEFT : align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL);
        indicator.requestLayout();
        return this;
    }

    /** The dot drawables: {not selected, selected}. */
    public ConvenientBanner setPageIndicator(int[] dots) {
        this.dots = dots;
        showDots();
        return this;
    }

    public ConvenientBanner setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
        return this;
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
        return this;
    }

    /** Starts turning a page every interval ms. */
    public ConvenientBanner startTurning(long interval) {
        this.interval = interval;
        turning = true;
        // Removing first keeps repeated calls from stacking several runnables and turning faster.
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, interval);
        return this;
    }

    /** Stops turning. */
    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turn);
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setManualPageable(boolean manualPageable) {
        this.manualPageable = manualPageable;
    }

    public void setPageIndicatorVisibility(boolean visible) {
        indicator.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Rebuilds every dot from scratch and does nothing until both dots and data are set. The
     * highlighted dot follows the pager's current item, so setPages calls this only after
     * installing the adapter.
     */
    private void showDots() {
        indicator.removeAllViews();
        if (dots == null || data == null) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(5, 5, 5, 5);
            dot.setImageResource(dots[i == pager.getCurrentItem() ? 1 : 0]);
            indicator.addView(dot);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts with a full interval, because detaching removed the pending turn.
        if (turning) {
            handler.removeCallbacks(turn);
            handler.postDelayed(turn, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending turn so the handler stops posting while the banner is off screen;
        // turning stays true for the next attach.
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
