/*
 * Serves MBus calls that arrive over Binder. For each call, the method is found by reflection on
 * the provider registered under the bundle name, then invoked, and its return value is stored in
 * the same arguments object as result. Providers live in a process-wide static map filled by
 * setServiceProvider. Resolved methods are cached per service instance, under a key built from the
 * bundle, method and parameter types. executeService reports failures as an MBusErrorCode rather
 * than throwing.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MBusAccessProviderService extends Service {

	private static final String TAG = MBusAccessProviderService.class.getSimpleName();
	/**
	 * Static and synchronized, so registrations are shared by every instance and every Binder
	 * thread of the process.
	 */
	private static final Map<String, IServiceProvider> sServiceProviders = Collections.synchronizedMap(new HashMap<String, IServiceProvider>());
	private final Map<String, Method> mMethods = Collections.synchronizedMap(new HashMap<String, Method>());
	private IBinder mBinder = new IMBusAccessProviderService.Stub() {
		@Override
        public int executeService(MBusAccessArguments args)
                throws RemoteException {
			Method method = getMethod(args);
			int errorCode = MBusErrorCode.ERROR_METHOD_NOT_FOUND;
			if (method == null) {
				errorCode = MBusErrorCode.ERROR_METHOD_NOT_FOUND;
			} else {
				try {
					method.setAccessible(true);
					IServiceProvider provider = sServiceProviders.get(args.bundleName);
					args.result = method.invoke(provider, args.args);
					errorCode = MBusErrorCode.SUCCESS;
				} catch (Exception e) {
					LogTools.getInstance().e(TAG,
							"failed to invoke method: " + args.method, e);
					// An IllegalArgumentException from invoke means the arguments do not fit the
					// chosen method, and it is reported the same way as a missing method.
					if (e instanceof IllegalArgumentException){
						errorCode = MBusErrorCode.ERROR_METHOD_NOT_FOUND;
					}else{
						errorCode = MBusErrorCode.ERROR_METHOD_INVOKE;
					}
				}
			}
			return errorCode;
		}

		// Appends Async to the name if it is absent, then checks whether that name resolves to a
		// method whose first parameter is CallbackEx. Any failure, such as no matching method,
		// yields false. args.method is restored in finally so the caller's object is left
		// unchanged.
		public boolean hasAsyncMethod(MBusAccessArguments args) {
			String methodName = args.method;
			String originalName = args.method;
			boolean result = false;
			try {
				if (!methodName.endsWith("Async")){
					methodName += "Async";
				}
				args.method = methodName;
				Method method = getMethod(args);
				Class[] classes = method.getParameterTypes();
				if(classes != null && classes.length >0){
					Class c = classes[0];
					if(c == CallbackEx.class){
						result = true;
					}
				}
			} catch (Exception e) {
				LogTools.getInstance().e(TAG,
						"failed to check async method: " + methodName, e);
			} finally {
				args.method = originalName;
			}
			return result;
		}
	};
	
	
	/**
	 * Walks from the provider's class up to, but not including, Object. At each level an exact
	 * match on args.classes is tried first, then the first declared method with the same name. So
	 * an untyped call on an overloaded name takes whichever method getDeclaredMethods lists first.
	 */
	private Method findMethod(MBusAccessArguments args){
		Method method = null;
		IServiceProvider provider = sServiceProviders
				.get(args.bundleName);
		if(provider == null){
			LogTools.getInstance().e(TAG,
					"provider cannot be found for: " + args.bundleName);
			return null;
		}
		Class cls = provider.getClass();
		while(cls != Object.class){
			try{
				if(args.classes != null){
					method = cls.getDeclaredMethod(args.method, args.classes);
					break;
				}
			}catch(Exception e){}
			if(method == null){
				Method[] methods = cls.getDeclaredMethods();
				boolean found = false;
				for (Method _method : methods) {
					if (_method.getName().equals(args.method)) {
						method = _method;
						found = true;
						break;
					}
				}
				if (found) {
					break;
				}
			}
			cls = cls.getSuperclass();
		}
		if(method == null){
			LogTools.getInstance().e(TAG, "failed to found method: " + args.bundleName + "." + args.method + " in provider: " + provider.getClass().getName());
		}
		return method;
	}
	private Method getMethod(MBusAccessArguments args) {
		// For example, bundle A, method foo and null classes give the key A_foo_null; typed
		// lookups differ by the listed class names.
		String key = args.bundleName + "_" + args.method + "_" + Arrays.toString(args.classes);
		Method method = mMethods.get(key);
		if (method == null) {
			method = findMethod(args);
			if (method != null) {
				mMethods.put(key, method);
			}
		}
		return method;
	}
	

	public static IServiceProvider getServiceProvider(String serviceName){
		return sServiceProviders.get(serviceName);
	}
	/**
	 * Only the first provider for a name is stored and notified through onAttached; later
	 * registrations under that name are ignored.
	 */
	public static void setServiceProvider(String serviceName,
			IServiceProvider provider) {
		if (!sServiceProviders.containsKey(serviceName)) {
			sServiceProviders.put(serviceName, provider);
			provider.onAttached(MBusAccess.getInstance());
		}
	}

	@Override
    public IBinder onBind(Intent intent) {
		return mBinder;
    }
}
