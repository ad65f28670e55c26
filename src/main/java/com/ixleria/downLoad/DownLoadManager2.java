/*
 * Tracks one download control per key in a concurrent map, creating an M3U8 or file control for
 * each started model and handing it the pool built by configure. Start, pause, cancel and the
 * batch calls change that map and write WAIT or PAUSED states to the store picked by the model's
 * product type. Task controls report back through onTaskStopped, which drops their entry, and
 * through the post methods, which pack the model and an event code into a message for a handler on
 * the main Looper. That handler passes the code to the singleton's dispatchEvent, which sends it
 * on to every registered listener.
 */
package com.ixleria.downLoad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ixleria.downLoad.db.DownLoadStoreFactory;
import com.ixleria.downLoad.task.DownLoadTaskControl;
import com.ixleria.downLoad.task.FileDownLoadControl;
import com.ixleria.downLoad.task.M3u8DownLoadControl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownLoadManager2 implements DownLoadTaskControl.TaskCallback {

  /**
   * Set only in configure, and each new task control is handed this field as it stands, so
   * configure has to run before the first start.
   */
  private ExecutorService executor;

  private DownloadCallback pathProvider;

  private static DownLoadManager2 instance;

  /**
   * Keyed by buildKey; a control stays here from its start until it is paused, cancelled, cleared
   * by stopAll or reported through onTaskStopped.
   */
  private Map<String, DownLoadTaskControl> downloaders;

  /**
   * Read by dispatchEvent on the main thread; a listener added twice is called twice for each
   * event.
   */
  private List<DownLoadCallback> listeners = new ArrayList<DownLoadCallback>();

  private ResultHandler handler;

  private Context context;

  public DownLoadManager2(Context context) {

    this.context = context.getApplicationContext();

    downloaders = new ConcurrentHashMap<String, DownLoadTaskControl>();

    // Bound to the main Looper, so dispatchEvent and all listener callbacks run on the main
    // thread.
    handler = new ResultHandler(this.context);
  }

  /**
   * The first caller's context builds the instance; later calls return that instance and ignore
   * their own context.
   */
  public static synchronized DownLoadManager2 getInstance(Context context) {

    if (instance == null) {

      synchronized (DownLoadManager2.class) {

        instance = new DownLoadManager2(context);
      }
    }

    return instance;
  }

  /**
   * Each call makes a new pool, and controls created earlier were handed the previous pool object.
   */
  public void configure(IxleriaDownloadConfiguration config) {

    executor = Executors.newFixedThreadPool(config.getMaxConcurrentTasks());
  }

  public void addListener(DownLoadCallback listener) {

    listeners.add(listener);
  }

  public void startAll(List<IxleriaDownLoadInfo> models) {

    if (models == null || models.size() == 0) {

      return;
    }

    // The whole batch is written to one store, picked by the first model's product type, so a
    // batch should share one product type. It is written before the tasks start, so a task that
    // completes at once is not set back to WAIT, and a complete record stays complete.
    DownLoadStoreFactory.getStore(models.get(0).getProductType(), context)
        .updateStates(unfinished(models), DownLoadTaskState.WAIT);
    for (IxleriaDownLoadInfo model : models) {

      startTask(model, true);
    }
  }

  /** The models whose stored record is not complete. */
  private List<IxleriaDownLoadInfo> unfinished(List<IxleriaDownLoadInfo> models) {
    List<IxleriaDownLoadInfo> unfinished = new ArrayList<IxleriaDownLoadInfo>();
    for (IxleriaDownLoadInfo model : models) {
      IxleriaDownLoadInfo stored = DownLoadStoreFactory.getStore(model.getProductType(), context)
          .queryDownLoadInfo(model.getUserId(), model.getProductId(), model.getCourseId(), model.getKnowledgeId());
      if (stored == null || stored.getState() != DownLoadTaskState.COMPLETE.code) {
        unfinished.add(model);
      }
    }
    return unfinished;
  }

  public void start(IxleriaDownLoadInfo model) {

    startTask(model, false);
  }

  public void startTask(IxleriaDownLoadInfo model, boolean isAll) {

    DownLoadInfoSource source = new DownLoadInfoSource.Builder()
        .withInfo(model)
        .build();
    String key = buildKey(source.getInfo());
    // A single start sets a stored record that is not waiting back to WAIT; a batch skips this
    // because startAll has already written the states.
    if (!isAll && model.getStatus() != DownLoadTaskState.WAIT.code) {
      DownLoadStoreFactory.getStore(model.getProductType(), context)
          .updateDownloadState(model.getUrl(), model.getDownloadedSize(),
              model.getTotalSize(), model.getTaskId(), DownLoadTaskState.WAIT);
    }
    // Only a key with no entry gets a new control; a running control is left as it is, and an
    // entry that no longer runs makes isNewTask throw.
    if (isNewTask(key)) {
      DownLoadListener listener = new DownLoadStateForwarder();
      // The model is marked WAIT and passed to onWait before its control is created or started.
      model.setStatus(DownLoadTaskState.WAIT.code);
      listener.onWait(model, context);
      DownLoadTaskControl downloader;
      if (model.getProductType().equals(IxleriaDownLoadProductType.M3U8)) {
        downloader = new M3u8DownLoadControl(source, executor, listener, this, context);
      } else {
        downloader = new FileDownLoadControl(source, executor, listener, this, context);
      }

      // The entry is stored before start, so if start reports back through onTaskStopped at once,
      // the entry is already there to remove.
      downloaders.put(key, downloader);
      downloader.start();
    }
  }

  public void pause(IxleriaDownLoadInfo model) {

    pauseTask(model, false);
  }

  public void pauseAll(List<IxleriaDownLoadInfo> models) {

    if (models == null || models.size() == 0) {

      return;
    }

    // Walks the list from last to first; each pause skips its own store write, and the batch state
    // is written once after the loop.
    for (int i = models.size() - 1; i >= 0; i--) {

      pauseTask(models.get(i), true);
    }
    // A complete record stays complete.
    DownLoadStoreFactory.getStore(models.get(0).getProductType(), context)
        .updateStates(unfinished(models), DownLoadTaskState.PAUSED);
  }

  public void pauseTask(IxleriaDownLoadInfo model, boolean isAll) {

    String key = buildKey(model);
    // A registered control is paused only if it reports running, but is dropped from the map
    // either way, so the next start for this key builds a new control.
    if (downloaders != null && downloaders.containsKey(key)) {

      DownLoadTaskControl downloader = downloaders.get(key);
      if (downloader != null && downloader.isRunning()) {
        downloader.pause();
      }
      downloaders.remove(key);
      if (!isAll) {
        DownLoadStoreFactory.getStore(model.getProductType(), context)
            .updateDownloadState(model.getUrl(), model.getDownloadedSize(),
                model.getTotalSize(), model.getTaskId(), DownLoadTaskState.PAUSED);
      }
    } else {

      // With no control registered, the model is still marked PAUSED and a paused event is sent
      // through a new forwarder; the registered branch above does neither.
      DownLoadListener listener = new DownLoadStateForwarder();
      if (!isAll) {
        DownLoadStoreFactory.getStore(model.getProductType(), context)
            .updateDownloadState(model.getUrl(), model.getDownloadedSize(),
                model.getTotalSize(), model.getTaskId(), DownLoadTaskState.PAUSED);
      }

      model.setStatus(DownLoadTaskState.PAUSED.code);
      listener.onPaused(model, context);
    }
  }

  /**
   * Pauses every running control and empties the map, but writes no store state and sends no
   * event.
   */
  public void stopAll() {

    if (downloaders == null || downloaders.size() == 0) {

      return;
    }

    Iterator<Map.Entry<String, DownLoadTaskControl>> it =
        downloaders.entrySet().iterator();

    while (it.hasNext()) {
      DownLoadTaskControl downloader = it.next().getValue();
      if (downloader != null && downloader.isRunning()) {

        downloader.pause();
      }
      it.remove();
    }
    downloaders.clear();
  }

  public void removeListener(DownLoadCallback listener) {

    listeners.remove(listener);
  }

  public boolean hasRunningTasks() {

    // True while any control is registered, whether or not it reports running.
    if (downloaders != null && downloaders.size() > 0) {
      return true;
    } else {
      return false;
    }
  }

  public DownloadCallback getPathProvider() {
    return pathProvider;
  }

  public void cancel(IxleriaDownLoadInfo model) {

    if (downloaders == null || downloaders.size() == 0) {
      return;
    }

    String key = buildKey(model);

    if (downloaders.containsKey(key)) {

      // Unlike pause, stop is called whatever isRunning reports, and no store state is written.
      DownLoadTaskControl downloader = downloaders.get(key);
      if (downloader != null) {
        downloader.stop();
      }
      downloaders.remove(key);
    }
  }

  public void setPathProvider(DownloadCallback pathProvider) {

    this.pathProvider = pathProvider;
  }

  public void clearPathProvider() {

    this.pathProvider = null;
  }

  /**
   * Called by a task control through TaskCallback; removing the entry lets a later start of the
   * same model create a new control instead of failing in isNewTask.
   */
  @Override
  public void onTaskStopped(IxleriaDownLoadInfo model) {

    String key = buildKey(model);
    if (downloaders.containsKey(key)) {

      downloaders.remove(key);
    }
  }

  /**
   * Whatever thread calls a post method, listeners run later on the main thread; codes 1000 to
   * 1006 tell dispatchEvent which event it is.
   */
  public void postStarted(IxleriaDownLoadInfo model) {

    Message message = handler.obtainMessage();
    message.what = 1000;
    Bundle args = new Bundle();
    // Stored under the same key that handleMessage reads the model from.
    args.putParcelable("download_info", model);
    message.setData(args);
    handler.sendMessage(message);
  }

  public void postPaused(IxleriaDownLoadInfo model) {

    Message message = handler.obtainMessage();
    message.what = 1001;
    Bundle args = new Bundle();
    args.putParcelable("download_info", model);
    message.setData(args);
    handler.sendMessage(message);
  }

  public void postProgress(IxleriaDownLoadInfo model) {

    Message message = handler.obtainMessage();
    message.what = 1002;
    Bundle args = new Bundle();
    args.putParcelable("download_info", model);
    message.setData(args);
    handler.sendMessage(message);
  }

  public void postWaiting(IxleriaDownLoadInfo model) {

    Message message = handler.obtainMessage();
    message.what = 1003;
    Bundle args = new Bundle();
    args.putParcelable("download_info", model);
    message.setData(args);
    handler.sendMessage(message);
  }

  public void postFinished(IxleriaDownLoadInfo model) {

    Message message = handler.obtainMessage();
    message.what = 1004;
    Bundle args = new Bundle();
    args.putParcelable("download_info", model);
    message.setData(args);
    handler.sendMessage(message);
  }

  public void postError(IxleriaDownLoadInfo model, IxleriaDownloadException e) {

    Message message = handler.obtainMessage();
    message.what = 1005;
    Bundle args = new Bundle();
    args.putParcelable("download_info", model);
    // This key spelling must match the one handleMessage reads, or the exception arrives there as
    // null.
    args.putParcelable("exeption", e);
    message.setData(args);
    handler.sendMessage(message);
  }

  public void postSpeed(IxleriaDownLoadInfo model, String speed) {

    Message message = handler.obtainMessage();
    message.what = 1006;
    Bundle args = new Bundle();
    args.putParcelable("download_info", model);
    args.putString("speed", speed);
    message.setData(args);
    handler.sendMessage(message);
  }

  /**
   * Runs on the main thread from handleMessage; the exception is null unless the code is 1005, and
   * the speed is null unless it is 1006.
   */
  private void dispatchEvent(int result, IxleriaDownLoadInfo model, IxleriaDownloadException e, String speed) {

    // A finished zip file starts the service once, whatever the number of listeners.
    if (result == 1004 && model.getProductType() == IxleriaDownLoadProductType.ZIPFILE) {
      Log.d("DownloadCaluateService", "词汇压缩包下载完毕");
      Intent i = new Intent();
      i.setAction("com.ixleria.koocet.ui.activity.download.VocabularyInsertService");
      i.setPackage("com.ixleria.koocet");
      i.putExtra("key", model);
      context.startService(i);
    }

    // Each code calls one listener method, and a code outside 1000 to 1006 calls none.
    for (final DownLoadCallback listener : listeners) {

      if (listener != null) {
        switch (result) {

          // started
          case 1000:
            listener.onDownloadStarted(model);
            break;

          // paused
          case 1001:
            listener.onTaskUpdated(model);
            break;

          // progress
          case 1002:
            listener.onTaskStarted(model);
            break;

          // waiting
          case 1003:
            listener.onTaskAdded(model);
            break;

          // finished
          case 1004:
            listener.onTaskRemoved(model);
            break;

          // error
          case 1005:
            listener.onTaskError(model, e);
            break;

          // speed
          case 1006:
            listener.onTaskCompleted(model, speed);
            break;
        }
      }
    }
  }

  /**
   * Returns true only when no control is registered under key; a running control gives false, and
   * one that no longer runs throws, since pause, cancel and onTaskStopped remove finished entries.
   */
  private boolean isNewTask(String key) {
    DownLoadTaskControl downloader = downloaders.get(key);
    if (downloader != null) {
      if (!downloader.isRunning()) {
        throw new IllegalStateException(
            "Downloader instance with same tag has not been destroyed!");
      } else {
        Log.i("Task has been started!", "");
        return false;
      }
    }
    return true;
  }

  /**
   * The key is built from the product, course and task ids, so it stays the same while the task
   * runs and one video in two courses gets two keys. For example, 4, 411 and 401 give "4_411_401",
   * which is then hashed. A null info gives "".
   */
  private String buildKey(IxleriaDownLoadInfo info) {
    String key = "";
    if (info == null) {
      Log.i("key---get", "");
    } else {
      key = hashKey(
          info.getProductId() + "_" + info.getCourseId() + "_" + info.getTaskId());
    }
    return key;
  }

  /**
   * Gives the decimal text of String.hashCode; buildKey always passes a joined string, so the null
   * branch is not reached from there.
   */
  private String hashKey(String str) {
    if (str == null) {
      throw new NullPointerException("Tag can't be null!");
    } else {
      return String.valueOf(str.hashCode());
    }
  }

  /**
   * Static, so it keeps no reference to a manager; it reaches the singleton through getInstance
   * with its stored application context.
   */
  static class ResultHandler extends Handler {

    private Context context;

    public ResultHandler(Context context) {

      super(Looper.getMainLooper());
      this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {

      Bundle args = msg.getData();
      // Keys absent from the Bundle read as null, so only error messages carry an exception and
      // only speed messages carry a speed string.
      IxleriaDownLoadInfo model = args.getParcelable("download_info");
      IxleriaDownloadException exeption = args.getParcelable("exeption");
      String speed = args.getString("speed");
      DownLoadManager2.getInstance(context).dispatchEvent(msg.what, model, exeption, speed);
    }
  }
}
