/*
 * Controls one playlist-segment download. start takes the record from the info source, builds a
 * new M3u8DownLoadTask and runs it on the executor; pause and stop pass through to the current
 * task. Only the latest task is referenced.
 */
package com.ixleria.downLoad.task;

import android.content.Context;

import com.ixleria.downLoad.DownLoadInfoSource;
import com.ixleria.downLoad.DownLoadListener;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;

import java.util.concurrent.Executor;

public class M3u8DownLoadControl
        implements DownLoadTaskControl
{
    private Executor executor;
    private DownLoadListener listener;
    private DownLoadInfoSource infoSource;
    private DownLoadTaskControl.TaskCallback callback;
    private DownLoadTask task;
    private Context context;

    public M3u8DownLoadControl(DownLoadInfoSource infoSource, Executor executor, DownLoadListener listener, TaskCallback callback
            , Context context)
    {
        this.infoSource = infoSource;
        this.executor = executor;
        this.listener = listener;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public boolean isRunning()
    {
        // Returns false before the first start, since no task exists yet; pause and stop still
        // need a task.
        return this.task != null && (this.task.getState() == DownLoadTaskState.STARTED||this.task.getState() ==  DownLoadTaskState.WAIT);
    }

    @Override
    public void start()
    {
        IxleriaDownLoadInfo info = infoSource.getInfo();
        // A repeated start replaces the reference without pausing the earlier task.
        this.task = new M3u8DownLoadTask(info, this.listener, this.callback, context);
        this.executor.execute(this.task);
    }

    @Override
    public void pause()
    {
        this.task.pause();
    }

    @Override
    public void stop()
    {
        this.task.interrupt();
    }
}
