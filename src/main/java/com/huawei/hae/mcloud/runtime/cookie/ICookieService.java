/*
 * Defines a Binder interface for reading, saving and clearing SSO cookies by URL across processes.
 * On the service side, Stub.onTransact checks the interface token, reads the arguments in the same
 * order the Proxy wrote them, calls the abstract method and writes a no-exception marker before
 * any result. asInterface returns the local object when the binder is in the same process and
 * otherwise wraps it in a Proxy. Each Proxy method obtains two Parcels, writes the token and
 * arguments, makes a blocking transact, rethrows any remote exception and recycles both Parcels.
 */
package com.huawei.hae.mcloud.runtime.cookie;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICookieService extends IInterface {
   String getSSOCookie(String url) throws RemoteException;

   String getSSOCookies(String url) throws RemoteException;

   void removeAllSSOCookie() throws RemoteException;

   void saveSSOCookie(String url, String[] cookies) throws RemoteException;

   public abstract static class Stub extends Binder implements ICookieService {
      /**
       * Both sides send and check this same token; the code repeats it as a literal, so a change
       * here must be made at every use as well.
       */
      private static final String DESCRIPTOR = "com.huawei.hae.mcloud.runtime.cookie.ICookieService";
      /**
       * Transaction codes are matched by number between Proxy and Stub, so each value must stay
       * the same on both ends; saveSSOCookie is 1 even though it is declared last.
       */
      static final int TRANSACTION_getSSOCookie = 2;
      static final int TRANSACTION_getSSOCookies = 3;
      static final int TRANSACTION_removeAllSSOCookie = 4;
      static final int TRANSACTION_saveSSOCookie = 1;

      public Stub() {
         // Registering this object lets queryLocalInterface on the same binder return it, so
         // in-process callers skip marshalling.
         this.attachInterface(this, "com.huawei.hae.mcloud.runtime.cookie.ICookieService");
      }

      public static ICookieService asInterface(IBinder binder) {
         if(binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface("com.huawei.hae.mcloud.runtime.cookie.ICookieService");
            // Falls back to a Proxy when the binder is remote or holds some other interface.
            return localInterface != null && localInterface instanceof ICookieService?(ICookieService)localInterface:new Proxy(binder);
         }
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         boolean handled = true;
         switch(code) {
         case TRANSACTION_saveSSOCookie:
            // enforceInterface throws if the caller wrote a different token, so mismatched clients
            // never reach the method.
            data.enforceInterface("com.huawei.hae.mcloud.runtime.cookie.ICookieService");
            // Reads the URL first and then the array, which must mirror the Proxy's writeString
            // then writeStringArray order.
            saveSSOCookie(data.readString(), data.createStringArray());
            // The no-exception header has to come before any reply data, because the Proxy calls
            // readException before it reads a result.
            reply.writeNoException();
            return handled;
         case TRANSACTION_getSSOCookie:
            data.enforceInterface("com.huawei.hae.mcloud.runtime.cookie.ICookieService");
            String ssoCookie = getSSOCookie(data.readString());
            reply.writeNoException();
            reply.writeString(ssoCookie);
            return handled;
         case TRANSACTION_getSSOCookies:
            data.enforceInterface("com.huawei.hae.mcloud.runtime.cookie.ICookieService");
            String ssoCookies = getSSOCookies(data.readString());
            reply.writeNoException();
            reply.writeString(ssoCookies);
            return handled;
         case TRANSACTION_removeAllSSOCookie:
            data.enforceInterface("com.huawei.hae.mcloud.runtime.cookie.ICookieService");
            removeAllSSOCookie();
            reply.writeNoException();
            return handled;
         // Answers descriptor queries and is handled without an interface token check.
         case INTERFACE_TRANSACTION:
            reply.writeString("com.huawei.hae.mcloud.runtime.cookie.ICookieService");
            return handled;
         default:
            // Unknown codes go to Binder's default handling instead of being reported as handled.
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements ICookieService {
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.huawei.hae.mcloud.runtime.cookie.ICookieService";
         }

         public String getSSOCookie(String url) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String result;
            try {
               data.writeInterfaceToken("com.huawei.hae.mcloud.runtime.cookie.ICookieService");
               data.writeString(url);
               // Flag 0 makes a two-way call that blocks until the service writes the reply.
               this.mRemote.transact(Stub.TRANSACTION_getSSOCookie, data, reply, 0);
               // Rethrows an exception written by the remote side before the result string is
               // read.
               reply.readException();
               result = reply.readString();
            } finally {
               // Runs even when transact or readException throws, so the pooled Parcels are always
               // returned.
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public String getSSOCookies(String url) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String result;
            try {
               data.writeInterfaceToken("com.huawei.hae.mcloud.runtime.cookie.ICookieService");
               data.writeString(url);
               this.mRemote.transact(Stub.TRANSACTION_getSSOCookies, data, reply, 0);
               reply.readException();
               result = reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public void removeAllSSOCookie() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.huawei.hae.mcloud.runtime.cookie.ICookieService");
               this.mRemote.transact(Stub.TRANSACTION_removeAllSSOCookie, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         public void saveSSOCookie(String url, String[] cookies) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.huawei.hae.mcloud.runtime.cookie.ICookieService");
               data.writeString(url);
               data.writeStringArray(cookies);
               this.mRemote.transact(Stub.TRANSACTION_saveSSOCookie, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }
      }
   }
}
