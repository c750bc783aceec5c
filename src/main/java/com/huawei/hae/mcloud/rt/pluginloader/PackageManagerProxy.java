/*
 * Wraps the system package manager interface in a dynamic proxy that answers some queries from
 * installed plugin bundles before falling back to the real service. createPackageManager stores
 * the context in a static field, gets the "package" service interface, and passes it, together
 * with the context's PackageManager, to PackageManagerHandler. The handler picks a branch by
 * method name. Package, application and activity info, content providers and intent resolution are
 * first looked up in ApkPluginManager, and the installer-package query gets its argument
 * rewritten. Any branch that finds no answer, or that throws, falls through to a plain call on the
 * real service.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.ServiceManager;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Iterator;

/**
 * package manager proxy
 */
public class PackageManagerProxy {

	private static final String TAG = "PackageManagerProxy";

	@SuppressWarnings("rawtypes")
	public static IPackageManager createPackageManager(Context context) {
		// The field is static, so each call replaces the context that every existing handler reads
		// for getInstallerPackageName.
		mContext = context;
		IPackageManager packageManager = IPackageManager.Stub
				.asInterface(ServiceManager.getService("package"));

		Class managerClass = packageManager.getClass();
		ClassLoader managerLoader = managerClass.getClassLoader();
		Class[] managerInterfaces = managerClass.getInterfaces();

		// The cast holds because the proxy implements all interfaces of the real object, and
		// IPackageManager is among them.
		return (IPackageManager) Proxy.newProxyInstance(managerLoader, managerInterfaces,
				new PackageManagerHandler(packageManager, context
						.getPackageManager()));
	}

	private static Context mContext;

	private static class PackageManagerHandler implements InvocationHandler {

		/**
		 * Real service object that receives every call not answered from plugin data.
		 */
		private IPackageManager mDefaultPackageManager = null;
		/**
		 * Used to parse plugin archives and fetch application info; when it is null, all
		 * interception is skipped and every call is forwarded.
		 */
		private PackageManager mPackageManager;

		public PackageManagerHandler(
				IPackageManager defualtPackageManager,
				PackageManager pkgManager) {
			this.mDefaultPackageManager = defualtPackageManager;
			this.mPackageManager = pkgManager;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args)
				throws Throwable {
			String name = method.getName();
			Object returninfo = null;

			if (null != mPackageManager) {
				if ("getPackageInfo".equals(name)) {
					try {
						// Expects a package name and an int flags argument; any other signature
						// throws, the empty catch swallows it, and the call reaches the forwarding
						// at the end.
						String pkgname = (String) args[0];
						int flag = (Integer) args[1];
						ApkPluginManager.BundleInfo bundleInfo = ApkPluginManager.getInstance()
								.getBundleFromPackageName(pkgname);
						// Parses the plugin's APK file with the caller's flags; with no matching
						// bundle the info is null and the code goes on to the meta-data case.
						PackageInfo info = null == bundleInfo ? null : mPackageManager
								.getPackageArchiveInfo(
										bundleInfo.bundleFile
												.getAbsolutePath(), flag);
						if (null != info) {
							// The application info from the parsed archive is replaced with the
							// one returned for pkgname.
							ApplicationInfo appInfo = mPackageManager
									.getApplicationInfo(pkgname, flag);
							info.applicationInfo = appInfo;
							LogTools.getInstance().i(TAG,
									"hooked app package info for "
											+ pkgname);
							return info;
						}
						// For a package that is not a plugin, in plugin mode with GET_META_DATA
						// (0x80) set in the flags, the real result's meta-data gets every bundle's
						// meta-data merged in; a null metaData gets nothing. Without that flag the
						// call falls to the forwarding below.
						if (PluginUtils.isPluginMode()
								&& 0 != (flag & PackageManager.GET_META_DATA)) {
							returninfo = method.invoke(
									mDefaultPackageManager, args);
							PackageInfo packageInfo = (PackageInfo) returninfo;
							if (returninfo != null
									&& packageInfo.applicationInfo != null
									&& packageInfo.applicationInfo.metaData != null)
								packageInfo.applicationInfo.metaData
										.putAll(ApkPluginManager.getInstance()
												.getAllBundleMetaData());
							return returninfo;
						}
					} catch (Exception e) {
					}

				} else if ("getApplicationInfo".equals(name)) {
					try {
						String pkgname = (String) args[0];
						int flag = (Integer) args[1];
						ApkPluginManager.BundleInfo bundleInfo = ApkPluginManager.getInstance()
								.getBundleFromPackageName(pkgname);
						ApplicationInfo info = null;
						if (null != bundleInfo
								&& bundleInfo.generateApplicationInfo() != null) {
							info = bundleInfo
									.generateApplicationInfo();
						}
						if (info != null) {
							LogTools.getInstance().i(TAG,
									"hooked app info for " + pkgname);
							return info;
						}
						// Same meta-data merge as in getPackageInfo, applied to the
						// ApplicationInfo result.
						if (PluginUtils.isPluginMode()
								&& 0 != (flag & PackageManager.GET_META_DATA)) {
							returninfo = method.invoke(
									mDefaultPackageManager, args);
							ApplicationInfo packageInfo = (ApplicationInfo) returninfo;
							if (returninfo != null
									&& packageInfo.metaData != null)
								packageInfo.metaData.putAll(ApkPluginManager
										.getInstance().getAllBundleMetaData());
							return returninfo;
						}
					} catch (Exception e) {
					}

				} else if ("getActivityInfo".equals(name)) {
					try {
						ComponentName comp = (ComponentName) args[0];
						int flag = (Integer) args[1];
						String pkgname = comp.getPackageName();
						String cls = comp.getClassName();
						ApkPluginManager.BundleInfo bundleInfo = ApkPluginManager.getInstance()
								.getBundleFromPackageName(pkgname);
						// The class name is looked up in the bundle's activity map; with no
						// bundle, the exception is swallowed and the real service answers.
						ActivityInfo activityInfo = bundleInfo.mActivityInfo.get(cls);
						if (activityInfo != null) {
							LogTools.getInstance().i(TAG,
									"hooked activity info for " + comp);
							return activityInfo;
						}
					} catch (Exception e) {
					}
				} else if ("checkJrdThemePermission".equals(name)) {
					try {
						// Forwarded directly; any exception is logged, and the call answers true
						// instead of passing the exception on.
						return method.invoke(mDefaultPackageManager, args);
					} catch (Exception e) {
						LogTools.getInstance().i(TAG, "failed to invoked checkJrdThemePermission with args:" + Arrays.toString(args));
						return true;
					}
				} else if ("getInstallerPackageName".equals(name)) {
					// A String first argument is replaced with the stored context's package name
					// before the call is forwarded below.
					if (args[0] instanceof String) {
						args[0] = mContext.getPackageName();
					}
				} else if ("resolveContentProvider".equals(name)) {
					try {
						// The flag is reset on every call and set only when the current call stack
						// has a parsePathStrategy frame, so PluginUtils.mIsFileProvider shows
						// whether this lookup came from that path.
						PluginUtils.mIsFileProvider = false;
						Exception e = new Exception();
						StackTraceElement[] stes = e.getStackTrace();
						for (int i = 0; i < stes.length; i++) {
							if ("parsePathStrategy".equals(stes[i].getMethodName())) {
								PluginUtils.mIsFileProvider = true;
								break;
							}
						}
						// The authority is looked up in each installed bundle's provider map in
						// iteration order, and the first match is returned.
						String contentProviderName = (String) args[0];
						Iterator iterator = ApkPluginManager.getInstance().getInstalledBundles().iterator();
						while (iterator.hasNext()) {
							ApkPluginManager.BundleInfo bundleInfo = (ApkPluginManager.BundleInfo) iterator.next();
							ProviderInfo providerInfo = bundleInfo.mProvider.get(contentProviderName);
							if (providerInfo != null) {
								return providerInfo;
							}
						}
					} catch (Exception e) {
					}
				} else if ("resolveIntent".equals(name)) {
					try {
						Intent intent = (Intent) args[0];
						// A null result means no plugin activity matched, so the real service
						// resolves the intent.
						returninfo = ApkPluginManager.getInstance()
								.resolveActivityIntent(intent);
						if (returninfo != null) {
							return returninfo;
						}
					} catch (Exception e) {
					}
				} else if ("resolveService".equals(name)) {
					try {
						Intent intent = (Intent) args[0];
						// Same as resolveIntent, but for plugin services.
						returninfo = ApkPluginManager.getInstance()
								.resolveServiceIntent(intent);
						if (returninfo != null) {
							return returninfo;
						}
					} catch (Exception e) {
					}
				}
			}

			try {
				// Reached by every method that was not intercepted and by any intercepted call
				// that produced no answer; it uses args, which may have been rewritten.
				returninfo = method.invoke(mDefaultPackageManager, args);
			} catch (InvocationTargetException e) {
				// Passes on the target's own exception, or the wrapper itself if the target has no
				// cause.
				throw e.getCause() != null ? e.getCause() : e;
			}
			return returninfo;
		}

	}
}
