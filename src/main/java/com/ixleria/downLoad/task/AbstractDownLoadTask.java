/*
 * Shared state and state changes for one download job that runs on an executor thread. The
 * constructor takes the record's product type, the shared HTTP client and the record's URL, which
 * then keys every store update. Subclasses drive the download. pause and interrupt, called from
 * other threads, only change the state field; the running loop watches that field and stops
 * reading when it changes.
 */
package com.ixleria.downLoad.task;

import android.content.Context;

import com.ixleria.downLoad.DownLoadListener;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.IxleriaDownloadException;
import com.ixleria.downLoad.db.DownLoadStoreFactory;
import com.ixleria.downLoad.utils.HttpClientProvider;

import java.io.Closeable;
import java.io.IOException;

import okhttp3.OkHttpClient;

public abstract class AbstractDownLoadTask
    implements DownLoadTask
{
  protected DownLoadListener listener;
  protected IxleriaDownLoadInfo info;
  protected DownLoadTaskState state = DownLoadTaskState.WAIT;
  protected DownLoadTaskControl.TaskCallback callback;
  protected OkHttpClient httpClient;
  /**
   * Holds the record's URL, not info.getTaskId(); persistState passes both to the store.
   */
  protected String taskId;
  protected IxleriaDownLoadProductType productType;
  protected Context context;

  public AbstractDownLoadTask(IxleriaDownLoadInfo info, DownLoadListener listener, DownLoadTaskControl.TaskCallback callback, Context context)
  {
    this.info = info;
    this.listener = listener;
    this.callback = callback;
    this.productType = info.getProductType();
    this.context = context;
    this.httpClient = HttpClientProvider.getHttpClient();
    this.taskId = info.getUrl();
  }

  @Override
  public DownLoadTaskState getState()
  {
    return this.state;
  }

  /**
   * Reports an error only while the job is STARTED: it sets ERROR, saves it, tells the listener
   * and then the control's callback. In any other state, e.g. after a pause, the call does
   * nothing, so a failure that follows a pause is not reported.
   */
  public void handleError(IxleriaDownloadException exception)
  {
    if (this.state == DownLoadTaskState.STARTED)
    {
      this.state = DownLoadTaskState.ERROR;
      persistState();
      this.listener.onError(this.info, exception, this.context);
      this.callback.onTaskStopped(this.info);
    }
  }

  protected void closeQuietly(Closeable closeable)
  {
    try
    {
      closeable.close();
      return;
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public void pause()
  {
    this.state = DownLoadTaskState.PAUSED;
    this.info.setStatus(this.state.code);
    this.listener.onPaused(this.info, this.context);
  }

  @Override
  public void interrupt()
  {
    // Unlike pause, leaves the status stored in info unchanged, and neither method saves to the
    // store.
    this.state = DownLoadTaskState.PAUSED;
    this.listener.onPaused(this.info, this.context);
  }

  protected void persistState()
  {
    this.info.setStatus(this.state.code);
    DownLoadStoreFactory.getStore(this.productType, this.context).updateDownloadState(this.taskId, this.info.getDownloadedSize(), this.info.getTotalSize(), this.info.getTaskId(), this.state);
  }
}
