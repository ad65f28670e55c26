/*
 * Base for storage strategies: subclasses supply resolveRoot, and the helpers derive
 * subdirectories from it, passing each to ensureDirectory on every call. Failures are handled
 * three ways: getDirectoryPath returns a fallback download path, getCacheDir and getCacheFile
 * throw StorageException without declaring it, and getTempDir declares it.
 */
package com.ixleria.koocet.component.storage;

import android.os.Build;
import android.os.Environment;

import com.ixleria.koocet.KooCet;
import com.ixleria.koocet.component.exception.StorageException;

import java.io.File;

public abstract class StorageLocator {
    public File getBaseDir() throws StorageException {
        // The root is resolved again on every call rather than cached.
        return resolveRoot();
    }

    protected void ensureDirectory(File dir) {
        com.ixleria.koocet.utils.DirectoryUtils.ensureDirectory(dir);
    }

    abstract public File resolveRoot() throws StorageException;

    public String getDirectoryPath(String dirName) {
        String newCache;
        try {
            // With root /x/KooCET and dirName "img", this returns "/x/KooCET/img/", with a
            // trailing slash.
            File dire = new File(getBaseDir().getAbsolutePath() + File.separator + dirName);
            ensureDirectory(dire);
            newCache = dire.getAbsolutePath() + "/";
        } catch (StorageException e) {
            // The fallback ignores dirName, so on failure every name maps to the same download
            // path, and that path is not passed to ensureDirectory.
            newCache = getFallbackPath();
        } catch (Exception e) {
            newCache = getFallbackPath();
        }
        return newCache;
    }

    public File getCacheDir() {
        try {
            File dire = new File(resolveRoot().getAbsolutePath() + File.separator + "cache");
            ensureDirectory(dire);
            return dire;
        } catch (StorageException e) {
            throw StorageLocator.<RuntimeException>sneakyThrow(e);
        } catch (Exception e) {
            throw StorageLocator.<RuntimeException>sneakyThrow(new StorageException(e));
        }
    }

    public File getCacheFile(String dir) {
        try {
            // Goes through getCacheDir, so the result is "<root>/cache/<dir>".
            File fileDir = new File(getCacheDir().getAbsolutePath() + File.separator + dir);
            ensureDirectory(fileDir);
            return fileDir;
        } catch (Exception e) {
            // a StorageException passes through unchanged, anything else gets wrapped
            throw StorageLocator.<RuntimeException>sneakyThrow(
                    e instanceof StorageException ? e : new StorageException(e));
        }
    }

    public File getTempDir() throws StorageException {
        File dir = new File(getBaseDir(), "temp");
        ensureDirectory(dir);
        return dir;
    }

    public String getFallbackPath() {
        // This starts as null, so the checks below pick a download directory.
        String fallbackPath = null;
        if (fallbackPath==null){
            try {
                // Tried first on API 19 and above, giving the KooCet instance's external Downloads
                // files directory plus "/download/"; any exception, including one from a null
                // directory, is ignored and leaves the value null.
                if (Build.VERSION.SDK_INT >= 19) {
                    fallbackPath = KooCet.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/download/";
                }
            }catch (Exception e){}
            if (null == fallbackPath) {
                fallbackPath = Environment.getExternalStorageDirectory() + "/download/";
            }

        }
        return fallbackPath;
    }

    // Rethrows the given throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes this cast unchecked, so the original throwable propagates unwrapped;
        // callers put throw in front only so the compiler treats the branch as ending.
        throw (T) thrown;
    }
}
