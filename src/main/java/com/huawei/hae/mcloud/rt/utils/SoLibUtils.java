/*
 * Copies native .so libraries out of an APK zip into a directory. It tries the device's supported
 * ABIs in turn and stops at the first one the APK contains.
 */
package com.huawei.hae.mcloud.rt.utils;

import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class SoLibUtils {
    private SoLibUtils() {
    }

    /** Extracts the APK's native libraries of the first supported ABI it has into soLibDir. */
    public static boolean installSoFile(String apkPath, File soLibDir) {
        try (ZipFile zip = new ZipFile(apkPath)) {
            // Build.SUPPORTED_ABIS lists the preferred ABI first, so a device listing arm64-v8a
            // before armeabi-v7a takes the 64-bit libraries when the APK has both.
            for (String abi : Build.SUPPORTED_ABIS) {
                String prefix = "lib/" + abi + "/";
                boolean found = false;
                for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                    ZipEntry entry = e.nextElement();
                    String name = entry.getName();
                    // Only files directly under lib/<abi>/ are taken. For the prefix
                    // lib/arm64-v8a/, lib/arm64-v8a/libx.so matches, but lib/arm64-v8a/sub/liby.so
                    // does not because another slash follows the prefix.
                    if (name.startsWith(prefix) && name.endsWith(".so") && name.indexOf('/', prefix.length()) < 0) {
                        found = true;
                        soLibDir.mkdirs();
                        // The output name is the entry name without the prefix, so an existing
                        // file of that name in soLibDir is overwritten.
                        try (InputStream in = zip.getInputStream(entry);
                             OutputStream out = new FileOutputStream(new File(soLibDir, name.substring(prefix.length())))) {
                            com.huawei.hae.mcloud.rt.mbus.access.utils.IOUtils.dumpStream(in, out);
                        }
                    }
                }
                // Returns only after the whole zip has been scanned for this ABI, so all of its
                // libraries are written.
                if (found) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Any failure, including one partway through copying, is logged and gives false; files
            // already written are left in place.
            com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools.getInstance().e("SoLibUtils", "installSoFile failed: " + apkPath, e);
        }
        // Also reached when no supported ABI has libraries in the APK, for example an APK without
        // native code.
        return false;
    }
}
