/*
 * Builds and fills the image view for each carousel slide. makeView creates one stretched
 * ImageView per holder. updateView shows the item's picture from the internal download cache when
 * the file exists; otherwise it downloads the file there first. Items with no picture show the
 * given default. Picasso handles decoding, the placeholder and the error image.
 */
package com.huawei.servicec.ui.banner;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.huawei.icarebaselibrary.callback.ActionCallback;
import com.huawei.icarebaselibrary.network.RequestManager;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.convenientbanner.holder.Holder;
import com.huawei.servicec.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class BannerHolder implements Holder<BannerItem> {
    private ImageView imageView;

    @Override
    public View makeView(Context context) {
        imageView = new ImageView(context);
        imageView.setId(R.id.banner_image);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void updateView(int position, final BannerItem data, final int defaultPic) {
        if (StringUtils.isNotEmpty(data.getPic())) {
            final String filePath = AppUtils.getInternalCacheDir(AppUtils.getAppContext(), Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            // The cache file name is the last path segment of the picture URL, e.g.
            // ".../img/a1.jpg" gives "a1.jpg", so two URLs ending in the same name share one
            // cached file.
            final String[] array = data.getPic().split("/");
            if (array != null && array.length > 0) {
                File file = new File(filePath, array[array.length - 1]);
                if (file != null && file.exists()) {
                    Picasso.with(AppUtils.getAppContext()).load(file).placeholder(defaultPic).error(R.drawable.bg_img).into(imageView);
                } else {
                    // Downloads into filePath under that name; the callback then loads the file
                    // from the same path into the view.
                    RequestManager.getInstance().downloadFile(AppUtils.getAppContext(), data.getPic(), filePath,
                            array[array.length - 1], "jpg", null, null, new ActionCallback() {
                                @Override
                                public void onAction() {
                                    Picasso.with(AppUtils.getAppContext()).load(new File(filePath, array[array.length - 1])).placeholder(defaultPic).error(R.drawable.bg_img).into(imageView);
                                }
                            });
                }
                return;
            }
        }
        // An empty pic, such as BannerCache's fallback item, shows defaultPic fitted to the view.
        Picasso.with(AppUtils.getAppContext()).load(defaultPic).fit().into(imageView);
    }
}
