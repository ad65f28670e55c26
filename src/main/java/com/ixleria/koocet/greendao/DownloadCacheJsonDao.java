/*
 * Maps DownloadCacheJson to the DOWNLOAD_CACHE_JSON table for greenDAO. It defines the table,
 * writes an entity's fields into an insert or update statement, and builds entities back from
 * cursor rows. Properties, createTable, bindValues and readEntity all share the same column
 * positions, so a change to one must be made in all. The key is the primitive id column, which
 * holds the SQLite row id.
 */
package com.ixleria.koocet.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_CACHE_JSON".
 */
public class DownloadCacheJsonDao extends AbstractDao<DownloadCacheJson, Long> {

    public static final String TABLENAME = "DOWNLOAD_CACHE_JSON";

    /**
     * Properties of entity DownloadCacheJson.
     */
    public static class Properties {
        /**
         * The first argument is the column's position and the last is its column name; Id is the
         * primary key.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property CetType = new Property(2, int.class, "cetType", false, "CET_TYPE");
        public final static Property ProductClassifyId = new Property(3, int.class, "productClassifyId", false, "PRODUCT_CLASSIFY_ID");
        public final static Property Json = new Property(4, String.class, "json", false, "JSON");
    }

    public DownloadCacheJsonDao(DaoConfig config) {
        super(config);
    }

    public DownloadCacheJsonDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, an existing table is left alone; without it, creating a table that
        // already exists fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_CACHE_JSON\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"CET_TYPE\" INTEGER NOT NULL ," + // 2: cetType
                "\"PRODUCT_CLASSIFY_ID\" INTEGER NOT NULL ," + // 3: productClassifyId
                "\"JSON\" TEXT);"); // 4: json
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_CACHE_JSON\"");
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, DownloadCacheJson entity) {
        // The statement is reused, so clearing first makes a null userId or json leave its slot
        // unbound, which SQLite stores as NULL, rather than keep the previous entity's value.
        stmt.clearBindings();
        // Statement indexes start at 1, one above the Property ordinals; for example, CET_TYPE
        // with ordinal 2 binds at 3.
        stmt.bindLong(1, entity.getId());
        if (entity.getUserId() != null) stmt.bindString(2, entity.getUserId());
        stmt.bindLong(3, entity.getCetType());
        stmt.bindLong(4, entity.getProductClassifyId());
        if (entity.getJson() != null) stmt.bindString(5, entity.getJson());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadCacheJson entity) {
        // These are the same bindings for greenDAO's own statement wrapper; the two versions must
        // stay in step.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        if (entity.getUserId() != null) stmt.bindString(2, entity.getUserId());
        stmt.bindLong(3, entity.getCetType());
        stmt.bindLong(4, entity.getProductClassifyId());
        if (entity.getJson() != null) stmt.bindString(5, entity.getJson());
    }

    @Override
    protected final Long updateKeyAfterInsert(DownloadCacheJson entity, long rowId) {
        // Writes the row id SQLite gave the insert back into the entity, so the same object can
        // later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownloadCacheJson entity) {
        // A null entity has no key; any other entity returns its id boxed, even when that id is 0.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DownloadCacheJson entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows an entity already in memory to be refilled in place by the three-argument
        // readEntity.
        return true;
    }

    @Override
    public DownloadCacheJson readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row: 0 for a plain query, later for a
        // joined one. TEXT columns are checked for NULL, while the INTEGER columns read NULL as 0.
        return new DownloadCacheJson(cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.getInt(offset + 2), cursor.getInt(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    public void readEntity(Cursor cursor, DownloadCacheJson entity, int offset) {
        // Refills an existing entity from the same column positions, overwriting all five fields.
        entity.setId(cursor.getLong(offset));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCetType(cursor.getInt(offset + 2));
        entity.setProductClassifyId(cursor.getInt(offset + 3));
        entity.setJson(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns.
        return cursor.getLong(offset);
    }
}
