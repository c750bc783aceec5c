/*
 * Wraps the input method manager service object in a reflective proxy so that editor focus calls
 * report the host app's package. asInterface converts the binder from ServiceManager through
 * IInputMethodManager.Stub.asInterface. createInputMethodManager wraps the result in
 * InputMethodHandler and returns it. InputMethodHandler rewrites EditorInfo package names and then
 * forwards every call to the real object.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.content.Context;
import android.os.IBinder;
import android.os.ServiceManager;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.hae.mcloud.rt.utils.ReflectUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class InputMethodManagerProxy {
    private static final String TAG = "InputMethodManagerProxy";

    public static String getName() {
        // Returns the system service key for the input method manager.
        return Context.INPUT_METHOD_SERVICE;
    }

    public static Object asInterface(IBinder binder) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // Hidden stub class looked up by name. Reflection failures propagate to the caller.
        Class claz = Class.forName("com.android.internal.view.IInputMethodManager$Stub");
        Method method = ReflectUtils.getPrivateMethod(claz, "asInterface",
                new Class[]{IBinder.class});
        method.setAccessible(true);
        // The target is null because asInterface is static.
        return  method.invoke(null, binder);
    }

    public static Object createInputMethodManager() {

        Object hookObj = null;
        try {
            Object iImeMgrObj = asInterface(ServiceManager.getService(Context.INPUT_METHOD_SERVICE));

            hookObj = Proxy.newProxyInstance(iImeMgrObj.getClass().getClassLoader(), iImeMgrObj.getClass().getInterfaces(), new InputMethodHandler(iImeMgrObj));
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "createInputMethodManager failed: ", e);
        }

        // Null when any step failed.
        return hookObj;
    }

    private static class InputMethodHandler implements InvocationHandler {

        /**
         * Real input method manager object that receives every forwarded call.
         */
        private Object mDefaultInputMethodManager;

        public InputMethodHandler(Object defInputMethodMgr) {
            mDefaultInputMethodManager = defInputMethodMgr;
        }



        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

            String name = method.getName();
            // For startInput and windowGainedFocus, every EditorInfo argument gets the host
            // package name. The object is changed in place, so the caller's EditorInfo changes
            // too.
            if ("startInput".equals(name) || "windowGainedFocus".equals(name)) {
                if (args != null && args.length > 0) {
                    for (Object obj : args) {
                        if (obj instanceof EditorInfo) {
                            EditorInfo info = (EditorInfo) obj;
                            if (!TextUtils.equals(Plugin.getContainerApplication().getPackageName(), info.packageName)) {
                                info.packageName = Plugin.getContainerApplication().getPackageName();
                            }
                        }
                    }
                }
            }

            Object result = null;
            try {
                // Exceptions from the real call are logged and then passed on to the caller.
                result = method.invoke(mDefaultInputMethodManager, args);
            } catch (Exception e) {
                LogTools.getInstance().e(TAG, "input method invoke failed \uff1a"
                        + e.getStackTrace().toString());
                e.printStackTrace();
                // A reflection wrapper is unwrapped to its cause. Any other exception, such as
                // IllegalAccessException, is rethrown as is.
                if (e instanceof InvocationTargetException && e.getCause() != null) {
                    throw e.getCause();
                }
                throw e;
            }
            return result;
        }
    }
}
