/*
 * Binder that hands bound clients the DownloadCaluateService instance it was built with;
 * getService returns that same reference.
 */
package com.ixleria.koocet.ui.download;

import android.os.Binder;

public class DownloadBinder extends Binder {

    private DownloadCaluateService service;

    public DownloadBinder(DownloadCaluateService service) {
        this.service = service;
    }

    public DownloadCaluateService getService() {
        return service;
    }
}
