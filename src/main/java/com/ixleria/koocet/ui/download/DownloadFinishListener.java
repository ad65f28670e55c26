/*
 * Declares one no-argument callback, onFinished, which implementers supply.
 */
package com.ixleria.koocet.ui.download;

/**
 * 下载完成接口
 */
public interface DownloadFinishListener {
    void onFinished();
}
