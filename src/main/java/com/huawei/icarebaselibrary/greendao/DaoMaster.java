/*
 * Ties the four entity DAOs to one SQLite schema at version 28. It creates or drops all their
 * tables together, registers each DAO class so sessions can build configured instances, and hands
 * out DaoSession objects over the same database. OpenHelper creates the tables when the database
 * is first made, and DevOpenHelper rebuilds them from scratch on a version change.
 */
package com.huawei.icarebaselibrary.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Tables are created one after another. Adding a DAO to the schema means adding it here,
        // in dropAllTables, in the constructor's registrations and in DaoSession.
        BannerListVoDao.createTable(db, ifNotExists);
        ShoppingCartDaoItemVoDao.createTable(db, ifNotExists);
        UserDateDao.createTable(db,ifNotExists);
        ImageTextVoDao.createTable(db,ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        BannerListVoDao.dropTable(db, ifExists);
        ShoppingCartDaoItemVoDao.dropTable(db, ifExists);
        UserDateDao.dropTable(db,ifExists);
        ImageTextVoDao.dropTable(db,ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps a plain Android SQLiteDatabase in greenDAO's StandardDatabase, so both
        // constructors share one path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // This version, 28, must match the one passed in OpenHelper. Raising the schema version
        // means changing both.
        super(db, 28);

        registerDaoClass(BannerListVoDao.class);
        registerDaoClass(ShoppingCartDaoItemVoDao.class);
        registerDaoClass(UserDateDao.class);
        registerDaoClass(ImageTextVoDao.class);
    }

    public DaoSession newSession() {
        // Session scope lets a session return one cached object per key instead of building a new
        // one for each read.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // The helper compares this version with the one stored in the database file and calls
            // onUpgrade when the stored one is lower. For DevOpenHelper, that wipes all data.
            super(context, name, factory, 28);
        }

        // creates all tables
        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 28");
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Any version change deletes all rows in every table, including cart and user data.
            // onCreate(db) then recreates the empty tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
