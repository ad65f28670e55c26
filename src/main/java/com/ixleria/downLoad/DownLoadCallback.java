/*
 * Callbacks for download task events, registered through DownLoadManager.addCallback; each
 * receives the affected task, and onTaskError also gets the failure.
 */
package com.ixleria.downLoad;

public interface DownLoadCallback {

    void onTaskAdded(IxleriaDownLoadInfo msg);

    /**
     * The second argument is the download speed as text.
     */
    void onTaskCompleted(IxleriaDownLoadInfo msg,String savePath);

    void onTaskError(IxleriaDownLoadInfo msg, IxleriaDownloadException e);

    void onDownloadStarted(IxleriaDownLoadInfo msg);

    void onTaskStarted(IxleriaDownLoadInfo msg);

    void onTaskUpdated(IxleriaDownLoadInfo msg);

    void onTaskRemoved(IxleriaDownLoadInfo msg);

}
