/*
 * Maps DownloadLeafNode objects to rows of the DOWNLOAD_LEAF_NODE SQLite table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema. On writes, the base class calls
 * bindValues to copy the fifteen fields into a prepared statement, then updateKeyAfterInsert to
 * store the new row id. On reads, it calls readEntity or readKey with a cursor and a starting
 * column offset. The Properties ordinals, the column order in createTable, the bind indices and
 * the cursor offsets must all stay in step; shifting one of them misplaces every later column.
 */
package com.ixleria.koocet.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The key type is Long, while the entity stores a primitive long keyId. getKey and readKey box
 * that value.
 */
public class DownloadLeafNodeDao extends AbstractDao<DownloadLeafNode, Long> {

    public static final String TABLENAME = "DOWNLOAD_LEAF_NODE";

    /**
     * Properties of entity DownloadLeafNode.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal 0 is the column index used by readEntity (offset+0). Bind positions are one
         * higher, so keyId binds at 1. The final true marks this property as the primary key,
         * mapped to "_id".
         */
        public final static Property KeyId = new Property(0, long.class, "keyId", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property CategoryName = new Property(2, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property DownloadUrl = new Property(3, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property CetType = new Property(4, int.class, "cetType", false, "CET_TYPE");
        /**
         * An ordinary NOT NULL column named "ID", distinct from the "_id" key at ordinal 0; only
         * the case and the underscore tell them apart.
         */
        public final static Property Id = new Property(5, long.class, "id", false, "ID");
        public final static Property Size = new Property(6, String.class, "size", false, "SIZE");
        public final static Property UpdateDate = new Property(7, long.class, "updateDate", false, "UPDATE_DATE");
        public final static Property UpdateState = new Property(8, int.class, "updateState", false, "UPDATE_STATE");
        public final static Property VideoIds = new Property(9, String.class, "videoIds", false, "VIDEO_IDS");
        public final static Property FileSize = new Property(10, String.class, "fileSize", false, "FILE_SIZE");
        public final static Property Video = new Property(11, int.class, "video", false, "VIDEO");
        public final static Property Progress = new Property(12, float.class, "progress", false, "PROGRESS");
        public final static Property State = new Property(13, int.class, "state", false, "STATE");
        public final static Property ZipDownloadRoot = new Property(14, String.class, "zipDownloadRoot", false, "ZIP_DOWNLOAD_ROOT");
    }


    /**
     * Built from a DaoConfig only, with no DaoSession attached.
     */
    public DownloadLeafNodeDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used when the DAO is created inside a DaoSession, which is passed to the base class.
     */
    public DownloadLeafNodeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes "CREATE TABLE IF NOT EXISTS ...", so
        // running it again on an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive-backed fields get NOT NULL, since a Java int, long or float always has a
        // value. String-backed fields stay nullable, because bindValues leaves nulls unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_LEAF_NODE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: keyId
                "\"USER_ID\" TEXT," + // 1: userId
                "\"CATEGORY_NAME\" TEXT," + // 2: categoryName
                "\"DOWNLOAD_URL\" TEXT," + // 3: downloadUrl
                "\"CET_TYPE\" INTEGER NOT NULL ," + // 4: cetType
                "\"ID\" INTEGER NOT NULL ," + // 5: id
                "\"SIZE\" TEXT," + // 6: size
                "\"UPDATE_DATE\" INTEGER NOT NULL ," + // 7: updateDate
                "\"UPDATE_STATE\" INTEGER NOT NULL ," + // 8: updateState
                "\"VIDEO_IDS\" TEXT," + // 9: videoIds
                "\"FILE_SIZE\" TEXT," + // 10: fileSize
                "\"VIDEO\" INTEGER NOT NULL ," + // 11: video
                "\"PROGRESS\" REAL NOT NULL ," + // 12: progress
                "\"STATE\" INTEGER NOT NULL ," + // 13: state
                "\"ZIP_DOWNLOAD_ROOT\" TEXT);"); // 14: zipDownloadRoot
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail. Passing
        // true makes the drop a no-op in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_LEAF_NODE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadLeafNode entity) {
        // The statement is reused across entities. Without clearing, a null string field would
        // keep the previous entity's value at that position instead of becoming SQL NULL.
        stmt.clearBindings();
        // Bind positions are 1-based, one more than the Property ordinal. For example, downloadUrl
        // has ordinal 3 and binds at 4.
        stmt.bindLong(1, entity.getKeyId());
 
        String userId = entity.getUserId();
        // A null string is simply not bound. After clearBindings, that parameter is NULL, which
        // the nullable TEXT column accepts.
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(3, categoryName);
        }
 
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(4, downloadUrl);
        }
        // The int fields go through bindLong, widening without loss. SQLite stores INTEGER columns
        // as 64-bit values.
        stmt.bindLong(5, entity.getCetType());
        stmt.bindLong(6, entity.getId());
 
        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(7, size);
        }
        stmt.bindLong(8, entity.getUpdateDate());
        stmt.bindLong(9, entity.getUpdateState());
 
        String videoIds = entity.getVideoIds();
        if (videoIds != null) {
            stmt.bindString(10, videoIds);
        }
 
        String fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindString(11, fileSize);
        }
        stmt.bindLong(12, entity.getVideo());
        // The float progress is widened to double for the REAL column.
        stmt.bindDouble(13, entity.getProgress());
        stmt.bindLong(14, entity.getState());
 
        String zipDownloadRoot = entity.getZipDownloadRoot();
        if (zipDownloadRoot != null) {
            stmt.bindString(15, zipDownloadRoot);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadLeafNode entity) {
        stmt.clearBindings();
        // Same binding sequence as the SQLiteStatement overload, for greenDAO's Database
        // abstraction. Both overloads must change together, or rows written through one path will
        // differ from the other.
        stmt.bindLong(1, entity.getKeyId());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(3, categoryName);
        }
 
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(4, downloadUrl);
        }
        stmt.bindLong(5, entity.getCetType());
        stmt.bindLong(6, entity.getId());
 
        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(7, size);
        }
        stmt.bindLong(8, entity.getUpdateDate());
        stmt.bindLong(9, entity.getUpdateState());
 
        String videoIds = entity.getVideoIds();
        if (videoIds != null) {
            stmt.bindString(10, videoIds);
        }
 
        String fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindString(11, fileSize);
        }
        stmt.bindLong(12, entity.getVideo());
        stmt.bindDouble(13, entity.getProgress());
        stmt.bindLong(14, entity.getState());
 
        String zipDownloadRoot = entity.getZipDownloadRoot();
        if (zipDownloadRoot != null) {
            stmt.bindString(15, zipDownloadRoot);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(DownloadLeafNode entity, long rowId) {
        // rowId is the value SQLite returned for the inserted row. Copying it into the entity
        // keeps the object and the row linked. The returned Long becomes the entity's key in the
        // base class.
        entity.setKeyId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DownloadLeafNode entity) {
        // A null entity yields a null key rather than an exception. Otherwise, the primitive keyId
        // is boxed.
        if(entity != null) {
            return entity.getKeyId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadLeafNode entity) {
        // Throws on every call, because keyId is a primitive long with no "no key" state to
        // detect.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that entities of this type may be updated in place.
        return true;
    }
    
    @Override
    public DownloadLeafNode readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor. With offset 0, keyId
        // comes from column 0 and zipDownloadRoot from column 14. String columns are checked with
        // isNull first so that SQL NULL becomes Java null; primitive columns are read directly.
        DownloadLeafNode entity = new DownloadLeafNode( //
            cursor.getLong(offset + 0), // keyId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // categoryName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // downloadUrl
            cursor.getInt(offset + 4), // cetType
            cursor.getLong(offset + 5), // id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // size
            cursor.getLong(offset + 7), // updateDate
            cursor.getInt(offset + 8), // updateState
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // videoIds
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // fileSize
            cursor.getInt(offset + 11), // video
            cursor.getFloat(offset + 12), // progress
            cursor.getInt(offset + 13), // state
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // zipDownloadRoot
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DownloadLeafNode entity, int offset) {
        // Refreshes an existing instance in place with the same column mapping as the
        // constructor-based readEntity. Every field is overwritten, including keyId.
        entity.setKeyId(cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCategoryName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDownloadUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCetType(cursor.getInt(offset + 4));
        entity.setId(cursor.getLong(offset + 5));
        entity.setSize(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUpdateDate(cursor.getLong(offset + 7));
        entity.setUpdateState(cursor.getInt(offset + 8));
        entity.setVideoIds(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFileSize(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setVideo(cursor.getInt(offset + 11));
        entity.setProgress(cursor.getFloat(offset + 12));
        entity.setState(cursor.getInt(offset + 13));
        entity.setZipDownloadRoot(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset, without building an entity.
        return cursor.getLong(offset + 0);
    }    
}
