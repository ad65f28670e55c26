/*
 * Declares two callbacks: a bare state-change signal and one carrying an updated DownloadLeafNode.
 */
package com.ixleria.koocet.ui.download;

import com.ixleria.koocet.greendao.DownloadLeafNode;

public interface DownloadStateListener {
    void onStateChanged();
    void onNodeUpdated(DownloadLeafNode node);
}
