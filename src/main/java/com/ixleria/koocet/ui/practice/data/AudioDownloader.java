/*
 * Downloads a file from a URL into a cache subdirectory and reports its local path through a
 * LoadTask, with only one queued task per filename at a time. download stores the callback under
 * the filename and answers at once if the file is already on disk. If a task for that filename is
 * pending it does nothing more; otherwise it queues a Runnable on the app executor. The Runnable
 * streams the body to disk, renames it into place and calls onResult, or calls execute on the
 * stored callback on error. Both maps are keyed by filename and shared between download and the
 * tasks.
 */
package com.ixleria.koocet.ui.practice.data;

import android.util.Log;

import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.component.logging.LogFacade;
import com.ixleria.koocet.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Audio Download Helper
 */
public class AudioDownloader {

    public String cacheSubDir = "pronunce";
    protected OkHttpClient httpClient;
    /**
     * Filename to queued task; the entry lives from queuing until the task's finally block and
     * blocks a second download of that name meanwhile.
     */
    private HashMap<String, Runnable> pendingTasks = new HashMap<>();
    /**
     * Held weakly; a later download for the same name replaces the entry, and the error paths use
     * this lookup rather than the captured callback.
     */
    private HashMap<String, WeakReference<LoadTask>> callbacks = new HashMap<>();

    public String getCacheSubDir() {
        return cacheSubDir;
    }

    public void download(final String url, final String filename, final LoadTask callback) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // Stored before the existence and pending checks, so a call that returns early still makes
        // its callback the one the error path reaches.
        callbacks.put(filename, new WeakReference<>(callback));
        try {
            File dir = App.getInstance().getStorage().getCacheFile(cacheSubDir);
            final File file = new File(dir, filename);
            final File dotFile = new File(dir, filename + "");
            if (file.exists()) {
                callback.onResult(file.getAbsolutePath());
                return;
            }
            // A task for this filename is already queued or running, so this caller gets no
            // onResult from it.
            if (pendingTasks.get(filename) != null) {
                return;
            }
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    InputStream in = null;
                    FileOutputStream fos = null;
                    try {
                        Log.d("url", url);
                        Request request = new Request.Builder().url(url).build();
                        Response response = getClient().newCall(request).execute();
                        in = response.body().byteStream();
                        // The body stream is opened before this check; a non-2xx code is turned
                        // into an IOException so it takes the same error path.
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code() + " for " + url);
                        }
                        byte[] result = new byte[1024];
                        long total = response.body().contentLength();
                        long downloaded = 0;
                        fos = new FileOutputStream(dotFile, false);
                        int length;
                        while ((length = in.read(result)) != -1) {
                            fos.write(result, 0, length);
                            downloaded += length;
                        }
                        fos.flush();
                        dotFile.renameTo(file);
                        callback.onResult(file.getAbsolutePath());
                    } catch (IOException e) {
                        if (callbacks.get(filename) != null) {
                            callbacks.get(filename).get().execute();
                        }
                        e.printStackTrace();
                        LogFacade.warnException(e);
                    } catch (IllegalArgumentException e) {
                        if (callbacks.get(filename) != null) {
                            callbacks.get(filename).get().execute();
                        }
                        e.printStackTrace();
                        LogFacade.warnException(e);
                    } finally {
                        // Cleared in finally so the same filename can be requested again after
                        // success or failure.
                        pendingTasks.remove(filename);
                        try {
                            if (in != null) {
                                in.close();
                            }
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                            LogFacade.warnException(e);
                        }
                    }

                }
            };
            pendingTasks.put(filename, task);
            App.getInstance().getExecutor().execute(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one client lazily; synchronized so concurrent tasks share it. Read and connect
     * timeouts are both 4000 seconds.
     */
    public synchronized OkHttpClient getClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder().readTimeout(4000L, TimeUnit.SECONDS).connectTimeout(4000L, TimeUnit.SECONDS).build();
        }
        return httpClient;
    }
}
