package com.huawei.hae.mcloud.rt.mbus.mbusrouter.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.data.BaseBundle;
import com.huawei.hae.mcloud.rt.helper.BundleServiceFindHelper;
import com.huawei.hae.mcloud.rt.manager.BundleDataManager;
import com.huawei.hae.mcloud.rt.manager.GlobalDataManager;
import com.huawei.hae.mcloud.rt.mbus.access.MBusErrorCode;
import com.huawei.hae.mcloud.rt.utils.RootUtils;

public class BusRouterService extends Service {

    private static final String TAG = "BusRouterService";

    private MCloudRunTime mApplication;

    /**
     * Optional. When it is never called, findService casts the application context to
     * MCloudRunTime instead.
     */
    public void attachApplication(MCloudRunTime application) {

        mApplication = application;
    }

    /**
     * 查询bundle提供服务的所在Bundle信息，结果通过callback异步回调.
     *
     * @param serviceAlias bundle提供服务的别名
     * @param needStartActivity 如果提供服务的bundle未安装,是否需要直接打开安装界面
     * @param callback AIDL的接口
     */
    private final IBusRouterService.Stub mBinder = new IBusRouterService.Stub() {
        @Override
        public synchronized void findService(final String serviceAlias, final boolean needStartActivity, final IBusRouterCallback callback) throws RemoteException {
        	// Calls from this same process count as internal. Only external callers are sent to
        	// the proxy app for the four proxy bundles.
        	boolean isInternalCall = Binder.getCallingPid() == android.os.Process.myPid();
        	MCloudRunTime app = mApplication != null ? mApplication : (MCloudRunTime)getApplicationContext();
        	// The lookup runs on its own thread, so the binder call returns at once. The result
        	// arrives only through the callback.
        	FindServiceTask findTask = new FindServiceTask(app, serviceAlias, callback, isInternalCall, needStartActivity);
        	findTask.start();
        }
    };

    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * 一个比较耗时的异步线程
     */
    class FindServiceTask extends Thread {

    	private final String mServiceAlias;
    	private final IBusRouterCallback mIBusRouterCallback;
    	private final boolean mIsInternalCall;
    	private final boolean mForceInstall;
    	private final MCloudRunTime mApplication;
    	private final GlobalDataManager mGlobalDataManager;
    	private final BundleDataManager mBundleDataManager;

		public FindServiceTask(MCloudRunTime application, String serviceAlias,
				IBusRouterCallback callback, boolean isInternalCall, boolean forceInstall) {
			mServiceAlias = serviceAlias;
			mIBusRouterCallback = callback;
			mIsInternalCall = isInternalCall;
			mForceInstall = forceInstall;
			mApplication = application; 
			mGlobalDataManager = mApplication.getGlobalDataManager();
			mBundleDataManager = mApplication.getBundleDataManager();
		}

		/**
		 * 在Cache中查找
		 */
		private boolean findBundleServiceInCache() {
			boolean result = false;
			// 在bundle的缓存中查找.
			String url = null;

			if (mApplication.getGlobalDataManager().containsInternalBundleAlias(mServiceAlias)) {
				// url:bundle://remoteapp/<包名>
				url = new Uri.Builder().scheme("bundle")
						.authority("remoteapp")
						.encodedPath(mApplication.getAndroidContext().getPackageName()).build().toString();
			} else {
				BaseBundle bundle = mBundleDataManager
						.getBundleByBundleAlias(mServiceAlias);
				if (bundle != null) {
					// 消息总线中查到
					url = bundle.buildActionURL(mServiceAlias);
				} else {
					mApplication.getLogTool().d(TAG, "can not find: " + mServiceAlias + " in Cache!");
					return result;
				}
			}
			// Removing the alias from the find-service set releases any task for the same alias
			// that is waiting in run(). Every path that reports a result must remove it, or later
			// lookups for this alias poll forever.
			if (url != null && url.length() > 0) {
				mGlobalDataManager.removeFindServiceBundleSet(mServiceAlias);
				if (mIBusRouterCallback != null) {
					try {
						mIBusRouterCallback.onFindServiceResult(url, 0);
					} catch (RemoteException e) {
						mApplication.getLogTool().e(BusRouterService.TAG, "findBundleServiceInBusRouter have an RemoteException:", e);
					}
				}
				result = true;
			}
			return result;
		}

		/**
		 * 通过Runtime查找bundle服务
		 */
		private void findBundleServiceInRuntime() {
			BundleServiceFindHelper.findService(mApplication, mServiceAlias, mForceInstall, 
					new IBusRouterCallback.Stub() {

				@Override
				public void onFindServiceResult(String bundleServiceUrl,
						int resultCode) throws RemoteException {
					// The entry is cleared only when the helper calls back, so concurrent lookups
					// for this alias wait until then.
					mGlobalDataManager.removeFindServiceBundleSet(mServiceAlias);
					if(mIBusRouterCallback != null){
						mIBusRouterCallback.onFindServiceResult(bundleServiceUrl, resultCode);
					}
				}
				
			});
		}

		/**
		 * 代理bundle服务查询，处理login/config/anyoffice/toolbundle等bundle
		 */
		private boolean findProxyBundleService() {
			boolean result = false;
			if (!mIsInternalCall && ("LoginBundle".equals(mServiceAlias) 
					|| "ConfigBundle".equals(mServiceAlias)
					|| "AnyOfficeBundle".equals(mServiceAlias)
					|| "ToolBundle".equals(mServiceAlias))) {
				mGlobalDataManager.removeFindServiceBundleSet(mServiceAlias);
				if(mIBusRouterCallback != null){
					Uri uri = new Uri.Builder().scheme("bundle")
					        .authority("proxyapp")
					        .encodedPath(getPackageName()).build();
					try {
						mIBusRouterCallback.onFindServiceResult(uri.toString(), 0);
					} catch (RemoteException e) {
						mApplication.getLogTool().e(BusRouterService.TAG, "handleFindProxyBundleService have an RemoteException:", e);
					}
				}
				result = true;
			}
			return result;
		}

		@Override
		public void run() {
			if (mIBusRouterCallback != null) {
				// 设备已root时，除安全Bundle外，直接回调错误码-301（uri为null），不抛出异常
				if (RootUtils.isDeviceRooted(mApplication.getAndroidContext()) && !"SecurityBundle".equals(mServiceAlias)) {
					try {
						mIBusRouterCallback.onFindServiceResult(null, MBusErrorCode.ERROR_DEVICE_ROOTED);
					} catch (RemoteException e) {
						mApplication.getLogTool().e(BusRouterService.TAG, "handleFindProxyBundleService have an RemoteException:", e);
					}
					return;
				}
			}

			// 如果Bundle映射表还没有统计完成，则需要等待
			while (!mGlobalDataManager.isSynchronizedBundleCompleted()) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					LogTools.getInstance().e(BusRouterService.TAG, "find service have an exception:", e);
				}
			}

			// 只有往FindServiceBundleSet中添加成功，才表示第一次进入
			boolean inFirstIn;

			// 流控：同一服务的上一次查找没有完成时，不允许再次查找，需等待其完成
			synchronized (BusRouterService.this) {
				inFirstIn = mGlobalDataManager.containsFindServiceBundleSet(mServiceAlias);
				if (!inFirstIn) {
					mGlobalDataManager.addFindServiceBundleSet(mServiceAlias);
				}
			}
			// Polls every 20 ms until the earlier lookup for the same alias removes its entry.
			while (inFirstIn) {
				mApplication.getLogTool().i(BusRouterService.TAG, "wait for find service:" + mServiceAlias);
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					LogTools.getInstance().e(BusRouterService.TAG, "find service have an exception:", e);
				}
				inFirstIn = mGlobalDataManager.containsFindServiceBundleSet(mServiceAlias);
			}

			// 检查是否是代理Bundle的服务
			if (findProxyBundleService()) {
				return;
			}

			// 在Cache中查找
			if (findBundleServiceInCache()) {
				return;
			}

			// 通过Runtime查找bundle服务
			findBundleServiceInRuntime();
		
		}
    	
    }; // end of FindServiceTask class.

}
