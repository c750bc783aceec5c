/*
 * Resolves analytics cache files by bare name inside the app's files folder, using the context
 * held in SdkConfig. That context must be set before any call except writeJson, which takes its
 * own.
 */
package com.huawei.it.hwa.util;

import android.content.Context;

import com.huawei.it.hwa.upload.SdkConfig;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Files of the analytics cache, named relative to the app's files folder. */
public final class FileUtil {
    private FileUtil() {
    }

    static File file(String name) {
        return new File(SdkConfig.getInstance().getContext().getFilesDir(), name);
    }

    public static boolean createNewFile(String name) throws IOException {
        // Returns false when the file already exists, and throws IOException when the folder
        // cannot be written.
        return file(name).createNewFile();
    }

    public static boolean deleteFile(String name) {
        return file(name).delete();
    }

    public static String getBaseName(String name) {
        // Cuts at the last dot only: "a.b.log" gives "a.b", and a name with no dot comes back
        // unchanged.
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    public static void writeJson(Context context, String name, String json) {
        // Replaces any existing file. Write errors are logged and swallowed, so callers get no
        // signal.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            HwaLog.error("writeJson err:" + e);
        }
    }

    public static List<File> listFiles(FileFilter filter) {
        File[] files = SdkConfig.getInstance().getContext().getFilesDir().listFiles(filter);
        // listFiles gives null when the folder cannot be read; an empty, modifiable list is
        // returned then.
        return files == null ? new ArrayList<File>() : new ArrayList<File>(Arrays.asList(files));
    }
}
