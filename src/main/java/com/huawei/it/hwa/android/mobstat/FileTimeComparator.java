/*
 * Orders files by last-modified time ascending, and equal times compare as 0.
 */
package com.huawei.it.hwa.android.mobstat;

import java.io.File;
import java.util.Comparator;

/** Oldest file first. */
public class FileTimeComparator implements Comparator<File> {
    @Override
    public int compare(File a, File b) {
        return Long.compare(a.lastModified(), b.lastModified());
    }
}
