/*
 * Keeps two process-wide sets of permission result listeners, and applies a locale to the host
 * application's resources and to the resources of each installed plugin bundle. When a permission
 * result arrives, activities read a snapshot of each set and pass the result to every listener in
 * it. Listeners can therefore be added or removed from other threads while a result is being
 * delivered. The language routine stores the last applied locale in private shared preferences, so
 * a repeat call with the same locale does nothing unless it is forced.
 */
package com.huawei.hae.mcloud.rt.businesscradle;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.hae.mcloud.rt.pluginloader.ApkPluginManager;
import com.huawei.hae.mcloud.rt.pluginloader.Mercury;
import com.huawei.hae.mcloud.rt.utils.PermissionUtils.PermissionResultListener;
import com.huawei.hae.mcloud.rt.utils.PermissionUtils.PermissionsResultListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class Cradle extends Mercury {
    /**
     * Wrapped in synchronizedSet so that add, remove and clear from several threads do not corrupt
     * the HashSet; adding the same listener twice keeps one entry.
     */
    private static Set<PermissionResultListener> mPermissionSet = Collections.synchronizedSet(new HashSet<PermissionResultListener>());
    private static Set<PermissionsResultListener> mPermissionsSet = Collections.synchronizedSet(new HashSet<PermissionsResultListener>());

    public static void addPermissionResultListener(PermissionResultListener liseter) {
        mPermissionSet.add(liseter);
    }

    public static void addPermissionsResultListener(PermissionsResultListener liseter) {
        mPermissionsSet.add(liseter);
    }

    public static Mercury getInstance() {
        return Mercury.getInstance();
    }

    /**
     * Returns a new HashSet copy, so callers can iterate it while listeners add or remove
     * themselves from the live set.
     */
    public static Set<PermissionResultListener> getPermissionResultListener() {
        return new HashSet<>(mPermissionSet);
    }

    public static Set<PermissionsResultListener> getPermissionsResultListener() {
        return new HashSet<>(mPermissionsSet);
    }

    /**
     * A null argument clears every registered listener instead of removing a single one.
     */
    public static void removePermissionResultListener(PermissionResultListener liseter) {
        if (liseter == null) {
            mPermissionSet.clear();
        } else {
            mPermissionSet.remove(liseter);
        }
    }

    public static void removePermissionsResultListener(PermissionsResultListener liseter) {
        if (liseter == null) {
            mPermissionsSet.clear();
        } else {
            mPermissionsSet.remove(liseter);
        }
    }

    public static boolean setLanguage(Application application, Locale locale) {
        return Cradle.setLanguage(application, locale, false);
    }

    /**
     * Returns true only when resources were updated. Example: with "en_US" stored, Locale.US
     * without force returns false, while Locale.FRANCE updates everything, stores "fr_FR" and
     * returns true.
     */
    public static boolean setLanguage(Application application, Locale locale, boolean forceUpdate) {
        boolean updated = false;
        boolean flag = false;

        SharedPreferences sp = application.getSharedPreferences("native_language_file", Context.MODE_PRIVATE);

        // A null locale falls back to the default locale, but flag then stores an empty value, so
        // a later call is not skipped as a match.
        if (locale == null) {
            locale = Locale.getDefault();
            flag = true;
        }

        String currentLanguageStr = sp.getString("current_language", "");

        if (forceUpdate || !currentLanguageStr.equalsIgnoreCase(locale.toString())) {
            // Null entries in the installed bundle list are skipped; the application's own
            // resources are updated after every bundle.
            for (ApkPluginManager.BundleInfo bi : ApkPluginManager.getInstance(application.getApplicationContext()).getInstalledBundles()) {
                if (null != bi) {
                    Plugin.updateResource(bi.resources, locale);
                }
            }
            Plugin.updateResource(application.getResources(), locale);

            SharedPreferences.Editor editor = sp.edit();
            editor.putString("current_language", flag ? "" : locale.toString());
            // commit writes synchronously, so the new value is stored before the caller goes on to
            // restart.
            editor.commit();

            updated = true;
        }

        return updated;
    }
}
