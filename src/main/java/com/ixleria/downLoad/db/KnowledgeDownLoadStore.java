/*
 * Keeps per-user download records for knowledge items in one SQLite table and removes the matching
 * files on disk when records are deleted. Each row is keyed by user, product, course and knowledge
 * id. A single lazily created instance holds the database handle, and most methods return early or
 * give back an empty or unchanged result when that handle is null. Rows are added by insertInfos,
 * which first reads the stored keys through queryInfosByUser to skip duplicates. Rows are then
 * updated field by field (state, segment counts, expiry, version) and read back as
 * IxleriaDownLoadInfo objects. Batch writes run inside one transaction, so an exception rolls back
 * the whole batch.
 */
package com.ixleria.downLoad.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;

import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Describe
 *   "知识讲数据库类"
 */
public class KnowledgeDownLoadStore extends BaseDownLoadStore {
	/**
	 * Shared instance, created on the first getInstance call and reused after that.
	 */
	private static KnowledgeDownLoadStore instance;
	 /**
	  * Stays null when openDatabase threw in the constructor; the null checks in the methods below
	  * depend on this.
	  */
	 private SQLiteDatabase database;
	/**
	 * Exceptions from openDatabase are swallowed, so building the store never fails because of the
	 * database; later calls then act as no-ops or return empty results.
	 */
	public KnowledgeDownLoadStore(Context context) {
		super(context);
		try
	    {
	      this.database = openDatabase();
	      return;
	    }
	    catch (Exception e)
	    {
	      // database stays null when it cannot be opened
	    }
	}

	/**
	 * Stores the application context rather than the caller's context, so the long-lived instance
	 * keeps no reference to a shorter-lived one.
	 */
	public static KnowledgeDownLoadStore getInstance(Context context)
	  {
	    if (instance == null)
	      instance = new KnowledgeDownLoadStore(context.getApplicationContext());
	    return instance;
	  }
	

	/**
	 * Must run only once per database file: the CREATE TABLE statement tolerates an existing
	 * table, but the CREATE INDEX statements have no IF NOT EXISTS and fail if the indexes already
	 * exist.
	 */
	public static void createTables(SQLiteDatabase database) {
		// downloadedTsNums and allTsNums hold the downloaded and total segment counts.
		// download_product_type holds the code of an IxleriaDownLoadProductType.
		String createTable = "CREATE TABLE IF NOT EXISTS ixleria_knowledge_table( _id INTEGER PRIMARY KEY AUTOINCREMENT, user_id CHAR, product_id Long, course_id Long, knowledge_id Long, download_state INTEGER ,downloadedTsNums Long ,allTsNums Long ,download_root_path CHAR, knowledge_url CHAR, video_request_time Long ,video_expires_time Long  ,download_product_type Integer ,video_id Long , m3u8_version CHAR )";
		// 创建数据库
		database.execSQL(createTable);
		// One single-column index for each key column used in the WHERE clauses below.
		database.execSQL("create index idx_user_id on ixleria_knowledge_table(user_id)");
		database.execSQL("create index idx_product_id on ixleria_knowledge_table(product_id)");
		database.execSQL("create index idx_course_id on ixleria_knowledge_table(course_id)");
		database.execSQL("create index idx_knowledge_id on ixleria_knowledge_table(knowledge_id)");

	}

	/**
	 * Returns the empty string when there is no database or no matching row; only the first
	 * matching row is used. The cursor is closed before returning.
	 */
	@Override
	public synchronized String getDownloadRootPath(String userId, long productId, long courseId, long skillId) {
		String downLoadPath = "";
		if (database == null) {
			return downLoadPath;
		}
		// Ids are bound as decimal strings. These columns have numeric affinity, so SQLite
		// converts the strings back to numbers before comparing. The array order must match the
		// placeholders: product, course, knowledge, user.
		Cursor cursor = database.rawQuery("select download_root_path from ixleria_knowledge_table where product_id =?" + " and course_id=?" + " and knowledge_id =?"
				+ " and user_id =? ", new String[] { productId + "", courseId + "",skillId + "",  userId });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			downLoadPath = cursor.getString(cursor.getColumnIndex("download_root_path"));
		}
		cursor.close();
		return downLoadPath;
	}

	/**
	 * Returns every row for the user and product with all fields filled. The read runs inside a
	 * transaction; on an exception the trace is printed and the rows read up to that point are
	 * returned.
	 */
	@Override
	public List<IxleriaDownLoadInfo> queryDownLoadInfos(String userId, long productId) {

		List<IxleriaDownLoadInfo> listInfos = new ArrayList<IxleriaDownLoadInfo>();
		if (database == null) {
			return listInfos;
		}
		Cursor cursor = null;
		database.beginTransaction();
		try {
			cursor = database.rawQuery("select * from ixleria_knowledge_table where product_id =?" +  " and user_id =? ", new String[] { productId + "", userId });
			while (cursor.moveToNext()) {
				IxleriaDownLoadInfo downLoadInfo = new IxleriaDownLoadInfo(cursor.getLong(cursor.getColumnIndex("knowledge_id")));
				downLoadInfo.setDownloadState(cursor.getInt(cursor.getColumnIndex("download_state")));
				downLoadInfo.setAllTsNums(cursor.getInt(cursor.getColumnIndex("allTsNums")));
				downLoadInfo.setDownloadedTsNums(cursor.getInt(cursor.getColumnIndex("downloadedTsNums")));
				downLoadInfo.setDownloadRootPath(cursor.getString(cursor.getColumnIndex("download_root_path")));
				downLoadInfo.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
				downLoadInfo.setProductId(cursor.getLong(cursor.getColumnIndex("product_id")));
				downLoadInfo.setVideoId(cursor.getLong(cursor.getColumnIndex("video_id")));
				downLoadInfo.setCourseId(cursor.getLong(cursor.getColumnIndex("course_id")));
				downLoadInfo.setKnowledgeUrl(cursor.getString(cursor.getColumnIndex("knowledge_url")));
				// Any stored code other than M3U8's maps to ZIPFILE, including a NULL column,
				// which Android's getInt reads as 0.
				int productType = cursor.getInt(cursor.getColumnIndex("download_product_type"));
				if (productType == IxleriaDownLoadProductType.M3U8.code) {
					downLoadInfo.setProductType(IxleriaDownLoadProductType.M3U8);// M3U8
				} else {
					downLoadInfo.setProductType(IxleriaDownLoadProductType.ZIPFILE);
				}
				listInfos.add(downLoadInfo);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
			if (cursor != null)
				cursor.close();
		}
		return listInfos;
	}

	/**
	 * Fills only the four key fields, which is all insertInfos needs to build its duplicate keys.
	 * It is not synchronized itself, but insertInfos calls it while holding the instance lock.
	 */
	public List<IxleriaDownLoadInfo> queryInfosByUser(String userId, long productId) {
		List<IxleriaDownLoadInfo> listInfos = new ArrayList<IxleriaDownLoadInfo>();
		if (database == null) {
			return listInfos;
		}
		Cursor cursor = null;
		database.beginTransaction();
		try {
			cursor = database.rawQuery("select * from ixleria_knowledge_table where user_id =? and product_id =?  ", new String[] { userId + "", productId + "" });
			while (cursor.moveToNext()) {
				IxleriaDownLoadInfo downLoadInfo = new IxleriaDownLoadInfo(cursor.getLong(cursor.getColumnIndex("knowledge_id")));
				downLoadInfo.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
				downLoadInfo.setProductId(cursor.getLong(cursor.getColumnIndex("product_id")));
				downLoadInfo.setCourseId(cursor.getLong(cursor.getColumnIndex("course_id")));
				listInfos.add(downLoadInfo);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
			if (cursor != null)
				cursor.close();
		}
		return listInfos;
	}

	/**
	 * Exceptions are not caught here, so SQL errors reach the caller. Only the row matching all
	 * four keys changes.
	 */
	@Override
	public synchronized void updateAllTsNums(IxleriaDownLoadInfo info) {
		if (database == null) {
			return;
		}
		database.execSQL("update ixleria_knowledge_table set allTsNums=?" + " where knowledge_id=?" + " and user_id=?" + " and product_id=?" + " and course_id=? ", new String[] { info.getAllTsNums() + "", info.getKnowledgeId() + "", info.getUserId(), info.getProductId() + "", info.getCourseId() + "" });
	}

	/**
	 * Deletes the row, then the files. M3U8 downloads lose the whole directory; other types lose
	 * only the "mp3" subfolder and "words.txt", both appended directly to the directory string.
	 * All exceptions are swallowed, so a failed row delete also skips the file removal.
	 */
	@Override
	public synchronized void deleteInfo(IxleriaDownLoadInfo info, Context context) {
		if (database == null) {
			return;
		}
		try {
			database.execSQL("delete from ixleria_knowledge_table where knowledge_id =?" + " and course_id=?" + " and product_id=?" + " and user_id =? ", new String[] { info.getKnowledgeId() + "",
					info.getCourseId() + "" ,info.getProductId() + "",info.getUserId()});
			String downloadPath = FileUtils.buildDownloadDir(info);
			if (info.getProductType() == IxleriaDownLoadProductType.M3U8) {
				FileUtils.deleteRecursively(new File(downloadPath));
			} else {
				FileUtils.deleteRecursively(new File(downloadPath + "mp3" + File.separator));
				FileUtils.deleteRecursively(new File(downloadPath + "words.txt"));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Only disk-full and disk I/O errors are swallowed; other SQL exceptions propagate to the
	 * caller.
	 */
	@Override
	public synchronized void updateDownloadState(String userId, long productId, long courseId, long skillId, DownLoadTaskState status) {
		if (database == null)
			return;
		try {
			database.execSQL("update ixleria_knowledge_table set download_state=?" + " where knowledge_id=?" + " and user_id=?" + " and product_id=?" + " and course_id=? ",
					new String[] { status.code + "", skillId + "", userId, productId + "",courseId+""});
		} catch (SQLiteFullException e) {

		} catch (SQLiteDiskIOException e) {

		}
	}

	/**
	 * Rows are deleted in one transaction while their paths are collected. Files are removed only
	 * after endTransaction, so the transaction holds only SQL statements. The path rules are the
	 * same as in deleteInfo.
	 */
	@Override
	public synchronized void deleteInfos(List<IxleriaDownLoadInfo> listDownLoadInfo, Context context) {
		if (database == null) {
			return;
		}
		List<String> deleteFileList = new ArrayList<String>();
		database.beginTransaction();
		try {
			for (IxleriaDownLoadInfo info : listDownLoadInfo) {
				database.execSQL("delete from ixleria_knowledge_table where knowledge_id =?" + " and course_id=?" + " and product_id=?" + " and user_id =? ", new String[] { info.getKnowledgeId() + "",
						info.getCourseId() + "" ,info.getProductId()+"",info.getUserId()});

				String downloadPath = FileUtils.buildDownloadDir(info);
				if (info.getProductType() == IxleriaDownLoadProductType.M3U8) {
					deleteFileList.add(downloadPath);
				} else {
					deleteFileList.add(downloadPath + "mp3" + File.separator);
					deleteFileList.add(downloadPath + "words.txt");
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			database.endTransaction();
		}
		for (String path : deleteFileList) {
			FileUtils.deleteRecursively(new File(path));
		}
	}

	/**
	 * Applies one state to every listed row in a single transaction. An exception rolls back all
	 * the updates and is swallowed, so the caller is not told.
	 */
	@Override
	public synchronized void updateStates(List<IxleriaDownLoadInfo> listDownLoadInfo, DownLoadTaskState status) {
		if (listDownLoadInfo == null || listDownLoadInfo.size() == 0) {
			return;
		}
		if (database == null) {
			return;
		}
		database.beginTransaction();
		try {
			for (IxleriaDownLoadInfo info : listDownLoadInfo) {
				database.execSQL("update ixleria_knowledge_table set download_state=?" + " where user_id=?" + " and product_id=?" + " and course_id=?" + " and   knowledge_id=? ",
						new String[] { status.code + "", info.getUserId(), info.getProductId() + "", info.getCourseId() + "", info.getKnowledgeId() + "" });
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			database.endTransaction();
		}

	}

	/**
	 * Returns false for an empty list or on an SQLException, which also rolls back every insert.
	 * Returns true otherwise, even when every entry was skipped as a duplicate.
	 */
	@Override
	public synchronized boolean insertInfos(List<IxleriaDownLoadInfo> listDownLoadInfo) {
		if (listDownLoadInfo == null || listDownLoadInfo.size() == 0) {
			return false;
		}
		// Existing keys are loaded only for the first entry's user and product. Later entries with
		// a different user or product are not checked against rows already stored.
		List<IxleriaDownLoadInfo> userInfos = queryInfosByUser(listDownLoadInfo.get(0).getUserId(), listDownLoadInfo.get(0).getProductId());
		List<String> userIds = new ArrayList<String>();
		for (IxleriaDownLoadInfo info : userInfos) {
			// Builds the key as user_product_course_knowledge, for example user "u1", product 3,
			// course 7, knowledge 12 gives "u1_3_7_12". The list is not extended during the loop,
			// so an entry repeated within the batch is inserted each time.
			userIds.add(info.getUserId() + "_" + info.getProductId() + "_" + info.getCourseId() + "_" + info.getKnowledgeId());
		}

		try {
			database.beginTransaction();
			for (IxleriaDownLoadInfo info : listDownLoadInfo) {
				// skip entries that are already stored
				if (!userIds.contains(info.getUserId() + "_" + info.getProductId() + "_" + info.getCourseId() + "_" + info.getKnowledgeId())) {
					// New rows always start in the WAIT state, whatever state the info carries.
					// The values are bound as Objects, so the ids keep their numeric types.
					database.execSQL("insert into ixleria_knowledge_table ( " + "user_id," + "product_id," + "course_id," + "knowledge_id," + "download_state," + "downloadedTsNums,"
							+ "allTsNums," + "download_root_path," + "knowledge_url," + "download_product_type,"
							+ "video_id" + ") values(?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] { info.getUserId(), info.getProductId(), info.getCourseId(), info.getKnowledgeId(), DownLoadTaskState.WAIT.code, info.getDownloadedTsNums(), info.getAllTsNums(), info.getDownloadRootPath(), info.getKnowledgeUrl(), info.getProductType().code,  info.getVideoId() });
				}
			}
			database.setTransactionSuccessful();
		} catch (SQLException e) {
			return false;
		} finally {
			database.endTransaction();
		}
		return true;
	}

	/**
	 * Returns null when no row matches. Only the knowledge id, state, segment counts and root path
	 * are filled; the other fields keep their constructor defaults.
	 */
	@Override
	public IxleriaDownLoadInfo queryDownLoadInfo(String userId, long productId,long courseId, long skillId) {
		IxleriaDownLoadInfo info = null;
		Cursor cursor = database.rawQuery("select * from ixleria_knowledge_table where product_id =?" + " and course_id=?" + " and knowledge_id=?" + " and user_id =? ", new String[] {
				productId + "", courseId + "" ,skillId + "" , userId });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToNext();
			info = new IxleriaDownLoadInfo(cursor.getLong(cursor.getColumnIndex("knowledge_id")));
			info.setDownloadState(cursor.getInt(cursor.getColumnIndex("download_state")));
			info.setAllTsNums(cursor.getInt(cursor.getColumnIndex("allTsNums")));
			info.setDownloadedTsNums(cursor.getInt(cursor.getColumnIndex("downloadedTsNums")));
			info.setDownloadRootPath(cursor.getString(cursor.getColumnIndex("download_root_path")));
		}
		if (cursor != null)
			cursor.close();
		return info;
	}

	/**
	 * Writes only the downloaded segment count; like updateAllTsNums, it lets SQL exceptions
	 * propagate.
	 */
	@Override
	public synchronized void updateDownloadedTsNums(IxleriaDownLoadInfo info) {
		if (database == null) {
			return;
		}
		database.execSQL("update ixleria_knowledge_table set downloadedTsNums=?" + " where knowledge_id=?" + " and user_id=?" + " and product_id=?" + " and course_id=? ",
				new String[] { info.getDownloadedTsNums() + "", info.getKnowledgeId() + "", info.getUserId(), info.getProductId() + "",info.getCourseId() + "" });
	}

	/**
	 * Every row gets the same state but keeps its own counts from its info. For example, two infos
	 * with counts 5/10 and 10/10 both get the given state and keep 5/10 and 10/10.
	 */
	@Override
	public synchronized void updateStatesAndCounts(List<IxleriaDownLoadInfo> listDownLoadInfo, DownLoadTaskState status) {
		if (listDownLoadInfo == null || listDownLoadInfo.size() == 0) {
			return;
		}
		if (database == null) {
			return;
		}
		database.beginTransaction();
		try {
			for (IxleriaDownLoadInfo info : listDownLoadInfo) {
				database.execSQL("update ixleria_knowledge_table set download_state=?,downloadedTsNums = ?,allTsNums = ?" + " where user_id=?" + " and product_id=?" + " and course_id=?"
						+ " and   knowledge_id=? ",
						new String[] { status.code + "", info.getDownloadedTsNums() + "", info.getAllTsNums() + "", info.getUserId(), info.getProductId() + "", info.getCourseId() + "", info.getKnowledgeId() + "" });
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Both times are bound as Objects so they are stored as numbers, unlike the string-bound
	 * updates above.
	 */
	@Override
	public synchronized void updateExpiresTime(IxleriaDownLoadInfo info) {
		if (database == null) {
			return;
		}
		database.execSQL("update ixleria_knowledge_table set video_expires_time=?,video_request_time =?" + " where knowledge_id=?" + " and user_id=?" + " and product_id=?" + " and course_id=? ",
				new Object[] { info.getVideoExpiresTime(), info.getVideoRequestTime(), info.getKnowledgeId(), info.getUserId(), info.getProductId(), info.getCourseId() });
	}

	/**
	 * Not synchronized, unlike the other single-row updates. It stores the info's m3u8 version for
	 * the matching row.
	 */
	@Override
	public void updateM3u8Version(IxleriaDownLoadInfo info) {
		if (database == null) {
			return;
		}
		database.execSQL("update ixleria_knowledge_table set m3u8_version=? " + " where knowledge_id=?" + " and user_id=?" + " and product_id=?" + " and course_id=? ", new Object[] { info.getM3u8Version(),
				info.getKnowledgeId(), info.getUserId(), info.getProductId(), info.getCourseId() });
	}

	/**
	 * Copies the stored counts into the given info and returns that same object. The info comes
	 * back unchanged when there is no database or no matching row.
	 */
	@Override
	public synchronized IxleriaDownLoadInfo fillTsCounts(IxleriaDownLoadInfo info) {
		if (database == null) {
			return info;
		}
		Cursor cursor = database.rawQuery("select allTsNums,downloadedTsNums" + " from ixleria_knowledge_table" + " where knowledge_id =?" + " and course_id=? " + " and  product_id=?"
				+ " and user_id=?", new String[] { info.getKnowledgeId() + "", info.getCourseId() + "" ,info.getProductId() + "" , info.getUserId() });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			info.setAllTsNums(cursor.getInt(cursor.getColumnIndex("allTsNums")));
			info.setDownloadedTsNums(cursor.getInt(cursor.getColumnIndex("downloadedTsNums")));
		}
		cursor.close();
		return info;
	}
}
