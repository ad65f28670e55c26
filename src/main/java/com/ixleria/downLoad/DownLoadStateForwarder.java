package com.ixleria.downLoad;

import android.content.Context;

/**
 * 把下载事件转发给 DownLoadManager2
 */
public class DownLoadStateForwarder implements DownLoadListener {

    @Override
    public void onTaskAdded(IxleriaDownLoadInfo msg, Context mContext) {
        DownLoadManager2.getInstance(mContext).notifyTaskAdded(msg);
    }

    @Override
    public void onTaskCompleted(IxleriaDownLoadInfo msg, Context mContext,String savePath) {
        DownLoadManager2.getInstance(mContext).notifyTaskCompleted(msg,savePath);
    }

    @Override
    public void onTaskError(IxleriaDownLoadInfo msg, IxleriaDownloadException e, Context mContext) {
        DownLoadManager2.getInstance(mContext).notifyTaskError(msg,e);
    }

    @Override
    public void onTaskPaused(IxleriaDownLoadInfo msg, Context mContext) {
        DownLoadManager2.getInstance(mContext).notifyTaskPaused(msg);
    }

    @Override
    public void onTaskStarted(IxleriaDownLoadInfo msg, Context mContext) {
        DownLoadManager2.getInstance(mContext).notifyTaskStarted(msg);
    }

    @Override
    public void onTaskUpdated(IxleriaDownLoadInfo msg, Context mContext) {
        DownLoadManager2.getInstance(mContext).notifyTaskUpdated(msg);
    }

    @Override
    public void onTaskRemoved(IxleriaDownLoadInfo msg, Context mContext) {
        DownLoadManager2.getInstance(mContext).notifyTaskRemoved(msg);
    }
}
