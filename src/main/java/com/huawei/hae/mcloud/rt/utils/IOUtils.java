/*
 * Stream and resource helpers, plus a routine that gives the caller a local, readable copy of a
 * file owned by a host app. closeSilently ignores null and logs close failures instead of
 * throwing, so it can sit in finally blocks. dumpStream is the copy loop used both by that routine
 * and by streamToString. getFilePathFromRuntime pulls data from the host's content provider and
 * keeps a version for each file in SharedPreferences to decide whether an earlier copy can be
 * reused.
 */
package com.huawei.hae.mcloud.rt.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public abstract class IOUtils {

    private static final String TAG = IOUtils.class.getSimpleName();

    /**
     * Overloads for AssetFileDescriptor and Cursor let callers pass these directly. All three
     * behave alike.
     */
    public static void closeSilently(AssetFileDescriptor descriptor) {
        try {
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, e.getMessage(), e);
        }
    }

    public static void closeSilently(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, e.getMessage(), e);
        }
    }

    public static void closeSilently(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Copies to the end of input in 4096-byte chunks. Neither stream is closed or flushed; that
     * stays with the caller.
     */
    public static void dumpStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[4096];
        int n;

        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
        }
    }

    /**
     * Returns pathName unchanged when it is a readable and writable file and forceExtract is
     * false. Otherwise it copies the file into context.getDir(children). For example,
     * /x/plugin.apk becomes plugin.apk there, tracked in preferences named version_file_plugin.
     * The copy is redone when the target is absent or the source's modified time differs from the
     * stored one. Returns null when the provider gives no stream or the copy fails.
     */
    public static String getFilePathFromRuntime(Context context, String hostAuthorities, String pathName, String children,
            boolean forceExtract) {

        if (pathName == null) {
            return null;
        }
        String path = null;

        File destpluginFile = new File(pathName);
        boolean isFileExits = destpluginFile.isFile() && destpluginFile.canRead() && destpluginFile.canWrite();

        if (forceExtract || !isFileExits) {

            File targetDir = context.getDir(children, Context.MODE_PRIVATE);
            final String fileName = pathName.substring(pathName.lastIndexOf("/") + 1);
            final File target = new File(targetDir, fileName);
            SharedPreferences file = context.getSharedPreferences(
                    "version_file_" + fileName.substring(0, fileName.lastIndexOf(".")),
                    Context.MODE_PRIVATE);

            // This is 0 when the file has never been recorded, so a first run normally copies.
            final long fileVersion = file.getLong("fileVersion", 0);

            long lastModify = -1;
            if (!isFileExits) {
                String modifyTime = "ModifiedTime";
                Uri plugInDataUri = new Uri.Builder().scheme("content").authority(hostAuthorities + ".provider")
                        .encodedPath(destpluginFile.getAbsolutePath()).encodedFragment(modifyTime).build();

                InputStream plugInDataIs = null;
                try {
                    plugInDataIs = context.getContentResolver().openInputStream(plugInDataUri);
                    if (plugInDataIs == null) {
                        return null;
                    } else {
                        // Only the first eight bytes matter: getLong reads them in ByteBuffer's
                        // default big-endian order. If an exception is thrown, lastModify stays
                        // -1.
                        byte[] bits = new byte[64];
                        plugInDataIs.read(bits);
                        ByteBuffer org = ByteBuffer.allocate(64);
                        org.put(bits);
                        org.flip();

                        lastModify = org.getLong();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeSilently(plugInDataIs);
                }

            } else {
                lastModify = destpluginFile.lastModified();
            }

            // The new time is stored before the copy is tried, and commit writes it synchronously.
            SharedPreferences.Editor editor = file.edit();
            editor.putLong("fileVersion", lastModify);
            editor.commit();

            // Copies when there is no earlier copy or the version changed. A stored 1000 against a
            // current 2000 recopies, while equal values reuse the target.
            if (!target.isFile() || fileVersion != lastModify) {
                final Uri componentDataUri = new Uri.Builder().scheme("content").authority(hostAuthorities + ".provider")
                        .encodedPath(pathName).build();

                InputStream componentDataAddr = null;
                FileOutputStream os = null;
                try {

                    componentDataAddr = context.getContentResolver().openInputStream(componentDataUri);
                    if (componentDataAddr == null) {
                        return null;
                    }
                    os = new FileOutputStream(target);
                    dumpStream(componentDataAddr, os);
                } catch (Exception e) {
                    LogTools.getInstance().e(TAG, "open file failed have an exception:", e);
                    // The new version is stored already: a partial copy left here would be taken as current.
                    target.delete();
                    return null;
                } finally {
                    closeSilently(componentDataAddr);
                    closeSilently(os);
                }

                path = target.getAbsolutePath();
            } else {
                path = target.getAbsolutePath();
            }
        } else {
            path = pathName;
        }

        return path;
    }

    /**
     * Reads the stream to its end in memory and decodes it with the named charset; an unknown name
     * throws UnsupportedEncodingException. The input is not closed.
     */
    public static String streamToString(InputStream is, String enc) throws IOException {

        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        dumpStream(is, bos);
        return bos.toString(enc);
    }
}
