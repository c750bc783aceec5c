/*
 * Serves IMainService and IPluginService with one generic Binder protocol. proxy builds a
 * reflective client that sends every method call under FIRST_CALL_TRANSACTION. onTransact, on the
 * receiving Stub, reads the same parcel layout and invokes the matching method on the local
 * object. The request holds the token, method name and argument array; the reply holds an
 * exception slot followed by one value.
 */
package com.huawei.hae.mcloud.rt.pluginloader.services;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Marshalling of the container-process Binder interfaces: a call travels as the method name and
 * its arguments (Parcel values); an IInterface result travels as its Binder.
 */
final class BinderCalls {
    private BinderCalls() {
    }

    @SuppressWarnings("unchecked")
    static <T> T proxy(final Class<T> type, final String descriptor, final IBinder remote) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object p, Method m, Object[] args) throws Throwable {
                // asBinder is answered locally, so the proxy can itself be passed into further
                // Binder calls.
                if ("asBinder".equals(m.getName())) {
                    return remote;
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeString(m.getName());
                    // Reflection passes null args for a method without parameters; an empty array
                    // keeps the receiver's readArray at length 0.
                    data.writeArray(args == null ? new Object[0] : args);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                    Object r = reply.readValue(type.getClassLoader());
                    // IInterface results arrive as a raw IBinder, so the static asInterface of the
                    // nested Stub rebuilds a typed object, e.g. IMainService$Stub for
                    // getMainService.
                    if (r instanceof IBinder && IInterface.class.isAssignableFrom(m.getReturnType())) {
                        r = Class.forName(m.getReturnType().getName() + "$Stub").getMethod("asInterface", IBinder.class).invoke(null, r);
                    }
                    return r;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        });
    }

    static void onTransact(Object target, Class<?> type, String descriptor, Parcel data, Parcel reply) throws RemoteException {
        data.enforceInterface(descriptor);
        String name = data.readString();
        Object[] args = data.readArray(type.getClassLoader());
        for (Method m : type.getMethods()) {
            // Methods match by name and argument count only, and the first match in getMethods
            // order wins.
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                try {
                    Object r = m.invoke(target, args);
                    reply.writeNoException();
                    reply.writeValue(r instanceof IInterface ? ((IInterface) r).asBinder() : r);
                } catch (InvocationTargetException e) {
                    // A RuntimeException cause goes back to the caller as it is; any other cause
                    // is wrapped in IllegalStateException.
                    reply.writeException(e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause()));
                } catch (IllegalAccessException e) {
                    reply.writeException(new IllegalStateException(e));
                }
                return;
            }
        }
        // When no method has that name and arity, the caller's readException throws
        // UnsupportedOperationException carrying the name.
        reply.writeException(new UnsupportedOperationException(name));
    }
}
