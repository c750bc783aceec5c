/*
 * Connects a bundle that is compiled into the host app instead of loaded from a file. It looks up
 * an Application class name in the host's meta-data under the bundle path, creates that
 * application on the UI thread and calls its onCreate. It then takes the provider registered for
 * the path in MBusAccessProviderService. Method calls still go through the reflective invoke
 * inherited from LocalLibBundle, but connect is overridden, so no plugin class loader is built.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.utils.ThreadUtils;

/**
 * Bundle compiled into the host app. The application class of the bundle is
 * read from the host's meta-data, keyed by the bundle path.
 */
public class LocalStaticBundle extends LocalLibBundle {
	
	private static final String TAG = "LocalStaticBundle";
	
    /**
     * Static, so every instance shares one meta-data read; if reading fails, an empty Bundle is
     * stored so later lookups return null without asking the package manager again.
     */
    private static Bundle sAppMetaData = null;
    
    private static String getBundleAppName(Context context, String path) {
        String bundleName = null;
        if (sAppMetaData == null) {
            try {
                PackageManager pkgManager = context.getPackageManager();
                ApplicationInfo appInfo =pkgManager.getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                sAppMetaData = appInfo.metaData;
            } catch (Exception e) {
                LogTools.getInstance().e(TAG, "failed to get metadata");
            } 
            
            if (sAppMetaData == null) {
                sAppMetaData = new Bundle();
            }
        }
        
        bundleName = sAppMetaData.getString(path);
        return bundleName;
    }
    
    public LocalStaticBundle(String path) {
    	super(path, null, null);
    }
    
    @Override
    public void connect(Context context, CallbackEx<Void> callback) {
    	
    	initBundle(context);
    	
    	// initBundle only schedules the application on the UI thread, so its onCreate may not have
    	// run yet when the provider registry is read here.
    	mService = MBusAccessProviderService.getServiceProvider(mPath);
    	// Unlike the parent class, a null callback is accepted here.
    	if (callback != null) {
    		callback.callResult(mService == null ? MBusErrorCode.ERROR_BUNDLE_NOT_REGISTERED : MBusErrorCode.SUCCESS, null);
    	}
    }
    
    @Override
    public boolean isValidate() {
    	// Always valid, because there is no library file to check.
    	return true;
    }
    
    private boolean initBundle(Context context) {
        
        String bundleName = getBundleAppName(context, mPath);
        if (bundleName != null) {
            try {
            	final Class<?> appCls = Class.forName(bundleName);
            	ThreadUtils.runOnUiThread(new Runnable() {
            		@Override
            		public void run() {
            			new Instrumentation();
            			try{
            				// The wrapper returns itself as the application context, so the
            				// bundle's application sees the wrapper rather than the host
            				// application.
            				Application app = Instrumentation.newApplication(appCls, new ContextWrapper(context.getApplicationContext()) {
                                @Override
                                public Context getApplicationContext() {
                                	
                                    return this;
                                }
                                
                                @Override
                                public AssetManager getAssets() {
                                    return super.getAssets();
                                }
                                
                                @Override
                                public Resources getResources() {
                                	mPath.toString();
                                    return super.getResources();
                                }
                            });
            			app.onCreate();
            			}catch(Exception e){
            				LogTools.getInstance().e(TAG,"Create application failed with name:"+bundleName);
            			}
            		}
            	});
            	// Returns true once creation is scheduled; a failure on the UI thread is only
            	// logged and does not change this result.
            	return true;
            } catch (Exception e) {
                LogTools.getInstance().e(TAG, "failed to init bundle app for: " + mPath, e);
            }
        }
        return false;
    }
    
}
