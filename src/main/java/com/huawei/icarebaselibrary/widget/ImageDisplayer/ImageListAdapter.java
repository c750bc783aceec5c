/*
 * Binds picker ImageItems, taken from BaseRecyclerAdapter.getItem, into RecyclerView rows.
 * onCreateViewHolder and onBindViewHolder only forward to createImageViewHolder and bindItem. Each
 * row loads the image through Picasso and shows a checkbox and background tint that follow the
 * item's isSelected flag.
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

public class ImageListAdapter extends BaseRecyclerAdapter {
    private Context context;

    public ImageListAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    public ImageViewHolder createImageViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_list, parent, false));
    }

    public void bindItem(ImageViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ImageItem item = (ImageItem) getItem(position);
        // The thumbnail is preferred and the source file is the fallback; if both are empty, url
        // stays "" and Picasso is given new File("").
        String url = "";
        if (!TextUtils.isEmpty(item.thumbnailPath)) {
            url = item.thumbnailPath;
        } else if (!TextUtils.isEmpty(item.sourcePath)) {
            url = item.sourcePath;
        }
        // RGB_565 uses 2 bytes per pixel instead of 4, halving decoded bitmap memory. The
        // "imageChoose" tag lets Picasso pause or cancel all of this list's requests together.
        Picasso.with(context).load(new File(url)).resizeDimen(R.dimen.size_200px, R.dimen.size_200px).centerCrop().config(Bitmap.Config.RGB_565).tag("imageChoose").into(holder.imageView);
        holder.selectedTag.setVisibility(View.VISIBLE);
        // Both branches set the checkbox and the background, so a reused holder never keeps the
        // previous item's selected look.
        if (item.isSelected) {

            holder.selectedTag.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_checkbox_checked));
            holder.selectedBg.setBackgroundResource(R.color.c_transparent6);
        } else {
            holder.selectedTag.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_checkbox_default));
            holder.selectedBg.setBackgroundResource(R.color.c_transparent2);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ImageViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createImageViewHolder(parent, viewType);
    }

    /**
     * Caches the image, checkbox and tint views found by id in item_image_list.
     */
    static class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView selectedTag;
        private TextView selectedBg;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            selectedTag = (ImageView) itemView.findViewById(R.id.selected_tag);
            selectedBg = (TextView) itemView.findViewById(R.id.image_selected_bg);
        }
    }
}
