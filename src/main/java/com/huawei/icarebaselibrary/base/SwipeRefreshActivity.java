/*
 * Finds the SwipeRefreshLayout by id swipe and turns each pull into a loadData call unless a
 * refresh is already flagged. The flag changes only through setProgressAnimating, so subclasses
 * call it to start and stop a refresh for the guard to take effect.
 */
package com.huawei.icarebaselibrary.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.huawei.icarebaselibrary.R;

public abstract class SwipeRefreshActivity extends BackActivity
{

    protected SwipeRefreshLayout refreshLayout;

    /**
     * The layout starting its own spinner on a pull does not set this flag; only
     * setProgressAnimating does.
     */
    private boolean refreshing = false;

    /**
     * Keeps the flag and the spinner in step; refreshLayout must be set by onCreate first.
     */
    public void setProgressAnimating(boolean isRefreshing)
    {
        refreshing = isRefreshing;
        refreshLayout.setRefreshing(refreshing);
    }

    public boolean isRefreshing()
    {
        return refreshing;
    }

    protected abstract void loadData();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        refreshLayout = findViewById(R.id.swipe);
        refreshLayout.setColorSchemeResources(new int[]{ android.R.color.holo_blue_light });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // A pull while the flag is true is ignored, so one load runs at a time.
                if(!refreshing)
                {
                    loadData();
                }
            }
        });
    }
}
