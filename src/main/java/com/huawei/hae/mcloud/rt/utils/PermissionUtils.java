/*
 * Checks and requests Android runtime permissions, reporting results to listeners.
 * requestPermission overloads take an Activity or Fragment, or find the top activity of the
 * Application given to init, and funnel into two synchronized requestPermissionInternal variants,
 * one per listener type. Below API 23, on a null host, or when nothing is denied, the listener is
 * answered at once; otherwise it is registered with Cradle and PermissionGen starts the system
 * request. init must run first, since the activity lookup and the fallback permission check both
 * use mApplication.
 */
package com.huawei.hae.mcloud.rt.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

import com.huawei.hae.mcloud.rt.businesscradle.Cradle;
import com.huawei.hae.mcloud.rt.businesscradle.CradleApplication;
import com.huawei.hae.mcloud.rt.businesscradle.mjet.CradleMPApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.internal.Utils;

public class PermissionUtils {
    public static final String TAG = PermissionUtils.class.getSimpleName();
    /**
     * Request codes already launched; this class only adds to it, so a later request with the same
     * code registers its listener but starts no new request.
     */
    public static final Set<Integer> mRequestCodeSet = Collections.synchronizedSet(new HashSet<Integer>());
    private static Application mApplication;

    /**
     * Returns false when no top activity is found.
     */
    public static boolean checkPermission(String permission) {
        return checkPermission(getCurrentActivity(), permission);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkPermission(Activity activity, String permission) {
        boolean result = false;
        try {
            if (activity == null) {
                return false;
            }
            // checkSelfPermission exists only from API 23; if it throws an Error or Exception, the
            // check falls back to PackageManager for the application's package, which requires
            // init to have been called.
            result = activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Error e) {
            int res = mApplication.getPackageManager().checkPermission(permission, mApplication.getPackageName());
            result = res == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            int res = mApplication.getPackageManager().checkPermission(permission, mApplication.getPackageName());
            result = res == PackageManager.PERMISSION_GRANTED;
        }
        return result;
    }

    public static void init(Application application) {
        mApplication = application;
    }

    /**
     * Any non-zero code counts as refused, since PERMISSION_GRANTED is 0, e.g. {0, -1} gives false
     * and an empty array gives true; permission must be at least as long as grantResults.
     */
    public static boolean isAllPermissionAllowed(String[] permission, int[] grantResults) {
        List<String> refusePerms = new ArrayList<String>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != 0) {
                refusePerms.add(permission[i]);
            }
        }
        return (refusePerms.size() <= 0);
    }

    private static int[] getGrantResults(String[] permissions, boolean isGranted) {
        int size = permissions != null ? permissions.length : 0;
        int[] grantResults = new int[size];
        for (int i = 0; i < grantResults.length; i++) {
            // Denied entries are 1 rather than PERMISSION_DENIED (-1), which still reads as
            // refused in isAllPermissionAllowed; e.g. two permissions with isGranted false give
            // {1, 1}, and null permissions give an empty array.
            grantResults[i] = isGranted ? PackageManager.PERMISSION_GRANTED : 1;
        }
        return grantResults;
    }

    private static Activity getCurrentActivity() {
        Activity activity = null;
        if (mApplication instanceof CradleApplication) {
            activity = ((CradleApplication) mApplication).getTopActivity();
        } else {
            activity = getMPActivity();
        }
        return activity;
    }

    private static Activity getMPActivity() {
        Activity activity = null;
        // Any Exception or Error during this lookup yields null.
        try {
            if (mApplication instanceof CradleMPApplication) {
                CradleMPApplication cradleCloudApplication = (CradleMPApplication) mApplication;
                activity = cradleCloudApplication.getTopActivity();
            }
        } catch (Exception e) {
            activity = null;
        } catch (Error e) {
            activity = null;
        }
        return activity;
    }

    public static void requestPermission(Activity activity, int requestCode, PermissionResultListener listener, String[] permissions) {
        requestPermissionInternal(activity, requestCode, listener, permissions);
    }

    public static void requestPermission(Fragment fragment, int requestCode, PermissionResultListener listener, String[] permissions) {
        requestPermissionInternal(fragment, requestCode, listener, permissions);
    }

    /**
     * A null top activity leads to a false result for the listener.
     */
    public static void requestPermission(int requestCode, PermissionResultListener listener, String[] permissions) {
        Activity activity = getCurrentActivity();
        requestPermission(activity, requestCode, listener, permissions);
    }

    /**
     * Synchronized on the class, so checking and adding request codes happens for one caller at a
     * time.
     */
    private static synchronized void requestPermissionInternal(Object object, int requestCode, PermissionResultListener listener, String[] permissions) {

        if (!Utils.isOverMarshmallow()) {
            if (listener != null) {
                listener.onPermissionResult(requestCode, true);//api<23没有runtime permission，直接设为true
            }
            return;
        }

        if (object == null) {
            if (listener != null) {
                // No host to ask from, so the request is reported as refused.
                listener.onPermissionResult(requestCode, false);
            }
            return;
        }

        // 启动参数checkPermission为false时不处理权限申请
        if (object instanceof Activity && !((Activity) object).getIntent().getBooleanExtra("checkPermission", true)) {
            // The listener is not called when the host activity was started with checkPermission
            // false.
            return;
        }

        List<String> deniedPermissions = Utils.findDeniedPermissions(Utils.getActivity(object), permissions);
        if (deniedPermissions.size() > 0) {
            if (object instanceof Activity) {
                Cradle.addPermissionResultListener(listener);
                // E.g. two calls with CAMERA (1003): the first registers its listener and starts
                // the request, the second only registers its listener, so both are with Cradle.
                if (!mRequestCodeSet.contains(requestCode)) {
                    PermissionGen.with((Activity) object).addRequestCode(requestCode).permissions(permissions).request();
                }
                mRequestCodeSet.add(requestCode);
            } else if (object instanceof Fragment) {
                Cradle.addPermissionResultListener(listener);
                if (!mRequestCodeSet.contains(requestCode)) {
                    PermissionGen.with((Fragment) object).addRequestCode(requestCode).permissions(permissions).request();
                }
                mRequestCodeSet.add(requestCode);
            }
        } else {
            if (listener != null) {
                listener.onPermissionResult(requestCode, true);
            }
        }
    }

    public static void requestPermission(Activity activity, int requestCode, PermissionsResultListener listener, String[] permissions) {
        requestPermissionInternal(activity, requestCode, listener, permissions);
    }

    public static void requestPermission(Fragment fragment, int requestCode, PermissionsResultListener listener, String[] permissions) {
        requestPermissionInternal(fragment, requestCode, listener, permissions);
    }

    public static void requestPermission(int requestCode, PermissionsResultListener listener, String[] permissions) {
        Activity activity = getCurrentActivity();
        requestPermission(activity, requestCode, listener, permissions);
    }

    /**
     * Same flow as the boolean variant, but results are reported per permission through grant
     * arrays.
     */
    private static synchronized void requestPermissionInternal(Object object, int requestCode, PermissionsResultListener listener, String[] permissions) {

        if (!Utils.isOverMarshmallow()) {
            if (listener != null) {
                listener.onPermissionResult(requestCode, permissions, getGrantResults(permissions, true));//api<23没有runtime permission，直接设为true
            }
            return;
        }

        if (object == null) {
            if (listener != null) {
                // Without a host every permission is reported as refused, as 1s.
                listener.onPermissionResult(requestCode, permissions, getGrantResults(permissions, false));
            }
            return;
        }

        // 启动参数checkPermission为false时不处理权限申请
        if (object instanceof Activity && ((Activity) object).getIntent() != null && !((Activity) object).getIntent().getBooleanExtra("checkPermission", true)) {
            return;
        }

        List<String> deniedPermissions = Utils.findDeniedPermissions(Utils.getActivity(object), permissions);
        if (deniedPermissions.size() > 0) {
            if (object instanceof Activity) {
                Cradle.addPermissionsResultListener(listener);
                if (!mRequestCodeSet.contains(requestCode)) {
                    PermissionGen.with((Activity) object).addRequestCode(requestCode).permissions(permissions).request();
                }
                mRequestCodeSet.add(requestCode);
            } else if (object instanceof Fragment) {
                Cradle.addPermissionsResultListener(listener);
                if (!mRequestCodeSet.contains(requestCode)) {
                    PermissionGen.with((Fragment) object).addRequestCode(requestCode).permissions(permissions).request();
                }
                mRequestCodeSet.add(requestCode);
            }
        } else {
            if (listener != null) {
                // Nothing denied, so every permission is reported as granted (0).
                listener.onPermissionResult(requestCode, permissions, getGrantResults(permissions, true));
            }
        }
    }

    /**
     * Fixed request codes, one per permission group, so repeated requests for a group share one
     * entry in mRequestCodeSet.
     */
    public static final class PermissionCode {
        public static final int CONTACT = 1000;
        public static final int PHONE = 1001;
        public static final int CALENDAR = 1002;
        public static final int CAMERA = 1003;
        public static final int SENSORS = 1004;
        public static final int LOCATION = 1005;
        public static final int STORAGE = 1006;
        public static final int MICROPHONE = 1007;
        public static final int SMS = 1008;
    }

    @Deprecated
    public interface PermissionResultListener {
        void onPermissionResult(int requestCode, boolean isSuccess);
    }

    /**
     * grantResults is index-aligned with permissions, where 0 means granted.
     */
    public interface PermissionsResultListener {
        void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
