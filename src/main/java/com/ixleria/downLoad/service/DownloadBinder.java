/*
 * Declares the download operations a bound download service exposes through an Android Binder.
 * LocalDownloadBinder implements them by delegating to the download managers.
 * DownloadServiceConnection stores the instance it receives on connection and forwards its own
 * calls to it.
 */
package com.ixleria.downLoad.service;

import android.os.Binder;

import com.ixleria.downLoad.DownLoadCallback;
import com.ixleria.downLoad.DownloadCallback;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.IxleriaDownloadConfiguration;

import java.util.List;

/**
 * The abstract methods are package-private, so only classes in this package can implement or call
 * them directly.
 */
public abstract class DownloadBinder extends Binder {
    abstract void stopAll();
    /**添加一个下载任务*/
    abstract void addTask(IxleriaDownLoadInfo task);//添加一个下载任务
    abstract void startTask(IxleriaDownLoadInfo task, IxleriaDownLoadProductType productType);//添加一个下载任务
    /**下载模块配置类*/
    abstract void setConfiguration(IxleriaDownloadConfiguration config);
    /**添加一个下载状态回调*/
    abstract void addListener(DownLoadCallback downLoadCallback);
    abstract void addCallback(DownloadCallback downLoadCallback);
    /**添加一堆任务*/
    abstract void addTasks(List<IxleriaDownLoadInfo> tasks);//添加一堆下载任务
    /** 暂停所有下载*/
    abstract void pauseAll();
    /** 移除一个下载任务*/
    abstract void removeTask(IxleriaDownLoadInfo task);
    /** 移除一个下载状态回调*/
    abstract void removeListener(DownLoadCallback downLoadCallback);
    abstract void removeTasks(List<IxleriaDownLoadInfo> tasks);//移除一堆下载任务
    /** 是否正在下载*/
    abstract boolean isDownloading();
}
