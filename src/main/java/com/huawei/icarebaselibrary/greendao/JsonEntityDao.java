/*
 * Lets greenDAO store any object without generated column code. Each row holds a key supplied by
 * the subclass in column KEY and the whole entity serialized by Gson in column JSON. Reading
 * parses the JSON back with the entity class given at construction; reading into an existing
 * entity copies the fields over by reflection. Subclasses supply getKey and a table name, and pass
 * that name to the static createTable and dropTable helpers.
 */
package com.huawei.icarebaselibrary.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.Gson;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * greenDAO mapping of an entity to a table of two columns: its String key and the entity as JSON.
 */
public abstract class JsonEntityDao<T> extends AbstractDao<T, String> {
    /**
     * Gson instances are thread-safe, so one shared instance serves every DAO.
     */
    private static final Gson GSON = new Gson();
    /**
     * Needed because erasure hides T at runtime; Gson uses it both to parse and to serialize.
     */
    private final Class<T> type;

    protected JsonEntityDao(DaoConfig config, DaoSession session, Class<T> type) {
        super(config, session);
        this.type = type;
    }

    static void createTable(Database db, String table, boolean ifNotExists) {
        // For example, BANNER_LIST_VO with ifNotExists gives CREATE TABLE IF NOT EXISTS
        // "BANNER_LIST_VO" ("KEY" TEXT PRIMARY KEY NOT NULL ,"JSON" TEXT);
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + table
                + "\" (\"KEY\" TEXT PRIMARY KEY NOT NULL ,\"JSON\" TEXT);");
    }

    static void dropTable(Database db, String table, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + table + "\"");
    }

    /**
     * Copies every non-static field declared on the source's class and each superclass below
     * Object into the target, so the target must be of the same class or a subclass of it.
     */
    static void copyFields(Object from, Object to) {
        for (Class<?> c = from.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    try {
                        f.set(to, f.get(from));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    @Override
    protected T readEntity(Cursor cursor, int offset) {
        // The JSON column comes right after the key, hence offset + 1; a null JSON value makes
        // Gson return null.
        return GSON.fromJson(cursor.getString(offset + 1), type);
    }

    @Override
    protected void readEntity(Cursor cursor, T entity, int offset) {
        // Parses a fresh entity and copies its fields into the given one, so the caller's own
        // instance is refreshed in place.
        copyFields(readEntity(cursor, offset), entity);
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, T entity) {
        stmt.clearBindings();
        // Parameter indexes start at 1: index 1 binds KEY and index 2 binds JSON, matching the
        // column order.
        stmt.bindString(1, getKey(entity));
        stmt.bindString(2, GSON.toJson(entity, type));
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        // The same binding for the path that uses the platform SQLiteStatement.
        stmt.clearBindings();
        stmt.bindString(1, getKey(entity));
        stmt.bindString(2, GSON.toJson(entity, type));
    }

    @Override
    protected String updateKeyAfterInsert(T entity, long rowId) {
        // The key comes from the entity, not from the SQLite row id, because the table's primary
        // key is text.
        return getKey(entity);
    }

    @Override
    protected boolean hasKey(T entity) {
        // greenDAO uses this to decide whether the entity has an identity, for example before an
        // update or a delete by key.
        return getKey(entity) != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
