/*
 * Declares the events one download task reports as it moves through waiting, start, progress,
 * speed, pause, error and completion. Each carries the task's IxleriaDownLoadInfo and a Context,
 * and onError and onSpeed add the failure and a speed string.
 */
package com.ixleria.downLoad;

import android.content.Context;

/**
 * Task-side events of one download; DownLoadStateForwarder hands them on to DownLoadManager2,
 * which reports them to the DownLoadCallbacks.
 */
public interface DownLoadListener {

    void onWait(IxleriaDownLoadInfo msg, Context mContext);

    void onStart(IxleriaDownLoadInfo msg, Context mContext);

    void onPaused(IxleriaDownLoadInfo msg, Context mContext);

    void onProgress(IxleriaDownLoadInfo msg, Context mContext);

    void onError(IxleriaDownLoadInfo msg, IxleriaDownloadException e, Context mContext);

    void onSpeed(IxleriaDownLoadInfo msg, Context mContext, String speed);

    void onComplete(IxleriaDownLoadInfo msg, Context mContext);
}
