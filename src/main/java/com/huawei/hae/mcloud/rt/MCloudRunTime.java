/*
 * Declares what the runtime hands its helpers and bundles: the Android context, bundle and global
 * data managers, dialog and bundle helpers, the shared log sink, the MagManager, a main-thread
 * Handler and a random number.
 */
package com.huawei.hae.mcloud.rt;

import android.content.Context;
import android.os.Handler;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.helper.BundleDialogHelper;
import com.huawei.hae.mcloud.rt.helper.BundleHelper;
import com.huawei.hae.mcloud.rt.manager.BundleDataManager;
import com.huawei.hae.mcloud.rt.manager.GlobalDataManager;
import com.huawei.hae.mcloud.rt.manager.MagManager;

/** The runtime as its helpers see it: the host Application or its proxy. */
public interface MCloudRunTime {
    Context getAndroidContext();

    BundleDataManager getBundleDataManager();

    BundleDialogHelper getBundleDialogHelper();

    BundleHelper getBundleHelper();

    GlobalDataManager getGlobalDataManager();

    LogTools getLogTool();

    MagManager getMagManager();

    Handler getMainHandler();

    int getRandomNumber();
}
