/*
 * Binds the four generated DAO classes into one greenDAO schema at version 1. The static helpers
 * create or drop their tables in one fixed order. The constructors register each DAO class so that
 * its config lands in daoConfigMap, and newSession hands that map to a DaoSession over the same
 * database. The nested helpers create the tables when the database file is first opened, and again
 * with if-not-exists when the stored version is lower.
 */
package com.ixleria.koocet.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs of the "koocet_db" database.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to AbstractDaoMaster and to the open helper; raising it makes
     * DevOpenHelper.onUpgrade run on devices that hold a file at an older version.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        DownloadLeafNodeDao.createTable(db, ifNotExists);
        WordInfoJsonDao.createTable(db, ifNotExists);
        DownloadJsonDao.createTable(db, ifNotExists);
        DownloadCacheJsonDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        DownloadLeafNodeDao.dropTable(db, ifExists);
        WordInfoJsonDao.dropTable(db, ifExists);
        DownloadJsonDao.dropTable(db, ifExists);
        DownloadCacheJsonDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's Database interface, so both constructors
        // share one registration path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DownloadLeafNodeDao.class);
        registerDaoClass(WordInfoJsonDao.class);
        registerDaoClass(DownloadJsonDao.class);
        registerDaoClass(DownloadCacheJsonDao.class);
    }

    public DaoSession newSession() {
        // Session scope keeps one entity object per row key within the returned session; the
        // overload below lets a caller choose another scope.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false because a fresh file has no tables yet, so plain CREATE TABLE statements are
            // issued.
            createAllTables(db, false);
        }
    }

    /** Keeps the stored tables on upgrade, so the user's data stays, and creates the missing ones. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // With true, creation skips tables that already exist and adds only those missing, so
            // stored rows are left in place.
            createAllTables(db, true);
        }
    }
}
