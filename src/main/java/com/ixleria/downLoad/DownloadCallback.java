/*
 * A single hook that turns a download record into the address its task fetches.
 */
package com.ixleria.downLoad;

/**
 * Builds the address a video task downloads from when it starts (DownLoadManager.setProgressListener).
 */
public interface DownloadCallback {

  String buildFileName(IxleriaDownLoadInfo model);
}
