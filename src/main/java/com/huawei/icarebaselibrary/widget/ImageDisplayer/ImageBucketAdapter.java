/*
 * Binds image-folder entries to list rows, each showing the folder's first image as a cover, its
 * name and its image count. The RecyclerView callbacks onCreateViewHolder and onBindViewHolder
 * forward to createBucketViewHolder and bindBucketViewHolder. Those methods inflate the row layout
 * and fill a BucketViewHolder. Items are fetched with getItem and cast to ImageBucket, so the data
 * set must hold only ImageBucket objects.
 */
package com.huawei.icarebaselibrary.widget.ImageDisplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.icarebaselibrary.R;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 图片相册列表适配器
 */

public class ImageBucketAdapter extends BaseRecyclerAdapter {
    private Context context;

    public ImageBucketAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    public BucketViewHolder createBucketViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_bucket_list, parent, false);
        return new BucketViewHolder(view);
    }

    public void bindBucketViewHolder(BucketViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ImageBucket item = (ImageBucket) getItem(position);
        if (item.images != null && item.images.size() > 0) {
            // The thumbnail path is preferred and the source path is the fallback; when both are
            // empty the path stays empty.
            String thumbPath = item.images.get(0).thumbnailPath;
            String sourcePath = item.images.get(0).sourcePath;
            String firstImagePath = "";
            if (!TextUtils.isEmpty(thumbPath)) {
                firstImagePath = thumbPath;
            } else if (!TextUtils.isEmpty(sourcePath)) {
                firstImagePath = sourcePath;
            }
            // Loads the file scaled and center-cropped to the size_160px dimension on both sides,
            // with no fade-in. RGB_565 uses two bytes per pixel instead of four.
            Picasso.with(context)
                    .load(new File(firstImagePath))
                    .noFade()
                    .resizeDimen(R.dimen.size_160px, R.dimen.size_160px)
                    .centerCrop()
                    .config(Bitmap.Config.RGB_565)
                    .into(holder.cover);
        } else {
            // Clears the cover so a recycled row does not keep another folder's image.
            holder.cover.setImageBitmap(null);
        }
        holder.title.setText(item.bucketName);
        // The count text is the number with the suffix 张 appended, e.g. 12 gives "12张".
        holder.count.setText(item.imageCount + "张");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBucketViewHolder((BucketViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createBucketViewHolder(parent, viewType);
    }

    /**
     * Caches the cover, title and count views, looked up once per inflated row.
     */
    static class BucketViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView title;
        private TextView count;

        public BucketViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.title);
            count = itemView.findViewById(R.id.count);
        }
    }
}
