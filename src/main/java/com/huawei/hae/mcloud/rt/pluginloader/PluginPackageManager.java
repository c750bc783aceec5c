/*
 * Presents a PackageManager that answers package, component and resource queries for loaded plugin
 * bundles before those of the host, by wrapping a host PackageManager. Most plugin-aware methods
 * follow one path. They look up the bundle through
 * ApkPluginManager.getInstance().getBundleFromPackageName and read the answer from that bundle's
 * maps, PackageInfo or Resources, inside a try block whose catch discards every exception. A
 * non-null answer is returned at once; on a miss or an exception they return null when
 * mIgnoreSystemAPI is set, or else ask the wrapped manager. In plugin mode the host's application
 * and package info can also get every bundle's meta-data merged in. Intent queries send an
 * explicit component through the per-component info methods and an implicit one through
 * ApkPluginManager's resolvers, and reach the host only when the plugin side yields nothing. The
 * remaining methods forward unchanged to the wrapped manager or return fixed values.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.huawei.hae.mcloud.rt.pluginloader.ApkPluginManager.BundleInfo;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Decorator over a host PackageManager. Both fields are set only in the constructors and are not
 * reassigned anywhere in the class, so one instance keeps a single fallback policy for its whole
 * life. The plugin registry is fetched through ApkPluginManager.getInstance() on every call rather
 * than held in a field, so this class keeps no plugin state of its own.
 */
public class PluginPackageManager extends PackageManager {


    /**
     * When true, every plugin-aware method stops after the plugin lookup. A miss then yields null,
     * or the possibly empty plugin list for the query methods, and mPackageManager is not
     * consulted. The pure forwarding methods and getUserBadgeForDensity ignore this flag.
     */
    private boolean mIgnoreSystemAPI;
    /**
     * Wrapped host manager. It receives every forwarded call and every fallback, so any path that
     * reaches it needs it to be non-null.
     */
    private PackageManager mPackageManager;

    /**
     * Host fallback is switched on: every plugin miss is answered by the wrapped manager.
     */
    public PluginPackageManager(PackageManager packageManager) {
        this(packageManager, false);
    }

    /**
     * With ignoreSystemAPI true, plugin-aware lookups are confined to loaded bundles, while the
     * forwarding methods still use packageManager.
     */
    public PluginPackageManager(PackageManager packageManager, boolean ignoreSystemAPI) {
        mPackageManager = packageManager;
        mIgnoreSystemAPI = ignoreSystemAPI;
    }


    /**
     * Preferred-package and permission mutations have no plugin counterpart here and go to the
     * host with their arguments unchanged.
     */
    @Override
    public void addPackageToPreferred(String packageName) {
        mPackageManager.addPackageToPreferred(packageName);
    }

    @Override
    public boolean addPermission(PermissionInfo info) {
        return mPackageManager.addPermission(info);
    }

    @Override
    public boolean addPermissionAsync(PermissionInfo info) {
        return mPackageManager.addPermissionAsync(info);
    }

    @Override
    public void addPreferredActivity(IntentFilter filter, int match, ComponentName[] set,
                                     ComponentName activity) {
        mPackageManager.addPreferredActivity(filter, match, set, activity);
    }

    /**
     * Reports false without asking the host, so callers never see install permission through this
     * wrapper.
     */
    @Override
    public boolean canRequestPackageInstalls() {
        return false;
    }

    @Override
    public String[] canonicalToCurrentPackageNames(String[] packageNames) {
        return mPackageManager.canonicalToCurrentPackageNames(packageNames);
    }

    @Override
    public int checkPermission(String permName, String pkgName) {
        // Permission and signature checks run only on the host. No bundle lookup is made, so a
        // plugin package name is passed through unchanged.
        return mPackageManager.checkPermission(permName, pkgName);
    }

    @Override
    public int checkSignatures(int uid1, int uid2) {
        return mPackageManager.checkSignatures(uid1, uid2);
    }

    @Override
    public int checkSignatures(String pkg1, String pkg2) {
        return mPackageManager.checkSignatures(pkg1, pkg2);
    }

    /**
     * No-op: instant-app cookie state is neither stored nor forwarded. The matching getter hands
     * back an empty array.
     */
    @Override
    public void clearInstantAppCookie() {

    }

    @Override
    public void clearPackagePreferredActivities(String packageName) {
        mPackageManager.clearPackagePreferredActivities(packageName);
    }

    @Override
    public String[] currentToCanonicalPackageNames(String[] packageNames) {
        return mPackageManager.currentToCanonicalPackageNames(packageNames);
    }

    @Override
    public void extendVerificationTimeout(int id, int verificationCodeAt, long millisecondsToDelay) {
        mPackageManager.extendVerificationTimeout(id, verificationCodeAt, millisecondsToDelay);
    }

    /**
     * Banners are never provided, for plugin and host activities alike, and the host is not
     * consulted even when fallback is enabled.
     */
    @Override
    public Drawable getActivityBanner(ComponentName activityName) throws NameNotFoundException {
        return null;
    }

    @Override
    public Drawable getActivityBanner(Intent intent) throws NameNotFoundException {
        return null;
    }

    /**
     * Goes through this class's own getActivityInfo and getResourcesForApplication, so each step
     * is itself plugin-first with host fallback, and the icon may come from host data when those
     * calls fall back. An icon id of 0, a null ActivityInfo or null Resources makes this block
     * throw, and the catch turns that into the fallback below.
     */
    @Override
    public Drawable getActivityIcon(ComponentName activityName) throws NameNotFoundException {
        Drawable drawable = null;
        try {
            ActivityInfo activityInfo = getActivityInfo(activityName, 0);
            Resources res = getResourcesForApplication(activityName.getPackageName());
            drawable = res.getDrawable(activityInfo.icon);
            if (drawable != null) {
                return drawable;
            }
        } catch (Exception e) {
        }
        // Reached on a null drawable or on any exception above. With fallback on, the host repeats
        // the whole lookup on its own data and may throw NameNotFoundException to the caller.
        if (mIgnoreSystemAPI) {
            drawable = null;
        } else {
            drawable = mPackageManager.getActivityIcon(activityName);
        }
        return drawable;
    }

    /**
     * An explicit component is delegated to getActivityIcon(ComponentName), which already carries
     * its own host fallback. An implicit intent is resolved with this class's resolveActivity,
     * whose plugin path ignores the MATCH_DEFAULT_ONLY flag passed to it.
     */
    @Override
    public Drawable getActivityIcon(Intent intent) throws NameNotFoundException {
        Drawable drawable = null;
        try {
            if (intent.getComponent() != null) {
                drawable = getActivityIcon(intent.getComponent());
                if (null != drawable) {
                    return drawable;
                }
            } else {
                ResolveInfo resolveInfo = resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfo != null) {
                    Resources res = getResourcesForApplication(resolveInfo.activityInfo.packageName);
                    drawable = res.getDrawable(resolveInfo.activityInfo.icon);
                    if (drawable != null) {
                        return drawable;
                    }
                }
            }
        } catch (Exception e) {
        }
        // With fallback on, an explicit intent can reach the host twice. It is asked once inside
        // getActivityIcon(ComponentName), and asked again here with the whole intent if that first
        // answer was null or threw.
        if (mIgnoreSystemAPI) {
            drawable = null;
        } else {
            drawable = mPackageManager.getActivityIcon(intent);
        }
        return drawable;
    }

    /**
     * Plugin activities are looked up by fully qualified class name in the bundle's mActivityInfo
     * map, and flags matter only to the host call. Example: ComponentName(pkg, "pkg.MainActivity")
     * returns mActivityInfo.get("pkg.MainActivity") when pkg has a bundle holding that key;
     * otherwise it returns the host answer.
     */
    @Override
    public ActivityInfo getActivityInfo(ComponentName className, int flags) throws NameNotFoundException {

        ActivityInfo activityInfo = null;
        try {
            String packageName = className.getPackageName();
            String key = className.getClassName();
            BundleInfo mBundleInfo = ApkPluginManager.getInstance().getBundleFromPackageName(packageName);
            activityInfo = mBundleInfo.mActivityInfo.get(key);
            if (null != activityInfo) {
                return activityInfo;
            }
        } catch (Exception e) {
        }

        // Only the host branch can throw NameNotFoundException to the caller, because every
        // failure on the plugin path is caught above.
        if (mIgnoreSystemAPI) {
            activityInfo = null;
        } else {
            activityInfo = mPackageManager.getActivityInfo(className, flags);
        }

        return activityInfo;
    }

    /**
     * Same two-step, plugin-first path as getActivityIcon(ComponentName), reading the logo
     * resource id instead of the icon id.
     */
    @Override
    public Drawable getActivityLogo(ComponentName activityName) throws NameNotFoundException {
        Drawable logo = null;
        try {
            ActivityInfo activityInfo = getActivityInfo(activityName, 0);
            Resources res = getResourcesForApplication(activityName.getPackageName());
            logo = res.getDrawable(activityInfo.logo);
            if (logo != null) {
                return logo;
            }
        } catch (Exception e) {
        }

        if (mIgnoreSystemAPI) {
            logo = null;
        } else {
            logo = mPackageManager.getActivityLogo(activityName);
        }
        return logo;
    }

    /**
     * Mirrors getActivityIcon(Intent): an explicit component delegates to the ComponentName
     * overload, and an implicit one is resolved plugin-first.
     */
    @Override
    public Drawable getActivityLogo(Intent intent) throws NameNotFoundException {
        Drawable logo = null;
        try {
            if (intent.getComponent() != null) {
                logo = getActivityLogo(intent.getComponent());
                if (null != logo) {
                    return logo;
                }
            } else {
                // When resolveActivity returns null, the next line throws inside the try and
                // control continues at the host branch below. A missing match and a missing logo
                // resource therefore end the same way.
                ResolveInfo resolveInfo = resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                Resources res = getResourcesForApplication(resolveInfo.activityInfo.packageName);
                logo = res.getDrawable(resolveInfo.activityInfo.logo);
                if (logo != null) {
                    return logo;
                }
            }
        } catch (Exception e) {
        }

        if (mIgnoreSystemAPI) {
            logo = null;
        } else {
            logo = mPackageManager.getActivityLogo(intent);
        }
        return logo;
    }

    @Override
    public List<PermissionGroupInfo> getAllPermissionGroups(int flags) {
        return mPackageManager.getAllPermissionGroups(flags);
    }

    @Override
    public Drawable getApplicationBanner(ApplicationInfo info) {
        return null;
    }

    @Override
    public Drawable getApplicationBanner(String packageName) throws NameNotFoundException {
        return null;
    }

    @Override
    public int getApplicationEnabledSetting(String packageName) {
        return mPackageManager.getApplicationEnabledSetting(packageName);
    }

    /**
     * Only info.packageName is read from the argument. The icon id comes from the bundle's own
     * packageInfo.applicationInfo, so a caller-changed info.icon has no effect on the plugin path.
     */
    @Override
    public Drawable getApplicationIcon(ApplicationInfo info) {
        Drawable icon = null;
        try {
            BundleInfo bundleInfo = ApkPluginManager.getInstance().getBundleFromPackageName(info.packageName);
            icon = bundleInfo.resources.getDrawable(bundleInfo.packageInfo.applicationInfo.icon);
            if (icon != null) {
                return icon;
            }
        } catch (Exception e) {
        }
        if (mIgnoreSystemAPI) {
            icon = null;
        } else {
            icon = mPackageManager.getApplicationIcon(info);
        }
        return icon;
    }

    /**
     * String variant of the same bundle lookup. With fallback on, the host may throw
     * NameNotFoundException for a package it does not know.
     */
    @Override
    public Drawable getApplicationIcon(String packageName) throws NameNotFoundException {
        Drawable icon = null;
        try {
            BundleInfo bundleInfo = ApkPluginManager.getInstance().getBundleFromPackageName(packageName);
            icon = bundleInfo.resources.getDrawable(bundleInfo.packageInfo.applicationInfo.icon);
            if (icon != null) {
                return icon;
            }
        } catch (Exception e) {
        }
        if (mIgnoreSystemAPI) {
            icon = null;
        } else {
            icon = mPackageManager.getApplicationIcon(packageName);
        }
        return icon;
    }

    /**
     * The plugin path hands back the bundle's stored ApplicationInfo whatever the flags, so
     * GET_META_DATA adds nothing extra there and the meta-data merge below happens only for host
     * answers.
     */
    @Override
    public ApplicationInfo getApplicationInfo(String packageName, int flags) throws NameNotFoundException {
        ApplicationInfo appInfo = null;
        try {
            appInfo =
                    ApkPluginManager.getInstance().getBundleFromPackageName(packageName).packageInfo.applicationInfo;
            if (null != appInfo) {
                return appInfo;
            }

        } catch (Exception e) {
        }

        if (mIgnoreSystemAPI) {
            appInfo = null;
        } else {
            appInfo = mPackageManager.getApplicationInfo(packageName, flags);
            // Host meta-data is extended with the meta-data of all loaded plugin bundles
            if (PluginUtils.isPluginMode() && ((flags & PackageManager.GET_META_DATA) != 0)) {
                // Nothing is merged when the host returned no meta-data Bundle. putAll overwrites
                // on key clashes, so a bundle key equal to a host key replaces the host value.
                // Example: host {a=1} plus bundle data {a=2, b=3} gives {a=2, b=3}.
                if (appInfo != null && appInfo.metaData != null) {
                    appInfo.metaData.putAll(ApkPluginManager.getInstance().getAllBundleMetaData());
                }
            }
        }
        return appInfo;
    }

    /**
     * labelRes comes from the bundle's packageInfo, not from info. A labelRes of 0 makes getString
     * throw, so a plugin without a label resource falls back to the host label, or to null when
     * fallback is off.
     */
    @Override
    public CharSequence getApplicationLabel(ApplicationInfo info) {
        CharSequence applicationLabel = null;
        try {
            BundleInfo bundleInfo = ApkPluginManager.getInstance().getBundleFromPackageName(info.packageName);
            applicationLabel = bundleInfo.resources.getString(bundleInfo.packageInfo.applicationInfo.labelRes);
            if (applicationLabel != null) {
                return applicationLabel;
            }
        } catch (Exception e) {
        }
        if (mIgnoreSystemAPI) {
            applicationLabel = null;
        } else {
            applicationLabel = mPackageManager.getApplicationLabel(info);
        }
        return applicationLabel;
    }

    /**
     * Same lookup as getApplicationIcon(ApplicationInfo), using the logo resource id from the
     * bundle's packageInfo.
     */
    @Override
    public Drawable getApplicationLogo(ApplicationInfo info) {
        Drawable applicationLogo = null;
        try {
            BundleInfo bundleInfo = ApkPluginManager.getInstance().getBundleFromPackageName(info.packageName);
            applicationLogo = bundleInfo.resources.getDrawable(bundleInfo.packageInfo.applicationInfo.logo);
            if (applicationLogo != null) {
                return applicationLogo;
            }
        } catch (Exception e) {
        }
        if (mIgnoreSystemAPI) {
            applicationLogo = null;
        } else {
            applicationLogo = mPackageManager.getApplicationLogo(info);
        }
        return applicationLogo;
    }

    /**
     * String-keyed variant of the logo lookup, with the same fallback and the same possible host
     * NameNotFoundException.
     */
    @Override
    public Drawable getApplicationLogo(String packageName) throws NameNotFoundException {
        Drawable applicationLogo = null;
        try {
            BundleInfo bundleInfo = ApkPluginManager.getInstance().getBundleFromPackageName(packageName);
            applicationLogo = bundleInfo.resources.getDrawable(bundleInfo.packageInfo.applicationInfo.logo);
            if (applicationLogo != null) {
                return applicationLogo;
            }
        } catch (Exception e) {
        }
        if (mIgnoreSystemAPI) {
            applicationLogo = null;
        } else {
            applicationLogo = mPackageManager.getApplicationLogo(packageName);
        }
        return applicationLogo;
    }

    @Override
    public int getComponentEnabledSetting(ComponentName componentName) {
        return mPackageManager.getComponentEnabledSetting(componentName);
    }

    @Override
    public Drawable getDefaultActivityIcon() {
        return mPackageManager.getDefaultActivityIcon();
    }

    /**
     * When packageName has a bundle, resid is resolved against the plugin's Resources, and appInfo
     * is passed only to the host. A resid missing from the plugin's table throws, which sends the
     * call to the host with the same three arguments.
     */
    @Override
    public Drawable getDrawable(String packageName, int resid, ApplicationInfo appInfo) {
        Drawable drawable = null;
        try {
            drawable = ApkPluginManager.getInstance().getBundleFromPackageName(packageName).resources.getDrawable(resid);
            if (drawable != null) {
                return drawable;
            }
        } catch (Exception e) {
        }

        if (mIgnoreSystemAPI) {
            drawable = null;
        } else {
            drawable = mPackageManager.getDrawable(packageName, resid, appInfo);
        }
        return drawable;
    }

    /**
     * Installed lists come from the host alone; plugin bundles are not added to them by this
     * class.
     */
    @Override
    public List<ApplicationInfo> getInstalledApplications(int flags) {
        return mPackageManager.getInstalledApplications(flags);
    }

    @Override
    public List<PackageInfo> getInstalledPackages(int flags) {
        return mPackageManager.getInstalledPackages(flags);
    }

    /**
     * The packageName argument is never read, so asking about a plugin and asking about any other
     * package give the same answer.
     */
    @Override
    public String getInstallerPackageName(String packageName) {
        // Always reports the installer of the host application
        String pkgName = PluginUtils.getApplicationContext().getPackageName();
        return mPackageManager.getInstallerPackageName(pkgName);
    }

    /**
     * Always a fresh zero-length array. This pairs with getInstantAppCookieMaxBytes reporting 0
     * and with updateInstantAppCookie doing nothing.
     */
    @Override
    @NonNull
    public byte[] getInstantAppCookie() {
        return new byte[0];
    }

    @Override
    public int getInstantAppCookieMaxBytes() {
        return 0;
    }

    @Override
    public InstrumentationInfo getInstrumentationInfo(ComponentName className, int flags)
            throws NameNotFoundException {
        return mPackageManager.getInstrumentationInfo(className, flags);
    }

    /**
     * Scans the ResolveInfo list the bundle keeps under its own package name. It builds an
     * explicit intent for the first entry, in list order, whose filter has both CATEGORY_LAUNCHER
     * and ACTION_MAIN. The returned intent carries only the component; no action, category or
     * flags are set on it.
     */
    @Override
    public Intent getLaunchIntentForPackage(String packageName) {
        BundleInfo bundleInfo = null;
        try {
            bundleInfo = ApkPluginManager.getInstance().getBundleFromPackageName(packageName);
            // mActivity is keyed by package name here, whereas mActivityInfo in getActivityInfo is
            // keyed by activity class name.
            List<ResolveInfo> mResolveInfos = bundleInfo.mActivity.get(packageName);
            if (null != mResolveInfos && 0 < mResolveInfos.size()) {
                for (ResolveInfo resolveInfo : mResolveInfos) {
                    if (null != resolveInfo.filter) {
                        // Example: categories [DEFAULT, LAUNCHER] with actions [VIEW, MAIN] match
                        // at j = 1, k = 1. A filter with LAUNCHER but no MAIN is passed over, and
                        // the scan moves on to the next ResolveInfo.
                        for (int j = 0; j < resolveInfo.filter.countCategories(); ++j) {
                            String category = resolveInfo.filter.getCategory(j);
                            if (category.equals(Intent.CATEGORY_LAUNCHER)) {
                                for (int k = 0; k < resolveInfo.filter.countActions(); ++k) {
                                    String action = resolveInfo.filter.getAction(k);
                                    if (action.equals(Intent.ACTION_MAIN)) {
                                        Intent intent = new Intent();
                                        intent.setClassName(packageName, resolveInfo.activityInfo.name);
                                        return intent;
                                    }
                                }
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // Reached when no entry qualifies, when the bundle lookup fails, or when any exception is
        // thrown during the scan.
        if (mIgnoreSystemAPI) {
            return null;
        }
        return mPackageManager.getLaunchIntentForPackage(packageName);
    }

    /**
     * Always null: leanback launch intents are not resolved, for plugins or for the host.
     */
    @Nullable
    @Override
    public Intent getLeanbackLaunchIntentForPackage(@NonNull String packageName) {
        return null;
    }

    @Override
    public String getNameForUid(int uid) {
        return mPackageManager.getNameForUid(uid);
    }

    @Override
    public PackageInfo getPackageArchiveInfo(String archiveFilePath, int flags) {
        return mPackageManager.getPackageArchiveInfo(archiveFilePath, flags);
    }

    @Override
    public int[] getPackageGids(String packageName) throws NameNotFoundException {
        return mPackageManager.getPackageGids(packageName);
    }

    /**
     * Returns an empty array for any package, unlike the one-argument overload, which forwards to
     * the host.
     */
    @Override
    public int[] getPackageGids(String packageName, int flags) throws NameNotFoundException {
        return new int[0];
    }

    /**
     * Unlike the other plugin lookups, this has the host parse the bundle's APK file on every call
     * with the caller's flags. The result therefore reflects those flags, at the cost of a full
     * archive parse per call.
     */
    @Override
    public PackageInfo getPackageInfo(String packageName, int flags) throws NameNotFoundException {
        PackageInfo packageInfo = null;
        try {
            BundleInfo bundleInfo = ApkPluginManager.getInstance().getBundleFromPackageName(packageName);
            packageInfo = mPackageManager.getPackageArchiveInfo(bundleInfo.bundleFile.getAbsolutePath(), flags);
            if (packageInfo != null) {
                return packageInfo;
            }
        } catch (Exception e) {
        }

        if (mIgnoreSystemAPI) {
            packageInfo = null;
        } else {
            packageInfo = mPackageManager.getPackageInfo(packageName, flags);
            // Same meta-data merge as getApplicationInfo, applied to the host PackageInfo's
            // applicationInfo. It is skipped when the PackageInfo, its applicationInfo or the
            // meta-data Bundle is null.
            if (PluginUtils.isPluginMode() && ((flags & PackageManager.GET_META_DATA) != 0)) {
                if (packageInfo != null && packageInfo.applicationInfo != null && packageInfo.applicationInfo.metaData != null) {
                    packageInfo.applicationInfo.metaData.putAll(
                            ApkPluginManager.getInstance().getAllBundleMetaData());
                }
            }
        }
        return packageInfo;
    }

    /**
     * Returns null rather than the host's installer.
     */
    @NonNull
    @Override
    public PackageInstaller getPackageInstaller() {
        return null;
    }

    /**
     * Reports 0 for every package without consulting the host or any bundle.
     */
    @Override
    public int getPackageUid(String packageName, int flags) throws NameNotFoundException {
        return 0;
    }

    /**
     * UID-to-package mapping is answered by the host alone; no bundle data is consulted.
     */
    @Override
    public String[] getPackagesForUid(int uid) {
        return mPackageManager.getPackagesForUid(uid);
    }

    @Override
    public List<PackageInfo> getPackagesHoldingPermissions(String[] permissions, int flags) {
        return mPackageManager.getPackagesHoldingPermissions(permissions, flags);
    }

    @Override
    public PermissionGroupInfo getPermissionGroupInfo(String name, int flags) throws NameNotFoundException {
        return mPackageManager.getPermissionGroupInfo(name, flags);
    }

    @Override
    public PermissionInfo getPermissionInfo(String name, int flags) throws NameNotFoundException {

        return mPackageManager.getPermissionInfo(name, flags);
    }

    @Override
    public int getPreferredActivities(List<IntentFilter> outFilters, List<ComponentName> outActivities,
                                      String packageName) {
        return mPackageManager.getPreferredActivities(outFilters, outActivities, packageName);
    }

    @Override
    public List<PackageInfo> getPreferredPackages(int flags) {
        return mPackageManager.getPreferredPackages(flags);
    }


    /**
     * Same class-name lookup as getActivityInfo, against the bundle's mProviderInfo map, with the
     * same host fallback and exception behaviour.
     */
    @Override
    public ProviderInfo getProviderInfo(ComponentName name, int flags) throws NameNotFoundException {
        ProviderInfo providerInfo = null;
        try {
            String packageName = name.getPackageName();
            String key = name.getClassName();
            BundleInfo mBundleInfo = ApkPluginManager.getInstance().getBundleFromPackageName(packageName);
            providerInfo = mBundleInfo.mProviderInfo.get(key);
            if (null != providerInfo) {
                return providerInfo;
            }
        } catch (Exception e) {
        }

        if (mIgnoreSystemAPI) {
            providerInfo = null;
        } else {
            providerInfo = mPackageManager.getProviderInfo(name, flags);
        }
        return providerInfo;
    }

    /**
     * Receivers are ActivityInfo objects kept in mReceiverInfo and looked up by class name.
     * queryBroadcastReceivers uses this method for explicit intents.
     */
    @Override
    public ActivityInfo getReceiverInfo(ComponentName name, int flags) throws NameNotFoundException {
        ActivityInfo receiverInfo = null;
        try {
            String packageName = name.getPackageName();
            String key = name.getClassName();
            BundleInfo mBundleInfo = ApkPluginManager.getInstance().getBundleFromPackageName(packageName);
            receiverInfo = mBundleInfo.mReceiverInfo.get(key);
            if (null != receiverInfo) {
                return receiverInfo;
            }
        } catch (Exception e) {
        }

        if (mIgnoreSystemAPI) {
            receiverInfo = null;
        } else {
            receiverInfo = mPackageManager.getReceiverInfo(name, flags);
        }
        return receiverInfo;
    }

    /**
     * Resolves the activity first, then looks resources up through the activity's applicationInfo,
     * so a plugin activity gets its bundle's Resources. When the activity lookup gives null, for
     * instance with fallback off and no plugin match, this returns null as well.
     */
    @Override
    public Resources getResourcesForActivity(ComponentName activityName) throws NameNotFoundException {
        ActivityInfo activityInfo = getActivityInfo(activityName, 0);
        if (activityInfo == null) {
            return null;
        }
        return getResourcesForApplication(activityInfo.applicationInfo);
    }

    /**
     * The bundle is found by app.packageName alone, and the rest of app matters only to the host.
     * getResourcesForActivity reaches bundle resources through this overload; the activity icon
     * and logo methods go through the String overload.
     */
    @Override
    public Resources getResourcesForApplication(ApplicationInfo app) throws NameNotFoundException {
        Resources resources = null;
        try {
            resources = ApkPluginManager.getInstance().getBundleFromPackageName(app.packageName).resources;
            if (resources != null) {
                return resources;
            }
        } catch (Exception e) {
        }

        if (mIgnoreSystemAPI) {
            resources = null;
        } else {
            resources = mPackageManager.getResourcesForApplication(app);
        }
        return resources;
    }

    /**
     * String-keyed twin of the overload above, and the one the activity icon and logo methods
     * call.
     */
    @Override
    public Resources getResourcesForApplication(String appPackageName) throws NameNotFoundException {
        Resources resources = null;
        try {
            resources = ApkPluginManager.getInstance().getBundleFromPackageName(appPackageName).resources;
            if (resources != null) {
                return resources;
            }
        } catch (Exception e) {
        }

        if (mIgnoreSystemAPI) {
            resources = null;
        } else {
            resources = mPackageManager.getResourcesForApplication(appPackageName);
        }
        return resources;
    }

    /**
     * Service entries sit in mServiceInfo keyed by class name. queryIntentServices relies on this
     * method for explicit intents.
     */
    @Override
    public ServiceInfo getServiceInfo(ComponentName className, int flags) throws NameNotFoundException {
        ServiceInfo serviceInfo = null;
        try {
            String packageName = className.getPackageName();
            String key = className.getClassName();
            BundleInfo mBundleInfo = ApkPluginManager.getInstance().getBundleFromPackageName(packageName);
            serviceInfo = mBundleInfo.mServiceInfo.get(key);
            if (null != serviceInfo) {
                return serviceInfo;
            }
        } catch (Exception e) {
        }

        if (mIgnoreSystemAPI) {
            serviceInfo = null;
        } else {
            serviceInfo = mPackageManager.getServiceInfo(className, flags);
        }
        return serviceInfo;
    }

    @Override
    public FeatureInfo[] getSystemAvailableFeatures() {
        return mPackageManager.getSystemAvailableFeatures();
    }

    @Override
    public String[] getSystemSharedLibraryNames() {
        return mPackageManager.getSystemSharedLibraryNames();
    }

    /**
     * For a plugin package, resid is read with getText from the bundle's Resources, so styled
     * text keeps its styling. appInfo is used only by the host fallback.
     */
    @Override
    public CharSequence getText(String packageName, int resid, ApplicationInfo appInfo) {
        CharSequence charSequence = null;
        try {
            charSequence = ApkPluginManager.getInstance().getBundleFromPackageName(packageName).resources.getText(resid);
            if (charSequence != null) {
                return charSequence;
            }
        } catch (Exception e) {
        }
        if (mIgnoreSystemAPI) {
            charSequence = null;
        } else {
            charSequence = mPackageManager.getText(packageName, resid, appInfo);
        }
        return charSequence;
    }

    /**
     * Ignores mIgnoreSystemAPI and never consults a bundle, so any value comes from the wrapped
     * manager. Every reflection failure ends in null, whether the method is absent or inaccessible
     * or the call itself throws.
     */
    @Override
    public Drawable getUserBadgeForDensity(UserHandle user, int density) {
        Drawable uerBadgeForDensity = null;
        try {
            // Not public API, so it is invoked reflectively on the wrapped manager
            Method method = PackageManager.class.getDeclaredMethod("getUserBadgeForDensity", UserHandle.class,
                    int.class);
            // The Method found on PackageManager's own declaration dispatches virtually when
            // invoked on mPackageManager, so the wrapped manager's implementation answers.
            uerBadgeForDensity = (Drawable) method.invoke(mPackageManager, user, density);
        } catch (Exception e) {
        }
        return uerBadgeForDensity;
    }

    /**
     * Badged drawables and labels are not produced: this method and the two after it return null
     * for every input.
     */
    @Override
    public Drawable getUserBadgedDrawableForDensity(
            Drawable drawable,
            UserHandle user,
            Rect badgeLocation,
            int badgeDensity) {
        return null;
    }

    @Override
    public Drawable getUserBadgedIcon(Drawable icon, UserHandle userHandle) {
        return null;
    }

    @Override
    public CharSequence getUserBadgedLabel(CharSequence label, UserHandle userHandle) {
        return null;
    }

    /**
     * Same plugin-first path as getDrawable, using Resources.getXml, so for a plugin package the
     * parser reads the bundle's compiled XML.
     */
    @Override
    public XmlResourceParser getXml(String packageName, int resid, ApplicationInfo appInfo) {
        XmlResourceParser xml = null;
        try {
            xml = ApkPluginManager.getInstance().getBundleFromPackageName(packageName).resources.getXml(resid);
            if (xml != null) {
                return xml;
            }
        } catch (Exception e) {
        }
        if (mIgnoreSystemAPI) {
            xml = null;
        } else {
            xml = mPackageManager.getXml(packageName, resid, appInfo);
        }
        return xml;
    }

    @Override
    public boolean hasSystemFeature(String name) {
        return mPackageManager.hasSystemFeature(name);
    }

    /**
     * Version-specific feature checks always answer false, while the one-argument overload
     * forwards to the host.
     */
    @Override
    public boolean hasSystemFeature(String name, int version) {
        return false;
    }

    /**
     * Instant-app queries report false for every package without consulting the host.
     */
    @Override
    public boolean isInstantApp() {
        return false;
    }

    @Override
    public boolean isInstantApp(String packageName) {
        return false;
    }

    /**
     * Reports false for any permission and package pair.
     */
    @Override
    public boolean isPermissionRevokedByPolicy(@NonNull String permission, @NonNull String packageName) {
        return false;
    }

    @Override
    public boolean isSafeMode() {
        return mPackageManager.isSafeMode();
    }

    /**
     * Builds at most one plugin entry: an explicit component goes through getReceiverInfo, which
     * carries its own host fallback, and an implicit intent goes to
     * ApkPluginManager.resolveReceiverIntent. The host query runs only when fallback is on and the
     * list is still empty. Otherwise the caller gets the plugin list, which may be empty but is
     * not null.
     */
    @Override
    public List<ResolveInfo> queryBroadcastReceivers(Intent intent, int flags) {
        // Capacity 1 matches the single plugin entry this method can add.
        List<ResolveInfo> list = new ArrayList<ResolveInfo>(1);

        ComponentName componentName = intent.getComponent();
        if (null != componentName) {
            try {
                // The ResolveInfo built here has only activityInfo set, so filter, priority and
                // match fields keep their defaults. A host NameNotFoundException from
                // getReceiverInfo is printed and leaves the list empty, which lets the host query
                // below try again.
                ActivityInfo activityInfo = getReceiverInfo(componentName, flags);
                if (activityInfo != null) {
                    ResolveInfo resolveInfo = new ResolveInfo();
                    resolveInfo.activityInfo = activityInfo;
                    list.add(resolveInfo);
                }
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            ResolveInfo resolveInfo = ApkPluginManager.getInstance().resolveReceiverIntent(intent);
            if (null != resolveInfo) {
                list.add(resolveInfo);
            }
        }

        if (mIgnoreSystemAPI == false && list.isEmpty()) {
            // On this branch the host's list object is returned in place of the empty plugin list.
            list = mPackageManager.queryBroadcastReceivers(intent, flags);
        }

        return list;
    }

    @Override
    public List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) {
        return mPackageManager.queryContentProviders(processName, uid, flags);
    }

    @Override
    public List<InstrumentationInfo> queryInstrumentation(String targetPackage, int flags) {
        return mPackageManager.queryInstrumentation(targetPackage, flags);
    }

    /**
     * Same shape as queryBroadcastReceivers, using getActivityInfo and resolveActivityIntent.
     * resolveInfoList starts as the plugin list and is replaced by the host list only on fallback,
     * so exactly one of the two is returned.
     */
    @Override
    public List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        List<ResolveInfo> list = new ArrayList<ResolveInfo>(1);
        List<ResolveInfo> resolveInfoList = list;
        ComponentName componentName = intent.getComponent();
        if (null != componentName) {
            try {
                // flags reach the host only through getActivityInfo's fallback; the plugin map
                // lookup ignores them.
                ActivityInfo activityInfo = getActivityInfo(componentName, flags);
                if (activityInfo != null) {
                    ResolveInfo resolveInfo = new ResolveInfo();
                    resolveInfo.activityInfo = activityInfo;
                    list.add(resolveInfo);
                }
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            ResolveInfo resolveInfo = ApkPluginManager.getInstance().resolveActivityIntent(intent);
            if (null != resolveInfo) {
                list.add(resolveInfo);
            }
        }

        // Example: an implicit intent matched by a plugin returns a one-element list and the host
        // is never queried, even if host activities would also match.
        if (mIgnoreSystemAPI == false && list.isEmpty()) {
            resolveInfoList = mPackageManager.queryIntentActivities(intent, flags);
        }

        return resolveInfoList;
    }

    @Override
    public List<ResolveInfo> queryIntentActivityOptions(
            ComponentName caller,
            Intent[] specifics,
            Intent intent,
            int flags) {
        return mPackageManager.queryIntentActivityOptions(caller, specifics, intent, flags);
    }

    @Override
    public List<ResolveInfo> queryIntentContentProviders(Intent intent, int flags) {
        return mPackageManager.queryIntentContentProviders(intent, flags);
    }

    /**
     * Service counterpart of queryIntentActivities. The entry built for an explicit component sets
     * serviceInfo instead of activityInfo.
     */
    @Override
    public List<ResolveInfo> queryIntentServices(Intent intent, int flags) {
        List<ResolveInfo> list = new ArrayList<ResolveInfo>(1);

        ComponentName componentName = intent.getComponent();
        if (null != componentName) {
            try {
                ServiceInfo serviceInfo = getServiceInfo(componentName, flags);
                if (serviceInfo != null) {
                    ResolveInfo resolveInfo = new ResolveInfo();
                    resolveInfo.serviceInfo = serviceInfo;
                    list.add(resolveInfo);
                }
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            ResolveInfo resolveInfo = ApkPluginManager.getInstance().resolveServiceIntent(intent);
            if (null != resolveInfo) {
                list.add(resolveInfo);
            }
        }

        if (mIgnoreSystemAPI == false && list.isEmpty()) {
            // Host services are added only when no plugin service was found, so plugin and host
            // results are never combined.
            list = mPackageManager.queryIntentServices(intent, flags);
        }

        return list;
    }

    @Override
    public List<PermissionInfo> queryPermissionsByGroup(String group, int flags) throws NameNotFoundException {
        return mPackageManager.queryPermissionsByGroup(group, flags);
    }

    @Override
    public void removePackageFromPreferred(String packageName) {
        mPackageManager.removePackageFromPreferred(packageName);
    }

    @Override
    public void removePermission(String permName) {
        mPackageManager.removePermission(permName);
    }

    /**
     * The plugin resolver receives only the intent, so flags such as MATCH_DEFAULT_ONLY apply only
     * on the host path. Any exception from the resolver is swallowed and treated as a miss.
     */
    @Override
    public ResolveInfo resolveActivity(Intent intent, int flags) {
        ResolveInfo resolveInfo = null;
        try {
            resolveInfo = ApkPluginManager.getInstance().resolveActivityIntent(intent);
            if (null != resolveInfo) {
                return resolveInfo;
            }
        } catch (Exception e) {
        }

        if (mIgnoreSystemAPI) {
            resolveInfo = null;
        } else {
            resolveInfo = mPackageManager.resolveActivity(intent, flags);
        }

        return resolveInfo;
    }

    @Override
    public ProviderInfo resolveContentProvider(String name, int flags) {
        return mPackageManager.resolveContentProvider(name, flags);
    }

    /**
     * Service counterpart of resolveActivity, with the same flag handling and the same treatment
     * of exceptions as misses.
     */
    @Override
    public ResolveInfo resolveService(Intent intent, int flags) {
        ResolveInfo resolveInfo = null;
        try {
            resolveInfo = ApkPluginManager.getInstance().resolveServiceIntent(intent);
            if (null != resolveInfo) {
                return resolveInfo;
            }
        } catch (Exception e) {
        }

        if (mIgnoreSystemAPI) {
            resolveInfo = null;
        } else {
            resolveInfo = mPackageManager.resolveService(intent, flags);
        }
        return resolveInfo;
    }

    /**
     * No-op: category hints are neither stored nor forwarded to the host.
     */
    @Override
    public void setApplicationCategoryHint(@NonNull String packageName, int categoryHint) {

    }

    @Override
    public void setApplicationEnabledSetting(String packageName, int newState, int flags) {
        mPackageManager.setApplicationEnabledSetting(packageName, newState, flags);
    }

    @Override
    public void setComponentEnabledSetting(ComponentName componentName, int newState, int flags) {
        mPackageManager.setComponentEnabledSetting(componentName, newState, flags);
    }

    @Override
    public void setInstallerPackageName(String targetPackage, String installerPackageName) {
        mPackageManager.setInstallerPackageName(targetPackage, installerPackageName);
    }

    /**
     * No-op consistent with getInstantAppCookie's empty result: nothing written here can be read
     * back.
     */
    @Override
    public void updateInstantAppCookie(@Nullable byte[] cookie) {

    }

    @Override
    public void verifyPendingInstall(int id, int verificationCode) {
        mPackageManager.verifyPendingInstall(id, verificationCode);
    }

    // Delegations of the API 35 abstract methods.
    @Override public android.content.pm.PackageInfo getPackageInfo(android.content.pm.VersionedPackage versionedPackage, int flags) throws android.content.pm.PackageManager.NameNotFoundException { return mPackageManager.getPackageInfo(versionedPackage, flags); }
    /**
     * This and the following one-line overrides forward straight to the wrapped manager. They do
     * no bundle lookup and ignore mIgnoreSystemAPI, so a plugin package name reaches the host
     * unchanged.
     */
    @Override public android.content.pm.PackageInfo getPackageInfoAsUser(String packageName, int flags, int userId) throws android.content.pm.PackageManager.NameNotFoundException { return mPackageManager.getPackageInfoAsUser(packageName, flags, userId); }
    /**
     * No plugin launcher scan is made here, unlike getLaunchIntentForPackage, and unlike the
     * leanback variant the host is asked.
     */
    @Override public android.content.Intent getCarLaunchIntentForPackage(String packageName) { return mPackageManager.getCarLaunchIntentForPackage(packageName); }
    @Override public int getPackageUidAsUser(String packageName, int flags, int userId) throws android.content.pm.PackageManager.NameNotFoundException { return mPackageManager.getPackageUidAsUser(packageName, flags, userId); }
    @Override public int getPackageUidAsUser(String packageName, int userId) throws android.content.pm.PackageManager.NameNotFoundException { return mPackageManager.getPackageUidAsUser(packageName, userId); }
    @Override public boolean arePermissionsIndividuallyControlled() { return mPackageManager.arePermissionsIndividuallyControlled(); }
    @Override public boolean isWirelessConsentModeEnabled() { return mPackageManager.isWirelessConsentModeEnabled(); }
    /**
     * The per-user application and package info calls return host data only; the plugin-first path
     * and meta-data merge of getApplicationInfo and getPackageInfo do not apply.
     */
    @Override public android.content.pm.ApplicationInfo getApplicationInfoAsUser(String packageName, int flags, int userId) throws android.content.pm.PackageManager.NameNotFoundException { return mPackageManager.getApplicationInfoAsUser(packageName, flags, userId); }
    @Override public java.util.List<android.content.pm.PackageInfo> getInstalledPackagesAsUser(int flags, int userId) { return mPackageManager.getInstalledPackagesAsUser(flags, userId); }
    @Override public void grantRuntimePermission(String packageName, String permName, android.os.UserHandle user) { mPackageManager.grantRuntimePermission(packageName, permName, user); }
    @Override public void revokeRuntimePermission(String packageName, String permName, android.os.UserHandle user) { mPackageManager.revokeRuntimePermission(packageName, permName, user); }
    @Override public int getPermissionFlags(String permName, String packageName, android.os.UserHandle user) { return mPackageManager.getPermissionFlags(permName, packageName, user); }
    @Override public void updatePermissionFlags(String permName, String packageName, int flagMask, int flagValues, android.os.UserHandle user) { mPackageManager.updatePermissionFlags(permName, packageName, flagMask, flagValues, user); }
    @Override public boolean shouldShowRequestPermissionRationale(String permName) { return mPackageManager.shouldShowRequestPermissionRationale(permName); }
    @Override public String[] getNamesForUids(int[] uids) { return mPackageManager.getNamesForUids(uids); }
    @Override public int getUidForSharedUser(String sharedUserName) throws android.content.pm.PackageManager.NameNotFoundException { return mPackageManager.getUidForSharedUser(sharedUserName); }
    @Override public java.util.List<android.content.pm.ApplicationInfo> getInstalledApplicationsAsUser(int flags, int userId) { return mPackageManager.getInstalledApplicationsAsUser(flags, userId); }
    @Override public java.util.List<android.content.pm.InstantAppInfo> getInstantApps() { return mPackageManager.getInstantApps(); }
    @Override public android.graphics.drawable.Drawable getInstantAppIcon(String packageName) { return mPackageManager.getInstantAppIcon(packageName); }
    /**
     * Forwards to the host, whereas getInstantAppCookieMaxBytes reports 0, so the two size queries
     * can disagree.
     */
    @Override public int getInstantAppCookieMaxSize() { return mPackageManager.getInstantAppCookieMaxSize(); }
    /**
     * Forwards the cookie to the host, while updateInstantAppCookie discards its argument.
     */
    @Override public boolean setInstantAppCookie(byte[] cookie) { return mPackageManager.setInstantAppCookie(cookie); }
    @Override public java.util.List<android.content.pm.SharedLibraryInfo> getSharedLibraries(int flags) { return mPackageManager.getSharedLibraries(flags); }
    @Override public java.util.List<android.content.pm.SharedLibraryInfo> getSharedLibrariesAsUser(int flags, int userId) { return mPackageManager.getSharedLibrariesAsUser(flags, userId); }
    @Override public String getServicesSystemSharedLibraryPackageName() { return mPackageManager.getServicesSystemSharedLibraryPackageName(); }
    @Override public String getSharedSystemSharedLibraryPackageName() { return mPackageManager.getSharedSystemSharedLibraryPackageName(); }
    @Override public android.content.pm.ChangedPackages getChangedPackages(int sequenceNumber) { return mPackageManager.getChangedPackages(sequenceNumber); }
    /**
     * The per-user resolve and query variants skip the plugin path that resolveActivity,
     * resolveService and the query methods take, so they can answer differently for the same
     * intent.
     */
    @Override public android.content.pm.ResolveInfo resolveActivityAsUser(android.content.Intent intent, int flags, int userId) { return mPackageManager.resolveActivityAsUser(intent, flags, userId); }
    @Override public java.util.List<android.content.pm.ResolveInfo> queryIntentActivitiesAsUser(android.content.Intent intent, int flags, int userId) { return mPackageManager.queryIntentActivitiesAsUser(intent, flags, userId); }
    @Override public java.util.List<android.content.pm.ResolveInfo> queryBroadcastReceiversAsUser(android.content.Intent intent, int flags, int userId) { return mPackageManager.queryBroadcastReceiversAsUser(intent, flags, userId); }
    @Override public android.content.pm.ResolveInfo resolveServiceAsUser(android.content.Intent intent, int flags, int userId) { return mPackageManager.resolveServiceAsUser(intent, flags, userId); }
    @Override public java.util.List<android.content.pm.ResolveInfo> queryIntentServicesAsUser(android.content.Intent intent, int flags, int userId) { return mPackageManager.queryIntentServicesAsUser(intent, flags, userId); }
    @Override public java.util.List<android.content.pm.ResolveInfo> queryIntentContentProvidersAsUser(android.content.Intent intent, int flags, int userId) { return mPackageManager.queryIntentContentProvidersAsUser(intent, flags, userId); }
    @Override public android.content.pm.ProviderInfo resolveContentProviderAsUser(String providerName, int flags, int userId) { return mPackageManager.resolveContentProviderAsUser(providerName, flags, userId); }
    @Override public android.graphics.drawable.Drawable getUserBadgeForDensityNoBackground(android.os.UserHandle user, int density) { return mPackageManager.getUserBadgeForDensityNoBackground(user, density); }
    /**
     * Host resources only: getResourcesForApplication(String) is the overload that returns a
     * bundle's Resources.
     */
    @Override public android.content.res.Resources getResourcesForApplicationAsUser(String packageName, int userId) throws android.content.pm.PackageManager.NameNotFoundException { return mPackageManager.getResourcesForApplicationAsUser(packageName, userId); }
    @Override public int installExistingPackage(String packageName) throws android.content.pm.PackageManager.NameNotFoundException { return mPackageManager.installExistingPackage(packageName); }
    @Override public int installExistingPackage(String packageName, int installReason) throws android.content.pm.PackageManager.NameNotFoundException { return mPackageManager.installExistingPackage(packageName, installReason); }
    @Override public int installExistingPackageAsUser(String packageName, int userId) throws android.content.pm.PackageManager.NameNotFoundException { return mPackageManager.installExistingPackageAsUser(packageName, userId); }
    @Override public void verifyIntentFilter(int verificationId, int verificationCode, java.util.List<String> failedDomains) { mPackageManager.verifyIntentFilter(verificationId, verificationCode, failedDomains); }
    @Override public int getIntentVerificationStatusAsUser(String packageName, int userId) { return mPackageManager.getIntentVerificationStatusAsUser(packageName, userId); }
    @Override public boolean updateIntentVerificationStatusAsUser(String packageName, int status, int userId) { return mPackageManager.updateIntentVerificationStatusAsUser(packageName, status, userId); }
    @Override public java.util.List<android.content.pm.IntentFilterVerificationInfo> getIntentFilterVerifications(String packageName) { return mPackageManager.getIntentFilterVerifications(packageName); }
    @Override public java.util.List<android.content.IntentFilter> getAllIntentFilters(String packageName) { return mPackageManager.getAllIntentFilters(packageName); }
    @Override public String getDefaultBrowserPackageNameAsUser(int userId) { return mPackageManager.getDefaultBrowserPackageNameAsUser(userId); }
    @Override public boolean setDefaultBrowserPackageNameAsUser(String packageName, int userId) { return mPackageManager.setDefaultBrowserPackageNameAsUser(packageName, userId); }
    @Override public void setUpdateAvailable(String packageName, boolean updateAvailable) { mPackageManager.setUpdateAvailable(packageName, updateAvailable); }
    /**
     * Delete, clear-data and cache operations act through the wrapped manager alone; this class
     * does not touch plugin bundles here.
     */
    @Override public void deletePackage(String packageName, android.content.pm.IPackageDeleteObserver observer, int flags) { mPackageManager.deletePackage(packageName, observer, flags); }
    @Override public void deletePackageAsUser(String packageName, android.content.pm.IPackageDeleteObserver observer, int flags, int userId) { mPackageManager.deletePackageAsUser(packageName, observer, flags, userId); }
    @Override public void clearApplicationUserData(String packageName, android.content.pm.IPackageDataObserver observer) { mPackageManager.clearApplicationUserData(packageName, observer); }
    @Override public void deleteApplicationCacheFiles(String packageName, android.content.pm.IPackageDataObserver observer) { mPackageManager.deleteApplicationCacheFiles(packageName, observer); }
    @Override public void deleteApplicationCacheFilesAsUser(String packageName, int userId, android.content.pm.IPackageDataObserver observer) { mPackageManager.deleteApplicationCacheFilesAsUser(packageName, userId, observer); }
    @Override public void freeStorageAndNotify(String volumeUuid, long freeStorageSize, android.content.pm.IPackageDataObserver observer) { mPackageManager.freeStorageAndNotify(volumeUuid, freeStorageSize, observer); }
    @Override public void freeStorage(String volumeUuid, long freeStorageSize, android.content.IntentSender pi) { mPackageManager.freeStorage(volumeUuid, freeStorageSize, pi); }
    @Override public void getPackageSizeInfoAsUser(String packageName, int userId, android.content.pm.IPackageStatsObserver observer) { mPackageManager.getPackageSizeInfoAsUser(packageName, userId, observer); }
    @Override public void replacePreferredActivity(android.content.IntentFilter filter, int match, android.content.ComponentName[] set, android.content.ComponentName activity) { mPackageManager.replacePreferredActivity(filter, match, set, activity); }
    @Override public android.content.ComponentName getHomeActivities(java.util.List<android.content.pm.ResolveInfo> outActivities) { return mPackageManager.getHomeActivities(outActivities); }
    @Override public void flushPackageRestrictionsAsUser(int userId) { mPackageManager.flushPackageRestrictionsAsUser(userId); }
    @Override public boolean setApplicationHiddenSettingAsUser(String packageName, boolean hidden, android.os.UserHandle user) { return mPackageManager.setApplicationHiddenSettingAsUser(packageName, hidden, user); }
    @Override public boolean getApplicationHiddenSettingAsUser(String packageName, android.os.UserHandle user) { return mPackageManager.getApplicationHiddenSettingAsUser(packageName, user); }
    /**
     * Listeners are registered with the wrapped manager, and this class raises no permission
     * events of its own.
     */
    @Override public void addOnPermissionsChangeListener(android.content.pm.PackageManager.OnPermissionsChangedListener listener) { mPackageManager.addOnPermissionsChangeListener(listener); }
    @Override public void removeOnPermissionsChangeListener(android.content.pm.PackageManager.OnPermissionsChangedListener listener) { mPackageManager.removeOnPermissionsChangeListener(listener); }
    @Override public android.content.pm.KeySet getKeySetByAlias(String packageName, String alias) { return mPackageManager.getKeySetByAlias(packageName, alias); }
    @Override public android.content.pm.KeySet getSigningKeySet(String packageName) { return mPackageManager.getSigningKeySet(packageName); }
    @Override public boolean isSignedBy(String packageName, android.content.pm.KeySet ks) { return mPackageManager.isSignedBy(packageName, ks); }
    @Override public boolean isSignedByExactly(String packageName, android.content.pm.KeySet ks) { return mPackageManager.isSignedByExactly(packageName, ks); }
    @Override public boolean isPackageSuspendedForUser(String packageName, int userId) { return mPackageManager.isPackageSuspendedForUser(packageName, userId); }
    @Override public int getMoveStatus(int moveId) { return mPackageManager.getMoveStatus(moveId); }
    @Override public void registerMoveCallback(android.content.pm.PackageManager.MoveCallback callback, android.os.Handler handler) { mPackageManager.registerMoveCallback(callback, handler); }
    @Override public void unregisterMoveCallback(android.content.pm.PackageManager.MoveCallback callback) { mPackageManager.unregisterMoveCallback(callback); }
    @Override public int movePackage(String packageName, android.os.storage.VolumeInfo vol) { return mPackageManager.movePackage(packageName, vol); }
    @Override public android.os.storage.VolumeInfo getPackageCurrentVolume(android.content.pm.ApplicationInfo app) { return mPackageManager.getPackageCurrentVolume(app); }
    @Override public java.util.List<android.os.storage.VolumeInfo> getPackageCandidateVolumes(android.content.pm.ApplicationInfo app) { return mPackageManager.getPackageCandidateVolumes(app); }
    @Override public int movePrimaryStorage(android.os.storage.VolumeInfo vol) { return mPackageManager.movePrimaryStorage(vol); }
    @Override public android.os.storage.VolumeInfo getPrimaryStorageCurrentVolume() { return mPackageManager.getPrimaryStorageCurrentVolume(); }
    @Override public java.util.List<android.os.storage.VolumeInfo> getPrimaryStorageCandidateVolumes() { return mPackageManager.getPrimaryStorageCandidateVolumes(); }
    @Override public android.content.pm.VerifierDeviceIdentity getVerifierDeviceIdentity() { return mPackageManager.getVerifierDeviceIdentity(); }
    @Override public boolean isUpgrade() { return mPackageManager.isUpgrade(); }
    @Override public void addCrossProfileIntentFilter(android.content.IntentFilter filter, int sourceUserId, int targetUserId, int flags) { mPackageManager.addCrossProfileIntentFilter(filter, sourceUserId, targetUserId, flags); }
    @Override public void clearCrossProfileIntentFilters(int sourceUserId) { mPackageManager.clearCrossProfileIntentFilters(sourceUserId); }
    /**
     * Item icons load through the host even for plugin items, unlike getActivityIcon, which reads
     * a bundle's Resources first.
     */
    @Override public android.graphics.drawable.Drawable loadItemIcon(android.content.pm.PackageItemInfo itemInfo, android.content.pm.ApplicationInfo appInfo) { return mPackageManager.loadItemIcon(itemInfo, appInfo); }
    @Override public android.graphics.drawable.Drawable loadUnbadgedItemIcon(android.content.pm.PackageItemInfo itemInfo, android.content.pm.ApplicationInfo appInfo) { return mPackageManager.loadUnbadgedItemIcon(itemInfo, appInfo); }
    @Override public boolean isPackageAvailable(String packageName) { return mPackageManager.isPackageAvailable(packageName); }
    @Override public int getInstallReason(String packageName, android.os.UserHandle user) { return mPackageManager.getInstallReason(packageName, user); }
    @Override public android.content.ComponentName getInstantAppResolverSettingsComponent() { return mPackageManager.getInstantAppResolverSettingsComponent(); }
    @Override public android.content.ComponentName getInstantAppInstallerComponent() { return mPackageManager.getInstantAppInstallerComponent(); }
    @Override public String getInstantAppAndroidId(String packageName, android.os.UserHandle user) { return mPackageManager.getInstantAppAndroidId(packageName, user); }
    /**
     * Dex module registration passes through with its callback, and this class keeps no record of
     * it.
     */
    @Override public void registerDexModule(String dexModulePath, android.content.pm.PackageManager.DexModuleRegisterCallback callback) { mPackageManager.registerDexModule(dexModulePath, callback); }
}
