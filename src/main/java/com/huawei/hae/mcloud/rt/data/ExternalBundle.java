package com.huawei.hae.mcloud.rt.data;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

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
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(mLocalPath)), "application/vnd.android.package-archive");
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    public void uninstallBundle(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + mPackageName)), requestCode);
    }
}
