/*
 * Sets up a list fragment. The adapter is created in onCreate, before any view exists, and is
 * attached to the RecyclerView in onCreateView once the base class has produced the inherited
 * rootView. The adapter's size callback toggles only the empty-state container; the text view
 * serves setEmptyText.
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

public abstract class RecyclerFragment<T extends BaseRecyclerAdapter> extends BaseFragment
{
    protected RecyclerView recyclerView;

    protected T adapter;

    protected TextView emptyView;

    protected ImageView emptyImageView;

    protected View emptyLayout;

    /**
     * Needs adapter set by onCreate and a recycler id in the view. emptyLayout is shown at count 0
     * and hidden for any other count.
     */
    private void initViews(View view)
    {

        emptyView = view.findViewById(R.id.defaultEmptyView);
        emptyLayout = view.findViewById(R.id.rl_defaultEmptyView);
        emptyImageView = view.findViewById(R.id.iv_defaultEmptyImg);
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setIndexCallback(new IndexCallback()
        {
            @Override
            public void onIndex(int size)
            {
                if (emptyLayout != null)
                    emptyLayout.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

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

    protected abstract T createAdapter();

    @Override
    protected int getLayoutId()
    {
        return R.layout.recycler_view_with_empty2;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // onCreate runs once per fragment instance while onCreateView may run again, so the same
        // adapter is reused across view re-creation.
        adapter = createAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // super runs first; the inherited rootView is then searched and returned, and super's
        // return value is not used.
        super.onCreateView(inflater, container, savedInstanceState);
        initViews(rootView);
        return rootView;
    }
}
