/*
 * Maps banner entities to the BANNER_LIST_VO table through JsonEntityDao, keyed by each banner's
 * id, with static helpers to create and drop that table.
 */
package com.huawei.icarebaselibrary.greendao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/** The cached home banners, by banner id. */
public class BannerListVoDao extends JsonEntityDao<BannerListVo> {
    public static final String TABLENAME = "BANNER_LIST_VO";

    public BannerListVoDao(DaoConfig config, DaoSession session) {
        super(config, session, BannerListVo.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, TABLENAME, ifNotExists);
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, TABLENAME, ifExists);
    }

    @Override
    protected String getKey(BannerListVo entity) {
        // A banner with a null id gives a null key. hasKey then reports false, and binding it for
        // a write fails because bindString does not accept null.
        return entity == null ? null : entity.getId();
    }

    /** The columns, read by greenDAO's DaoConfig. */
    public static class Properties {
        /**
         * Column 0 is the primary key and column 1 the JSON, matching the order createTable
         * declares and the offsets JsonEntityDao reads.
         */
        public static final Property Key = new Property(0, String.class, "key", true, "KEY");
        public static final Property Json = new Property(1, String.class, "json", false, "JSON");
    }
}
