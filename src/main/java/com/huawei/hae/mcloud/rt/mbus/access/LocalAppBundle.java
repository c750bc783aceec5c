/*
 * Loads a plugin APK file as a bundle and routes calls to the provider service inside it. connect
 * starts the plugin through ApkPluginManager to get its package name, and works on a worker thread
 * when called on the main looper. It stores an intent that names that package's
 * MBusAccessProviderService. onPostConnect then takes one of two routes. A plugin in its own
 * process uses the RemoteAppBundle binding path. Otherwise the service class is instantiated from
 * the plugin's class loader on the UI thread, and its Stub is kept for direct in-process calls.
 * mServiceIntent and mService are the shared state checked by isConnected and invokeMethod.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.pluginloader.ApkPluginManager;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.hae.mcloud.rt.utils.ThreadUtils;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Title: 本地APP bundle连接器 <br>
 */
public class LocalAppBundle extends RemoteAppBundle {

  /**
   * Runs plugin loading off the main thread; see loadBundle.
   */
  private final Executor mExecutor = ThreadUtils.newAutoResizeExecutor(1, 16, 60000L);

  private final File mAppFile;

  private final String mNativeLibFolder;

  /**
   * Local Stub taken straight from the plugin's service object. It stays null until onPostConnect
   * succeeds for an in-process plugin.
   */
  private IMBusAccessProviderService.Stub mService;

  private CallbackEx<Void> mPendingCallback;

  private boolean mIsLoading = false;

  /**
   * Set by connect or by the loadBundle worker; invokeMethod uses it to choose the in-process or
   * the independent-process route.
   */
  private String mPackageName;

  public LocalAppBundle(String bundleName, String path, String nativeLibFolder) {
    super(bundleName, path);
    // A null intent marks the plugin as not yet loaded, and connect relies on this to decide
    // whether to load it.
    mServiceIntent = null;
    mNativeLibFolder = nativeLibFolder;
    mAppFile = new File(mPath);
  }

  @Override
  public void connect(final Context context, final CallbackEx<Void> cb) {
    if (mServiceIntent == null) {
      String packageName = null;
      try {
        // On the main thread loadBundle returns null and finishes on a worker, which calls
        // onPostConnect itself, so the branch below is skipped here.
        packageName = loadBundle(context, mPath, mNativeLibFolder, cb);
        mPackageName = packageName;
      } catch (Exception e) {
        LogTools.getInstance().e("LocalAppBundle", "failed to load plugin: " + mBundleName + "@[" + mAppFile + "], size=" + mAppFile.length(), e);
        if (cb != null) {
          // -102 reports an exception while loading the plugin file.
          cb.callResult(-102, null);
          return;
        }
      }

      if (packageName != null) {
        // Locks on this, as isConnected and the loadBundle worker do, so the intent is never read
        // half set.
        synchronized (this) {
          mServiceIntent = new Intent();
          mServiceIntent.setComponent(new ComponentName(packageName, MBusAccessProviderService.class.getName()));
        }
        onPostConnect(context, cb);
      }
    } else {
      onPostConnect(context, cb);
    }
  }

  @Override
  protected RemoteServiceConnector<IMBusAccessProviderService> createConnector(Context context, Intent serviceIntent) {
    // Used only on the independent-process route, where the service's binder arrives through a
    // real service connection and is wrapped with asInterface.
    return new RemoteServiceConnector<IMBusAccessProviderService>(context, serviceIntent) {
      @Override
      protected IMBusAccessProviderService createService(IBinder binder) {
        return IMBusAccessProviderService.Stub.asInterface(binder);
      }
    };
  }

  private Object invokeMethod(final String method, final Class[] paramTypes, final Object... args) throws BusAccessException {


    if (PluginUtils.isPluginIndependentProcess(mPackageName)) {// 独立进程调用
      // A plugin in its own process is reached through RemoteAppBundle's invoke with the method
      // and its arguments.
      return super.invoke(method, args);
    } else {
      try {
        // mService is a local Stub, so executeService runs the implementation directly without
        // parceling, and the result is read from the same info object.
        final MBusAccessArguments info = new MBusAccessArguments(mBundleName, method, paramTypes, args);

        int result = mService.executeService(info);
        // A nonzero status from the service becomes a BusAccessException carrying that code.
        if (result != 0) {
          throw new BusAccessException(result, "failed to invoke method: " + method + ", errorCode=" + result);
        }
        return info.result;
      } catch (Exception e) {
        if (e instanceof SecurityException) {// add debug log info
          LogTools.getInstance().e("LocalAppBundle", "SecurityException by calling binder: " + mService);
        }
        // A BusAccessException is rethrown unchanged; every other exception is wrapped with
        // ERROR_METHOD_INVOKE.
        throw e instanceof BusAccessException ? (BusAccessException) e : new BusAccessException(MBusErrorCode.ERROR_METHOD_INVOKE,
            "failed to invoke method: " + method, e);
      }
    }
  }

  @Override
  public Object invoke(String method, Class[] paramTypes, Object... args) throws BusAccessException {
    return invokeMethod(method, paramTypes, args);
  }

  @Override
  public Object invoke(String method, Object... args) throws BusAccessException {
    return invokeMethod(method, null, args);
  }

  /**
   * 判断bundling是否已经连通
   *
   * @return true - 已连通；false - 未连通
   */
  @Override
  public boolean isConnected() {
    String componentPackage = null;
    synchronized (this) {
      if (mServiceIntent == null) {
        return false;
      }

      componentPackage = mServiceIntent.getComponent().getPackageName();
    }

    // The route mirrors invokeMethod: for independent processes the parent's connection state
    // counts, and otherwise only a held Stub counts.
    if (PluginUtils.isPluginIndependentProcess(componentPackage)) {
      return super.isConnected();
    } else {
      return mService != null;
    }

  }

  @Override
  public boolean isValidate() {
    // A bundle whose APK file exists counts as valid before it has ever connected.
    return isConnected() || mAppFile.isFile();
  }

  protected String loadBundle(final Context context, final String bundlePath, final String nativeLibFolder, final CallbackEx<Void> cb) {
    // in main thread, use thread instead
    if (Looper.getMainLooper() == Looper.myLooper()) {
      mExecutor.execute(new Runnable() {
        @Override
        public void run() {
          // Runs on the worker thread, so it writes mPackageName and the intent there before
          // calling onPostConnect.
          String packageName = ApkPluginManager.getInstance().startBundle(bundlePath, nativeLibFolder, isSmartLoad());
          mPackageName = packageName;
          if (TextUtils.isEmpty(packageName)) {
            LogTools.getInstance().e("LocalAppBundle", "connect bundle failed with bundle: " + mBundleName + " , because packageName is empty");
          } else {
            synchronized (LocalAppBundle.this) {
              mServiceIntent = new Intent();
              mServiceIntent.setComponent(new ComponentName(packageName, MBusAccessProviderService.class.getName()));
            }
          }
          // Called even when the package name is empty. The intent then stays null, and
          // onPostConnect reports the error through the callback.
          onPostConnect(context, cb);
        }
      });
    } else {
      String packageName = ApkPluginManager.getInstance().startBundle(bundlePath, nativeLibFolder, isSmartLoad());
      if (TextUtils.isEmpty(packageName)) {
        LogTools.getInstance().e("LocalAppBundle", "connect bundle failed with bundle: " + mBundleName + " , because packageName is empty");
      }
      return packageName;
    }
    // Only the main-thread route reaches this return; its result is delivered through the callback
    // instead.
    return null;
  }

  protected void onPostConnect(final Context context, final CallbackEx<Void> cb) {
    if (mServiceIntent != null) {
      String packageName = mServiceIntent.getComponent().getPackageName();

      if (PluginUtils.isPluginIndependentProcess(packageName)) {
        // Binding goes through the application context, not the caller's context.
        super.connect(context.getApplicationContext(), cb);
      } else {
        if (mService != null) {
          if (cb != null) {
            cb.callResult(0, null);
          }
        } else {
          // 在UI线程中加载服务并获取binder
          ThreadUtils.executeOnUiThread(new Callable<Void>() {
            @Override
            public Void call() {

              try {
                // Checked again inside the task, because mService may have been set since the
                // outer check.
                if (mService == null) {
                  ApkPluginManager.BundleInfo bundle = ApkPluginManager.getInstance().getBundleFromPackageName(packageName);

                  if (bundle == null) {
                    LogTools.getInstance().e("LocalAppBundle", "connect: Failed to connect to service: " + mServiceIntent + " because bundle info is empty");
                  } else {
                    if (bundle.app == null) {
                      LogTools.getInstance().d("LocalAppBundle", "launchApplication with: " + bundle.packageName);
                      // The plugin's Application is launched on first use and stored on the bundle
                      // info for later connects.
                      bundle.app = PluginUtils.launchApplication((Application) context.getApplicationContext(), bundle);
                    }
                    // The service is created by hand from the plugin's dex class loader and given
                    // onCreate and onBind(null) without a system binding; only a returned Stub is
                    // kept.
                    final MBusAccessProviderService bindService = (MBusAccessProviderService) bundle.dexClassLoader
                        .loadClass(mServiceIntent.getComponent().getClassName()).newInstance();
                    bindService.onCreate();
                    IBinder localBinder = bindService.onBind(null);
                    if (localBinder != null && localBinder instanceof IMBusAccessProviderService.Stub) {
                      mService = (IMBusAccessProviderService.Stub) localBinder;
                    }
                  }
                }
              } catch (Exception e) {
                LogTools.getInstance().e("LocalAppBundle", "onPostConnect have an exception: ", e);
              }
              return null;
            }
          });
          if (cb != null) {
            // Reports 0 when a Stub is held by this point and -3 otherwise.
            if (mService != null) {
              cb.callResult(0, null);
            } else {
              cb.callResult(-3, null);
            }
          }
        }
      }
    } else {
      if (cb != null) {
        int errorCode = -102;

        // With no intent, -100 is reported when no file exists at mPath, and -102 when the file
        // exists but could not be loaded.
        if (!new File(mPath).isFile()) {
          errorCode = -100;
          LogTools.getInstance().e("LocalAppBundle", "plugin file cannot be found: " + mPath);
        } else {
          LogTools.getInstance().e("LocalAppBundle", "failed to load plugin: " + mPath);
        }

        cb.callResult(errorCode, null);
      }
    }
  }
}
