/*
 * Base screen for picking images from the camera or a gallery chooser, showing them in a grid and
 * uploading them. selectedImages is the shared state: the grid adapter renders it, camera and
 * gallery results add to it, and deletion removes from it. It is written as JSON to the "iCare"
 * preferences on pause, on save and on each delete. A fresh start clears that stored copy, while
 * recreation and a gallery result read it back. Subclasses supply initData and onImagesUploaded
 * and must call initGridView before onResume, which refreshes imageAdapter. Request codes 4 and 5
 * are the camera and storage permissions, 1 is the capture, and IMAGE_CHOOSER_LIMIT is the
 * gallery.
 */
package com.huawei.icarebaselibrary.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.icarebaselibrary.R;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.network.RequestManager;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.FileUtils2;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.vo.UploadFileResultVO;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageBucketChooseActivity;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageChooseConfig;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageGridAdapter;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageItem;
import com.kennyc.bottomsheet.BottomSheet;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class PicPickBaseActivity extends BackActivity implements ImageGridAdapter.OnImageDeleteListener {

    protected FullGridView gridView;
    protected ImageGridAdapter imageAdapter;

    /**
     * The list the grid adapter is built on; uploadImages may replace it with the processed list.
     */
    protected List<ImageItem> selectedImages = new ArrayList<>();

    /**
     * Target file of the next camera shot. It is set when the chooser opens and again by
     * takePicture, then read when request 1 returns.
     */
    private String cameraImagePath = "";

    /**
     * Writes the whole list under "pref_temp_images"; commit stores it synchronously before
     * returning.
     */
    private void saveTempImages() {
        SharedPreferences preferences = getSharedPreferences("iCare", Context.MODE_PRIVATE);
        String items = new Gson().toJson(selectedImages);
        preferences.edit().putString("pref_temp_images", items).commit();
    }

    /**
     * Parses the stored JSON array element by element and appends the items to the current list
     * without clearing it first. Nothing changes when the key is missing or empty.
     */
    private void restoreTempImages() {
        SharedPreferences preferences = getSharedPreferences("iCare", Context.MODE_PRIVATE);
        String items = preferences.getString("pref_temp_images", null);
        if (!TextUtils.isEmpty(items)) {
            Gson gson = new Gson();
            JsonArray jsonArray = new JsonParser().parse(items).getAsJsonArray();
            List<ImageItem> images = new ArrayList<>();
            for (JsonElement elem : jsonArray) {
                ImageItem item = gson.fromJson(elem, ImageItem.class);
                images.add(item);
            }
            selectedImages.addAll(images);
        }
    }

    private void clearTempImages() {
        SharedPreferences preferences = getSharedPreferences("iCare", Context.MODE_PRIVATE);
        preferences.edit().remove("pref_temp_images").commit();
    }

    /**
     * Empties both the in-memory list and its stored copy.
     */
    private void clearSelectedImages() {
        selectedImages.clear();
        clearTempImages();
    }

    /**
     * Receives the parsed server results after a successful upload.
     */
    protected abstract void onImagesUploaded(List<UploadFileResultVO> uploadFileResultVO);

    /**
     * Requires a FullGridView with the id gridview; without one, only a toast is shown and
     * imageAdapter stays null. A click on the position equal to the selected count, the cell after
     * the last image, opens the source chooser. Any other position opens the zoom viewer at that
     * index; for example, with 3 images, position 3 adds and position 1 shows the second image.
     */
    @SuppressLint("WrongViewCast")
    protected void initGridView() {
        gridView = (FullGridView) findViewById(R.id.gridview);
        if (gridView == null) {
            MessageManager.getInstance().showToastText("必须有一个ID为gridview的控件");
        } else {
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            imageAdapter = new ImageGridAdapter(this, selectedImages, getItemLayoutId());
            imageAdapter.setOnDeleteListener(this);
            gridView.setAdapter(imageAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (i == getSelectedCount()) {
                        showPhotoChooser();
                    } else {
                        Intent intent = new Intent(PicPickBaseActivity.this, ImageZoomActivity.class);
                        intent.putExtra("image_list", (Serializable) selectedImages);
                        intent.putExtra("current_img_position", i);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Runs from onCreate after the selection has been cleared or restored.
     */
    protected abstract void initData();

    /**
     * Subclasses may return another layout for grid cells.
     */
    protected int getItemLayoutId() {
        return R.layout.item_publish;
    }

    /**
     * 打开图片来源选择菜单
     */
    protected void showPhotoChooser() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_choose_photo, null);
        final BottomSheet bottomSheet = new BottomSheet.Builder(this).setView(view).create();
        // Only the file name is chosen and its folder made here; the path is what request 1 later
        // reads.
        File imageFile = createImageFile();
        cameraImagePath = imageFile.getPath();
        view.findViewById(R.id.btnTakePicture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtils.recordLabelEvent(PicPickBaseActivity.this, "cjwtd_pz", "拍照按钮");
                // The camera button closes the sheet before the permission check, while the
                // gallery button closes it after.
                bottomSheet.dismiss();
                int result = AppUtils.checkPermissionState(PicPickBaseActivity.this, PicPickBaseActivity.this, "android.permission.CAMERA", 4);
                // 1, 2: permission available; 3: denied; 4, 5: needs to be requested
                switch (result) {
                    case 1:
                        takePicture();
                        break;
                    case 2:
                        takePicture();
                        break;
                    case 3:
                        DialogHelper.showAlertDialog(PicPickBaseActivity.this, getString(R.string.add_image_remind));
                        break;
                    case 4:
                        // Code 4 routes the answer to the camera branch of
                        // onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(PicPickBaseActivity.this, new String[]{"android.permission.CAMERA"}, 4);
                        break;
                    case 5:
                        ActivityCompat.requestPermissions(PicPickBaseActivity.this, new String[]{"android.permission.CAMERA"}, 4);
                        break;
                }
            }
        });
        view.findViewById(R.id.btnChooseFromGallery).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StatisticsUtils.recordLabelEvent(PicPickBaseActivity.this, "cjwtd_xztp", "选择图片");
                        int result = AppUtils.checkPermissionState(PicPickBaseActivity.this, PicPickBaseActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE", 5);
                        switch (result) {
                            case 1:
                                openGallery();
                                break;
                            case 2:
                                openGallery();
                                break;
                            case 3:
                                DialogHelper.showAlertDialog(PicPickBaseActivity.this, getString(R.string.choose_photo_failed));
                                break;
                            case 4:
                                // Code 5 routes the answer to the gallery branch of
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(PicPickBaseActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 5);
                                break;
                            case 5:
                                ActivityCompat.requestPermissions(PicPickBaseActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 5);
                                break;
                        }
                        bottomSheet.dismiss();
                    }
                });
        bottomSheet.show();
    }

    /**
     * Names the file by the current time in milliseconds under the app image folder. If the file
     * is new, its parent folders are created; if one with that name already exists, it is deleted.
     * The file itself is not created.
     */
    private File createImageFile() {
        File imageFile = new File(AppUtils.getImageDir(AppUtils.getAppContext()), String.valueOf(System.currentTimeMillis()) + ".jpg");
        if (!imageFile.exists()) {
            imageFile.getParentFile().mkdirs();
        } else {
            if (imageFile.exists()) {
                imageFile.delete();
            }
        }
        return imageFile;
    }

    /**
     * Shows the no-camera alert when the camera cannot be opened. Otherwise it points the capture
     * intent at a fresh timestamped file and records its path in cameraImagePath.
     */
    public void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (!isCameraAvailable()) {
            DialogHelper.showAlertDialog(this, getString(R.string.add_image_remind));
        } else {
            File photo = new File(AppUtils.getImageDir(this), String.valueOf(System.currentTimeMillis()) + ".jpg");
            if (!photo.exists()) {
                photo.getParentFile().mkdirs();
            }
            cameraImagePath = photo.getPath();
            // Above API 23 a content Uri from FileProvider is used, since a plain file Uri cannot
            // be handed to another app there; older versions take the file Uri directly.
            Uri mUri = Build.VERSION.SDK_INT > 23 ? FileProvider.getUriForFile(Plugin.getContainerApplication(), "com.huawei.servicec.fileprovider", photo) : Uri.fromFile(photo);
            // The camera writes the full-size photo to this Uri.
            // Request code 1 is handled in onActivityResult.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Probes the camera by opening the default one and writing back its own parameters. Any
     * exception, such as the camera being held elsewhere, reports false. The camera is released in
     * both cases.
     */
    public boolean isCameraAvailable() {
        boolean available = true;
        Camera camera = null;
        try {
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
        } catch (Exception e) {
            available = false;
        }
        if (camera != null) {
            camera.release();
        }
        return available;
    }

    /**
     * Deleting from the grid goes through the same removal path.
     */
    @Override
    public void onDelete(ImageItem item) {
        onImageSelected(item);
    }

    /** Called when an image leaves the selection; subclasses recheck what depends on it. */
    public void onImageSelected(ImageItem item) {
        // A null item is ignored. Removal uses the list's equals match; then the item's temporary
        // file is deleted, the list is stored and the grid is refreshed.
        if (item != null) {
            selectedImages.remove(item);
            if (item.tempPath != null) {
                File tempFile = new File(item.tempPath);
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            }
            saveTempImages();
            refreshAdapter();
        }
    }

    protected void showUploadFailed() {
        MessageManager.getInstance().showToastText(getString(R.string.str_upload_failed));
    }

    /**
     * 上传图片
     */
    protected void uploadImages() {
        // The anonymous handler runs call, which does the upload. parseBody turns the response
        // body into a typed ReturnMessageVO, showError adds the upload-failed toast, and onSuccess
        // hands the result list to onImagesUploaded.
        new LoadingResultHandler(PicPickBaseActivity.this, getString(R.string.str_uploading_pic)) {
            protected ReturnMessageVO<List<UploadFileResultVO>> parseReturnMessage(String body) throws IOException {
                Type listType = new TypeToken<ReturnMessageVO<List<UploadFileResultVO>>>() {
                }
                        .getType();
                return new Gson().fromJson(body, listType);
            }

            public ReturnMessageVO<List<UploadFileResultVO>> doUpload() throws Exception {
                selectedImages = FileUtils2.processImages(selectedImages);

                int size = selectedImages.size();
                File[] files = new File[size];
                for (int i = 0; i < selectedImages.size(); i++) {
                    ImageItem item = selectedImages.get(i);
                    // A processed temporary copy is uploaded when present; otherwise the original
                    // file is.
                    File f = new File(item.tempPath == null ? item.sourcePath : item.tempPath);
                    // Any missing file ends the upload with null before a request is sent.
                    if (!f.exists()) {
                        return null;
                    }
                    files[i] = f;
                }

                ReturnMessageVO<List<UploadFileResultVO>> returnMessage = (ReturnMessageVO<List<UploadFileResultVO>>) parseResponse(
                        RequestManager.getInstance().uploadPictures(PicPickBaseActivity.this, files));
                return returnMessage;
            }

            @Override
            public Object call() throws Exception {
                return doUpload();
            }

            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseReturnMessage(body);
            }

            @Override
            protected void showError(String errCode, String errMsg) throws Exception {
                super.showError(errCode, errMsg);
                showUploadFailed();
            }

            @Override
            protected void onSuccess(Object obj) throws Exception {
                List<UploadFileResultVO> imgVOList = (List<UploadFileResultVO>) obj;
                handleUploadedImages(imgVOList);
            }

            protected void handleUploadedImages(List<UploadFileResultVO> result) throws Exception {
                onImagesUploaded(result);
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result for any request leaves the selection untouched.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        // The gallery is recognised by its result code rather than the request code. The selection
        // is read back from preferences and handed to the adapter.
        if (resultCode == SystemConstant.IMAGE_CHOOSER_LIMIT) {
            restoreTempImages();
            imageAdapter.setItems(selectedImages);
        } else {
            switch (requestCode) {
                case 1:
                    // 不能超过限制
                    if (selectedImages.size() < ImageChooseConfig.defaultSize) {
                        // 如果未取消照相
                        if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(cameraImagePath)) {
                            // Only sourcePath is set, so the upload sends the camera file itself;
                            // the grid shows it on the next refreshAdapter from onResume.
                            ImageItem item = new ImageItem();
                            item.sourcePath = cameraImagePath;
                            selectedImages.add(item);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing or restoring must come before initData, so subclasses start from an empty
        // selection, or from the saved one when the screen is recreated.
        if (savedInstanceState == null) {
            clearSelectedImages();
        } else {
            restoreTempImages();
        }
        initData();
    }

    @Override
    protected void onDestroy() {
        // Images are released before the list is cleared; the stored copy in preferences is kept.
        FileUtils2.releaseImages(selectedImages);
        selectedImages.clear();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Keeps the stored copy current while another screen, such as the camera or the gallery,
        // is in front.
        saveTempImages();
        super.onPause();
    }

    /**
     * Only the first grant result is checked, since each request asks for one permission; a denial
     * offers to open the app settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        switch (requestCode) {
            case 4: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePicture();
                } else {
                   DialogHelper.showConfirmDialog(this, getString(R.string.request_camera_permission_tips), getResources().getString(R.string.confirm), new DialogHelper.ActionCallback() {
                        @Override
                        public void onConfirm() {
                            AppUtils.openAppSettings(PicPickBaseActivity.this);
                        }
                   });
                }
                break;
            }
            case 5:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    DialogHelper.showConfirmDialog(this, getString(R.string.choose_photo_failed) , getResources().getString(R.string.confirm), new DialogHelper.ActionCallback() {
                        @Override
                        public void onConfirm() {
                            AppUtils.openAppSettings(PicPickBaseActivity.this);
                        }
                    });
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Assumes initGridView has set imageAdapter.
        refreshAdapter();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the list so onCreate can restore it when the screen is recreated.
        saveTempImages();
        super.onSaveInstanceState(outState);
    }

    private int getSelectedCount() {
        return selectedImages == null ? 0 : selectedImages.size();
    }

    /**
     * Clamps at zero; for example, a limit of 9 with 4 selected gives 5, and with 10 selected
     * gives 0.
     */
    private int getRemainingCount() {
        int can = ImageChooseConfig.defaultSize - selectedImages.size();
        can = can < 0 ? 0 : can;
        return can;
    }

    /**
     * Passes the remaining slot count and the multiple-selection mode. The answer comes back with
     * result code IMAGE_CHOOSER_LIMIT and is handled in onActivityResult.
     */
    private void openGallery() {
        try {
            Intent intent = new Intent(this, ImageBucketChooseActivity.class);
            intent.putExtra("can_add_image_size", getRemainingCount());
            intent.putExtra(SystemConstant.IMAGE_CHOOSER_TYPE_KEY, SystemConstant.SELECT_MULTIPLE_TYPE);
            startActivityForResult(intent, SystemConstant.IMAGE_CHOOSER_LIMIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshAdapter() {
        imageAdapter.notifyDataSetChanged();
    }

}
