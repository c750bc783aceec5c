/*
 * Builds a list fragment with pull-to-refresh, an empty state and paging by scroll. onCreate
 * creates the adapter with a size callback that swaps the recycler and the empty container.
 * onCreateView wires the views inside the view the base class returns. pageSize and pageIndex are
 * exposed for subclasses, and pageSize also gates paging, so a list shorter than one page never
 * asks for more.
 */
package com.huawei.icarebaselibrary.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.icarebaselibrary.R;
import com.huawei.icarebaselibrary.callback.IndexCallback;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;

public abstract class SwipeRecyclerFragment<T extends BaseRecyclerAdapter> extends SwipeRefreshFragment
{

    protected T adapter;

    protected RecyclerView recyclerView;

    /**
     * Last visible adapter position from the latest onScrolled; it starts at 0 and is compared
     * when scrolling becomes idle.
     */
    private int lastVisiblePosition;

    protected TextView emptyView;

    protected ImageView emptyImageView;

    protected View emptyLayout;

    /**
     * Also the minimum item count for loadMore: with 20, a list of 15 never pages.
     */
    protected int pageSize = 20;

    /**
     * Starts at 1 and is left for subclasses to advance; this class never changes it.
     */
    protected int pageIndex = 1;

    /**
     * Needs the adapter from onCreate and a recycler id in the view. The scroll listener is added
     * only when isLoadMoreEnabled returns true.
     */
    private void setupRefreshLayout(View view) {

        emptyView = view.findViewById(R.id.defaultEmptyView);
        emptyLayout = view.findViewById(R.id.rl_defaultEmptyView);
        emptyImageView = view.findViewById(R.id.iv_defaultEmptyImg);
        recyclerView = view.findViewById(R.id.recycler);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        if(isLoadMoreEnabled())
        {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState)
                {
                    super.onScrollStateChanged(recyclerView, newState);
                    // All four must hold: the scroll is idle, the last visible item is the final
                    // one, at least pageSize items are loaded, and no refresh is running. With
                    // pageSize 20, 40 items at position 39 trigger loadMore, while 12 items at
                    // position 11 do not.
                    if((newState == RecyclerView.SCROLL_STATE_IDLE) && (lastVisiblePosition + 1 == adapter
                            .getItemCount()) && (adapter.getItemCount() >= pageSize) && !isRefreshing())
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
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Keeps up to 10 off-screen item views, which can be shown again without rebinding.
        recyclerView.setItemViewCacheSize(10);
    }

    public void setEmptyText(String text)
    {
        if (emptyView != null)
        {
            emptyView.setText(text);
        }
    }

    protected abstract T createAdapter();

    protected abstract void loadMore();

    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.swipe_recycler_with_empty;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        adapter = createAdapter();
        // Unlike the other list bases, this callback hides the recycler itself at count 0 and
        // shows it again otherwise. recyclerView is used without a null check, so the adapter must
        // not report a count before onCreateView has set it.
        adapter.setIndexCallback(new IndexCallback()
        {
            @Override
            public void onIndex(int index)
            {
                if(index == 0)
                {
                    if (emptyLayout != null)
                        emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                else
                {
                    recyclerView.setVisibility(View.VISIBLE);
                    if (emptyLayout != null)
                        emptyLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    @Nullable public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The base class creates the view, and the list is wired inside it before it is returned.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setupRefreshLayout(view);
        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
