/*
 * Copies, deletes and unpacks files on local storage. Both file-based extract methods open the
 * archive themselves, hand the stream to extractZipStream and close it afterwards. unzipFile is a
 * separate extractor that can keep only the entries under a named folder. Every extractor resolves
 * each entry against the destination and drops it when isWithinDir finds its canonical path
 * outside that directory. copyFile and unzipFile log failures and report them through their return
 * value, while the extract methods rethrow.
 */
package com.huawei.hae.mcloud.rt.utils;

import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    private FileUtils() {
    }

    /**
     * Compares canonical paths, so links and "." or ".." segments are resolved before the test.
     * The separator is appended to the directory first. With dir /data/x, a file /data/xy/a would
     * match a bare "/data/x" prefix but does not match "/data/x/", so it is rejected. The
     * directory itself counts as inside.
     */
    private static boolean isWithinDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.equals(dirPath) || filePath.startsWith(prefix);
    }

    /**
     * Copies the whole source through a channel transfer into the destination, creating or
     * overwriting it, and returns true. Any exception, such as a missing source, is logged and
     * gives false. The source is deleted only after the transfer, and the result of that delete is
     * not checked, so true can come back while the source still exists.
     */
    public static boolean copyFile(String srcFilePath, String dstFilePath, boolean deleteSrcFlag) {
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {

            inputChannel = new FileInputStream(srcFilePath).getChannel();
            outputChannel = new FileOutputStream(dstFilePath).getChannel();
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);
            if (deleteSrcFlag) {
                File srcFile = new File(srcFilePath);
                srcFile.delete();
            }

            return true;
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "generateLocalBundle have an exception:", e);
        } finally {
            com.huawei.hae.mcloud.rt.mbus.access.utils.IOUtils.closeSilently(inputChannel);
            com.huawei.hae.mcloud.rt.mbus.access.utils.IOUtils.closeSilently(outputChannel);
        }

        return false;
    }

    /**
     * Works depth-first: children go first because a directory can only be removed once it is
     * empty, then the folder itself. A path that does not exist is ignored.
     */
    public static void deleteFolder(String url) {
        File file = new File(url);
        if (file.exists()) {
            final File[] files = file.listFiles();
            for (File child : files) {
                if (child.isDirectory()) {
                    deleteFolder(child.getAbsolutePath());
                } else {
                    child.delete();
                }
            }
            file.delete();
        }
    }

    /**
     * Extracts every entry into dest. The stream is closed whether or not extraction throws, and
     * any exception reaches the caller.
     */
    public static void extractZipFile(String archive, String dest) throws Exception {
        ZipInputStream zipIs = null;
        try {
            FileInputStream fileIs = new FileInputStream(archive);
            zipIs = new ZipInputStream(fileIs);
            extractZipStream(zipIs, null, dest);
        } catch (Exception e) {
            throw e;
        } finally {
            com.huawei.hae.mcloud.rt.mbus.access.utils.IOUtils.closeSilently(zipIs);
        }
    }

    /**
     * Works like extractZipFile, but only entries whose names end with extension are written.
     */
    public static void extractZipFileWithExtension(String archive, String extension, String dest) throws Exception {
        ZipInputStream zipIs = null;
        try {
            zipIs = new ZipInputStream(new FileInputStream(archive));
            extractZipStream(zipIs, extension, dest);
        } catch (Exception e) {
            throw e;
        } finally {
            com.huawei.hae.mcloud.rt.mbus.access.utils.IOUtils.closeSilently(zipIs);
        }
    }

    /**
     * Reads entries in stream order and writes each kept file under dest, creating dest and any
     * parent folders as needed. The caller owns zipIs. A null extension extracts everything,
     * including empty directories. A non-null one such as ".so" keeps lib/arm/a.so and skips lib/
     * and res/b.xml. An exception while writing stops the whole run and leaves the earlier entries
     * on disk.
     */
    public static void extractZipStream(ZipInputStream zipIs, String extension, String dest) throws Exception {

        File destDir = new File(dest);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        ZipEntry entry = null;
        while ((entry = zipIs.getNextEntry()) != null) {
            String fileName = entry.getName();

            // Names with a parent-directory step are skipped at once. The canonical check below
            // catches escapes that this text test misses once paths are resolved.
            if (fileName != null && fileName.contains("../")) {
                continue;
            }

            // Entries under macOS resource-fork folders are dropped.
            if (fileName.contains("__MACOSX")) {
                try {
                    zipIs.closeEntry();
                } catch (Exception e) {
                }
                continue;
            }

            if (extension != null && !fileName.endsWith(extension)) {
                try {
                    zipIs.closeEntry();
                } catch (Exception e) {
                }
                continue;
            }

            File file = new File(dest, fileName);

            if (!isWithinDir(destDir, file)) {
                try {
                    zipIs.closeEntry();
                } catch (Exception e) {
                }
                continue;
            }

            // With a filter set, only the parent folder is created, because directory entries are
            // not created in this mode.
            if (extension != null) {
                File mkdirFile = file.getParentFile();
                if (!mkdirFile.exists()) {
                    mkdirFile.mkdirs();
                }
            } else {
                if (entry.isDirectory()) {
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    continue;
                }
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);

                int len = 0;
                byte[] bs = new byte[1024];
                // Copies the current entry in 1024-byte chunks. read returns -1 at the end of this
                // entry, not at the end of the archive.
                while ((len = zipIs.read(bs)) != -1) {
                    fos.write(bs, 0, len);
                    fos.flush();
                }

            } catch (Exception e) {
                throw e;
            } finally {
                try {
                    // Close failures are ignored so the loop can move on to the next entry.
                    zipIs.closeEntry();
                } catch (Exception e) {
                }
                com.huawei.hae.mcloud.rt.mbus.access.utils.IOUtils.closeSilently(fos);
            }

        }

    }

    /**
     * Extracts the archive into dest. When unzipDirName is given, it keeps only entries whose path
     * contains that name and re-roots them at it. Returns dest joined with unzipDirName, or dest
     * itself when that is null, as soon as a file entry reaches the write step, even if that write
     * then fails. Returns null when the archive does not exist or when no file entry gets that
     * far. Exceptions are logged, not thrown, and files already written stay in place.
     */
    public static String unzipFile(String archive, String unzipDirName, String dest) {

        File destDir = new File(dest);

        File zip = new File(archive);
        if (!zip.exists() && !zip.isFile()) {
            return null;
        }

        FileInputStream fileIs = null;
        ZipInputStream zipIs = null;
        FileOutputStream fos = null;

        String destDirPath = null;
        try {
            fileIs = new FileInputStream(zip);
            zipIs = new ZipInputStream(fileIs);

            ZipEntry entry = null;
            while ((entry = zipIs.getNextEntry()) != null) {
                String entryPath = entry.getName();

                if (entryPath != null && entryPath.contains("../")) {
                    continue;
                }

                if (!TextUtils.isEmpty(unzipDirName) && !entryPath.contains(unzipDirName)) {
                    continue;
                }

                if (unzipDirName != null) {
                    // Example: unzipDirName "bundle" and entry "root/bundle/a/b.txt" give
                    // "bundle/a/b.txt", so the file lands at dest/bundle/a/b.txt. The cut is made
                    // at the first occurrence of the name.
                    entryPath = entryPath.substring(entryPath.indexOf(unzipDirName), entryPath.length());
                }

                // This is the folder part of the entry, "bundle/a" in that example, or empty for a
                // top-level entry.
                String pathName = entryPath.lastIndexOf("/") >= 0 ? entryPath.substring(0, entryPath.lastIndexOf("/")) : "";

                File target = new File(destDir, entryPath);
                if (!isWithinDir(destDir, target)) {
                    zipIs.closeEntry();
                    continue;
                }

                File direc = new File(destDir, pathName);

                if (entry.isDirectory()) {
                    File file = target;
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    zipIs.closeEntry();
                    continue;
                }

                if (!direc.exists()) {
                    direc.mkdirs();
                }

                // 抽取项是个文件
                if (unzipDirName != null) {
                    destDirPath = destDir.getAbsolutePath() + File.separator + unzipDirName;
                } else {
                    destDirPath = dest;
                }
                fos = null;
                try {
                    fos = new FileOutputStream(target);
                    int len = 0;
                    byte[] bs = new byte[1024];
                    while ((len = zipIs.read(bs)) != -1) {
                        fos.write(bs, 0, len);
                    }
                } finally {
                    if (fos != null) {
                        fos.close();
                    }
                }
                zipIs.closeEntry();
            }

        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "unzipFile have exception: ", e);
        } finally {
            com.huawei.hae.mcloud.rt.mbus.access.utils.IOUtils.closeSilently(fileIs);
            com.huawei.hae.mcloud.rt.mbus.access.utils.IOUtils.closeSilently(zipIs);
        }

        return destDirPath;
    }

}
