/*
 * Delivers the router's lookup answer, a URL string and an int code, across processes. Proxy
 * writes the token, url and code in that order, and Stub.onTransact reads them back in the same
 * order before calling onFindServiceResult, so both sides must change together. asInterface gives
 * the local Stub when the Binder lives in the caller's own process and a Proxy otherwise.
 */
package com.huawei.hae.mcloud.rt.mbus.mbusrouter.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Answer of IBusRouterService.findService: the bundle URL of the alias and a status code. */
public interface IBusRouterCallback extends IInterface {
    void onFindServiceResult(String url, int code) throws RemoteException;

    abstract class Stub extends Binder implements IBusRouterCallback {
        private static final String DESCRIPTOR = "com.huawei.hae.mcloud.rt.mbus.mbusrouter.service.IBusRouterCallback";
        /**
         * This is the only transaction code; onTransact hands any other code, such as the system's
         * interface queries, to Binder's default handling.
         */
        static final int TRANSACTION_onFindServiceResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBusRouterCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IBusRouterCallback ? (IBusRouterCallback) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onFindServiceResult) {
                data.enforceInterface(DESCRIPTOR);
                // The url may be null, since writeString and readString carry null through
                // unchanged.
                onFindServiceResult(data.readString(), data.readInt());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IBusRouterCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onFindServiceResult(String url, int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    data.writeInt(code);
                    // Synchronous transaction: the caller waits for onFindServiceResult to finish
                    // on the other side, and readException rethrows whatever that side reported.
                    remote.transact(TRANSACTION_onFindServiceResult, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
