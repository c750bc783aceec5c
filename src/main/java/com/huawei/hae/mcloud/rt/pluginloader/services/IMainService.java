/*
 * Declares the calls that plug-in container processes make on the main process, plus a Stub that
 * serves them through BinderCalls. asInterface returns the Stub itself when the Binder is local;
 * otherwise it returns a reflective proxy that sends each call by method name under one
 * transaction code. Every argument and result here (Intent, ComponentName, ResolveInfo, KeyEvent,
 * MotionEvent, strings and primitives) is a value Parcel.writeValue can carry.
 */
package com.huawei.hae.mcloud.rt.pluginloader.services;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;

/** Binder of the main process (MainContainerProcess) for the plug-in container processes. */
public interface IMainService extends IInterface {
    boolean executeIntent(Intent intent) throws RemoteException;

    void stopBundle(String groupId) throws RemoteException;

    ComponentName findActivityContainer(String hostClzName, String bundleClzName, int launchMode) throws RemoteException;

    ComponentName findServiceContainer(String aimServiceName, String hostServiceName) throws RemoteException;

    boolean dispatchKeyEvent(String viewTag, KeyEvent keyEvent) throws RemoteException;

    boolean dispatchTouchEvent(String viewTag, MotionEvent motionEvent) throws RemoteException;

    ResolveInfo resolveActivityIntent(Intent intent) throws RemoteException;

    ResolveInfo resolveServiceIntent(Intent intent) throws RemoteException;

    int getActivityLaunchMode(String pluginCls, String methodName) throws RemoteException;

    boolean isStartByPluginIntent(ComponentName componentName, boolean isService) throws RemoteException;

    void recycleActivityContainer(String hostClzName, String bundleClzName, boolean force) throws RemoteException;

    void recycleProcessContainer(String componentName) throws RemoteException;

    void recycleServiceContainer(String serviceName, String pluginServiceName, boolean force) throws RemoteException;

    /**
     * Dispatch is by name and argument count, so a second overload with the same count would be
     * shadowed by whichever one getMethods lists first.
     */
    abstract class Stub extends Binder implements IMainService {
        private static final String DESCRIPTOR = "com.huawei.hae.mcloud.rt.pluginloader.services.IMainService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMainService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IMainService ? (IMainService) iin : BinderCalls.proxy(IMainService.class, DESCRIPTOR, obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes other than FIRST_CALL_TRANSACTION, such as the system's interface and dump
            // queries, go to Binder's default handling.
            if (code != FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            // Claims the transaction in every case; failures travel inside the reply as exceptions
            // written by BinderCalls.
            BinderCalls.onTransact(this, IMainService.class, DESCRIPTOR, data, reply);
            return true;
        }
    }
}
