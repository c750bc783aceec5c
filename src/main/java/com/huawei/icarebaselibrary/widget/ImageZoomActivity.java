/*
 * Shows a swipeable full-screen gallery of images passed in through the Intent. loadIntentData
 * reads the list and the start index, ImagePagerAdapter builds one zoomable view per item up
 * front, and the ViewPager opens at the start index. Paths containing "http" load through Picasso
 * with a placeholder, the rest through ImageLoader. Tapping any image finishes the activity, and
 * the page listener keeps currentPosition in step with the page shown.
 */
package com.huawei.icarebaselibrary.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huawei.icarebaselibrary.R;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageItem;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ImageZoomActivity extends Activity {
    private List<ImageItem> imageItems = new ArrayList<>();
    private int currentPosition;

    private ViewPager viewPager;

    private ImagePagerAdapter adapter;

    /**
     * Only onPageSelected does anything here; it records the page that became current.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            currentPosition = arg0;
        }
    };

    /**
     * Needs "image_list" to hold a serializable List of ImageItem; the adapter calls size() on it,
     * so a missing extra fails in onCreate. The start index defaults to 0.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        currentPosition = intent.getIntExtra("current_img_position", 0);
        imageItems = (List<ImageItem>) intent.getSerializableExtra("image_list");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_zoom);
        loadIntentData();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(pageChangeListener);
        adapter = new ImagePagerAdapter(imageItems);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition);
    }

    /**
     * Keeps a prebuilt view for every position, so pages are added and removed rather than
     * created; imageViews index i matches items index i.
     */
    class ImagePagerAdapter extends PagerAdapter {
        private ArrayList<ImageView> imageViews = new ArrayList<>();
        private List<ImageItem> items = new ArrayList<>();

        public ImagePagerAdapter(List<ImageItem> items) {
            this.items = items;
            int count = items.size();
            for (int i = 0; i != count; ++i) {
                ZoomImageView photoView = new ZoomImageView(ImageZoomActivity.this);
                String url = items.get(i).sourcePath;
                // Any path containing the text "http", whether remote or not, takes the Picasso
                // branch.
                if (url.contains("http")) {
                    Picasso.with(ImageZoomActivity.this).load(Uri.parse(url)).placeholder(R.drawable.bg_img).into(photoView);
                } else {
                    ImageLoader.getInstance(ImageZoomActivity.this).displayImage(photoView, null, items.get(i).sourcePath, false);
                }
                photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                imageViews.add(photoView);
                photoView.setOnPhotoTapListener(new ZoomImageView.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View arg0, float arg1, float arg2) {
                        ImageZoomActivity.this.finish();
                    }
                });
            }
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Removes the page view only when the position exists in imageViews; for example,
            // position 3 needs at least 4 views.
            if (imageViews.size() >= position + 1) {
                ((ViewPager) container).removeView(imageViews.get(position));
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Returns the prebuilt view itself as the page key, which isViewFromObject then matches by
         * identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ImageView imageView = imageViews.get(position);
            ((ViewPager) container).addView(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
