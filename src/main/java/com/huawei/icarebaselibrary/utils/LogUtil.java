/*
 * Debug logging to logcat and to a text file on external storage, both gated by the public enabled
 * flag. The file name is built from DateUtils' current date when initLogFile runs, which
 * appendToFile triggers on first use, so one file serves until initLogFile runs again. writeApmLog
 * ignores enabled and appends to a fixed file in its own folder until that file reaches 6 MiB.
 */
package com.huawei.icarebaselibrary.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class LogUtil {

    private static String tag = "LogUtil";

    /**
     * False by default, so no method except writeApmLog logs anything, not even to logcat, until a
     * caller sets it.
     */
    public static boolean enabled = false;

    private static File logFile;

    private static String logFileName;

    /**
     * The directory is set only when external storage is mounted; the file name is set either way.
     */
    public static void initLogFile() {
        logFileName = "ServiceC_Log" + "_" + DateUtils.getCurrentDate() + ".txt";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            logFile = new File(Environment.getExternalStorageDirectory() + "/VendorSystem/iCare" + "/log");

            if (!logFile.exists()) {
                logFile.mkdirs();
            }
        }
    }

    /**
     * Each entry gets a leading newline and DateUtils' timestamp and is appended by seeking to the
     * current end. Any failure is swallowed, so logging never throws to the caller.
     */
    public static void appendToFile(String log) {
        if (enabled) {

            RandomAccessFile fos = null;

            if (logFile == null || logFileName == null) {
                initLogFile();
            }

            try {

                File file = new File(logFile + File.separator + logFileName);
                if (!file.exists()) {
                    file.createNewFile();
                }

                fos = new RandomAccessFile(file, "rw");
                long fileLength = file.length();
                fos.seek(fileLength);

                log = "\n" + DateUtils.getNowDateTime() + " " + log;
                fos.write(log.toString().getBytes());

            } catch (Exception e) {
                //do nothing
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    public static File getLogFile() {
        return new File(logFile + File.separator + logFileName);
    }

    /**
     * A null msg reaches logcat as "null" but is not written to the file. Errors go to the file in
     * full, wrapped as <E/tag: msg/E>.
     */
    public static void logError(String tag, String msg) {

        if (enabled) {
            if (msg != null) {
                Log.e(tag, msg);
                appendToFile("<E/" + tag + ": " + msg + "/E>");
            } else {
                Log.e(tag, "null");
            }

        }

    }

    /**
     * The file copy is cut to the first 1024 characters while logcat gets the whole message; info
     * lines carry no closing marker.
     */
    public static void logInfo(String tag, String msg) {
        if (enabled) {
            if (msg != null) {
                Log.i(tag, msg);
                appendToFile("I/" + tag + ": " + (msg.length() > 1024 ? msg.substring(0, 1024) : msg));
            } else {
                Log.i(tag, "null");
            }

        }
    }

    /**
     * Same 1024-character cut for the file as logInfo, wrapped in <W/.../W>.
     */
    public static void logWarn(String tag, String msg) {
        if (enabled) {
            if (msg != null) {
                Log.w(tag, msg);
                appendToFile("<W/" + tag + ": " + (msg.length() > 1024 ? msg.substring(0, 1024) : msg) + "/W>");
            } else {
                Log.w(tag, "null");
            }

        }

    }

    public static void logError(String tag, String msg, Exception e) {
        if (enabled) {
            if (msg != null) {
                Log.e(tag, msg, e);
                appendToFile("<E/" + tag + ": " + msg + "/E>");
            } else {
                Log.e(tag, "null", e);
            }
        }

    }

    public static void logError(String tag, String msg, Throwable e) {
        if (enabled) {
            if (msg != null) {
                Log.e(tag, msg, e);
                appendToFile("<E/" + tag + ": " + msg + "/E>");
            } else {
                Log.e(tag, "null", e);
            }
        }

    }

    /**
     * Debug output goes to logcat only, never to the file.
     */
    public static void logDebug(String tag, String msg) {
        if (enabled) {
            if (msg != null) {
                Log.d(tag, msg);
            } else {
                Log.d(tag, "null");
            }
        }

    }

    public static String getLogFileName() {
        return logFileName;
    }

    /**
     * At 6 * 1024 * 1024 = 6291456 bytes or more, new entries are dropped; the size is checked
     * before writing, so the last entry can push the file slightly past that. Unmounted storage
     * also drops the entry.
     */
    public static void writeApmLog(String log) {
        RandomAccessFile fos = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            File path = new File(Environment.getExternalStorageDirectory() + "/VendorSystem/iCare" + "/ApmLog");

            if (!path.exists()) {
                path.mkdirs();
            }

            try {
                File file = new File(path + File.separator + "ApmLog_309.txt");
                if (!file.exists()) {
                    file.createNewFile();
                }

                if (file.length() < 6 * 1024 * 1024) {
                    fos = new RandomAccessFile(file, "rw");

                    long fileLength = file.length();
                    fos.seek(fileLength);
                    log = "\n" + DateUtils.getNowDateTime() + " " + log;
                    fos.write(log.toString().getBytes());
                }

            } catch (Exception e) {
                //do nothing
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static File getApmLogFile() {
        return new File(new File(Environment.getExternalStorageDirectory() + "/VendorSystem/iCare" + "/ApmLog")
                + File.separator + "ApmLog_309.txt");
    }


}
