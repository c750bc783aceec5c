/*
 * Static facade over the logging layer: each print call and output setting is passed to the one
 * LogTools instance, and the per-thread operation id calls go to OidManager's singleton. The class
 * keeps no state besides that LogTools reference. A level, console, file or path setting made here
 * therefore applies to every caller in the process. setLevel and setOid drop null input instead of
 * passing it on.
 */
package com.huawei.hae.mcloud.bundle.logbundle.utils;

import android.content.Context;

import java.io.File;

/**
 * 会调用 LogTools类进行实际的日志打印
 */
public class MLog {
    /**
     * Fetched once when MLog is loaded and shared by all methods.
     */
    private static final LogTools sLogTools = LogTools.getInstance();

    /**
     * Private, so the class is only used through its static methods.
     */
    private MLog() {

    }

    public static void d(String tag, String msg) {
        sLogTools.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        sLogTools.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        sLogTools.e(tag, msg, tr);
    }

    static Context getContext() {
        return sLogTools.getContext();
    }

    public static DebugLevel getLevel() {
        return sLogTools.getDebugLevel();
    }

    public static File getLogDir() {
        return sLogTools.makeSystemLogDir();
    }

    public static String getOid() {
        return OidManager.getInstance().get();
    }

    public static void i(String tag, String msg) {
        sLogTools.i(tag, msg);
    }

    public static void init(Context context) {
        sLogTools.init(context);
    }

    public static void p(String tag, String msg) {
        sLogTools.p(tag, msg);
    }

    /**
     * Only ids of threads that have ended and were recorded by getOid are dropped; live threads
     * keep theirs.
     */
    public static void removeOid() {
        OidManager.getInstance().remove();
    }

    public static void removeOid(Thread t) {
        OidManager.getInstance().remove(t);
    }

    public static void setLevel(DebugLevel level) {
        if (level != null) {
            sLogTools.setDebugLevel(level);
        }
    }

    public static void setOid(String oid) {
        if (oid != null) {
            OidManager.getInstance().put(oid);
        }
    }

    public static void setParentPath(String parentPath) {
        sLogTools.parentPath(parentPath);
    }

    public static void togglePrintConsole(boolean printConsole) {
        if (printConsole) {
            sLogTools.printConsoleOn();
        } else {
            sLogTools.printConsoleOff();
        }
    }

    public static void togglePrintFile(boolean printFile) {
        if (printFile) {
            sLogTools.printFileOn();
        } else {
            sLogTools.printFileOff();
        }
    }

    public static void v(String tag, String msg) {
        sLogTools.v(tag, msg);
    }

    public static void w(String tag, String msg) {
        sLogTools.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        sLogTools.w(tag, msg, tr);
    }

    /**
     * Declared from least to most verbose, so ordinal order ranks the levels; ALL is only another
     * name for VERBOSE, the last one.
     */
    public enum DebugLevel {
        ERROR, PROCESS, WARNING, INFO, DEBUG, VERBOSE;

        public static final DebugLevel ALL = VERBOSE;

        /**
         * Compares ordinals: DEBUG.isSameOrMoreThan(INFO) is true (4 >= 3), while
         * ERROR.isSameOrMoreThan(WARNING) is false (0 < 2).
         */
        public boolean isSameOrMoreThan(DebugLevel dl) {
            return this.compareTo(dl) >= 0;
        }
    }
}
