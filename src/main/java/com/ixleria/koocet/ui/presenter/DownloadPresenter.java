/*
 * Abstract presenter for a DownloadCallback view that declares loading downloads for a user id and
 * token.
 */
package com.ixleria.koocet.ui.presenter;

import com.ixleria.koocet.ui.view.DownloadCallback;

public abstract class DownloadPresenter extends BasePresenter<DownloadCallback>{


    public abstract void loadDownloads(String userId,String token);


}
