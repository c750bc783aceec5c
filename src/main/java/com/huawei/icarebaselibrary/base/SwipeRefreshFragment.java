/*
 * Keeps its own refreshing flag beside the SwipeRefreshLayout's spinner. The flag survives the
 * view being recreated and lets repeat pulls during a load be ignored. The view comes from
 * BaseFragment's onCreateView.
 */
package com.huawei.icarebaselibrary.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.icarebaselibrary.R;

/**
 * Fragment whose layout holds a SwipeRefreshLayout (id swipe); a pull calls onRefreshRequested
 * unless a load is marked running with setRefreshing(true).
 */
public abstract class SwipeRefreshFragment extends BaseFragment {
    protected SwipeRefreshLayout refreshLayout;
    /**
     * The flag drives the spinner. A value set before the view exists is applied in onCreateView.
     */
    private boolean refreshing;

    protected abstract void onRefreshRequested();

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // The layout is null until onCreateView runs, so before then only the flag is stored.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The layout must contain a SwipeRefreshLayout with id swipe; otherwise the calls below
        // fail with a NullPointerException.
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);
        // Restores the spinner from the flag when the view is recreated while a load is running.
        refreshLayout.setRefreshing(refreshing);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during a load starts no second request and keeps the spinner showing.
                // This works only if the subclass calls setRefreshing(true) when it starts loading
                // and setRefreshing(false) when it ends.
                if (!refreshing) {
                    onRefreshRequested();
                } else {
                    refreshLayout.setRefreshing(true);
                }
            }
        });
        return view;
    }
}
