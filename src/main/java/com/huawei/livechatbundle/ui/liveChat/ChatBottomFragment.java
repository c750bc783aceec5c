/*
 * Shows a grid of attachment options below the chat (album photo, camera photo, short video and,
 * in one chat mode, a video meeting request) and turns the chosen media into a BaseMessageVO
 * handed to the host activity through ChatMessageListener. A tap stores its index in sourceType
 * and starts a chain of permission checks: storage first, then camera for photo and video, then
 * audio for video only. Each check either moves on at once or asks for the permission with its own
 * request code, and onRequestPermissionsResult resumes the same chain from that code. Launched
 * activities return through onActivityResult keyed by request codes 1 (camera), 2 (album) and 3
 * (video recorder). photoPath is kept in the saved state so a camera result can still find its
 * file after the fragment is recreated.
 */
package com.huawei.livechatbundle.ui.liveChat;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.base.RecyclerFragment;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.vo.ImageOptionVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageBucketChooseActivity;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageItem;
import com.huawei.livechatbundle.R;
import com.huawei.livechatbundle.vo.BaseMessageVO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatBottomFragment extends RecyclerFragment {

    /**
     * Rebuilt in onCreateView; the position of each entry is the index that onItemClick switches
     * on, so the order must stay album 0, photo 1, video 2, meeting 3.
     */
    private List<ImageOptionVO> optionList = new ArrayList<>();

    /**
     * Replaced by restoreTempImages when the album returns; only the first item is turned into a
     * message.
     */
    public List<ImageItem> selectedImages = new ArrayList<>();

    /**
     * The host activity, cast in onAttach; every send path in onActivityResult and the meeting
     * option calls it.
     */
    private ChatMessageListener chatListener;

    /**
     * Path of the camera output file, set in capturePhoto before the camera starts and read back
     * in onActivityResult request 1.
     */
    private String photoPath;

    // 通过缩略图路径生成content://的Uri
    public static Uri getImageUri(Context context, File imageThumbFile) {
        // Looks up the MediaStore row whose DATA column equals the file's absolute path; if a row
        // exists it builds a content Uri from its _ID, otherwise it inserts a new row for an
        // existing file and returns that Uri, and returns null when the file does not exist.
        final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String thumbFilePath = imageThumbFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ", new String[] { thumbFilePath }, null);

        // The cursor is closed on both branches before returning, so no path leaks it.
        if (cursor != null && cursor.moveToFirst()) {// 如果图片存在
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            // For a row with _ID 42 the result is this base Uri with "/42" appended.
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {// 如果图片不存在
            if (cursor != null) {
                cursor.close();
            }
            if (imageThumbFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, thumbFilePath);
                return context.getContentResolver().insert(uri, values);
            } else {
                return null;
            }

        }

    }


    // 操作类型
    private int sourceType;

    // 启动视频录制
     private void launchVideoRecorder() {
         // Request code 3 tells onActivityResult to read the result as a video whose path comes in
         // the "video_path" extra.
         StatisticsUtils.recordLabelEvent(getActivity(),"lty_xsp","小视频图标");
         Intent intent = new Intent(getActivity(), RecordVideoActivity.class);
         startActivityForResult(intent,3);
     }

     // 检查录音权限
    private void checkRecordAudioPermission() {
        // Camera availability is checked first, because recording video needs the camera as well
        // as audio.
        if (!AppUtils.isCameraAvailable()) {
            DialogHelper.showAlertDialog(getActivity(), getResources().getString(R.string.add_image_remind));
            return;
        }


        // Below Android 6.0 there are no runtime permissions, so AudioPermissionChecker probes the
        // recorder: state 1 launches, -2 shows the audio tip, and any other state does nothing.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //6.0以下，激励系统检测权限
            if(AudioPermissionChecker.getRecordState() == 1){
                launchVideoRecorder();
            } else if(AudioPermissionChecker.getRecordState() == -2) {
                DialogHelper.showAlertDialog(getActivity(), getResources().getString(R.string.audio_tips));
            }
        } else {
            // Results 1 and 2 launch at once, 3 shows the tip, 4 and 5 request the permission with
            // code 3, which onRequestPermissionsResult maps back to launchVideoRecorder; any other
            // result does nothing.
            switch (AppUtils.checkPermissionState(getActivity(),
                    getActivity(), Manifest.permission.RECORD_AUDIO, 3)) {
                case 1:
                    launchVideoRecorder();
                    break;
                case 2:
                    launchVideoRecorder();
                    break;
                case 3:
                    DialogHelper.showAlertDialog(getActivity(), getResources().getString(R.string.audio_tips));
                    break;
                case 4:
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 3);
                    break;
                case 5:
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 3);
                    break;

            }
        }
    }

    private void checkStoragePermission() {
        // First gate for options 0 to 2; the result mapping matches the audio check, and request
        // code 5 resumes at openImageSource once granted.
        switch (AppUtils.checkPermissionState(getActivity(), getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE,
                5)) {
            case 1:
                openImageSource();
                break;
            case 2:
                openImageSource();
                break;
            case 3:
                DialogHelper.showAlertDialog(getActivity(), getResources().getString(R.string.write_sd_tips));
                break;
            case 4:
                requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        5);
                break;
            case 5:
                requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        5);
                break;
        }
    }

    private void openImageSource() {
        // Photo and video share the camera permission check; dispatchCaptureAction tells them
        // apart afterwards by the same sourceType. A sourceType outside 0 to 2 does nothing.
        switch (sourceType) {
            // 从相册中选取
            case 0:
                openAlbum();
                break;
            // 使用照相机
            case 1:
                // 使用小视频
            case 2:
                checkCameraPermission();
                break;
        }
    }

    // 调用相册功能
    private void openAlbum() {
        try {
            // Opens the album picker in single-select mode with request code 2; any exception from
            // starting it is printed and dropped, so the user sees no message.
            Intent intent = new Intent(getActivity(), ImageBucketChooseActivity.class);
            intent.putExtra(SystemConstant.IMAGE_CHOOSER_TYPE_KEY, SystemConstant.SELECT_SINGLE_TYPE);
            startActivityForResult(intent, 2);
           StatisticsUtils.recordLabelEvent(getActivity(),"lty_zp","照片图标");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 拍照和录像操作
    private void dispatchCaptureAction() {
        // Reached only after the camera permission is settled; a photo goes straight to the
        // camera, while a video still needs the audio check.
        switch (sourceType) {
            case 1:
                capturePhoto();
                break;
            case 2:
                checkRecordAudioPermission();
                break;
        }
    }

    private void checkCameraPermission() {


        // Request code 4 resumes at dispatchCaptureAction when the camera permission is granted.
        switch (AppUtils.checkPermissionState(getActivity(), getActivity(), Manifest.permission.CAMERA,
                4)) {
            case 1:
                dispatchCaptureAction();
                break;
            case 2:
                dispatchCaptureAction();
                break;
            case 3:
                DialogHelper.showAlertDialog(getActivity(), getString(R.string.add_image_remind));
                break;
            case 4:
                requestPermissions(new String[] { Manifest.permission.CAMERA }, 4);
                break;
            case 5:
                requestPermissions(new String[] { Manifest.permission.CAMERA }, 4);
                break;
        }
    }

    private void restoreTempImages() {
        // Reads a JSON array of ImageItem from the "pref_temp_images" key of the "iCare"
        // preferences; a missing or empty string leaves selectedImages as it was.
        String tempImgsStr = getActivity()
                .getSharedPreferences("iCare", Context.MODE_PRIVATE)
                .getString("pref_temp_images", null);
        if (!TextUtils.isEmpty(tempImgsStr)) {
            Gson gson = new Gson();

            JsonArray array = new JsonParser().parse(tempImgsStr).getAsJsonArray();
            List<ImageItem> tempImgs = new ArrayList<>();
            for (JsonElement obj : array) {
                ImageItem cd = gson.fromJson(obj, ImageItem.class);
                tempImgs.add(cd);
            }

            // The list is replaced only after the whole array has parsed, so earlier selections
            // never pile up and a parse exception leaves the old list intact.
            selectedImages.clear();
            selectedImages.addAll(tempImgs);
        }
    }

    private String chatMode;

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // onCreate and onCreateView cast the adapter to ChatOptionAdapter, so an override of
        // buildAdapter must return that type.
        return buildAdapter();
    }

    public void setChatMode(String mode) {
        // Read in onCreateView, so it must be set before the view is created for the "MSR" meeting
        // option to appear.
        chatMode = mode;
    }


    interface ChatMessageListener {
        /**
         * Implemented by the host activity; receives every message built here, both files and
         * meeting requests.
         */
        void onMessageSend(BaseMessageVO baseMessageVO);
    }

    protected ChatOptionAdapter buildAdapter() {
        return new ChatOptionAdapter();
    }

    public void capturePhoto() {
        // Writes to "<current millis>.jpg" in the external cache dir. Above API 23 the file is
        // shared through a FileProvider content Uri; on API 23 and below a plain file Uri is used,
        // since the check is strictly greater than M.
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (!AppUtils.isCameraAvailable()) {
            DialogHelper.showAlertDialog(getActivity(), getString(R.string.add_image_remind));
            return;
        }
        StatisticsUtils.recordLabelEvent(getActivity(),"lty_ps","拍摄图标");

        File outputImage = new File(AppUtils.getExternalCacheDir(getActivity()), String.valueOf(System.currentTimeMillis()) + ".jpg");
        // Creates the cache directory so the camera app has somewhere to write the file.
        if (!outputImage.exists()) {
            outputImage.getParentFile().mkdirs();
        }
        // Stored before the camera starts, because the result intent carries no path when
        // EXTRA_OUTPUT is given.
        photoPath = outputImage.getPath();
        Uri imageUri;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            imageUri = FileProvider.getUriForFile(Plugin.getContainerApplication(), "com.huawei.servicec.fileprovider", outputImage);
        } else {
            imageUri = Uri.fromFile(outputImage);
        }
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intentCamera, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0表示是返回按钮返回的结果码，不处理
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        BaseMessageVO baseMessageVO = null;
        JsonObject content = null;
        switch (requestCode) {
            // 照相
            case 1:
                // Builds a picture message from the file the camera wrote. All three branches
                // share content type 5 and user type "2", and the content JSON carries the local
                // path, which is read later for upload.
                baseMessageVO = new BaseMessageVO();
                File outputImage = new File(photoPath);
                baseMessageVO.setCreationDate(DateUtils.formatCurrentTime("yyyy-MM-dd HH:mm"));
                baseMessageVO.setContentType(5);// 文件类型
                baseMessageVO.setMessageUserType("2");// 用户类型，由客户发起
                baseMessageVO.setFilePathType(ChatUtils.ChatFileTypeEnum.enum_Picture);// 文件类型
                content = new JsonObject();
                content.addProperty("fileUrl", photoPath);
                content.addProperty("fileType", "jpg");
                baseMessageVO.setContent(content.toString());// 这里的path需要传本地的path
                baseMessageVO.setFileType("jpg");// 文件格式不做限制
                baseMessageVO.setLocalFilePath(photoPath);// 本地的照片路径，用来界面显示
                baseMessageVO.setFileName(outputImage.getName());
                // The size is read now, after the camera has finished writing; a missing file
                // gives 0.
                baseMessageVO.setFileSize(String.valueOf(outputImage.length()));
                chatListener.onMessageSend(baseMessageVO);
                StatisticsUtils.recordLabelEvent(getActivity(), "lty_psfs", "拍摄发送按钮");

                break;
            // 相册
            case 2:
                // Only the chooser's IMAGE_CHOOSER_LIMIT result is handled. get(0) needs
                // restoreTempImages to have left at least one image in the list.
                if (resultCode == SystemConstant.IMAGE_CHOOSER_LIMIT) {
                    // 判断是否是从我们图片选择器返回数据
                    restoreTempImages();
                    baseMessageVO = new BaseMessageVO();
                    File imageFile = new File(selectedImages.get(0).sourcePath);
                    baseMessageVO.setCreationDate(DateUtils.formatCurrentTime("yyyy-MM-dd HH:mm"));
                    baseMessageVO.setFilePathType(ChatUtils.ChatFileTypeEnum.enum_Picture);// 文件类型
                    baseMessageVO.setContentType(5);// 文件类型
                    baseMessageVO.setMessageUserType("2");// 用户类型，由客户发起

                    content = new JsonObject();
                    content.addProperty("fileUrl", selectedImages.get(0).sourcePath);
                    content.addProperty("fileType", "jpg");// 文件格式不做限制
                    baseMessageVO.setContent(content.toString());// 这里的path需要传本地的path

                    baseMessageVO.setFileType("jpg");// 文件格式不做限制
                    baseMessageVO.setLocalFilePath(selectedImages.get(0).sourcePath);// 本地的照片路径
                    baseMessageVO.setFileName(imageFile.getName());
                    baseMessageVO.setFileSize(String.valueOf(imageFile.length()));
                    chatListener.onMessageSend(baseMessageVO);
                    StatisticsUtils.recordLabelEvent(getActivity(), "lty_tpfs", "照片发送按钮");

                }
                break;
            // 录像
            case 3:
                // The recorder returns its output path in the "video_path" extra; the message is
                // typed as mp4 video.
                String video_path = data.getStringExtra("video_path");
                File file = new File(video_path);
                baseMessageVO = new BaseMessageVO();
                baseMessageVO.setCreationDate(DateUtils.formatCurrentTime("yyyy-MM-dd HH:mm"));
                baseMessageVO.setContentType(5);// 文件类型
                baseMessageVO.setMessageUserType("2");// 用户类型，由客户发起
                baseMessageVO.setFilePathType(ChatUtils.ChatFileTypeEnum.enum_Video);

                content = new JsonObject();
                content.addProperty("fileUrl", video_path);
                content.addProperty("fileType", "mp4");
                baseMessageVO.setContent(content.toString());// 这里的path需要传本地的path

                baseMessageVO.setFileType("mp4");// 文件格式不做限制
                baseMessageVO.setLocalFilePath(video_path);// 本地的视频路径
                baseMessageVO.setFileName(file.getName());
                baseMessageVO.setFileSize(String.valueOf(file.length()));
                chatListener.onMessageSend(baseMessageVO);
                StatisticsUtils.recordLabelEvent(getActivity(), "lty_xspfs", "小视频发送按钮");


                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement ChatMessageListener.
        chatListener = (ChatMessageListener) activity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera path across recreation, for example when the process is killed
        // while the camera is open.
        outState.putString("photoPath", photoPath);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when the field is still null, so a path set on this instance is not
        // overwritten.
        if (savedInstanceState != null && photoPath == null) {
            photoPath = savedInstanceState.getString("photoPath");
        }
        // The click listener is set once per fragment instance on the adapter made through
        // createAdapter.
        ChatOptionAdapter chatOptionAdapter = (ChatOptionAdapter) adapter;
        chatOptionAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int index) {
                // Saved before any permission check, because the asynchronous permission callbacks
                // read it later in openImageSource and dispatchCaptureAction.
                sourceType = index;
                switch (index) {
                    // 选择照片
                    case 0:
                        // 拍照
                    case 1:
                        // 小视频
                    case 2:
                        // All three media options start with the storage check; the chain then
                        // splits on sourceType.
                        checkStoragePermission();
                        break;
                    case 3:
                        // 判断是否安装有zoom应用
                        PackageManager packageManager = AppUtils.getAppContext().getPackageManager();
                       // A meeting app counts as installed when at least one activity handles VIEW
                       // on its custom scheme.
                       List<ResolveInfo> list =   // 使用这种协议start app
                        packageManager.queryIntentActivities(
                                new Intent(Intent.ACTION_VIEW, Uri.parse("zoomus://welink-meeting.zoom.us/")), 0);
                        boolean isInstall = !list.isEmpty();
                        if(isInstall){
                            StatisticsUtils.recordEvent(getActivity(),"sphy_dj");
                            //向服务端发送请求，请求发起视频会议
                            BaseMessageVO baseMessageVO = new BaseMessageVO();
                            // Content type 4 with reqType "zoom" asks the server to start a video
                            // meeting; no date or file fields are set on this message.
                            baseMessageVO.setContentType(4);
                            JsonObject content = new JsonObject();
                            content.addProperty("reqType", "zoom");
                            baseMessageVO.setContent(content.toString());
                            chatListener.onMessageSend(baseMessageVO);
                        } else {
                            // When no handler is found, a confirm dialog offers to open the app's
                            // store page in a browser or store app.
                            DialogHelper.showConfirmDialog(getActivity(),getResources().getString(R.string.str_visit_huawei_market),
                                    getResources().getString(R.string.str_goto_download), new DialogHelper.ActionCallback() {
                                        @Override
                                        public void onConfirm() {
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            intent.setData("google".equals("google") ? Uri.parse("https://play.google.com/store/apps/details?id=us.zoom.videomeetings"):Uri.parse("http://a.vmall.com/app/C6056767"));
                                            getActivity().startActivity(intent);

                                        }

                                    });

                        }
                        break;
                }

            }

            @Override
            public void onItemLongClick(View itemView, int index) {

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared first so recreating the view does not add the options twice.
        optionList.clear();
        optionList.add(new ImageOptionVO(R.drawable.chat_choosephoto,
                getResources().getString(R.string.chat_choose_photo)));
        optionList.add(new ImageOptionVO(R.drawable.chat_takephoto,
                getResources().getString(R.string.take_photo)));
        optionList.add(new ImageOptionVO(R.drawable.chat_video,
                getResources().getString(R.string.small_video)));
        // 根据服务端字段判断是否显示
        if(MyPlatform.getInstance().getShowVideoMeeting() && "MSR".equals(chatMode)) {
            // Added only when the platform flag is on and chatMode is "MSR", so index 3 exists
            // only in that case.
            optionList.add(new ImageOptionVO(R.drawable.chat_zoom,
                    getResources().getString(R.string.str_zoom)));
        }

        ChatOptionAdapter chatOptionAdapter = (ChatOptionAdapter) adapter;
        chatOptionAdapter.setItems(optionList);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Codes 3, 4 and 5 match the audio, camera and storage requests. A grant resumes the step
        // that asked, and a denial or an empty result array shows a dialog that can open the app
        // settings.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchVideoRecorder();
                } else {
                    DialogHelper.showConfirmDialog(getActivity(), getString(R.string.audio_tips),
                            getResources().getString(R.string.confirm), new DialogHelper.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    AppUtils.openAppSettings(getActivity());
                                }

                            });
                }
                break;
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dispatchCaptureAction();
                } else {
                    DialogHelper.showConfirmDialog(getActivity(), getString(R.string.add_image_remind),
                            getResources().getString(R.string.confirm), new DialogHelper.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    AppUtils.openAppSettings(getActivity());
                                }

                            });
                }
                break;

            case 5:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImageSource();
                } else {
                    DialogHelper.showConfirmDialog(getActivity(), getResources().getString(R.string.write_sd_tips),
                            getResources().getString(R.string.confirm), new DialogHelper.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    AppUtils.openAppSettings(getActivity());
                                }

                            });
                }

                break;
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Four columns, so all four options fit in one row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Binds each ImageOptionVO to the icon and title views of chat_bottom_item.
     */
    class ChatOptionAdapter extends BaseRecyclerAdapter<ImageOptionVO, ChatOptionAdapter.OptionViewHolder> {

        @Override
        public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OptionViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_bottom_item, parent, false));
        }

        @Override
        public void onBindViewHolder(OptionViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // The base class binding runs first, then the icon and title are set from the item at
            // this position.
            holder.bind(getItem(position), position);
        }

        class OptionViewHolder extends RecyclerView.ViewHolder {

            private ImageView iconView;
            private TextView titleView;

            public OptionViewHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.pic);
                titleView = (TextView) itemView.findViewById(R.id.title);
            }

            public void bind(ImageOptionVO item, int position) {
                iconView.setImageResource(item.getDrawable());
                titleView.setText(item.getTitle());
            }
        }
    }

}
