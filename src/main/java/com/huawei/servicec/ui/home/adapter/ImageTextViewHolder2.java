/*
 * Binds one banner record into a swipeable list row that shows an optional picture, the title and
 * a local creation time. The image loader and the ItemActionListener come in through the
 * constructor, so the owner decides how images load and what swipe-open and delete do. Tapping the
 * content area records a statistics event and opens ImageTextDetailActivity with a URL built from
 * the configured image-text endpoint.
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

public class ImageTextViewHolder2 extends RecyclerView.ViewHolder {

    private ImageView pictureView;
    private ItemActionListener listener;
    private FileDownloader imageLoader;
    private TextView contentText;
    private TextView timeText;
    private Context context;
    private View contentLayout;

    private View deleteButton;
    private SwipeLayout swipeLayout;

    public ImageTextViewHolder2(View itemView, Context context, FileDownloader imageLoader, ItemActionListener listener) {
        super(itemView);
        this.imageLoader = imageLoader;
        this.context = context;
        this.listener = listener;

        pictureView = (ImageView) itemView.findViewById(R.id.iv_pic);
        contentText = (TextView) itemView.findViewById(R.id.tv_content);
        timeText = (TextView) itemView.findViewById(R.id.tv_time);
        contentLayout = itemView.findViewById(R.id.rr_content);

        deleteButton = itemView.findViewById(R.id.delete);
        swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipeLayout);
    }

    /**
     * Every listener is set again on each bind because the holder is reused for other rows. The
     * anonymous classes capture this banner, so each click acts on the banner the row currently
     * shows.
     */
    public void bind(final BaseBannerVo banner) {

        swipeLayout.setSwipeChangeListener(new SwipeLayout.SwipeChangeListener() {
            @Override
            public void onStartOpen(SwipeLayout swipeLayout) {

            }

            @Override
            public void onOpen(SwipeLayout swipeLayout) {

                // Only a completed open is passed on to the listener; the other swipe phases do
                // nothing.
                listener.onSwipeOpened(swipeLayout);
            }

            @Override
            public void onStartClose(SwipeLayout swipeLayout) {

            }

            @Override
            public void onClose(SwipeLayout swipeLayout) {

            }

            @Override
            public void onDragging(SwipeLayout swipeLayout) {

            }
        });


        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The swipe layout is passed along with the banner so the listener can act on this
                // row's layout as well as on the record.
                listener.onDeleteClick(banner, swipeLayout);

            }
        });

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HashMap<String, String> map = new HashMap<>();
                map.put("id", banner.getId());
                map.put("title", banner.getTitle());
                StatisticsUtils.recordEventWithParams(context, "sywz_dj", map);

                // The query is appended straight to the endpoint, so the endpoint must already end
                // where parameters can follow. With id 42 and English selected, the tail reads
                // id=42&language=zh_EN&userName= followed by the user name escaped by Uri.encode.
                // The title and picture URL go to the activity as separate arguments.
                context.startActivity(ImageTextDetailActivity.newIntent(context, AppConfig.getInstance().getImageTextEndpoint() + "id=" + banner.getId() + "&language=" + (AppPreferences.getInstance().isEnglish() ? "zh_EN" : "zh_CN") + "&userName=" + Uri.encode(MyPlatform.getInstance().getUserName()), banner.getTitle(), banner.getAppUrl()));
            }
        });

        // Setting the picture to GONE when there is no URL keeps a previous banner's image in this
        // reused view from showing.
        if (StringUtils.isNotEmpty(banner.getAppUrl())) {
            pictureView.setVisibility(View.VISIBLE);
            imageLoader.loadImage(banner.getAppUrl(), pictureView);
        } else {
            pictureView.setVisibility(View.GONE);
        }

        contentText.setText(banner.getTitle());
        // The stored creation string is converted to local time before display.
        timeText.setText(DateUtils.convertToLocalTimeDefault(banner.getStrCreateDate()));

    }

}
