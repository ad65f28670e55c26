/*
 * Downloads one archive with resume support and unpacks it into the record's download folder. run
 * marks the job STARTED and finishes at once if the final file already exists. Otherwise it
 * streams the body from the saved offset into a temp file with an HTTP Range request, saving the
 * offset to the store after each chunk. A complete temp file is renamed and extracted. A failure
 * with no network pauses the job instead of reporting an error.
 */
package com.ixleria.downLoad.task;

import android.content.Context;
import android.util.Log;

import com.ixleria.downLoad.DownLoadListener;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownloadException;
import com.ixleria.downLoad.db.DownLoadStoreFactory;
import com.ixleria.downLoad.utils.FileUtils;
import com.ixleria.downLoad.utils.NetworkUtils2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileDownLoadTask
        extends AbstractDownLoadTask
{
    /**
     * Mode "rwd" writes file content to the storage device synchronously on every write.
     */
    private static String ACCESS_MODE = "rwd";
    private long totalSize;
    private double progressStep;
    private long downloadedSize;  // 已下载的字节数
    protected RandomAccessFile file;

    public FileDownLoadTask(IxleriaDownLoadInfo info, DownLoadListener listener, DownLoadTaskControl.TaskCallback callback, Context context)
    {
        super(info, listener, callback, context);
    }

    private boolean isExistsCache(String path)
    {
        File f = new File(path);
        return (f != null) && (f.exists());
    }

    /**
     * Returns the text after the last slash, e.g. ".../pack.zip" gives "pack.zip".
     */
    private String getCacheFileName(String url)
    {
        if ((url != null) && (url.length() > 0) && (url.contains("/")))
        {
            int lastIndex = url.lastIndexOf("/");
            return url.substring(lastIndex + 1);
        }
        Log.d(FileDownLoadTask.class.getSimpleName(), "严重错误");
        return "http://";
    }

    /**
     * Throws before anything is unpacked when an entry's canonical path is neither extractPath nor
     * inside it, e.g. "../x.txt"; the archive is closed either way.
     */
    private void checkZipEntries(String zipFilePath, String extractPath) throws IOException
    {
        File dir = new File(extractPath);
        String base = dir.getCanonicalPath();
        ZipFile zip = new ZipFile(zipFilePath);
        try
        {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements())
            {
                String name = entries.nextElement().getName();
                String path = new File(dir, name).getCanonicalPath();
                if (!path.equals(base) && !path.startsWith(base + File.separator)) {
                    throw new IOException("Invalid zip entry: " + name);
                }
            }
        }
        finally
        {
            zip.close();
        }
    }

    private String tmpCacheFileName(String url)
    {
        return getCacheFileName(url) + "_temp";
    }

    /**
     * The store keeps downloaded bytes in the speed field and total bytes in the elapsed-time
     * field, and run writes them back the same way, so these two values are the resume point.
     */
    private void resetSize()
    {
        IxleriaDownLoadInfo storedInfo = DownLoadStoreFactory.getStore(this.productType, context).queryDownLoadInfo(this.info.getUrl(), this.info.getDownloadedSize(), this.info.getTotalSize(), this.info.getTaskId());
        this.downloadedSize = storedInfo.getSpeed();
        Log.d("DownloadCaluateService", "---------totalSize:" + this.totalSize);
        this.totalSize = storedInfo.getElapsedTime();
    }

    /**
     * The listener hears of completion before the control's callback does.
     */
    private void updateFinish()
    {
        this.state = DownLoadTaskState.COMPLETE;
        persistState();
        this.listener.onComplete(this.info, context);
        this.info.setStatus(this.state.code);
        this.callback.onTaskStopped(this.info);
    }

    private String getCacheSavePath()
    {
        File folder = new File(FileUtils.buildDownloadDir(this.info));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The final path is the download folder plus the URL's last segment, the same path
        // renameAndExtract opens as the archive.
        return FileUtils.buildDownloadDir(this.info) + getCacheFileName(this.info.getFileName());
    }

    /**
     * Gives the finished temp file its final name and unpacks the archive into the download
     * folder.
     */
    private void renameAndExtract(String tmpFilePath) throws Exception
    {
        File tmpFile = new File(tmpFilePath);
        File realFile = new File(getCacheSavePath());
        tmpFile.renameTo(realFile);

        String fileUrl = this.info.getFileName();
        String zipFileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);

        String extractPath = FileUtils.buildDownloadDir(this.info);
        String zipFilePath = extractPath + zipFileName;

        Log.d("ContentValues", extractPath + "--" + zipFilePath);
        checkZipEntries(zipFilePath, extractPath);
        new net.lingala.zip4j.core.ZipFile(zipFilePath).extractAll(extractPath);
    }

    private String getTmpCacheSavePath()
    {
        File folder = new File(this.info.getSavePath());
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The temp file lives under info.getSavePath(), not the download folder, with "_temp"
        // added to the name.
        return this.info.getSavePath() + tmpCacheFileName(this.info.getFileName());
    }

    @Override
    public void run()
    {
        // A job paused while still queued exits with only a stopped callback.
        if (this.state== DownLoadTaskState.PAUSED) {
            this.callback.onTaskStopped(this.info);
            return;
        }
        if (!NetworkUtils2.shouldDownloadNow(context)) {
            pause();
            this.callback.onTaskStopped(this.info);
            return;
        }
        InputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;

        // STARTED is saved before validation so that handleError, which acts only in STARTED, can
        // report a bad URL.
        this.state= DownLoadTaskState.STARTED;
        this.info.setStatus(this.state.code);
        persistState();
        if ((this.info == null) || (!this.info.getFileName().startsWith("http"))) {
            handleError(new IxleriaDownloadException(-200100, "缓存路径错误--下载路径错误"));
            return;
        }
        // An existing final file means a previous run finished, so no request is made.
        if (isExistsCache(getCacheSavePath())) {
            updateFinish();
        } else {
            resetSize();

            String tmpFilePath = getTmpCacheSavePath();

            try
            {
                this.file = new RandomAccessFile(tmpFilePath, ACCESS_MODE);
                long cacheFileSize = this.file.length();
                // 如果本地已存在临时文件，且已下载文件大小等于文件总大小，则认为文件已下载完成
                if ((cacheFileSize != 0L) && (this.totalSize == cacheFileSize)) {
                    // A non-empty temp file as long as the saved total, e.g. 5,242,880 of
                    // 5,242,880 bytes, is already whole.
                    this.downloadedSize = cacheFileSize;
                    this.totalSize = cacheFileSize;
                    renameAndExtract(tmpFilePath);
                    updateFinish();
                } else {
                    // Requests bytes from the saved offset onward, e.g. "bytes=1048576-" after 1
                    // MiB, and seeks the file to the same offset so new data follows the old.
                    Request request = new Request.Builder().url(this.info.getFileName()).header("RANGE", "bytes=" + downloadedSize + "-").build();

                    this.file.seek(downloadedSize);

                    Response response = this.httpClient.newCall(request).execute();

                    ResponseBody body = response.body();

                    if (body == null)
                    {
                        handleError(new IxleriaDownloadException(-200100, "缓存路径错误--" + response.message()));
                        return;
                    }

                    if (!response.isSuccessful())
                    {
                        body.close();
                        handleError(new IxleriaDownloadException(-200100, "缓存路径错误--" + response.code() + " " + response.message()));
                        return;
                    }

                    // A resumed request answered with a full body instead of 206 restarts at zero;
                    // setLength(0) also moves the file pointer back to 0, which undoes the earlier
                    // seek.
                    if ((this.downloadedSize > 0L) && (response.code() != 206))
                    {
                        this.downloadedSize = 0L;
                        this.file.setLength(0L);
                    }

                    // With no saved total, Content-Length becomes the total and is stored; an
                    // unknown length gives -1.
                    if (this.totalSize <= 0L)
                    {
                        this.totalSize = body.contentLength();
                        this.info.setElapsedTime(this.totalSize);
                        DownLoadStoreFactory.getStore(this.info.getProductType(), context).updateAllTsNums(this.info);
                    }

                    this.info.setElapsedTime(this.totalSize);
                    // Integer division: 1,000,000 bytes gives a step of 10,000, so progress is
                    // reported about every 1%; totals under 100 give 0 and a report after every
                    // chunk.
                    this.progressStep = (this.totalSize / 100L);

                    inputStream = body.byteStream();

                    bufferedInputStream = new BufferedInputStream(inputStream);
                    // 设置读取缓冲区大小为2KB
                    byte[] buffer = new byte[2048];
                    int bytesRead = 0; // 初始化每次读取的字节数
                    int totalBytesRead = 0; // 初始化已读取的总字节数
                    // 循环读取数据，直到读取完毕或状态改变
                    while (((bytesRead = bufferedInputStream.read(buffer)) > 0) && (this.state== DownLoadTaskState.STARTED))
                    {
                        // 将buffer中的数据写入file输出流
                        this.file.write(buffer, 0, bytesRead);
                        // 增加已下载的字节数
                        this.downloadedSize += bytesRead;
                        // 增加已读取的总字节数
                        totalBytesRead += bytesRead;
                        // 更新已下载的字节数并保存到数据库
                        this.info.setSpeed(this.downloadedSize);
                        // Saving after every chunk of up to 2 KB lets a later run resume from the
                        // last chunk written.
                        DownLoadStoreFactory.getStore(this.info.getProductType(), context).updateDownloadedTsNums(this.info);
                        // 如果已读取的字节数达到一定量，通知进度并重置已读取的字节数
                        if (totalBytesRead >= this.progressStep)
                        {
                            this.listener.onProgress(this.info, context);
                            totalBytesRead = 0;
                        }
                    }
                    // 更新进度
                    this.listener.onProgress(this.info, context);
                    // 如果已读取的字节数等于总字节数，改名并解压，完成任务
                    if ((this.totalSize != 0) && (this.downloadedSize == this.totalSize)) {
                        renameAndExtract(tmpFilePath);
                        updateFinish();
                    } else if (this.state == DownLoadTaskState.STARTED) {
                        handleError(new IxleriaDownloadException(-200100, "缓存路径错误--" + this.downloadedSize + "/" + this.totalSize));
                    }
                }
            }
            catch (Exception e)
            {
                // If a step after the rename failed, e.g. extraction, the archive goes back to its
                // temp name so the next run does not take it as finished.
                File renamedFile = new File(getCacheSavePath());
                if (renamedFile.exists()) {
                    renamedFile.renameTo(new File(tmpFilePath));
                }
                IxleriaDownloadException error = new IxleriaDownloadException(-200100, "缓存路径错误--" + e.toString());
                // Only failures with a network present are errors; otherwise the job pauses and
                // reports that it stopped.
                if (NetworkUtils2.hasNetwork(context)) {
                    handleError(error);
                } else {
                    pause();
                    this.callback.onTaskStopped(this.info);
                }
            }
            finally
            {
                // 最后，无论是否发生异常，都关闭缓冲输入流、输入流和文件
                if (bufferedInputStream != null) {
                    // Closing also runs for the early returns inside the try.
                    closeQuietly(bufferedInputStream);
                }
                if (inputStream != null) {
                    closeQuietly(inputStream);
                }
                if (this.file != null) {
                    closeQuietly(this.file);
                }
            }
        }
    }
}
