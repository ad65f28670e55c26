/*
 * Downloads a playlist-based video segment by segment. downloadAll fetches the playlist through
 * M3u8Downloader and then walks the URLs from TsSegment. Each segment or key file is saved under a
 * temp name and renamed once complete, so a later run skips segments whose final file exists. In
 * the record, the speed field counts finished segments and the elapsed-time field holds the
 * segment total; the job becomes COMPLETE once the count reaches the total. Errors, pauses and
 * network loss each stop the loop after being reported.
 */
package com.ixleria.downLoad.task;

import android.content.Context;
import android.util.Log;

import com.ixleria.downLoad.DownLoadListener;
import com.ixleria.downLoad.DownLoadManager2;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownloadException;
import com.ixleria.downLoad.db.DownLoadStoreFactory;
import com.ixleria.downLoad.m3u8.M3u8Downloader;
import com.ixleria.downLoad.m3u8.TsSegment;
import com.ixleria.downLoad.utils.FileUtils;
import com.ixleria.downLoad.utils.M3u8Response;
import com.ixleria.downLoad.utils.NetworkUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

public class M3u8DownLoadTask
        extends AbstractDownLoadTask
{
    private final String tag = M3u8DownLoadTask.class.getName();
    /**
     * The file currently being written; deleteSavePath removes it after a failure.
     */
    private File tsfile;  // 声明文件变量
    private Request request;  // 声明请求变量
    private Response response;  // 声明响应变量
    private FileOutputStream outputStream = null;  // 声明文件输出流变量并初始化为null
    private InputStream inputStream = null;  // 声明输入流变量并初始化为null
    /**
     * Filled from the store in downloadAll and only checked for being non-empty.
     */
    private String localPath;  // 声明缓存路径字符串变量并初始化为空字符串
    /**
     * Chooses error code -100003 instead of -100004 and turns on the "KEY" content check.
     */
    private boolean isKeyFile = false;  // 声明是否为密钥文件的布尔变量并初始化为false

    public M3u8DownLoadTask(IxleriaDownLoadInfo info, DownLoadListener listener, DownLoadTaskControl.TaskCallback callback, Context context)
    {
        super(info, listener, callback, context);
        localPath = "";
    }

    /**
     * Loads the segment counts from the store when either the done count or the total in the
     * record is still 0.
     */
    private void refresh()
    {
        if ((this.info.getSpeed() == 0L) || (this.info.getElapsedTime() == 0L)) {
            DownLoadStoreFactory.getStore(this.info.getProductType(), context).fillTsCounts(this.info);
        }
    }

    /**
     * True only when target's canonical path lies strictly inside dir; a name like "../a.ts"
     * resolves outside and fails, and an IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File target)
    {
        try
        {
            return target.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    private void deleteSavePath()
    {
        if ((this.tsfile != null) && (this.tsfile.exists())) {
            this.tsfile.delete();
        }
    }

    private void downloadAll()
    {
        // A job paused while queued, or one not allowed to download now, reports that it stopped
        // without raising an error.
        if (this.state== DownLoadTaskState.PAUSED) {
            this.callback.onTaskStopped(this.info);
            return;
        }
        if (!NetworkUtils2.shouldDownloadNow(context)) {
            pause();
            this.callback.onTaskStopped(this.info);
            return;
        }


        // STARTED is saved first so that handleError can report the failures checked below.
        this.state= DownLoadTaskState.STARTED;
        persistState();
        this.listener.onStart(this.info, context);
        if (DownLoadManager2.getInstance(context).getPathProvider() == null)
        {
            handleError(new IxleriaDownloadException(-100004, "TS切片下载失败KoolearnJoinDownLoadUrlListener is null"));
            return;
        }
        // The path provider's file name replaces the record's file name before the playlist is
        // fetched.
        String urlCache = DownLoadManager2.getInstance(context).getPathProvider().buildFileName(this.info);
        this.info.setFileName(urlCache);
        M3u8Downloader m3u8 = new M3u8Downloader(context,this.info);
        M3u8Response m3u8Response = m3u8.download();
        // Any nonzero code from the playlist download ends the job with that code and message.
        if (m3u8Response.getErrCode() != 0)
        {
            handleError(new IxleriaDownloadException(m3u8Response.getErrCode(), m3u8Response.getMessage()));
            return;
        }
        this.localPath = DownLoadStoreFactory.getStore(this.productType, context).getDownloadRootPath(this.taskId, this.info.getDownloadedSize(), this.info.getTotalSize(), this.info.getTaskId());
        if ((this.localPath == null) || ("".equals(this.localPath)))
        {
            handleError(new IxleriaDownloadException(-100100, "缓存路径错误"));
            return;
        }
        File tsdir = new File(FileUtils.buildDownloadDir(this.info));
        if (!tsdir.exists()) {
            tsdir.mkdirs();
        }
        TsSegment tsSegment = new TsSegment(this.info);
        for (String url : tsSegment.loadTsUrls())
        {
            // Network permission is checked again before every segment, so a long playlist pauses
            // between segments when conditions change.
            if (!NetworkUtils2.shouldDownloadNow(context)) {
                pause();
                this.callback.onTaskStopped(this.info);
                return;
            }
            // A state other than STARTED, after a pause or interrupt, ends the loop with a stopped
            // callback.
            if (this.state== DownLoadTaskState.STARTED)
            {
                String fileName = NetworkUtils2.getFileNameFromUrl(url);
                // Names ending in .ts, .TS or .Ts are segments; any other URL is taken as the key
                // file and saved under the name from getM3u8KeyName.
                if ((fileName.endsWith(".ts")) || (fileName.endsWith(".TS")) || (fileName.endsWith(".Ts")))
                {
                    isKeyFile = false;
                }
                else
                {
                    fileName = NetworkUtils2.getM3u8KeyName(this.info);
                    isKeyFile = true;
                }
                if (!isInsideDir(tsdir, new File(tsdir, fileName + "_temp")))
                {
                    handleError(new IxleriaDownloadException(-100004, "TS切片下载失败--" + fileName));
                    break;
                }
                this.tsfile = new File(tsdir, fileName);
                // An existing final file is left untouched, so resumed runs fetch only the missing
                // segments.
                if ((this.tsfile == null) || (!this.tsfile.exists()))
                {
                    String tmpName = fileName + "_temp";
                    this.tsfile = new File(tsdir, tmpName);

                    // A leftover temp file from an interrupted run is deleted, since each segment
                    // restarts from its first byte.
                    if (this.tsfile.exists()) {
                        this.tsfile.delete();
                    }
                    try
                    {
                        request = new Request.Builder().url(url).build();
                        response = this.httpClient.newCall(this.request).execute();
                        // Non-2xx responses go to the catch block like any I/O failure.
                        if (!this.response.isSuccessful()) {
                            throw new IOException("HTTP " + this.response.code());
                        }
                        this.inputStream = this.response.body().byteStream();
                        long contentLength = this.response.body().contentLength();//流大小
                        long startTime = System.currentTimeMillis();
                        this.outputStream = new FileOutputStream(this.tsfile, false);
                        byte[] buffer = new byte[16384];
                        int readBytes = 0;
                        // Reading stops when state changes, which routes the segment to the
                        // failure branch below.
                        while ((readBytes = this.inputStream.read(buffer)) != -1)
                        {  //循环读取内容
                            if(this.state!= DownLoadTaskState.STARTED){
                                break;
                            }
                            this.outputStream.write(buffer, 0, readBytes);  //文件写入硬盘
                            // contentLength counts down to 0 as the declared bytes arrive; with an
                            // unknown length of -1 it only grows more negative.
                            contentLength -= readBytes;
                        }
                        this.outputStream.flush();
                        // Success requires the whole announced length and a task still started;
                        // an unknown length of -1 passes the length check too.
                        if ((contentLength <= 0L) && (this.state == DownLoadTaskState.STARTED))
                        {
                            // The HTML and key checks inspect the buffer as the last read left it,
                            // which holds the response's final chunk.
                            String str = NetworkUtils2.bytesToString(buffer);
                            if ((str != null) && (NetworkUtils2.isHtmlContent(str)))
                            {
                                deleteSavePath();
                                handleError(new IxleriaDownloadException(-100004, "TS切片下载失败--非法HTML内容" + str));
                                break;
                            }
                            // A key file whose content does not start with "KEY" is rejected, and
                            // the playlist file is deleted as well.
                            if ((str != null) && (this.isKeyFile) && (!str.startsWith("KEY")))
                            {
                                deleteSavePath();
                                m3u8.deleteM3u8File();
                                handleError(new IxleriaDownloadException(-100003, "key文件下载失败--请删除重新下载"));
                                break;
                            }
                            refresh();

                            // Speed is the full body length over the time since the request
                            // returned, e.g. 2,000,000 bytes in 0.5 s gives 4,000,000 bytes per
                            // second before formatting.
                            long endTime = System.currentTimeMillis();
                            float second = (float)(endTime - startTime) / 1000.0F;
                            float bytesPerSecond = (float) response.body().contentLength() / second;
                            this.listener.onSpeed(this.info, context, NetworkUtils2.formatSpeed(bytesPerSecond));

                            long sp = this.info.getSpeed() + 1L;
                            this.info.setSpeed(sp);
                            if (this.info.getElapsedTime() > 0L)
                            {
                                long total = this.info.getElapsedTime();
                                long download = this.info.getSpeed();
                                // Progress is throttled by segment count: with 500 segments the
                                // step is 5, so reports come at 5, 10, 15 and so on up to 480
                                // (96%), and none from 97% until completion. Totals under 200 give
                                // a step of 0 or 1 and a report after every segment.
                                long step = total / 100L;
                                if (step > 1L)
                                {
                                    int prograss = (int)(100.0F * (float)download / (float)total);
                                    if (((float)prograss < 97.0F) && (download % step == 0L))
                                    {
                                        // Writes STARTED back when the record's status has drifted
                                        // from it, unless the job is paused.
                                        if ((this.info.getStatus() != DownLoadTaskState.STARTED.code) && (this.state.code != DownLoadTaskState.PAUSED.code))
                                        {
                                            this.state= DownLoadTaskState.STARTED;
                                            persistState();
                                        }
                                        this.listener.onProgress(this.info, context);
                                    }
                                }
                                else
                                {
                                     if ((this.info.getStatus() != DownLoadTaskState.STARTED.code) && (this.state.code != DownLoadTaskState.PAUSED.code))
                                    {
                                        this.state= DownLoadTaskState.STARTED;
                                        persistState();
                                    }
                                    this.listener.onProgress(this.info, context);
                                }
                            }
                            // Saves the done count, then drops the temp suffix by cutting at the
                            // last underscore: "seg1.ts_temp" becomes "seg1.ts".
                            DownLoadStoreFactory.getStore(this.info.getProductType(), context).updateDownloadedTsNums(this.info);
                            File file = new File(tsdir, this.tsfile.getName().substring(0, this.tsfile.getName().lastIndexOf("_")));
                            this.tsfile.renameTo(file);
                        }

                        else
                        {
                            // Reached on a short body or a state change; when paused, handleError
                            // does nothing, so only the temp file is removed.
                            deleteSavePath();
                            handleError(new IxleriaDownloadException(-100004, "TS切片下载失败"));
                            break;
                        }
                    }
                    catch (Exception e)
                    {
                        // Every failure removes the partial file and stops the loop; with a
                        // network it is an error, without one the job pauses.
                        deleteSavePath();
                        IxleriaDownloadException error ;
                        if (this.isKeyFile) {
                            error = new IxleriaDownloadException(-100003, "key文件下载失败" + e.toString());
                        }else{
                            error = new IxleriaDownloadException(-100004, "TS切片下载失败--" + e.toString());
                        }

                        if (NetworkUtils2.hasNetwork(context))
                        {
                            handleError(error);
                            Log.i("exception---err-", info.getTaskId() + "");
                        }
                        else
                        {
                            pause();
                            this.callback.onTaskStopped(this.info);
                            Log.i("exception---pause-", info.getTaskId() + "");
                        }
                        break;
                    }
                    finally
                    {
                        // 无论是否发生异常，都释放请求并关闭响应、输出流和输入流
                        if (this.request != null) {
                            // The finally block runs for every segment attempted, including those
                            // ended by break.
                            this.request = null;
                        }
                        if (response != null) {
                            response.close();
                        }
                        if (this.outputStream != null) {
                            closeQuietly(this.outputStream);
                        }
                        if (this.inputStream != null) {
                            closeQuietly(this.inputStream);
                        }
                    }
                }
            }
            else
            {
                this.callback.onTaskStopped(this.info);
                break;
            }
        }
        // Counts are reloaded if still zero; the job completes only when the total is nonzero and
        // the done count has reached it, otherwise nothing more is reported here.
        refresh();
        // 获取已完成数量和总数量
        long maxSpeed = this.info.getSpeed();
        long totalSize = this.info.getElapsedTime();
        if ((0L != totalSize) && (totalSize <= maxSpeed))
        {
            this.state = DownLoadTaskState.COMPLETE;
            persistState();
            this.listener.onComplete(this.info, context);

            Log.d("DownloadTs", "endTime:" + System.currentTimeMillis());
            // 更新下载信息状态
            this.info.setStatus(this.state.code);
            // 调用任务停止回调
            this.callback.onTaskStopped(this.info);
        }
    }

    @Override
    public void run()
    {
        // The background priority keeps downloads behind UI work.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        downloadAll();
    }
}
