/*
 * Loads and inspects bundle APK files for the runtime. Package and launcher-activity data come
 * either from the platform's hidden package parser, reached by reflection, or from a plain-text
 * manifest read with an XML pull parser. Classes and resources for a bundle come from a
 * DexClassLoader and from an AssetManager built by reflection. getPackageParserObject feeds
 * parseInternalBundleLauncherActivity, and parseAndroidManifestXML hands each start tag to
 * parseManifestAttribute, which fills shared PackageInfo, ApplicationInfo and Bundle objects.
 * Failures are mostly logged through LogTools and become null, 0 or no action rather than
 * exceptions.
 */
package com.huawei.hae.mcloud.rt.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.MCloudRunTime;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class APKParserHelper {
    private static final String TAG = "runtime";
    
    /**
     * Creates a context for packageName, queries that package's launcher activities, and switches
     * the first match between enabled and disabled. DONT_KILL_APP keeps the target app's process
     * running, and any exception, such as an unknown package, is only logged.
     */
    public static void disableBundleIconFromLauncher(MCloudRunTime mRuntime, String packageName, boolean isDisable) {
        try {
	        final Context baseContext = mRuntime.getAndroidContext();
            final Context createDependContext = baseContext.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(android.content.Intent.CATEGORY_LAUNCHER);
            intent.setPackage(packageName);
            
            List<ResolveInfo> resolveIntents = createDependContext.getPackageManager().queryIntentActivities(intent, 0);
            
            if (resolveIntents != null && resolveIntents.size() > 0) {
                ResolveInfo resolveInfo = resolveIntents.get(0);
                ComponentName componentName = new ComponentName(resolveInfo.activityInfo.packageName,resolveInfo.activityInfo.name);
                
                createDependContext.getPackageManager().setComponentEnabledSetting(componentName, 
        		        isDisable ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED : PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
        		        PackageManager.DONT_KILL_APP);
            }
        } catch (Exception ex) {
            LogTools.getInstance().e(TAG, "setBundleStateFromLanucher have Exception: ", ex);
        }
    }
    
    /**
     * Parses the APK at apkPath with the hidden android.content.pm.PackageParser and returns the
     * resulting package object, which parseInternalBundleLauncherActivity reads by reflection. It
     * depends on a String constructor and a four-argument parsePackage(File, String,
     * DisplayMetrics, int); where these are absent, the lookup throws and null is returned.
     */
    private static Object getPackageParserObject(String apkPath) {
        Object obj = null;
        try {
            // 初始化PackageParser对象实例
            Class<?> cls = Class.forName("android.content.pm.PackageParser");
            Constructor<?> constructor = cls.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
            Object packageparser = constructor.newInstance(apkPath);
            // parsePackage requires display metrics, so defaults are passed; only the package
            // structure of the result is used afterwards.
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();

            File sourceFile = new File(apkPath);
            // 通过PackageParser解析包
            Method method = cls.getDeclaredMethod("parsePackage", File.class, String.class, DisplayMetrics.class, int.class);
            method.setAccessible(true);
            obj = method.invoke(packageparser, sourceFile, apkPath, metrics, 0);
        } catch (Exception ex) {
        	LogTools.getInstance().e(TAG, "getPackageParserObject have Exception: ", ex);
        }
        return obj;
    }
    
    /**
     * The optimized dex output goes to the app-private directory from getDir("dex"), no native
     * library path is given, and class lookups fall back to the host's class loader as parent.
     */
    public static DexClassLoader loadBundleLoader(Context context, String bundlePath) {
        DexClassLoader mBundleLoader = null;
        try {
            File file = new File(bundlePath);
            File filesDir = context.getDir("dex", 0);
            String saveDexPath = filesDir.getAbsolutePath();
            //build a class loader
            mBundleLoader = new DexClassLoader(file.getAbsolutePath(), saveDexPath, null, context.getClassLoader());
        } catch (Exception ex) {
        	LogTools.getInstance().e(TAG, "loadBundleLoader have an exception:", ex);
        }
        return mBundleLoader;
    }
    
    /**
     * Builds a Resources object for the bundle's own resources. A new AssetManager is pointed at
     * bundlePath through its hidden addAssetPath and combined with the host's display metrics and
     * configuration, so bundle resources resolve for the same screen and locale. Returns null if
     * any reflective step fails.
     */
    public static Resources loadInternalBundleResources(Context context, String bundlePath) {
        Resources internalBundleResources = null;
        try {
            Class<?> assets = Class.forName("android.content.res.AssetManager");
            Object assetManager = assets.newInstance();

            Method addAssetPath = assets.getDeclaredMethod("addAssetPath", String.class);
            addAssetPath.invoke(assetManager, bundlePath);

            Constructor<?> constructor = Resources.class.getConstructor(assetManager.getClass(), context.getResources().getDisplayMetrics().getClass(),
                    context.getResources().getConfiguration().getClass());

            internalBundleResources = (Resources) constructor.newInstance(assetManager, context.getResources().getDisplayMetrics(), context.getResources()
                    .getConfiguration());
        } catch (Exception ex) {
        	LogTools.getInstance().e(TAG, "loadInternalBundleResources have Exception: ", ex);
        }
        return internalBundleResources;
    }
    
    /**
     * Only start tags are handled while reading the plain-text manifest, and after the document
     * ends the meta-data Bundle is attached to the ApplicationInfo, which is then attached to the
     * PackageInfo. Parsing errors return null, while the factory and the final close can still
     * throw to the caller. The file at path is deleted in the finally block on success and on a
     * parsing error alike.
     */
    public static PackageInfo parseAndroidManifestXML(String path) throws XmlPullParserException, FileNotFoundException, IOException {
        PackageInfo pkgInfo = new PackageInfo();
        File tempFile = new File(path);
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // With namespace awareness on, attribute names come back without their android: prefix,
        // which is the form parseManifestAttribute compares against.
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            xpp.setInput(fis, "utf-8");
            int eventType = xpp.getEventType();
            ApplicationInfo appInfo = new ApplicationInfo();
            Bundle bundle = new Bundle();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    parseManifestAttribute(xpp, pkgInfo, appInfo, bundle);
                    break;
                }
                eventType = xpp.next();
            }
            appInfo.metaData = bundle;
            pkgInfo.applicationInfo = appInfo;
        } catch (Exception ex) {
        	LogTools.getInstance().e(TAG, "parseAndroidManifestXML have an exception: ", ex);
        	return null;
        } finally {
            if (fis != null) {
                fis.close();
            }
            tempFile.delete();
        }
        return pkgInfo;
    }
    
    /**
     * Activities and their filters are visited in manifest order, and each filter is checked first
     * for the LAUNCHER category, then for the MAIN action. An earlier activity whose filter has
     * only MAIN therefore wins over a later LAUNCHER activity. Returns null when nothing matches
     * or reflection fails.
     */
    public static ActivityInfo parseInternalBundleLauncherActivity(String apkPath) {
        ActivityInfo launcherActInfo = null;
        try {
            Object pkgParser = getPackageParserObject(apkPath);
            if (pkgParser == null) {
                return null;
            }

            // pkgParser holds the Package returned by parsePackage, so its fields are read through
            // the nested Package, Activity and Component classes.
            Class<?> pkgCls = Class.forName("android.content.pm.PackageParser$Package");
            Class<?> actiCls = Class.forName("android.content.pm.PackageParser$Activity");
            Class<?> compCls = Class.forName("android.content.pm.PackageParser$Component");

            Field actListField = pkgCls.getDeclaredField("activities");
            actListField.setAccessible(true);
            Object actList = actListField.get(pkgParser);
            // The activities and intents lists are read through ArrayList's size and get by
            // reflection, so both must be ArrayList instances at runtime.
            Method sizeMethod = ArrayList.class.getDeclaredMethod("size");
            int size = (Integer) sizeMethod.invoke(actList);
            for (int i = 0; i < size; i++) {
                Method getMethod = ArrayList.class.getDeclaredMethod("get", int.class);
                Object activity = getMethod.invoke(actList, i);
                Field listField = compCls.getDeclaredField("intents");
                listField.setAccessible(true);
                Object intentList = listField.get(activity);
                int intentSize = (Integer) sizeMethod.invoke(intentList);
                for (int j = 0; j < intentSize; j++) {
                    IntentFilter filter = (IntentFilter) getMethod.invoke(intentList, j);
                    for (int k = 0; k < filter.countCategories(); k++) {
                        if (Intent.CATEGORY_LAUNCHER.equals(filter.getCategory(k))) {
                            Field infoField = actiCls.getDeclaredField("info");
                            infoField.setAccessible(true);
                            launcherActInfo = (ActivityInfo) infoField.get(activity);
                            return launcherActInfo;
                        }
                    }

                    for (int k = 0; k < filter.countActions(); k++) {
                        if (Intent.ACTION_MAIN.equals(filter.getAction(k))) {
                            Field infoField = actiCls.getDeclaredField("info");
                            infoField.setAccessible(true);
                            launcherActInfo = (ActivityInfo) infoField.get(activity);
                            return launcherActInfo;
                        }
                    }
                }
            }
        } catch (Exception ex) {
        	LogTools.getInstance().e(TAG, "parseInternalBundleLauncherActivity have Exception: ", ex);
        }
        return launcherActInfo;
    }
    
    /**
     * On a manifest tag this copies package into both PackageInfo and ApplicationInfo and reads
     * versionCode and versionName. On meta-data it stores the name and value attributes as one
     * string entry, and all other tags are ignored.
     */
    private static void parseManifestAttribute(XmlPullParser xpp, PackageInfo pkgInfo, ApplicationInfo appInfo, Bundle bundle) {
        String tagName = xpp.getName();
        if ("manifest".equals(tagName)) {
            for (int i = 0; i < xpp.getAttributeCount(); i++) {
                String attrName = xpp.getAttributeName(i);
                if ("package".equals(attrName)) {
                    pkgInfo.packageName = xpp.getAttributeValue(i);
                    appInfo.packageName = pkgInfo.packageName;
                } else if ("versionCode".equals(attrName)) {
                    // A non-numeric versionCode throws NumberFormatException, which
                    // parseAndroidManifestXML turns into a null result.
                    pkgInfo.versionCode = Integer.valueOf(xpp.getAttributeValue(i));
                } else if ("versionName".equals(attrName)) {
                    pkgInfo.versionName = xpp.getAttributeValue(i);
                }
            }
        } else if ("meta-data".equals(tagName)) {
            String key = null;
            String value = null;
            for (int i = 0; i < xpp.getAttributeCount(); i++) {
                String attrName = xpp.getAttributeName(i);
                if ("name".equals(attrName)) {
                    key = xpp.getAttributeValue(i);
                } else if ("value".equals(attrName)) {
                    value = xpp.getAttributeValue(i);
                }
            }
            // A missing name or value leaves its variable null and it is stored that way, and a
            // repeated name overwrites the earlier entry.
            bundle.putString(key, value);
        }
    }
    
    /**
     * For example, package com.example, type drawable and name icon loads com.example.R$drawable
     * and reads its static field icon. Returns 0 if the class or the field is missing.
     */
    public int getResourceId(DexClassLoader loader, String packageName, String type, String name) {
        int res = 0;
        try {
            Class<?> r = loader.loadClass(packageName + ".R$" + type);
            Field id = r.getDeclaredField(name);
            id.setAccessible(true);
            res = (Integer) id.getInt(null);
        } catch (Exception ex) {
        	LogTools.getInstance().e(TAG, "getResourceId have exception: ", ex);
        }
        return res;
    }
}
