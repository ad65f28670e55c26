/*
 * Implements the binder operations by delegating each call to the DownLoadManager2 singleton,
 * built from the application context; startTask also hands the task to DownLoadManager. Only the
 * configuration goes through a Handler, so it is applied on the handler's thread instead of the
 * caller's.
 */
package com.ixleria.downLoad.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixleria.downLoad.DownLoadCallback;
import com.ixleria.downLoad.DownLoadManager;
import com.ixleria.downLoad.DownLoadManager2;
import com.ixleria.downLoad.DownloadCallback;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.IxleriaDownloadConfiguration;

import java.util.List;

public class LocalDownloadBinder extends DownloadBinder {
    private final String tag = this.getClass().getName();
    private Context context;
    /**
     * The no-argument Handler uses the looper of the thread that constructs this binder.
     * IxleriaDownloadService builds it in onCreate, which runs on the main thread.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IxleriaDownloadConfiguration config = (IxleriaDownloadConfiguration) msg.obj;
            DownLoadManager2.getInstance(context).configure(config);
        }
    };
    public LocalDownloadBinder(Context context) {
        // The application context outlives the service, so the singletons receiving it never hold
        // the service itself.
        this.context = context.getApplicationContext();
    }

    @Override
    public void stopAll() {
        DownLoadManager2.getInstance(context).stopAll();
    }

    @Override
    public void addTask(IxleriaDownLoadInfo task) {
        DownLoadManager2.getInstance(context).start(task);
    }

    @Override
    void startTask(IxleriaDownLoadInfo task, IxleriaDownLoadProductType productType) {
        // The task is stopped in DownLoadManager2 before DownLoadManager deletes its record and
        // files (insertTask deletes), so it cannot write them again. Keep this order.
        DownLoadManager2.getInstance(context).cancel(task);
        DownLoadManager.getInstance(context).insertTask(task, context, productType);
    }
    @Override
    public void setConfiguration(IxleriaDownloadConfiguration config) {
        // config must not be null, because its getter runs here before the message is posted.
        Log.i("config---",config.getMaxConcurrentTasks()+"");
        Message msg = handler.obtainMessage();
        msg.obj = config;
        handler.sendMessage(msg);
    }

    @Override
    public void addListener(DownLoadCallback downLoadCallback) {
        DownLoadManager2.getInstance(context).addListener(downLoadCallback);
    }

    @Override
    public void addCallback(DownloadCallback downLoadCallback) {
        // This callback goes to the manager's path provider setter, not to its listener list.
        DownLoadManager2.getInstance(context).setPathProvider(downLoadCallback);
    }

    @Override
    void addTasks(List<IxleriaDownLoadInfo> tasks) {
        DownLoadManager2.getInstance(context).startAll(tasks);
    }

    @Override
    void pauseAll() {
        // Same manager call as stopAll.
        DownLoadManager2.getInstance(context).stopAll();
    }

    @Override
    public void removeTask(IxleriaDownLoadInfo task) {
        // Only pauses the task; unlike startTask, it does not call cancel.
        DownLoadManager2.getInstance(context).pause(task);
    }

    @Override
    public void removeListener(DownLoadCallback downLoadCallback) {
        DownLoadManager2.getInstance(context).removeListener(downLoadCallback);
    }

    @Override
    void removeTasks(List<IxleriaDownLoadInfo> tasks) {
        // Pauses the listed tasks rather than removing them.
        DownLoadManager2.getInstance(context).pauseAll(tasks);
    }

    @Override
    boolean isDownloading() {
        return DownLoadManager2.getInstance(context).hasRunningTasks();
    }
}
