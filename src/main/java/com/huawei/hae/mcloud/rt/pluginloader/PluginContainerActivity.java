/*
 * Hosts an activity class loaded from a plugin bundle. The container creates the plugin activity
 * through an Instrumentation, using a context wrapper that sends resources, assets, class loading,
 * services and theme to the bundle's Application, and then forwards its own lifecycle, menu,
 * window and title callbacks to it. onCreate resolves the target package and class from intent
 * extras, finds the bundle through ApkPluginManager, applies the theme, starts the bundle's
 * Application if needed and then calls launchTargetActivity. After launch, the plugin's decor view
 * is installed in the container's window. Request codes shared in mChildRequests link
 * startActivityFromChild to onActivityResult.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.hae.mcloud.rt.businesscradle.Cradle;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.hae.mcloud.rt.utils.PermissionUtils;
import com.huawei.hae.mcloud.rt.utils.ReflectUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class PluginContainerActivity extends Activity{
	

	private static final String TAG = PluginContainerActivity.class.getSimpleName();	
	

    private Activity mFragmentActivity;

	/**
	 * Set in onCreate, either from the extra_package/extra_class extras or from the resolved
	 * ActivityInfo; onDestroy passes both to recycleActivityContainer.
	 */
	private String mPackageName;
	private String mClass;
	/**
	 * Intent given to the plugin activity; onCreate always rewrites its component to
	 * mPackageName/mClass.
	 */
	private Intent mIntent;
	/**
	 * Bundle looked up by package name in onCreate; if it is null, onCreate finishes before
	 * launch, and the wrapper below dereferences it on every call.
	 */
	private ApkPluginManager.BundleInfo mBundleInfo;
	private ActivityInfo mActivityInfo;	

	/**
	 * Plugin activity instance; it stays null until Instrumentation.newActivity succeeds, and each
	 * forwarding method falls back to the container's own behaviour while it is null.
	 */
	private Activity mTargetActivity;	
	private Instrumentation mInstrumentation;	
	private Object mCallbacks;		
	/**
	 * Built by applyTheme; it stays null when no ActivityInfo was found, and then the container's
	 * getTheme uses the default.
	 */
	private Resources.Theme mTheme;

	/**
	 * Base context handed to the plugin activity. Start and bind calls try PluginUtils first and
	 * fall back to the real context only when PluginUtils reports the intent as unhandled.
	 */
	private ContextWrapper mPluginContextWrapper = new ContextWrapper(this){
						
		@Override
		public boolean bindService(Intent intent, ServiceConnection connection, int flags) {
			// A false result means PluginUtils did not bind, so binding goes through the
			// container's own context.
			boolean ret = PluginUtils.bindService(this, intent, connection, flags);
			if (!ret) {
				ret = super.bindService(intent, connection, flags);
			}
			return ret;
		}
		
		@Override
		public Context getApplicationContext() {
			return mBundleInfo.app.getApplicationContext();
		}

		@Override
		public ApplicationInfo getApplicationInfo() {
			// Application info comes from the bundle, so the plugin sees its own package data
			// rather than the host's.
			return mBundleInfo.generateApplicationInfo();
		}

		@Override
		public AssetManager getAssets() {
			return mBundleInfo.app.getAssets();
		}

		@Override
		public ClassLoader getClassLoader() {
			return mBundleInfo.app.getClassLoader();
		}

		@Override
		public synchronized File getDatabasePath(String name) {
			return mBundleInfo.app.getDatabasePath(name);
		}

		@Override
		public PackageManager getPackageManager() {
			return PluginUtils.getPluginPackageManager();
		}

		@Override
		public String getPackageName() {			
			return mBundleInfo.app.getPackageName();
		}

		@Override
		public Resources getResources() {			
			return mBundleInfo.app.getResources();
		}

		@Override
		public SharedPreferences getSharedPreferences(String name, int mode) {
			return mBundleInfo.app.getSharedPreferences(name, mode);
		}

		@Override
		public Object getSystemService(String name) {
			return mBundleInfo.app.getSystemService(name);
		}
		
		@Override
        public Resources.Theme getTheme() {
			return mTheme;
		}

		@Override
        public void setTheme(int resid) {
			// Styles are forced onto the shared mTheme, so the container's getTheme returns the
			// same changes.
			mTheme.applyStyle(resid, true);
		}
		
		@Override
        public void startActivity(Intent intent) {
			// Passes the container activity rather than this wrapper, so the start runs from an
			// Activity context.
			boolean ret = PluginUtils.startActivity(PluginContainerActivity.this, intent);
			if (!ret) {
				super.startActivity(intent);
			}
		}
		
		@Override
        public ComponentName startService(Intent intent) {
			// A null component means PluginUtils did not handle the intent, so the system start is
			// used.
			ComponentName ret = PluginUtils.startService(this, intent);
			if (ret == null) {
				ret = super.startService(intent);
			}
			return ret;
		}
		
	};

	/**
	 * Creates a theme from the bundle's resources and seeds it with the platform default for the
	 * bundle's target SDK, using the private Resources.selectDefaultTheme. It then overlays the
	 * activity's own theme; when the activity has no theme, the bundle-wide theme is used instead.
	 * Null activityInfo leaves mTheme unchanged. Exceptions are swallowed, which keeps whatever
	 * mTheme was last assigned.
	 */
	private void applyTheme(ActivityInfo activityInfo) {
		if(activityInfo != null){			
			try {
				mTheme = mBundleInfo.resources.newTheme();
				//copy default theme from resource
				Resources.Theme resTheme = mBundleInfo.resources.newTheme();	
				Method methodSelectDefaultTheme = ReflectUtils.getPrivateMethod(Resources.class, "selectDefaultTheme", new Class<?>[]{int.class, int.class});
				if(methodSelectDefaultTheme != null){
					// A requested theme of 0 makes selectDefaultTheme choose by target SDK alone.
					int defaultThemeResource = (Integer)(methodSelectDefaultTheme.invoke(mBundleInfo.resources, 0, mBundleInfo.packageInfo.applicationInfo.targetSdkVersion));
					resTheme.applyStyle(defaultThemeResource, true);
				}
				mTheme.setTo(resTheme);
				
				// Example: activity theme 0 skips the overlay and falls through to
				// mBundleInfo.theme.
				if(activityInfo.theme > 0){
					mTheme.applyStyle(activityInfo.theme, true);
				}else{
					mTheme = mBundleInfo.theme;
				}
			} catch (Exception e) {				
			}
		}
	}		

	/**
	 * Window.getDefaultFeatures exists from API 22; older platforms get 0, meaning no default
	 * features.
	 */
	public static int getDefaultFeatures(Context context) {
		int features = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			features = Window.getDefaultFeatures(context);
		}
		return features;
	}

	@Override
	public void finish() {
		super.finish();
	}

    /**
     * The plugin activity runs as this container's child, so its finish arrives here. Its private
     * result code and data are copied to the container so the caller receives them.
     */
    @Override
    public void finishFromChild(Activity child) {    	
    	if(child != null){
    		int resultCode = (Integer)ReflectUtils.getValue(child, "mResultCode");
    		Intent resultData = (Intent)ReflectUtils.getValue(child, "mResultData");
    		setResult(resultCode, resultData);
    	}
        super.finishFromChild(child);
    }

    @Override
    public File getCacheDir() {
    	// The plugin activity's application context resolves through the wrapper to the bundle's
    	// Application, so file locations are the bundle's once the plugin exists.
    	return  mTargetActivity != null ? mTargetActivity.getApplicationContext().getCacheDir() : super.getCacheDir();
    }

    @Override
    public File getDir(String name, int mode) {
    	return mTargetActivity != null ? mTargetActivity.getApplicationContext().getDir(name, mode) : super.getDir(name, mode);
    }

    @Override
    public File getFilesDir() {
    	return mTargetActivity != null ? mTargetActivity.getApplicationContext().getFilesDir() : super.getFilesDir();
    }

    /**
     * get plugin target activity
     * @return the plugin target activity
     */
    public Activity getTargetActivity() {
    	return mTargetActivity;
    }    

    @Override
    public Resources.Theme getTheme() {
    	return mTheme != null? mTheme : super.getTheme();
    }

    /**
     * Once the plugin exists, callers receive its window; code that needs the container's own
     * window uses super.getWindow().
     */
    @Override
    public Window getWindow() {
    	return  mTargetActivity != null ? mTargetActivity.getWindow() : super.getWindow();
    }
    

	/**
	 * Loads mClass through the bundle's class loader and looks up its manifest entry, finishing if
	 * there is none. It resolves a label, creates the activity via Instrumentation with the
	 * wrapper, the bundle app and this container as parent, and runs its onCreate. Any Exception
	 * or Error finishes the container.
	 */
	@TargetApi(Build.VERSION_CODES.M)
    protected void launchTargetActivity(Bundle savedInstanceState){
		try {	
			Class<?> activityClass = mBundleInfo.dexClassLoader.loadClass(mClass);
	    	
			//get activity label
			ActivityInfo info = mBundleInfo.mActivityInfo.get(mClass);
			String activityLabel ="";
			
			if (info != null) {
			    // Example: activity labelRes 0 with an application labelRes above 0 gives the
			    // application label; if both are 0, the label stays empty.
			    int labelRes = info.labelRes;
				if (labelRes <= 0) {
					labelRes = info.applicationInfo.labelRes;
				}
				if (labelRes > 0) {			
					activityLabel = mBundleInfo.resources.getString(
							labelRes);
				}
			} else if (info == null) {				
				LogTools.getInstance().e(TAG,
						"start plugin activity failed!" + " can't find Activity info from manifest for " + mClass);
				this.finish();
				return;
			}

				
			
			// Fresh binder used only when the container's token cannot be read.
			IBinder token = new Binder();
			
			//reuse the container's token if it can be read
			try {
			     token = (IBinder)ReflectUtils.getValue(PluginContainerActivity.this, "mToken");
			} catch (Exception e1) {
			} 
	        //use plugin class loader to new activity
			mTargetActivity = mInstrumentation.newActivity(activityClass, mPluginContextWrapper, token, 
					mBundleInfo.app,  mIntent, info, activityLabel, PluginContainerActivity.this, "", 
					getLastNonConfigurationInstance());
			// Clears the window's parent-window link so the plugin window is not treated as
			// nested.
			mTargetActivity.getWindow().setContainer(null);
			

			try {				
				//without the Android Title
				if(PluginUtils.isUseNoTitle()){
					mTargetActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
				}
				//share the container's main thread with the target activity
				try {
					// newActivity does not attach the activity to the process, so the container's
					// main thread is copied in; any failure here, Error included, is ignored.
					ReflectUtils.setValue(mTargetActivity, "mMainThread",ReflectUtils.getValue(PluginContainerActivity.this, "mMainThread"));					
				} catch (Exception e) {
				}catch (Error error) {
				}																
				mInstrumentation.callActivityOnCreate(mTargetActivity, savedInstanceState);
				
			} catch (Exception e) {				
				// The retry clears the decor, the content parent and the window features so a
				// second onCreate can request features and set content again. A failure on the
				// retry reaches the outer catch and finishes.
				LogTools.getInstance().e(TAG, "Execute activity onCreate have an exception, but we will try one more time: exception is: " + e);
				
				//reset the window state before retrying onCreate
				Window window = mTargetActivity.getWindow();	
	
				ReflectUtils.setValue(window, "mDecor", null);
				ReflectUtils.setValue(window, "mContentParent", null);
				int features = getDefaultFeatures(mTargetActivity);
				ReflectUtils.setValue(window, "mFeatures", features);
				ReflectUtils.setValue(window, "mLocalFeatures", features);
								
				ReflectUtils.setValue(mTargetActivity, "mMainThread",ReflectUtils.getValue(PluginContainerActivity.this, "mMainThread"));	
				mInstrumentation.callActivityOnCreate(mTargetActivity, savedInstanceState);
			}
			Window window = mTargetActivity.getWindow();
			
			if(window != null){						
				// getDecorView creates the decor if onCreate did not; placing it in the
				// container's own window makes the container show the plugin's UI.
				View peekDecorView =  window.getDecorView();
				ReflectUtils.setValue(super.getWindow(), "mDecor", peekDecorView);							
			}else{				
				LogTools.getInstance().e(TAG, "Failed to launch activity: " + mIntent);
				finish();
			}			
		} catch (Exception e) {
			LogTools.getInstance().e(TAG, "start plugin activity failed!", e);
			finish();
		} catch (Error e) {
			LogTools.getInstance().e(TAG, "start plugin activity failed!", e);
			finish();
		}
        
    }
	
    /**
     * Routes the result to the child registered for this request code in startActivityFromChild,
     * removing the entry on every call. It falls back to mTargetActivity when there is no entry,
     * the referent is collected, or it is the container. Example: code 5 registered for child X
     * goes to X; unregistered code 7 goes to mTargetActivity. Results are dropped while no plugin
     * exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if(mTargetActivity != null){
    		Activity targetActivity = mTargetActivity;    		
    		WeakReference<Activity> reference = ApkPluginManager.getInstance().mChildRequests.get(requestCode);
    		
    		ApkPluginManager.getInstance().mChildRequests.remove(requestCode);
    		
    		if(reference != null){
    			targetActivity = reference.get();
    		}
    		
    		if(targetActivity == null || targetActivity == this){
    			targetActivity = mTargetActivity;
    		}     		
        	
        	try{
                // onActivityResult is protected, so it is invoked reflectively.
                Method onActivityResultMethod = ReflectUtils.getPrivateMethod(Activity.class, "onActivityResult", new Class<?>[]{int.class, int.class, Intent.class});
                Object[] args = new Object[3];
                onActivityResultMethod.setAccessible(true);
                args[0] = requestCode;
                args[1] = resultCode;
                args[2] = data;

                if(data != null && mBundleInfo != null && mBundleInfo.dexClassLoader != null){
                	// Lets Parcelable extras defined by the plugin unmarshal with the bundle's
                	// class loader.
                	data.setExtrasClassLoader(mBundleInfo.dexClassLoader);
                }
        		
                onActivityResultMethod.invoke(targetActivity, args);
        	}
        	catch(Exception e){
        		e.printStackTrace();
        	}
    	}
    }
    
    @Override
    protected void onChildTitleChanged(Activity childActivity, CharSequence title) {
    	// The plugin's title changes become the container's title.
    	setTitle(title);
    }    
    

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	if(mTargetActivity != null){    		
    		mTargetActivity.onConfigurationChanged(newConfig);
    	}
    	super.onConfigurationChanged(newConfig);
    }    
    
	@Override
    public boolean onContextItemSelected (MenuItem item) {    	
    	return mTargetActivity != null ? mTargetActivity.onContextItemSelected(item) : super.onContextItemSelected(item);
    } 
	
	/**
	 * Saved fragment state is removed before super.onCreate, so the container's own fragment
	 * manager does not restore it. It is put back afterwards for the plugin activity's onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		final Parcelable p;
		if (savedInstanceState != null) {
			p = savedInstanceState.getParcelable("android:fragments");
			savedInstanceState.putParcelable("android:fragments", null);
		} else {
			p = null;
		}
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && p != null) {
			savedInstanceState.putParcelable("android:fragments", p);
		}
		
		// finish if intent is null
		Intent intent = getIntent();
		// Without extras there is no way to name the target, so the container closes.
		if (intent == null || intent.getExtras() == null) {
			finish();
			return;
		}	

		mInstrumentation = new Instrumentation();
		
		mPackageName = intent.getStringExtra("extra_package");
		mClass = intent.getStringExtra("extra_class");				
		
		ActivityInfo activityInfo = null;
		
		// If either name is missing, the target comes from plugin_activity_info, or else from
		// resolving plugin_intent; an info without package or class name finishes.
		if(TextUtils.isEmpty(mPackageName) || TextUtils.isEmpty(mClass)){
			mIntent = intent.getExtras().getParcelable("plugin_intent");
			activityInfo = getIntent().getExtras().getParcelable("plugin_activity_info");
			if(activityInfo == null){
				activityInfo = ApkPluginManager.getInstance().resolveBundleActivityInfo(mIntent);				
			}			
			if (activityInfo == null || 
					TextUtils.isEmpty(activityInfo.packageName) || TextUtils.isEmpty(activityInfo.name)) {
				this.finish();
				LogTools.getInstance().e(TAG, "failed to get activity info for " + intent);				
				return;
			}
			mPackageName = activityInfo.packageName;
			mClass = activityInfo.name;
			
		}
		// If plugin_intent is absent, the container's own intent is reused, so the plugin sees the
		// container's extras. Example: extra_package "a" and extra_class "a.B" give component
		// a/a.B.
		mIntent = intent.getParcelableExtra("plugin_intent");
		
		ComponentName componentName = new ComponentName(mPackageName, mClass);
		
		if(mIntent != null){
			mIntent.setComponent(componentName);
		}else{
			mIntent = intent;
			mIntent.setComponent(componentName);
		}
		
		mBundleInfo = ApkPluginManager.getInstance().getBundleFromPackageName(mPackageName);
		
		if(mBundleInfo == null){
			finish();
			return;
		}
				
		// Needed so plugin-defined Parcelables in the extras can be read.
		mIntent.setExtrasClassLoader(mBundleInfo.dexClassLoader);
		
		// Activity info passed in the extras takes precedence over the bundle's manifest map.
		activityInfo = getIntent().getExtras().getParcelable("plugin_activity_info");
		if(activityInfo == null){
			activityInfo = mBundleInfo.mActivityInfo.get(mClass);			
		}
		mActivityInfo = activityInfo;		
		
		applyTheme(mActivityInfo);			
		
		// The bundle Application is launched here only when none exists and no main service is
		// available.
		if(mBundleInfo.app == null){
			if(ApkPluginManager.getInstance().getMainService() == null){
				Application app = PluginUtils.launchApplication(getApplication(), mBundleInfo);
				mBundleInfo.app = app;
			}
		}				
		
		launchTargetActivity(savedInstanceState);		
	}

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	// Super runs first, then the plugin, so both can add items to the same menu.
    	super.onCreateContextMenu(menu, v, menuInfo);
    	if(mTargetActivity != null){    		
    		mTargetActivity.onCreateContextMenu(menu, v, menuInfo);
    	}
    } 

    @Override
	public CharSequence onCreateDescription() {    	
    	return mTargetActivity != null ? mTargetActivity.onCreateDescription() : super.onCreateDescription();
    }    

	@Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
		boolean ret = mTargetActivity != null ? mTargetActivity.onCreatePanelMenu(featureId, menu) : false;    		
		// Super is consulted only when the plugin is absent or returns false.
		ret = ret ? true : super.onCreatePanelMenu(featureId, menu);
		return ret;
    }
	
    @Override
    public View onCreatePanelView(int featureId) {
    	return mTargetActivity != null ? mTargetActivity.onCreatePanelView(featureId) : super.onCreatePanelView(featureId);
    }
    
    @Override
    public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas) {
    	return mTargetActivity != null ? mTargetActivity.onCreateThumbnail(outBitmap, canvas) : super.onCreateThumbnail(outBitmap, canvas);
    }    
    
    /**
     * Destroys the plugin activity, then returns the container slot. The slot goes locally when
     * there is no main service, otherwise through the remote service; a RemoteException is
     * ignored.
     */
    @Override
    public void onDestroy() {
    	super.onDestroy();    	
    	
    	if(mTargetActivity != null){
    		mInstrumentation.callActivityOnDestroy(mTargetActivity);    		
    		if(ApkPluginManager.getInstance().getMainService() == null){    			
    			ApkPluginManager.getInstance().recycleActivityContainer(mPackageName, mClass, false);
    		}else{    		
    			try {
					ApkPluginManager.getInstance().getMainService().recycleActivityContainer(mPackageName, mClass, true);
				} catch (RemoteException e) {					
				}
    		}   		
    	}
    }   
    
    @Override
    public void onLowMemory() {
    	super.onLowMemory();    
    	if(mTargetActivity != null){    		
    		mTargetActivity.onLowMemory();
    	}
    }

    /**
     * Each lifecycle callback from here on runs the container's own step first, then the matching
     * Instrumentation call on the plugin activity.
     */
    @Override
    protected void onNewIntent(Intent newIntent) {    	
    	super.onNewIntent(newIntent);
    	if(mTargetActivity != null){    		
    		mInstrumentation.callActivityOnNewIntent(mTargetActivity, newIntent);
    	}
    }    

    @Override
    protected void onPause() {    	
    	super.onPause();
    	if(mTargetActivity != null){    		
    		mInstrumentation.callActivityOnPause(mTargetActivity);
    	}
    }
    

      
    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
    	return mTargetActivity != null ? mTargetActivity.onPreparePanel(featureId, view, menu) : super.onPreparePanel(featureId, view, menu);
    }

    /**
     * Drops the code from the pending set, then notifies both listener kinds from Cradle: one gets
     * the raw arrays, the other a single all-allowed flag. Neither super nor the plugin is called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils.mRequestCodeSet.remove(requestCode);

        for (PermissionUtils.PermissionsResultListener listener : Cradle.getPermissionsResultListener()) {
            if (listener != null) {
                listener.onPermissionResult(requestCode, permissions, grantResults);
            }
        }
        for (PermissionUtils.PermissionResultListener resultListener : Cradle.getPermissionResultListener()) {
            if (resultListener != null) {
                resultListener.onPermissionResult(requestCode, PermissionUtils.isAllPermissionAllowed(permissions, grantResults));
            }
        }
    }

	@Override
    protected void onRestart() {    	
    	super.onRestart();
    	if(mTargetActivity != null){    		
    		mInstrumentation.callActivityOnRestart(mTargetActivity);
    	}
    }
    

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	if(mTargetActivity != null){    		
    		mInstrumentation.callActivityOnRestoreInstanceState(mTargetActivity, savedInstanceState);
    	}
    }    

    @Override
    protected void onResume() {
    	super.onResume();
    	if(mTargetActivity != null){
   		 mInstrumentation.callActivityOnResume(mTargetActivity);
    	}
    }    

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	if(mTargetActivity != null){
    		// The plugin saves into the same bundle after the container.
    		mInstrumentation.callActivityOnSaveInstanceState(mTargetActivity, outState);
    		
    		try {
				Class<?> clazz = Class.forName("android.app.FragmentManagerImpl");
				
				// Clears the plugin fragment manager's state-saved flag so later fragment
				// transactions on it are not rejected as coming after state save.
				ReflectUtils.invoke(clazz, mTargetActivity.getFragmentManager(), "noteStateNotSaved", 
						new Class<?>[]{}, new Object[]{});

			} catch (Exception e1) {
			}    		
    	}
    }    

    @Override
    protected void onStart() {
    	super.onStart();
    	if(mTargetActivity != null){
   		    mInstrumentation.callActivityOnStart(mTargetActivity);
    	}
    }    

    @Override
    protected void onStop() {
    	super.onStop();
    	 
    	if(mTargetActivity != null){    		
    		mInstrumentation.callActivityOnStop(mTargetActivity);
    	}
    }    
    
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
    	// The plugin's title wins over the one passed in whenever a plugin exists.
    	super.onTitleChanged(mTargetActivity != null ? mTargetActivity.getTitle() : title, color);    	
    }
    
    @Override
    public void onTrimMemory(int level) {
    	super.onTrimMemory(level);
    	if(mTargetActivity != null){    		
    		mTargetActivity.onTrimMemory(level);
    	}
    }    

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	if(mTargetActivity != null){    		
    		mTargetActivity.onWindowFocusChanged(hasFocus);
    	}
    }   
    

    /**
     * Handles starts from the hosted activity. When Plugin.getContainerActivity finds a container
     * for this activity's parent, a nonzero request code records the child in mChildRequests, and
     * the start goes up with this container as the child. Otherwise, with a plugin present,
     * PluginUtils is tried before a normal startActivityForResult. Request code 0 is never
     * recorded.
     */
    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
    	Activity parent = getParent();
    	Activity container = Plugin.getContainerActivity(parent);    	
    	if(container != null){    		
    		if(requestCode != 0){
    			ApkPluginManager.getInstance().mChildRequests.put(requestCode, new WeakReference<Activity>(child));
    		}    		
    		container.startActivityFromChild(this, intent, requestCode);
    	}else if(mTargetActivity != null){
			if (!PluginUtils.startActivityForResult(PluginContainerActivity.this, intent, requestCode)) {
				startActivityForResult(intent, requestCode);
			}
    	}else{    		
    		super.startActivityFromChild(child, intent, requestCode);		
    	}
    }
    
    @Override
    public String toString() {    	
    	return "PluginContainerActivity [mTargetActivity=" + mTargetActivity + "]";
    }    
}
