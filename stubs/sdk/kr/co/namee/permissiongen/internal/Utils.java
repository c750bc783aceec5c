/* Stand-in for the PermissionGen library's helpers, which no registry serves. */
package kr.co.namee.permissiongen.internal;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class Utils {

    public static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static Activity getActivity(Object object) {
        // Any non-Fragment is cast, so a non-Activity throws here; PermissionGen's own helper
        // returns null instead.
        return object instanceof Fragment ? ((Fragment) object).getActivity() : (Activity) object;
    }

    public static List<String> findDeniedPermissions(Activity activity, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
