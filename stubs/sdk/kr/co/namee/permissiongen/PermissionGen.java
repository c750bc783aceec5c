/* Stand-in for the PermissionGen library, which no registry serves: asks for the denied permissions through the platform. */
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.app.Fragment;
import android.support.v4.app.ActivityCompat;

import java.util.List;

import kr.co.namee.permissiongen.internal.Utils;

public class PermissionGen {
    private final Object target;
    private int requestCode;
    private String[] permissions;

    private PermissionGen(Object target) {
        this.target = target;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public static PermissionGen with(Fragment fragment) {
        return new PermissionGen(fragment);
    }

    public PermissionGen addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        List<String> denied = Utils.findDeniedPermissions(Utils.getActivity(target), permissions);
        // When no permission is denied, this stub only returns, unlike PermissionGen, which then
        // calls the target's @PermissionSuccess method for the request code.
        if (denied.isEmpty()) {
            return;
        }
        String[] asked = denied.toArray(new String[0]);
        if (target instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) target, asked, requestCode);
        } else {
            ((Fragment) target).requestPermissions(asked, requestCode);
        }
    }
}
