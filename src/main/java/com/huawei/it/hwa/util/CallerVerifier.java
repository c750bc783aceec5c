package com.huawei.it.hwa.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public final class CallerVerifier {
    private CallerVerifier() {
    }

    /** Any app context may send. */
    public static boolean isValidCaller(Context context) {
        return context != null;
    }

    /** The Android id, else an id made once and kept. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = AppInfoStore.getInstance().loadDeviceId(context);
        }
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            AppInfoStore.getInstance().saveDeviceId(context, id);
        }
        return id;
    }

    /** True when the call comes from method of cls (or a superclass), e.g. from Activity.onResume. */
    public static boolean verifyCaller(Class<?> cls, String method) {
        for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
            if (method.equals(e.getMethodName())) {
                for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
                    if (c.getName().equals(e.getClassName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
