/*
 * Maps BaseBannerVo objects to rows of the IMAGE_TEXT_VO SQLite table through greenDAO's
 * AbstractDao, keyed by the String id. createTable and dropTable manage the table, bindValues
 * writes entity fields into statements, and readEntity and readKey rebuild them from cursor rows.
 * All of these share one column order with Properties, so they must change together.
 */
package com.huawei.icarebaselibrary.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ImageTextVoDao extends AbstractDao<BaseBannerVo, String> {

    public static final String TABLENAME = "IMAGE_TEXT_VO";

    public ImageTextVoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true this produces CREATE TABLE IF NOT EXISTS, so calling it on an
        // existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"IMAGE_TEXT_VO\" (" +
                "\"APP_URL\" TEXT," + // 0: appUrl
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 1: id
                "\"TITLE_PAGE\" TEXT," + // 2: titlePage
                "\"TITLE\" TEXT," + // 3: title
                "\"STR_CREATE_DATE\" TEXT);"); // 4: strCreateDate
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMAGE_TEXT_VO\"";
        db.execSQL(sql);
    }

    /**
     * The key is the entity's own id, so the SQLite row id passed in is not used.
     */
    @Override
    protected final String updateKeyAfterInsert(BaseBannerVo entity, long rowId) {
        return entity.getId();
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BaseBannerVo entity) {
        // Statements are reused and null fields are skipped below, so clearing first makes each
        // skipped column bind NULL rather than a value left from the previous entity.
        stmt.clearBindings();

        String appUrl = entity.getAppUrl();
        if (appUrl != null) {
            stmt.bindString(1, appUrl);
        }

        // Bind indexes are one above column indexes: ID is column 1 and binds at 2. A null id
        // binds NULL, which the NOT NULL primary key rejects.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String titlePage = entity.getTitlePage();
        if (titlePage != null) {
            stmt.bindString(3, titlePage);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String strCreateDate = entity.getStrCreateDate();
        if (strCreateDate != null) {
            stmt.bindString(5, strCreateDate);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BaseBannerVo entity) {
        // Same binding as the SQLiteStatement overload, for greenDAO's DatabaseStatement wrapper.
        stmt.clearBindings();

        String appUrl = entity.getAppUrl();
        if (appUrl != null) {
            stmt.bindString(1, appUrl);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String titlePage = entity.getTitlePage();
        if (titlePage != null) {
            stmt.bindString(3, titlePage);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String strCreateDate = entity.getStrCreateDate();
        if (strCreateDate != null) {
            stmt.bindString(5, strCreateDate);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // ID is the second column, so with offset 0 the key is read from column 1; a NULL there
        // gives a null key.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    @Override
    public BaseBannerVo readEntity(Cursor cursor, int offset) {
        // Columns are read in table order starting at offset, and each NULL becomes a null field.
        BaseBannerVo entity = new BaseBannerVo( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // appUrl
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // titlePage
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // strCreateDate
        );
        return entity;
    }

    @Override
    public String getKey(BaseBannerVo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected void readEntity(Cursor cursor, BaseBannerVo entity, int offset) {
        // Reuses the row-reading overload, then passes the new entity and the target entity to
        // JsonEntityDao.copyFields.
        JsonEntityDao.copyFields(readEntity(cursor, offset), entity);
    }

    @Override
    protected boolean hasKey(BaseBannerVo entity) {
        // An entity counts as keyed only when its id is non-null.
        return entity.getId() != null;
    }

    /**
     * Properties of entity BaseBannerVo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument must equal the column's offset in the CREATE order; only id is
         * flagged as the key.
         */
        public final static Property appUrl = new Property(0, String.class, "appUrl", false, "APP_URL");
        public final static Property id = new Property(1, String.class, "id", true, "ID");
        public final static Property titlePage = new Property(2, String.class, "titlePage", false, "TITLE_PAGE");
        public final static Property title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property strCreateDate = new Property(4, String.class, "strCreateDate", false, "STR_CREATE_DATE");
    }

}
