/*
 * Holds the upload target and posts cached zip files to it. The server base is read lazily from
 * manifest meta-data through MetaDataReader, and the production flag picks the path segment.
 * upload sends each file in its own HTTP POST and folds every response code into one SendResult.
 */
package com.huawei.it.hwa.upload;

import android.content.Context;

import com.huawei.it.hwa.data.SendResult;
import com.huawei.it.hwa.storage.MetaDataReader;
import com.huawei.it.hwa.util.HwaLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Where the event files go: the server named by the app's meta-data com.huawei.it.hwa.SERVER,
 * path /hwa/pro/upload (production) or /hwa/uat/upload. Each zip file is posted as the body.
 */
public final class EnvironmentConfig {
    private static final EnvironmentConfig INSTANCE = new EnvironmentConfig();
    private volatile boolean production = true;
    private volatile String server;

    public static EnvironmentConfig getInstance() {
        return INSTANCE;
    }

    public void setEnvironment(Boolean env) {
        // A null flag counts as production. refresh then rereads the server from meta-data.
        production = env == null || env;
        refresh();
    }

    public void refresh() {
        Context context = SdkConfig.getInstance().getContext();
        // Without a context the previous server value is kept, and it may still be null.
        if (context != null) {
            server = new MetaDataReader().getMetaString(context, "com.huawei.it.hwa.SERVER", null);
        }
    }

    public SendResult upload(List<File> files) {
        // Tries the lookup once more per upload, for a context set after the last refresh.
        if (server == null) {
            refresh();
        }
        if (server == null) {
            HwaLog.error("no analytics server configured");
            return new SendResult(false);
        }
        // Starts true, so an empty list reports success. One file's failure does not stop the rest
        // from being sent.
        boolean ok = true;
        for (File file : files) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(server + "/hwa/" + (production ? "pro" : "uat") + "/upload").openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/zip");
                try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                // Integer division keeps only the hundreds digit. 204 gives 2 and passes; 404
                // gives 4 and fails the whole batch.
                ok &= conn.getResponseCode() / 100 == 2;
            } catch (Exception e) {
                HwaLog.error("upload " + file.getName() + " failed: " + e);
                ok = false;
            } finally {
                if (conn != null) {
                    // Released for every file, also after an exception.
                    conn.disconnect();
                }
            }
        }
        return new SendResult(ok);
    }
}
