/*
 * Shows the signed-in user's profile and lets them edit their address, name, birthday, email,
 * return-visit way and portrait. Profile data is loaded through the model into the data binding
 * and kept in personalInfo, which stays null until loading finishes, so every edit handler checks
 * it first. The portrait flow runs from a bottom sheet through a permission check to the camera or
 * the gallery picker, then to the system crop screen, which writes a 160x160 JPEG to the cache,
 * and ends with a Base64 upload. Request codes tie each startActivityForResult or permission
 * request to its branch in onActivityResult or onRequestPermissionsResult. cameraImagePath is kept
 * in the saved instance state so the capture result can still find its file after the activity is
 * recreated.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.base.BaseActivity;
import com.huawei.icarebaselibrary.greendao.UserDateHelper;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.utils.FileUtils2;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.CircleImageView;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageBucketChooseActivity;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageItem;
import com.huawei.servicec.icareminemodule.R;
import com.huawei.servicec.icareminemodule.databinding.PersonalInfoBinding;
import com.huawei.servicec.icareminemodule.event.PortraitUpdateEvent;
import com.huawei.servicec.icareminemodule.network.AddressService;
import com.huawei.servicec.icareminemodule.ui.personalcenter.address.EditPersonalAddressActivity;
import com.huawei.servicec.icareminemodule.ui.personalcenter.request.PersonalInfoContract;
import com.huawei.servicec.icareminemodule.ui.personalcenter.request.PersonalInfoModel;
import com.huawei.servicec.icareminemodule.adapter.SurveyAdapter;
import com.huawei.servicec.icareminemodule.vo.PersonalInfoVO;
import com.huawei.servicec.icareminemodule.vo.SurveyListVo;
import com.kennyc.bottomsheet.BottomSheet;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Last return-visit way picked in the survey dialog; it is sent to the server as the SURVEY
     * update.
     */
    private String survey;
    /**
     * Birthday built from the picker with unpadded month and day, for example year 1990, month
     * index 2 and day 7 give "1990-3-7".
     */
    private String birthday;
    private CircleImageView imgPhoto;
    private String email;
    private TextView titleText;
    /**
     * Created in the constructor. It performs the load and update requests and reports back
     * through the listener callbacks.
     */
    private PersonalInfoContract model;
    private PersonalInfoBinding binding;
    private View userInfoLayout;
    private RelativeLayout detailedAddressLayout, photoLayout,
            birthdayLayout, emailLayout, wayOfReturnVisitLayout;
    /**
     * Output location given to the crop request (code 3); onActivityResult reads the cropped file
     * back from this path.
     */
    private Uri cropUri;
    /**
     * Filled by loadTempImages from shared preferences; only the first item is used when cropping
     * a gallery pick.
     */
    public List<ImageItem> imageItems = new ArrayList<>();
    /**
     * Single dialog slot shared by the email and survey dialogs; each show dismisses the previous
     * one, and onDestroy dismisses whatever is still showing.
     */
    private Dialog dialog;
    /**
     * Path of the file the camera app writes to; it is saved and restored with the instance state
     * so request code 1 can find it.
     */
    private String cameraImagePath;
    /**
     * Null until onLoaded runs; the binding holds this same object, and the result handlers change
     * it in place.
     */
    private PersonalInfoVO personalInfo;
    /**
     * Today's date, captured once in initViews with a 1-based month, used to reject future
     * birthdays.
     */
    private int currentYear, currentMonth, currentDay;
    private View rrName;
    private ImageView nameArrow;
    /**
     * One entry per string in the survey_ways array, built in initViews.
     */
    private List<SurveyListVo> surveys;

    /**
     * The model exists before onCreate, so initData can load through it right away.
     */
    public PersonalInfoActivity() {
        model = new PersonalInfoModel();
    }

    /**
     * Runs the upload through LoadingResultHandler with a progress message. call() builds the form
     * map and posts it, parseJson turns the reply into a ReturnMessageVO, and onSuccess runs only
     * after the server accepts it.
     */
    private void uploadPortrait( final File portraitFile) {
        new LoadingResultHandler<Void, HttpResultVO>(this, getResources().getString(R.string.progress_msg_uploading_portrait)) {
            // The encoded portrait that was sent, kept for the platform once the server accepts it.
            private String base64Str;

            // A TypeToken is needed because the generic type is erased at runtime; with Void as
            // the data type, only the status and message fields matter.
            protected ReturnMessageVO<Void> parseJson(String body)
                    throws IOException {
                Gson gson = new Gson();
                Type type = new TypeToken<ReturnMessageVO<Void>>() {
                }.getType();
                return gson.fromJson(body, type);
            }

            // Uses the same parsing as call(), so both paths yield the same result type.
            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseJson(body);
            }

            @Override
            public ReturnMessageVO<Void> call() throws Exception {
                // Identity fields come from the platform singleton and the language from app
                // preferences, each under the key the server form expects.
                HashMap<String, String> map = new HashMap<>();
                // 用户ID
                map.put("userID", MyPlatform.getInstance().getUserID());
                // 语言
                map.put("language", AppPreferences.getInstance().getLanguage());
                // 职责
                map.put("respID", MyPlatform.getInstance().getRespId());
                // 职责应用
                map.put("respApplID", MyPlatform.getInstance().getRespApplId());

                // 用户头像
                byte[] imgData = FileUtils2.readBytes(portraitFile);
                // Base64.DEFAULT wraps lines every 76 characters; the same string is stored on the
                // platform in onSuccess.
                base64Str = Base64.encodeToString(imgData, Base64.DEFAULT);
                map.put("userPortrait", base64Str);

                // A blocking request made inside call(); the raw response body is parsed on the
                // next line.
                String result = AddressService.getInstance().uploadPortrait(PersonalInfoActivity.this, map);
                return parseJson(result);
            }

            @Override
            protected void onSuccess(Void data) throws Exception {
                MessageManager.getInstance().showToastRes(R.string.toasts_portrait_upload_success);
                // portraitFile is the crop output file passed in from request code 3.
                if (portraitFile != null) {
                    // The platform keeps the new portrait only once the server has accepted it.
                    MyPlatform.getInstance().setUserPortrait(base64Str);
                    // Moves the cropped file into the external cache under the portrait file name
                    // the platform reports, then the image view is reloaded from the platform.
                    portraitFile.renameTo(new File(AppUtils.getExternalCacheDir(PersonalInfoActivity.this).getPath() + File.separator + MyPlatform.getInstance().getUserPortraitImgPath()));
                    AppUtils.loadPortrait(PersonalInfoActivity.this, imgPhoto);
                    // Lets other screens subscribed on the default EventBus refresh their copy of
                    // the portrait.
                    EventBus.getDefault().post(new PortraitUpdateEvent());
                }
            }
        }.execute();
    }

    /**
     * Sends one field change through the model. The callers in this file pass BIRTHDAY, EMAIL or
     * SURVEY, always with empty text. personalInfo is changed only after the server confirms the
     * update, so a failure leaves the local value as it was.
     */
    private void updatePersonalInfo(String requestType, String value, String text) {
        model.updatePersonalInfo(this, personalInfo, requestType, value, text, new PersonalInfoContract.PersonalInfoUpdateListener() {
            @Override
            public void onUpdated(String requestType, String updatedItem, String text) {
                MessageManager.getInstance().showToastText(getResources().getString(R.string.modify_success));
                // Any request type other than BIRTHDAY or EMAIL is written as the survey; within
                // this activity that is only SURVEY.
                if (requestType.equals("BIRTHDAY")) {
                    personalInfo.setBirthday(updatedItem);
                } else if (requestType.equals("EMAIL")) {
                    personalInfo.setEmail(updatedItem);
                } else {
                    personalInfo.setSurvey(updatedItem);
                }
            }

            @Override
            public void onError(String errorMsg) {
                MessageManager.getInstance().showToastText(getResources().getString(R.string.modify_failed));
            }
        });
    }

    /**
     * Must run after the content view is set. It looks up the views, builds the survey list,
     * records today's date and routes every row click to onClick.
     */
    private void initViews() {
        imgPhoto = (CircleImageView) findViewById(R.id.imgPhoto);
        titleText = (TextView) findViewById(R.id.title);
        userInfoLayout = findViewById(R.id.ll_user_info);
        detailedAddressLayout = (RelativeLayout) findViewById(R.id.detailedAddressLayout);
        photoLayout = (RelativeLayout) findViewById(R.id.photoLayout);
        birthdayLayout = (RelativeLayout) findViewById(R.id.birthdayLayout);
        emailLayout = (RelativeLayout) findViewById(R.id.emailLayout);
        wayOfReturnVisitLayout = (RelativeLayout) findViewById(R.id.wayOfReturnVisitLayout);
        nameArrow = (ImageView) findViewById(R.id.iv_name_arrow);
        surveys = new ArrayList<>();
        for (String way : getResources().getStringArray(R.array.survey_ways)) {
            surveys.add(new SurveyListVo(way));
        }
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is 0-based; adding 1 matches the monthOfYear + 1 format built in
        // onDateSet, so March becomes 3.
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        currentYear = calendar.get(Calendar.YEAR);

        titleText.setText(getResources().getString(R.string.personalInfo));
        rrName = findViewById(R.id.rr_name);
        // The arrow is shown only for role level "1", the same condition onClick checks before
        // opening the name editor.
        nameArrow.setVisibility("1".equals(MyPlatform.getInstance().getRoleLevel()) ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.tv_back)).setOnClickListener(this);
        detailedAddressLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        wayOfReturnVisitLayout.setOnClickListener(this);
        rrName.setOnClickListener(this);
    }

    /**
     * Loads asynchronously through the model; the result is stored in personalInfo and pushed to
     * the binding.
     */
    private void loadPersonalInfo() {
        model.loadPersonalInfo(this, new PersonalInfoContract.PersonalInfoLoadListener() {
            @Override
            public void onLoaded(PersonalInfoVO personalInfoVO) {
                // 服务端未返回个人信息时，用本地用户信息填充
                if (personalInfoVO == null) {
                    personalInfo = new PersonalInfoVO();
                    // For country CN only the last name is shown; otherwise the name is first and
                    // last joined by a space, for example "Ann" and "Lee" give "Ann Lee".
                    if ("CN".equals(MyPlatform.getInstance().getCountryCode())) {
                        personalInfo.setName(MyPlatform.getInstance().getLastName());
                    } else {
                        personalInfo.setName(MyPlatform.getInstance().getFirstName() + " " + MyPlatform.getInstance().getLastName());
                    }
                    personalInfo.setPhoneNumber(MyPlatform.getInstance().getParentCellphone());
                } else {
                    personalInfo = personalInfoVO;
                }
                // The layout shows whatever object is handed to the binding here, so the fallback
                // object and the server object display the same way.
                binding.setPersonalInfo(personalInfo);
            }

            @Override
            public void onError(String errorMsg) {
                // On failure personalInfo stays null, so the address, birthday, email, survey and
                // name rows ignore taps.
                MessageManager.getInstance().showToastText(errorMsg);
            }
        });
    }

    /**
     * Opens the image picker in single-select mode with request code 2; onActivityResult then
     * reads the pick back through loadTempImages.
     */
    private void openGallery() {
        try {
            Intent intent = new Intent(this, ImageBucketChooseActivity.class);
            intent.putExtra(SystemConstant.IMAGE_CHOOSER_TYPE_KEY, SystemConstant.SELECT_SINGLE_TYPE);
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 载入选中图片
     */
    private void loadTempImages() {
        // Reads a JSON array stored under pref_temp_images in the "iCare" preferences; when it is
        // missing or empty, imageItems keeps its current contents.
        String jsonStr = getSharedPreferences("iCare", MODE_PRIVATE).getString("pref_temp_images", null);
        if (!TextUtils.isEmpty(jsonStr)) {
            Gson gson = new Gson();
            // Each array element is parsed into an ImageItem, and imageItems is replaced only
            // after the whole array has been parsed.
            JsonArray jsonArray = new JsonParser().parse(jsonStr).getAsJsonArray();
            List<ImageItem> imageItemsTempList = new ArrayList<>();
            for (JsonElement element : jsonArray) {
                imageItemsTempList.add(gson.fromJson(element, ImageItem.class));
            }
            imageItems.clear();
            imageItems.addAll(imageItemsTempList);
        }
    }

    private void showBirthdayPicker() {
        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            /**
             * @param view        生日Picker
             * @param year        选中的年份
             * @param monthOfYear 选中的月份
             * @param dayOfMonth  选中的天
             */
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Both dates use the same unpadded format and are parsed with the yyyy-MM-dd
                // pattern. Because the comparison is >=, today is accepted and any later day is
                // rejected with a toast.
                String currentDate = currentYear + "-" + currentMonth + "-" + currentDay;
                String selectDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

                if (DateUtils.parseTimeMillis(currentDate, "yyyy-MM-dd") >= DateUtils.parseTimeMillis(selectDate, "yyyy-MM-dd")) {
                    birthday = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    updatePersonalInfo("BIRTHDAY", birthday, "");
                } else {
                    MessageManager.getInstance().showToastText(getResources().getString(R.string.input_legal_birthday));
                }
            }
        };
        // Opens the picker on the stored birthday string.
        DialogHelper.showDatePicker(this,onDateSetListener,  personalInfo.getBirthday());
    }

    /**
     * Shows a bottom sheet with two buttons, take a picture and choose from the gallery, each
     * gated by a runtime permission check.
     */
    void showChoosePhotoDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_choose_photo, null);
        final BottomSheet bottomSheet = new BottomSheet.Builder(this)
                .setView(view)
                .create();

        File imageFile = new File(AppUtils.getExternalCacheDir(this), String.valueOf(System.currentTimeMillis()) + ".jpg");
        if (!imageFile.exists()) {
            imageFile.getParentFile().mkdirs();
        } else {
            if (imageFile.exists()) {
                imageFile.delete();
            }
        }

        view.findViewById(R.id.btnTakePicture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
                // 检查拍照权限
                switch (AppUtils.checkPermissionState(PersonalInfoActivity.this, PersonalInfoActivity.this, Manifest.permission.CAMERA, 4)) {
                    case 1:
                        openCamera();
                        break;
                    case 2:
                        openCamera();
                        break;
                    case 3:
                        DialogHelper.showAlertDialog(PersonalInfoActivity.this, getResources().getString(R.string.tip_permission_camera));
                        break;
                    case 4:
                        ActivityCompat.requestPermissions(PersonalInfoActivity.this, new String[]{Manifest.permission.CAMERA}, 4);
                        break;
                    case 5:
                        ActivityCompat.requestPermissions(PersonalInfoActivity.this, new String[]{Manifest.permission.CAMERA}, 4);
                        break;
                }
            }
        });
        view.findViewById(R.id.btnChooseFromGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 检查存储文件权限
                switch (AppUtils.checkPermissionState(PersonalInfoActivity.this, PersonalInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 5)) {
                    case 1:
                        openGallery();
                        break;
                    case 2:
                        openGallery();
                        break;
                    case 3:
                        DialogHelper.showAlertDialog(PersonalInfoActivity.this, getResources().getString(R.string.tip_permission_camera));
                        break;
                    case 4:
                        ActivityCompat.requestPermissions(PersonalInfoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                        break;
                    case 5:
                        ActivityCompat.requestPermissions(PersonalInfoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                        break;
                }
                bottomSheet.dismiss();
            }
        });
        bottomSheet.show();
    }

    /**
     * Shows a full-width list dialog anchored to the bottom of the screen. Tapping a row passes
     * that row's survey text to the callback and closes the dialog. onClick passes the current
     * survey value as emailStr, and the adapter receives it.
     */
    public void showSurveyDialog(final Context context, final List<SurveyListVo> surveys, String emailStr, final DialogHelper.TextCallback callback) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(context, R.style.ThemeCustomDialog);
        View view = null;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_way_of_return_visited, null);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(new SurveyAdapter(context, emailStr, surveys));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM; // dialog始终显示在窗口底部
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height comes from a fixed dimension resource rather than from the list content.
        lp.height = (int) context.getResources().getDimension(R.dimen.size_655px);
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                callback.onText(surveys.get(position).getSurvey());
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        if (!dialog.isShowing()) dialog.show();
    }

    /**
     * A null uri does nothing. Otherwise the system crop screen is asked for a square 1:1 crop
     * scaled to 160x160 JPEG, with request code 3. The read-URI flag lets the crop app open
     * FileProvider content URIs.
     */
    public void cropImage(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setType("image");
            intent.setDataAndType(uri, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("crop", true);// 才能出移动框
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 160);
            intent.putExtra("outputY", 160);
            intent.putExtra("noFaceDetection", false);
            // With return-data off, the result is read from the file at cropUri, not from the
            // result intent.
            intent.putExtra("return-data", false);// 设置为不返回数据
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            File localTempImgDir = AppUtils.getExternalCacheDir(Plugin.getContainerApplication());
            // The output name is fixed, so each crop overwrites small.jpg in the container's cache
            // directory.
            cropUri = Uri.parse("file:///" + localTempImgDir + File.separator + "small.jpg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
            startActivityForResult(intent, 3);
        }
    }

    /**
     * An invalid address shows a toast and keeps the dialog open; cancel closes it without calling
     * the callback.
     */
    public void showEmailDialog(String emailStr, final DialogHelper.TextCallback callback) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(this, R.style.ThemeCustomDialog);
        View dialogView = null;
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_choose_email, null);
        Button btn_confirm, btn_cancel;
        btn_confirm = (Button) dialogView.findViewById(R.id.btn_conifrm);
        btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancle);
        final EditText edit_email = (EditText) dialogView.findViewById(R.id.edit_email);
        edit_email.setText(emailStr);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog is 80% of the display width, for example 864 px on a 1080 px wide screen.
        lp.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(dialogView);
        if (!dialog.isShowing()) dialog.show();

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = edit_email.getText().toString();
                if (StringUtils.isValidEmail(email)) {
                    callback.onText(email);
                    dialog.dismiss();
                } else {
                    MessageManager.getInstance().showToastText(getString(R.string.input_legal_email));
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    /**
     * Shows an alert when AppUtils.isCameraAvailable reports false. Otherwise it creates a
     * timestamped .jpg path in the external cache, records it in cameraImagePath, and starts the
     * capture with request code 1 so the photo is written to that file.
     */
    public void openCamera() {
        // 拍照
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (!AppUtils.isCameraAvailable()) {
            DialogHelper.showAlertDialog(PersonalInfoActivity.this, getResources().getString(R.string.add_image_remind));
        } else {
            // 创建File对象，用于存储拍照后的照片
            File externalDir = AppUtils.getExternalCacheDir(PersonalInfoActivity.this);
            File file = new File(externalDir, String.valueOf(System.currentTimeMillis()) + ".jpg");
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            }
            cameraImagePath = file.getPath();
            // 将File对象转换为Uri并启动照相程序
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                Uri pictureUri = FileProvider.getUriForFile(Plugin.getContainerApplication(), "com.huawei.servicec.fileprovider", file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);// 照片路径
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));// 照片路径
            }
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Hides the user info block for role level "2", then loads the profile. It also runs again
     * when permission code 6 is granted.
     */
    protected void initData() {
        if ("2".equals(MyPlatform.getInstance().getRoleLevel())) {
            userInfoLayout.setVisibility(View.GONE);
        } else {
            userInfoLayout.setVisibility(View.VISIBLE);
        }

        loadPersonalInfo();
    }

    /**
     * Cancelled results are ignored. Otherwise the request code selects the branch: 55 address, 1
     * camera, 2 gallery, 3 crop, 100 name.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_CANCELED) {
            File cropFile;
            switch (requestCode) {
                case 55:
                    // Only result code 99 is applied, and only when city, province and address are
                    // all non-empty; county may be empty.
                    if (resultCode == 99) {
                        String city = data.getStringExtra("city");
                        String provice = data.getStringExtra("province");
                        String county = data.getStringExtra("county");
                        String address = data.getStringExtra("address");
                        if (StringUtils.isNotEmpty(city) && StringUtils.isNotEmpty(provice) && StringUtils.isNotEmpty(address)) {
                            personalInfo.setCity(city);
                            personalInfo.setProvice(provice);
                            personalInfo.setAddress(address);
                            personalInfo.setCounty(county);
                        }
                    }
                    break;
                case 1:
                    // Relies on cameraImagePath, which onCreate restores if the activity was
                    // recreated while the camera was open.
                    File imageFile = new File(cameraImagePath);
                    Uri uri;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        // Uses the same provider authority as openCamera, so the crop app gets a
                        // URI it can open.
                        uri = FileProvider.getUriForFile(Plugin.getContainerApplication(), "com.huawei.servicec.fileprovider", imageFile);
                    } else {
                        uri = Uri.fromFile(imageFile);// 获取文件路径
                    }
                    cropImage(uri);
                    break;

                case 2:
                    // Acts only on the IMAGE_CHOOSER_LIMIT result, and crops the first loaded
                    // item's sourcePath.
                    if (resultCode == SystemConstant.IMAGE_CHOOSER_LIMIT) {
                        // photo picker return
                        loadTempImages();
                        File file = new File(imageItems.get(0).sourcePath);
                        Uri uri2;
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            uri2 = FileProvider.getUriForFile(Plugin.getContainerApplication(), "com.huawei.servicec.fileprovider", file);
                        } else {
                            uri2 = Uri.fromFile(file);// 获取文件路径
                        }
                        cropImage(uri2);
                    }
                    break;
                case 3:
                    // The cropped file is found through cropUri's path; if it is missing, a toast
                    // is shown and nothing is uploaded.
                    cropFile = new File(cropUri.getPath());
                    if (cropFile == null || !cropFile.exists()) {
                        MessageManager.getInstance().showToastRes(R.string.tip_type_not_image);
                        return;
                    }
                    uploadPortrait(cropFile);
                    break;
                case 100:
                    if (resultCode == 99) {
                        // For CN the displayed name is the last name alone; otherwise it is first
                        // and last joined by a space. In both cases the platform receives both
                        // name fields.
                        if ("CN".equals(MyPlatform.getInstance().getCountryCode())) {
                            personalInfo.setName(data.getStringExtra(ModifyNameActivity.EXTRA_LAST_NAME));
                            personalInfo.setLastName(data.getStringExtra(ModifyNameActivity.EXTRA_LAST_NAME));
                        } else {
                            personalInfo.setName(data.getStringExtra(ModifyNameActivity.EXTRA_FIRST_NAME) + " " + data.getStringExtra(ModifyNameActivity.EXTRA_LAST_NAME));
                            personalInfo.setLastName(data.getStringExtra(ModifyNameActivity.EXTRA_LAST_NAME));
                            personalInfo.setFirstName(data.getStringExtra(ModifyNameActivity.EXTRA_FIRST_NAME));
                        }
                        MyPlatform.getInstance().setLastName(data.getStringExtra(ModifyNameActivity.EXTRA_LAST_NAME));
                        MyPlatform.getInstance().setFirstName(data.getStringExtra(ModifyNameActivity.EXTRA_FIRST_NAME));
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; most rows need personalInfo to be loaded first.
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.detailedAddressLayout) {
            if (personalInfo != null) {
                startActivityForResult(EditPersonalAddressActivity.newIntent(this, personalInfo), 55);
            }
        } else if (id == R.id.photoLayout) {
            showChoosePhotoDialog();
        } else if (id == R.id.birthdayLayout) {
            if (personalInfo != null) {
                showBirthdayPicker();
            }
        } else if (id == R.id.emailLayout) {
            if (personalInfo != null) {
                email = personalInfo.getEmail();
                showEmailDialog(email, new DialogHelper.TextCallback() {
                    @Override
                    public void onText(String text) {
                        email = text;
                        updatePersonalInfo("EMAIL", email, "");
                    }
                });
            }
        } else if (id == R.id.wayOfReturnVisitLayout) {
            // The survey dialog opens only when at least one way was loaded from resources.
            if (personalInfo != null && surveys.size() > 0) {
                showSurveyDialog(this, surveys, personalInfo.getSurvey(), new DialogHelper.TextCallback() {
                    @Override
                    public void onText(String text) {
                        survey = text;
                        updatePersonalInfo("SURVEY", survey, "");

                    }
                });
            }
        } else if (id == R.id.rr_name && personalInfo != null && "1".equals(MyPlatform.getInstance().getRoleLevel())) {
            // Request code 100 brings the edited name back to onActivityResult.
            startActivityForResult(ModifyNameActivity.createIntent(this, personalInfo), 100);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture path before any pending activity result is delivered.
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("cameraImagePath");
        }
        // The data binding inflates the layout; this must come before initViews looks up the
        // views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_personal_info);
        initViews();
        initData();
        // The portrait is drawn from the platform straight away, without waiting for the profile
        // load.
        AppUtils.loadPortrait(this, imgPhoto);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the capture path across process death so request code 1 can still find the photo.
        outState.putString("cameraImagePath", cameraImagePath);
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // 退出后更新用户信息
        UserDateHelper.insert(MyPlatform.getInstance());
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes 4 and 5 match the camera and storage requests above. On denial, each branch offers
        // a confirm dialog that opens the app's settings.
        switch (requestCode) {
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限申请成功
                    openCamera();
                } else {
                    // 提示用户开启相机权限
                    DialogHelper.showConfirmDialog(PersonalInfoActivity.this, getResources().getString(R.string.request_camera_permission_tips),
                            getResources().getString(R.string.confirm), new DialogHelper.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    AppUtils.openAppSettings(PersonalInfoActivity.this);
                                }
                            });
                }
                break;
            case 5:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限申请成功
                    openGallery();
                } else {
                    // 提示用户开启存储权限
                    DialogHelper.showConfirmDialog(PersonalInfoActivity.this, getResources().getString(R.string.choose_photo_failed),
                            getResources().getString(R.string.confirm), new DialogHelper.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    AppUtils.openAppSettings(PersonalInfoActivity.this);
                                }
                            });
                }
                break;
            case 6:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限申请成功
                    initData();
                } else {
                    DialogHelper.showConfirmDialog(PersonalInfoActivity.this, getString(R.string.load_photo_failed),
                            getResources().getString(R.string.confirm), new DialogHelper.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    AppUtils.openAppSettings(PersonalInfoActivity.this);
                                }
                            });
                    // 加载默认头像
                    imgPhoto.setBackgroundResource(R.drawable.ic_pers_center_photo);
                }
                break;
            case 7:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限申请成功
                    showChoosePhotoDialog();
                } else {
                    DialogHelper.showConfirmDialog(PersonalInfoActivity.this, getString(R.string.toast_sdcard_cannot_write),
                            getResources().getString(R.string.confirm), new DialogHelper.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    AppUtils.openAppSettings(PersonalInfoActivity.this);
                                }
                            });
                }
                break;
            default:
                break;
        }
        // super runs after the handling here, so the base activity also sees every result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
