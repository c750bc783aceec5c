/*
 * Declares the calls the main process makes on a plug-in container process, plus a Stub that
 * dispatches them through BinderCalls in the same way as IMainService. A remote caller receives a
 * reflective proxy from asInterface, while a caller in the same process gets the Stub and calls it
 * directly. Void methods still wait for the reply, because BinderCalls transacts with flags 0.
 */
package com.huawei.hae.mcloud.rt.pluginloader.services;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.huawei.hae.mcloud.rt.mbus.access.MBusAccessArguments;

/** Binder of a plug-in container process (PluginContainerProcess) for the main process. */
public interface IPluginService extends IInterface {
    void callOnReceiver(ResolveInfo resolveInfo, Intent intent) throws RemoteException;

    boolean dispatchKeyEvent(String viewTag, KeyEvent event) throws RemoteException;

    boolean dispatchTouchEvent(String viewTag, MotionEvent event) throws RemoteException;

    /**
     * MBusAccessArguments has to be writable by Parcel.writeValue, since BinderCalls sends it that
     * way.
     */
    void executeFragmentLifeCycleF(MBusAccessArguments arguments) throws RemoteException;

    String getContainerClassName(String bundle) throws RemoteException;

    void loadBundleInfo(Intent intent) throws RemoteException;

    /**
     * The IMainService result crosses as its Binder, and BinderCalls turns it back into an
     * IMainService through IMainService.Stub.asInterface.
     */
    IMainService getMainService() throws RemoteException;

    Intent resolveIntent(Intent intent) throws RemoteException;

    void exitProcess() throws RemoteException;

    void setRouterIntent(Intent intent) throws RemoteException;

    void setCallerPackageName(String viewTag, String sourceBundleName) throws RemoteException;

    /**
     * windowToken travels as a Binder reference, so the receiver refers to the same window token
     * the sender held.
     */
    void addViewToWindowManger(String viewTag, Rect windowRect, IBinder windowToken) throws RemoteException;

    void bindMainService() throws RemoteException;

    abstract class Stub extends Binder implements IPluginService {
        private static final String DESCRIPTOR = "com.huawei.hae.mcloud.rt.pluginloader.services.IPluginService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPluginService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IPluginService ? (IPluginService) iin : BinderCalls.proxy(IPluginService.class, DESCRIPTOR, obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only FIRST_CALL_TRANSACTION is handled here; other codes fall through to Binder.
            if (code != FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            BinderCalls.onTransact(this, IPluginService.class, DESCRIPTOR, data, reply);
            return true;
        }
    }
}
