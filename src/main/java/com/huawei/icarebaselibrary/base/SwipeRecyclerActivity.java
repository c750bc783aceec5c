/*
 * Adds a list, an empty state and scroll-driven paging to the pull-to-refresh base activity.
 * onCreate looks up the views, gets the adapter from the subclass and lets its size callback
 * toggle the three empty views. When load-more is enabled, a scroll listener records the last
 * visible position as the list moves. When scrolling settles with the final item on screen, the
 * listener calls loadMore. lastVisiblePosition is the only state shared by the two scroll
 * callbacks.
 */
package com.huawei.icarebaselibrary.base;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.icarebaselibrary.R;
import com.huawei.icarebaselibrary.callback.IndexCallback;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;

public abstract class SwipeRecyclerActivity<T extends BaseRecyclerAdapter> extends SwipeRefreshActivity
{
    protected RecyclerView recyclerView;

    protected T adapter;

    /**
     * Last visible adapter position from the latest onScrolled; it starts at 0 and is read when
     * scrolling becomes idle.
     */
    private int lastVisiblePosition;

    protected TextView emptyView;

    protected ImageView emptyImageView;

    protected View emptyLayout;

    public void setEmptyText(String text)
    {
        if(emptyView != null)
        {
            emptyView.setText(text);
        }
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.swipe_recycler_with_empty;
    }

    protected abstract T createAdapter();

    /**
     * Read once in onCreate; returning false means no scroll listener is added and loadMore is
     * never called.
     */
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    /**
     * Called on every idle scroll that ends at the last item, with no refresh or page-size check
     * first, unlike the fragment version.
     */
    protected abstract void loadMore();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        emptyLayout = findViewById(R.id.rl_defaultEmptyView);
        emptyImageView = findViewById(R.id.iv_defaultEmptyImg);
        emptyView = findViewById(R.id.defaultEmptyView);
        recyclerView = findViewById(R.id.recycler);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = createAdapter();
        // Count 0 shows each empty view that was found; any other count hides them.
        adapter.setIndexCallback(new IndexCallback()
        {
            @Override
            public void onIndex(int size)
            {
                if (emptyLayout != null)
                    emptyLayout.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
                if (emptyView != null)
                    emptyView.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
                if (emptyImageView != null)
                    emptyImageView.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if(isLoadMoreEnabled())
        {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState)
                {
                    super.onScrollStateChanged(recyclerView, newState);
                    // The end is on screen when the last visible index plus one equals the item
                    // count: with 20 items, position 19 triggers loadMore and position 18 does
                    // not.
                    if ((newState == RecyclerView.SCROLL_STATE_IDLE) && (lastVisiblePosition + 1 == adapter
                            .getItemCount()) )
                    {
                        loadMore();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                {
                    super.onScrolled(recyclerView, dx, dy);
                    // findLastVisibleItemPosition counts partly visible items, so the last row
                    // only needs to peek in.
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                }
            });
        }
    }
}
