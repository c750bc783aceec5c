/*
 * Singleton log sink: every message passes a level filter, then goes to logcat when console output
 * is on, and to a per-day file when file output is on. The file directory is the path given to
 * parentPath, or else a "log" folder under the context's files directory. Either init or
 * parentPath must be called before file output can happen; without them makeSystemLogDir returns
 * null and file writing is skipped.
 */
package com.huawei.hae.mcloud.bundle.logbundle.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log sink behind MLog: prints to logcat and, when file printing is on, appends to a daily file.
 */
public class LogTools {
    /**
     * One shared instance, so level and output switches set anywhere apply to every caller in the
     * process.
     */
    private static final LogTools INSTANCE = new LogTools();
    private Context context;
    /**
     * Defaults to VERBOSE; log drops a message when this level is not isSameOrMoreThan the
     * message's level.
     */
    private MLog.DebugLevel level = MLog.DebugLevel.VERBOSE;
    private boolean console = true;
    /**
     * Off by default, so nothing reaches disk until printFileOn is called.
     */
    private boolean file;
    private String parent;

    public static LogTools getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        // Keeps the application context rather than the one passed in, so a caller's short-lived
        // context is not held; a null argument clears it.
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public MLog.DebugLevel getDebugLevel() {
        return level;
    }

    public void setDebugLevel(MLog.DebugLevel l) {
        level = l;
    }

    public void printConsoleOn() { console = true; }
    public void printConsoleOff() { console = false; }
    public void printFileOn() { file = true; }
    public void printFileOff() { file = false; }

    public void parentPath(String path) {
        parent = path;
    }

    public File makeSystemLogDir() {
        // An explicit parent path wins over the context default; with neither set the result is
        // null. mkdirs runs on every call and its result is ignored, so an existing folder is
        // fine.
        File dir = parent != null ? new File(parent) : context == null ? null : new File(context.getFilesDir(), "log");
        if (dir != null) {
            dir.mkdirs();
        }
        return dir;
    }

    public void v(String tag, String msg) { log(MLog.DebugLevel.VERBOSE, Log.VERBOSE, tag, msg, null); }
    public void d(String tag, String msg) { log(MLog.DebugLevel.DEBUG, Log.DEBUG, tag, msg, null); }
    public void d(String tag, String msg, Throwable tr) { log(MLog.DebugLevel.DEBUG, Log.DEBUG, tag, msg, tr); }
    public void i(String tag, String msg) { log(MLog.DebugLevel.INFO, Log.INFO, tag, msg, null); }
    /**
     * PROCESS messages show at INFO priority in logcat, but the file line names them PROCESS.
     */
    public void p(String tag, String msg) { log(MLog.DebugLevel.PROCESS, Log.INFO, tag, msg, null); }
    public void w(String tag, String msg) { log(MLog.DebugLevel.WARNING, Log.WARN, tag, msg, null); }
    public void w(String tag, String msg, Throwable tr) { log(MLog.DebugLevel.WARNING, Log.WARN, tag, msg, tr); }
    public void e(String tag, String msg) { log(MLog.DebugLevel.ERROR, Log.ERROR, tag, msg, null); }
    public void e(String tag, String msg, Throwable tr) { log(MLog.DebugLevel.ERROR, Log.ERROR, tag, msg, tr); }

    private void log(MLog.DebugLevel l, int priority, String tag, String msg, Throwable tr) {
        if (!level.isSameOrMoreThan(l)) {
            return;
        }
        // A throwable adds its full stack trace after a newline.
        String text = msg + (tr == null ? "" : '\n' + Log.getStackTraceString(tr));
        if (console) {
            Log.println(priority, tag, text);
        }
        // The directory is re-resolved for each message, so it is recreated if deleted while
        // running.
        File dir = file ? makeSystemLogDir() : null;
        if (dir != null) {
            Date now = new Date();
            // One file per calendar day, named by the yyyyMMdd pattern plus ".log", opened in
            // append mode. Fresh formatters per call avoid sharing the non-thread-safe
            // SimpleDateFormat; write failures are swallowed so logging never throws to callers.
            try (FileWriter w = new FileWriter(new File(dir, new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log"), true)) {
                // Line layout is "HH:mm:ss.SSS LEVEL/tag: text".
                w.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + ' ' + l + '/' + tag + ": " + text + '\n');
            } catch (Exception ignored) {
            }
        }
    }
}
