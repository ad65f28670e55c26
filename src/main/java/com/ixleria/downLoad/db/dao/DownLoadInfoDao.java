/*
 * Declares the storage operations for download records: looking up one record or a list, saving
 * single records or lists with an Android context, finding a local path, and refreshing, clearing,
 * deleting or updating a record. It also sets the state of one task or of a whole list.
 * Single-record lookups use the URL, downloaded size, total size and task id together; list
 * lookups use only the URL and downloaded size.
 */
package com.ixleria.downLoad.db.dao;

import android.content.Context;

import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;

import java.util.List;

public interface DownLoadInfoDao {
    // 查询下载信息
    IxleriaDownLoadInfo queryInfo(String url, long downloadedSize, long totalSize, long taskId);

    // 查询下载信息列表
    List<IxleriaDownLoadInfo> queryInfoList(String url, long downloadedSize);

    // 保存下载信息
    void saveInfo(IxleriaDownLoadInfo info);

    // 保存下载信息
    void saveInfoWithContext(IxleriaDownLoadInfo info, Context context);

    // 保存下载信息列表
    void saveInfoList(List<IxleriaDownLoadInfo> infos, Context context);

    // 查询本地路径
    String queryLocalPath(String url, long downloadedSize, long totalSize, long taskId);

    // 刷新下载信息
    IxleriaDownLoadInfo refreshInfo(IxleriaDownLoadInfo info);

    // 清除下载信息
    void clearInfo(IxleriaDownLoadInfo info);

    // 删除下载信息
    void deleteInfo(IxleriaDownLoadInfo info);

    // 更新下载信息
    void updateInfo(IxleriaDownLoadInfo info);

    // 更新任务状态
    void updateTaskState(String url, long downloadedSize, long totalSize, long taskId, DownLoadTaskState state);

    // 更新下载信息列表状态
    void updateListState(List<IxleriaDownLoadInfo> infos, DownLoadTaskState state);

    // 重置下载信息列表状态
    void resetListState(List<IxleriaDownLoadInfo> infos, DownLoadTaskState state);

    // 检查是否有所有下载信息
    boolean hasAllInfos(List<IxleriaDownLoadInfo> infos);
}
