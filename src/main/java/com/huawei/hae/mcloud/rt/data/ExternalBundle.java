package com.huawei.hae.mcloud.rt.data;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.huawei.hae.mcloud.rt.MCloudRunTime;

import java.io.File;

/** A bundle installed as its own app; reached over Binder (bundle://remoteapp/<package>). */
public class ExternalBundle extends BaseBundle {
    public ExternalBundle(MCloudRunTime runtime) {
        super(runtime);
    }

    @Override
    public int getBundleType() {
        return BundleType.EXTERNAL.getIndex();
    }

    @Override
    public String buildActionURL(String alias) {
        return url("remoteapp", mPackageName).build().toString();
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    /** Hands the APK to the system installer; false if there is no APK. */
    public boolean installBundle(Activity activity, int requestCode) {
        if (mLocalPath == null || !new File(mLocalPath).isFile()) {
            return false;
        }
        // From Android 7 a file URI may not leave the app: the installer reads the APK through the FileProvider.
        Uri apk = Build.VERSION.SDK_INT > Build.VERSION_CODES.M ? FileProvider.getUriForFile(activity, "com.huawei.servicec.fileprovider", new File(mLocalPath)) : Uri.fromFile(new File(mLocalPath));
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(apk, "application/vnd.android.package-archive").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    public void uninstallBundle(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + mPackageName)), requestCode);
    }
}
