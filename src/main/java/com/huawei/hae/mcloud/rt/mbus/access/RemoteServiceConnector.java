/*
 * Binds to a remote service once and hands the resulting interface to every caller waiting on
 * connect. Callbacks that arrive while a bind is in flight are queued in an insertion-ordered set.
 * All of them are answered with code 0 when onServiceConnected fires. After that, connect answers
 * at once from the cached service. Subclasses supply createService to turn the raw IBinder into
 * the typed interface.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class RemoteServiceConnector<T extends IInterface> {

	protected final Context mContext;
	private final Intent mIntent;
	private final Set<CallbackEx<T>> mCallBackList = new LinkedHashSet<CallbackEx<T>>();
	private boolean mIsBinding = false;
	protected T mService;

	private static final String TAG = "RemoteServiceConnector";

	public RemoteServiceConnector(Context context, Intent intent) {
		this.mContext = context;
		this.mIntent = intent;
	}

	protected boolean bindService(Intent intent, ServiceConnection conn){
		return mContext.bindService(mIntent, mConnection, Context.BIND_AUTO_CREATE);
	}
	public void connect(CallbackEx<T> callback) {
		synchronized (mCallBackList) {
			if (mService != null) {
				callback.callResult(0, mService);
			} else if (mIsBinding) {
				mCallBackList.add(callback);
			} else if(bindService(mIntent, mConnection)) {
					mCallBackList.add(callback);
					mIsBinding = true;
			} else {
				mIsBinding = false;
				LogTools.getInstance().e(TAG,
						"connect: Failed to connect to service: " + mIntent);
				// A refused bind is reported straight to this caller with -3, and nothing is
				// queued.
				callback.callResult(-3, null);
			} 
		}
	}

	/**
	 * Resets state so the next connect binds again. An unbind failure, for example when the
	 * service was never bound, is only logged.
	 */
	public void disConnected() {
		try {
			mContext.unbindService(mConnection);
		} catch (Exception e) {
			LogTools.getInstance().e(TAG, "failed to unbind service: " + mIntent, e);
		}
		mService = null;
		mIsBinding = false;
	}
	protected abstract T createService(IBinder serviceBinder);

	@Override
	protected void finalize() throws Throwable {
		try {
			if(mService != null){
				mConnection.onServiceDisconnected(mIntent.getComponent());
			}
		} catch (Exception e) {
			LogTools.getInstance().e(TAG, "failed to unbind service: " + mIntent, e);
		}
		super.finalize();
	}

	public T getService() {
		return mService;
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mIsBinding = false;
			LogTools.getInstance().i(TAG,
					"onServiceConnected: name = " + name + ", binder = "
							+ service);
			mService = createService(service);
			synchronized (mCallBackList) {
				Iterator<CallbackEx<T>> it = mCallBackList.iterator();
				while(it.hasNext()){
					CallbackEx<T> cb = it.next();
					cb.callResult(0, mService);
				}
				mCallBackList.clear();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mIsBinding = false;
			mService = null;
			Log.i(TAG, "onServiceDisconnected: name = " + name);
		}
	};

	public void setService(T service) {
	    mService = service;
    }

	
}
