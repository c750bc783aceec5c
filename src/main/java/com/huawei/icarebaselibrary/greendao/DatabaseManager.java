/*
 * Opens one shared greenDAO session over a SQLite database named "db_iCare" and can seed that
 * database from a bundled asset of the same name. getSession builds the helper, database, master
 * and session together on its first call and reuses that session until closeSession clears it. The
 * asset copy writes only while no file exists at the target path, so it must run before anything
 * opens the database there.
 */
package com.huawei.icarebaselibrary.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DatabaseManager {
    private static DaoMaster master;
    private static DaoSession session;
    private static DaoMaster.DevOpenHelper helper;
    private static SQLiteDatabase database = null;

    /**
     * Only session is tested, so the context matters only on the call that builds the set; later
     * calls ignore it.
     */
    public static DaoSession getSession(Context context) {
        if (session == null) {
            helper = new DaoMaster.DevOpenHelper(context, "db_iCare", null);
            database = helper.getWritableDatabase();
            master = new DaoMaster(database);
            session = master.newSession();
        }
        return session;
    }

    public static void closeSession() {
        if (session != null) {
            session.clearIdentityScopes();
            session = null;
        }
        // Closing the helper closes the database it opened; database and master keep their old
        // references until the next getSession replaces them.
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    // Copies the bundled "db_iCare" asset into the app's databases directory; the name argument is not used.
    public static void copyDatabaseFromAssets(Context context, String databaseName) {
        String appDataDir = "/data/data/" + context.getPackageName() + "/databases/";
        File appDataFile = new File(appDataDir + "db_iCare");
        File dir = new File(appDataDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // An existing file is never overwritten, so a changed asset never reaches an installed
        // copy.
        if (!appDataFile.exists()) {
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                inputStream = context.getAssets().open("db_iCare");
                fileOutputStream = new FileOutputStream(appDataFile);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, length);
                }
                fileOutputStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
                // Removes a partial file, or the exists check above would skip the copy on the
                // next call.
                appDataFile.delete();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
