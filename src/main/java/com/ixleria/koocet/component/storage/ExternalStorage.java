/*
 * Storage locator that resolves the same "KooCET" folder under the app's external "download" files
 * directory as ContextStorage, creating it if needed.
 */
package com.ixleria.koocet.component.storage;

import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.component.exception.StorageException;

import java.io.File;

/**
 * 优先使用SDCard存储数据
 */
public class ExternalStorage extends StorageLocator {

    @Override
    public File resolveRoot() throws StorageException {
        try {
            File cache = null;
            String name = App.getInstance().getExternalFilesDir("download").getAbsolutePath()
                    + File.separator + "KooCET";
            cache = new File(name);
            ensureDirectory(cache);
            return cache;
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, including a missing external files directory, reaches callers as
            // StorageException.
            throw new StorageException(e);
        }
    }
}
