/*
 * Each download runs on a new thread and its id is returned at once; the thread streams the HTTP
 * body into a file and reports through the callback. The stop set is shared between caller
 * threads, which add ids on pause or cancel, and download threads, which check it before each
 * chunk. A resumed download sends the existing file length as a Range header and appends only if
 * the server answers 206.
 */
package com.huawei.hae.mcloud.rt.bundle;

import android.content.Context;
import android.net.Uri;
import android.os.IBinder;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.mbus.access.BaseServiceProvider;
import com.huawei.hae.mcloud.rt.mbus.access.CallbackResults;
import com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * "DownloadBundle": downloads a URL into a file (or into a folder, named after the server's file
 * name) on its own thread. Progress goes to the task's IMBusAccessCallback as
 * {"code": "MDD00" progress | "MDD01" done | "MDD02" failed, "result": {currentFileSize, fileSize, savePath}}.
 */
public class DownloadBundleProvider extends BaseServiceProvider {
    /**
     * Concurrent set, since ids are added from caller threads and read by download threads.
     */
    private final Set<String> mStopped = ConcurrentHashMap.newKeySet();

    public String multiDownloadFile(Context context, final String url, final boolean resume, final String destPath, int block,
                                    int threads, String callbackId, final HashMap<String, String> requestHead, final IBinder task) {
        // A caller-supplied id is kept so later pause or cancel calls can address this task;
        // otherwise a random UUID is used.
        final String id = callbackId != null ? callbackId : UUID.randomUUID().toString();
        // Clears a stale stop flag left by an earlier pause of the same id, so a restart runs.
        mStopped.remove(id);
        new Thread("download-" + id) {
            @Override
            public void run() {
                // report skips a null callback, so a task with no callback runs without reports.
                download(id, url, resume, destPath, requestHead, IMBusAccessCallback.Stub.asInterface(task));
            }
        }.start();
        return id;
    }

    public void pauseMultiDownloadFile(String callbackId, IBinder task) {
        mStopped.add(callbackId);
    }

    public void cancelTask(String taskId) {
        mStopped.add(taskId);
    }

    private void download(String id, String url, boolean resume, String destPath, Map<String, String> head, IMBusAccessCallback callback) {
        File file = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (head != null) {
                for (Map.Entry<String, String> h : head.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            file = new File(destPath);
            // Only a resume onto an existing regular file starts from its length; for example a
            // 1000-byte file sends "bytes=1000-".
            long done = resume && file.isFile() ? file.length() : 0;
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            // Any non-2xx status becomes an exception and thus an MDD02 report.
            if (code / 100 != 2) {
                conn.disconnect();
                throw new IllegalStateException("HTTP " + code);
            }
            // For a folder target the name is the text after "filename=" in Content-Disposition,
            // quotes removed, or else the URL's last path segment; getName drops any path parts.
            // The resume offset does not carry over to this new file.
            if (file.isDirectory() || destPath.endsWith("/")) {
                String disposition = conn.getHeaderField("Content-Disposition");
                String name = disposition != null && disposition.contains("filename=")
                        ? disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim()
                        : Uri.parse(url).getLastPathSegment();
                file = new File(destPath, new File(name).getName());
                done = 0;
            }
            // Only 206 appends; a full 200 answer rewrites the file from the start even when Range
            // was sent.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            // Total is the offset plus the remaining length: 1000 bytes on disk plus 500 remaining
            // gives 1500. With no Content-Length, a fresh download reports fileSize -1.
            long total = (append ? done : 0) + conn.getContentLength();
            done = append ? done : 0;
            file.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[64 * 1024];
                // Stops at end of stream, when read returns -1.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    // Checked before each write; returning skips MDD01 and goes straight to the
                    // finally block.
                    if (mStopped.contains(id)) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // One progress report per chunk of up to 64 KiB.
                    report(callback, "MDD00", done, total, null);
                }
            }
            report(callback, "MDD01", done, total, file.getAbsolutePath());
        } catch (Exception e) {
            LogTools.getInstance().e("DownloadBundle", "download failed: " + url, e);
            // Any exception, including a bad URL or a missing destination path, reports -1 sizes.
            report(callback, "MDD02", -1, -1, null);
        } finally {
            // Always clears this id's stop flag; if it was set and the task is not resumable, the
            // partial file is deleted, while a resumable one keeps it for the next Range request.
            if (mStopped.remove(id) && file != null && !resume) {
                file.delete();
            }
        }
    }

    /**
     * A failing callback is only logged, so the download keeps going.
     */
    private static void report(IMBusAccessCallback callback, String code, long current, long total, String path) {
        if (callback == null) {
            return;
        }
        Map<String, Object> size = new HashMap<String, Object>();
        size.put("currentFileSize", current);
        size.put("fileSize", total);
        size.put("savePath", path);
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("code", code);
        result.put("result", size);
        try {
            callback.onResult(new CallbackResults(result));
        } catch (Exception e) {
            LogTools.getInstance().e("DownloadBundle", "callback failed", e);
        }
    }
}
