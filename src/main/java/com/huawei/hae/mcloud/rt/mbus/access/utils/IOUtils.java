/*
 * Static helpers that close Android handles and streams without letting a failure escape, plus a
 * stream copy. Each close helper does nothing on null and logs any exception through LogTools
 * instead of throwing, so it can sit in a finally block without hiding the main error.
 */
package com.huawei.hae.mcloud.rt.mbus.access.utils;

import android.content.res.AssetFileDescriptor;
import android.database.Cursor;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class IOUtils {

    /**
     * Log tag, the simple class name of this class.
     */
    private static final String TAG = IOUtils.class.getSimpleName();

    /**
     * 关闭AssertFileDescriptor
     * @param afd
     */
    public static void closeSilently(AssetFileDescriptor afd) {
        try {
            if (afd != null) {
                afd.close();
            }
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 关闭cursor
     * @param c
     */
    public static void closeSilently(Cursor c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 关闭IO流
     * @param closeable
     */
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
     * 数据流转存，从输入流中读入
     * @param is 输入流
     * @param os 输出流
     * @throws java.io.IOException
     */
    public static void dumpStream(InputStream is, OutputStream os) throws IOException {
        // Neither stream is closed or flushed here, so the caller owns both and must close them.
        int n = 0;
        byte[] buffer = new byte[4096];
        // Copies in chunks of up to 4096 bytes until read returns -1. For example, a 10000-byte
        // input is written as 4096, 4096 and then 1808 bytes.
        while (-1 != (n = is.read(buffer))) {
            os.write(buffer, 0, n);
        }
    }
}
