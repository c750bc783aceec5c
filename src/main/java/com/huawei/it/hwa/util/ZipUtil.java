/*
 * Packs one cache file into a zip holding a single entry named like the source, streaming 8 KB at
 * a time. Both names resolve through FileUtil.file, and an existing zip is overwritten.
 */
package com.huawei.it.hwa.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtil {
    private ZipUtil() {
    }

    /** Zips the cache file name into the cache file zipName. */
    public static void zipFile(String name, String zipName) throws IOException {
        try (InputStream in = new FileInputStream(FileUtil.file(name));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(FileUtil.file(zipName)))) {
            out.putNextEntry(new ZipEntry(name));
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The entry is closed before try-with-resources closes the stream, which then writes
            // the zip's central directory.
            out.closeEntry();
        }
    }
}
