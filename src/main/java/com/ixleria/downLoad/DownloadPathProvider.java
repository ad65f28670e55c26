package com.ixleria.downLoad;

/**
 * Supplies the local file path to use for a given download model.
 */
public interface DownloadPathProvider {

  String getFilePath(IxleriaDownLoadInfo model);
}
