package com.huawei.servicec.ui.home.adapter;

import android.content.Context;
import android.view.View;

import com.huawei.icarebaselibrary.utils.FileDownloader;

/**
 * Image-text row with the picture on the right (title page "b"); same views as the bottom one.
 */
public class RightImageTextViewHolder extends ImageTextViewHolder {
    public RightImageTextViewHolder(View itemView, Context context, FileDownloader imageLoader, ItemActionListener listener) {
        super(itemView, context, imageLoader, listener);
    }
}
