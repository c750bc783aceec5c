/*
 * Links a host Application to APK plugins loaded as bundles. init stores the host context,
 * prepares the ApkPluginManager singleton and replaces the package, notification, clipboard and
 * input-method service binders with proxies through reflection. launchApplication builds each
 * plugin's Application on a ContextWrapper that sends resources, class loader, files, preferences,
 * themes and component starts to the plugin's BundleInfo, then registers the plugin's content
 * providers in ActivityThread before calling onCreate. The resolve methods match an Intent's
 * action and data type against a bundle's intent filters, and the LayoutInflater hooks evict
 * cached view constructors whose class loader does not fit the inflating context.
 * mApplicationContext and mApkPluginManager are set only by init, so the delegating methods need
 * init to run first.
 */
package com.huawei.hae.mcloud.rt.pluginloader.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.LayoutInflater.Factory;
import android.view.LayoutInflater.Factory2;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.MCloudMPRunTimeImpl;
import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.MCloudRunTimeImpl;
import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.hae.mcloud.rt.businesscradle.Cradle;
import com.huawei.hae.mcloud.rt.pluginloader.ApkPluginManager;
import com.huawei.hae.mcloud.rt.pluginloader.ApkPluginManager.BundleInfo;
import com.huawei.hae.mcloud.rt.pluginloader.ClipBoardManagerProxy;
import com.huawei.hae.mcloud.rt.pluginloader.InputMethodManagerProxy;
import com.huawei.hae.mcloud.rt.pluginloader.NotificationManagerProxy;
import com.huawei.hae.mcloud.rt.pluginloader.PackageManagerProxy;
import com.huawei.hae.mcloud.rt.pluginloader.PluginContainerContentProvider;
import com.huawei.hae.mcloud.rt.pluginloader.PluginPackageManager;
import com.huawei.hae.mcloud.rt.utils.ReflectUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utils for plugin, such as get plugin Application, catch Intent for plugin
 * activity, etc.
 */
public class PluginUtils {

	public final static String ACTION_PACKAGE_ADDED = "com.alfred.mercury.ACTION_PACKAGE_ADDED";
	public final static String ACTION_PACKAGE_REMOVED = "com.alfred.mercury.ACTION_PACKAGE_REMOVED";

	private static final String TAG = "PluginUtils";
	/**
	 * Set only by init. bindService, startActivity, startService and the other delegating methods
	 * dereference it, so calling them before init throws NullPointerException.
	 */
	private static ApkPluginManager mApkPluginManager;
	/**
	 * Holds the host Application passed to init. isPluginMode tests it for null, and
	 * getApplication casts it back to Application.
	 */
	private static Context mApplicationContext = null;
	
	/** 记录view与plugin的关系，当有新的view关系建立的时候需要把旧的删除掉 */
	public static Map<String, Set<String>> mViewMap = new HashMap<String, Set<String>>();

	/** 同名的view在不同插件中被加载时，把LayoutInflater中缓存的构造器删除，并更新view-plugin关系
	 * @param name
	 * @param context
	 * @param inflater
	 */
	public static void handleSameViewInDiffBundle(String name, Context context, LayoutInflater inflater) {
		try {
			// The set holds the package names of the contexts that last inflated this view name. A
			// fresh set is created when the name has not been seen yet.
			Set<String> pluginSet = mViewMap.get(name);
			if (pluginSet == null) {
				pluginSet = new HashSet<String>();
			}
			pluginSet.add(context.getPackageName());
			// A size of two means the same view name has just come from a second package. For
			// example, {a} plus b gives {a, b}, and the cached constructor may belong to a's class
			// loader. The constructor is evicted and the set is reset to {b}.
			if (pluginSet.size() >= 2) {
				// sConstructorMap is a static field of LayoutInflater, so reading it through any
				// inflater reaches the one constructor cache shared by the whole process.
				Field constructorMap = ReflectUtils.getPrivateField(LayoutInflater.class, "sConstructorMap");
				constructorMap.setAccessible(true);
				Map<String, Constructor<? extends View>> sConstructorMap = (HashMap<String, Constructor<? extends View>>) constructorMap.get(inflater);
				Constructor<? extends View> constructor = sConstructorMap.get(name);
				if (constructor != null) {
					sConstructorMap.remove(name);
				}
				pluginSet.clear();
				pluginSet.add(context.getPackageName());
				mViewMap.put(name, pluginSet);
			} else {
				mViewMap.put(name, pluginSet);
			}
		} catch (Exception e) {
			// Reflection failures are only printed, so inflation goes on with whatever constructor
			// is still cached.
			e.printStackTrace();
		}
	}

	/** UI使用的是加载的插件资源ID，但是View的构造器可能是由其他ClassLoader缓存的，
	 * 此时把不匹配的构造器从LayoutInflater的缓存中删除
	 * @param name
	 * @param context
	 * @param inflater
	 */
	public static void handleCreateViewWithClassLoader(String name, Context context, LayoutInflater inflater) {
		// Only removes entries. Once a constructor is gone, LayoutInflater has to look the class
		// up again the next time it creates that view.
		try {
			Field constructorMap = ReflectUtils.getPrivateField(LayoutInflater.class, "sConstructorMap");
			constructorMap.setAccessible(true);
			Map<String, Constructor<? extends View>> sConstructorMap = (HashMap<String, Constructor<? extends View>>) constructorMap.get(inflater);
			Constructor<? extends View> constructor = sConstructorMap.get(name);
			if (constructor != null) { // 非法的要从Map中删除
				if (!verifyClassLoader(context, constructor, inflater)) { //检测到非法标识符
					sConstructorMap.remove(name);
				}
			}
		} catch (Exception e) {
			// An error here is logged and ignored, so a stale constructor can stay cached.
			LogTools.getInstance().e(TAG, "handleCreateViewWithClassLoader have an exception:", e);
		}
	}

	/** 重置LayoutInflater的Factory，并包装一层，在创建view前检查缓存构造器的ClassLoader
	 * 
	 * @param context
	 */
	public static void hookInflater(final Context context) {
		// Only the inflater tied to this context is hooked. Other contexts keep their own
		// inflaters unchanged.
		LayoutInflater inflater = LayoutInflater.from(context);
		// LayoutInflater refuses a second setFactory or setFactory2 while mFactorySet is true, so
		// the flag is cleared first.
		ReflectUtils.setValue(inflater, "mFactorySet", Boolean.valueOf(false));
		// The existing Factory is captured before mFactory is nulled, so the wrapper below can
		// still delegate to it.
		final Factory factory = inflater.getFactory();
		//这些属性在LayoutInflater.setFactory2()的时候由于存在属性了，所以抛异常，那是因为采取了上面的重置
		ReflectUtils.setValue(inflater, "mFactory", null);
		// The Factory2 captured here becomes the delegate of the Factory2 wrapper.
		final Factory2 factory2 = inflater.getFactory2();
		// With an existing Factory2, both onCreateView forms are wrapped. Otherwise a plain
		// Factory wrapper delegates to the captured factory, or returns null so LayoutInflater
		// falls back to its own creation.
		if (factory2 != null) {
			inflater.setFactory2(new Factory2() {
				@Override
				public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
					// The check runs before delegating, so a mismatched constructor is evicted
					// before either the factory or the default path builds the view.
					handleCreateViewWithClassLoader(name, context, inflater);
					return factory2 != null ? factory2.onCreateView(parent, name, context, attrs) : null;
				}

				@Override
				public View onCreateView(String name, Context context, AttributeSet attrs) {
					handleCreateViewWithClassLoader(name, context, inflater);
					return factory2 != null ? factory2.onCreateView(name, context, attrs) : null;
				}
			});
		} else {
			inflater.setFactory(new Factory() {
				@Override
				public View onCreateView(String name, Context context, AttributeSet attrs) {
					handleCreateViewWithClassLoader(name, context, inflater);
					return factory != null ? factory.onCreateView(name, context, attrs) : null;
				}
			});
		}
	}

	/**
	 * 检测view的类加载器是否与当前运行ClassLoader吻合
	 * 
	 * @param context
	 * @param constructor
	 * @param inflater
	 * @return
	 */
	private static final boolean verifyClassLoader(Context context, Constructor<? extends View> constructor, LayoutInflater inflater) {
		// This is the loader that defined the cached constructor's view class.
		ClassLoader constructorLoader = constructor.getDeclaringClass().getClassLoader();
		if (constructorLoader == inflater.getClass().getClassLoader()) {
			// Class was loaded by parent factory, the fact that we have the
			// constructor means the ClassLoader is trusted
			return true;
		}
		// The onCreateView(View,...) api passes us a context that is inflating
		// this view, however the Activity.onCreateView(String,...) does not.
		// The factory2 variant is actually a decorated LayoutInflater which
		// will modify mConstructorArgs[0] to be the context that is creating
		// the view
		// so we ask that context what its classloader is.
		ClassLoader creatingCtxLoader = context.getClassLoader();
		// Walks up the parent chain of the inflating context's loader and accepts the constructor
		// if its loader is that loader or any ancestor. For example, a plugin loader whose parent
		// is the host loader accepts host views, but a view defined by a sibling plugin's loader
		// reaches a null parent and fails.
		while (true) {
			if (constructorLoader == creatingCtxLoader) {
				// The view was created by a child context, this is always ok
				return true;
			}
			creatingCtxLoader = creatingCtxLoader.getParent();
			// Reaching the top of the chain without a match returns false, and the caller then
			// evicts the constructor.
			if (creatingCtxLoader == null) {
				return false;
			}
		}
	}

	/**
	 * Calls the hidden six-argument Service.attach with the given base context, class name and the
	 * rScape Application. The thread, token and activity-manager arguments are null. If lookup or
	 * invoke fails, the exception is only printed and the service stays unattached.
	 */
	public static void attachService(Object service, Context targetContext, Application rScape, String serviceClassName) {
		try {
			// ActivityThread is hidden from the SDK, so it is resolved by name. Here it is needed
			// only as a parameter type for the method lookup.
			Class<?> contextImplClazz = Class.forName("android.app.ActivityThread");
			Method attachBaseContextMethod = ReflectUtils.getPrivateMethod(Service.class, "attach", new Class[] { Context.class, contextImplClazz, String.class, IBinder.class, Application.class,
					Object.class });
			attachBaseContextMethod.setAccessible(true);
			attachBaseContextMethod.invoke(service, targetContext, null, serviceClassName, null, rScape, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean bindService(Context context, Intent intent, ServiceConnection connection, int flag) {
		// Returns the plugin manager's result. The plugin wrapper's bindService treats false as a
		// signal to fall back to normal binding.
		return mApkPluginManager.bindPluginService(context, intent, connection, flag);
	}

	public static PendingIntent getActivityPendingIntent(int requestCode, Intent intent, int flags) {
		// The PendingIntent is created against the host application context stored by init.
		return PendingIntent.getActivity(mApplicationContext, requestCode, intent, flags);
	}

	public static Application getApplication() {
		// The cast holds because init stores an Application. Before init this returns null.
		return (Application) mApplicationContext;
	}

	/**
	 * Get Application Context for plugin.
	 * 
	 * @return
	 */
	public static Context getApplicationContext() {
		return mApplicationContext;
	}

	public static String getContainerClassName(String className, BundleInfo info) {
		try {
			// The class is loaded through the bundle's dex loader, so plugin classes resolve. An
			// Activity subclass maps to android.app.Activity's name and a Service subclass to
			// android.app.Service's. Other classes and load failures give null.
			Class<?> activity = info.dexClassLoader.loadClass(className);
			if (Activity.class.isAssignableFrom(activity)) {
				return Activity.class.getName();
			} else if (Service.class.isAssignableFrom(activity)) {
				return Service.class.getName();
			}
		} catch (Exception e) {
			LogTools.getInstance().e(TAG, "getContainerClass have an exception: ", e);
		}
		return null;
	}

	public static String getCurrentProcessName(Context context) {
		try {
			// Finds this process's name by matching its pid against the running app processes. It
			// returns null when the list is null, when no entry matches, or when the call throws.
			int pid = android.os.Process.myPid();
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> runningAppProcessList = activityManager.getRunningAppProcesses();
			if (runningAppProcessList != null) {
				for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessList) {
					if (appProcess.pid == pid) {
						return appProcess.processName;
					}
				}
			}

		} catch (Exception e) {
			LogTools.getInstance().e(TAG, "getCurrentProcessName have an exception:", e);
		}
		return null;
	}

	/**
	 * get Version Code of the library
	 * 
	 * @return
	 */
	public final static int getMercuryVersionCode() {
		return 2;
	}

	/**
	 * get version Name of the library
	 * 
	 * @return
	 */
	public final static String getMercuryVersionName() {
		return "2.0.0";
	}

	/**
	 * One-shot flag. The next getPluginPackageManager call returns a PluginPackageManager wrapper
	 * and clears the flag, so the calls after that get the plain manager again.
	 */
	public static boolean mIsFileProvider = false;

	public static PackageManager getPluginPackageManager() {
		if (mIsFileProvider) {
			// The flag is cleared before returning, so only a single caller receives the wrapper
			// per set.
			mIsFileProvider = false;
			return new PluginPackageManager(mApplicationContext.getPackageManager());
		}
		return mApplicationContext.getPackageManager();
	}

	public static PendingIntent getServicePendingIntent(int requestCode, Intent intent, int flags) {
		return PendingIntent.getService(mApplicationContext, requestCode, intent, flags);
	}

	/**
	 * Process-wide cache of SharedPreferencesImpl instances, keyed by plugin package plus ':' plus
	 * file name. Every plugin Application wrapper shares it, and lookups synchronize on the map
	 * itself.
	 */
	private static final Map<String, Object> sSharedPrefs = new HashMap<String, Object>();

	public static void init(Application application) {
		// The order matters. The manager is initialized and the context stored before
		// replaceAllProxyManager runs, because that method reads mApplicationContext.
		mApkPluginManager = ApkPluginManager.getInstance();
		mApkPluginManager.init(application);
		mApplicationContext = application;

		// 替换PackageManager、NotificationManager、ClipboardManager、InputMethodManager的代理
		replaceAllProxyManager();
	}

	public static MCloudMPRunTimeImpl initMPRuntime(Application application) {
		// The runtime is created and its onCreate called before it is handed back, so callers get
		// an already started instance.
		MCloudMPRunTimeImpl runtime = new MCloudMPRunTimeImpl(application);
		runtime.onCreate();
		return runtime;
	}

	public static MCloudRunTimeImpl initRuntime(Application application) {
		MCloudRunTimeImpl runtime = new MCloudRunTimeImpl(application);
		runtime.onCreate();
		return runtime;
	}

	/**
	 * 为插件Activity设置主题，Activity未声明主题时使用Application的主题或系统默认主题
	 * 
	 * @param activity
	 * @param theme
	 * @param info
	 * @param activityInfo
	 * @param className
	 */
	public static void initializeActivityInfo(Activity activity, Resources.Theme theme, BundleInfo info, ActivityInfo activityInfo, String className) {
		// Searches the plugin manifest's activities for className. A matching entry without its
		// own theme gets the application theme, or a platform default when that is also 0. The
		// match replaces the activityInfo argument. If nothing matches, the caller's value is
		// used.
		PackageInfo packageInfo = info.packageInfo;
		if (packageInfo.activities != null && packageInfo.activities.length > 0) {
			int appTheme = packageInfo.applicationInfo.theme;
			for (ActivityInfo pluginActivityInfo : packageInfo.activities) {
				if (!pluginActivityInfo.name.equals(className)) {
					continue;
				}
				// For example, an activity theme of 0 with a nonzero application theme takes the
				// application theme. An activity that declares its own theme keeps it.
				if (pluginActivityInfo.theme == 0) {
					if (appTheme != 0) {
						pluginActivityInfo.theme = appTheme;
					} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						pluginActivityInfo.theme = android.R.style.Theme_DeviceDefault;
					} else {
						pluginActivityInfo.theme = android.R.style.Theme;
					}
				}
				// The manifest entry is changed in place, so later lookups of the same activity
				// already see the filled-in theme.
				activityInfo = pluginActivityInfo;
			}
		}
		if (activityInfo != null && activityInfo.theme > 0) {
			activity.setTheme(activityInfo.theme);
		}
		// theme is first made a copy of the activity's current theme, and then the activity style
		// is applied on top with force set to true.
		theme.setTo(activity.getTheme());
		try {
			// A null activityInfo or an invalid style throws here. The exception is only printed,
			// and theme keeps the copied activity theme.
			theme.applyStyle(activityInfo.theme, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isPluginIndependentProcess(String processName) {
		return ApkPluginManager.isIndependentProcessPlugin(processName);
	}

	public static boolean isPluginIndependentProcessMode() {
		String mPkgName = mApplicationContext.getPackageName();
		// 判断Host是否在主进程（插件能否使用多进程的基础）
		String mPName = PluginUtils.getCurrentProcessName(mApplicationContext);
		// True when this process's name differs from the package name, which means it runs as a
		// secondary process. False in the main process or when the name cannot be read.
		if (mPName != null && !mPkgName.equals(mPName)) {
			return true;
		}
		return false;
	}

	/**
	 * return if plugin mode is running
	 * 
	 * @return
	 */
	public static boolean isPluginMode() {
		// Plugin mode means only that init has stored a context.
		return mApplicationContext != null;
	}

	public static boolean isProcessActive(Context context, String processName) {
		android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcessList = activityManager.getRunningAppProcesses();
		if (runningAppProcessList != null) {
			for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessList) {
				// Requires an exact process-name match. A null process list gives false.
				if (appProcess.processName.equals(processName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Defaults to false and is changed only through setIsSmartLoad.
	 */
	private static boolean mSmartLoad = false;

	public static boolean isSmartLoad() {
		return mSmartLoad;
	}

	public static boolean isUseNoTitle() {
		return mUseNoTitle;
	}

	public static boolean isValidActivityIntent(Context context, Intent intent) {
		// True when the context's own package manager resolves the intent with no flags. Inside a
		// plugin wrapper, that manager comes from getPluginPackageManager.
		return context.getPackageManager().resolveActivity(intent, 0) != null;
	}

	public static boolean isValidServiceIntent(Context context, Intent intent) {
		return context.getPackageManager().resolveService(intent, 0) != null;
	}

	public static Application launchApplication(final Application application, BundleInfo mBundleInfo) {
		// Stays null if anything fails before newApplication. If a later step throws, the created
		// app is still returned, but its providers or onCreate may not have run.
		Application app = null;
		try {
			String className = null;
			// A manifest without an application class name falls back to the plain framework
			// Application.
			if (mBundleInfo.packageInfo.applicationInfo.className == null) {
				className = "android.app.Application";
			} else {
				className = mBundleInfo.packageInfo.applicationInfo.className;
			}

			// Two fresh themes come from the plugin's Resources. defaultTheme gets the platform
			// default for the plugin's targetSdkVersion. It is then copied into the bundle theme,
			// and the application's own theme is layered on top.
			mBundleInfo.theme = mBundleInfo.resources.newTheme();
			Resources.Theme defaultTheme = mBundleInfo.resources.newTheme();
			
			// The hidden selectDefaultTheme(0, targetSdk) picks the default for that SDK level. If
			// the call fails, targetTheme keeps Theme_DeviceDefault.
			Method mMethod = ReflectUtils.getPrivateMethod(Resources.class, "selectDefaultTheme",
					new Class<?>[]{int.class, int.class});
			int targetTheme = android.R.style.Theme_DeviceDefault;
			try {
				mMethod.setAccessible(true);
                //按targetSdkVersion选择默认主题，处理主题对应不上的问题
				targetTheme = (Integer) mMethod.invoke(mBundleInfo.resources, 0,
						mBundleInfo.packageInfo.applicationInfo.targetSdkVersion);
			} catch (Exception e) {}

			defaultTheme.applyStyle(targetTheme, true);
			mBundleInfo.theme.setTo(defaultTheme);
			if (mBundleInfo.packageInfo.applicationInfo.theme > 0) {
				mBundleInfo.theme.applyStyle(mBundleInfo.packageInfo.applicationInfo.theme, true);
			}

			// The class comes from the plugin's dex loader, so the plugin's own Application
			// subclass can be instantiated.
			Class<?> applicationClazz = mBundleInfo.dexClassLoader.loadClass(className);
			// A bare Instrumentation is used only for newApplication, which creates the class and
			// attaches it to the wrapper as its base context.
			Instrumentation instru = new Instrumentation();

			/**
			 * 插件启动插件Application的时候Host的Application给传进去了，这里抽象了一个ContextWrapper，控制插件的应用API的rebase到插件的应用中来
			 */
			app = instru.newApplication(applicationClazz, new ContextWrapper(application) {
				// Built lazily by getSystemService and reused for every later inflater request on
				// this wrapper.
				private LayoutInflater mLayoutInflater = null;
				// mCacheDir and mFilesDir are computed on first use under the plugin's dataDir
				// from generateApplicationInfo.
				private File mCacheDir;
				private File mFilesDir;
				private File mDatabasesDir;

				/**
				 * name must not contain a path separator
				 * 
				 * @param file
				 * @param name
				 * @return
				 */
				private File makeFilename(File file, String name) {
					// Names with a separator are rejected. For example, "a/b" throws, so the file
					// stays directly inside the given directory.
					if (name.indexOf(File.separatorChar) >= 0) {
						throw new IllegalArgumentException("File " + name + " contains a path separator");
					}
					return new File(file, name);
				}

				@Override
				public Context getApplicationContext() {
					// Returns the plugin Application once launchApplication has stored it in
					// mBundleInfo.app. Before that, during newApplication, the wrapper itself is
					// returned.
					if (mBundleInfo.app != null) {
						return mBundleInfo.app;
					}
					return this;
				}

				@Override
				public ApplicationInfo getApplicationInfo() {
					// A fresh ApplicationInfo is generated from the bundle on each call.
					return mBundleInfo.generateApplicationInfo();
				}

				@Override
				public AssetManager getAssets() {
					return mBundleInfo.assetManager;
				}

				@Override
				public File getCacheDir() {
					// The path is <dataDir>/cache. If mkdirs fails but the directory exists, the
					// path is still returned. Otherwise a warning is logged and null is returned.
					if (mCacheDir == null) {
						mCacheDir = new File(mBundleInfo.generateApplicationInfo().dataDir, "cache");
					}
					if (!mCacheDir.exists()) {
						if (!mCacheDir.mkdirs()) {
							if (mCacheDir.exists()) {
								// spurious failure; probably racing with another
								// process for this app
								return mCacheDir;
							}
							LogTools.getInstance().w(TAG, "Unable to create cache directory " + mCacheDir.getAbsolutePath());
							return null;
						}
					}
					return mCacheDir;
				}

				@Override
				public ClassLoader getClassLoader() {
					// Returns the plugin's dex loader, so reflection and inflation through this
					// context resolve plugin classes.
					return mBundleInfo.dexClassLoader;
				}

				@Override
				public File getDir(String name, int mode) {
					// For example, getDir("data", mode) gives <dataDir>/app_data. mode is ignored,
					// and mkdir creates only this one level.
					name = "app_" + name;
					File f = makeFilename(new File(mBundleInfo.generateApplicationInfo().dataDir), name);
					if (!f.exists()) { // recreate the dir if it has been deleted
						f.mkdir();
					}
					return f;
				}

				@Override
				public File getFilesDir() {
					if (mFilesDir == null) {
						// The path is <dataDir>/files, with the same creation and failure handling
						// as getCacheDir.
						mFilesDir = new File(mBundleInfo.generateApplicationInfo().dataDir, "files");
					}
					if (!mFilesDir.exists()) {
						if (!mFilesDir.mkdirs()) {
							// Couldn't create the dir, but maybe some other
							// process created it? (Also, check other error cases
							// if it exists.)
							if (mFilesDir.exists()) {
								// spurious failure, racing with other process
								return mFilesDir;
							}
							LogTools.getInstance().w(TAG, "Unable to create files directory " + mFilesDir.getPath());
							return null;
						}
					}
					return mFilesDir;
				}

				@Override
				public PackageManager getPackageManager() {
					// May hand out a PluginPackageManager once, when mIsFileProvider was set.
					return getPluginPackageManager();
				}

				@Override
				public String getPackageName() {
					// Reports the plugin's package name instead of the host's.
					// handleSameViewInDiffBundle keys its view map on this value.
					return mBundleInfo.packageName;
				}

				@Override
				public Resources getResources() {
					// The host resources are read only to supply the current configuration and
					// display metrics.
					Resources hostResources = super.getResources();
					if (mBundleInfo != null && mBundleInfo.resources != null) {
						// A plugin with no language of its own follows the host's configuration,
						// for example its locale, on every call. A plugin with its own language
						// keeps its resources unchanged.
						if (TextUtils.isEmpty(Plugin.getPluginLanguage(mBundleInfo.packageName))) {
							mBundleInfo.resources.updateConfiguration(hostResources.getConfiguration(), hostResources.getDisplayMetrics());
						}
						return mBundleInfo.resources;
					}
					return hostResources;
				}

				@Override
				public SharedPreferences getSharedPreferences(String name, int mode) {
                    //核心思路是HOOK逻辑，每个插件使用自己目录下的SharedPreferences文件
					if (Cradle.getInstance().isMixSharedPreferences()) {
						// When the mix flag is set, preferences come from the host context, so
						// plugin and host share one file namespace.
						return super.getSharedPreferences(name, mode);
					} else {
						try {
							Object sp;
							Class<?> spImplClass;
							// Lookup and creation share one lock, so concurrent callers asking for
							// the same name get one instance. The cache is keyed by plugin package
							// and name, so each plugin keeps its own file under its own dataDir.
							// For example, "settings" maps to <dataDir>/shared_prefs/settings.xml.
							synchronized (sSharedPrefs) {
								// SharedPreferencesImpl is hidden, so it is loaded by name and
								// built through its private (File, int) constructor.
								spImplClass = Class.forName("android.app.SharedPreferencesImpl");
								sp = sSharedPrefs.get(mBundleInfo.packageName + ":" + name);
								if (sp == null) {
									// The ApplicationInfo is generated once and cached on the
									// bundle for later preference files.
									if (mBundleInfo.appInfo == null) {
										mBundleInfo.appInfo = mBundleInfo.generateApplicationInfo();
									}
									File prefsFile = makeFilename(new File(mBundleInfo.appInfo.dataDir, "shared_prefs"), name + ".xml");
									Constructor<?> mConstructor = ReflectUtils.getPrivateConstructor(spImplClass, new Class[] { File.class, int.class });
									mConstructor.setAccessible(true);
									sp = mConstructor.newInstance(prefsFile, mode);
									sSharedPrefs.put(mBundleInfo.packageName + ":" + name, sp);
									// A newly created instance is returned right away and skips
									// the reload check below.
									return (SharedPreferences) sp;
								}
							}
                            //多进程模式或旧版本时尝试执行startReloadIfChangedUnexpectedly
							if ((mode & Context.MODE_MULTI_PROCESS) != 0 || getApplicationInfo().targetSdkVersion < android.os.Build.VERSION_CODES.HONEYCOMB) {
								// Reload failures are ignored, and the cached instance is returned
								// as it is.
								try {
									Method mMethod = ReflectUtils.getPrivateMethod(spImplClass, "startReloadIfChangedUnexpectedly", new Class[] {});
									mMethod.setAccessible(true);
									mMethod.invoke(sp);
								} catch (Exception e) {
								}
							}
							return (SharedPreferences) sp;
						} catch (Exception e) {
							// Any reflection failure falls back to the host's normal preferences
							// for the same name and mode.
							LogTools.getInstance().e(TAG, "it will use default SharedPreferences, because getSharedPreferences have an exception:", e);
							return super.getSharedPreferences(name, mode);
						}
					}
				}

				@Override
				public Resources.Theme getTheme() {
					// Falls back to the host's theme only while the bundle has no theme.
					return mBundleInfo.theme != null ? mBundleInfo.theme : super.getTheme();
				}

				@Override
				public void setTheme(int resid) {
					if (mBundleInfo.theme != null) {
						// applyStyle with force layers the style onto the bundle theme, so
						// attributes from earlier styles that it does not set are kept.
						mBundleInfo.theme.applyStyle(resid, true);
					} else {
						super.setTheme(resid);
					}
				}

				@Override
				public boolean bindService(Intent intent, ServiceConnection conn, int flags) {
					// The plugin manager is tried first, with the host application as context.
					// false falls back to normal binding through the host base context.
					boolean ret = PluginUtils.bindService(application, intent, conn, flags);
					if (!ret) {
						ret = super.bindService(intent, conn, flags);
					}
					return ret;
				}

				@Override
				public Object getSystemService(String name) {
					if (LAYOUT_INFLATER_SERVICE.equals(name)) {
						if (mLayoutInflater == null) {
							// The inflater is cloned with this wrapper as its context, so inflated
							// views get plugin resources and the plugin class loader.
							mLayoutInflater = LayoutInflater.from(application).cloneInContext(this);
							// Only on API level M and below is the clone's factory wrapped with
							// the constructor check. Newer levels get the clone without that
							// wrapper.
							if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
								final Factory factory = mLayoutInflater.getFactory();
								mLayoutInflater.setFactory(new Factory() {
									@Override
									public View onCreateView(String name, Context context, AttributeSet attrs) {
										// Checks against this wrapper's own inflater, whose shared
										// constructor cache is the one evicted.
										handleCreateViewWithClassLoader(name, context, mLayoutInflater);
										return factory != null ? factory.onCreateView(name, context, attrs) : null;
									}
								});	
							}
						}
						return mLayoutInflater;
					}
					if (Context.NOTIFICATION_SERVICE.equals(name)) {
						NotificationManager mNotificationManager = (NotificationManager) super.getSystemService(name);
						// The manager's mContext is pointed at the plugin Application, so the
						// manager's context-based lookups see the plugin.
						ReflectUtils.setValue(mNotificationManager, "mContext", mBundleInfo.app);
						return mNotificationManager;
					}

					return super.getSystemService(name);
				}

				@Override
				public void startActivity(Intent intent) {
					// The plugin manager handles the start first. Only a false result goes through
					// the host base context.
					boolean ret = PluginUtils.startActivity(application, intent);
					if (!ret) {
						super.startActivity(intent);
					}
				}

				@Override
				public ComponentName startService(Intent service) {
					// A null component from the plugin manager means it did not handle the intent,
					// and the normal startService is used instead.
					ComponentName containerService = PluginUtils.startService(application, service);
                    if(containerService == null) {
                        containerService = super.startService(service);
                    }
					return containerService;
				}
			});
			// Stored before providers are installed, so getApplicationContext already returns the
			// plugin Application while provider attachInfo runs.
			mBundleInfo.app = app;

			/**
			 * 安装Provider
			 */
			installProvider(mBundleInfo, app);

			// The plugin Application is added to ActivityThread.mAllApplications. onCreate then
			// runs after the providers are installed.
			Class<?> activityThread = Class.forName("android.app.ActivityThread");
			Method currentActivityThreadMethod = ReflectUtils.getPrivateMethod(activityThread, "currentActivityThread", new Class[] {});
			currentActivityThreadMethod.setAccessible(true);
			Object currentActivityThread = currentActivityThreadMethod.invoke(null, new Object[] {});
			List<Application> mAllApplications = (List<Application>) ReflectUtils.getValue(currentActivityThread, "mAllApplications");
			mAllApplications.add(app);
			/** 调用Application的onCreate */
			app.onCreate();
		} catch (Exception e) {
			// Failures are only printed. The caller gets null or a partly set up app, depending on
			// where the failure happened.
			e.printStackTrace();
		}

		return app;
	}

	/**
	 * 1 Host进程第一启动Plugin的时候，
	 * @param application
	 * @param name
	 * @param apkPath
	 * @param intent
	 * @return
	 */
	public static BundleInfo loadBundleInfo(Application application, String name, String apkPath, Intent intent) {
		// The router intent is set before loading. The application must implement MCloudRunTime,
		// or the cast on the next line throws ClassCastException.
		ApkPluginManager.getInstance().setRouterIntent(intent);
		PackageInfo mPInfo = ((MCloudRunTime) application).getBundleHelper().getPackageInfo(name);
		BundleInfo mBundleInfo = ApkPluginManager.getInstance().loadBundle(mPInfo.packageName, name, apkPath);
		// launchApplication already stores the app on the bundle, so this assignment writes the
		// same value again.
		mBundleInfo.app = launchApplication(application, mBundleInfo);
		return mBundleInfo;
	}

	public static boolean needRequestBasicPermission() {
		// Defaults to true until setRequestBasicPermission changes it.
		return mQuestBasicPermission;
	}

	public static void registerIndependentProcess(String process) {
		ApkPluginManager.registerIndependentProcess(process);
	}

	public static Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// Receivers are registered on the host context, so they live as long as the host
		// application.
		return mApplicationContext.registerReceiver(receiver, filter);
	}

	/**
	 * replace Mercury's PackageManager
	 */
	private static void replaceAllProxyManager() {
		// Each of the four proxy blocks catches its own failure, so one missing hidden field does
		// not stop the others from being replaced.
		try {
			// One proxy is written both into this context's ApplicationPackageManager.mPM and into
			// ActivityThread's static sPackageManager, so the existing manager and
			// ActivityThread's cached binder both use it.
			IPackageManager pm = PackageManagerProxy.createPackageManager(mApplicationContext);
			final Class<?> applicationPackageManagerClass = Class.forName("android.app.ApplicationPackageManager");
			Field mPm = ReflectUtils.getPrivateField(applicationPackageManagerClass, "mPM");
			mPm.setAccessible(true);
			mPm.set(mApplicationContext.getPackageManager(), pm);

			final Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");

			Field sPackageManager = ReflectUtils.getPrivateField(activityThreadClass, "sPackageManager");
			sPackageManager.setAccessible(true);
			Object activityThread = ReflectUtils.invokeStatic(activityThreadClass, "currentActivityThread");
			sPackageManager.set(activityThread, pm);
		} catch (Exception e) {
			LogTools.getInstance().e(TAG, "replace package proxy failed", e);
		}

		try {
			// One proxy object is set as the static sService of both NotificationManager and
			// Toast, so notifications and toasts both go through it.
			Object oldService = NotificationManagerProxy.createNotificationManager();
			{
				final Class<?> serviceManagerClass = NotificationManager.class;
				Field mService = ReflectUtils.getPrivateField(serviceManagerClass, "sService");
				mService.setAccessible(true);
				mService.set(null, oldService);
			}
			{
				final Class<?> serviceManagerClass = Toast.class;
				Field mService = ReflectUtils.getPrivateField(serviceManagerClass, "sService");
				mService.setAccessible(true);
				mService.set(null, oldService);
			}
		} catch (Exception e) {
			LogTools.getInstance().e(TAG, "replace notification proxy failed", e);
		}

		try {
			// ClipboardManager's static sService is replaced, which affects every clipboard
			// manager in the process.
			Object oldService = ClipBoardManagerProxy.createClipBoardManager();
			final Class<?> serviceManagerClass = ClipboardManager.class;
			Field mService = ReflectUtils.getPrivateField(serviceManagerClass, "sService");
			mService.setAccessible(true);
			mService.set(null, oldService);
		} catch (Exception e) {
			LogTools.getInstance().e(TAG, "replace clipboard proxy failed", e);
		}

		try {
			// mService here is an instance field, so the proxy is installed only on the manager
			// returned for the host context.
			InputMethodManager oldService = (InputMethodManager) mApplicationContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			Object proxyService = InputMethodManagerProxy.createInputMethodManager();
			{
				final Class<?> serviceManagerClass = InputMethodManager.class;
				Field mService = ReflectUtils.getPrivateField(serviceManagerClass, "mService");
				mService.setAccessible(true);
				mService.set(oldService, proxyService);
			}
		} catch (Exception e) {
			LogTools.getInstance().e(TAG, "replace inputmethod proxy failed", e);
		}
	}

	public static ResolveInfo resolveActivityIntent(Context context, Intent intent, BundleInfo info) {
		// The first match wins, in map iteration order. An entry matches when one filter action
		// equals the intent's action and either the intent has no resolved type or the filter
		// lists that exact type. For example, VIEW with image/png needs a filter with VIEW and
		// image/png, while VIEW with no type matches any filter listing VIEW.
		String action = intent.getAction();
		String type = intent.resolveType(context);
		for (String key : info.mActivity.keySet()) {
			List<ResolveInfo> mResolveInfos = info.mActivity.get(key);
			for (ResolveInfo mResolveInfo : mResolveInfos) {
				if (mResolveInfo == null) {
					continue;
				}
				if (mResolveInfo.filter == null) {
					continue;
				}
				for (int i = 0; i < mResolveInfo.filter.countActions(); i++) {
					// An intent with a null action never equals a filter action, so it matches
					// nothing here.
					if (!mResolveInfo.filter.getAction(i).equals(action)) {
						continue;
					}
					if (!TextUtils.isEmpty(type)) {
						for (int l = 0; l < mResolveInfo.filter.countDataTypes(); l++) {
							if (type.equals(mResolveInfo.filter.getDataType(l))) {
								return mResolveInfo;
							}
							continue;
						}
					} else {
						return mResolveInfo;
					}
				}

			}
		}
		return null;
	}

	/**
	 * resolve Intent to component
	 * 
	 * @param context
	 * @param intent
	 * @param info
	 * @return
	 */
	public static Intent resolveIntent(Context context, Intent intent, BundleInfo info) {
		// Searches activities, then services, then receivers. The first match sets the component
		// on the same Intent, which is returned. With no match the result is null and the intent
		// is left unchanged.
		String action = intent.getAction();
		String type = intent.resolveType(context);

		// 1. search all activity in bundle info
		for (String key : info.mActivity.keySet()) {
			List<ResolveInfo> mResolveInfos = info.mActivity.get(key);
			for (ResolveInfo mResolveInfo : mResolveInfos) {
				if (mResolveInfo == null) {
					continue;
				}
				if (mResolveInfo.filter == null) {
					continue;
				}
				for (int i = 0; i < mResolveInfo.filter.countActions(); i++) {
					if (!mResolveInfo.filter.getAction(i).equals(action)) {
						continue;
					}
					if (!TextUtils.isEmpty(type)) {
						for (int l = 0; l < mResolveInfo.filter.countDataTypes(); l++) {
							if (type.equals(mResolveInfo.filter.getDataType(l))) {
								// The component is set to the bundle's package and the matching
								// class, so the intent becomes explicit.
								intent.setClassName(info.packageName, mResolveInfo.activityInfo.name);
								return intent;
							}
							continue;
						}
					} else {
						intent.setClassName(info.packageName, mResolveInfo.activityInfo.name);
						return intent;
					}
				}

			}
		}

		// 2. search all service in bundle info
		for (String key : info.mService.keySet()) {
			List<ResolveInfo> mResolveInfos = info.mService.get(key);
			for (ResolveInfo mResolveInfo : mResolveInfos) {
				if (mResolveInfo.filter == null) {
					continue;
				}
				for (int i = 0; i < mResolveInfo.filter.countActions(); i++) {
					if (!mResolveInfo.filter.getAction(i).equals(action)) {
						continue;
					}
					if (!TextUtils.isEmpty(type)) {
						for (int l = 0; l < mResolveInfo.filter.countDataTypes(); l++) {
							if (type.equals(mResolveInfo.filter.getDataType(l))) {
								intent.setClassName(info.packageName, mResolveInfo.serviceInfo.name);
								return intent;
							}
							continue;
						}
					} else {
						intent.setClassName(info.packageName, mResolveInfo.serviceInfo.name);
						return intent;
					}
				}

			}
		}

		// 3. search all receiver in bundle info
		for (String key : info.mReceiver.keySet()) {
			List<ResolveInfo> mResolveInfos = info.mReceiver.get(key);
			for (ResolveInfo mResolveInfo : mResolveInfos) {
				if (mResolveInfo.filter == null) {
					continue;
				}
				for (int i = 0; i < mResolveInfo.filter.countActions(); i++) {
					if (!mResolveInfo.filter.getAction(i).equals(action)) {
						continue;
					}
					if (!TextUtils.isEmpty(type)) {
						for (int l = 0; l < mResolveInfo.filter.countDataTypes(); l++) {
							if (type.equals(mResolveInfo.filter.getDataType(l))) {
								// ResolveInfo describes receivers through activityInfo, so the
								// receiver class name comes from there.
								intent.setClassName(info.packageName, mResolveInfo.activityInfo.name);
								return intent;
							}
							continue;
						}
					} else {
						intent.setClassName(info.packageName, mResolveInfo.activityInfo.name);
						return intent;
					}
				}
			}
		}
		return null;
	}

	public static ResolveInfo resolveReceiverIntent(Context context, Intent intent, BundleInfo info) {
		// Uses the same action and type rule as resolveActivityIntent, applied to the bundle's
		// receivers, and returns the matching entry.
		String action = intent.getAction();
		String type = intent.resolveType(context);

		for (String key : info.mReceiver.keySet()) {
			List<ResolveInfo> mResolveInfos = info.mReceiver.get(key);
			for (ResolveInfo mResolveInfo : mResolveInfos) {
				if (mResolveInfo == null) {
					continue;
				}
				if (mResolveInfo.filter == null) {
					continue;
				}
				for (int i = 0; i < mResolveInfo.filter.countActions(); i++) {
					if (!mResolveInfo.filter.getAction(i).equals(action)) {
						continue;
					}
					if (!TextUtils.isEmpty(type)) {
						for (int l = 0; l < mResolveInfo.filter.countDataTypes(); l++) {
							if (type.equals(mResolveInfo.filter.getDataType(l))) {
								return mResolveInfo;
							}
							continue;
						}
					} else {
						return mResolveInfo;
					}
				}

			}
		}

		return null;
	}

	public static ResolveInfo resolveServiceIntent(Context context, Intent intent, BundleInfo info) {
		// Uses the same action and type rule, applied to the bundle's services.
		String action = intent.getAction();
		String type = intent.resolveType(context);

		for (String key : info.mService.keySet()) {
			List<ResolveInfo> mResolveInfos = info.mService.get(key);
			for (ResolveInfo mResolveInfo : mResolveInfos) {
				if (mResolveInfo.filter == null) {
					continue;
				}
				for (int i = 0; i < mResolveInfo.filter.countActions(); i++) {
					if (!mResolveInfo.filter.getAction(i).equals(action)) {
						continue;
					}
					if (!TextUtils.isEmpty(type)) {
						for (int l = 0; l < mResolveInfo.filter.countDataTypes(); l++) {
							if (type.equals(mResolveInfo.filter.getDataType(l))) {
								return mResolveInfo;
							}
							continue;
						}
					} else {
						return mResolveInfo;
					}
				}

			}
		}
		return null;
	}

	public static void setContainerActivityByAll(ComponentName mContainerActivityComponentName) {
		// Sets the single container component shared by every plugin activity without a more
		// specific mapping.
		ApkPluginManager.mContainerActivityComponentName = mContainerActivityComponentName;
	}

	public static void setContainerActivityByPlugin(String key, ComponentName value) {
		// Sets a container activity for one key in the manager's external plugin map. A later call
		// with the same key overwrites the earlier one.
		ApkPluginManager.mExternalPluginActivityContainerMap.put(key, value);
	}

	public static void setContainerActivityByPluginIndependent(String packageName, ComponentName component, int launchMode) {
		// Stores the launch mode together with the container component, keyed by plugin package,
		// for plugins in independent processes.
		Pair pair = new Pair<Integer, ComponentName>(launchMode, component);
		ApkPluginManager.mExternalIndependentPluginActivityContainerMap.put(packageName, pair);
	}

	public static void setIsSmartLoad(boolean smartload) {
		// Only changes the stored flag, which isSmartLoad returns.
		mSmartLoad = smartload;
	}

	/**
	 * Defaults to true and is changed through setRequestBasicPermission.
	 */
	public static boolean mQuestBasicPermission = true;

	public static void setRequestBasicPermission(boolean select) {
		mQuestBasicPermission = select;
	}

	public static void setUseNoTitle(boolean select) {
		mUseNoTitle = select;
	}

	/**
	 * Defaults to true and is read through isUseNoTitle.
	 */
	private static boolean mUseNoTitle = true;

	public static boolean startActivity(Context context, Intent intent) {
		// All of the start, stop and bind delegates below rely on mApkPluginManager, so they need
		// init first.
		return mApkPluginManager.startPluginActivity(context, intent);
	}

	public static boolean startActivityForResult(Context context, Intent intent, int requestCode) {
		return mApkPluginManager.startPluginActivityForResult(context, intent, requestCode);
	}

	public static ComponentName startService(Context context, Intent intent) {
		return mApkPluginManager.startPluginService(context, intent);
	}

	public static boolean stopService(Context context, Intent service) {
		return mApkPluginManager.stopPluginService(context, service);
	}

	public static void unbindService(Context context, ServiceConnection conn) {
		mApkPluginManager.unbindPluginService(context, conn);
	}

	public static void unregisterReceiver(BroadcastReceiver receiver) {
		// Unregisters from the host context, to match registerReceiver above.
		mApplicationContext.unregisterReceiver(receiver);
	}

	/**
	 * This class signifies the object(application+resources+theme) loaded as
	 * plugin
	 */
	public static class ApplicationWrapper {
		public Application application;
		public BundleInfo bundleInfo;
		public Resources.Theme theme;
	}

	/**
	 * 处理Provider的逻辑框架
	 */
	private static void installProvider(BundleInfo bundleInfo, Application app) {
		// Works in two phases. First it collects the host's own PluginContainerContentProvider
		// instances by authority from ActivityThread.mProviderMap. Then it creates each plugin
		// provider, registers it under its authorities in that same map, and attaches it to the
		// host container that has the same authority.
		try {
			Class<?> clazz = Class.forName("android.app.ActivityThread");
			Method currentActivityThreadMethod = ReflectUtils.getPrivateMethod(clazz, "currentActivityThread", new Class[] {});
			currentActivityThreadMethod.setAccessible(true);
			Object currentActivityThread = currentActivityThreadMethod.invoke(null);
			Map<Object, Object> mProviderMap = (Map<Object, Object>) ReflectUtils.getValue(currentActivityThread, "mProviderMap");

			Map<String, ContentProvider> mProviderNameMap = new HashMap<String, ContentProvider>();
			Map<String, PluginContainerContentProvider> mProviderAuthorityMap = new HashMap<String, PluginContainerContentProvider>();
			// Reads the host manifest's providers, not the plugin's, to find the container
			// providers.
			PackageInfo packageInfo = mApplicationContext.getPackageManager().getPackageInfo(mApplicationContext.getPackageName(), PackageManager.GET_PROVIDERS);

            if(packageInfo.providers != null) {
                for(int i= 0; i < packageInfo.providers.length; i++) {
                    if(packageInfo.providers[i] != null &&packageInfo.providers[i].authority != null ) {
                        // An authority string may hold several authorities separated by ';'. For
                        // example, "a;b" is looked up as a and as b.
                        String[] authorities = packageInfo.providers[i].authority.split(";");
                        for(int j = 0; j < authorities.length; j ++) {
                            Class<?> mProviderKeyClass = Class.forName("android.app.ActivityThread$ProviderKey");
                            // ProviderKey is built from the authority and user id 0, which is the
                            // same kind of key used when registering below.
                            Object pProviderKey = ReflectUtils.newInstance(mProviderKeyClass, new Class<?>[] { String.class, int.class }, new Object[] { authorities[j], Integer.valueOf(0) });
                            Object pProviderClientRecord = mProviderMap.get(pProviderKey);
                            ContentProvider pLocalProvider = (ContentProvider) ReflectUtils.getValue(pProviderClientRecord, "mLocalProvider");
                            // Only host providers that are PluginContainerContentProvider
                            // instances are kept as attach targets.
                            if (pLocalProvider != null && PluginContainerContentProvider.class.isAssignableFrom(pLocalProvider.getClass()) ) {
                                mProviderAuthorityMap.put(authorities[j], (PluginContainerContentProvider) pLocalProvider);
                            }
                        }
                    }
                }
            }

			for (String providerName : bundleInfo.mProvider.keySet()) {
				ProviderInfo providerInfo = bundleInfo.mProvider.get(providerName);
				Class<?> providerClass = bundleInfo.dexClassLoader.loadClass(providerInfo.name);		//注意下，此处使用的是Bundle的ClassLoader
				// The provider needs a public no-argument constructor, because newInstance calls
				// it.
				ContentProvider provider = (ContentProvider) providerClass.newInstance();
				provider.attachInfo(app, providerInfo);										//注意下，此处使用的是插件的Application

				// Loading by name fails on newer platforms where the holder is a top-level class,
				// and that case is handled by the fallback below.
				Class<?> contentProviderHolderClass = null;
				try {
					contentProviderHolderClass = Class.forName("android.app.IActivityManager$ContentProviderHolder");
				} catch (Exception e) {
				}
				
				if (contentProviderHolderClass == null) {//这是Android后续的时候，这个类就上移一级了
					contentProviderHolderClass = Class.forName("android.app.ContentProviderHolder");
				}
				// The holder wraps providerInfo and the provider's hidden transport binder.
				// noReleaseNeeded is set to true so ActivityThread does no reference counting for
				// it.
				Object contentProviderHolder = ReflectUtils.newInstance(contentProviderHolderClass, new Class<?>[] { ProviderInfo.class }, new Object[] { providerInfo });
				Object transport = ReflectUtils.invoke(provider, "getIContentProvider");
				ReflectUtils.setValue(contentProviderHolder, "provider", transport);
				ReflectUtils.setValue(contentProviderHolder, "noReleaseNeeded", Boolean.valueOf(true));
				
				Object info = ReflectUtils.getValue(contentProviderHolder, "info");
				// The authorities are read back from the holder's info, which is the same
				// providerInfo, and split on ';'.
				String[] authornities = ((String) ReflectUtils.getValue(info, "authority")).split(";");

				// A single ProviderClientRecord serves every authority of this provider.
				Object clientRecord = ReflectUtils.newInstance(Class.forName("android.app.ActivityThread$ProviderClientRecord"),
								new Class<?>[] { Class.forName("android.app.ActivityThread"), String[].class, Class.forName("android.content.IContentProvider"), ContentProvider.class, contentProviderHolderClass },
								new Object[] { currentActivityThread, authornities, transport, provider, contentProviderHolder });

				if(authornities != null) {
					for (String authornity : authornities) {
						Class<?> mProviderKeyClass = Class.forName("android.app.ActivityThread$ProviderKey");
						Object mProviderKey = ReflectUtils.newInstance(mProviderKeyClass, new Class<?>[] { String.class, int.class }, new Object[] { authornity, Integer.valueOf(0) });
						// put replaces any existing record under the same key, so a plugin
						// provider takes the place of the host's entry for that authority in this
						// process.
						mProviderMap.put(mProviderKey, clientRecord);
						mProviderNameMap.put(authornity, provider);
					}
				}

			}

            // Each host container gets the plugin provider with its authority. When the plugin has
            // none for that authority, get returns null and null is what gets attached.
            for(String mAuthority :  mProviderAuthorityMap.keySet()){
                PluginContainerContentProvider mTagerProvider= mProviderAuthorityMap.get(mAuthority);
                mTagerProvider.attachTargetProvider(mProviderNameMap.get(mAuthority));
            }
		} catch (Exception e) {
			// An exception stops the remaining providers. Providers already registered stay in
			// mProviderMap.
			LogTools.getInstance().e(TAG, "Install Provider have an exception:", e);
		}
	}
}
