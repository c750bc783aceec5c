/*
 * Shows one folder's images in a four-column grid and finishes on the first tap. The list and
 * title come from intent extras. The tapped item becomes the only entry of the list, which is
 * saved as JSON under pref_temp_images in the same preferences file ImageChooseActivity uses. The
 * IMAGE_CHOOSER_LIMIT result then makes the folder list close as well. setListeners relies on the
 * adapter built in initViews, so the two run in that order.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.huawei.icarebaselibrary.R;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SingleImageChooseActivity extends BackActivity {
    private RecyclerView recyclerView;
    private ImageListAdapter adapter;

    private List<ImageItem> images = new ArrayList<>();
    private TextView titleView;
    private String bucketTitle;

    @Override
    public int getLayoutId() {
        return R.layout.act_image_choose_one;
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
        images = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
        if (images == null) {
            images = new ArrayList<>();
        }
        bucketTitle = getIntent().getStringExtra("buck_name");
        // An absent or empty folder name falls back to the gallery title.
        if (TextUtils.isEmpty(bucketTitle)) {
            bucketTitle = getString(R.string.choose_from_gallery);
        }
        initViews();
        setListeners();
    }

    private void initViews() {
        titleView = findViewById(R.id.title);
        titleView.setText(bucketTitle);
        recyclerView = findViewById(R.id.recycler);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        DividerItemDecoration itemDecorationVertical = new DividerItemDecoration(
                this, LinearLayoutManager.VERTICAL);
        itemDecorationVertical.setDrawable(getResources().getDrawable(R.drawable.vertical_white_divider_line));

        DividerItemDecoration itemDecorationHorizontal = new DividerItemDecoration(
                this, LinearLayoutManager.HORIZONTAL);
        itemDecorationHorizontal.setDrawable(getResources().getDrawable(R.drawable.horizontal_white_divider_line));

        recyclerView.addItemDecoration(itemDecorationVertical);
        recyclerView.addItemDecoration(itemDecorationHorizontal);
        adapter = new ImageListAdapter(this);
        adapter.setData(images);
        recyclerView.setAdapter(adapter);
    }

    /**
     * commit() writes synchronously, so the value is stored before finish returns control to the
     * caller.
     */
    private void saveTempImages() {
        SharedPreferences app = getSharedPreferences("iCare",
                MODE_PRIVATE);
        Gson gson = new Gson();
        String serializedTemplates = gson.toJson(images);
        app.edit().putString("pref_temp_images", serializedTemplates)
                .commit();
    }

    private void setListeners() {
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The item is read before clear(), which empties the list it comes from.
                ImageItem imageItem = images.get(position);
                images.clear();
                images.add(imageItem);
                // Saves a one-element JSON array, the same shape the multi-select screen writes
                // under this key.
                saveTempImages();
                setResult(SystemConstant.IMAGE_CHOOSER_LIMIT);
                finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

    }
}
