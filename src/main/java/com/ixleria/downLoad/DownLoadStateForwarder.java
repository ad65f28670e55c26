/*
 * Adapts DownLoadListener events to DownLoadManager2: each of the seven callbacks looks up the
 * DownLoadManager2 instance for the Context it is given and passes the task to the matching post
 * method. Nothing is stored here, so one forwarder can serve any number of tasks.
 */
package com.ixleria.downLoad;

import android.content.Context;

/**
 * 把下载事件转发给 DownLoadManager2
 */
public class DownLoadStateForwarder implements DownLoadListener {

    @Override
    public void onWait(IxleriaDownLoadInfo msg, Context mContext) {
        // The instance is fetched on every event with the Context passed in, not one kept by this
        // class.
        DownLoadManager2.getInstance(mContext).postWaiting(msg);
    }

    @Override
    public void onSpeed(IxleriaDownLoadInfo msg, Context mContext,String savePath) {
        // The third argument, named savePath, is handed to postSpeed unchanged.
        DownLoadManager2.getInstance(mContext).postSpeed(msg,savePath);
    }

    @Override
    public void onError(IxleriaDownLoadInfo msg, IxleriaDownloadException e, Context mContext) {
        DownLoadManager2.getInstance(mContext).postError(msg,e);
    }

    @Override
    public void onStart(IxleriaDownLoadInfo msg, Context mContext) {
        DownLoadManager2.getInstance(mContext).postStarted(msg);
    }

    @Override
    public void onProgress(IxleriaDownLoadInfo msg, Context mContext) {
        DownLoadManager2.getInstance(mContext).postProgress(msg);
    }

    @Override
    public void onPaused(IxleriaDownLoadInfo msg, Context mContext) {
        DownLoadManager2.getInstance(mContext).postPaused(msg);
    }

    @Override
    public void onComplete(IxleriaDownLoadInfo msg, Context mContext) {
        DownLoadManager2.getInstance(mContext).postFinished(msg);
    }
}
