/*
 * Static helpers for files and images. They save a stream or bytes to a path with a main-thread
 * callback, read, hash, measure and delete files recursively, and build a view intent through a
 * FileProvider. For uploads they compress pictures into the image cache and later delete those
 * copies. Several public names only forward to saveFile, processImages or deleteImageFiles, so a
 * change to one of those affects all its aliases.
 */
package com.huawei.icarebaselibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.huawei.icarebaselibrary.callback.ActionCallback;
import com.huawei.icarebaselibrary.callback.ValueListener;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public final class FileUtils2 {
    private FileUtils2() {
    }

    /**
     * The input stream is closed here in every case. On an IOException the error is logged and the
     * callback never runs, so the caller gets no failure signal.
     */
    public static void saveFile(Context context, InputStream in, String dir, String name, final ActionCallback callback) {
        File target = new File(dir, name);
        target.getParentFile().mkdirs();
        try (InputStream is = in; OutputStream os = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) {
                os.write(buf, 0, n);
            }
        } catch (IOException e) {
            LogUtil.logError("FileUtils2", "save failed: " + e);
            return;
        }
        if (callback != null) {
            // On the main thread the callback runs at once, before saveFile returns; on any other
            // thread it is posted and runs later.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                callback.onAction();
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAction();
                    }
                });
            }
        }
    }

    public static void saveFile(Context context, byte[] bytes, String dir, String name, ActionCallback callback) {
        saveFile(context, new ByteArrayInputStream(bytes), dir, name, callback);
    }

    public static void saveToFile(Context context, InputStream in, String dir, String name, ActionCallback callback) {
        saveFile(context, in, dir, name, callback);
    }

    public static void saveBytesToFile(Context context, byte[] bytes, String dir, String name, ActionCallback callback) {
        saveFile(context, bytes, dir, name, callback);
    }

    /**
     * Reads the whole file into memory; an IOException goes to the caller.
     */
    public static byte[] readBytes(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * The result has two upper-case hex digits per digest byte, 32 in all; for example, the byte
     * 0x0A appends "0A". Any failure, such as a missing file, returns an empty string instead of
     * throwing.
     */
    public static String getFileMd5(File file) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(readBytes(file))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Depth-first: children go before their directory, because a non-empty directory cannot be
     * deleted. For a plain file listFiles is null and only the file is deleted; failures are not
     * reported.
     */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File f : children) {
                deleteFile(f);
            }
        }
        file.delete();
    }

    /**
     * Adds up file lengths recursively. Anything listFiles cannot list, such as a plain file,
     * counts as its own length.
     */
    public static long getSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File f : children) {
            size += getSize(f);
        }
        return size;
    }

    public static Intent getOpenFileIntent(String path) {
        File file = new File(path);
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext == null ? "" : ext.toLowerCase());
        // The authority must match a FileProvider declared in the manifest, and the file must lie
        // under one of its paths; otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(AppUtils.getAppContext(), "com.huawei.servicec.fileprovider", file);
        // The app that opens the intent gets read access to this URI only.
        return new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /** Scales a picture down to at most 1280 px a side into the image cache, giving the copy's path. */
    private static String compress(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight and allocates no pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inSampleSize = 1;
        // Doubles the sample size until the longer side fits. For 4000x3000: 4000/1 and
        // 4000/2=2000 are above 1280, 4000/4=1000 is not, so inSampleSize is 4 and the bitmap
        // decodes at about 1000x750.
        while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > 1280) {
            o.inSampleSize *= 2;
        }
        o.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(path, o);
        // A file that cannot be decoded returns its original path, which callers compare against
        // to tell that no copy was made.
        if (bm == null) {
            return path;
        }
        // The nanosecond timestamp gives each copy its own name in the cache directory.
        File out = new File(AppUtils.getInternalCacheDir(AppUtils.getAppContext(), "image_cache"), "c_" + System.nanoTime() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            // Written as JPEG at quality 80, so any transparency is lost.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, os);
            return out.getAbsolutePath();
        } catch (IOException e) {
            return path;
        } finally {
            // Recycled on every path after the write, since the bitmap is not returned.
            bm.recycle();
        }
    }

    public static void compressImage(Context context, String path, ValueListener<String> listener) {
        // The listener is called on the calling thread, after the decode and the write.
        listener.onValue(compress(path));
    }

    /** Keeps the images whose file exists; each gets a compressed copy in tempPath. */
    public static List<ImageItem> processImages(List<ImageItem> images) {
        List<ImageItem> out = new ArrayList<>();
        for (ImageItem item : images) {
            // Only items without a copy are compressed, so running it again does not compress them
            // twice.
            if (item.tempPath == null && item.sourcePath != null && new File(item.sourcePath).exists()) {
                String c = compress(item.sourcePath);
                // tempPath stays null when compress returned the original path, for example for a
                // file it could not decode.
                item.tempPath = c.equals(item.sourcePath) ? null : c;
            }
            // Items with neither a copy nor an existing source file are left out. A deleted photo,
            // for example, is missing from the result, while the input list keeps it.
            if (item.tempPath != null || item.sourcePath != null && new File(item.sourcePath).exists()) {
                out.add(item);
            }
        }
        return out;
    }

    public static List<ImageItem> prepareImages(List<ImageItem> images) {
        return processImages(images);
    }

    public static List<ImageItem> filterImages(List<ImageItem> images) {
        return processImages(images);
    }

    public static List<ImageItem> checkImageList(List<ImageItem> images) {
        return processImages(images);
    }

    public static List<ImageItem> asList(List<ImageItem> images) {
        // Returns the same list instance, not a copy.
        return images;
    }

    /** Deletes the compressed copies made for upload. */
    public static void deleteImageFiles(List<ImageItem> images) {
        for (ImageItem item : images) {
            if (item.tempPath != null) {
                // Only the copy is deleted, never sourcePath. Clearing tempPath lets processImages
                // compress the item again later.
                new File(item.tempPath).delete();
                item.tempPath = null;
            }
        }
    }

    public static void deleteFiles(List<ImageItem> images) {
        deleteImageFiles(images);
    }

    public static void releaseImages(List<ImageItem> images) {
        deleteImageFiles(images);
    }
}
