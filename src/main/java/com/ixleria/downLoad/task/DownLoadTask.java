/*
 * Runnable download job whose state can be read, paused or interrupted.
 */
package com.ixleria.downLoad.task;

import com.ixleria.downLoad.DownLoadTaskState;

public interface DownLoadTask  extends Runnable {
  DownLoadTaskState getState();
  void pause();
  void interrupt();
}
