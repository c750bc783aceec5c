/*
 * Builds a reflective proxy around the clipboard service's IClipboard object that reports the host
 * app as the calling package. asInterface turns the raw clipboard binder from ServiceManager into
 * an IClipboard through IClipboard.Stub.asInterface. createClipBoardManager wraps that object in
 * NotificationHandler and returns the wrapper. The returned object is not installed anywhere here,
 * so it is up to the caller where it is used.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.content.Context;
import android.os.IBinder;
import android.os.ServiceManager;
import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.hae.mcloud.rt.utils.ReflectUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Hook ClipBoard
 */
public class ClipBoardManagerProxy {
    private static final String TAG = "ClipBoardManagerProxy";

    public static String getName() {
        // Returns the system service key for the clipboard.
        return Context.CLIPBOARD_SERVICE;
    }

    /**
     * 调用Hook IClipboard.Stub remote
     * @param binder
     * @return
     * @throws ClassNotFoundException
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public static Object asInterface(IBinder binder) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // The stub class is looked up by name. ClassNotFoundException propagates to the caller
        // when it is absent.
        Class claz = Class.forName("android.content.IClipboard$Stub");
        Method method = ReflectUtils.getPrivateMethod(claz, "asInterface",
                new Class[]{IBinder.class});
        method.setAccessible(true);
        // The target is null because asInterface is static.
        return method.invoke(null, binder);
    }

    /**
     * 插件化ClipBoardService
     * @return
     */
    public static Object createClipBoardManager() {
        Object hookObj = null;
        try {
            // The raw binder is fetched from ServiceManager and converted to the IClipboard
            // interface before it is wrapped.
            Object iClipService = asInterface(ServiceManager
                    .getService(Context.CLIPBOARD_SERVICE));
            hookObj = Proxy.newProxyInstance(iClipService.getClass()
                    .getClassLoader(), iClipService.getClass()
                    .getInterfaces(), new NotificationHandler(iClipService));
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "createClipBoardManager failed: ", e);
        }

        // Null when any step failed, so callers must check before using it.
        return hookObj;
    }

    private static class NotificationHandler implements InvocationHandler {

        /**
         * Real IClipboard object that receives every forwarded call.
         */
        private Object mDefaultNotificationManager;

        public NotificationHandler(Object defNotificationMgr) {
            mDefaultNotificationManager = defNotificationMgr;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable {
            String methodName = method.getName();

            if ("setPrimaryClip".equals(methodName)
                    || "getPrimaryClip".equals(methodName)
                    || "getPrimaryClipDescription".equals(methodName)
                    || "hasPrimaryClip".equals(methodName)
                    || "addPrimaryClipChangedListener".equals(methodName)
                    || "removePrimaryClipChangedListener".equals(methodName)
                    || "hasClipboardText".equals(methodName)) {
                if (args != null && args.length > 0) {
                    // For these clipboard methods, a String last argument is treated as the
                    // calling package and replaced with the host package name unless the two
                    // already match. Other arguments and other methods pass through unchanged.
                    if (args[args.length - 1] instanceof String) {
                        String pkgName = (String) args[args.length - 1];
                        String hostPkgName = Plugin.getContainerApplication().getPackageName();
                        if (!TextUtils.equals(pkgName, hostPkgName)) {
                            // hook callingPackage name
                            args[args.length - 1] = hostPkgName;
                        }
                    }
                }
            }


            try {
                // Forwards the call with the possibly modified arguments.
                return method.invoke(mDefaultNotificationManager, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so the caller sees the exception the real service
                // threw.
                throw e.getCause() != null ? e.getCause() : e;
            }
        }
    }

}
