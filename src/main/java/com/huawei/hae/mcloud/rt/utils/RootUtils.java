/*
 * Looks for signs of root access on an Android device through four independent checks: the build
 * tags, known su and Superuser file paths, running which su, and whether one specific package is
 * installed. isDeviceReallyRooted runs them in that order and stops at the first positive.
 * isDeviceRooted is a separate path, gated by the static mCheckRoot flag set through
 * setIsCheckDeviceRoot; when the flag is on, it runs su and reads its exit code. The flag is plain
 * static state with no synchronization.
 */
package com.huawei.hae.mcloud.rt.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 检测手机是否Root的设备
 */
public class RootUtils {
    /**
     * Defaults to false, so isDeviceRooted returns false without starting any process until
     * setIsCheckDeviceRoot(true) is called.
     */
    private static boolean mCheckRoot = false;

    /**
     * Check the device build tag
     *
     * @return boolean
     */
    private static boolean checkRootMethod1() {
        String buildTags = Build.TAGS;
        // Builds signed with test keys carry "test-keys" in Build.TAGS, which release builds
        // normally lack.
        if (buildTags != null && buildTags.contains("test-keys")) {
            LogTools.getInstance().d("RootUtils",
                    "Device build tag have test-keys, probably rooted");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Check whether a Superuser.apk or su binary exists
     */
    private static boolean checkRootMethod2() {
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su",
                "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
                "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su"};
        for (String path : paths) {
            // The first existing path is enough; the remaining paths are not checked.
            if (new File(path).exists()) {
                LogTools.getInstance().d("RootUtils",
                        "Device have folder with: " + path + " existed, probably rooted");
                return true;
            }
        }
        return false;
    }

    /**
     * Try to locate the su binary with "which"
     *
     * @return boolean
     */
    private static boolean checkRootMethod3() {
        Process process = null;
        try {
            // Any output line from which su means su was found on the path; exec failures,
            // including a missing which binary, fall to the catch and count as not rooted.
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            if (in.readLine() != null) {
                LogTools.getInstance().d("RootUtils",
                        "Device have su permission, probably rooted");
                return true;
            } else {
                return false;
            }
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) {
                // The process is destroyed on every path, including the early returns.
                process.destroy();
            }
        }
    }

    /**
     * Check device have SuperSU installed
     */
    private static boolean checkRootMethod4(Context aContext) {
        final String SU_BACKUP = "eu.chainfire.supersu";
        if (isPackageInstalled(SU_BACKUP, aContext)) {
            LogTools.getInstance().d("RootUtils",
                    "'" + SU_BACKUP + "' have been installed, probably rooted");
            return true;
        }
        return false;
    }

    public static boolean isCheckDeviceRoot() {
        return mCheckRoot;
    }

    public static boolean isDeviceReallyRooted(Context aContext) {
        // Short-circuit evaluation runs the cheap checks first; the process and package checks run
        // only when the earlier ones are negative.
        return checkRootMethod1() || checkRootMethod2() || checkRootMethod3() || checkRootMethod4(aContext);
    }

    public static boolean isDeviceRooted(Context aContext) {
        // When the flag is false, isRooted is never called, so no su process is started.
        return mCheckRoot && isRooted();
    }

    private static boolean isPackageInstalled(String aPackageName, Context aContext) {
        PackageManager pm = aContext.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent; the returned
            // info itself is not used.
            pm.getPackageInfo(aPackageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public static boolean isRooted() {
        DataOutputStream os = null;
        Process process = null;
        try {
            // If no su binary can be started, exec throws IOException and the result is false.
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("echo \"Do I have root?\" >/system/sd/temporary.txt\n");
            os.writeBytes("exit\n");
            os.flush();
            try {
                process.waitFor();
                // Only exit code 255 is read as no root; any other code, including other failures
                // of the shell commands, counts as rooted.
                return process.exitValue() != 255;
            } catch (InterruptedException e) {
                // An interrupted wait is reported as not rooted.
                return false;
            }
        } catch (IOException e) {
            Log.e("checkRoot", e.toString());
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

    public static void setIsCheckDeviceRoot(boolean check) {
        mCheckRoot = check;
    }
}
