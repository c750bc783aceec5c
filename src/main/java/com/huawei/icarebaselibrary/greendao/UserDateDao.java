/*
 * Stores UserInfo records as JSON in the USER_INFO table, keyed by login user name. Writing a
 * record whose name is already stored replaces the old row when insertOrReplace is used.
 */
package com.huawei.icarebaselibrary.greendao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/** The saved sessions (UserInfo), one per login user name. */
public class UserDateDao extends JsonEntityDao<UserInfo> {
    public static final String TABLENAME = "USER_INFO";

    public UserDateDao(DaoConfig config, DaoSession session) {
        super(config, session, UserInfo.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, TABLENAME, ifNotExists);
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, TABLENAME, ifExists);
    }

    @Override
    protected String getKey(UserInfo entity) {
        // The login user name is the primary key, so it must be non-null and different for each
        // user; a null name gives no key.
        return entity == null ? null : entity.getLoginUserName();
    }

    /** The columns, read by greenDAO's DaoConfig. */
    public static class Properties {
        /**
         * Ordinal 0 is marked as the primary key, which is why the key column comes first in the
         * table.
         */
        public static final Property Key = new Property(0, String.class, "key", true, "KEY");
        public static final Property Json = new Property(1, String.class, "json", false, "JSON");
    }
}
