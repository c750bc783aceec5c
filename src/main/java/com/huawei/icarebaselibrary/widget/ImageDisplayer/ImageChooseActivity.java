/*
 * Shows one folder's images in a four-column grid and lets the user toggle up to maxCount of them.
 * The image list and folder title arrive as intent extras. Each tap flips an item's isSelected
 * flag and adds or removes the item in selectedMap, while the finish button shows the current
 * count against the maximum. Finishing replaces the list with the map's values and stores them as
 * JSON in shared preferences under pref_temp_images. It then returns IMAGE_CHOOSER_LIMIT, so the
 * folder list closes as well. initViews must run before setListeners, which attaches to the button
 * and adapter that initViews creates.
 */
package com.huawei.icarebaselibrary.widget.ImageDisplayer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.huawei.icarebaselibrary.R;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageChooseActivity extends BackActivity {
    private RecyclerView recyclerView;
    private ImageListAdapter adapter;

    /**
     * Holds every image shown in the grid until finish, then only the chosen ones, since
     * saveTempImages serializes this list.
     */
    private List<ImageItem> selectedImages = new ArrayList<>();
    /**
     * Chosen images keyed by imageId; its size is the count checked against maxCount, and items
     * sharing an imageId occupy one entry.
     */
    private HashMap<String, ImageItem> selectedMap = new HashMap<>();
    private TextView titleView;
    private Button finishButton;
    private String bucketTitle;
    private int maxCount;

    @Override
    public int getLayoutId() {
        return R.layout.act_image_choose;
    }

    /**
     * 是否开启进度条
     */
    @Override
    protected boolean isProgressEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra leaves an empty grid rather than a null list.
        selectedImages = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
        if (selectedImages == null) {
            selectedImages = new ArrayList<>();
        }
        bucketTitle = getIntent().getStringExtra("buck_name");
        if (TextUtils.isEmpty(bucketTitle)) {
            bucketTitle = getString(R.string.choose_from_gallery);
        }
        // Falls back to ImageChooseConfig.defaultSize when no limit was passed.
        maxCount = getIntent().getIntExtra("can_add_image_size", ImageChooseConfig.defaultSize);
        initViews();
        setListeners();
    }

    private void initViews() {
        titleView = findViewById(R.id.title);
        titleView.setText(bucketTitle);
        finishButton = findViewById(R.id.finish_btn);
        // With the default limit the label starts as the finish text followed by "(0/8)".
        finishButton.setText(getResources().getString(R.string.finish) + "(" + selectedMap.size() + "/" + maxCount + ")");
        recyclerView = findViewById(R.id.recycler);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ImageChooseActivity.this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Two dividers, one per orientation, draw lines both between rows and between columns of
        // the grid.
        DividerItemDecoration itemDecorationVertical = new DividerItemDecoration(
                ImageChooseActivity.this, LinearLayoutManager.VERTICAL);
        itemDecorationVertical.setDrawable(getResources().getDrawable(R.drawable.vertical_white_divider_line));

        DividerItemDecoration itemDecorationHorizontal = new DividerItemDecoration(
                ImageChooseActivity.this, LinearLayoutManager.HORIZONTAL);
        itemDecorationHorizontal.setDrawable(getResources().getDrawable(R.drawable.horizontal_white_divider_line));

        recyclerView.addItemDecoration(itemDecorationVertical);
        recyclerView.addItemDecoration(itemDecorationHorizontal);
        adapter = new ImageListAdapter(this);
        adapter.setData(selectedImages);
        recyclerView.setAdapter(adapter);
    }

    /**
     * commit() writes synchronously, so the JSON is stored before the activity finishes and the
     * caller reads it.
     */
    private void saveTempImages() {
        SharedPreferences app = getSharedPreferences("iCare",
                MODE_PRIVATE);
        Gson gson = new Gson();
        String serializedTemplates = gson.toJson(selectedImages);
        app.edit().putString("pref_temp_images", serializedTemplates)
                .commit();
    }

    private void setListeners() {
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap with nothing chosen does nothing. The saved order follows the HashMap's
                // iteration, not the grid order.
                if (selectedMap.size() > 0) {
                    selectedImages.clear();
                    selectedImages.addAll(selectedMap.values());
                    saveTempImages();
                    setResult(SystemConstant.IMAGE_CHOOSER_LIMIT);
                    finish();
                }
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes selectedImages, the list given to the adapter.
                ImageItem imageItem = selectedImages.get(position);
                if (imageItem.isSelected) {
                    imageItem.isSelected = false;
                    selectedMap.remove(imageItem.imageId);
                } else {
                    // Refuses a new pick once the map is full; e.g. with maxCount 8 the ninth tap
                    // only shows a toast with %s replaced by 8.
                    if (selectedMap.size() >= maxCount) {
                        MessageManager.getInstance().showToast(ImageChooseActivity.this.getResources().getString(R.string.choose_photo).replace("%s", String.valueOf(maxCount)), Toast.LENGTH_SHORT);
                        return;
                    }
                    imageItem.isSelected = true;
                    selectedMap.put(imageItem.imageId, imageItem);
                }
                // Refreshes the count, e.g. "(3/8)" after three picks.
                finishButton.setText(getResources().getString(R.string.finish) + "(" + selectedMap.size() + "/" + maxCount + ")");
                // Redraws so the changed isSelected flag is shown.
                adapter.notifyDataSetChanged();
                // The button is enabled only while at least one image is chosen.
                if (selectedMap.size() > 0) {
                    finishButton.setEnabled(true);
                } else {
                    finishButton.setEnabled(false);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

        });

    }
}
