/*
 * Holds runtime-wide state shared across the runtime: sets of bundle package names that are
 * installing, exiting, upgraded or synchronized, a set of service aliases being looked up, a set
 * of internal bundle aliases, and raw bundle URIs by name. Each set and the URI map is wrapped by
 * Collections.synchronized, so a single add, remove, contains or clear call is atomic, though a
 * contains followed by an add is not. The boolean flags, the int and the notification template are
 * plain fields with no synchronization. The notification text acts as a format template applied
 * per bundle.
 */
package com.huawei.hae.mcloud.rt.manager;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GlobalDataManager {

    /**
     * Holds service aliases, unlike the installing, exiting, upgraded and synchronized sets, which
     * hold package names.
     */
    private Set<String> mFindServiceBundleSet = Collections.synchronizedSet(new HashSet<String>());

    private Set<String> mSynchronizedBundleSet = Collections.synchronizedSet(new HashSet<String>());

    private Set<String> mInstallingBundleSet = Collections.synchronizedSet(new HashSet<String>());

    private Set<String> mExitingBundleSet = Collections.synchronizedSet(new HashSet<String>());

    private Set<String> mUpgradedBundleSet = Collections.synchronizedSet(new HashSet<String>());

    private Map<String, Uri> mUriMap = Collections.synchronizedMap(new HashMap<String, Uri>());

    private Set<String> mInternalBundleAliasSet = Collections.synchronizedSet(new HashSet<String>());

    /**
     * 是否完成同步内置插件<br>
     */
    private boolean mSynchronizedBundleCompleted = false;

    /**
     * 运行时是否初始化完成<br>
     */
    private boolean mRuntimeInitFinished = false;

    /**
     * 是否已经完成本地bundle替换
     */
    private boolean mReplaceExternalBundleCompleted = false;

    private boolean mCacheFolderReady = false;

    private boolean mAutoDownloadAndCheckVersion = false;

    /**
     * Stored and returned unchanged by setPrevious and getPrevious; starts at 0.
     */
    private int mPrevious = 0;

    /**
     * Format template that getDownloadNotificationText fills with a bundle name; null until
     * setDownloadNotificationText is called.
     */
    private String notificationText;

    public void addExitingBundleSet(String bundlePkgName) {
        this.mExitingBundleSet.add(bundlePkgName);
    }

    public void addFindServiceBundleSet(String serviceAlias) {
        mFindServiceBundleSet.add(serviceAlias);
    }

    public void addInstallingBundleSet(String bundlePkgName) {
        this.mInstallingBundleSet.add(bundlePkgName);
    }

    public void addInternalBundleAlias(String alias) {
        this.mInternalBundleAliasSet.add(alias);
    }

    public void addSynchronizedBundleSet(String bundlePkgName) {
        this.mSynchronizedBundleSet.add(bundlePkgName);
    }

    public void addUpgradedBundleSet(String bundlePkgName) {
        mUpgradedBundleSet.add(bundlePkgName);
    }

    public void clearExitingBundleSet() {
        this.mExitingBundleSet.clear();
    }

    public void clearUpgradedBundleSet() {
        this.mUpgradedBundleSet.clear();
    }

    /**
     * 判断是否包含退出的插件
     *
     * @param bundleNames
     * @return
     */
    public boolean containsExitingBundles(String[] bundleNames) {
        // Stops at the first name found in the exiting set; for ["a","b"] with exiting {"b"}, "a"
        // gives false, "b" gives true and the loop breaks with true. An empty array returns false,
        // and a null array throws NullPointerException.
        boolean result = false;

        for (int i = 0; i < bundleNames.length; i++) {
            String name = bundleNames[i];
            result = mExitingBundleSet.contains(name);
            if (result) {
                break;
            }
        }

        return result;
    }

    public boolean containsFindServiceBundleSet(String serviceAlias) {
        return mFindServiceBundleSet.contains(serviceAlias);
    }

    public boolean containsInstallingBundleSet(String pkgName) {
        return this.mInstallingBundleSet.contains(pkgName);
    }

    public boolean containsInternalBundleAlias(String alias) {
        return mInternalBundleAliasSet.contains(alias);
    }

    public boolean containsSynchronizedBundleSet(String pkgName) {
        return this.mSynchronizedBundleSet.contains(pkgName);
    }

    public boolean containsUpgradedBundleSet(String pkgName) {
        return this.mUpgradedBundleSet.contains(pkgName);
    }

    public String getDownloadNotificationText(String pkgBundleName) {
        String beShowText;
        // Formats only when a template is set and contains "%s"; "Downloading %s" with "mail"
        // gives "Downloading mail". Otherwise the method returns null.
        if (!TextUtils.isEmpty(this.notificationText) && notificationText.contains("%s")) {
            //如果定义了格式化文本，则在此替换
            beShowText = String.format(this.notificationText, pkgBundleName);
        } else {
            beShowText = null;
        }
        return beShowText;
    }

    public int getPrevious() {
        return mPrevious;
    }

    /**
     * Returns null when no URI was stored under this name.
     */
    public Uri getRawBundleUri(String name){
        return mUriMap.get(name);
    }

    public boolean isAutoDownloadAndCheckVersion() {
        return mAutoDownloadAndCheckVersion;
    }

    public boolean isCacheFolderReady() {
        return mCacheFolderReady;
    }

    public boolean isReplaceExternalBundleCompleted() {
        return mReplaceExternalBundleCompleted;
    }

    public boolean isRuntimeInitFinished() {
        return mRuntimeInitFinished;
    }

    public boolean isSynchronizedBundleCompleted() {
        return mSynchronizedBundleCompleted;
    }

    /**
     * A second put under the same key replaces the earlier URI.
     */
    public void putRawBundleUri(String key, Uri uri){
        mUriMap.put(key,uri);
    }

    public void removeExitingBundleSet(String bundlePkgName) {
        this.mExitingBundleSet.remove(bundlePkgName);
    }

    public void removeFindServiceBundleSet(String serviceAlias) {
        mFindServiceBundleSet.remove(serviceAlias);
    }

    public void removeInstallingBundleSet(String pkgName) {
        this.mInstallingBundleSet.remove(pkgName);
    }

    public void removeSynchronizedBundleSet(String bundlePkgName) {
        this.mSynchronizedBundleSet.remove(bundlePkgName);
    }

    public void removeUpgradedBundleSet(String pkgName) {
        this.mUpgradedBundleSet.remove(pkgName);
    }

    public void setAutoDownloadAndCheckVersion(boolean autoDownloadAndCheckVersion) {
    }

    public void setCacheFolderReady(boolean cacheFolderReady) {
        this.mCacheFolderReady = cacheFolderReady;
    }

    public void setDownloadNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public void setPrevious(int previous) {
        this.mPrevious = previous;
    }

    public void setReplaceExternalBundleCompleted(boolean replaceExternalBundleCompleted) {
        this.mReplaceExternalBundleCompleted = replaceExternalBundleCompleted;
    }

    public void setRuntimeInitFinished(boolean runtimeInitFinished) {
        this.mRuntimeInitFinished = runtimeInitFinished;
    }

    public void setSynchronizedBundleCompleted(boolean synchronizedBundleCompleted) {
        mSynchronizedBundleCompleted = synchronizedBundleCompleted;
    }

}
