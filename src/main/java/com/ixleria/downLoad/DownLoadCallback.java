package com.ixleria.downLoad;

/**
 * A global callback registered through DownLoadManager.addCallback gets one call per task event.
 */
public interface DownLoadCallback {

    void onTaskAdded(IxleriaDownLoadInfo msg);

    /**
     * savePath is passed separately from msg, so it may not match msg.getSavePath().
     */
    void onTaskCompleted(IxleriaDownLoadInfo msg,String savePath);

    void onTaskError(IxleriaDownLoadInfo msg, IxleriaDownloadException e);

    void onTaskPaused(IxleriaDownLoadInfo msg);

    void onTaskStarted(IxleriaDownLoadInfo msg);

    void onTaskUpdated(IxleriaDownLoadInfo msg);

    void onTaskRemoved(IxleriaDownLoadInfo msg);

}
