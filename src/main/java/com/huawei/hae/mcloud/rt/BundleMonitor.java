/*
 * Watches a bundle directory on disk and keeps the runtime's BundleDataManager in step with it. A
 * finished write or a move into the directory installs that file as a bundle, and a delete or move
 * out removes the bundle registered for that file path. Deleting or moving the watched directory
 * itself removes all listed bundles. Every removal path skips bundles of type EXTERNAL; those are
 * added and removed from package broadcasts in MCloudRunTimeService.
 */
package com.huawei.hae.mcloud.rt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;

import com.huawei.hae.mcloud.rt.data.BaseBundle;
import com.huawei.hae.mcloud.rt.data.BundleType;
import com.huawei.hae.mcloud.rt.manager.BundleDataManager;
import com.huawei.hae.mcloud.rt.service.MCloudRunTimeBundleServiceImpl;

import java.io.File;

public class BundleMonitor extends BroadcastReceiver {
    private static final String TAG = "BundleMonitor";

    public static class BundleFileObserver extends FileObserver {
        private final MCloudRunTime mApplication;
        /**
         * The watched directory; onEvent joins it with the event's relative name to get the full
         * file path.
         */
        private String mParentFath;

        public BundleFileObserver(MCloudRunTime app, String path) {
            // Only deletes, moves, finished writes and the loss of the directory itself are
            // subscribed; opens and reads are not.
            super(path, FileObserver.DELETE |
                    FileObserver.DELETE_SELF |
                    FileObserver.MOVED_FROM |
                    FileObserver.MOVED_TO |
                    FileObserver.MOVE_SELF |
                    FileObserver.CLOSE_WRITE);
            mParentFath = path;
            mApplication = app;
            mApplication.getLogTool().d(TAG, mParentFath + " is observer!");
        }

        /**
         * Used when the watched directory itself is gone, so each non-EXTERNAL bundle that
         * listBundles returns is removed, not only those whose file sat in this directory.
         */
        private void handleAllBundleDeleted() {
            BundleDataManager mDataManager = mApplication.getBundleDataManager();
            for (String packageName : mDataManager.listBundles()) {
                if (packageName != null) {
                    BaseBundle bundle = mDataManager.getBundleByPackageName(packageName);
                    if (bundle != null && bundle.getBundleType() != BundleType.EXTERNAL.getIndex()) {
                        mDataManager.removeBundle(bundle.getPackageName());
                    }
                }
            }
        }

        private void handleBundleAdded(String filePath) {
            MCloudRunTimeBundleServiceImpl mCloudRunTimeBundleService =
                    new MCloudRunTimeBundleServiceImpl(mApplication);
            mCloudRunTimeBundleService.installBundle(filePath);
        }

        private void handleBundleDeleted(String filePath) {
            BundleDataManager mDataManager = mApplication.getBundleDataManager();
            BaseBundle bundle = mDataManager.getBundleByFilePath(filePath);
            if (bundle != null && bundle.getBundleType() != BundleType.EXTERNAL.getIndex()) {
                mDataManager.removeBundle(bundle.getPackageName());
            }
        }

        @Override
        public void onEvent(int event, String path) {
            String newFilePath = mParentFath + File.separator + path;
            mApplication.getLogTool().d(TAG, "onEvent : " + event + " path is: " + newFilePath);
            switch (event) {
                case FileObserver.ACCESS:
                case FileObserver.ATTRIB:
                case FileObserver.OPEN:
                    break;
                case FileObserver.MOVED_FROM:
                case FileObserver.DELETE:
                    // remove
                    handleBundleDeleted(newFilePath);
                    break;
                // A file moved in can take the place of one at the same path, so any bundle
                // registered for that path is removed before the new file is installed.
                case FileObserver.MOVED_TO:
                    // replace bundle
                    handleBundleDeleted(newFilePath);
                    handleBundleAdded(newFilePath);
                    break;
                // CLOSE_WRITE arrives once a writer closes the file, so installation starts only
                // after the file has been fully written.
                case FileObserver.CLOSE_WRITE:
                    // add bundle
                    handleBundleAdded(newFilePath);
                    break;
                case FileObserver.DELETE_SELF:
                case FileObserver.MOVE_SELF:
                    handleAllBundleDeleted();
                    break;
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
