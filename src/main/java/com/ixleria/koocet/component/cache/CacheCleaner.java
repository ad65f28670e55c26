/*
 * Takes any Context and deletes the contents of the app's own cache directory and the storage's
 * cache directory. It also empties the image loader's memory and disk caches, but only when that
 * loader has been set up.
 */
package com.ixleria.koocet.component.cache;

import android.content.Context;

import com.ixleria.downLoad.utils.FileUtils;
import com.ixleria.koocet.component.app.App;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Empties the app's caches: the images of the image loader, the app's cache directory and the
 * cache directory of its storage.
 */
public class CacheCleaner {

    public static void clean(Context context) {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        }
        // Only the children are deleted, so the cache directory itself stays. listFiles gives null
        // on an I/O error or when the path is not a directory, and that case is skipped.
        File[] cached = context.getCacheDir().listFiles();
        if (cached != null) {
            for (File file : cached) {
                FileUtils.deleteRecursively(file);
            }
        }
        FileUtils.deleteRecursively(App.getInstance().getStorage().getCacheDir());
    }
}
