/*
 * Maps DownloadJson to the DOWNLOAD_JSON table for greenDAO. createTable defines four columns,
 * bindValues writes an entity into a statement, and readEntity reads one back from a cursor row.
 * Properties, createTable, bindValues and readEntity all use the same column order, so changing
 * one means changing all. The primitive _id is the key and holds the SQLite row id.
 */
package com.ixleria.koocet.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_JSON".
 */
public class DownloadJsonDao extends AbstractDao<DownloadJson, Long> {

    public static final String TABLENAME = "DOWNLOAD_JSON";

    /**
     * Properties of entity DownloadJson.
     */
    public static class Properties {
        /**
         * Ordinal 0 with column name _id is the primary key; the other three properties are
         * nullable TEXT.
         */
        public final static Property _id = new Property(0, long.class, "_id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property CetType = new Property(2, String.class, "cetType", false, "CET_TYPE");
        public final static Property JsonStr = new Property(3, String.class, "jsonStr", false, "JSON_STR");
    }

    public DownloadJsonDao(DaoConfig config) {
        super(config);
    }

    public DownloadJsonDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // All three data columns are TEXT without NOT NULL, so null strings are stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_JSON\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: _id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"CET_TYPE\" TEXT," + // 2: cetType
                "\"JSON_STR\" TEXT);"); // 3: jsonStr
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_JSON\"");
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, DownloadJson entity) {
        // Clears the reused statement so that a null field is left unbound and stored as NULL, not
        // as the previous entity's value.
        stmt.clearBindings();
        // Bind positions are the Property ordinals plus one; for example, JSON_STR with ordinal 3
        // binds at 4.
        stmt.bindLong(1, entity.get_id());
        if (entity.getUserId() != null) stmt.bindString(2, entity.getUserId());
        if (entity.getCetType() != null) stmt.bindString(3, entity.getCetType());
        if (entity.getJsonStr() != null) stmt.bindString(4, entity.getJsonStr());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadJson entity) {
        // These are the same bindings as the SQLiteStatement version, for greenDAO's statement
        // wrapper.
        stmt.clearBindings();
        stmt.bindLong(1, entity.get_id());
        if (entity.getUserId() != null) stmt.bindString(2, entity.getUserId());
        if (entity.getCetType() != null) stmt.bindString(3, entity.getCetType());
        if (entity.getJsonStr() != null) stmt.bindString(4, entity.getJsonStr());
    }

    @Override
    protected final Long updateKeyAfterInsert(DownloadJson entity, long rowId) {
        // The new row id becomes the entity's key, so a later update or delete of this object
        // finds its row.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownloadJson entity) {
        // This is null only for a null entity; an entity that was never given an id returns 0.
        return entity != null ? entity.get_id() : null;
    }

    @Override
    public boolean hasKey(DownloadJson entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public DownloadJson readEntity(Cursor cursor, int offset) {
        // Every text column is checked for NULL before getString, so nulls stay null. offset lets
        // this entity's columns start somewhere other than column 0.
        return new DownloadJson(cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, DownloadJson entity, int offset) {
        // Overwrites all four fields of an existing object from the row.
        entity.set_id(cursor.getLong(offset));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCetType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setJsonStr(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset);
    }
}
