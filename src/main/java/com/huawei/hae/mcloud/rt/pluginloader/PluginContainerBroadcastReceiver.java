/*
 * Receives host broadcasts and passes each one to every registered plugin receiver whose intent
 * filter lists the broadcast's action. Plugins that run in their own process are reached through
 * their IPluginService binder. In-process plugins go through invokePluginOnReceive, which loads
 * the receiver class with the bundle's class loader and caches the instance by class name. When
 * the target bundle is not running yet, a background thread starts it and then delivers the
 * broadcast. The registered set, the receiver cache and the last context seen by onReceive are
 * static, so every instance of this receiver shares them.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.data.BaseBundle;
import com.huawei.hae.mcloud.rt.pluginloader.services.IPluginService;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.hae.mcloud.rt.utils.ThreadUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class PluginContainerBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = PluginContainerBroadcastReceiver.class.getSimpleName();

    /**
     * Last context handed to onReceive; invokePluginOnReceive uses its application context to
     * launch a plugin application, so it stays null until a broadcast has arrived.
     */
    private static Context mContext;

    /**
     * Registered plugin receivers; every access in this class synchronizes on the set itself.
     */
    private static Set<ResolveInfo> mPluginReceiverSet = new HashSet<ResolveInfo>();

    /**
     * Instantiated plugin receivers keyed by receiver class name only, so each class is
     * constructed once and the same instance serves later broadcasts.
     */
    private static Map<String, BroadcastReceiver> mBroadcastReceiverMap = new HashMap<String, BroadcastReceiver>();


    /**
     * Delivers the intent to the plugin receiver named by resolveInfo, creating and caching it on
     * first use and passing bundleInfo.app as its Context.
     */
    public static void invokePluginOnReceive(ResolveInfo resolveInfo,ApkPluginManager.BundleInfo bundleInfo, Intent data) {
        BroadcastReceiver broadcastReceiver = mBroadcastReceiverMap.get(resolveInfo.activityInfo.name);
        if (broadcastReceiver == null) {
            try {
                // The plugin application is launched here only when the bundle has none yet and no
                // main service is bound. The result is stored on bundleInfo so later calls reuse
                // it.
                if (bundleInfo.app == null&& ApkPluginManager.getInstance().getMainService() == null) {
                    bundleInfo.app = PluginUtils.launchApplication((Application) mContext.getApplicationContext(), bundleInfo);
                }

                // Built reflectively through the bundle's own class loader with the class's
                // no-argument constructor; the instance is cached only if that succeeds.
                broadcastReceiver = (BroadcastReceiver) bundleInfo.dexClassLoader
                        .loadClass(resolveInfo.activityInfo.name).newInstance();
                mBroadcastReceiverMap.put(resolveInfo.activityInfo.name, broadcastReceiver);
            } catch (Exception e) {
                LogTools.getInstance().e(TAG,"onReceive have an exception:",e);
            }
        }
        try {
            // The plugin receiver gets the plugin application as its context, not the context the
            // host broadcast arrived with; its exceptions are logged and not rethrown.
            broadcastReceiver.onReceive(bundleInfo.app, data);
        } catch (Exception e) {
            LogTools.getInstance().e(TAG,"invokePluginOnReceive have an exception:",e);
        }
    }

    /**
     * Registers a plugin receiver for later matching; null is ignored and adding the same instance
     * twice keeps one entry.
     */
    public void addReceiver(ResolveInfo resolveInfo) {
        if (resolveInfo != null) {
            synchronized (mPluginReceiverSet){
                mPluginReceiverSet.add(resolveInfo);
            }
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        mContext = context;

        String intentAction = intent.getAction();

        // Copied under the lock so the loop below runs without holding it and is unaffected by
        // concurrent addReceiver or removeReceiver calls.
        HashSet<ResolveInfo> pluginReceiverSet;
        synchronized (mPluginReceiverSet){
            pluginReceiverSet = new HashSet<ResolveInfo>(mPluginReceiverSet) ;
        }

        for (final ResolveInfo resolveInfo : pluginReceiverSet) {
            // A receiver without a filter never gets broadcasts. For example, a receiver whose
            // filter lists only BOOT_COMPLETED is skipped for a CONNECTIVITY_CHANGE intent.
            if (resolveInfo.filter != null && resolveInfo.filter.hasAction(intentAction)) {
                final String packageName = resolveInfo.activityInfo.packageName;
                // Independent-process plugins are reached over their binder; the others run inside
                // this process.
                if(PluginUtils.isPluginIndependentProcess(packageName)) {
                    IPluginService pluginService = ApkPluginManager.getInstance().getPluginService(packageName);
                    if(pluginService == null) {
                        // Start the bundle off the main thread, then forward the broadcast to its process
                        new Thread(){
                            public void run() {
                                // startBundle runs on this background thread and the service is
                                // looked up again afterwards. If it is still null, the broadcast
                                // is dropped without logging.
                                BaseBundle baseBundle = ((MCloudRunTime) context).getBundleDataManager().getBundleByPackageName(packageName);
                                ApkPluginManager.getInstance().startBundle(baseBundle.getBundleLocalPath(),baseBundle.getBundleNativeLibPath());
                                IPluginService pluginService = ApkPluginManager.getInstance().getPluginService(packageName);
                                if(pluginService != null) {
                                    try {
                                        pluginService.callOnReceiver(resolveInfo, intent);
                                    } catch (RemoteException e) {
                                        LogTools.getInstance().e(TAG,"callOnReceiver have an exception:",e);
                                    }
                                }
                            }
                        }.start();

                    }else {
                        try {
                            // Binder call into the plugin's process; a RemoteException is logged
                            // and the loop moves on to the next receiver.
                            pluginService.callOnReceiver(resolveInfo, intent);
                        } catch (RemoteException e) {
                            LogTools.getInstance().e(TAG,"callOnReceiver have an exception:",e);
                        }
                    }

                }else {
                    // Null means the bundle has not been started in this process yet.
                    final ApkPluginManager.BundleInfo bundleInfo = ApkPluginManager.getInstance().getBundleFromPackageName(packageName);
                    if (bundleInfo == null) {
                        // Start the bundle off the main thread, then deliver the broadcast on the UI thread
                        new Thread(){
                            public void run() {
                                BaseBundle baseBundle = ((MCloudRunTime) context).getBundleDataManager().getBundleByPackageName(packageName);
                                ApkPluginManager.getInstance().startBundle(baseBundle.getBundleLocalPath(),baseBundle.getBundleNativeLibPath());
                                // Looked up again after startBundle, and delivery is moved to the
                                // UI thread so the plugin receiver runs on the main thread as it
                                // does in the direct path.
                                final ApkPluginManager.BundleInfo bundleInfo1 = ApkPluginManager.getInstance().getBundleFromPackageName(packageName);
                                if(bundleInfo1 != null) {
                                    ThreadUtils.executeOnUiThread(new Callable<Void>() {
                                        @Override
                                        public Void call() throws Exception {
                                            invokePluginOnReceive(resolveInfo, bundleInfo1, intent);
                                            return null;
                                        }
                                    });
                                }
                            }
                        }.start();
                    } else {
                        // Bundle already loaded, so delivery happens synchronously on the current
                        // thread.
                        invokePluginOnReceive(resolveInfo, bundleInfo, intent);
                    }
                }
            }
        }
    }

    /**
     * Removes every registered entry whose receiver class name and package both match. It iterates
     * over a copy so removing inside the loop cannot throw ConcurrentModificationException; cached
     * instances in mBroadcastReceiverMap are kept.
     */
    public void removeReceiver(String bundlePkg, String receiverName) {
        synchronized (mPluginReceiverSet){
            for (ResolveInfo resolveInfo : new HashSet<ResolveInfo>(mPluginReceiverSet)) {
                if (resolveInfo.activityInfo.name.equals(receiverName)
                        && resolveInfo.activityInfo.packageName.equals(bundlePkg)) {
                    mPluginReceiverSet.remove(resolveInfo);
                }
            }
        }

    }
}
