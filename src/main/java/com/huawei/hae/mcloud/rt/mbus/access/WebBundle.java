/*
 * A bundle stub that always reports itself connected, so connect answers 0 at once, while both
 * invoke forms throw BusAccessException with code -1.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import android.content.Context;

class WebBundle extends BaseBundle {

	
	
	public WebBundle(String bundleName) {
		super(bundleName);
	}

	@Override
	public void connect(Context context, CallbackEx<Void> callback) {
		callback.callResult(isConnected()?0:-1, null);
	}

	@Override
	public boolean isConnected() {
		return true;
	}

	@Override
	public Object invoke(String method, Class<?>[] signatures, Object... args)
			throws Exception {
		throw new BusAccessException(-1, "Not implemented");
	}

	@Override
	public Object invoke(String method, Object... args)
			throws BusAccessException {
		throw new BusAccessException(-1, "Not implemented");
	}

}
