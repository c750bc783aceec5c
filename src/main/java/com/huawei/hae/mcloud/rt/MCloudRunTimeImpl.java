/*
 * Application built on CradleApplication that meets MCloudRunTime by handing every runtime
 * accessor to an MCloudRuntimeAppProxy. It is either created by the system with no arguments or
 * made to wrap an existing Application. In both cases onCreate logs runtime start-up through the
 * proxy, runs CradleApplication's own setup, and then has the proxy dispatch its onCreate work.
 */
package com.huawei.hae.mcloud.rt;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.businesscradle.CradleApplication;
import com.huawei.hae.mcloud.rt.helper.BundleDialogHelper;
import com.huawei.hae.mcloud.rt.helper.BundleHelper;
import com.huawei.hae.mcloud.rt.manager.BundleDataManager;
import com.huawei.hae.mcloud.rt.manager.GlobalDataManager;
import com.huawei.hae.mcloud.rt.manager.MagManager;
import com.huawei.hae.mcloud.rt.utils.ReflectUtils;

public class MCloudRunTimeImpl extends CradleApplication implements MCloudRunTime {
    private static final String TAG = "MCloudRunTime";

    /**
     * Bound to this instance by default; the constructor taking an Application swaps it for a
     * proxy bound to that app.
     */
    private MCloudRuntimeAppProxy mProxy=new MCloudRuntimeAppProxy(this,"MCloudRunTime");
    
	public MCloudRunTimeImpl(){
		super();
	}
	
	/**
	 * The proxy is rebuilt for the given app and the app is attached as base context. Its
	 * lifecycle callback list is then copied by reflection into this object, so that registrations
	 * made on either end up in the same list.
	 */
	public MCloudRunTimeImpl(Application app){
		mProxy=new MCloudRuntimeAppProxy(app,"MCloudRunTime");
		attachBaseContext(app);
		
		//replace ActivityLifecycleCallback
		Object appCallbacks = ReflectUtils.getValue(app,"mActivityLifecycleCallbacks");
		ReflectUtils.setValue(this, "mActivityLifecycleCallbacks", appCallbacks);
	}

	@Override
	public void onCreate() {
		mProxy.printRuntimeInitLog();
		super.onCreate();
		mProxy.dispatchOnCreate();
	}

    @Override
    public Context getAndroidContext() {
        return mProxy.getAndroidContext();
    }

    @Override
    public BundleDataManager getBundleDataManager() {
        return mProxy.getBundleDataManager();
    }

    @Override
    public synchronized BundleDialogHelper getBundleDialogHelper() {
        return mProxy.getBundleDialogHelper();
    }

    @Override
    public synchronized BundleHelper getBundleHelper() {
        return mProxy.getBundleHelper();
    }

    @Override
    public synchronized GlobalDataManager getGlobalDataManager() {
        return mProxy.getGlobalDataManager();
    }

    @Override
    public LogTools getLogTool() {
        return mProxy.getLogTool();
    }

    @Override
    public synchronized MagManager getMagManager() {
        return mProxy.getMagManager();
    }

    @Override
    public Handler getMainHandler() {
        return mProxy.getMainHandler();
    }

    @Override
    public int getRandomNumber() {
        return mProxy.getRandomNumber();
    }

    public MCloudRuntimeAppProxy getRuntimeProxy() {
        return mProxy;
    }

}
