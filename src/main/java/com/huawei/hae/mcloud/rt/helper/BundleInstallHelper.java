/*
 * Installs bundle APKs into the runtime. installBundle can first check that the bundle is signed
 * like the host app; it then accepts external bundles directly, while internal and library bundles
 * are copied into the bundle folder, have their native libraries unpacked and stale registrations
 * cleared, and are added to the runtime's bundle data manager. A bundle whose services are in use
 * in the main process is instead staged in the upgrade folder for a later install. Failures are
 * logged through the runtime log tool and reported as false.
 */
package com.huawei.hae.mcloud.rt.helper;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.data.BaseBundle;
import com.huawei.hae.mcloud.rt.data.BundleType;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;
import com.huawei.hae.mcloud.rt.pluginloader.ApkPluginManager;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.hae.mcloud.rt.utils.FileUtils;
import com.huawei.hae.mcloud.rt.utils.MCloudRunTimeFeature;
import com.huawei.hae.mcloud.rt.utils.SoLibUtils;
import com.huawei.hae.mcloud.rt.utils.Utils;

import java.io.File;

public class BundleInstallHelper {

    private static final String TAG = "runtime";

    /**
     * Compares the bundle's signatures with the host app's signatures from PackageManager and
     * returns false on a mismatch or on any exception.
     */
    public static boolean checkSignatureValid(MCloudRunTime mRuntime, BaseBundle bundle) {
        boolean isValid = false;
        try {
            final PackageManager pm = mRuntime.getAndroidContext().getPackageManager();
            final PackageInfo hostPackageInfo = pm.getPackageInfo(mRuntime.getAndroidContext().getPackageName(), 
                    PackageManager.GET_SIGNATURES);
            final Signature[] runtimeJarSignatures = hostPackageInfo.signatures;
            
            final int bundleType = bundle.getBundleType();
            final String bundleFilePath = bundle.getBundleLocalPath();
            final String bundlePkgName = bundle.getPackageName();
            /* An external bundle without a local file is checked against the signatures of the installed package.*/
            final Signature[] bundleSignatures = bundleType != BundleType.EXTERNAL.getIndex() || bundleFilePath != null ? Utils
                    .collectCertificates(new File(bundleFilePath)) : pm.getPackageInfo(bundlePkgName, 
                            PackageManager.GET_SIGNATURES).signatures;
            isValid = Utils.compareSignature(bundleSignatures, runtimeJarSignatures);
            if (!isValid) {
            	mRuntime.getLogTool().e(TAG, bundleFilePath + " signature is not valid");
            }
        } catch (Exception ex) {
        	mRuntime.getLogTool().e(TAG, "Get runtime signature have Exception: ", ex);
        }
        return isValid;
    }

    /**
     * Copies the bundle file into the runtime bundle folder under the same file name and points
     * the bundle at the copy, so a download at cache/foo.apk becomes <bundleFolder>/foo.apk. A
     * file already at that path stays in place and counts as success, and a failed copy returns
     * false and keeps the old path.
     */
    private static boolean copyBundleFile(MCloudRunTime mRuntime, BaseBundle pluginInfo) {
        String bundleFolder = MCloudRunTimeFeature.getBundleFolder(mRuntime.getAndroidContext());
        File sourceBundleFile = new File(pluginInfo.getBundleLocalPath());
        String newBundleFilePath = bundleFolder + File.separator + sourceBundleFile.getName();
        if (!sourceBundleFile.getAbsolutePath().equals(newBundleFilePath)) {
            if (!FileUtils.copyFile(sourceBundleFile.getAbsolutePath(), newBundleFilePath, false)) {
                mRuntime.getLogTool().w(TAG,
                        "copyBundleFile failed because move source file to target folder failed!");
                return false;
            }
            pluginInfo.setBundleLocalPath(newBundleFilePath);
        }
        return true;
    }

    /**
     * Native libraries go into a folder named after bundleName inside the native library folder,
     * and that folder path is returned.
     */
    public static String copyBundleSOLib(MCloudRunTime mRuntime, String bundleFilePath, String bundleName) {
        String soLibFolder = MCloudRunTimeFeature.getBundleNativeLibFolder(mRuntime.getAndroidContext());
        String soLibPath = soLibFolder + File.separator + bundleName;
        File soLibFile = new File(soLibPath);
        SoLibUtils.installSoFile(bundleFilePath, soLibFile);
        return soLibPath;
    }

    public static boolean installBundle(MCloudRunTime mRuntime, BaseBundle bundle, PackageInfo info, 
            boolean needCopySoLibFile, boolean isReInstallBundle) {
        boolean isInstallSuccess = false;

        // With signature checking on, an invalid signature fails the install before any file is
        // touched.
        if (MCloudRunTimeFeature.mCheckBundleSignature && !checkSignatureValid(mRuntime, bundle)) {
        	mRuntime.getLogTool().w(TAG, "installBundle failed because signature is invalid!");
        } else {
            int bundleType = bundle.getBundleType();

            // External bundles need no copy and succeed at once, while types other than external,
            // internal and library return false.
            if (bundleType == BundleType.EXTERNAL.getIndex()) {
                isInstallSuccess = true;
            }else if (bundleType == BundleType.INTERNAL.getIndex() || bundleType == BundleType.LIB.getIndex()) {
                String[] servicesAlias = bundle.getServicesAlias();
                boolean needUpdateUsingApplication = false;
                // The bundle counts as a running update only when one of its services is in use, a
                // bundle of that package is already registered and its local path is an existing
                // file; such a bundle is stopped before it is replaced.
                needUpdateUsingApplication = isBundleUsing(servicesAlias) &&
                		mRuntime.getBundleDataManager().containsBundle(bundle.getPackageName()) &&
                		new File(bundle.getBundleLocalPath()).isFile();

                if (needUpdateUsingApplication) {
                    ApkPluginManager.getInstance().stopBundleInternal(bundle.getPackageName(), false);
                }
                final boolean isBundleIndependentProcess = PluginUtils.isPluginIndependentProcess(info.packageName);
                // The install happens now when the bundle runs in its own process, is not in use,
                // or is being reinstalled; otherwise the file is only staged for upgrade.
                if (isBundleIndependentProcess || !needUpdateUsingApplication || isReInstallBundle) {
                	try {
                	    boolean successCopyBundleFile = copyBundleFile(mRuntime, bundle);
                	    LogTools.getInstance().e(TAG, "copyBundleFile result:" + successCopyBundleFile + " with path:" + bundle.getBundleLocalPath());
                	    
                		if(successCopyBundleFile) {
	                        if (needCopySoLibFile) {
	                            copyBundleSOLib(mRuntime, bundle.getBundleLocalPath(), info.packageName);
	                        }
	                        // When a running independent-process bundle is replaced, or on
	                        // reinstall, the old bus cache for every alias and the old plugin and
	                        // data entries are removed before the new bundle is added.
	                        if ((needUpdateUsingApplication && isBundleIndependentProcess) || isReInstallBundle) {
	                            for (String alias : servicesAlias) {
	                                MBusAccess.getInstance().removeBundleCache(alias);
	                            }
	                            ApkPluginManager.getInstance().removeBundle(info.packageName);
	                            mRuntime.getBundleDataManager().removeBundle(info.packageName);
	                        }
	                        if (mRuntime.getBundleDataManager().addBundle(bundle)) {
	                        	mRuntime.getLogTool().d(TAG, bundle.getPackageName() + " bundle install successfully~");
	                            isInstallSuccess = true;
	                        }else {
	                        	mRuntime.getLogTool().w(TAG, "installBundle failed");
	                        }
                		}
                	} catch(Exception e) {
                	    mRuntime.getLogTool().w(TAG, "installBundle failed have an exception: ", e);
                	} finally {
	                    // The synchronized-bundle entry for every alias is cleared whether the
	                    // install succeeded, failed or threw.
	                    for (String alias : servicesAlias) {
	                        mRuntime.getGlobalDataManager().removeSynchronizedBundleSet(alias);
	                    }
                	}
                } else {
                    isInstallSuccess = installUsingBundle(mRuntime, bundle.getBundleLocalPath());
                }
            }
        }
        return isInstallSuccess;
    }

    /**
     * Copies the bundle into the upgrade folder under its own file name and returns true only if
     * the copy succeeded.
     */
    private static boolean installUsingBundle(MCloudRunTime mRuntime, String bundleFilePath) {
        boolean installSucessfully = false;
        File sourceFile = new File(bundleFilePath);
        String upgradeBundleFilePath = MCloudRunTimeFeature.getBundleUpgradeFolder(mRuntime.getAndroidContext())
                + File.separator + sourceFile.getName();
        if (FileUtils.copyFile(bundleFilePath, upgradeBundleFilePath, false)) {
            installSucessfully = true;
        } else {
        	mRuntime.getLogTool().w(TAG,
                    "installUsingBundle failed because move source file to upgrade folder failed!");
        }
        return installSucessfully;
    }

	/**
	 * True only when a bundle with that package name is registered and its local path names an
	 * existing file.
	 */
	private static boolean isBundleLocalValid(MCloudRunTime mRuntime, String bundleName) {
        boolean isValid = false;
        BaseBundle bundle = mRuntime.getBundleDataManager().getBundleByPackageName(bundleName);
		if (bundle != null) {
			String localPath = bundle.getBundleLocalPath();
			if(localPath != null && new File(localPath).isFile()) {
				isValid = true;
			}
		}
        return isValid;
    }

    /**
     * True as soon as the bus reports any service alias in use; an empty array gives false.
     */
    private static boolean isBundleUsing(String[] services) {
        boolean isUsing = false;
        for (String service : services) {
            if (MBusAccess.getInstance().isBundleUsing(service)) {
                isUsing = true;
                break;
            }
        }
        return isUsing;
    }
}
