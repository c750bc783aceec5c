/*
 * Maps ShoppingCartDaoItemVo objects to rows of one SQLite table keyed by the text item code.
 * createTable and dropTable manage the table. The two bindValues methods copy an entity's fields
 * into statement parameters 1 to 22, and the readEntity methods rebuild entities from a cursor
 * starting at a given column offset. The key is the item code itself rather than the SQLite row
 * id, so an entity needs a non-null item code to be stored or addressed by key. Properties, the
 * CREATE TABLE column list, the bind indexes and the cursor offsets all describe one column order
 * and must change together.
 */
package com.huawei.icarebaselibrary.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The second type argument, String, is the key type; it matches the TEXT primary key ITEM_CODE.
 */
public class ShoppingCartDaoItemVoDao extends AbstractDao<ShoppingCartDaoItemVo, String> {
    /**
     * Must equal the quoted table name that createTable and dropTable repeat as literals.
     */
    public static final String TABLENAME = "SHOPPING_CART_DAO_ITEM_VO";

    /**
     * Each ordinal must equal the column's position in createTable, the cursor offset in readEntity(), and
     * the bind index minus one.
     */
    public static class Properties {

        /**
         * Ordinal 0 with bind index 1. ITEM_ID is a plain nullable column, not the key, as its
         * primary-key flag is false.
         */
        public static final Property itemId = new Property(0, String.class, "itemID", false, "ITEM_ID");
        /**
         * The only property flagged as primary key (the fourth argument is true). getKey, hasKey,
         * readKey and updateKeyAfterInsert all work from this ITEM_CODE value.
         */
        public static final Property itemCode = new Property(1, String.class, "itemCode", true, "ITEM_CODE");
        public final static Property itemDesc = new Property(2, String.class,
                "itemDesc", false, "ITEM_DESC");
        public final static Property serialControlFlag = new Property(3, String.class,
                "serialControlFlag", false, "SERIAL_CONTROL_FLAG");
        public final static Property revControlFlag = new Property(4, String.class,
                "revControlFlag", false, "REV_CONTROL_FLAG");
        public final static Property isNspItem = new Property(5, String.class,
                "isNspItem", false, "IS_NSP_ITEM");
        /**
         * A boxed Boolean over an INTEGER column, so it has three states: true, false and unset.
         */
        public final static Property isChecked = new Property(6, Boolean.class, "isChecked", false, "IS_CHECKED");
        /**
         * A primitive int over an INTEGER NOT NULL column, so it has no null state. It is always
         * bound and is read without a null check.
         */
        public final static Property qty = new Property(7, int.class, "_qty", false, "_QTY");
        /**
         * The property and column names keep their leading underscore, as _qty does. Renaming one
         * also means changing the CREATE TABLE text.
         */
        public final static Property isSoftVerControl = new Property(8, String.class, "_isSoftVerControl", false, "_IS_SOFT_VER_CONTROL");
        public final static Property reasonFroReturn = new Property(9, String.class, "reasonFroReturn", false, "REASON_FRO_RETURN");
        public final static Property vendorItem = new Property(10, String.class, "vendorItem", false, "VENDOR_ITEM");
        public final static Property vendorName = new Property(11, String.class, "vendorName", false, "VENDOR_NAME");
        public final static Property itemModel = new Property(12, String.class, "itemModel", false, "ITEM_MODEL");
        public final static Property customerItem = new Property(13, String.class, "customerItem", false, "CUSTOMER_ITEM");
        public final static Property returnCode = new Property(14, String.class, "returnCode", false, "RETURN_CODE");
        public final static Property softVersion = new Property(15, String.class, "softVersion", false, "SOFT_VERSION");
        public final static Property hardVersion = new Property(16, String.class, "hardVersion", false, "HARD_VERSION");
        public final static Property remark = new Property(17, String.class, "remark", false, "REMARK");
        public final static Property siteName = new Property(18, String.class, "siteName", false, "SITE_NAME");
        public final static Property customerNo = new Property(19, String.class, "customerNo", false, "CUSTOMER_NO");
        public final static Property networkNo = new Property(20, String.class, "networkNo", false, "NETWORK_NO");
        /**
         * The last property, at ordinal 21. A new column would take ordinal 22, bind index 23 and
         * cursor position offset + 22.
         */
        public final static Property uploadEdoc = new Property(21, String.class, "uploadEdoc", false, "UPLOAD_EDOC");
    }

    /**
     * DaoSession builds this with its own cloned config, so each session's instance has a separate
     * identity scope.
     */
    public ShoppingCartDaoItemVoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建表
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // on an existing table. With false, it fails when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must stay in step with Properties, both bindValues methods and readEntity().
        // ITEM_CODE is PRIMARY KEY NOT NULL UNIQUE, so a row with a null itemCode is rejected. So
        // is a second row with an existing itemCode.
        String sql = "CREATE TABLE " + constraint + "\"SHOPPING_CART_DAO_ITEM_VO\" (\"ITEM_ID\" TEXT" +
                ",\"ITEM_CODE\" TEXT PRIMARY KEY NOT NULL UNIQUE ," +
                "\"ITEM_DESC\" TEXT," +
                "\"SERIAL_CONTROL_FLAG\" TEXT," +
                "\"REV_CONTROL_FLAG\" TEXT," +
                "\"IS_NSP_ITEM\" TEXT,\"IS_CHECKED\" INTEGER" +
                ",\"_QTY\" INTEGER NOT NULL ," +
                "\"_IS_SOFT_VER_CONTROL\" TEXT," +
                "\"REASON_FRO_RETURN\" TEXT," +
                "\"VENDOR_ITEM\" TEXT," +
                "\"VENDOR_NAME\" TEXT," +
                "\"ITEM_MODEL\" TEXT," +
                "\"CUSTOMER_ITEM\" TEXT," +
                "\"RETURN_CODE\" TEXT," +
                "\"SOFT_VERSION\" TEXT," +
                "\"HARD_VERSION\" TEXT," +
                "\"REMARK\" TEXT," +
                "\"SITE_NAME\" TEXT," +
                "\"CUSTOMER_NO\" TEXT," +
                "\"NETWORK_NO\" TEXT," +
                "\"UPLOAD_EDOC\" TEXT" +
                ");";
        // An SQL error here propagates out of createAllTables and stops it before UserDateDao and
        // ImageTextVoDao create their tables.
        db.execSQL(sql);
    }

    /**
     * 删除表
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an error. DevOpenHelper
        // passes true, so a missing table is skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHOPPING_CART_DAO_ITEM_VO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ShoppingCartDaoItemVo entity) {
        // greenDAO reuses statements between rows, so old values must be cleared here. Each null
        // field below is then left unbound, which SQLite stores as NULL.
        stmt.clearBindings();

        String itemID = entity.getItemID();
        if (itemID != null) {
            // The bind index is the Properties ordinal plus one: itemID is ordinal 0, so it is
            // bound at 1.
            stmt.bindString(1, itemID);
        }

        String itemCode = entity.getItemCode();
        if (itemCode != null) {
            // A null itemCode leaves parameter 2 NULL, and the NOT NULL primary key then makes the
            // insert fail with a constraint error.
            stmt.bindString(2, itemCode);
        }

        String itemDesc = entity.getItemDesc();
        if (itemDesc != null) {
            stmt.bindString(3, itemDesc);
        }

        String serialControlFlag = entity.getSerialControlFlag();
        if (serialControlFlag != null) {
            stmt.bindString(4, serialControlFlag);
        }
        String revControlFlag = entity.getRevControlFlag();
        if (revControlFlag != null) {
            stmt.bindString(5, revControlFlag);
        }

        String isNspItem = entity.getIsNspItem();
        if (isNspItem != null) {
            stmt.bindString(6, isNspItem);
        }

        // Stored as 1 or 0. A null Boolean leaves the column NULL, and readEntity() reads it back as null.
        Boolean isChecked = entity.getIsChecked();
        if (isChecked != null) {
            stmt.bindLong(7, isChecked ? 1 : 0);
        }
        // Bound unconditionally because _qty is a primitive int; a quantity of 0 is stored as 0,
        // not NULL.
        stmt.bindLong(8, entity.get_qty());

        String _isSoftVerControl = entity.get_isSoftVerControl();
        if (_isSoftVerControl != null) {
            stmt.bindString(9, _isSoftVerControl);
        }

        String reasonFroReturn = entity.getReasonFroReturn();
        if (reasonFroReturn != null) {
            stmt.bindString(10, reasonFroReturn);
        }

        String vendorItem = entity.getVendorItem();
        if (vendorItem != null) {
            stmt.bindString(11, vendorItem);
        }

        String vendorName = entity.getVendorName();
        if (vendorName != null) {
            stmt.bindString(12, vendorName);
        }

        String itemModel = entity.getItemModel();
        if (itemModel != null) {
            stmt.bindString(13, itemModel);
        }

        String customerItem = entity.getCustomerItem();
        if (customerItem != null) {
            stmt.bindString(14, customerItem);
        }

        String returnCode = entity.getReturnCode();
        if (returnCode != null) {
            stmt.bindString(15, returnCode);
        }

        String softVersion = entity.getSoftVersion();
        if (softVersion != null) {
            stmt.bindString(16, softVersion);
        }

        String hardVersion = entity.getHardVersion();
        if (hardVersion != null) {
            stmt.bindString(17, hardVersion);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(18, remark);
        }

        String siteName = entity.getSiteName();
        if (siteName != null) {
            stmt.bindString(19, siteName);
        }

        String customerNo = entity.getCustomerNo();
        if (customerNo != null) {
            stmt.bindString(20, customerNo);
        }

        String networkNo = entity.getNetworkNo();
        if (networkNo != null) {
            stmt.bindString(21, networkNo);
        }

        String uploadEdoc = entity.getUploadEdoc();
        if (uploadEdoc != null) {
            // Index 22 pairs with UPLOAD_EDOC, the final column, and with cursor position offset +
            // 21 in readEntity.
            stmt.bindString(22, uploadEdoc);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ShoppingCartDaoItemVo entity) {
        // clear previous bindings
        stmt.clearBindings();

        // Makes the same bindings as the SQLiteStatement overload above, through greenDAO's
        // DatabaseStatement. Any change to one overload's indexes must also be made in the other.
        String itemID = entity.getItemID();
        if (itemID != null) {
            stmt.bindString(1, itemID);
        }

        String itemCode = entity.getItemCode();
        if (itemCode != null) {
            stmt.bindString(2, itemCode);
        }

        String itemDesc = entity.getItemDesc();
        if (itemDesc != null) {
            stmt.bindString(3, itemDesc);
        }

        String serialControlFlag = entity.getSerialControlFlag();
        if (serialControlFlag != null) {
            stmt.bindString(4, serialControlFlag);
        }
        String revControlFlag = entity.getRevControlFlag();
        if (revControlFlag != null) {
            stmt.bindString(5, revControlFlag);
        }

        String isNspItem = entity.getIsNspItem();
        if (isNspItem != null) {
            stmt.bindString(6, isNspItem);
        }

        Boolean isChecked = entity.getIsChecked();
        if (isChecked != null) {
            stmt.bindLong(7, isChecked ? 1 : 0);
        }
        // Always bound, so the NOT NULL constraint on _QTY is met even when the quantity is 0.
        stmt.bindLong(8, entity.get_qty());

        String _isSoftVerControl = entity.get_isSoftVerControl();
        if (_isSoftVerControl != null) {
            stmt.bindString(9, _isSoftVerControl);
        }

        String reasonFroReturn = entity.getReasonFroReturn();
        if (reasonFroReturn != null) {
            stmt.bindString(10, reasonFroReturn);
        }

        String vendorItem = entity.getVendorItem();
        if (vendorItem != null) {
            stmt.bindString(11, vendorItem);
        }

        String vendorName = entity.getVendorName();
        if (vendorName != null) {
            stmt.bindString(12, vendorName);
        }

        String itemModel = entity.getItemModel();
        if (itemModel != null) {
            stmt.bindString(13, itemModel);
        }

        String customerItem = entity.getCustomerItem();
        if (customerItem != null) {
            stmt.bindString(14, customerItem);
        }

        String returnCode = entity.getReturnCode();
        if (returnCode != null) {
            stmt.bindString(15, returnCode);
        }

        String softVersion = entity.getSoftVersion();
        if (softVersion != null) {
            stmt.bindString(16, softVersion);
        }

        String hardVersion = entity.getHardVersion();
        if (hardVersion != null) {
            stmt.bindString(17, hardVersion);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(18, remark);
        }

        String siteName = entity.getSiteName();
        if (siteName != null) {
            stmt.bindString(19, siteName);
        }

        String customerNo = entity.getCustomerNo();
        if (customerNo != null) {
            stmt.bindString(20, customerNo);
        }

        String networkNo = entity.getNetworkNo();
        if (networkNo != null) {
            stmt.bindString(21, networkNo);
        }

        String uploadEdoc = entity.getUploadEdoc();
        if (uploadEdoc != null) {
            stmt.bindString(22, uploadEdoc);
        }
    }

    // reads the primary key (ITEM_CODE) from the cursor row
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, and ITEM_CODE is the
        // second of them. With offset 0, the key is read from column 1.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    // builds an entity from the cursor row
    @Override
    public ShoppingCartDaoItemVo readEntity(Cursor cursor, int offset) {
        // Cursor position offset + k holds Properties ordinal k, so the arguments follow the
        // constructor's parameter order. isChecked is read as a short and compared with 0: a
        // stored 1 gives true, 0 gives false, and NULL gives null. _qty uses getInt with no null
        // check and relies on the NOT NULL column.
        ShoppingCartDaoItemVo entity = new ShoppingCartDaoItemVo(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // itemID
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // itemCode
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // itemDesc
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // serialControlFlag
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // revControlFlag
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // isNspItem
                cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isChecked
                cursor.getInt(offset + 7), // _qty
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // _isSoftVerControl
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // reasonFroReturn
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // vendorItem
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // vendorName
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // itemModel
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // customerItem
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // returnCode
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // softVersion
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // hardVersion
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // remark
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // siteName
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // customerNo
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // networkNo
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // uploadEdoc
        );
        return entity;
    }

    @Override
    protected final String updateKeyAfterInsert(ShoppingCartDaoItemVo entity, long rowId) {
        // The key is the item code, not the SQLite row id, so rowId is not used and the entity is
        // left unchanged.
        return entity.getItemCode();
    }

    // returns the entity's key
    @Override
    public String getKey(ShoppingCartDaoItemVo entity) {
        // A null entity yields a null key instead of a NullPointerException. A non-null entity
        // with no item code also yields null.
        if (entity != null) {
            return entity.getItemCode();
        } else {
            return null;
        }
    }

    // entities of this table can be updated
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected void readEntity(Cursor cursor, ShoppingCartDaoItemVo entity, int offset) {
        // Fills an existing entity instead of returning a new one. It builds a fresh entity from
        // the same columns with the positional readEntity above, then passes that entity and the
        // target to JsonEntityDao.copyFields.
        JsonEntityDao.copyFields(readEntity(cursor, offset), entity);
    }

    @Override
    protected boolean hasKey(ShoppingCartDaoItemVo entity) {
        // An entity without an item code counts as having no key, so this DAO has no row it can
        // address for it by key.
        return entity.getItemCode() != null;
    }

}
