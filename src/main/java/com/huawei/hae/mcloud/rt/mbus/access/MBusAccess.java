/*
 * Routes calls from the app to named micro-app bundles: it finds each bundle through a router
 * service, connects it, and then invokes methods on it. MBusAccess is a lazily created singleton,
 * and init must run before any bundle call, because it resolves the router intent, builds the
 * router connector and bundle factory, and registers a receiver for runtime commands. Every call
 * path creates an invoker whose loadBundleInfo walks four steps: local cache, bundle connection,
 * router connection, router lookup. It re-enters itself after each asynchronous step. Found
 * bundles are cached in the shared mBundles map, guarded by synchronizing on it.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.lib.BuildConfig;
import com.huawei.hae.mcloud.rt.mbus.mbusrouter.service.BusRouterService;
import com.huawei.hae.mcloud.rt.mbus.mbusrouter.service.IBusRouterCallback;
import com.huawei.hae.mcloud.rt.mbus.mbusrouter.service.IBusRouterService;
import com.huawei.hae.mcloud.rt.pluginloader.ApkPluginManager;
import com.huawei.hae.mcloud.rt.pluginloader.CodeScanUtils;
import com.huawei.hae.mcloud.rt.pluginloader.PluginClassLoader;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.hae.mcloud.rt.utils.ThreadUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * 微应用对象总线。
 *
 */
public class MBusAccess implements MBusErrorCode {

    private static final String ACTION_ADD_BUNDLE = "com.huawei.hae.mcloud.rt.ADD_BUNDLE";

    private static final String ACTION_REMOVE_BUNDLE = "com.huawei.hae.mcloud.rt.REMOVE_BUNDLE";

    /**
     * Broadcast action that the receiver registered in init listens for; the command text travels
     * in the EXTRA_RUNTIME_COMMAND extra.
     */
    private static final String ACTION_RUNTIME_COMMAND = "com.huawei.hae.mcloud.rt.COMMAND";

    private static final String ACTION_UPDATE_BUNDLE = "com.huawei.hae.mcloud.rt.UPDATE_BUNDLE";

    private static final String EXTRA_RUNTIME_COMMAND = "COMMAND";

    /**
     * Method name that sendMessage invokes on the target bundle, passing the message as the single
     * argument.
     */
    private static final String METHOD_NAME_HANDLE_MESSAGE = "handleMessage";

    public static final String RUNTIME_COMMAND_EXIT = "EXIT";

    /**
     * Router service component defaults to this class in the package below; getRouterIntent may
     * swap the package but always keeps this class name.
     */
    private static final String RUNTIME_ROUTER_CLASS_NAME = "com.huawei.hae.mcloud.rt.mbus.mbusrouter.service.BusRouterService";

    private static final String RUNTIME_ROUTER_PACKAGE_NAME = "com.huawei.hae.mcloud.rt";

    private static final String TAG = "BusAccess";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile MBusAccess sInstance;

    /**
     * Receives broadcast commands together with the alias list from the intent; init's receiver
     * calls it only when one alias names a bundle already cached in this process.
     */
    public static interface RuntimeCommandHandler {
        void handleCommand(String command, String[] aliases);
    }

    private BundleInfoFactory mBundleFactory;

    private Context mContext;

    private Intent mRouterIntent;

    private RemoteServiceConnector<IBusRouterService> mRouterService;

    /**
     * Bundle names already handed to preLoadBundle, guarded by synchronizing on the set itself.
     */
    private Set<String> mPreLoadBundleSet = new HashSet<String>();

    /**
     * Used to post async callbacks back to the main thread when the call started there.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private RuntimeCommandHandler mRuntimeCommandHandler = new RuntimeCommandHandler() {

        // The default handler ends the whole process on EXIT and ignores every other command;
        // setRuntimeCommandHandler can replace it, and a null handler makes the receiver drop all
        // commands.
        public void handleCommand(String command, String[] aliases) {
            if (command.equals(RUNTIME_COMMAND_EXIT)) {
                System.exit(0);
            }

        }
    };

    /**
     * Bundle name to process name pairs recorded by forceBundleProcess; this map is
     * package-private and not synchronized.
     */
    final Map<String, String> mOverridedBundleProcessNames = new HashMap<String, String>();

    /**
     * Cache of bundle name to bundle object, shared by all invokers and the command receiver and
     * guarded by synchronizing on the map.
     */
    private final Map<String, BaseBundle> mBundles = new HashMap<String, BaseBundle>();

    /**
     * Runs the non-async bundle methods of AsyncServiceInvoker off the caller's thread.
     */
    private final Executor mExecutor = ThreadUtils.newAutoResizeExecutor(1, 16, 60000);

    private BaseBundle createBundleInfo(String name, String resource) {
        // Needs mBundleFactory to be set, which init or setBundleInfoFactory provides.
        return mBundleFactory.createBundleInfo(name, resource);
    }

    /**
     * Double-checked lazy creation; the instance cannot serve bundle calls until init has run.
     */
    public static MBusAccess getInstance() {
        if (sInstance == null) {
            synchronized (MBusAccess.class) {
                if (sInstance == null) {
                    sInstance = new MBusAccess();
                }
            }
        }

        return sInstance;
    }

    private Intent getRouterIntent(Context context) {
        // Starts from the default router package and may replace it below, depending on this app's
        // meta-data.
        Intent routerIntent = new Intent().setComponent(new ComponentName(RUNTIME_ROUTER_PACKAGE_NAME, RUNTIME_ROUTER_CLASS_NAME));
        try {
            PackageManager pm = context.getPackageManager();
            String currentPkgName = context.getPackageName();
            PackageInfo appInfo = pm.getPackageInfo(currentPkgName, PackageManager.GET_META_DATA);

            // Without meta-data, the intent keeps the default package and the plugin loader's
            // runtime package name is left unset.
            if (appInfo.applicationInfo.metaData != null) {
                // A BUNDLE_USER meta-data value pins the router to that package without checking
                // that the service exists there.
                String fixedRuntimePkgName = appInfo.applicationInfo.metaData.getString("com.huawei.hae.mcloud.BUNDLE_USER");
                if (fixedRuntimePkgName != null) {
                    PluginClassLoader.setRuntimePackageName(fixedRuntimePkgName);
                    routerIntent.setComponent(new ComponentName(fixedRuntimePkgName, RUNTIME_ROUTER_CLASS_NAME));
                } else {
                    PluginClassLoader.setRuntimePackageName(currentPkgName);
                    routerIntent.setComponent(new ComponentName(currentPkgName, RUNTIME_ROUTER_CLASS_NAME));
                    // Otherwise the app's own package is tried first and kept only if the package
                    // manager resolves the router service in it; an app that does not declare the
                    // service falls back to the default package.
                    List<ResolveInfo> pkgs = context.getPackageManager().queryIntentServices(routerIntent, 0);
                    if (pkgs == null || pkgs.isEmpty()) {
                        routerIntent.setComponent(new ComponentName(RUNTIME_ROUTER_PACKAGE_NAME, RUNTIME_ROUTER_CLASS_NAME));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be looked up, the error is logged and the default
            // intent is returned.
            LogTools.getInstance().e(TAG, e.getMessage(), e);
        }

        return routerIntent;
    }

    /**
     * Sync mode runs the invoker on this thread and stores the result or exception in the
     * arguments, which getSyncResult reads back; async mode reports through the arguments'
     * callback and leaves result and exception untouched.
     */
    public <T> void callService(CallServiceArguments<T> arguments) {
        if (arguments.syncMode) {
            try {
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    // The main thread is refused by storing an ERROR_MAIN_THREAD exception, since
                    // the sync path may sleep while it polls.
                    arguments.exception = new BusAccessException(ERROR_MAIN_THREAD, "callServiceSync cannot be called in main thread");
                } else {
                    arguments.result = (T) new SyncServiceInvoker(arguments.bundle, arguments.method, arguments.classes, arguments.args).invoke(arguments.waitForLoading);
                }
            } catch (Exception e) {
                arguments.exception = e;
            }
        } else {
            new AsyncServiceInvoker<T>(arguments.bundle, arguments.method, arguments.callback, arguments.classes, arguments.args).invoke();
        }
    }

    /**
     * Adapts the boolean Callback to CallbackEx: status 0 becomes true, any other code false, and
     * the result object passes through unchanged.
     */
    public <T> void callService(String bundle, final String method, final Callback<T> callback, Class[] arguments, Object... args) {
        callServiceEx(bundle, method, new CallbackEx<T>() {
            public void callResult(int statusCode, T result) {
                if (callback != null) {
                    callback.callResult(statusCode == 0, result);
                }
            }
        }, arguments, args);
    }

    public <T> void callService(String bundle, String method, Callback<T> callback, Object... args) {
        this.callService(bundle, method, callback, null, args);
    }

    /**
     * Triggers a one-time preload, then invokes on the calling thread only if the bundle is
     * already cached. A first call for an unregistered bundle therefore returns null, as do a null
     * method and any exception, which is only logged.
     */
    public <T> T callServiceDirectly(String bundle, String method, Class<?>[] arguments, Object... args) {
        T result = null;
        Class<?>[] realarguments = arguments;
        preLoadBundle(bundle);
        BaseBundle info = mBundles.get(bundle);
        if (info != null) {
            try {
                if (method != null) {
                    result = (T) info.invoke(method, realarguments, args);
                }
            } catch (Exception e) {
                LogTools.getInstance().e(TAG, "callServiceDirectly have an exception:", e);
            }
        }
        return result;
    }

    /**
     * Same as the overload above, but calls the bundle's invoke without explicit parameter types.
     */
    public <T> T callServiceDirectly(String bundle, final String method, Object... args) {
        T result = null;
        preLoadBundle(bundle);
        BaseBundle info = mBundles.get(bundle);
        if (info != null) {
            try {
                if (method != null) {
                    result = (T) info.invoke(method, args);
                }
            } catch (Exception e) {
                LogTools.getInstance().e(TAG, "callServiceDirectly have an exception:", e);
            }
        }
        return result;
    }

    public <T> void callServiceEx(String bundle, final String method, CallbackEx<T> callback, Class[] arguments, Object... args) {
        // Result and status code arrive only through the callback, with 0 meaning success.
        AsyncServiceInvoker<T> asyncServiceInvoker = new AsyncServiceInvoker<T>(bundle, method, callback, arguments, args);
        asyncServiceInvoker.invoke();
    }

    public <T> void callServiceEx(String bundle, final String method, CallbackEx<T> callback, Object... args) {
        this.callServiceEx(bundle, method, callback, null, args);
    }

    public <T> T callServiceSync(String bundle, String method, Class[] arguments, Object... args) throws Exception {
        // Blocks until the bundle is loaded or fails, polling every 50 ms, then invokes the method
        // on the calling thread and rethrows any load or invocation exception.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new BusAccessException(ERROR_MAIN_THREAD, "callServiceSync cannot be called in main thread");
        }

        return (T) new SyncServiceInvoker(bundle, method, arguments, args).invoke();
    }

    public <T> T callServiceSync(String bundle, String method, Object... args) throws Exception {
        return this.callServiceSync(bundle, method, null, args);
    }

    public <T> T callServiceSyncNoWait(String bundle, String method, Class[] arguments, Object... args) throws Exception {
        // Sync call that does not wait: if finding or connecting the bundle needs an asynchronous
        // step, it fails at once with ERROR_BUNDLE_NOT_LOADED instead of polling.
        CallServiceArguments<T> arg = new CallServiceArguments<T>(bundle, method, arguments, args);
        arg = arg.useSyncMode(false);
        callService(arg);
        if (arg.exception != null) {
            throw arg.exception;
        } else {
            return arg.result;
        }
    }

    public <T> T callServiceSyncNoWait(String bundle, String method, Object... args) throws Exception {
        return (T) this.callServiceSyncNoWait(bundle, method, null, args);
    }

    public void disConnectBundle(String bundle) {
        BaseBundle appInfo;
        synchronized (mBundles) {
            appInfo = mBundles.get(bundle);
        }
        // Only remote bundles are disconnected and have their mServiceIntent cleared; the bundle
        // stays in the cache.
        if (appInfo != null && appInfo instanceof RemoteAppBundle) {
            ((RemoteAppBundle) appInfo).disConnect();
            ((RemoteAppBundle) appInfo).mServiceIntent = null;
        }
    }

    /**
     * 强制指定某个微应用运行在特定的进程。
     * 
     * @param bundle 微应用包名
     * @param process 需要运行的进程名
     */
    public void forceBundleProcess(String bundle, String process) {
        // A later call for the same bundle overwrites the previous process name.
        mOverridedBundleProcessNames.put(bundle, process);
    }

    @Deprecated
    public Context getContext() {
        return mContext;
    }

    public RuntimeCommandHandler getRuntimeCommandHandler() {
        return mRuntimeCommandHandler;
    }

    public void init(Context context) {
        // Only the first call has any effect, keyed on mContext being null; the application
        // context is stored, not the one passed in.
        if (mContext == null) {
            mContext = context.getApplicationContext();
            mRouterIntent = getRouterIntent(context);
            // The plugin manager receives the same router intent, so both use the same router
            // component.
            ApkPluginManager.getInstance().setRouterIntent(mRouterIntent);
            // The connector turns the bound binder into the AIDL proxy; init does not connect it,
            // and loadBundleInfo connects it on demand.
            mRouterService = new RemoteServiceConnector<IBusRouterService>(context, mRouterIntent) {
                @Override
                protected IBusRouterService createService(IBinder binder) {
                    return IBusRouterService.Stub.asInterface(binder);
                }
            };
            IntentFilter intentFilter = new IntentFilter(ACTION_RUNTIME_COMMAND);
            BroadcastReceiver receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String command = intent.getStringExtra(EXTRA_RUNTIME_COMMAND);
                    // Broadcasts without a command, or arriving while the handler is null, are
                    // ignored.
                    if (mRuntimeCommandHandler == null || TextUtils.isEmpty(command)) {
                        return;
                    }

                    // 只处理当前进程已使用的微应用相关的命令
                    boolean handleIt = false;
                    String[] aliases = intent.getStringArrayExtra("services_alias");
                    // A broadcast with no aliases is never handled, even an EXIT.
                    if (aliases != null && aliases.length != 0) {
                        synchronized (mBundles) {
                            for (String n : aliases) {
                                if (mBundles.containsKey(n)) {
                                    handleIt = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (handleIt) {
                        mRuntimeCommandHandler.handleCommand(command, aliases);
                    }

                }
            };
            // Registered on the application context; nothing in this class unregisters it.
            CodeScanUtils.registerReceiverSafe(mContext, receiver, intentFilter);

            if (mBundleFactory == null) {
                // setBundleInfoFactory reads mRouterIntent, which is why it can only run after the
                // intent is built above.
                this.setBundleInfoFactory(new BundleInfoFactory(mContext));
            }
        }
    }

    public void initService(String serviceName, CallbackEx<Void> callback) {
        // Loads and connects the bundle without naming a method; on the executor path nothing is
        // invoked and the callback gets status 0 with a null result.
        CallServiceArguments<Void> arg = new CallServiceArguments<Void>(serviceName, null, null);
        arg.useAsyncMode(callback);
        callService(arg);
    }

    public boolean isBundleUsing(String bundle) {
        synchronized (mBundles) {
            return (mBundles.containsKey(bundle));
        }
    }

    public void preLoadBundle(String bundle) {
        // Each name is preloaded at most once per process, because names are only ever added to
        // the set.
        synchronized (mPreLoadBundleSet) {
            if (mPreLoadBundleSet.contains(bundle)) {
                return;
            }
            LogTools.getInstance().d(TAG, "Start to preload bundle: " + bundle);
            mPreLoadBundleSet.add(bundle);
        }
        // Runs outside the lock; with the mcloud_preload method, loadBundleInfo connects the
        // bundle but never invokes a method on it.
        callService(bundle, "mcloud_preload", null);
    }

    public void registerBundle(String name, String url) {
        // Replaces any cached bundle of the same name, including one created by a router lookup.
        BaseBundle appInfo = this.createBundleInfo(name, url);
        synchronized (mBundles) {
            this.mBundles.put(name, appInfo);
        }
    }

    public void registerStaticBundle(String bundleName) {
        String url = new Uri.Builder().scheme("bundle").authority("staticapp").encodedPath(bundleName).build().toString();
        BaseBundle appInfo = this.createBundleInfo(bundleName, url);

        synchronized (mBundles) {
            this.mBundles.put(bundleName, appInfo);
        }
    }

    public void removeBundleCache(String bundle) {
        // Makes the next call look the bundle up through the router again; the preload set is not
        // cleared, so preLoadBundle will not rerun for this name.
        synchronized (mBundles) {
            mBundles.remove(bundle);
        }
    }

    public <T> void sendMessage(final String bundle, final T message, boolean required, final MessageCallback<T> callback) {
        // Without a MessageCallback, the send is fire-and-forget.
        CallbackEx<Void> finalCallback = null;
        if (callback != null) {
            finalCallback = new CallbackEx<Void>() {
                @Override
                public void callResult(int statusCode, Void result) {
                    callback.onMessageSent(bundle, statusCode, message);
                }
            };
        }
        AsyncServiceInvoker<Void> asyncServiceInvoker = new AsyncServiceInvoker<Void>(bundle, METHOD_NAME_HANDLE_MESSAGE, finalCallback, null, message);
        // findService receives the negation of this flag, so an optional message does not require
        // the bundle to exist.
        asyncServiceInvoker.ignoreIfNotExist = !required;
        asyncServiceInvoker.invoke();
    }

    public void setBundleInfoFactory(BundleInfoFactory factory) {
        // Requires init first: the factory gets the runtime package from the router intent's
        // component, and that intent is null before init.
        factory.setRuntimePackageName(mRouterIntent.getComponent().getPackageName());
        this.mBundleFactory = factory;
    }

    public void setRuntimeCommandHandler(RuntimeCommandHandler handler) {
        mRuntimeCommandHandler = handler;
    }

    /**
     * Parameter object for callService(CallServiceArguments). It starts in async mode with no
     * callback, and in sync mode it also carries the outcome back.
     */
    public static class CallServiceArguments<T> {
        private boolean syncMode;

        private boolean waitForLoading;

        private String bundle;

        private String method;

        private Class[] classes;

        private Object[] args;

        private Exception exception;

        private T result;

        private CallbackEx<T> callback;

        public CallServiceArguments(String bundle, String method, Class[] arguments, Object... args) {
            this.bundle = bundle;
            this.method = method;
            this.classes = arguments;
            this.args = args;
        }

        /**
         * Rethrows a stored failure or returns the stored result; this is only meaningful after a
         * sync-mode callService.
         */
        public T getSyncResult() throws Exception {
            if (exception != null) {
                throw exception;
            } else {
                return result;
            }
        }

        public CallServiceArguments<T> useAsyncMode(CallbackEx<T> callback) {
            // Switching to async clears waitForLoading; callService then ignores result and
            // exception.
            this.syncMode = false;
            this.waitForLoading = false;
            this.callback = callback;
            return this;
        }

        public CallServiceArguments<T> useSyncMode(boolean waitForLoading) {
            this.syncMode = true;
            // With waitForLoading false, the sync invoke fails at once when the bundle is not
            // ready.
            this.waitForLoading = waitForLoading;
            return this;
        }
    }

    /**
     * Loading state machine for one call: loadBundleInfo is re-entered after each asynchronous
     * step until it reaches the subclass's onBundleLoaded or onBundleLoadFaild. A preload of an
     * already connected bundle reaches neither.
     */
    private abstract class AbstractServiceInvoker {

        protected final String bundleName;

        protected final String method;

        protected final Class[] classes;

        protected final Object[] args;

        /**
         * Set from the cache or after a router lookup; SyncServiceInvoker declares its own field
         * of the same name, so this one serves only the loader.
         */
        protected BaseBundle bundle;
        
        /**
         * When true, the router lookup is told the bundle is not required.
         */
        public boolean ignoreIfNotExist;

        public AbstractServiceInvoker(String bundleName, String method, Class[] arguments, Object... args) {
            this.bundleName = bundleName;
            this.method = method;
            this.classes = arguments;
            this.args = args;
        }

        private void onConnectBundleResult(int errorCode) {
            // Called from the bundle's connect callback; on success, loadBundleInfo runs again and
            // now finds the bundle connected.
            if (errorCode == 0) {
                loadBundleInfo();
            } else {
                onBundleLoadFaild(new BusAccessException(errorCode, "failed to connect with bundle: " + bundleName));
            }
        }

        /**
         * Router callback: if the bundle was cached in the meantime that entry is reused;
         * otherwise it is built from the returned resource and cached before loading continues.
         */
        private void onFindBundleFinished(String resource, int errorCode) {
            if (errorCode != 0) {
                onBundleLoadFaild(new BusAccessException(errorCode, "failed to find bundle with name " + bundleName));
            } else {
                synchronized (MBusAccess.this.mBundles) {
                    this.bundle = MBusAccess.this.mBundles.get(this.bundleName);
                    if (this.bundle == null) {
                        LogTools.getInstance().w(TAG,
                                "creating bundle: " + this.bundleName + " from: " + resource + " to: " + MBusAccess.this.mBundles);
                        this.bundle = MBusAccess.this.createBundleInfo(this.bundleName, resource);
                        MBusAccess.this.mBundles.put(this.bundleName, this.bundle);
                    }
                }

                // Reached only if the factory returned null.
                if (this.bundle == null) {
                    onBundleLoadFaild(new BusAccessException(-1,
                            "failed to find bundle with name " + bundleName));
                } else {
                    loadBundleInfo();
                }
            }
        }

        protected void loadBundleInfo() {

            // Picks up a bundle cached by registerBundle or by another invoker since this one was
            // created.
            if (bundle == null && mBundles != null) {
                synchronized (mBundles) {
                    this.bundle = mBundles.get(bundleName);
                }
            }

            // Branch one: a cached valid bundle is connected if needed and then handed to
            // onBundleLoaded; the mcloud_preload method stops after connecting without invoking
            // anything.
            if (bundle != null && bundle.isValidate()) {

                if (!bundle.isConnected()) {
                    // Marks the connection as smart-loaded only when it is made for a preload.
                    bundle.setIsSmartLoad("mcloud_preload".equals(method));
                    bundle.connect(mContext, new CallbackEx<Void>() {

                        public void callResult(int statusCode, Void p) {
                            onConnectBundleResult(statusCode);
                        }
                    });
                } else {
                    if (!"mcloud_preload".equals(method)) {
                        onBundleLoaded(this.bundle, method, classes, args);
                    }
                }

            } else {
                // Branch two: there is no usable cached bundle, so the router must find it, after
                // a router connection is made if none exists.
                IBusRouterService service = mRouterService.getService();

                if (service == null) {
                    // 非独立进程模式下直接在本进程内创建路由服务
                    if (!PluginUtils.isPluginIndependentProcessMode()) {
                        // The in-process router is created and started by hand and its binder
                        // stored in the connector, so the retry below reaches findService without
                        // binding. This requires the application context to be an MCloudRunTime.
                        BusRouterService busRouterService = new BusRouterService();
                        busRouterService.onCreate();
                        busRouterService.attachApplication((MCloudRunTime) mContext.getApplicationContext());
                        IBinder serviceBinder = busRouterService.onBind(null);
                        if (serviceBinder != null && serviceBinder instanceof IBusRouterService.Stub) {
                            mRouterService.setService((IBusRouterService.Stub) serviceBinder);
                            loadBundleInfo();
                        } else {
                            onBundleLoadFaild(new BusAccessException(-2, "failed to connect with router"));
                        }
                    } else {
                        // Independent process mode binds the remote router; any nonzero connect
                        // status is reported as -2.
                        mRouterService.connect(new CallbackEx<IBusRouterService>() {

                            public void callResult(int statusCode, IBusRouterService service) {
                                onConnectRouterResult(statusCode != 0 ? -2 : 0);
                            }
                        });
                    }
                } else {

                    try {
                        // Asks the router for the bundle's resource, requiring it unless
                        // ignoreIfNotExist is set; the answer arrives through onFindServiceResult,
                        // possibly on a binder thread.
                        service.findService(bundleName, !ignoreIfNotExist, new IBusRouterCallback.Stub() {

                            public void onFindServiceResult(String resource, int errorCode) throws RemoteException {
                                onFindBundleFinished(resource, errorCode);
                            }
                        });
                    } catch (RemoteException e) {
                        LogTools.getInstance().e(TAG, "failed to call findService from router", e);
                        // A failed remote call is handled like a failed router lookup, with code
                        // -2.
                        onFindBundleFinished(null, -2);
                    }
                }
            }
        }

        protected abstract void onBundleLoadFaild(BusAccessException exception);

        protected abstract void onBundleLoaded(BaseBundle appInfo, String method, Class[] arguments, Object... args);

        void onConnectRouterResult(int errorCode) {
            // Success retries loadBundleInfo, which now finds the router service and asks it for
            // the bundle.
            if (errorCode == 0) {
                loadBundleInfo();
            } else {
                onBundleLoadFaild(new BusAccessException(errorCode, "failed to connect with router"));
            }
        }

    }

    /**
     * Reports through a CallbackEx, posting to the main thread when invoke ran there; bundle
     * methods run either through the bundle's own async form or on mExecutor.
     */
    private class AsyncServiceInvoker<T> extends AbstractServiceInvoker {

        private boolean calledInUIThread;

        private final CallbackEx<T> callback;

        /**
         * First failure recorded for this call; its error code becomes the callback status.
         */
        private BusAccessException exception;

        private String mCallStack;

        public AsyncServiceInvoker(String bundleName, String method, CallbackEx<T> callback, Class[] arguments, Object... args) {
            super(bundleName, method, arguments, args);
            this.callback = callback;
        }

        private void notifyCallback(final int statusCode, final T result) {
            if (callback != null) {
                if (calledInUIThread) {
                    mMainHandler.post(new Runnable() {
                        public void run() {
                            callback.callResult(statusCode, result);
                        }
                    });
                } else {
                    // When the call did not start on the main thread, the callback runs on
                    // whichever thread finished the work.
                    callback.callResult(statusCode, result);
                }
            }
        }

        private BusAccessException recordException(Exception e) {
            // The name reads demo(SimpleClassName) once the bundle is known, and just demo before
            // that.
            String clsName = bundleName + (bundle != null ? ("(" + bundle.getClass().getSimpleName() + ")") : "");
            // Once a BusAccessException is stored, later failures keep it, so the first error code
            // is the one reported.
            if (!(exception instanceof BusAccessException)) {
                exception = BusAccessException.from(e, ERROR_METHOD_INVOKE, "failed to invoke method [" + method + "] in bundle: " + clsName);
            }
            LogTools.getInstance().e(TAG, "failed to callService: " + clsName + ":" + method, e);
            return exception;
        }

        public void invoke() {
            // Stack and thread kind are captured before loading starts, since loading may continue
            // on other threads.
            recordCallStack();
            calledInUIThread = (Looper.myLooper() == Looper.getMainLooper());
            loadBundleInfo();
        }

        @Override
        protected void onBundleLoadFaild(BusAccessException exception) {
            this.exception = exception;
            notifyCallback(exception != null ? exception.getErrorCode() : 0, null);

            // In debug builds, the failure is logged together with the stack captured at invoke.
            if (mCallStack != null) {
                StringBuilder error = new StringBuilder();
                error.append("Failed to call bundle caused by [").append(exception.getErrorMessage()).append("]\n");
                error.append("Original Call Stack:\n");
                error.append(mCallStack);
                LogTools.getInstance().i(TAG, error.toString());
            }
        }

        @Override
        protected void onBundleLoaded(final BaseBundle appInfo, final String method, final Class[] arguments, Object... args) {
            // Methods the bundle reports as async get a callback prepended to the arguments, so
            // (a, b) become (cb, a, b); the bundle decides when to notify.
            if (appInfo.hasAsyncMethod(method)) {
                try {
                    // 异步方法的第一个参数为回调
                    Object[]ar = new Object[args.length+1];
                    CallbackEx<T> cb = new CallbackEx<T>() {

                        public void callResult(int statusCode, T result) {
                            LogTools.getInstance().i(TAG, "callback notified by [" + bundleName + "::" + method + "]");
                            notifyCallback(statusCode, result);
                        }
                    };
                    ar[0] = cb;
                    System.arraycopy(args, 0, ar, 1, args.length);
                    appInfo.invoke(method, arguments, ar);
                    
                } catch (Exception e) {
                    // An exception thrown while starting the async method is reported as a failure
                    // status.
                    recordException(e);
                    notifyCallback(this.exception.getErrorCode(), null);
                }
                return;
            }
            // Plain methods run on the executor so the caller's thread, possibly the main one, is
            // not blocked; a null method just reports status 0 with a null result.
            mExecutor.execute(new Runnable() {
                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    T result = null;
                    try {
                        if (method != null) {
                            result = (T) appInfo.invoke(method, arguments, args);
                        }
                    } catch (Exception e) {
                        recordException(e);
                    }
                    notifyCallback(exception != null ? exception.getErrorCode() : 0, result);
                }
            });
        }

        public AsyncServiceInvoker<T> recordCallStack() {
            if (BuildConfig.DEBUG) {
                StringBuilder callStack = new StringBuilder();
                // Frame 0 is recordCallStack itself, so the loop starts at 1.
                StackTraceElement[] stack = new Exception().getStackTrace();
                if (stack != null && stack.length > 1) {
                    for (int i = 1; i < stack.length; i++) {
                        callStack.append("\tat ").append(stack[i]).append('\n');
                    }
                }
                mCallStack = callStack.toString();
            }
            return this;
        }

    }

    /**
     * Blocking invoker: loading starts on the calling thread, callbacks from other threads set the
     * volatile fields below, and invoke polls them.
     */
    private class SyncServiceInvoker<T> extends AbstractServiceInvoker {

        /**
         * Shadows the parent's bundle field; it is set only by onBundleLoaded, so it signals that
         * loading and connecting finished, not merely that the bundle was found.
         */
        private volatile BaseBundle bundle;

        private volatile BusAccessException exception;

        public SyncServiceInvoker(String bundleName, String method, Class[] arguments, Object... args) {
            super(bundleName, method, arguments, args);
        }

        public T invoke() throws Exception {
            return invoke(true);
        }

        public T invoke(boolean waitForLoading) throws Exception {
            // If the bundle is already cached and connected, onBundleLoaded has run before this
            // returns and no wait happens.
            loadBundleInfo();
            // 轮询等待微应用加载完成或失败
            while (waitForLoading && bundle == null && exception == null) {
                // Polls every 50 ms with no timeout; only success, a recorded failure or an
                // interrupt ends the wait.
                Thread.sleep(50);
            }

            // Without waiting, a bundle still loading asynchronously ends here as
            // ERROR_BUNDLE_NOT_LOADED.
            if (bundle == null && exception == null) {
                exception = new BusAccessException(ERROR_BUNDLE_NOT_LOADED, "bundle [" + bundleName + "] not loaded");
            }

            if (exception != null) {
                throw exception;
            } else {
                // The method runs on the calling thread; a null method, as in a pure load, returns
                // null.
                return method != null ? (T) bundle.invoke(method, classes, args) : null;
            }
        }

        @Override
        protected void onBundleLoadFaild(BusAccessException exception) {
            // A null failure is replaced, so invoke's polling loop still ends.
            this.exception = exception != null ? exception : new BusAccessException(ERROR_UNKNOWN, "unknown");
        }

        @Override
        protected void onBundleLoaded(BaseBundle appInfo, String method, Class[] arguments, Object... args) {
            this.bundle = appInfo;
        }
    }
}
