/*
 * Keeps a grid of picked images, where the cell just past the last image opens a bottom sheet for
 * taking a photo or choosing from the gallery. imageItems is the shared state. The grid adapter
 * reads it, onDelete and the camera result change it, and it is stored as JSON in the private
 * "iCare" preferences on pause, on save-instance and after each delete. A gallery-chooser result
 * is read back from that preference rather than from the returned Intent. onCreateView builds the
 * grid, then empties both the list and its stored copy before subclass setup, and onDestroy
 * deletes the items' files.
 */
package com.huawei.icarebaselibrary.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.icarebaselibrary.R;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.FileUtils2;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.icarebaselibrary.widget.FullGridView;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageBucketChooseActivity;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageChooseConfig;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageGridAdapter;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageItem;
import com.huawei.icarebaselibrary.widget.ImageZoomActivity;
import com.kennyc.bottomsheet.BottomSheet;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class PicPickBaseFragment
        extends BaseFragment
        implements ImageGridAdapter.OnImageDeleteListener
{
    /**
     * Bound in initGridView to the view with id gridview; stays null when the layout has none.
     */
    protected FullGridView gridView;

    /**
     * The same list object is handed to ImageGridAdapter, so edits here appear after
     * notifyDataSetChanged; this class never reassigns it.
     */
    protected List<ImageItem> imageItems = new ArrayList();

    /**
     * Null until initGridView finds the grid; refreshAdapter and onActivityResult dereference it
     * without a check.
     */
    protected ImageGridAdapter adapter;

    /**
     * Path planned for the next camera shot, set in showPickDialog and overwritten in openCamera.
     * While it is empty, a camera result is ignored.
     */
    private String tempImagePath = "";

    /**
     * Writes the whole list with commit(), so the write finishes before returning, and replaces
     * the previous copy; an empty list is stored as "[]" rather than removed.
     */
    private void saveTempImages()
    {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("iCare", Context.MODE_PRIVATE);
        String imagesStr = new Gson().toJson(imageItems);
        sharedPreferences.edit().putString("pref_temp_images", imagesStr).commit();
    }

    /**
     * Parses the stored JSON array element by element into ImageItem and appends the results to
     * imageItems without clearing it first. A missing or empty preference leaves the list as it
     * is.
     */
    private void restoreTempImages()
    {
        String imagesStr = getActivity().getSharedPreferences("iCare", Context.MODE_PRIVATE).getString("pref_temp_images", null);
        if(!TextUtils.isEmpty(imagesStr))
        {
            Gson gson = new Gson();
            JsonArray array = new JsonParser().parse(imagesStr).getAsJsonArray();
            List items = new ArrayList();
            for(JsonElement e : array)
            {
                ImageItem item = gson.fromJson(e, ImageItem.class);
                items.add(item);
            }
            imageItems.addAll(items);
        }
    }

    private void clearTempImagesPref()
    {
        getActivity().getSharedPreferences("iCare", Context.MODE_PRIVATE).edit().remove("pref_temp_images").commit();
    }

    /**
     * Clears memory and preference together, so a later restoreTempImages finds nothing to bring
     * back.
     */
    private void clearImages()
    {
        imageItems.clear();
        clearTempImagesPref();
    }

    /**
     * Names the file by the current milliseconds plus ".jpg" in the external cache dir. It creates
     * the parent dirs when the file is absent and deletes a leftover file of the same name; only
     * the path is returned, and no file is created.
     */
    private File createImageFile()
    {
        File file = new File(
                AppUtils.getExternalCacheDir(AppUtils.getAppContext()),
                String.valueOf(System.currentTimeMillis()) + ".jpg");
        if (!file.exists())
        {
            file.getParentFile().mkdirs();
        }
        else if(file.exists())
        {
            file.delete();
        }
        return file;
    }

    /**
     * Used by the click handler to tell the trailing add cell apart from image cells; a null list
     * counts as 0.
     */
    private int getImageCount()
    {
        return imageItems == null ? 0 : imageItems.size();
    }

    /**
     * Room left under ImageChooseConfig.defaultSize, clamped at 0; with a limit of 9, 7 items give
     * 2 and 10 items give 0.
     */
    private int getRemainingImageCount()
    {
        int size = ImageChooseConfig.defaultSize - imageItems.size();
        return size < 0 ? 0 : size;
    }

    /**
     * Passes the remaining room and the multi-select type. The result comes back under
     * IMAGE_CHOOSER_LIMIT; an exception while starting is only printed.
     */
    private void openImageBucketChooser()
    {
        try
        {
            Intent intent = new Intent(getActivity(), ImageBucketChooseActivity.class);
            intent.putExtra("can_add_image_size", getRemainingImageCount());
            intent.putExtra(SystemConstant.IMAGE_CHOOSER_TYPE_KEY, SystemConstant.SELECT_MULTIPLE_TYPE);
            startActivityForResult(intent, SystemConstant.IMAGE_CHOOSER_LIMIT);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    private void refreshAdapter()
    {
        adapter.notifyDataSetChanged();
    }

    /**
     * Subclass hook run at the end of onCreateView's own setup, after the grid exists and the list
     * has been emptied.
     */
    protected abstract void setupViews();

    /**
     * Cell layout passed to ImageGridAdapter in initGridView; override it to change the cell.
     */
    protected int getItemLayoutId()
    {
        return R.layout.item_publish;
    }

    /**
     * Without a gridview it only shows a toast, leaving gridView and adapter null. Otherwise it
     * binds the adapter to imageItems with this fragment as the delete listener; the
     * ColorDrawable(0) selector is fully transparent, which hides the press highlight.
     */
    @SuppressLint("WrongViewCast")
    protected void initGridView(View view)
    {
        gridView = view.findViewById(R.id.gridview);
        if (gridView == null) {
            MessageManager.getInstance().showToastText("必须有一个ID为gridview的控件");
        }
        else {
            gridView.setSelector(new ColorDrawable(0));
            adapter = new ImageGridAdapter(getActivity(), imageItems, getItemLayoutId());
            adapter.setOnDeleteListener(this);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
                {
                    // With three images, position 3 opens the picker; positions 0 to 2 open the
                    // zoom view at that image.
                    if (position == getImageCount())
                    {
                        showPickDialog();
                    }
                    else
                    {
                        Intent intent = new Intent(getActivity(), ImageZoomActivity.class);
                        intent.putExtra("image_list", (Serializable)imageItems);
                        intent.putExtra("current_img_position", position);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public void onDelete(ImageItem item)
    {
        if (item != null)
        {
            imageItems.remove(item);
            if(item.tempPath != null)
            {
                File file = new File(item.tempPath);
                if(file.exists())
                {
                    file.delete();
                }
            }
            saveTempImages();
            refreshAdapter();
        }
    }

    /**
     * A capture path is planned each time the sheet opens, even if the user then cancels. The
     * camera button dismisses the sheet before its permission check; the gallery button dismisses
     * it after.
     */
    protected void showPickDialog()
    {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_choose_photo, null);
        final BottomSheet dialog = new BottomSheet.Builder(getActivity()).setView(view).create();
        File file = createImageFile();
        tempImagePath = file.getPath();
        view.findViewById(R.id.btnTakePicture).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                StatisticsUtils.recordLabelEvent(getActivity(), "cjwtd_pz", "拍照按钮");
                dialog.dismiss();
                // state codes returned by checkPermissionState
                switch(AppUtils.checkPermissionState(getActivity(), getActivity(), Manifest.permission.CAMERA, 4))
                {
                    // States 4 and 5 both request CAMERA under request code 4, which
                    // onRequestPermissionsResult turns into openCamera. State 3 shows an alert,
                    // states 1 and 2 open the camera now, and any other value does nothing.
                    case 4:
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 4);
                        break;
                    case 5:
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 4);
                        break;
                    case 3:
                        DialogHelper
                                .showAlertDialog(getActivity(), getString(R.string.add_image_remind));
                        break;
                    case 1:
                    case 2:
                        openCamera();
                        break;
                }
            }
        });
        view.findViewById(R.id.btnChooseFromGallery).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                StatisticsUtils.recordLabelEvent(getActivity(), "cjwtd_xztp", "选择图片");
                // state codes returned by checkPermissionState
                switch(AppUtils.checkPermissionState(getActivity(), getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, 5))
                {
                    // Same mapping as the camera button, but for WRITE_EXTERNAL_STORAGE under
                    // request code 5, which leads to openImageBucketChooser once granted.
                    case 4:
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                        break;
                    case 5:
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                        break;
                    case 3:
                        DialogHelper
                                .showAlertDialog(getActivity(), getString(R.string.choose_photo_failed));
                        break;
                    case 1:
                    case 2:
                        openImageBucketChooser();
                        break;
                    }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void openCamera()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if(!isCameraAvailable())
        {
            DialogHelper.showAlertDialog(getActivity(), getString(R.string.add_image_remind));
        }
        else
        {
            File file = new File(
                    AppUtils.getExternalCacheDir(getActivity()),
                    String.valueOf(System.currentTimeMillis()) + ".jpg");
            if(!file.exists())
            {
                file.getParentFile().mkdirs();
            }
            tempImagePath = file.getPath();
            Uri uri = Build.VERSION.SDK_INT > 23 ? FileProvider.getUriForFile(Plugin.getContainerApplication(), "com.huawei.servicec.fileprovider", file) :
                    Uri.fromFile(file);
            // The camera app writes the full image to this Uri.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // onActivityResult matches request code 1 to add the photo saved at tempImagePath.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Opens the default camera and writes its own parameters back as a probe, and any exception
     * yields false. Camera.open returns null without a back-facing camera, which the resulting
     * NullPointerException also turns into false. The camera is released whenever it was opened,
     * so the capture app can use it.
     */
    public boolean isCameraAvailable()
    {
        boolean result = true;
        Camera camera = null;
        try
        {
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
        }
        catch(Exception e)
        {
            result = false;
        }
        if(camera != null)
        {
            camera.release();
        }
        return result;
    }

    /**
     * Cancelled results are dropped. The chooser branch is chosen by resultCode equal to
     * IMAGE_CHOOSER_LIMIT, while the camera branch is chosen by requestCode 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_CANCELED)
        {
            if (resultCode == SystemConstant.IMAGE_CHOOSER_LIMIT)
            {
                restoreTempImages();
                // Hands the list to the adapter again after the restored items were appended to
                // it.
                adapter.setItems(imageItems);
            }
            else
            {
                switch (requestCode)
                {
                    case 1:
                        // The photo is added only when the limit is not reached, the result is
                        // RESULT_OK and a path was planned; with a limit of 9 and 9 items, the
                        // shot is not listed. No redraw happens here; onResume, which follows
                        // result delivery, refreshes the grid.
                        if ((imageItems.size() < ImageChooseConfig.defaultSize) && (resultCode == Activity.RESULT_OK) && (!TextUtils.isEmpty(tempImagePath)))
                        {
                            ImageItem item = new ImageItem();
                            item.sourcePath = tempImagePath;
                            imageItems.add(item);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The order matters: the grid is found in this root, clearImages then wipes state from an
        // earlier session, and setupViews sees an empty list. The super return value is not used.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initGridView(rootView);
        clearImages();
        setupViews();
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        // Deletes the files behind the remaining items before the list is cleared; the stored
        // preference copy keeps its last saved value.
        FileUtils2.deleteImageFiles(imageItems);
        imageItems.clear();
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        // Runs whenever the camera or chooser activity covers this screen, so the list is stored
        // before the chooser result is read back.
        saveTempImages();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch(requestCode)
        {
            case 4:
                if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    openCamera();
                }
                else
                {
                    DialogHelper.showConfirmDialog(getActivity(), getString(R.string.request_camera_permission_tips),
                            getResources().getString(R.string.confirm), new DialogHelper.ActionCallback()
                            {
                                @Override
                                public void onConfirm()
                                {
                                    AppUtils.openAppSettings(getActivity());
                                }
                            });
                }
                break;
            case 5:
                if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    openImageBucketChooser();
                }
                else
                {
                    DialogHelper.showConfirmDialog(getActivity(), getString(R.string.choose_photo_failed),
                            getResources().getString(R.string.confirm), new DialogHelper.ActionCallback()
                            {
                                @Override
                                public void onConfirm()
                                {
                                    AppUtils.openAppSettings(getActivity());
                                }
                            });
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Redraws items added in onActivityResult, which runs before onResume.
        refreshAdapter();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        saveTempImages();
        super.onSaveInstanceState(outState);
    }
}
