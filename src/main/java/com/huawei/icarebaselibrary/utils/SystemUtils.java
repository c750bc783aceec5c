package com.huawei.icarebaselibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/** AppUtils' system helpers under the names the scanner screens call. */
public final class SystemUtils {
    private SystemUtils() {
    }

    public static boolean hideSoftInput(View view, Context context) {
        return AppUtils.hideSoftKeyboard(view, context);
    }

    public static int checkPermission(Context context, Activity activity, String permission, int requestCode) {
        return AppUtils.checkPermissionState(context, activity, permission, requestCode);
    }

    public static boolean isCameraAvailable() {
        return AppUtils.isCameraAvailable();
    }

    public static void openAppSettings(Context context) {
        AppUtils.openAppSettings(context);
    }
}
