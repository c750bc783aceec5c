/*
 * Swaps the process's cached activity manager object for a java.lang.reflect.Proxy, so that calls
 * made from plugin bundles can be rewritten before they reach the system. hookActivityManager
 * finds the cached object through ActivityManagerNative.gDefault. That field holds either the
 * IActivityManager itself or a Singleton that holds it. The method wraps the real object in an
 * ActivityHandler and writes the wrapper back, falling back to
 * ActivityManager.IActivityManagerSingleton when gDefault cannot be set. ActivityHandler rewrites
 * package names and intents for getIntentSender and the URI permission calls, then forwards every
 * call to the real object. Any failure in the hook is only logged.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Singleton;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.hae.mcloud.rt.utils.ReflectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Hook ActivityManager
 */
public class ActivityManagerProxy {
	private static final String TAG = "ActivityManagerProxy";

	/**
	 * 获取ActivityManagerService的名称
	 * @return
	 */
	public static String getName() {
		// Returns the system service key for the activity manager.
		return Context.ACTIVITY_SERVICE;
	}

    /**
     * 将系统的ActivityManagerService替换为代理
     */
	public static void hookActivityManager(){
		try {
			// If this class is absent, the exception is caught below and only logged, and no
			// replacement is made.
			Class<?> activityManagerNativeClass = Class
					.forName("android.app.ActivityManagerNative");

			// 由于ActivityManagerNative中的gDefault在不同版本的源码中可能属性不同
			Object gDefault = ReflectUtils.getStaticValue(activityManagerNativeClass, "gDefault");
			// When the static field reads as null, getDefault is called to force creation, and
			// then the field is read again.
			if (gDefault == null) {
				gDefault = ReflectUtils.invokeStatic(activityManagerNativeClass, "getDefault");
				if (gDefault == null) {
					gDefault = ReflectUtils.getStaticValue(activityManagerNativeClass, "gDefault");
				}
			}

			Class<?> activityManagerClass = Class
					.forName("android.app.IActivityManager");
			Class<?> singletonClass = Class.forName("android.util.Singleton");

			// First case: gDefault is the IActivityManager object itself.
			if (activityManagerClass.isInstance(gDefault)) {
				// 创建ActivityManagerService代理
				final Object activityManagerProxy = Proxy.newProxyInstance(
						gDefault.getClass().getClassLoader(), gDefault
								.getClass().getInterfaces(),
						new ActivityHandler(gDefault));

				// 将系统原生的gDefault成员变量换做新的ActivityManagerService代理
				try {
					Field mDefault = ReflectUtils.getPrivateField(
							activityManagerNativeClass, "gDefault");
					mDefault.setAccessible(true);
					// The target is null because gDefault is a static field.
					mDefault.set(null, activityManagerProxy);
				} catch (Exception e) {
					// 否则替换ActivityManager的静态成员IActivityManagerSingleton中的mInstance
					Field iManagerField = ReflectUtils.getPrivateField(
							Class.forName("android.app.ActivityManager"),
							"IActivityManagerSingleton");
					iManagerField.setAccessible(true);
					// The static Singleton instance whose mInstance field receives the proxy.
					Object realManager = iManagerField.get(null);
					ReflectUtils.setValue(realManager, "mInstance",
							activityManagerProxy);
				}
			} else if (singletonClass.isInstance(gDefault)) {
				// gDefault为Singleton时，取出其中的mInstance
				Object realDefault = ReflectUtils.getValue(gDefault, "mInstance");
				// If the Singleton has not created its instance yet, calling get forces creation
				// so there is a real object to wrap.
				if (realDefault == null) {
					ReflectUtils.invoke(gDefault, "get");
					realDefault = ReflectUtils.getValue(gDefault, "mInstance");
				}
				
                // 创建ActivityManagerService代理
				final Object activityManagerProxy = Proxy.newProxyInstance(
						realDefault.getClass().getClassLoader(), realDefault
								.getClass().getInterfaces(),
						new ActivityHandler(realDefault));
				
                // 将系统原生Singleton中的mInstance做换，存放新的ActivityManagerService代理
				ReflectUtils.setValue(gDefault, "mInstance", activityManagerProxy);

				// 将gDefault替换为返回代理的Singleton
				Field mDefault = ReflectUtils.getPrivateField(
						activityManagerNativeClass, "gDefault");
				mDefault.setAccessible(true);
				// The replacement Singleton creates the same proxy, so gDefault.get() yields the
				// wrapper rather than the real manager.
				mDefault.set(null, new Singleton<Object>() {
					@Override
					protected Object create() {
						return activityManagerProxy;
					}
				});
			}
		} catch (Exception e) {
			// A failure part way through is not undone. Whatever assignment already happened
			// stays, and nothing is thrown to the caller.
			LogTools.getInstance().e(TAG, "createActivityManager failed: ", e);
		}
		
	}

 
	/**
	 * 处理ActivityManagerService方法变换相关逻辑
	 */
    private static class ActivityHandler implements InvocationHandler {

        /**
         * Real activity manager object that receives every forwarded call.
         */
        private Object mDefaultActivityManager;

        public ActivityHandler(Object activityManager) {
            mDefaultActivityManager = activityManager;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable {
            String methodName = method.getName();
            
            // For getIntentSender, args[1] is treated as the package name and args[0] as the
            // sender type.
            if ("getIntentSender".equals(methodName)) {
                
                // 对ActivityManagerService.getIntentSender接口的第二个参数packageName调换成宿主包名
                if (args != null) {
                    // Only a String second argument is changed. A plugin package name becomes the
                    // host application's package name, and the host name itself is left alone.
                    if (args.length > 1 && args[1] != null
                            && args[1] instanceof String) {
                        String packageName = (String) args[1];
                        String hostPackageName = Plugin.getContainerApplication().getPackageName();
                        if (!TextUtils.equals(packageName, hostPackageName)) {
                            args[1] = hostPackageName;
                        }
                    }

                    // 找到getIntentSender接口中Intent数组位置
                    int intentIndex = -1;
                    // The first argument whose class is exactly Intent[] is taken as the intent
                    // array.
                    for (int i = 0; i < args.length; i++) {
                        if (args[i] != null
                                && args[i].getClass().equals(Intent[].class)) {
                            intentIndex = i;
                            break;
                        }
                    }
                    
                    // 将打开bundle的Activity和Service的intent对象替换为ApkPluginManager提供的intent
                    if (intentIndex >= 0) {
                        Intent[] intent = (Intent[]) args[intentIndex];
                        if (intent != null) {
                            for (int i = 0; i < intent.length; i++) {
                                Intent item = intent[i];
                                // Elements are replaced inside the same array that is later
                                // forwarded, so the system receives the bundle intents. Other type
                                // values, or a non-Integer args[0], leave the intent unchanged.
                                if (item != null && (args[0].getClass().equals(int.class) || args[0].getClass().equals(Integer.class))) {
                                    int type = (Integer)args[0];
                                    if (type == 2) { // 启动Activity时返回(代理)
                                        intent[i] = ApkPluginManager.getInstance().getBundleActivityIntent(item);
                                    } else if (type == 4) { // 启动Service时返回(代理)
                                        intent[i] = ApkPluginManager.getInstance().getBundleServiceIntent(item);
                                    }
                                }
                            }
                        }
                    }
                }
            } else if ("checkGrantUriPermission".equals(methodName)
                    || "grantUriPermissionFromOwner".equals(methodName)
                    || "getPersistedUriPermissions".equals(methodName)
                    || "grantUriPermission".equals(methodName)) { // 对Uri权限相关操作中的插件包名做处理
                // Runs only on API level 15 (ICE_CREAM_SANDWICH_MR1) and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    if (args != null && args.length > 0) {
                        for (int i = 0; i < args.length; i++) {
                            // Each String argument is compared with the package names of the
                            // installed bundles. On the first match it becomes the host package
                            // name, and the break moves on to the next argument.
                            if (args[i] != null && args[i] instanceof String) {
                                String packageName = (String) args[i];
                                // 参数为已安装bundle的包名时，替换为宿主包名
                                for (ApkPluginManager.BundleInfo bundleInfo : ApkPluginManager
                                        .getInstance().getInstalledBundles()) {
                                    if (bundleInfo != null
                                            && packageName != null
                                            && packageName
                                                    .equals(bundleInfo.packageName)) {
                                        // hook callingPackage name
                                        args[i] = Plugin
                                                .getContainerApplication()
                                                .getPackageName();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            
			// 将原生ActityManagerService中的参数修改后传递进去
            try {
                // Forwards the call with the possibly modified args array.
                return method.invoke(mDefaultActivityManager, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so the caller sees the exception the real manager
                // threw.
                throw e.getCause() != null ? e.getCause() : e;
            }
        }
    }
   
}
