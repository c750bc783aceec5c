/*
 * Reaches a bundle hosted in another app by binding to that app's MBusAccessProviderService and
 * sending each call as MBusAccessArguments. invoke needs a prior connect, because invokeMethod
 * reads the connector that connect sets. mService is guarded by this object's lock and cleared by
 * disConnect. A non-zero error code, or any other failure, comes back as BusAccessException.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;

class RemoteAppBundle extends BaseBundle {

	private static final String TAG = "RemoteApp";
	protected final String mBundleName;
	protected RemoteServiceConnector<IMBusAccessProviderService> mService;
	protected Intent mServiceIntent;

	public RemoteAppBundle(String bundleName, String packageName) {
		// The base bundle is named by the package, while mBundleName is the alias sent to the
		// remote side to pick its registered provider.
		super(packageName);
		this.mBundleName = bundleName;
		mServiceIntent = new Intent().setComponent(new ComponentName(
				packageName, MBusAccessProviderService.class.getName()));
	}

	private Object invokeMethod(String method, Class[] signatures,
			Object... args) throws BusAccessException {
		Object res = null;
		RemoteServiceConnector<IMBusAccessProviderService> service;
		// Takes a snapshot under the lock, so a concurrent disConnect cannot swap the field
		// mid-call. The Binder call itself runs outside the lock.
		synchronized (this) {
			service = mService;
		}
		try {
			MBusAccessArguments methodArgs = new MBusAccessArguments(mBundleName, method, signatures, args);
			int errorCode = service.getService().executeService(methodArgs);
			// Any non-zero code is treated as failure; zero is taken as success and the result
			// field is returned.
			if (errorCode != 0) {
				throw new BusAccessException(errorCode,
						"failed to invoke method: " + method + ", errorCode="
								+ errorCode);
			}
			res = methodArgs.result;
		} catch (Exception e) {
			if(e instanceof SecurityException){
				LogTools.getInstance().e(TAG, "SecurityException by calling binder: " + service.getService().asBinder());
			}
			throw (e instanceof BusAccessException) ? (BusAccessException) e
					: new BusAccessException(MBusErrorCode.ERROR_METHOD_INVOKE, "failed to invoke method: "
							+ method, e);
		}
		return res;
	}

	@Override
	public synchronized void connect(Context context,
			final CallbackEx<Void> callback) {
		// The connector is created once and reused; later connect calls rejoin it. The caller's
		// callback receives only the return code, not the interface.
		if (mService == null) {
			mService = createConnector(context, mServiceIntent);
		}
		mService.connect(new CallbackEx<IMBusAccessProviderService>() {
			@Override
			public void callResult(int returnCode,
					IMBusAccessProviderService t) {
				if (callback != null) {
					callback.callResult(returnCode, null);
				}
			}
		});
	}

	protected RemoteServiceConnector<IMBusAccessProviderService> createConnector(
			Context context, Intent intent) {
		return new RemoteServiceConnector<IMBusAccessProviderService>(context,
				intent) {
			@Override
			protected IMBusAccessProviderService createService(IBinder binder) {
				return (binder instanceof IMBusAccessProviderService) ? (IMBusAccessProviderService) binder
						: IMBusAccessProviderService.Stub
								.asInterface(binder);
			}
		};
	}

	/**
	 * Errors from unbinding are swallowed, so the field is always cleared.
	 */
	public synchronized void disConnect() {
		if (mService != null) {
			try {
				mService.disConnected();
			} catch (Throwable e) {
			}
			mService = null;
		}
	}

	/**
	 * Always returns false; the argument object is built but never sent.
	 */
	@Override
    public boolean hasAsyncMethod(String methodName) {
		try {
			new MBusAccessArguments(mBundleName, methodName);
		} catch (Exception e) {
			LogTools.getInstance().e(TAG,
					"failed to check async method: " + methodName, e);
		}
		return false;
	}

	@Override
	public synchronized boolean isConnected() {
		return (mService != null) && (mService.getService() != null);
	}

	@Override
	public Object invoke(String method, Object... args)
			throws BusAccessException {
		return invokeMethod(method, null, args);
	}

	@Override
	public Object invoke(String method, Class[] signatures, Object... args)
			throws BusAccessException {
		return invokeMethod(method, signatures, args);
	}
}
