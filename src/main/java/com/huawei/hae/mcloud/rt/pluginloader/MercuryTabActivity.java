/*
 * Serves as the TabActivity version of the plugin base activity, with two extra pieces. The
 * constructor swaps ActivityGroup's private LocalActivityManager for a
 * ContainerLocalActivityManager, so the intent of each embedded tab activity is first mapped
 * through ApkPluginManager.getBundleActivityIntent. onActivityResult passes results on to another
 * activity recorded in ApkPluginManager.mChildRequests under the request code. The other overrides
 * route services, starts for a result and permission results the same way as the other plugin base
 * activities.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.view.Window;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.businesscradle.Cradle;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.hae.mcloud.rt.utils.PermissionUtils;
import com.huawei.hae.mcloud.rt.utils.ReflectUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 代理{@link android.app.TabActivity}基类，所有需要用到插件功能能力的TabActivity都必须是该类的子类
 */
public class MercuryTabActivity extends TabActivity {

    /**
     * Field initializers run before the constructor body, so this is non-null when the constructor
     * injects it. It is built with this activity as its host and singleThreadMode set to true.
     */
    private ContainerLocalActivityManager mContainerLocalActivityManager = new ContainerLocalActivityManager(this, true);


    /**
     * ActivityGroup's constructor has already created its own manager by this point; the
     * reflective set replaces it on this instance. If reflection fails, the exception is logged
     * and the original manager stays, so tab intents are then not mapped.
     */
    public MercuryTabActivity() {
        try {
            Field mLocalActivityManager = ReflectUtils.getPrivateField(ActivityGroup.class, "mLocalActivityManager");
            mLocalActivityManager.setAccessible(true);
            mLocalActivityManager.set(this, mContainerLocalActivityManager);
        } catch (Exception e) {
            LogTools.getInstance().e("MercuryTabActivity", "Set Local activity manager have an exception:", e);
        }
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return getApplication().bindService(service, conn, flags);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The map entry is removed whether or not a parent is found, so each request code is
        // passed on at most once. A missing entry or a cleared weak reference leaves parent null,
        // and the result is dropped without calling super.
        WeakReference<Activity> parentRef = ApkPluginManager.getInstance().mChildRequests.get(requestCode);
        ApkPluginManager.getInstance().mChildRequests.remove(requestCode);
        Activity parent = null;
        if (parentRef != null) {
            parent = parentRef.get();
        }
        // A result recorded against this activity is not passed back into itself; it is simply
        // dropped.
        if (parent == this) {
            parent = null;
        }
        if (parent != null) {
            try {
                // Activity.onActivityResult is protected, so it is called through reflection.
                // Because the call is virtual, the parent's own override receives requestCode,
                // resultCode and data.
                Method method = ReflectUtils.getPrivateMethod(Activity.class, "onActivityResult", new Class[]{int.class, int.class, Intent.class});
                method.setAccessible(true);
                ApkPluginManager.BundleInfo bundleInfo = ApkPluginManager.getInstance().getBundleFromPackageName(parent.getPackageName());
                // 使用Bundle的ClassLoader读取extras，避免ClassNotFound
                if (null != data && bundleInfo != null && bundleInfo.dexClassLoader != null) {
                    data.setExtrasClassLoader(bundleInfo.dexClassLoader);
                }
                // Any reflection or callback failure is caught and printed, so a failing parent
                // does not crash this activity.
                method.invoke(parent, requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Clears the code from the pending set, then notifies both Cradle lists: raw arrays for
        // the first, the isAllPermissionAllowed boolean for the second. Null entries are skipped.
        PermissionUtils.mRequestCodeSet.remove(requestCode);
        for (PermissionUtils.PermissionsResultListener listener : Cradle.getPermissionsResultListener()) {
            if (null != listener) {
                listener.onPermissionResult(requestCode, permissions, grantResults);
            }
        }

        for (PermissionUtils.PermissionResultListener listener : Cradle.getPermissionResultListener()) {
            if (null != listener) {
                listener.onPermissionResult(requestCode, PermissionUtils.isAllPermissionAllowed(permissions, grantResults));
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Also reached by plain startActivity with request code -1, so those starts try
        // PluginUtils first.
        if (!PluginUtils.startActivityForResult(this, intent, requestCode)) {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
        if (!PluginUtils.startActivityForResult(this, intent, requestCode)) {
            super.startActivityFromChild(child, intent, requestCode);
        }
    }

    @Override
    public ComponentName startService(Intent service) {
        return getApplication().startService(service);
    }

    @Override
    public boolean stopService(Intent service) {
        return getApplication().stopService(service);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        getApplication().unbindService(conn);
    }

    /**
     * A LocalActivityManager whose only change is on startActivity: the intent is passed through
     * getBundleActivityIntent before the framework starts the embedded activity under the given
     * id.
     */
    public static class ContainerLocalActivityManager extends LocalActivityManager {

        /**
         * Holds the host activity given to the constructor; no other method in this class reads
         * it.
         */
        private Activity mActivity;

        public ContainerLocalActivityManager(Activity activity, boolean singleThreadMode) {
            super(activity, singleThreadMode);
            mActivity = activity;
        }

        @Override
        public Window startActivity(String id, Intent intent) {
            return super.startActivity(id, ApkPluginManager.getInstance().getBundleActivityIntent(intent));
        }
    }
}
