/*
 * Gives each subclass a writable database from the shared helper, keeping it and asking the helper
 * again only when the kept one is missing or closed.
 */
package com.ixleria.downLoad.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public abstract class BaseDao {

  private DownloadDatabaseHelper helper;
  private SQLiteDatabase db;

  public BaseDao(Context context) {

    this.helper = DownloadDatabaseHelper.getInstance(context);
  }

  public SQLiteDatabase getDatabase() {

    if (db == null || !db.isOpen()) {
      db = helper.getWritableDatabase();
    }
    return db;
  }
}
