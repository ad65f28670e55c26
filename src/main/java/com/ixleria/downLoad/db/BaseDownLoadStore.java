/*
 * Defines the storage rules for download records on top of BaseDao's database. Subclasses query
 * records by user and product, or by the full key, and insert and delete them. They also update
 * single columns: segment counts, expiry time, playlist version and task state. Deleting takes a
 * Context alongside the record.
 */
package com.ixleria.downLoad.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;

import java.util.List;

/**
 * The download-record store that DownLoadStoreFactory hands out; rows are addressed by user id,
 * product id, course id and knowledge id.
 */
public abstract class BaseDownLoadStore extends BaseDao {

    public BaseDownLoadStore(Context context) {
        super(context);
    }

    /**
     * Only forwards to BaseDao.getDatabase, so every subclass shares whatever database that
     * returns.
     */
    protected SQLiteDatabase openDatabase() {
        return getDatabase();
    }

    public abstract String getDownloadRootPath(String userId, long productId, long courseId, long skillId);

    public abstract List<IxleriaDownLoadInfo> queryDownLoadInfos(String userId, long productId);

    public abstract IxleriaDownLoadInfo queryDownLoadInfo(String userId, long productId, long courseId, long skillId);

    /**
     * Returns an info; whether it is the object passed in or a new one is left to the subclass.
     */
    public abstract IxleriaDownLoadInfo fillTsCounts(IxleriaDownLoadInfo info);

    public abstract boolean insertInfos(List<IxleriaDownLoadInfo> infos);

    public abstract void deleteInfo(IxleriaDownLoadInfo info, Context context);

    public abstract void deleteInfos(List<IxleriaDownLoadInfo> infos, Context context);

    public abstract void updateAllTsNums(IxleriaDownLoadInfo info);

    public abstract void updateDownloadedTsNums(IxleriaDownLoadInfo info);

    public abstract void updateExpiresTime(IxleriaDownLoadInfo info);

    public abstract void updateM3u8Version(IxleriaDownLoadInfo info);

    /**
     * Addresses one row by the same four keys as queryDownLoadInfo, while the list-based updates
     * below take the keys from each info.
     */
    public abstract void updateDownloadState(String userId, long productId, long courseId, long skillId, DownLoadTaskState status);

    public abstract void updateStates(List<IxleriaDownLoadInfo> infos, DownLoadTaskState status);

    public abstract void updateStatesAndCounts(List<IxleriaDownLoadInfo> infos, DownLoadTaskState status);
}
