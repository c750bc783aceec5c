/*
 * Plugin host application for the MP activity framework. Like CradleApplication, it tracks
 * activities, makes each resumed activity pass a storage request and then a phone-state request,
 * and finishes activities on a rooted device. It also sends activity starts and service start,
 * stop and bind calls to the plugin utilities first, and uses the platform only when they return
 * false or null. Lifecycle callbacks are registered right after the parent onCreate, then bus
 * access and the loader are initialised, and the main or sub-process hook runs last.
 */
package com.huawei.hae.mcloud.rt.businesscradle.mjet;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.hae.mcloud.rt.businesscradle.Cradle;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;
import com.huawei.hae.mcloud.rt.pluginloader.PluginContainerMPApplication;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.hae.mcloud.rt.utils.PermissionUtils;
import com.huawei.hae.mcloud.rt.utils.RootUtils;

import java.util.Locale;
import java.util.Stack;

public abstract class CradleMPApplication extends PluginContainerMPApplication {

    /**
     * Activities in creation order: pushed on create and removed on destroy, so the top is the
     * newest live activity.
     */
    private Stack<Activity> mActivityStack = new Stack<Activity>();

    /**
     * Finishes every tracked activity and starts the launch activity in a cleared new task;
     * NEW_TASK is required when starting from an application context.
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

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        // The plugin utilities get the first try; the platform bind runs only when they return
        // false.
        boolean result = PluginUtils.bindService(this, service, conn, flags);
        if (!result) {
            result = super.bindService(service, conn, flags);
        }
        return result;

    }

    /**
     * Returns null when no tracked activity is alive.
     */
    public Activity getTopActivity() {
        return mActivityStack.isEmpty() ? null : mActivityStack.peek();
    }

    @Override
    public void onCreate() {
        // The parent onCreate runs first here, and bus access and the loader are initialised only
        // after the callbacks are registered.
        super.onCreate();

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
                // callback, so the two prompts come one after the other.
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
                                    // A refused storage permission closes the activity and returns
                                    // before phone state is requested.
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
                    // The extra defaults to true, so every multi-permission listener in Cradle is
                    // cleared unless the activity was started with checkPermission set to false.
                    if (intent.getBooleanExtra("checkPermission", true)) {
                        Cradle.removePermissionsResultListener(null);
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Pushed before the root check; an activity finished here is removed again in
                // onActivityDestroyed.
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

        MBusAccess.getInstance().init(this);

        // Cradle.getInstance returns Mercury's instance, so this initialises the shared loader
        // with this application.
        Cradle.getInstance().init(this);

        String processName = Plugin.getCurrentProcessName(this);
        if (getPackageName().equals(processName)) {
            onCreateMainApplication();
        } else {
            // A null process name gives -1 and is passed on as null. Otherwise
            // "com.example:remote" becomes ":remote", while a name with no colon is passed on
            // whole.
            int start = null == processName ? -1 : processName.lastIndexOf(':');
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

    public void onCreateSubApplication(String name) {
    }

    public void setLanguage(Locale locale) {
        setLanguage(locale, false);
    }

    /**
     * Restarts only when Cradle reports that resources were updated.
     */
    public void setLanguage(Locale locale, boolean forceUpdate) {
        if (Cradle.setLanguage(this, locale, forceUpdate)) {
            restart();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // The platform start is used only when the plugin utilities return false.
        if (!PluginUtils.startActivity(this, intent)) {
            super.startActivity(intent);
        }
    }

    @Override
    public ComponentName startService(Intent service) {
        // A null result from the plugin utilities sends the call on to the platform startService.
        ComponentName result = PluginUtils.startService(this, service);
        if (null == result) {
            result = super.startService(service);
        }
        return result;
    }

    @Override
    public boolean stopService(Intent name) {
        // The platform stop is used only when the plugin utilities return false.
        boolean result = PluginUtils.stopService(this, name);
        if (!result) {
            result = super.stopService(name);
        }
        return result;
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        // Unbinding goes only through the plugin utilities; the parent unbindService is not called
        // here.
        PluginUtils.unbindService(this, conn);
    }
}
