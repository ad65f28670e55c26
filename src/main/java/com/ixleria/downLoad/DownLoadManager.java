package com.ixleria.downLoad;

import android.content.Context;

import com.ixleria.downLoad.db.DownLoadStoreFactory;
import com.ixleria.downLoad.service.DownloadServiceConnection;

import java.util.List;

public class DownLoadManager {

    /**
     * 下载任务管理类,管理活动service的后台服务连接
     */
    private static DownLoadManager instance;
    private Context appContext;

    public DownLoadManager(Context context){
        // The application context is stored so that the singleton does not hold an Activity.
        appContext=context.getApplicationContext();
    }

    /**
     * The null check runs outside the lock, so two threads can each create an instance; only the
     * first context used is kept.
     */
    public static DownLoadManager getInstance(Context context) {
        if (null == instance) {
            synchronized (DownLoadManager.class) {
                instance = new DownLoadManager(context);
            }
        }
        return instance;
    }

    /**
     * description：根据url、内容id、产品类型、查询下载任务
     * @param url
     * @param productId
     * @param productType
     * @param context
     */
    public List<IxleriaDownLoadInfo> queryTasks(String url, long productId, IxleriaDownLoadProductType productType, Context context){
       // The store depends on productType, so tasks of one type cannot be found by querying with
       // another.
       return DownLoadStoreFactory.getStore(productType,context).queryDownLoadInfos(url,productId);
    }
    /**
     * description：暂停所有下载任务
     */
    public void pauseAll(){
        DownloadServiceConnection.getInstance(appContext).pauseAll();
    }
    /**
     * description：开始已经在队列中的下载任务
     */
    public void startTask(IxleriaDownLoadInfo msg){
        DownloadServiceConnection.getInstance(appContext).addTask(msg);
    }

    /**
     * description：删除一个下载任务（记录和文件）
     * @param msg
     * @param context
     * @param productType
     */
    public void insertTask(IxleriaDownLoadInfo msg,Context context,IxleriaDownLoadProductType productType){
        // Its callers use it to drop a task: the store removes the row and the task's files.
        DownLoadStoreFactory.getStore(productType,context).deleteInfo(msg,context);
    }
    /**
     * description：按产品类型开始下载任务
     */
    public void startTaskOfType(IxleriaDownLoadInfo msg,IxleriaDownLoadProductType productType){
        DownloadServiceConnection.getInstance(appContext).startTask(msg,productType);
    }

    /**
     * description：根据产品类型更新这些任务的下载状态
     */
    public void updateTaskStates(IxleriaDownLoadProductType type,List<IxleriaDownLoadInfo> ids,Context context,DownLoadTaskState state){
        // Only the stored state changes here; the service connection is not told.
        DownLoadStoreFactory.getStore(type,context).updateStatesAndCounts(ids,state);
    }

    /**
     * 设置下载配置
     * @param configuration
     */
    public void setConfiguration(IxleriaDownloadConfiguration configuration){
        DownloadServiceConnection.getInstance(appContext).setConfiguration(configuration);
    }


    /**
     * description：注册全局的回调
     */
    public void addCallback(DownLoadCallback downLoadListener){
        DownloadServiceConnection.getInstance(appContext).addListener(downLoadListener);
    }

    /**
     * The callback builds the address a video task downloads from; a DownLoadCallback goes to
     * addListener instead.
     */
    public void setProgressListener(DownloadCallback downLoadListener){
        DownloadServiceConnection.getInstance(appContext).addCallback(downLoadListener);
    }

    /**
     * description：开始多个下载任务
     */
    public void startTasks(List<IxleriaDownLoadInfo> msgs){
        DownloadServiceConnection.getInstance(appContext).addTasks(msgs);
    }

    /**
     * description：删除多个下载任务（记录和文件）
     */
    public void insertTasks(List<IxleriaDownLoadInfo> msgs,Context context,IxleriaDownLoadProductType productType){
        // Its caller (cancelDownload) drops these tasks: the store removes the rows and the files.
        DownLoadStoreFactory.getStore(productType,context).deleteInfos(msgs,context);
    }

    /**
     * description：根据产品类型写入这些下载任务（已有的不重复写入）
     */
    public boolean deleteTasks(List<IxleriaDownLoadInfo> ids,IxleriaDownLoadProductType type,Context context){
        // Its callers write the rows here right before startTasks: the store inserts the tasks it
        // does not hold yet.
        return DownLoadStoreFactory.getStore(type,context).insertInfos(ids);
    }

    public void resumeAll(){
        // Despite its name, this method calls stopAll on the connection.
        DownloadServiceConnection.getInstance(appContext).stopAll();
    }
    /**
     * description：暂停任务
     */
    public void stopTask(IxleriaDownLoadInfo msg){
        // Stopping a task removes it from the connection's running set; the database row is not
        // deleted.
        DownloadServiceConnection.getInstance(appContext).removeTask(msg);
    }

    /**
     * description：暂停多个任务
     */
    public void stopTasks(List<IxleriaDownLoadInfo> msgs){
        DownloadServiceConnection.getInstance(appContext).removeTasks(msgs);
    }

    /**
     * description：移除全局的回调
     */
    public void removeCallback(DownLoadCallback downLoadListener){
        DownloadServiceConnection.getInstance(appContext).removeListener(downLoadListener);
    }

    public boolean isRunning(){
        return DownloadServiceConnection.getInstance(appContext).isDownloading();
    }

}
