/*
 * Backs a grid of chosen images that ends with an extra "add" cell while the count is below
 * ImageChooseConfig.defaultSize. Each cell is inflated fresh from the given layout. Image cells
 * load through ImageLoader and show a delete frame. Tapping that frame opens a DialogHelper
 * confirmation, and on confirm the item is handed to OnImageDeleteListener. The adapter does not
 * remove the item from its own list; the caller passes a new list through setItems, which also
 * refreshes the grid.
 */
package com.huawei.icarebaselibrary.widget.ImageDisplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.icarebaselibrary.R;
import com.huawei.icarebaselibrary.widget.DialogHelper;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    private List<ImageItem> items;
    private Context context;
    private OnImageDeleteListener listener = null;
    private int itemLayoutId; //传入的item布局的资源文件id

    public interface OnImageDeleteListener {
        void onDelete(ImageItem image);
    }

    public ImageGridAdapter(Context context, List<ImageItem> items, int itemLayoutId) {
        this.context = context;
        this.items = items;
        this.itemLayoutId = itemLayoutId;
    }

    /**
     * The add cell is the slot just past the last item; with a null list it is position 0.
     */
    private boolean isAddPosition(int position) {
        int size = items == null ? 0 : items.size();
        if (position == size) {
            return true;
        } else {
            return false;
        }
    }

    public void setOnDeleteListener(OnImageDeleteListener listener) {
        this.listener = listener;
    }

    public void setItems(List<ImageItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (items == null) return 1;
        // With a limit of N, a list shorter than N gives size + 1 cells (the last one is the add
        // cell), and a list of N or more gives exactly N cells with no add cell. For example, with
        // N = 9, 3 items give 4 cells, while 9 or 12 items give 9.
        return items.size() == ImageChooseConfig.defaultSize ? ImageChooseConfig.defaultSize : items.size() > ImageChooseConfig.defaultSize ? ImageChooseConfig.defaultSize : items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // At the limit, positions map directly to items. Otherwise they also map directly, and the
        // add cell returns null.
        if (items != null && items.size() == ImageChooseConfig.defaultSize) {
            return items.get(position);
        } else {
            if (items == null || position < 0 || position >= items.size()) {
                return null;
            } else {
                return items.get(position);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Views are never reused from convertView, which is why the ViewHolder lint warning is
        // suppressed.
        View view = View.inflate(context, itemLayoutId, null);
        final ImageView imageView = view.findViewById(R.id.item_grid_image);

        ImageView cancel = view.findViewById(R.id.breakdown_iv_cancel);
        RelativeLayout frameCancel = view.findViewById(R.id.breakdown_rl_cancel);

        // The add cell hides the delete frame and shows only what the item layout itself draws.
        if (isAddPosition(position)) {
            frameCancel.setVisibility(View.GONE);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            ImageItem item = items.get(position);
            ImageLoader.getInstance(context).displayImage(imageView, item.thumbnailPath, item.sourcePath);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frameCancel.setVisibility(View.VISIBLE);
        }
        if (frameCancel != null) {
            frameCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DialogHelper.showConfirmDialog(context, context.getString(R.string.confirm_deleted), null, new DialogHelper.ActionCallback() {
                        @Override
                        public void onConfirm() {
                            // position was captured when this view was built; the size check skips
                            // the callback if the list has shrunk below it before the user
                            // confirms.
                            if (listener != null && position < items.size()) {
                                listener.onDelete(items.get(position));
                            }
                        }
                    });
                }
            });
        }
        return view;
    }
}
