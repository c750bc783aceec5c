/*
 * Shows a vertical RecyclerView with an empty state made of a text view, an image and a container.
 * After super.onCreate, onCreate looks up these views by id and asks the subclass for its adapter.
 * The adapter reports its item count through IndexCallback, which shows the empty views at count 0
 * and hides them otherwise.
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

public abstract class RecyclerActivity<T extends BaseRecyclerAdapter> extends BackActivity
{
    protected RecyclerView recyclerView;
    protected T adapter;
    protected TextView emptyView;
    protected ImageView emptyImageView;
    protected View emptyLayout;

    /**
     * Does nothing when the layout has no defaultEmptyView.
     */
    public void setEmptyText(String text)
    {
        if(emptyView != null)
        {
            emptyView.setText(text);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.recycler_view_with_empty;
    }

    /**
     * Called once in onCreate; the bound on BaseRecyclerAdapter is what provides setIndexCallback.
     */
    protected abstract T createAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Only the recycler must exist, because it is dereferenced at once; the empty views may be
        // absent and are null-checked in the callback.
        recyclerView = findViewById(R.id.recycler);
        emptyView = findViewById(R.id.defaultEmptyView);
        emptyImageView = findViewById(R.id.iv_defaultEmptyImg);
        emptyLayout = findViewById(R.id.rl_defaultEmptyView);
        emptyView = findViewById(R.id.defaultEmptyView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = createAdapter();
        // Each empty view found is toggled: count 0 makes it VISIBLE and a count of 3 makes it
        // GONE. The recycler itself stays visible.
        adapter.setIndexCallback(new IndexCallback()
        {
            @Override
            public void onIndex(int size)
            {
                if(emptyView != null)
                {
                    emptyView.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
                }
                if(emptyLayout != null)
                {
                    emptyLayout.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
                }
                if(emptyImageView != null)
                {
                    emptyImageView.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }
}
