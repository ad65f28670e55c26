/*
 * Maps WordInfoJson entities to rows of the WORD_INFO_JSON SQLite table through greenDAO's
 * AbstractDao, which drives inserts, loads and updates through the hooks here. Three places must
 * agree on column order: the Properties ordinals, the bind positions (ordinal plus one) and the
 * cursor offsets (offset plus ordinal). Writes go from the entity through bindValues into a
 * statement, and updateKeyAfterInsert then copies the new row id back. Reads go from a cursor
 * through readEntity or readKey. String columns may be NULL, while the numeric and flag columns
 * are NOT NULL and map to primitives.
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
 * DAO for table "WORD_INFO_JSON".
*/
public class WordInfoJsonDao extends AbstractDao<WordInfoJson, Long> {

    public static final String TABLENAME = "WORD_INFO_JSON";

    /**
     * Properties of entity WordInfoJson.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key. Each ordinal must match the column's position in
         * createTable and in the cursor reads below.
         */
        public final static Property _id = new Property(0, long.class, "_id", true, "_id");
        public final static Property WordId = new Property(1, String.class, "wordId", false, "WORD_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property CetType = new Property(3, int.class, "cetType", false, "CET_TYPE");
        public final static Property IsFavor = new Property(4, boolean.class, "isFavor", false, "IS_FAVOR");
        public final static Property HighStatus = new Property(5, int.class, "highStatus", false, "HIGH_STATUS");
        public final static Property WordJson = new Property(6, String.class, "wordJson", false, "WORD_JSON");
    }


    public WordInfoJsonDao(DaoConfig config) {
        super(config);
    }
    
    public WordInfoJsonDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order in this statement fixes the cursor layout that readEntity reads.
        // IS_FAVOR stores the boolean as 0 or 1 in an INTEGER column.
        db.execSQL("CREATE TABLE " + constraint + "\"WORD_INFO_JSON\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: _id
                "\"WORD_ID\" TEXT," + // 1: wordId
                "\"USER_ID\" TEXT," + // 2: userId
                "\"CET_TYPE\" INTEGER NOT NULL ," + // 3: cetType
                "\"IS_FAVOR\" INTEGER NOT NULL ," + // 4: isFavor
                "\"HIGH_STATUS\" INTEGER NOT NULL ," + // 5: highStatus
                "\"WORD_JSON\" TEXT);"); // 6: wordJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORD_INFO_JSON\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WordInfoJson entity) {
        // Clearing first matters because null strings are skipped below rather than bound. Without
        // it, a reused statement would keep the previous entity's value instead of NULL.
        stmt.clearBindings();
        // The bind index is the ordinal plus one, since SQLite parameters start at 1. The id is a
        // primitive, so it is always bound.
        stmt.bindLong(1, entity.get_id());
 
        String wordId = entity.getWordId();
        if (wordId != null) {
            stmt.bindString(2, wordId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
        stmt.bindLong(4, entity.getCetType());
        // true becomes 1 and false becomes 0, matching the != 0 test in readEntity.
        stmt.bindLong(5, entity.getIsFavor() ? 1L: 0L);
        stmt.bindLong(6, entity.getHighStatus());
 
        String wordJson = entity.getWordJson();
        if (wordJson != null) {
            stmt.bindString(7, wordJson);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WordInfoJson entity) {
        // This is the same binding as the SQLiteStatement variant above, for greenDAO's Database
        // wrapper, so any column change must be made in both.
        stmt.clearBindings();
        stmt.bindLong(1, entity.get_id());
 
        String wordId = entity.getWordId();
        if (wordId != null) {
            stmt.bindString(2, wordId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
        stmt.bindLong(4, entity.getCetType());
        stmt.bindLong(5, entity.getIsFavor() ? 1L: 0L);
        stmt.bindLong(6, entity.getHighStatus());
 
        String wordJson = entity.getWordJson();
        if (wordJson != null) {
            stmt.bindString(7, wordJson);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(WordInfoJson entity, long rowId) {
        // Writes the row id SQLite assigned on insert back into the entity, so later updates and
        // deletes by key find the row.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(WordInfoJson entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WordInfoJson entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public WordInfoJson readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor. For a row whose columns
        // start at 3, _id is read from 3 and wordJson from 9.
        WordInfoJson entity = new WordInfoJson(
            cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // wordId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.getInt(offset + 3), // cetType
            cursor.getShort(offset + 4) != 0, // isFavor
            cursor.getInt(offset + 5), // highStatus
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // wordJson
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WordInfoJson entity, int offset) {
        // Overwrites every field of the given entity in place, including the key, using the same
        // column mapping as the constructor form above.
        entity.set_id(cursor.getLong(offset + 0));
        entity.setWordId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCetType(cursor.getInt(offset + 3));
        entity.setIsFavor(cursor.getShort(offset + 4) != 0);
        entity.setHighStatus(cursor.getInt(offset + 5));
        entity.setWordJson(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, read as a primitive long.
        return cursor.getLong(offset + 0);
    }    
 
}
