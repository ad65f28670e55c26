/*
 * Binds to IxleriaDownloadService and forwards each download operation to the DownloadBinder the
 * service returns. Every forwarding method does nothing until a binder has arrived, and
 * isDownloading reports false until then. Binding starts only through setConfiguration or
 * startAndBind. setConfiguration stores the configuration first, and onServiceConnected passes
 * that stored value to the binder once the connection exists.
 */
package com.ixleria.downLoad.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.ixleria.downLoad.DownLoadCallback;
import com.ixleria.downLoad.DownloadCallback;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.IxleriaDownloadConfiguration;

import java.util.List;

/**
 * 负责绑定下载服务
 */
public class DownloadServiceConnection extends DownloadClient {

    /**
     * Shared instance handed out by getInstance; the public constructor can still create separate
     * ones.
     */
    private static DownloadServiceConnection instance;
    /**
     * Set in onServiceConnected and left as it is by onServiceDisconnected, which only logs.
     */
    private DownloadBinder binder;
    private Context context;
    private IxleriaDownloadConfiguration configuration;

    public DownloadServiceConnection(Context context){
        this.context = context;
    }

    /**
     * The first call fixes the context; later calls return the same object and ignore their
     * argument.
     */
    public static DownloadServiceConnection getInstance(Context context){
        if(instance == null)
            synchronized (DownloadServiceConnection.class) {
                instance = new DownloadServiceConnection(context);
            }
        return instance;
    }

    @Override
    public void stopAll() {
        if(binder != null)binder.stopAll();
    }

    @Override
    public void addTask(IxleriaDownLoadInfo task) {
        if(binder != null)binder.addTask(task);
    }
    @Override
    public void startTask(IxleriaDownLoadInfo task, IxleriaDownLoadProductType productType) {
        if(binder != null)binder.startTask(task,productType);
    }

    /**
     * 设置配置文件会直接启动服务并绑定
     */
    @Override
    public void setConfiguration(IxleriaDownloadConfiguration config) {
        this.configuration = config;
        startAndBind();
    }

    @Override
    public void addListener(DownLoadCallback downLoadCallback) {
        if(binder != null)binder.addListener(downLoadCallback);
    }

    @Override
    public void addCallback(DownloadCallback downLoadCallback) {
        if(binder != null)binder.addCallback(downLoadCallback);
    }

    @Override
    public void addTasks(List<IxleriaDownLoadInfo> tasks) {
        if(binder != null)binder.addTasks(tasks);
    }

    @Override
    public void pauseAll() {
        if(binder != null)binder.pauseAll();
    }

    @Override
    public void removeTask(IxleriaDownLoadInfo task) {
        if(binder != null)binder.removeTask(task);
    }

    @Override
    public void removeListener(DownLoadCallback downLoadCallback) {
        if(binder != null)binder.removeListener(downLoadCallback);
    }

    @Override
    public void removeTasks(List<IxleriaDownLoadInfo> tasks) {
        if(binder != null)binder.removeTasks(tasks);
    }

    /**
     * 未绑定到binder时返回false
     */
    @Override
    public boolean isDownloading() {
        return binder == null ? false : binder.isDownloading();
    }

    public  void startAndBind() {
        // Starting the service as well as binding keeps it running after clients unbind, until it
        // is stopped. BIND_AUTO_CREATE creates the service if it does not exist yet.
        context.startService(new Intent(context, IxleriaDownloadService.class));
        context.bindService(new Intent(context, IxleriaDownloadService.class),this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.i("-DownloadService", "onServiceConnected--");if(service instanceof Binder){
            // The service returns its LocalDownloadBinder from onBind in the same process, so the
            // object can be cast directly. The configuration is applied here because
            // setConfiguration ran before the binder existed.
            binder = (DownloadBinder)service;
            binder.setConfiguration(configuration);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.i("-DownloadService", "onServiceDisconnected--");
    }
}
