/*
 * Loads bundles and answers plugin lookups for other processes, running as a bound Android
 * service. A client binds, gets mBinder and calls IMainService methods on it. Most calls go
 * straight to the ApkPluginManager singleton of this process, so bundles loaded through
 * executeIntent are held there for the later container, resolve and recycle calls. The key and
 * touch calls are different: they find a MCloudRemoteView by its tag and replace the event on the
 * UI thread. The process is only bound, never kept alive by start requests.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.pluginloader.services.IMainService;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.hae.mcloud.rt.remote.MCloudRemoteView;
import com.huawei.hae.mcloud.rt.utils.ThreadUtils;

import java.util.concurrent.Callable;

/**
 * 主容器进程，Bundle安装时不在指定目标进程的情况下，使用该进程进行加载
 */

public class MainContainerProcess extends Service {

    private static final String TAG = "MainContainerProcess";

    /**
     * One stub instance is created per service and handed to every binder. Calls come in on binder
     * threads, so ApkPluginManager may be reached from several threads at once.
     */
    private final IMainService.Stub mBinder = new IMainService.Stub() {

        // synchronized locks on the stub, so only one bundle load runs at a time through this
        // binder. The path, package and native library path come from the intent extras; a missing
        // extra comes through as null. The result is true only when loadBundle returns a non-null
        // object.
        @Override
        public synchronized boolean executeIntent(Intent intent) throws RemoteException {
            String bundlePath = intent.getStringExtra("extra_bundle_path");
            String pkgName = intent.getStringExtra("extra_package");
            String nativeLibPath = intent.getStringExtra("extra_bundle_native_path");
            return ApkPluginManager.getInstance().loadBundle(pkgName, bundlePath, nativeLibPath) != null;
        }

        // Forwards the group id with the flag set to true.
        @Override
        public void stopBundle(String groupId) throws RemoteException {
            ApkPluginManager.getInstance().stopBundleInternal(groupId, true);
        }

        @Override
        public ComponentName findActivityContainer(String hostClzName, String bundleClzName, int launchMode) {
            return ApkPluginManager.getInstance().findActivityContainer(
                    hostClzName, bundleClzName, launchMode);
        }


        @Override
        public ComponentName findServiceContainer(String aimServiceName, String hostServiceName) {
            return ApkPluginManager.getInstance().findServiceContainer(aimServiceName, hostServiceName);
        }

        // Binder threads must not touch views, so the lookup and the dispatch run through
        // ThreadUtils.executeOnUiThread, and its result becomes the return value. If no
        // MCloudRemoteView is registered under viewTag, the result is false and the event is
        // dropped.
        @Override
        public boolean dispatchKeyEvent(final String viewTag, final KeyEvent keyEvent) throws RemoteException {
            return ThreadUtils.executeOnUiThread(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    MCloudRemoteView remoteView = MCloudRemoteView.get(viewTag);
                    return remoteView != null && remoteView.dispatchKeyEvent(keyEvent);
                }
            });
        }

        // Follows the same UI-thread path and rule as dispatchKeyEvent, for touch events.
        @Override
        public boolean dispatchTouchEvent(final String viewTag, final MotionEvent motionEvent) throws RemoteException {
            return ThreadUtils.executeOnUiThread(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    MCloudRemoteView remoteView = MCloudRemoteView.get(viewTag);
                    return remoteView != null && remoteView.dispatchTouchEvent(motionEvent);
                }
            });
        }

        @Override
        public ResolveInfo resolveActivityIntent(Intent intent) {
            return ApkPluginManager.getInstance().resolveActivityIntent(intent);
        }

        @Override
        public ResolveInfo resolveServiceIntent(Intent intent) {
            return ApkPluginManager.getInstance().resolveServiceIntent(intent);
        }

        @Override
        public int getActivityLaunchMode(String pluginCls, String methodName) {
            return ApkPluginManager.getInstance().getActivityLaunchMode(pluginCls, methodName);
        }

        @Override
        public boolean isStartByPluginIntent(ComponentName componentName, boolean isService) {
            return ApkPluginManager.getInstance().isStartByPluginIntent(componentName, isService);
        }

        @Override
        public void recycleActivityContainer(String hostClzName, String bundleClzName, boolean force) throws RemoteException {
            ApkPluginManager.getInstance().recycleActivityContainer(hostClzName, bundleClzName, force);
        }

        @Override
        public void recycleProcessContainer(String componentName) throws RemoteException {
            ApkPluginManager.getInstance().recycleProcessContainer(componentName);
        }

        @Override
        public void recycleServiceContainer(String serviceName, String pluginServiceName, boolean force) throws RemoteException {
            ApkPluginManager.getInstance().recycleServiceContainer(serviceName, pluginServiceName, force);
        }
    };

    @Override
    public void onDestroy() {
        LogTools.getInstance().i(TAG, "=======================main process exiting");
        super.onDestroy();
    }

    /**
     * START_NOT_STICKY tells the system not to recreate the service after it is killed. Start
     * requests are otherwise ignored, because all the work goes through onBind.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_NOT_STICKY;
    }

    /**
     * Returns the same mBinder to every client. The log line records which process the container
     * is running in.
     */
    @Override
    public IBinder onBind(Intent intent) {
        LogTools.getInstance().i(TAG, "=======================main process container onBind : " + PluginUtils.getCurrentProcessName(PluginUtils.getApplicationContext()));
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogTools.getInstance().i(TAG, "=======================main process container started : " + PluginUtils.getCurrentProcessName(PluginUtils.getApplicationContext()));
    }
}
