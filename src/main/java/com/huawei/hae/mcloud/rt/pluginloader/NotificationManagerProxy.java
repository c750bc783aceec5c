/*
 * Wraps the system notification service in a dynamic proxy so that calls made from plugin code are
 * rewritten before they reach the system. createNotificationManager gets the notification service
 * binder and turns it into the service interface by calling its hidden Stub class through
 * reflection. It then wraps that object in a Proxy whose NotificationHandler sees every call. For
 * a fixed set of toast and notification method names, the handler replaces a leading package-name
 * argument with the container application's package. For the tag-based enqueue methods, it also
 * rebuilds the Notification's icons from plugin resources. Every call is then forwarded to the
 * real service object with the adjusted arguments.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.os.Build;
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
 * Notification Manager Proxy.
 */
public class NotificationManagerProxy {
    private static final String TAG = "NotificationManagerProxy";
    
    /**
     * Returns the service key that createNotificationManager also uses to look up the binder.
     */
    public static String getName() {
        return Context.NOTIFICATION_SERVICE;
    }

    @SuppressWarnings("rawtypes")
    public static Object asInterface(IBinder obj) throws ClassNotFoundException,
            NoSuchMethodException, IllegalAccessException,
            InvocationTargetException {
        // The Stub class is not in the public SDK, so it is resolved by name at runtime; if it
        // cannot be found, ClassNotFoundException goes to the caller.
        Class stubClass = Class.forName("android.app.INotificationManager$Stub");
        Method asInterfaceMethod = ReflectUtils.getPrivateMethod(stubClass,
                "asInterface", new Class[]{IBinder.class});
        asInterfaceMethod.setAccessible(true);
        // The receiver is null because asInterface is static; the binder is the only argument, and
        // the result is the service interface wrapping it.
        return asInterfaceMethod.invoke(null, new Object[] {obj});
    }

    @SuppressWarnings("rawtypes")
    public static Object createNotificationManager() {
        Object notificationManager = null;
        try {
            // Any failure in the lookup, the reflection or the proxy creation is caught below,
            // which logs it and returns null, so callers must handle a null result.
            notificationManager = asInterface(ServiceManager
                    .getService(Context.NOTIFICATION_SERVICE));
            // The proxy implements every interface of the real object, so it can stand wherever
            // the real object was used.
            Class[] inner = notificationManager.getClass().getInterfaces();
            notificationManager = Proxy.newProxyInstance(notificationManager
                    .getClass().getClassLoader(), inner,
                    new NotificationHandler(notificationManager));
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "createNotificationManager failed: ", e);
            notificationManager = null;
        }
        return notificationManager;
    }

    /**
     * Keeps the real service object; each call goes to it after the optional argument rewriting.
     */
    private static class NotificationHandler implements InvocationHandler {
        private Object mDefaultNotificationManager = null;

        public NotificationHandler(Object ntificationManager) {
            mDefaultNotificationManager = ntificationManager;
        }

        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable {
            // Matching is by method name only, so every overload with one of these names is
            // treated the same way.
            String methodName = method.getName();
            if ("enqueueToast".equals(methodName)
                    || "cancelToast".equals(methodName)
                    || "enqueueNotification".equals(methodName)
                    || "cancelNotification".equals(methodName)
                    || "cancelAllNotifications".equals(methodName)
                    || "cancelNotificationWithTag".equals(methodName)
                    || "setNotificationsEnabledForPackage".equals(methodName)
                    || "areNotificationsEnabledForPackage".equals(methodName)) {
                // package name hack
                if (args != null && args.length > 0
                        && args[0] instanceof String) {
                    // Only a String first argument that differs from the container package is
                    // replaced; for example, a plugin's own package name becomes the host's
                    // package name before forwarding.
                    if (!TextUtils.equals((String) args[0], Plugin
                            .getContainerApplication().getPackageName())) {
                        args[0] = Plugin.getContainerApplication()
                                .getPackageName();
                    }
                }
            } else if ("enqueueNotificationWithTag"
                    .equalsIgnoreCase(methodName)
                    || "enqueueNotificationWithTagPriority"
                            .equalsIgnoreCase(methodName)) {
                // hack package name
                if (args != null && args.length > 0
                        && args[0] instanceof String) {
                    // This branch uses the same rewrite as above, but its names are matched with
                    // equalsIgnoreCase rather than equals.
                    if (!TextUtils.equals((String) args[0], Plugin
                            .getContainerApplication().getPackageName())) {
                        args[0] = Plugin.getContainerApplication()
                                .getPackageName();
                    }
                }
                // find the notification instance from method arguments
                int idx = findFirstNotificationIndex(args);
                // findFirstNotificationIndex returns -1 when no argument is a Notification, and
                // only the first Notification found is changed.
                if (idx >= 0) {
                    hackNotification((Notification) args[idx]);
                }
            }
            try {
                // args was changed in place above, so the real service receives the substituted
                // package name and the adjusted notification.
                return method.invoke(mDefaultNotificationManager, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so callers see the exception the service itself
                // threw.
                throw e.getTargetException();
            }
        }
    }

    /**
     * Returns the index of the first Notification, or -1 for null, empty or unmatched arguments;
     * null entries never match instanceof.
     */
    private static int findFirstNotificationIndex(Object[] args) {
        if (args != null && args.length > 0) {
            for (int i = 0; i < args.length; ++i) {
                if (args[i] instanceof Notification) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Works only from API 23 (M), where Notification exposes Icon objects, and does nothing below
     * that. For each icon whose mString1 package differs from the container, it points the icon at
     * the plugin's Resources, loads the drawable, and swaps in a bitmap-based Icon.
     */
    private static void hackNotification(Notification notification) throws IllegalAccessException,
            ClassNotFoundException, NoSuchMethodException,
            InvocationTargetException {
        if (notification == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // hack small icon
            Icon smallIcon = notification.getSmallIcon();
            if (smallIcon != null) {
                try {
                    // The icon's mString1 field is read reflectively as a package name and
                    // compared with the container package; a null value or the container's own
                    // package leaves the icon alone.
                    String package1 = (String) ReflectUtils.getValue(smallIcon, "mString1");
                    if (package1 != null && !package1.equals(Plugin.getContainerApplication().getPackageName())) {
                        // If no bundle matches the package, the exception that follows is
                        // swallowed by the catch below and the icon stays as it was.
                        ApkPluginManager.BundleInfo bundleInfo = ApkPluginManager.getInstance().getBundleFromPackageName(package1);
                        // Setting mObj1 to the plugin's Resources makes loadDrawable resolve the
                        // icon's resource id against the plugin instead of the container.
                        ReflectUtils.setValue(smallIcon, "mObj1", bundleInfo.resources);

                        // The cast expects a BitmapDrawable; any other drawable type throws, the
                        // catch swallows it, and the original icon stays.
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) smallIcon.loadDrawable(bundleInfo.app);
                        Bitmap bitmap = bitmapDrawable.getBitmap();
                        if (bitmap != null) {
                            // A bitmap icon carries its own pixels, so the system can draw it
                            // without reaching any package's resources.
                            ReflectUtils.setValue(notification, "mSmallIcon", Icon.createWithBitmap(bitmap));
                        }
                    }
                } catch (Exception e) {
                    //do nothing
                }
            }

            // hack large icon
            Icon largeIcon = notification.getLargeIcon();
            // Same steps as the small icon, written to mLargeIcon.
            if (largeIcon != null) {
                try {
                    String package1 = (String) ReflectUtils.getValue(largeIcon, "mString1");
                    if (package1 != null && !package1.equals(Plugin.getContainerApplication().getPackageName())) {
                        ApkPluginManager.BundleInfo bundleInfo = ApkPluginManager.getInstance().getBundleFromPackageName(package1);
                        ReflectUtils.setValue(largeIcon, "mObj1", bundleInfo.resources);

                        BitmapDrawable bitmapDrawable = (BitmapDrawable) largeIcon.loadDrawable(bundleInfo.app);
                        Bitmap bitmap = bitmapDrawable.getBitmap();
                        if (bitmap != null) {
                            ReflectUtils.setValue(notification, "mLargeIcon", Icon.createWithBitmap(bitmap));
                        }
                    }
                } catch (Exception e) {
                    //do nothing
                }
            }
        }
    }
}
