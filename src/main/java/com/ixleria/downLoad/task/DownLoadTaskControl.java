/*
 * Contract for starting, pausing and stopping one download, with a callback fired when the task
 * stops.
 */
package com.ixleria.downLoad.task;

import com.ixleria.downLoad.IxleriaDownLoadInfo;

public interface DownLoadTaskControl {
    boolean isRunning();  // 判断任务是否正在运行中

    void start();  // 启动任务

    void pause();  // 暂停任务

    void stop();  // 停止任务

    interface TaskCallback {
        void onTaskStopped(IxleriaDownLoadInfo info); // 当任务停止时的回调
    }
}
