/*
 * Lets an activity get images from the camera or from an in-app gallery chooser, and hands them to
 * a PhotoSelectListener as ImageItem lists. showPickerDialog shows a bottom sheet whose buttons
 * check the camera or storage permission, then launch, show a refusal notice, or request it with
 * code 4 for camera and 5 for storage. The host activity must forward its permission and activity
 * results to onRequestPermissionsResult and onActivityResult, or their handle aliases.
 * tempImagePath carries the camera output path from openCamera to the result. detach and release
 * null the activity, so the methods that use it must not run afterwards.
 */
package com.huawei.icarebaselibrary.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.icarebaselibrary.R;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageBucketChooseActivity;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageItem;
import com.kennyc.bottomsheet.BottomSheet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPicker {

    public interface PhotoSelectListener {
        void onImagesSelected(List<ImageItem> images);
        void onStorageReady();
    }

    private PhotoSelectListener listener;
    /**
     * Set by showPickerDialog and again by openCamera; the camera result reports whatever value it
     * holds when the result arrives.
     */
    private String tempImagePath = "";
    /**
     * Sent to the gallery chooser as can_add_image_size.
     */
    private int maxImageCount = 1;
    private Activity activity;

    public PhotoPicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds a File named by the current millisecond with .jpg in the app image dir. If it is
     * absent, the parent dirs are made; if a file of that name exists, it is deleted. The file
     * itself is not created.
     */
    private File createTempImageFile() {
        String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        File file = new File(AppUtils.getImageDir(AppUtils.getAppContext()), fileName);
        if (!file.exists()) {
            File parentFile = file.getParentFile();
            parentFile.mkdirs();
        } else if (file.exists()) {
            file.delete();
        }
        return file;
    }

    public void showPickerDialog() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_choose_photo,null);
        final BottomSheet sheet = new BottomSheet.Builder(activity)
                .setView(view)
                .create();
        // The path is set before any choice, but openCamera replaces it with a new file, so a
        // camera result carries openCamera's path.
        File file = createTempImageFile();
        this.tempImagePath = file.getPath();
        view.findViewById(R.id.btnTakePicture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.recordLabelEvent(activity, "cjwtd_pz", "拍照按钮");
                sheet.dismiss();
                // Result 1 or 2 opens the camera, 3 shows a notice, and 4 or 5 requests CAMERA
                // with code 4, which onRequestPermissionsResult handles; any other value does
                // nothing.
                switch (AppUtils.checkPermissionState(activity,activity, Manifest.permission.CAMERA, 4)) {
                    case 1:
                    case 2:
                        openCamera();
                        break;
                    case 3:
                        DialogHelper.showAlertDialog(activity, activity.getResources().getString(R.string.add_image_remind));
                        break;
                    case 4:
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 4);
                        break;
                    case 5:
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 4);
                        break;
                    default:
                        break;
                }
            }
        });
        view.findViewById(R.id.btnChooseFromGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.recordLabelEvent(activity, "cjwtd_xztp", "选择图片");
                // Same mapping for WRITE_EXTERNAL_STORAGE, with request code 5; here the sheet is
                // dismissed after the check rather than before.
                switch (AppUtils.checkPermissionState(activity,activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 5)) {
                    case 1:
                    case 2:
                        openGallery();
                        break;
                    case 3:
                        DialogHelper.showAlertDialog(activity, activity.getResources().getString(R.string.choose_photo_failed));
                        break;
                    case 4:
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                        break;
                    case 5:
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                        break;
                    default:
                        break;
                }
                sheet.dismiss();
            }
        });
        sheet.show();
    }

    public void setMaxImageCount(int maxCount) {
        this.maxImageCount = maxCount;
    }

    /**
     * Camera results are matched by requestCode 10, and gallery results by a resultCode equal to
     * IMAGE_CHOOSER_LIMIT whatever the requestCode; data is never read.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10 is the code used by openCamera. On RESULT_OK the listener gets tempImagePath as one
        // item.
        if (requestCode == 10) {
            //camera capture
            if (resultCode != Activity.RESULT_OK) {
                // On cancel or failure nothing is reported and tempImagePath keeps its value.
                return;
            }
            ImageItem item = new ImageItem();
            item.sourcePath = this.tempImagePath;
            List<ImageItem> list = new ArrayList<>();
            list.add(item);
            if (listener != null) {
                listener.onImagesSelected(list);
            }
        } else if (resultCode == SystemConstant.IMAGE_CHOOSER_LIMIT) {
            //gallery
            SharedPreferences sp = activity.getSharedPreferences("iCare",Context.MODE_PRIVATE);
            // The chooser leaves its selection here as a JSON array. A missing or empty value
            // reports nothing; otherwise each array element becomes one ImageItem, in array order.
            String jsonPhotos = sp.getString("pref_temp_images", null);
            if (!TextUtils.isEmpty(jsonPhotos)) {
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                // Text that is not JSON, or JSON that is not an array, makes these Gson calls
                // throw, and nothing here catches it.
                JsonArray array = parser.parse(jsonPhotos).getAsJsonArray();
                List<ImageItem> list = new ArrayList<>();
                for (JsonElement e : array) {
                    ImageItem item = gson.fromJson(e, ImageItem.class);
                    list.add(item);
                }
                if (listener != null) {
                    listener.onImagesSelected(list);
                }
            }
        }

    }

    /**
     * Only grantResults[0] is read. An empty array, which Android delivers when the request is
     * interrupted, counts as a denial and shows the settings prompt.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    DialogHelper.showConfirmDialog(activity, activity.getResources().getString(R.string.request_camera_permission_tips),
                            activity.getResources().getString(R.string.confirm), new DialogHelper.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    // Confirming opens the app's page in system settings so the
                                    // user can grant the permission there.
                                    AppUtils.openAppSettings(activity);
                                }
                            });
                }
                break;
            case 5:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // onStorageReady fires only on this grant path and before the gallery opens,
                    // not when the sheet finds the permission already held.
                    if (listener != null) {
                        listener.onStorageReady();
                    }
                    openGallery();
                } else {
                    DialogHelper.showConfirmDialog(activity, activity.getResources().getString(R.string.choose_photo_failed),
                            activity.getResources().getString(R.string.confirm), new DialogHelper.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    AppUtils.openAppSettings(activity);
                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    public void setListener(PhotoSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the camera and writes its own parameters back to it; any exception on the way marks it
     * unavailable. Camera.open returns null when there is no back-facing camera, and the next call
     * then throws too. The camera is released whenever it was opened, so the capture app can take
     * it.
     */
    public boolean checkCameraAvailable() {
        boolean available = true;
        Camera c = null;
        try {
            /* 尝试创建Camera 如果是可用的 则可以创建成功 否则提示不可用 */
            c = Camera.open();
            c.setParameters(c.getParameters());
        } catch (Exception e) {
            available = false;
        }
        if (c != null) {
            c.release();
        }
        return available;
    }

    public void openCamera() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (!checkCameraAvailable()) {
            DialogHelper.showAlertDialog(activity, activity.getResources().getString(R.string.add_image_remind));
            return;
        }
        // A new timestamped file on each launch; unlike createTempImageFile, an existing file of
        // that name is not deleted.
        String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        File file = new File(AppUtils.getImageDir(activity), fileName);

        if (!file.exists()) {
            File parentFile = file.getParentFile();
            parentFile.mkdirs();
        }

        this.tempImagePath = file.getPath();


        // Above API 23 a content Uri from the FileProvider authority is passed, since API 24+
        // rejects file Uris in intents for apps targeting it; older versions pass a plain file
        // Uri. The Uri is built with the container application from Plugin, not with activity.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Uri contentUri = FileProvider.getUriForFile(Plugin.getContainerApplication(), "com.huawei.servicec.fileprovider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }

        // 10 is the request code that onActivityResult checks for a camera result.
        activity.startActivityForResult(intent, 10);
    }

    public void openGallery() {

        // The chooser gets the max count and multiple-select mode, and answers with resultCode
        // IMAGE_CHOOSER_LIMIT; a failed launch is only logged.
        try {
            Intent intent = new Intent(activity, ImageBucketChooseActivity.class);
            intent.putExtra("can_add_image_size", maxImageCount);
            intent.putExtra(SystemConstant.IMAGE_CHOOSER_TYPE_KEY, SystemConstant.SELECT_MULTIPLE_TYPE);
            activity.startActivityForResult(intent, SystemConstant.IMAGE_CHOOSER_LIMIT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * After this, activity is null, and any method that uses it throws NullPointerException.
     */
    public void detach() {
        this.activity = null;
    }

    public void setMaxCount(int maxCount) {
        setMaxImageCount(maxCount);
    }

    /**
     * Alias so a host can forward results; same behavior as onActivityResult.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    public void handlePermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void release() {
        detach();
    }
}
