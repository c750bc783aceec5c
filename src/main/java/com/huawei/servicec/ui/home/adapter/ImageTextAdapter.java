/*
 * Shows banner items (BaseBannerVo) in a RecyclerView. Each item uses one of two row layouts,
 * chosen by its title page. All view holders share one ItemActionListener built in the
 * constructor. That listener allows only one swipe row to stay open at a time, using openLayouts.
 * A delete first sends a request through SrRfcLoader; only when the request succeeds is the item
 * removed from the open-row list, the adapter and the local ImageTextCache.
 */
package com.huawei.servicec.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.huawei.icarebaselibrary.greendao.BaseBannerVo;
import com.huawei.icarebaselibrary.utils.FileDownloader;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.SwipeLayout;
import com.huawei.servicec.R;
import com.huawei.servicec.ui.home.repository.SrRfcLoader;
import com.huawei.servicec.ui.home.repository.SrRfcSource.ActionCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * adapter
 *
 */

public class ImageTextAdapter extends BaseRecyclerAdapter<BaseBannerVo, RecyclerView.ViewHolder> {
    private Context context;
    private ItemActionListener listener;
    /**
     * Holds the swipe rows that are currently open; onSwipeOpened reduces it to the one just
     * opened.
     */
    private List<SwipeLayout> openLayouts = new ArrayList();
    private SrRfcLoader srRfcLoader = new SrRfcLoader();
    /**
     * A title page of "b" maps to typeRight (0), and anything else maps to typeBottom (1).
     */
    private final int typeBottom = 1;
    private final int typeRight = 0;

    public ImageTextAdapter(Context context) {
        // This one listener instance goes to every holder made in onCreateViewHolder, so they all
        // share openLayouts.
        this.listener = new ItemActionListener() {
            @Override
            public void onDeleteClick(final BaseBannerVo vo, final SwipeLayout swipeLayout) {
                // The item stays in the list and cache until the server request reports onSuccess.
                ImageTextAdapter.this.srRfcLoader.submitRequest(ImageTextAdapter.this.context, vo.getId(), new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        // Drops the deleted row's layout so a later onSwipeOpened does not call
                        // close on it.
                        ImageTextAdapter.this.openLayouts.remove(swipeLayout);
                        ImageTextAdapter.this.removeItem(vo);
                        ImageTextCache.remove(vo);
                    }
                });
            }

            @Override
            public void onSwipeOpened(SwipeLayout layout) {
                // Closes every other open row, then resets the list to just this one. Example: A
                // is open and B opens, so A is closed and the list becomes [B]; if A reopens
                // itself, it is not closed.
                Iterator iterator = ImageTextAdapter.this.openLayouts.iterator();
                while (iterator.hasNext()) {
                    SwipeLayout openlayout = (SwipeLayout) iterator.next();
                    if (openlayout != layout) {
                        openlayout.close();
                    }
                }
                ImageTextAdapter.this.openLayouts.clear();
                ImageTextAdapter.this.openLayouts.add(layout);
            }
        };
        // Assigned after the listener is built, which works because the listener only reads
        // context through ImageTextAdapter.this when a delete happens.
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The literal is on the left, so a null title page falls through to typeBottom.
        if ("b".equals(getItem(position).getTitlePage())) {
            return typeRight;
        }
        return typeBottom;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof RightImageTextViewHolder) {
            ((RightImageTextViewHolder) holder).bind(getItem(position));
        } else if (holder instanceof ImageTextViewHolder) {
            ((ImageTextViewHolder) holder).bind(getItem(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each new holder gets its own FileDownloader.
        if (viewType == typeRight) {
            return new RightImageTextViewHolder(inflater.inflate(R.layout.right_image_text_list_item, parent, false), this.context, new FileDownloader(this.context), this.listener);
        }
        return new ImageTextViewHolder(inflater.inflate(R.layout.bottom_image_text_list_item, parent, false), this.context, new FileDownloader(this.context), this.listener);
    }
}
