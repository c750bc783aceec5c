/*
 * Describes a script bundle whose action URL is built from its local folder path and whose project
 * settings are held in the nested MMLProjectData.
 */
package com.huawei.hae.mcloud.rt.data;

import com.huawei.hae.mcloud.rt.MCloudRunTime;

/** A script bundle (bundle://jsapp/<folder>); its project file is read into MMLProjectData. */
public class JSBundle extends BaseBundle {
    public JSBundle(MCloudRunTime runtime) {
        super(runtime);
    }

    @Override
    public int getBundleType() {
        return BundleType.JSBUNDLE.getIndex();
    }

    @Override
    public String buildActionURL(String alias) {
        // Unlike the APK bundles, the whole mLocalPath becomes the path, not just its last name.
        return url("jsapp", mLocalPath).build().toString();
    }

    public static class MMLProjectData {
        public String name;
        public String id;
        public String icon;
        public String startPage;
        public String versionName;
        public String versionCode;
        public boolean lockApp;
    }
}
