/*
 * Lists the image folders found by ImageFolderScanner and opens a picker for the tapped folder.
 * onCreate loads the folders and the allowed image count first, then builds the list, so the
 * adapter receives the loaded data. A tap marks that folder selected and copies up to 1024 of its
 * images into an intent. It starts SingleImageChooseActivity when the launching intent asks for
 * single selection and ImageChooseActivity otherwise. When the picker returns the
 * IMAGE_CHOOSER_LIMIT result, this screen passes that result on and closes too.
 */
package com.huawei.icarebaselibrary.widget.ImageDisplayer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.icarebaselibrary.R;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageBucketChooseActivity extends BackActivity {
    private RecyclerView recyclerView;
    private ImageBucketAdapter adapter;

    private List<ImageBucket> buckets = new ArrayList<>();
    private ImageFolderScanner bucketLoader;
    private int maxImageSize;

    @Override
    public int getLayoutId() {
        return R.layout.act_image_bucket_choose;
    }

    /**
     * 是否开启进度条
     */
    @Override
    protected boolean isProgressEnabled() {
        return false;
    }

    /**
     * Empty override, so the base class's handling does not run for touches on this screen.
     */
    @Override
    protected void hideKeyboardOnTouch(MotionEvent ev) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both pickers set IMAGE_CHOOSER_LIMIT after saving a selection. Any other result code
        // leaves this list open so another folder can be chosen.
        if (resultCode == SystemConstant.IMAGE_CHOOSER_LIMIT) {
            setResult(resultCode);
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bucketLoader = ImageFolderScanner.getInstance((getApplicationContext()));
        // Must run before initViews, which hands buckets and maxImageSize on.
        loadBuckets();
        initViews();
    }

    private void loadBuckets() {
        buckets = bucketLoader.getImageFolders(true);
        // Falls back to ImageChooseConfig.defaultSize when the launcher did not pass
        // can_add_image_size.
        maxImageSize = getIntent().getIntExtra("can_add_image_size", ImageChooseConfig.defaultSize);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recycler);
        setTitleText(getResources().getString(R.string.choose_from_gallery));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_line));
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new ImageBucketAdapter(this);
        adapter.setData(buckets);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectBucket(position);
                /**
                 * 进入详情界面
                 */
                Intent intent;
                // The sublist is copied into an ArrayList because it travels as a Serializable
                // extra, and a subList view is not guaranteed to be serializable.
                ArrayList<ImageItem> subImageLists = new ArrayList<>();
                // Caps the images sent to 1024; e.g. a folder of 3000 images sends only its first
                // 1024, which bounds the intent's payload.
                if (buckets.get(position).images.size() > 1024) {
                    subImageLists.addAll(buckets.get(position).images.subList(0, 1024));
                } else {
                    subImageLists.addAll(buckets.get(position).images.subList(0, buckets.get(position).images.size()));
                }
                // Single mode applies only when the IMAGE_CHOOSER_TYPE_KEY extra equals
                // SELECT_SINGLE_TYPE; a missing or different value opens the multi-select screen.
                if (getIntent().getStringExtra(SystemConstant.IMAGE_CHOOSER_TYPE_KEY) != null && SystemConstant.SELECT_SINGLE_TYPE.equals(getIntent().getStringExtra(SystemConstant.IMAGE_CHOOSER_TYPE_KEY))) {
                    intent = new Intent(ImageBucketChooseActivity.this, SingleImageChooseActivity.class);
                    intent.putExtra("image_list", subImageLists);
                    intent.putExtra("buck_name", buckets.get(position).bucketName);
                    intent.putExtra("can_add_image_size", maxImageSize);
                } else {
                    intent = new Intent(ImageBucketChooseActivity.this, ImageChooseActivity.class);
                    intent.putExtra("image_list", subImageLists);
                    intent.putExtra("buck_name", buckets.get(position).bucketName);
                    intent.putExtra("can_add_image_size", maxImageSize);
                }
                // The request code matters less than the result code, which onActivityResult
                // checks to forward the picker's outcome.
                startActivityForResult(intent, SystemConstant.IMAGE_CHOOSER_LIMIT);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

    }


    /**
     * Sets the selected flag on the tapped folder and clears it on every other folder, then
     * redraws the whole list.
     */
    private void selectBucket(int position) {
        int size = buckets.size();
        for (int i = 0; i != size; ++i)
            buckets.get(i).selected = (i == position);

        adapter.notifyDataSetChanged();
    }
}
