/*
 * Loads a service provider class from a library file through a plugin class loader and calls its
 * methods by reflection. connect builds the class loader once, creates the main class, attaches it
 * to MBusAccess and stores it in mService. The invoke methods then find methods on that provider
 * through findMethod, and name-only lookups are cached in mMethods. Until connect has set
 * mService, no lookup finds anything and invoke throws a method-not-found error.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import android.content.Context;
import android.net.Uri;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.pluginloader.PluginClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Bundle whose service provider is loaded from a local library file
 * through a plugin class loader.
 */
public class LocalLibBundle extends BaseBundle {

	private static final String TAG = "LocalLib";
	private final String mMainClassName;
	private final String mNativeLibFolder;
	private File mLibFile;
	private PluginClassLoader mClassLoader;
	/**
	 * Keyed by method name only, so whichever overload is found first for a name is reused by
	 * every later name-only call.
	 */
	private Map<String,Method> mMethods = Collections.synchronizedMap(new HashMap<String, Method>());
	protected IServiceProvider mService;
	
	public LocalLibBundle(String loadingUrl, String mainClassName, String nativeLibFolder){
		super(Uri.parse(loadingUrl).getPath());
		mLibFile = new File(mPath);
		mMainClassName = mainClassName;
		mNativeLibFolder = nativeLibFolder;
	}
	
	private Method findMethod(MBusAccessArguments args){
		Method method = null;
		if(mService == null){
			return null;
		}
		// Walks from the provider's own class up to, but not including, Object, so inherited
		// methods are found and a subclass declaration wins. With parameter types, an exact match
		// is tried first in each class, then the first method of that name in that class.
		for(Class<?> cls = mService.getClass(); cls != Object.class; cls = cls.getSuperclass()){
			if(args.classes != null){
				try {
					return cls.getDeclaredMethod(args.method, args.classes);
				} catch (NoSuchMethodException ignored) {
				}
			}
			if(method == null){
				for(Method m : cls.getDeclaredMethods()){
					if(m.getName().equals(args.method)){
						return m;
					}
				}
			}
		}
		return null;
	}
	
	private Method getMethod(MBusAccessArguments args){
		// Misses are not cached, so a name that is not found is searched again on every call.
		Method method = mMethods.get(args.method);
		if(method == null){
			method = findMethod(args);
			if(method != null){
				mMethods.put(args.method, method);
			}
		}
		return method;
	}
	
	private Object invokeMethod(String method, Class<?>[] clss, Object... args) throws BusAccessException{
		try{
			// With parameter types the lookup bypasses the name-keyed cache and matches the exact overload.
			MBusAccessArguments margs = new MBusAccessArguments("", method, clss, args);
			Method m = clss == null ? getMethod(margs) : findMethod(margs);
			if(m == null){
				throw new BusAccessException(MBusErrorCode.ERROR_METHOD_NOT_FOUND, "method not found: " + method);
			}
			return m.invoke(mService, args);
		}catch(BusAccessException ex){
			throw ex;
		}catch(IllegalArgumentException ex){
			throw new BusAccessException(MBusErrorCode.ERROR_METHOD_NOT_FOUND, "bundle method arguments not matched with " + method, ex);
		}catch (Exception e) {
			throw new BusAccessException(MBusErrorCode.ERROR_METHOD_INVOKE, "failed to invoke localbundle method: " + method, e);
		}
	}
	
	@Override
	public void connect(Context context, CallbackEx<Void> callback) {
		int code = 0;
		if(mLibFile.isFile()){
			try {
				// Locking on the bundle makes concurrent connect calls build only one class loader
				// and one provider instance.
				synchronized (this) {
					if(mClassLoader == null){
						File odexDir = context.getDir("lib_dex", Context.MODE_PRIVATE);
						odexDir.mkdirs();
						// The system class loader is the parent, so app classes are reached only
						// through the fallback in loadClass below.
						mClassLoader = new PluginClassLoader(context, "lib_" + mLibFile.getName(), mPath, odexDir.getAbsolutePath(), ClassLoader.getSystemClassLoader()){
							@Override
							public Class<?> loadClass(String className) throws ClassNotFoundException {
								return loadClass(className, false);
							}
							
							@Override
							public Class<?> loadClass(String className, boolean resolve)
									throws ClassNotFoundException {
								Class<?> cls = null;
								// Classes from the access package always come from the loader of
								// this bundle class, so the provider and the host share one
								// IServiceProvider type and the cast below works. Other classes
								// are tried in the plugin first, and errors are swallowed before
								// falling back to the host loader.
								if(className != null && className.startsWith("com.huawei.hae.mcloud.rt.mbus.access")){
									cls = this.getClass().getClassLoader().loadClass(className);
								}else{
									try {
										cls = super.loadClass(className, resolve);
									} catch (Exception ignored) {
									}
									if(cls == null){
										cls = this.getClass().getClassLoader().loadClass(className);
									}
								}
								return cls;
							}
						};
						if(mNativeLibFolder != null){
							mClassLoader.addLibPath(mNativeLibFolder);
						}
					}
					if(mService == null){
						IServiceProvider provider = (IServiceProvider)mClassLoader.loadClass(mMainClassName).newInstance();
						provider.onAttached(MBusAccess.getInstance());
						mService = provider;
					}
				}
			} catch (Exception ex) {
				LogTools.getInstance().e(TAG, "failed to load bundle: " + mPath, ex);
			}
			// -102 means the file exists but loading failed; an already connected bundle reports 0
			// even if its file is now missing.
			code = mService == null ? -102 : 0;
		}else{
			code = mService == null ? -100 : 0;
		}
		callback.callResult(code,null);
	}
	
	@Override
	public boolean hasAsyncMethod(String method) {
		boolean result = false;
		try{
			// For example "query" is checked as "queryAsync"; it counts as async only if its first
			// parameter is a CallbackEx.
			if(method != null && !method.endsWith("Async")){
				method = method + "Async";
			}
			Method m = getMethod(new MBusAccessArguments("", method));
			Class<?>[] appends = m == null ? null : m.getParameterTypes();
			if(appends != null && appends.length > 0 && appends[0] == CallbackEx.class){
				result = true;
			}
		}catch(Exception ex){
			LogTools.getInstance().e(TAG, "failed to check async method: " + method, ex);
		}
		return result;
	}

	@Override
	public Object invoke(String method, Class<?>[] clss, Object... args)
			throws BusAccessException {
		return invokeMethod(method, clss, args);
	}

	@Override
	public Object invoke(String method, Object... args) throws BusAccessException {
		return invokeMethod(method, null, args);
	}

	@Override
	public boolean isConnected() {
		return mService != null;
	}
	
	@Override
	public boolean isValidate() {
		// Valid if already connected or, failing that, if the library file exists on disk.
		boolean avaliable = isConnected();
		if(avaliable == false){
			avaliable = mLibFile.isFile();
		}
		return avaliable;
	}
	
}
