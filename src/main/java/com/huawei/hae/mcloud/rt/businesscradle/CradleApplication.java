/*
 * Base application for the plugin host. It initialises bus access and the plugin loader, keeps
 * every created activity on a stack, and finishes activities on a device found to be rooted. When
 * the plugin utilities report that basic permissions are needed, each resumed activity must pass a
 * storage request and then a phone-state request. After setup it calls onCreateMainApplication or
 * onCreateSubApplication, depending on whether it runs in the main process. setLanguage finishes
 * every tracked activity and relaunches the launch activity in a fresh task when the resources
 * changed.
 */
package com.huawei.hae.mcloud.rt.businesscradle;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;
import com.huawei.hae.mcloud.rt.pluginloader.Mercury;
import com.huawei.hae.mcloud.rt.pluginloader.MercuryApplication;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.hae.mcloud.rt.utils.PermissionUtils;
import com.huawei.hae.mcloud.rt.utils.RootUtils;

import java.util.Locale;
import java.util.Stack;

public abstract class CradleApplication extends MercuryApplication {

    /**
     * Activities in creation order: pushed in onActivityCreated and removed in
     * onActivityDestroyed, so the top is the most recently created live activity, which need not
     * be the one in front.
     */
    private Stack<Activity> mActivityStack = new Stack<Activity>();

    /**
     * Finishes every tracked activity, then starts the launch activity. NEW_TASK is needed because
     * the start comes from an application context, and CLEAR_TASK empties the old task so the
     * screens are rebuilt with the new resources.
     */
    private void restart() {
        for (Activity activity : mActivityStack) {
            if (activity != null) {
                activity.finish();
            }
        }
        PackageManager pm = getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

    /**
     * Returns null when no tracked activity is alive.
     */
    public Activity getTopActivity() {
        return mActivityStack.isEmpty() ? null : mActivityStack.peek();
    }

    @Override
    public void onCreate() {
        // Bus access is set up before the parent onCreate runs; the loader is initialised with
        // this application only after it.
        MBusAccess.getInstance().init(this);
        super.onCreate();
        Mercury.getInstance().init(this);

        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityResumed(final Activity activity) {
                // Checked on every resume. The phone-state request is made only inside the storage
                // callback, so the two prompts come one after the other, and phone state is never
                // asked for while storage is refused.
                if (PluginUtils.needRequestBasicPermission()) {
                    PermissionUtils.requestPermission(
                        activity,
                        PermissionUtils.PermissionCode.STORAGE,
                        new PermissionUtils.PermissionsResultListener() {
                            @Override
                            public void onPermissionResult(int requestCode, String[] permissions,
                                int[] grantResults) {
                                // The callback checks the request code and ignores results that
                                // carry any other code.
                                if (requestCode == PermissionUtils.PermissionCode.STORAGE) {
                                    boolean hasPermission = PermissionUtils.isAllPermissionAllowed(permissions,
                                        grantResults);
                                    // A refused storage permission closes this activity and
                                    // returns before the phone request is made.
                                    if (!hasPermission) {
                                        Toast.makeText(
                                                    activity.getApplicationContext(),
                                                    "Don't have storage permission, close it!",
                                                    Toast.LENGTH_SHORT)
                                            .show();
                                        activity.finish();
                                        return;
                                    }
                                    PermissionUtils.requestPermission(
                                        activity,
                                        PermissionUtils.PermissionCode.PHONE,
                                        new PermissionUtils.PermissionsResultListener() {
                                            @Override
                                            public void onPermissionResult(int requestCode,
                                                String[] permissions, int[] grantResults) {
                                                if (requestCode == PermissionUtils.PermissionCode.PHONE) {
                                                    boolean hasPermission = PermissionUtils.isAllPermissionAllowed(
                                                        permissions, grantResults);
                                                    if (!hasPermission) {
                                                        Toast.makeText(
                                                                    activity.getApplicationContext(),
                                                                    "Don't have phone state permission, close it!",
                                                                    Toast.LENGTH_SHORT)
                                                            .show();
                                                        activity.finish();
                                                        return;
                                                    }
                                                }
                                            }
                                        }, new String[]{Manifest.permission.READ_PHONE_STATE});
                                }
                            }
                        }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE});
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removed here so the stack does not keep references to destroyed activities.
                mActivityStack.remove(activity);
                if (PluginUtils.needRequestBasicPermission()) {
                    Intent intent = activity.getIntent();
                    // Unless the activity was started with the checkPermission extra set to false,
                    // its destruction clears every listener held in Cradle's multi-permission set.
                    if (null != intent && intent.getBooleanExtra("checkPermission", true)) {
                        Cradle.removePermissionsResultListener(null);
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Pushed before the root check; an activity finished here leaves the stack again
                // in onActivityDestroyed.
                mActivityStack.push(activity);
                // 如果当前检测到手机是root手机 则不允许进入
                if (RootUtils.isDeviceRooted(activity)) {
                    Toast.makeText(activity.getApplicationContext(), "Device is rooted!", Toast.LENGTH_SHORT)
                            .show();
                    activity.finish();
                    return;
                }
            }
        });

        // In a secondary process a name such as "com.example:remote" is cut to ":remote", keeping
        // the colon. A name with no colon, or with the colon at index 0, is passed on whole.
        String processName = Plugin.getCurrentProcessName(this);
        if (getPackageName().equals(processName)) {
            onCreateMainApplication();
        } else {
            int start = processName.lastIndexOf(':');
            if (start > 0) {
                processName = processName.substring(start);
            }
            onCreateSubApplication(processName);
        }
    }

    /**
     * Subclass hook, called at the end of onCreate only in the main process; empty by default.
     */
    public void onCreateMainApplication() {
    }

    /**
     * Subclass hook for any other process, given the process suffix worked out in onCreate.
     */
    public void onCreateSubApplication(String name) {
    }

    public void setLanguage(Locale locale) {
        setLanguage(locale, false);
    }

    /**
     * Restarts only when Cradle reports that resources were updated; an unchanged, unforced locale
     * leaves the app running.
     */
    public void setLanguage(Locale locale, boolean forceUpdate) {
        if (Cradle.setLanguage(this, locale, forceUpdate)) {
            restart();
        }
    }
}
