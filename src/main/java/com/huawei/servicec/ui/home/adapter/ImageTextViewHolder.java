/*
 * Binds one banner item into a swipeable row that shows its time, title and an optional picture.
 * Tapping the content records a statistics event and opens the detail screen with a URL built from
 * the configured endpoint. Swipe-open and delete events are passed on to the ItemActionListener
 * the adapter shares across rows, which keeps one row open at a time and performs the delete.
 */
package com.huawei.servicec.ui.home.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.greendao.BaseBannerVo;
import com.huawei.icarebaselibrary.utils.AppConfig;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.utils.FileDownloader;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.SwipeLayout;
import com.huawei.servicec.R;
import com.huawei.servicec.msrbundle.ui.serviceRequest.imageText.ImageTextDetailActivity;

import java.util.HashMap;

/**
 * view holder
 *
 */

public class ImageTextViewHolder extends RecyclerView.ViewHolder {
    private View contentLayout;
    private Context context;
    private View deleteView;
    private FileDownloader imageLoader;
    private ItemActionListener listener;
    private ImageView picView;
    private SwipeLayout swipeLayout;
    private TextView contentView;
    private TextView timeView;

    /**
     * Views are looked up once here and reused on every bind.
     */
    public ImageTextViewHolder(View itemView, Context context, FileDownloader imageLoader, ItemActionListener listener) {
        super(itemView);
        this.imageLoader = imageLoader;
        this.context = context;
        this.listener = listener;
        this.picView = (ImageView) itemView.findViewById(R.id.iv_pic);
        this.timeView = (TextView) itemView.findViewById(R.id.tv_time);
        this.contentView = (TextView) itemView.findViewById(R.id.tv_content);
        this.deleteView = itemView.findViewById(R.id.delete);
        this.swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipeLayout);
        this.contentLayout = itemView.findViewById(R.id.ll_content);
    }

    /**
     * Every listener is set again on each call, so a recycled holder's closures act on the newly
     * bound vo.
     */
    public void bind(final BaseBannerVo vo) {
        this.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("id", vo.getId());
                map.put("title", vo.getTitle());
                StatisticsUtils.recordEventWithParams(ImageTextViewHolder.this.context, "sywz_dj", map);
                StringBuilder builder = new StringBuilder();
                // The query is appended directly after the endpoint with no separator added,
                // giving endpoint + "id=42&language=zh_CN&userName=..." for id 42 in non-English
                // mode. Only the user name is URI-encoded.
                builder.append(AppConfig.getInstance().getImageTextEndpoint())
                        .append("id=")
                        .append(vo.getId())
                        .append("&language=")
                        .append(AppPreferences.getInstance().isEnglish()? "zh_EN" : "zh_CN")
                        .append("&userName=")
                        .append(Uri.encode(MyPlatform.getInstance().getUserName()));
                ImageTextViewHolder.this.context.startActivity(ImageTextDetailActivity
                        .newIntent(ImageTextViewHolder.this.context, builder.toString(), vo.getTitle(), vo.getAppUrl()));
            }
        });
        this.swipeLayout.setSwipeChangeListener(new SwipeLayout.SwipeChangeListener() {
            @Override
            public void onStartOpen(SwipeLayout view) {
            }

            @Override
            public void onOpen(SwipeLayout view) {
                // Only onOpen is forwarded; the adapter then closes any other open row.
                ImageTextViewHolder.this.listener.onSwipeOpened(view);
            }

            @Override
            public void onStartClose(SwipeLayout view) {
            }

            @Override
            public void onClose(SwipeLayout view) {
            }

            @Override
            public void onDragging(SwipeLayout view) {
            }
        });
        this.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this row's swipe layout so the adapter can drop it from its open list
                // once the delete succeeds.
                ImageTextViewHolder.this.listener.onDeleteClick(vo, ImageTextViewHolder.this.swipeLayout);
            }
        });
        this.timeView.setText(DateUtils.convertToLocalTimeDefault(vo.getStrCreateDate()));
        this.contentView.setText(vo.getTitle());
        // Visibility is set on both branches because a recycled holder may have hidden the picture
        // for an earlier item; GONE removes the space the picture took.
        if (StringUtils.isNotEmpty(vo.getAppUrl())) {
            this.picView.setVisibility(View.VISIBLE);
            this.imageLoader.loadImage(vo.getAppUrl(), this.picView);
        } else {
            this.picView.setVisibility(View.GONE);
        }
    }
}
