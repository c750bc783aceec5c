package com.huawei.icarebaselibrary.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/** Lets the visible fragments that are BackPressListeners take the back key first. */
public final class BackPressUtils {
    private BackPressUtils() {
    }

    public static boolean isIntercepted(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BackPressListener && f.isVisible() && ((BackPressListener) f).onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
