/*
 * Carries one CallbackResults from the process running a bundle service back to the caller over
 * Binder. When the Binder lives in another process, asInterface hands out a Proxy, which writes
 * the interface token, a presence flag and the parcelled results. Stub.onTransact checks the
 * token, reads these back in the same order and calls onResult. Within one process asInterface
 * returns the Stub itself, so onResult runs as a direct call.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder callback through which bundle services hand their results back (AIDL style). */
public interface IMBusAccessCallback extends IInterface {
    void onResult(CallbackResults results) throws RemoteException;

    abstract class Stub extends Binder implements IMBusAccessCallback {
        /**
         * Both sides must use this same descriptor, because enforceInterface rejects a parcel
         * written with another token.
         */
        private static final String DESCRIPTOR = "com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessCallback";
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMBusAccessCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IMBusAccessCallback ? (IMBusAccessCallback) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onResult) {
                data.enforceInterface(DESCRIPTOR);
                // A flag of 0 stands for a null results object, so onResult may receive null.
                onResult(data.readInt() != 0 ? CallbackResults.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMBusAccessCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(CallbackResults results) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(results != null ? 1 : 0);
                    if (results != null) {
                        results.writeToParcel(data, 0);
                    }
                    // Flags 0 make the call synchronous: the sender blocks until onResult returns
                    // on the other side, and readException rethrows any exception the receiver
                    // wrote.
                    remote.transact(TRANSACTION_onResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
