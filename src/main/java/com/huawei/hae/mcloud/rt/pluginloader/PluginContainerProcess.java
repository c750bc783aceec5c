/*
 * Service that hosts one plugin bundle in a separate process and exposes it to the main process
 * through an IPluginService binder. onBind saves the bundle path, native library path and router
 * component to per-package shared preferences and returns the binder. loadBundleInfo then loads
 * the bundle into mBundleInfo on the main thread, and receiver delivery, fragment lifecycle and
 * intent resolution read that field later. UI work is run on the main thread, and remote views and
 * fragments are found by tag. Both onDestroy and exitProcess end the whole process.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccessArguments;
import com.huawei.hae.mcloud.rt.pluginloader.services.IMainService;
import com.huawei.hae.mcloud.rt.pluginloader.services.IPluginService;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.hae.mcloud.rt.remote.MCloudRemoteFragment;
import com.huawei.hae.mcloud.rt.remote.MCloudRemoteView;
import com.huawei.hae.mcloud.rt.utils.ThreadUtils;

import java.util.concurrent.Callable;

/**
 * Service hosting a plugin bundle in its own process.
 */
public class PluginContainerProcess extends Service {

    private static final String TAG = "PluginContainerProcess";//NON-NLS

    /**
     * Binder methods arrive on binder threads, so work that touches the bundle or plugin UI is
     * posted to this main-looper handler.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Written by loadBundleInfo's posted task on the main thread and read from binder threads,
     * hence volatile; it is null until that task has run.
     */
    private volatile ApkPluginManager.BundleInfo mBundleInfo ;

    private final IPluginService.Stub mBinder = new IPluginService.Stub() {

        @Override
        public void callOnReceiver( final ResolveInfo resolveInfo, final Intent intent) {
            // Posted rather than run inline. loadBundleInfo posts to the same handler, so a
            // broadcast forwarded after loadBundleInfo was called runs after the bundle has
            // loaded.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    PluginContainerBroadcastReceiver.invokePluginOnReceive(resolveInfo, mBundleInfo, intent);
                }
            });
        }

        @Override
        public boolean dispatchKeyEvent(final String viewTag, final KeyEvent event) throws RemoteException {
            // Waits for the UI thread's answer and returns it to the caller; returns false when no
            // remote view is registered under viewTag.
            return ThreadUtils.executeOnUiThread(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    MCloudRemoteView mCloudRemoteView = MCloudRemoteView.get(viewTag);
                    if (mCloudRemoteView != null) {
                        return mCloudRemoteView.dispatchKeyEvent(event);
                    }
                    return false;
                }
            });
        }

        @Override
        public boolean dispatchTouchEvent(final String viewTag, final MotionEvent event) throws RemoteException {
            return ThreadUtils.executeOnUiThread(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    MCloudRemoteView mCloudRemoteView = MCloudRemoteView.get(viewTag);
                    if (mCloudRemoteView != null) {
                        return mCloudRemoteView.dispatchTouchEvent(event);
                    }
                    return false;
                }
            });
        }

        @Override
        public void executeFragmentLifeCycleF(final MBusAccessArguments arguments) throws RemoteException {
            ThreadUtils.executeOnUiThread(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    MCloudRemoteFragment mCloudRemoteFragment = MCloudRemoteFragment.get(arguments.bundleName);
                    if (mCloudRemoteFragment != null) {
                        // onCreateView is handled here instead of by the fragment wrapper. The
                        // view is inflated with the plugin application's inflater, wrapped in an
                        // MCloudRemoteView tagged fragmentView, and the result carries that
                        // wrapper plus a parent flag.
                        if (arguments.method.equals("onCreateView")) {
                            LayoutInflater layoutInflater = LayoutInflater.from(mBundleInfo.app);
                            // args[0] is the saved-state Bundle, and the container argument is
                            // null.
                            final View view = mCloudRemoteFragment.mFragment.onCreateView(layoutInflater, null, (Bundle) arguments.args[0]);
                            final MCloudRemoteView mCloudRemoteView = new MCloudRemoteView(mBundleInfo.app,"fragmentView") {
                                @Override
                                public View onApplyView() {
                                    return view;
                                }
                            };
                            mCloudRemoteView.applyView();
                            // The second result element is true only when a view was created and
                            // has a parent after applyView.
                            arguments.result = new Object[]{mCloudRemoteView, view != null && view.getParent() != null};
                        } else {
                            // Every other lifecycle method is forwarded to the fragment wrapper
                            // unchanged.
                            mCloudRemoteFragment.executeFragmentLifeCycleF(arguments);
                        }
                    }
                    return null;
                }
            });
        }

        @Override
        public String getContainerClassName(String bundle) {
            return PluginUtils.getContainerClassName(bundle, mBundleInfo);
        }

        @Override
        public void loadBundleInfo(final Intent intent) {
            if (intent != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String bundlePath = intent.getStringExtra("extra_bundle_path");
                        String bundleNativeLibPath = intent.getStringExtra("extra_bundle_native_path");
                        Intent routerIntent = intent.getParcelableExtra("extra_router_intent");
                        // Runs on the main thread; the binder call has already returned by then,
                        // so callers cannot assume mBundleInfo is set when loadBundleInfo returns.
                        mBundleInfo = PluginUtils.loadBundleInfo(getApplication(), bundlePath, bundleNativeLibPath, routerIntent);
                    }
                });
            }
        }

        @Override
        public IMainService getMainService() {
            return ApkPluginManager.getInstance().getMainService();
        }

        @Override
        public Intent resolveIntent(Intent intent){
            return PluginUtils.resolveIntent(getApplicationContext(),intent,mBundleInfo);
        }

        @Override
        public void exitProcess() {
            stopSelf();

            // stopSelf only requests the stop; System.exit(0) then ends the whole process at once.
            System.exit(0);
        }

        @Override
        public synchronized void setRouterIntent(Intent intent) throws RemoteException {
            // Only the component of the passed intent is kept; its action, data and extras are not
            // copied to the router intent.
            Intent intent1 = new Intent();
            intent1.setComponent(intent.getComponent());
            ApkPluginManager.getInstance().setRouterIntent(intent1);
        }

        @Override
        public void setCallerPackageName(String viewTag, String sourceBundleName) throws RemoteException {

            // Runs directly on the calling binder thread, unlike the neighbouring view calls that
            // go through the UI thread.
            MCloudRemoteView mCloudRemoteView = MCloudRemoteView.get(viewTag);
            if (mCloudRemoteView != null) {
                mCloudRemoteView.setCallerPackageName(sourceBundleName);
            }
        }

        @Override
        public void addViewToWindowManger(final String viewTag, final Rect windowRect, final IBinder windowToken) throws RemoteException {
            ThreadUtils.executeOnUiThread(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    MCloudRemoteView mCloudRemoteView = MCloudRemoteView.get(viewTag);
                    if (mCloudRemoteView != null) {
                        mCloudRemoteView.addViewToWindowManager(windowRect, windowToken);
                    }
                    return null;
                }
            });
        }

        @Override
        public void bindMainService() {
            ApkPluginManager.getInstance().bindMainService();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service after killing its
        // process.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogTools.getInstance().i(TAG, "=======================process container started : " + PluginUtils.getCurrentProcessName(PluginUtils.getApplicationContext()));
        Application application = getApplication();
        // asInterface on a local Stub returns the stub itself, so the application holds a direct
        // in-process reference to this binder.
        IPluginService iPluginService = IPluginService.Stub.asInterface(mBinder);
        boolean isMpApp = false;
        // Both Exception and Error are swallowed here, so a linkage failure while checking
        // PluginContainerMPApplication leaves isMpApp false and the PluginContainerApplication
        // branch is tried.
        try {
            if (application instanceof PluginContainerMPApplication) {
                ((PluginContainerMPApplication) application).setIPluginService(iPluginService);
                isMpApp = true;
            }
        } catch (Exception e) {

        } catch (Error e) {

        }
        if (!isMpApp && application instanceof PluginContainerApplication) {
            ((PluginContainerApplication) application).setIPluginService(iPluginService);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Application application = getApplication();
        String packageName = intent.getStringExtra("extra_package");
        String bundlePath = intent.getStringExtra("extra_bundle_path");
        String bundleNativeLibPath = intent.getStringExtra("extra_bundle_native_path");
        Intent routerIntent = intent.getParcelableExtra("extra_router_intent");
        // The preferences file is named after the package; for example, package com.example.a
        // gives com.example.a_intent_info.
        SharedPreferences sp = application.getSharedPreferences(packageName + "_intent_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("extra_bundle_path", bundlePath);
        edit.putString("extra_bundle_native_path", bundleNativeLibPath);
        // The router component is stored as package#class. commit writes synchronously, so the
        // values are on disk before the binder is returned.
        edit.putString("extra_router_intent", routerIntent.getComponent().getPackageName() + "#" + routerIntent.getComponent().getClassName());
        edit.commit();
        return mBinder;
    }

    @Override
    public void onDestroy() {
        LogTools.getInstance().i(TAG, "=======================exiting process");

        super.onDestroy();
        // Tells the main service that this package's container is going away, but only if a bundle
        // was loaded and the main service is bound; a RemoteException is ignored.
        if (mBundleInfo != null && ApkPluginManager.getInstance().getMainService() != null ) {
            try {
                ApkPluginManager.getInstance().getMainService().recycleProcessContainer(mBundleInfo.packageName);
            } catch (RemoteException e) {

            }
        }
        stopSelf();

        // Ends the process, so no plugin state survives this container service.
        System.exit(0);
    }
}
