/*
 * Storage locator whose root is a "KooCET" folder inside the app's external "download" files
 * directory, created if absent and read through the App singleton.
 */
package com.ixleria.koocet.component.storage;

import android.content.Context;

import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.component.exception.StorageException;

import java.io.File;

/**
 * 在应用上下文(Context)中存储
 */
public class ContextStorage extends StorageLocator {
    public ContextStorage(Context context) {
        super();
    }

    @Override
    public File resolveRoot() throws StorageException {
        try {
            File cache = null;
            // getExternalFilesDir returns null when external storage is unavailable; the resulting
            // NullPointerException, like any other failure, is wrapped in StorageException.
            String name = App.getInstance().getExternalFilesDir("download")
                    .getAbsolutePath() + File.separator + "KooCET";
            cache = new File(name);
            ensureDirectory(cache);
            return cache;
        } catch (Exception e) {
            e.printStackTrace();
            throw new StorageException(e);
        }
    }
}
