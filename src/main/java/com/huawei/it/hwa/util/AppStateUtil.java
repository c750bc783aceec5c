/*
 * Helpers on app state: whether the app's main process is in the foreground, and the Context
 * behind an Activity or a fragment-like object.
 */
package com.huawei.it.hwa.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.huawei.it.hwa.upload.SdkConfig;

import java.util.List;

public final class AppStateUtil {
    private AppStateUtil() {
    }

    public static boolean isAppForeground() {
        // Needs the SDK context to be set; with a null context this call throws.
        Context context = SdkConfig.getInstance().getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Only the process named after the package counts, and no match yields false.
                if (info.processName.equals(context.getPackageName())) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /** The activity of an Activity or of a fragment (any fragment class with getActivity()). */
    public static Context getActivityContext(Object obj) {
        if (obj instanceof Activity) {
            return (Context) obj;
        }
        try {
            // Any object with a public no-argument getActivity is tried by reflection. A null
            // activity comes back as null. A missing method, an exception inside it, or a
            // non-Context result falls through to the catch.
            return (Context) obj.getClass().getMethod("getActivity").invoke(obj);
        } catch (Exception e) {
            return obj instanceof Context ? (Context) obj : null;
        }
    }
}
