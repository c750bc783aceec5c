/*
 * Binder interface for asking a router service which bundle provides a named service, with the
 * answer delivered later through an IBusRouterCallback. Stub is the receiving side: onTransact
 * unpacks a findService call and hands it to the implementing subclass. Proxy is the calling side:
 * it packs the same arguments in the same order and sends them through the remote binder.
 * asInterface chooses between the two.
 */
package com.huawei.hae.mcloud.rt.mbus.mbusrouter.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBusRouterService extends IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements IBusRouterService {
		/**
		 * Interface token written by the proxy and checked by enforceInterface on the stub, so
		 * both sides must use this exact string.
		 */
		private static final String DESCRIPTOR = "com.huawei.hae.mcloud.rt.mbus.mbusrouter.service.IBusRouterService";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IBusRouterService interface,
		 * generating a proxy if needed.
		 */
		public static IBusRouterService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// A binder from the same process yields the local implementation, so calls skip
			// parceling. Any other binder is wrapped in a new Proxy.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IBusRouterService))) {
				return ((IBusRouterService) iin);
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// Answers the framework's query for this interface's descriptor.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_findService: {
				// Reads the arguments in exactly the order Proxy.findService writes them: alias
				// string, boolean as int, callback binder.
				data.enforceInterface(DESCRIPTOR);
				String _arg0;
				_arg0 = data.readString();
				boolean _arg1;
				// Any non-zero int counts as true.
				_arg1 = (0 != data.readInt());
				IBusRouterCallback _arg2;
				// A null binder from the caller comes back as a null callback, because asInterface
				// returns null for null.
				_arg2 = IBusRouterCallback.Stub.asInterface(data.readStrongBinder());
				this.findService(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			}
			// Unknown codes go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * The only transaction code, shared by Stub and Proxy.
		 */
		static final int TRANSACTION_findService = (IBinder.FIRST_CALL_TRANSACTION + 0);

		private static class Proxy implements com.huawei.hae.mcloud.rt.mbus.mbusrouter.service.IBusRouterService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return Stub.DESCRIPTOR;
			}
			
			@Override
			/**
			 * 查询bundle提供服务的所在Bundle信息，结果通过callback回调.
			 * 
			 * @param serviceAlias bundle提供服务的别名
			 * @param needStartActivity 如果提供服务的bundle未安装,是否需要直接打开安装界面
			 * @param callback AIDL的接口
			 */
			public void findService(String serviceAlias, boolean needStartActivity, IBusRouterCallback callback)
					throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeString(serviceAlias);
					_data.writeInt(((needStartActivity) ? (1) : (0)));
					// A null callback is sent as a null binder.
					_data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
					// Flag 0 makes this a blocking call that waits for the reply. readException
					// then rethrows on this side any exception the stub recorded.
					mRemote.transact(Stub.TRANSACTION_findService, _data, _reply, 0);
					_reply.readException();
				} finally {
					// Both parcels are recycled even when transact throws.
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

	/**
	 * 查询bundle提供服务的所在Bundle信息，结果通过callback回调.
	 * 
	 * @param serviceAlias bundle提供服务的别名
	 * @param needStartActivity 如果提供服务的bundle未安装,是否需要直接打开安装界面
	 * @param callback AIDL的接口
	 */
	public void findService(String serviceAlias, boolean needStartActivity, IBusRouterCallback callback)
			throws RemoteException;
}
