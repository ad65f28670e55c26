/*
 * Connects callers to a bound download service. As a ServiceConnection it receives the connect and
 * disconnect callbacks, and subclasses carry out the task, listener and configuration operations
 * against the service. Tasks are added singly or in lists, started with a product type, paused or
 * stopped all at once, and removed.
 */
package com.ixleria.downLoad.service;

import android.content.ServiceConnection;

import com.ixleria.downLoad.DownLoadCallback;
import com.ixleria.downLoad.DownloadCallback;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.IxleriaDownloadConfiguration;

import java.util.List;

/**
 * The client side of the download service: the operations of DownloadBinder, run once the service
 * is bound.
 */
public abstract class DownloadClient implements ServiceConnection {
    public abstract void stopAll();
    public abstract void addTask(IxleriaDownLoadInfo task);
    public abstract void startTask(IxleriaDownLoadInfo task, IxleriaDownLoadProductType productType);
    public abstract void setConfiguration(IxleriaDownloadConfiguration config);
    /**
     * Two kinds of observer are registered. A DownLoadCallback receives state reports, and a
     * DownloadCallback builds download addresses. Only the first kind has a matching remove method
     * here.
     */
    public abstract void addListener(DownLoadCallback downLoadCallback);
    public abstract void addCallback(DownloadCallback downLoadCallback);
    public abstract void addTasks(List<IxleriaDownLoadInfo> tasks);
    public abstract void pauseAll();
    public abstract void removeTask(IxleriaDownLoadInfo task);
    public abstract void removeListener(DownLoadCallback downLoadCallback);
    public abstract void removeTasks(List<IxleriaDownLoadInfo> tasks);
    public abstract boolean isDownloading();
}
