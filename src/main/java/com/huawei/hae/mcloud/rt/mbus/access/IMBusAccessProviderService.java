/*
 * Binder interface with a single call, executeService, which takes an MBusAccessArguments and
 * returns an int. The arguments travel both ways. The Proxy marshals them and sends the
 * transaction. The Stub unmarshals them, runs the implementation, and writes back the result and
 * the possibly updated arguments. The Proxy then reads those back into the caller's own object.
 * asInterface hands out the local object when the binder lives in the same process, and a Proxy
 * otherwise.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * MBUS访问angent进程提供的支撑服务<br>
 */
public interface IMBusAccessProviderService extends IInterface {

    public static abstract class Stub extends Binder implements IMBusAccessProviderService {
        private static final String DESCRIPTOR = "com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessProviderService";

        /**
         * Both the Stub and the Proxy must use this code for the same call.
         */
        static final int TRANSACTION_executeService = FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from this process returns its local object, so calls
         * skip parceling entirely.
         */
        public static IMBusAccessProviderService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IMBusAccessProviderService) {
                return (IMBusAccessProviderService) iin;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            // Answers interface queries with the descriptor that writeInterfaceToken sends.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_executeService: {
                data.enforceInterface(DESCRIPTOR);
                MBusAccessArguments arguments;
                // A leading int of 1 or 0 marks whether an arguments object follows, and the reply
                // uses the same convention.
                if (data.readInt() != 0) {
                    arguments = MBusAccessArguments.CREATOR.createFromParcel(data);
                } else {
                    arguments = null;
                }
                int result = executeService(arguments);
                // The write order here (exception header, result, presence flag, arguments) must
                // match the read order in Proxy.executeService.
                reply.writeNoException();
                reply.writeInt(result);
                if (arguments != null) {
                    reply.writeInt(1);
                    arguments.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            }
            // Unknown transaction codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMBusAccessProviderService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public int executeService(MBusAccessArguments arguments) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (arguments != null) {
                        data.writeInt(1);
                        arguments.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // With flags 0 the call is synchronous and returns once the reply is filled.
                    mRemote.transact(Stub.TRANSACTION_executeService, data, reply, 0);
                    // Rethrows any exception that the remote side wrote, before the result is
                    // read.
                    reply.readException();
                    result = reply.readInt();
                    if (reply.readInt() != 0) {
                        // Overwrites the caller's arguments with the values the service wrote
                        // back; this is how results such as info.result return to the caller.
                        arguments.readFromParcel(reply);
                    }
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // a read throws.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }

    int executeService(MBusAccessArguments info) throws RemoteException;
}
