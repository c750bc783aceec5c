package com.huawei.it.hwa.android.mobstat;

import java.io.File;
import java.io.FileFilter;

/** The zipped event and device caches waiting to be sent. */
public class LogFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().startsWith("__local_") && file.getName().endsWith(".zip");
    }
}
