/*
 * Opens the shared download database, building its tables on first creation and, on upgrade,
 * running one migration step for each version after the old one up to the new. A fresh install
 * goes through onCreate alone, so the tables that KnowledgeDownLoadStore creates must already hold
 * every column the migrations add.
 */
package com.ixleria.downLoad.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDatabaseHelper extends SQLiteOpenHelper {

  public static final String DATABASE_NAME = "ixleria_download.db";

  /**
   * Raising this makes onUpgrade run on existing databases, and each new value needs a matching
   * case in applyMigration.
   */
  public static final int DATABASE_VERSION = 2;

  private static DownloadDatabaseHelper instance;

  public DownloadDatabaseHelper(Context context) {

    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  /**
   * Built once on the application context, so every dao shares one helper.
   */
  public static DownloadDatabaseHelper getInstance(Context context) {

    if (instance == null) {

      instance = new DownloadDatabaseHelper(context.getApplicationContext());
    }
    return instance;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {

    createTables(db);
  }

  void createTables(SQLiteDatabase db) {

    KnowledgeDownLoadStore.createTables(db);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // apply each migration step in turn
    for (int i = oldVersion + 1; i <= newVersion; i++) {
      applyMigration(db, i);
    }
  }

  private void applyMigration(SQLiteDatabase db, int targetVersion) {
    switch (targetVersion) {

      // 从版本1升级到版本2
      case 2:
        db.execSQL("ALTER TABLE ixleria_knowledge_table ADD video_expires_time default '0'");

        db.execSQL("ALTER TABLE ixleria_knowledge_table ADD video_request_time default '0'");

        db.execSQL("ALTER TABLE ixleria_knowledge_table ADD download_product_type default '-1'");

        db.execSQL("ALTER TABLE ixleria_knowledge_table ADD video_id default '-1'");

        db.execSQL("ALTER TABLE ixleria_knowledge_table ADD m3u8_version default '-1'");
        break;
    }
  }
}
