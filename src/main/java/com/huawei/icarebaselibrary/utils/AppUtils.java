/*
 * Static Android helpers used across the app for screen metrics, dp conversion, permission state
 * codes, cache and storage folders, language switching, the soft keyboard, touch tests, dialing,
 * camera probing and task inspection. The app context and an index list are kept in static fields:
 * setAppContext must run before getAppContext returns anything but null, and getIndexList hands
 * out the live list that clearIndexList empties. The language helpers treat only the exact value
 * "en_US" as English, and every other value, "en_CH" included, selects Chinese. The cache-folder
 * helpers create folders on demand and log, rather than throw, when creation fails.
 */
package com.huawei.icarebaselibrary.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.LocaleList;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.icarebaselibrary.MyPlatform;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class AppUtils {

    private static Context appContext;

    /**
     * Shared mutable list: getIndexList returns this same object, so changes made by one caller
     * are seen by all until clearIndexList runs.
     */
    private static List<Integer> indexList = new ArrayList<Integer>();

    /**
     * Looks up the platform dimen "status_bar_height" by name and returns it in pixels for the
     * current density.
     */
    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel: 10dp at density 2.75
     * gives 27.5 + 0.5 = 28px.
     */
    public static int dipToPx(Context context, float dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * density + 0.5f);
    }

    /**
     * Returns a state code: from API 23, 2 means granted, 5 means denied with a rationale to show,
     * and 4 means denied without one; below API 23, 1 means granted and 3 means denied.
     */
    public static int checkPermissionState(Context context, Activity activity, String permission, int requestCode) {
        int state = 1;
        // Runtime checks go through the activity; on older releases only the manifest grant is
        // read from PackageManager and the activity is not used.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean granted = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                state = 2;
            } else {
                // 是否应该要提示
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    state = 5;
                } else {
                    state = 4;
                }
            }
        } else if (PackageManager.PERMISSION_GRANTED == context.getPackageManager().checkPermission(permission, context.getPackageName())) {
            state = 1;
        } else {
            state = 3;
        }
        return state;
    }

    // Get current context.
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * An empty or null extraCacheDir yields the cache dir itself, and any other value a subfolder
     * of it; the File is returned even when mkdirs fails, so it may not exist.
     */
    public static File getInternalCacheDir(Context context, String extraCacheDir) {
        File internalDir;
        if (TextUtils.isEmpty(extraCacheDir)) {
            internalDir = context.getCacheDir();
        } else {
            internalDir = new File(context.getCacheDir(), extraCacheDir);
        }
        if (internalDir.exists()) {
            return internalDir;
        } else if (internalDir.mkdirs()) {
            return internalDir;
        } else {
            LogUtil.logError("getInternalDirectory", "getInternalDirectory fail ,the reason is make directory fail !");
            return internalDir;
        }
    }

    /**
     * An English preference always yields "US" whatever the argument; otherwise the argument picks
     * "ZHS" when it equals "OLD__HTTP_LANGUAGE" and "HS" for any other value.
     */
    public static String getHttpLanguage(String oldHttpLanguage) {
        String httpLanguage;
        if (AppPreferences.getInstance().getLanguage().equals("en_US")) {
            httpLanguage = "US";
        } else {
            if (oldHttpLanguage.equals("OLD__HTTP_LANGUAGE")) {
                httpLanguage = "ZHS";
            } else {
                httpLanguage = "HS";
            }
        }
        return httpLanguage;
    }

    /**
     * From API 19 the header gets MATCH_PARENT FrameLayout params with a top margin of minus one
     * status-bar height, which pulls it up under the status bar and replaces its earlier params;
     * below 19 nothing changes.
     */
    public static void applyStatusBarOffset(Activity activity, View headerContainer) {
        if (Build.VERSION.SDK_INT >= 19) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, -AppUtils.getStatusBarHeight(activity), 0, 0);
            headerContainer.setLayoutParams(params);
        }
    }

    public static void setAppContext(Context appContext) {
        AppUtils.appContext = appContext;
    }

    /**
     * 加载用户头像
     */
    public static void loadPortrait(Context mContext, ImageView imageView) {
        // The portrait path from MyPlatform is resolved under the external cache dir; when no file
        // exists there, the default drawable is loaded instead.
        File file = new File(getExternalCacheDir(mContext), MyPlatform.getInstance().getUserPortraitImgPath());
        if (file.exists()) {
            // NO_CACHE skips Picasso's memory cache on both read and write, so a new image saved
            // to the same path is shown rather than the old cached bitmap.
            Picasso.with(mContext).load(Uri.fromFile(file))
                    .placeholder(com.huawei.icarebaselibrary.R.drawable.ic_pers_center_photo)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(imageView);
        } else {
            Picasso.with(mContext).load(com.huawei.icarebaselibrary.R.drawable.ic_pers_center_photo)
                    .placeholder(com.huawei.icarebaselibrary.R.drawable.ic_pers_center_photo)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(imageView);
        }
    }

    /**
     * 指示器与tab对齐
     */
    public static void adjustTabIndicator(final TabLayout tabLayout, final int indicatorMarginWidth) {
        // Posted so that it runs after layout, when tab and text widths are known.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        // Padding is cleared so that the tab's width can match its text exactly.
                        tabView.setPadding(0, 0, 0, 0);
                        //因为想要的效果是字多宽线就多宽，所以测量mTextView的宽度
                        int width = mTextView.getWidth();
                        // A text view not yet laid out reports 0, so it is measured unconstrained
                        // to get its natural width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        //设置tab左右间距
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        // Shrinks the tab to its text width and splits the freed space into equal
                        // margins, each reduced by indicatorMarginWidth: with a tab of 200px, text
                        // of 80px and a value of 10, the margins are (200-80)/2-10 = 50. getWidth
                        // still returns the old width here, because the new params take effect
                        // only on the next layout.
                        params.leftMargin = (tabView.getWidth() - width) / 2 - indicatorMarginWidth;
                        params.rightMargin = (tabView.getWidth() - width) / 2 - indicatorMarginWidth;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Soft keyboard management
    // Hide soft keyboard.
    public static boolean hideSoftKeyboard(View view, Context context) {
        boolean success = false;
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                success = imm.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return success;
    }

    /**
     * Only an EditText is tested; a null view or any other view returns false.
     */
    public static boolean isTouchOutside(View view, MotionEvent event) {
        boolean isOutside = false;
        if ((view != null) && (view instanceof EditText)) {
            int[] location = { 0, 0 };
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // The bounds are strict, so a point on an edge counts as outside: with left 100 and
            // width 200, x must lie strictly between 100 and 300.
            if ((event.getX() > left) && (event.getX() < right)
                && (event.getY() > top) && (event.getY() < bottom)) {
                isOutside = false;
            } else {
                isOutside = true;
            }
        }
        return isOutside;
    }

    // Get external cache directory.
    public static File getExternalCacheDir(Context context) {
        File externalDir = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            externalDir = context.getExternalCacheDir();
            if (externalDir == null) {
                // Fall back to the default application cache path.
                externalDir = new File(Environment.getExternalStorageDirectory(),
                        "Android/data/" + context.getPackageName() + "/cache/");
            }
            if (externalDir == null) {
                LogUtil.logError("getExternalDirectory", "getExternalDirectory fail ,the reason is sdCard unknown exception !");
            } else if (!externalDir.exists() && !externalDir.mkdirs()) {
                LogUtil.logError("getExternalDirectory", "getExternalDirectory fail ,the reason is make directory fail !");
            }
        } else {
            LogUtil.logError("getExternalDirectory", "getExternalDirectory fail ,the reason is sdCard nonexistence or sdCard mount fail !");
        }

        return externalDir;
    }

    public static List<Integer> getIndexList(){
        return indexList;
    }

    /**
     * Only the exact string "en_US" selects en-US, and any other value selects zh-CN. The raw
     * value is saved first, so the preference keeps exactly what was passed.
     */
    public static void setAppLanguage(Context context, String language) {
        // Save application locale name.
        AppPreferences appPreferences = AppPreferences.getInstance();
        appPreferences.setLanguage(language);

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // API 24 and up also replaces the process default Locale and LocaleList; API 17 to 23
        // changes only this configuration; older releases set the legacy locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Locale locale = new Locale("en_US".equals(language) ? "en" : "zh", "en_US".equals(language) ? "US" : "CN");
            Locale.setDefault(locale);
            configuration.setLocale(locale);
            configuration.locale = locale;
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            configuration.setLocale(new Locale("en_US".equals(language) ? "en" : "zh", "en_US".equals(language) ? "US" : "CN"));
        } else {
            configuration.locale = "en_US".equals(language) ? Locale.US : Locale.SIMPLIFIED_CHINESE;
        }

        // Pushes the changed configuration into this context's Resources, so text loaded through
        // it afterwards uses the new locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
    public static void clearIndexList() {
        indexList.clear();
    }

    // Apply default language.
    public static void applyDefaultLanguage(Context context) {
        if (Locale.getDefault().getLanguage().equals("zh")) {
            // If system is in Chinese, set language as our default which is Chinese.
            if (StringUtils.isEmpty(AppPreferences.getInstance().getLanguage())) {
                AppUtils.setAppLanguage(context, "en_CH");
            } else {
                AppUtils.setAppLanguage(context, AppPreferences.getInstance().getLanguage());
            }

        } else {
            // Set language as English as default.
            if (StringUtils.isEmpty(AppPreferences.getInstance().getLanguage())) {
                AppUtils.setAppLanguage(context, "en_US");
            } else {
                AppUtils.setAppLanguage(context, AppPreferences.getInstance().getLanguage());
            }

        }
    }

    public static void dialPhone(Context mContext, String telNumber) {
        // A SIM state of 1 (SIM_STATE_ABSENT) shows a toast and dials nothing. Any other state
        // opens the dialer prefilled with the trimmed number without placing a call. Any failure,
        // such as a null number or no dialer app, is printed and ignored.
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);// 取得相关系统服务
        int simState = tm.getSimState();
        if (1 == simState) {
            //没有sim卡
            MessageManager.getInstance().showToastRes(com.huawei.icarebaselibrary.R.string.sim_absent);
        } else {
            try {
                Uri uri = Uri.parse("tel:" + telNumber.trim());
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 项目中用到的路径
     */
    public static File getUserStorageDir() {
        // Per-user folder under external storage, named with MyPlatform's user name; null when
        // storage is not mounted, and returned whether or not mkdirs succeeds.
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = new File(Environment.getExternalStorageDirectory(), "/Huawei/HuaweiIT/iCare"
                + File.separator + MyPlatform.getInstance().getUserName());
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return dir;
    }

    /** Where picked and camera pictures are kept; shared through the FileProvider. */
    public static File getImageDir(Context context) {
        // Only the parent cache dir is ensured here; the "images" subfolder itself is not created.
        return new File(getInternalCacheDir(context, null), "images");
    }

    /** Where downloadEdmFile saves a file of that type, so a caller finds it by the name it gets back. */
    public static File getStorageDir(Context context, String type) {
        // The type becomes a cache subfolder that is created on demand; an empty type yields the
        // cache dir itself.
        return getInternalCacheDir(context, type);
    }

    /**
     * Probes by opening the camera, so it reports false while another user holds the camera.
     */
    public static boolean isScanAvailable() {
        return isCameraAvailable();
    }

    public static void openAppSettings(Context mContext){
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context should be one that can start
        // activities directly, such as an Activity.
        intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        mContext.startActivity(intent);
    }

    /**
     * 判断指定的Activity是否位于栈顶
     */
    public static boolean isTopActivity(Context context, String activityClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the fully qualified class name of the top activity in the most recent task; no
        // task info gives false. Since API 21 getRunningTasks may report only the caller's own
        // tasks.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        String cmpNameTemp = null;
        if (null != runningTaskInfos && !runningTaskInfos.isEmpty()) {
            cmpNameTemp = (runningTaskInfos.get(0).topActivity).getClassName();
        }
        if (null == cmpNameTemp) {
            return false;
        }
        return cmpNameTemp.equals(activityClass);
    }

    public static int getScreenHeight(Context mContext) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * Opens the default camera and writes back its own parameters as a probe. Any exception,
     * including the one caused by Camera.open() returning null on a device with no back camera,
     * gives false. A camera that was opened is always released.
     */
    public static boolean isCameraAvailable() {
        Camera cam = null;
        boolean canUse = true;
        try {
            cam = Camera.open();
            cam.setParameters(cam.getParameters());
        } catch (Exception e) {
            canUse = false;
        }
        if (cam != null) {
            try {
                cam.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return canUse;
    }

    public static String getLanguageCode() {
        // Get the application's preference language.
        String language;
        if ("en_US".equals(AppPreferences.getInstance().getLanguage())) {
            // If language is English, set its prefix as "en".
            language = "en";
        } else {
            // Otherwise set prefix as "zh".
            language = "zh";
        }

        return language;
    }

    /**
     * True only when the most recent task's top activity belongs to another package; an empty task
     * list gives false.
     */
    public static boolean isOtherAppOnTop(Context context) {
        boolean isOtherAppOnTop;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
        if (taskInfos.isEmpty()) {
            isOtherAppOnTop = false;
        } else {
            if (taskInfos.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                isOtherAppOnTop = false;
            } else {
                isOtherAppOnTop = true;
            }
        }

        return isOtherAppOnTop;
    }

    /**
     * Maps the saved preference to a full locale name: "en_US" stays as it is and anything else
     * becomes "zh_CN", in line with setAppLanguage.
     */
    public static String getLocaleName() {
        return AppPreferences.getInstance().getLanguage().equals("en_US")
            ? "en_US" : "zh_CN";
    }
}
