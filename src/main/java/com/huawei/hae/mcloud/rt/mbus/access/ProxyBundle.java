/*
 * Forwards every call to the MProxyBundleService through MBusAccess, passing the bundle path, the
 * method name, the caller's package and the arguments. connect reports success at once, and
 * isConnected is always true.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;

public class ProxyBundle extends BaseBundle {

	private Context mContext;
	
	private Object invokeMethod(String method, Class<?>[] signatures,
			Object... args) throws Exception{
		String _mPath = this.mPath;
		
		String from = mContext.getPackageName();
		// For this path the caller is taken as the first package owning the Binder calling uid,
		// which is only meaningful while an incoming Binder call is being handled. Otherwise it
		// stays this context's package.
		if("LoginBundle".equals(_mPath)){
			PackageManager pm = mContext.getPackageManager();
			int uid = Binder.getCallingUid();
			String[] packages = pm.getPackagesForUid(uid);
			if(packages != null && packages.length>0){
				from = packages[0];
			}
		}
		return MBusAccess.getInstance().callServiceSync("MProxyBundleService", "callProxyService", _mPath, method, from, args);
	}
	public ProxyBundle(Context ctx, String bundleName) {
		super(bundleName);
		this.mContext = ctx;
	}

	@Override
	public void connect(Context context, CallbackEx<Void> callback) {
		if(callback != null) {
			callback.callResult(0, null);
		}
	}

	@Override
	public boolean isConnected() {
		return true;
	}

	@Override
	public Object invoke(String method, Object... args) throws Exception {
		return invokeMethod(method, null, args);
	}

	@Override
	public Object invoke(String method, Class<?>[] signatures, Object... args) throws Exception {
		return invokeMethod(method, signatures, args);
	}

}
