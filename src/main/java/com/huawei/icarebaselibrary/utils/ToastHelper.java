/*
 * Shows short and long toasts for one context, choosing the route on every call. An Application
 * context, or an app that may post notifications, uses a reused CustomShortToast. Anything else
 * goes through a WindowToastManager, built the first time it is needed.
 */
package com.huawei.icarebaselibrary.utils;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.Toast;

import com.huawei.icarebaselibrary.widget.CustomShortToast;
import com.huawei.icarebaselibrary.widget.WindowToastManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ToastHelper {
    private Context context;
    private WindowToastManager notificationToast;
    private CustomShortToast toast;

    public ToastHelper(Context context) {
        this.context = context;
    }

    private void initToast(Context context) {
        if (notificationToast == null) {
            synchronized (this) {
                if (notificationToast == null) {
                    notificationToast = new WindowToastManager(context);
                }
            }
        }
    }

    private void showCustomToast(CharSequence msg, int duration) {
        if (toast == null) {
            synchronized (this) {
                if (toast == null) {
                    toast = new CustomShortToast(context, msg, duration);
                }
            }
        } else {
            toast.setText(msg.toString());
            toast.setDuration(duration);
        }
        toast.show();
    }

    /**
     * Below API 19 it returns false, so every non-Application context takes the window route. API
     * 24+ asks NotificationManagerCompat, while 19 to 23 calls AppOpsManager's
     * OP_POST_NOTIFICATION and checkOpNoThrow by reflection; any reflection error is logged and
     * counts as disabled.
     */
    private boolean areNotificationsEnabled2(Context context) {
        boolean isOpened = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this.context);
            isOpened = notificationManagerCompat.areNotificationsEnabled();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE,
                        String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // The field is static, so the argument passed to get is ignored.
                int value = (int) opPostNotificationValue.get(Integer.class);
                isOpened = ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isOpened;
    }

    public void showToastRes(int msg) {
        // An Application context skips the notification check because of the short-circuit.
        if (context instanceof Application || areNotificationsEnabled2(context)) {
            showCustomToast(context.getString(msg), Toast.LENGTH_SHORT);
        } else {
            initToast(context);
            notificationToast.showResource(msg);
        }
    }

    public void showToast(CharSequence msg) {
        if (context instanceof Application || areNotificationsEnabled2(context)) {
            showCustomToast(msg, Toast.LENGTH_SHORT);
        } else {
            initToast(context);
            notificationToast.showShort(msg);
        }
    }

    public void showToastText(CharSequence msg) {
        showToast(msg);
    }

    public void showLongToast(CharSequence msg) {
        if (context instanceof Application || areNotificationsEnabled2(context)) {
            showCustomToast(msg, Toast.LENGTH_LONG);
        } else {
            initToast(context);
            notificationToast.showLong(msg);
        }
    }
}
