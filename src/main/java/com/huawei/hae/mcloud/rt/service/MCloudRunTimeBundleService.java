/*
 * Lists the bundle operations of the runtime's bundle service: version checks, download and
 * upgrade, install and uninstall, stopping, lookups of paths, titles, icons, types and package
 * info, and SSO cookie access. Most operations come as a family of a base form, a ByLogin form,
 * and ForJS forms that take an extra IBinder and ParcelableContext. The interface extends nothing
 * and declares no RemoteException, so it is a plain Java contract rather than a Binder interface
 * like IMainService.
 */
package com.huawei.hae.mcloud.rt.service;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.IBinder;

import com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext;

import java.util.List;

/** The runtime's own bundle service ("MCloudRunTimeBundleService" over MBus). */
public interface MCloudRunTimeBundleService {
    String[] checkAllBundlesVersion();
    String[] checkAllBundlesVersionByLogin();
    /**
     * ForJS variants keep the base parameters first and add myProxy and mContext at the end.
     */
    String[] checkAllBundlesVersionByLoginForJS(IBinder myProxy, ParcelableContext mContext);
    String[] checkAllBundlesVersionForJS(IBinder myProxy, ParcelableContext mContext);
    boolean checkBundleVersion(String bundleName);
    boolean checkBundleVersionByLogin(String bundleName);
    boolean checkBundleVersionByLoginForJS(String bundleName, IBinder myProxy, ParcelableContext mContext);
    boolean checkBundleVersionForJS(String bundleName, IBinder myProxy, ParcelableContext mContext);
    boolean deleteBundleAPKFile(String packageName);
    boolean deleteBundleAPKFileForJS(String packageName, IBinder myProxy, ParcelableContext mContext);
    /**
     * Downloads take the callback as a raw IBinder; the ForJS forms add only a context, not a
     * myProxy Binder.
     */
    String downloadBundle(String bundleName, IBinder callback);
    String downloadBundleByLogin(String bundleName, IBinder callback);
    String downloadBundleByLoginForJS(String bundleName, IBinder callback, ParcelableContext mContext);
    String downloadBundleForJS(String bundleName, IBinder callback, ParcelableContext context);
    /**
     * Here the plain and ForJS forms have identical parameter lists, and both already take a
     * callback and a context.
     */
    void downloadProgressListener(String bundleName, String bundleAlias, IBinder callback, ParcelableContext context);
    void downloadProgressListenerForJS(String bundleName, String bundleAlias, IBinder callback, ParcelableContext context);
    void forceUpgradeBundle(String bundleName, IBinder callback);
    String[] getBundleAliasByPath(String saveFile);
    String[] getBundleAliasByPathForJS(String saveFile, IBinder myProxy, ParcelableContext mContext);
    String getBundleDownloadedPath(String bundleName);
    String getBundleDownloadedPathForJS(String bundleName, IBinder myProxy, ParcelableContext mContext);
    Drawable getBundleIcon(String bundleName);
    Drawable getBundleIconForJS(String bundleName, IBinder myProxy, ParcelableContext mContext);
    long[] getBundleInfoSize(String packageName);
    /**
     * Unlike getBundleInfoSize, which returns a long array, the ForJS form returns nothing.
     */
    void getBundleInfoSizeForJS(String packageName, IBinder myProxy, ParcelableContext mContext);
    Intent getBundleLaunchIntent(String bundleName);
    Intent getBundleLaunchIntentForJS(String bundleName, IBinder myProxy, ParcelableContext mContext);
    String getBundleLocalPath(String packageName);
    String[] getBundleServiceAlias(String packageName);
    String[] getBundleServiceAliasForJS(String packageName, IBinder myProxy, ParcelableContext mContext);
    String getBundleTitle(String packageName);
    String getBundleTitleForJS(String bundleName, IBinder myProxy, ParcelableContext mContext);
    int getBundleType(String packageName);
    /**
     * Has no ForJS twin, and neither do getBundleLocalPath, the version and package-info getters,
     * forceUpgradeBundle or the cookie methods.
     */
    int getBundleTypeByPackageInfo(PackageInfo packageInfo);
    int getBundleTypeForJS(String packageName, IBinder myProxy, ParcelableContext mContext);
    String getBundleVersion(String packageName);
    String getBundleVersionName(String packageName);
    PackageInfo getPackageInfo(String packageName);
    PackageInfo getPackageInfoByPath(String path);
    String getPackageNameByServiceAlias(String serviceAlias);
    String getPackageNameByServiceAliasForJS(String serviceAlias, IBinder myProxy, ParcelableContext mContext);
    /**
     * The cookie method names match those of ICookieService in CookieService, though
     * getSSOCookieList returns a List rather than a String.
     */
    String getSSOCookie(String name);
    List<String> getSSOCookieList(String name);
    boolean installBundle(String saveFile);
    /**
     * Overloads installBundle(String); only the one-argument form has a ForJS variant.
     */
    boolean installBundle(String saveFile, boolean isFromQR);
    boolean installBundleForJS(String saveFile, IBinder myProxy, ParcelableContext mContext);
    String[] listBundles();
    String[] listBundlesForJS(IBinder myProxy, ParcelableContext mContext);
    /**
     * One call covers both pause and cancel, chosen by isCancel.
     */
    boolean pauseOrCancelDownload(String bundleName, boolean isCancel);
    boolean pauseOrCancelDownloadForJS(String bundleName, boolean isCancel, IBinder myProxy, ParcelableContext mContext);
    void removeAllSSOCookie();
    void removeDownloadProgressListener(String bundleName, String bundleAlias, boolean isRemoveAll);
    void removeDownloadProgressListenerForJS(String bundleName, String bundleAlias, boolean isRemoveAll, IBinder myProxy, ParcelableContext mContext);
    void saveSSOCookie(String name, String[] value);
    boolean stopBundle(String packageName);
    boolean stopBundleForJS(String packageName, IBinder myProxy, ParcelableContext mContext);
    boolean uninstallBundle(String packageName);
    boolean uninstallBundleForJS(String packageName, IBinder myProxy, ParcelableContext mContext);
    boolean upgradeBundle(String bundleName);
    boolean upgradeBundleByLogin(String bundleName);
    boolean upgradeBundleByLoginForJS(String bundleName, IBinder myProxy, ParcelableContext mContext);
    boolean upgradeBundleForJS(String bundleName, IBinder myProxy, ParcelableContext mContext);
}
