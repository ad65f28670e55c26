/*
 * Tracks the current user's downloads in memory by grouping download task entries under leaf nodes
 * and working out each node's state and progress from the statuses of its entries. On creation it
 * registers itself with DownLoadManager. It then loads the task entries and, after them, the leaf
 * nodes from the greenDAO store, because node states are derived from the grouped entries. Each
 * DownLoadManager callback finds the node through the entry's getTotalSize() value, updates the
 * matching entry, persists any node state change and pushes the node to registered
 * DownloadStateListener objects. When every entry of a non-video node completes, a words.txt list
 * is merged into WordInfoJson rows before the node is saved. Losing the network pauses the known
 * nodes, and either exit broadcast stops the service.
 */
package com.ixleria.koocet.ui.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixleria.downLoad.DownLoadCallback;
import com.ixleria.downLoad.DownLoadManager;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.DownloadCallback;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownloadException;
import com.ixleria.downLoad.utils.FileUtils;
import com.ixleria.downLoad.utils.ZipUtils;
import com.ixleria.koocet.KooCet;
import com.ixleria.koocet.bean.PageWord;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.greendao.DownloadLeafNode;
import com.ixleria.koocet.greendao.DownloadLeafNodeDao;
import com.ixleria.koocet.greendao.WordInfoJson;
import com.ixleria.koocet.greendao.WordInfoJsonDao;
import com.ixleria.koocet.receiver.ConnectivityReceiver;
import com.ixleria.koocet.utils.ValueHolder;
import com.ixleria.koocet.utils.ValueLoader;
import com.ixleria.koocet.utils.VideoUrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.greendao.query.QueryBuilder;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * The node maps below are shared by the DownLoadManager callbacks, the public getters and the
 * reloads run through ValueLoader, so the keyed maps are ConcurrentHashMap instances.
 */
public class DownloadCaluateService extends Service
        implements DownLoadCallback, DownloadCallback, ConnectivityReceiver.NetworkCallback, DownloadCommandHelper.DataChangeCallback {
    /**
     * Created in onCreate and returned by onBind, so a bound client only reaches the service after
     * both maps have been loaded.
     */
    private DownloadBinder binder;
    /**
     * Holds the current user's leaf nodes, keyed by node id. loadLeafNodes refills this same map
     * instance rather than replacing it, so a map obtained from getLeafNodes keeps showing current
     * contents.
     */
    private ConcurrentHashMap<Long, DownloadLeafNode> leafNodes;
    /**
     * Keyed by each entry's getTotalSize() value, which the callbacks also use as the leafNodes
     * key. The callbacks change each list in place.
     */
    private ConcurrentHashMap<Long, ArrayList<IxleriaDownLoadInfo>> infosByNodeId;// 一个 TaskId 对应到多个 IxleriaDownLoadInfo
    /**
     * Holds the ungrouped entries from the most recent loadDownloadInfos call.
     */
    private ArrayList<IxleriaDownLoadInfo> allDownloadInfos;
    /**
     * Created lazily by addListener; while it is null, no notifications are sent.
     */
    private Set<DownloadStateListener> listeners;
    private ConnectivityReceiver networkReceiver;
    private ExitReceiver exitReceiver;
    /**
     * Marks the end of the last id range handed out by reserveWordIds and is guarded by that
     * method's lock.
     */
    private long lastWordIdBase;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers for task callbacks and as the progress listener; onDestroy removes the
        // callback again and pauses all tasks.
        DownLoadManager.getInstance(KooCet.getInstance()).addCallback(this);
        DownLoadManager.getInstance(KooCet.getInstance()).setProgressListener(this);
        // Order matters here, because loadLeafNodes reads infosByNodeId to set each node's state,
        // so the entries must be loaded first.
        loadDownloadInfos();
        loadLeafNodes();
        binder = new DownloadBinder(this);
        exitReceiver = new ExitReceiver();
        // Either of the two exit actions stops the service through ExitReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("exit_SERVICE");
        intentFilter.addAction("exit_app_action");
        registerReceiver(exitReceiver, intentFilter);
        // Network changes arrive through the NetworkCallback methods below, and only onNetworkLost
        // acts on them.
        networkReceiver = new ConnectivityReceiver(this);
        networkReceiver.setListener(this);
        networkReceiver.register(this);
    }

    /**
     * Stops the service when either of the two registered exit actions is received.
     */
    class ExitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("exit_SERVICE".equals(intent.getAction()) || "exit_app_action".equals(intent.getAction())) {
                DownloadCaluateService.this.stopSelf();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Detaches this service from DownLoadManager and pauses every task, so downloads do not
        // keep running after the service is gone.
        DownLoadManager.getInstance(KooCet.getInstance()).removeCallback(this);
        DownLoadManager.getInstance(KooCet.getInstance()).pauseAll();
        // Listener references are dropped so that no client is called after destruction.
        if (listeners != null) {
            listeners.clear();
        }
        Log.d("DownloadCaluateService", "服务已停止");
        if (exitReceiver != null) {
            unregisterReceiver(exitReceiver);
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        super.onDestroy();
    }

    /**
     * Pushes one node to every registered listener. Listeners must accept null, because
     * refreshWithNotify passes null after a full reload and downloadAndSaveWords passes null when
     * its import fails.
     */
    private void notifyListeners(DownloadLeafNode leafNode) {

        if (listeners != null) {
            for (DownloadStateListener listener : listeners) {
                listener.onNodeUpdated(leafNode);
            }
        }
    }

    /**
     * Returns node progress from 0 to 100, giving each entry an equal share. A COMPLETE entry adds
     * its full share. A STARTED or PAUSED entry adds its share times getSpeed()/getElapsedTime().
     * Any other entry adds nothing. The number of shares is the number of entries, or, for video
     * nodes, the number of comma-separated ids in getVideoIds. Example: ids "a,b,c,d" give shares
     * of 25, so one COMPLETE entry plus one STARTED entry at 30/60 gives 25 + 12.5 = 37.5.
     */
    private float calculateProgress(DownloadLeafNode downloadLeafNode) {
        float nodeProgress = 0;
        ArrayList<IxleriaDownLoadInfo> implLists = infosByNodeId.get(downloadLeafNode.getId());
        int implSize = implLists != null ? implLists.size() : 0; //已经添加过的
        int totalSize = implSize;// 需要下载的全部的
        // For video nodes the total comes from getVideoIds, so ids that have no entry yet pull the
        // result down instead of being ignored.
        if (downloadLeafNode.getVideo() == 1) {
            String videoIds = downloadLeafNode.getVideoIds();
            String[] videoIdsParseS;
            if ((videoIdsParseS = videoIds.split(",")) != null) {
                totalSize = videoIdsParseS.length;
            }
        }
        Log.d("DownloadCaluateService", "totalSize: " + totalSize + " implSize;" + implSize);

        Log.d("DownloadCaluateService", "downloadLeafNode:" + downloadLeafNode.getId());
        int successCount = 0;
        for (int i = 0; i < implSize; i++) {
            // 计算下载进度
            Log.d("DownloadCaluateService",
                    "courseId" + implLists.get(i).getTaskId() + " videoId:" + implLists.get(i).getCreateTime() + "downloadState:" + implLists.get(i).getStatus() + " allTsNums:" + implLists.get(i).getElapsedTime() + " downloadedTsNums:" + implLists.get(i).getSpeed());
            if (implLists.get(i).getStatus() == DownLoadTaskState.COMPLETE.code) {
                successCount++;
                nodeProgress += 100.0f / (totalSize);
            } else if ((implLists.get(i).getStatus() == DownLoadTaskState.STARTED.code
                    || implLists.get(i).getStatus() == DownLoadTaskState.PAUSED.code)) {
                // An entry whose getElapsedTime is 0 contributes nothing, which also avoids a
                // division by zero.
                if (implLists.get(i).getElapsedTime() > 0
                        && implLists.get(i).getSpeed() >= 0) {
                    float percent = (implLists.get(i).getSpeed() * 1.0f) / implLists.get(i).getElapsedTime();
                    Log.d("DownloadCaluateService", "percent:  " + percent);
                    nodeProgress += percent * (100.0f / totalSize);
                    Log.d("DownloadCaluateService", "progress:  " + nodeProgress);
                }
            }

        }
        // When every share is complete the result is set to exactly 100, so float rounding such as
        // 3 × 33.333 cannot leave the node just below 100. A non-video node with no entries also
        // reaches this branch, because both counts are 0.
        if (successCount == totalSize) {
            nodeProgress = 100;
            return nodeProgress;
        } else {
            return nodeProgress;
        }
    }

    /**
     * Rebuilds allDownloadInfos and infosByNodeId from DownLoadManager. It queries the current
     * user's tasks twice, with 4 and 6 as the second argument, and groups the combined entries by
     * getTotalSize(). Each call replaces the previous contents, so statuses that the callbacks
     * changed only in memory are overwritten by what queryTasks returns.
     */
    private void loadDownloadInfos() {
        List<IxleriaDownLoadInfo> courseTaks = null;
        courseTaks = DownLoadManager.getInstance(KooCet.getInstance()).queryTasks(App.getInstance().getSettings().getUserId() + "", 4L, null, this);
        List<IxleriaDownLoadInfo> videoTakes = DownLoadManager.getInstance(KooCet.getInstance()).queryTasks(App.getInstance().getSettings().getUserId() + "", 6L, null, this);

        allDownloadInfos = new ArrayList<>();
        // A null result from either query simply adds no entries.
        if (courseTaks != null) {
            allDownloadInfos.addAll(courseTaks);
        }
        if (videoTakes != null) {
            allDownloadInfos.addAll(videoTakes);
        }
        int allDownloadInfoSize = allDownloadInfos != null ? allDownloadInfos.size() : 0;
        if (infosByNodeId == null) {
            infosByNodeId = new ConcurrentHashMap<>();
        } else {
            infosByNodeId.clear();
        }
        // Entries that share a getTotalSize() value end up in one list in query order, with the
        // first query's entries before the second's.
        for (int i = 0; i < allDownloadInfoSize; i++) {
            long taskid = allDownloadInfos.get(i).getTotalSize();
            ArrayList<IxleriaDownLoadInfo> infos = null;
            // 一个 TaskId 对应到多个 downloadInfo
            if (infosByNodeId.containsKey(taskid)) {
                infos = infosByNodeId.get(taskid);
            } else {
                infos = new ArrayList<>();
            }

            infos.add(allDownloadInfos.get(i));
            infosByNodeId.put(taskid, infos);

        }
    }


    /**
     * Loads the current user's DownloadLeafNode rows and works out each node's state from its
     * grouped entries, so it must run after loadDownloadInfos. A node with no entries gets state
     * -1. A node with any ERROR entry becomes ERROR. A node whose entries are all COMPLETE becomes
     * COMPLETE. Otherwise the stored state is kept. ERROR and COMPLETE are written back only when
     * the state actually changes.
     */
    private void loadLeafNodes() {
        DownloadLeafNodeDao dao = App.getInstance().getDaoSession().getDownloadLeafNodeDao();
        QueryBuilder<DownloadLeafNode> downloadLeafNodes = dao.queryBuilder();
        downloadLeafNodes.where(DownloadLeafNodeDao.Properties.UserId.eq(App.getInstance().getSettings().getUserId() + ""));
        List<DownloadLeafNode> leafNodeList = downloadLeafNodes.list();
        ConcurrentHashMap<Long, DownloadLeafNode> tempNodes = new ConcurrentHashMap<>();
        int allDownloadInfoSize = 0;

        allDownloadInfoSize = leafNodeList != null ? leafNodeList.size() : 0;
        for (int i = 0; i < allDownloadInfoSize; i++) {
            Long nodeItemId = leafNodeList.get(i).getId();

            if (infosByNodeId == null || !infosByNodeId.containsKey(nodeItemId)) {
                // The -1 state is not persisted; onTaskAdded later treats any negative state as
                // not yet queued and moves the node to WAIT.
                leafNodeList.get(i).setState(-1);
            } else {
                // 检验
                int implSize;
                int successCount = 0;
                ArrayList<IxleriaDownLoadInfo> implLists = infosByNodeId.get(nodeItemId);
                implSize = implLists != null ? implLists.size() : 0;
                for (int j = 0; j < implSize; j++) {
                    // The first ERROR entry decides the node's state. The scan stops there, so
                    // successCount stays below implSize and the COMPLETE check cannot also fire.
                    if (implLists.get(j).getStatus() == DownLoadTaskState.ERROR.code) {
                        if (leafNodeList.get(i).getState() != DownLoadTaskState.ERROR.code) {
                            leafNodeList.get(i).setState(DownLoadTaskState.ERROR.code);
                            dao.update(leafNodeList.get(i));
                        }
                        // 有下载失败 break
                        break;
                    }
                    if (implLists.get(j).getStatus() == DownLoadTaskState.COMPLETE.code) {
                        successCount++;
                    }
                }
                // The implSize != 0 condition keeps a node with an empty entry list from being
                // marked complete.
                if (successCount == implSize && implSize != 0) {
                    if (leafNodeList.get(i).getState() != DownLoadTaskState.COMPLETE.code) {
                        leafNodeList.get(i).setState(DownLoadTaskState.COMPLETE.code);
                        dao.update(leafNodeList.get(i));
                    }
                }

            }
            tempNodes.put(leafNodeList.get(i).getId(), leafNodeList.get(i));
        }
        // The new nodes are collected in a separate map and then copied into the existing
        // instance, so callers that hold the map from getLeafNodes see the new contents.
        if (leafNodes != null) {
            leafNodes.clear();
            leafNodes.putAll(tempNodes);
        } else {
            leafNodes = tempNodes;
        }

    }

    /**
     * On network loss every known node is handed to DownloadCommandHelper.pauseDownload with null
     * as the first argument, and then listeners receive onStateChanged. This service also
     * implements DownloadCommandHelper.DataChangeCallback, which is handled in onDataChanged.
     */
    @Override
    public void onNetworkLost() {
        Log.d("DownloadCaluateService", "onNetworkUnavailable");
        if (leafNodes != null) {
            DownloadCommandHelper downloadCommandHelper = new DownloadCommandHelper(this);
            downloadCommandHelper.pauseDownload(null, leafNodes);
        }
        if (listeners != null) {
            for (DownloadStateListener listener : listeners) {
                listener.onStateChanged();
            }
        }
    }

    /**
     * Reconnecting does not resume the downloads that onNetworkLost paused.
     */
    @Override
    public void onMobileConnected() {

    }

    /**
     * Wi-Fi reconnection does not resume downloads either.
     */
    @Override
    public void onWifiConnected() {

    }

    /**
     * Sets the node to STARTED, persisting and notifying only when the state changes. It then
     * marks the matching entry STARTED, or appends the task when no entry matches. The node is
     * notified again at the end, so a state change produces two notifications. If the node has no
     * entry list, the task is not recorded.
     */
    @Override
    public void onDownloadStarted(IxleriaDownLoadInfo task) {
        boolean isUpdated = false;
        Log.d("DownloadCaluateService", "onStarted");
        // Each entry carries its node key in getTotalSize(), and every callback below finds its
        // node this way.
        long taskId = task.getTotalSize();
        // Reloads when the key is not yet in leafNodes; if it is still missing afterwards, the
        // else branch only logs.
        ensureNodeLoaded(taskId);
        if (leafNodes.containsKey(taskId)) {
            DownloadLeafNode downloadLeafNode = leafNodes.get(taskId);
            if (downloadLeafNode.getState() != DownLoadTaskState.STARTED.code) {
                downloadLeafNode.setState(DownLoadTaskState.STARTED.code);
                App.getInstance().getDaoSession().getDownloadLeafNodeDao().update(downloadLeafNode);
                notifyListeners(downloadLeafNode);
            }
            leafNodes.put(taskId, downloadLeafNode);
            if (infosByNodeId.containsKey(taskId)) {
                ArrayList<IxleriaDownLoadInfo> implLists = infosByNodeId.get(taskId);
                int retrieveSize = implLists != null ? implLists.size() : 0;
                for (int i = 0; i < retrieveSize; i++) {
                    // Entries are matched by getCreateTime(), and every entry with that value is
                    // updated.
                    if (task.getCreateTime() == implLists.get(i).getCreateTime()) {
                        isUpdated = true;
                        implLists.get(i).setStatus(DownLoadTaskState.STARTED.code);
                        infosByNodeId.put(taskId, implLists);
                    }
                }
                if (!isUpdated) {
                    implLists.add(task);
                    infosByNodeId.put(taskId, implLists);
                }
            }
            notifyListeners(downloadLeafNode);
        } else {
            Log.d("DownloadCaluateService", "严重错误，onStarted");
        }
    }

    /**
     * Treats the update as a pause. The matching entry becomes PAUSED. The node becomes PAUSED,
     * persisted and notified, only when every other entry is COMPLETE, PAUSED or WAIT. Example:
     * with the other entries PAUSED and COMPLETE the node is paused, while one other entry still
     * STARTED keeps the node's state. If the key has no entry list, nothing changes.
     */
    @Override
    public void onTaskUpdated(IxleriaDownLoadInfo task) {
        Log.d("DownloadCaluateService", "onDownloadPaused");
        boolean isPausedAll = true;
        long taskId = task.getTotalSize();
        ensureNodeLoaded(taskId);
        if (leafNodes.containsKey(taskId)) {
            DownloadLeafNode downloadLeafNode = leafNodes.get(taskId);

            if (infosByNodeId.containsKey(taskId)) {
                ArrayList<IxleriaDownLoadInfo> implLists = infosByNodeId.get(taskId);
                int retrieveSize = 0;
                retrieveSize = implLists != null ? implLists.size() : 0;
                boolean isUpdated = false;
                for (int i = 0; i < retrieveSize; i++) {
                    if (task.getCreateTime() == implLists.get(i).getCreateTime()) {
                        implLists.get(i).setStatus(DownLoadTaskState.PAUSED.code);
                        infosByNodeId.put(taskId, implLists);
                        isUpdated = true;
                    } else if (implLists.get(i).getStatus() != DownLoadTaskState.COMPLETE.code
                            && implLists.get(i).getStatus() != DownLoadTaskState.PAUSED.code
                            && implLists.get(i).getStatus() != DownLoadTaskState.WAIT.code) {
                        isPausedAll = false;
                    }
                }
                // A task with no matching entry is appended with its status unchanged, and it took
                // no part in the all-paused check above.
                if (!isUpdated) {
                    implLists.add(task);
                    infosByNodeId.put(taskId, implLists);
                }
                if (isPausedAll) {
                    if (downloadLeafNode.getState() != DownLoadTaskState.PAUSED.code) {
                        downloadLeafNode.setState(DownLoadTaskState.PAUSED.code);
                        App.getInstance().getDaoSession().getDownloadLeafNodeDao().update(downloadLeafNode);
                        notifyListeners(downloadLeafNode);
                    }
                }
            }
        } else {
            Log.d("DownloadCaluateService", "严重错误，onDownloadPaused");
        }

    }

    /**
     * Handles a newly queued task. A node with a negative state, such as the -1 set by
     * loadLeafNodes, becomes WAIT at once. Otherwise the node becomes WAIT only when every other
     * entry is WAIT or PAUSED. The matching entry is set to WAIT, or the task is appended.
     * Example: a COMPLETE node that gets a new task stays COMPLETE if another of its entries is
     * COMPLETE.
     */
    @Override
    public void onTaskAdded(IxleriaDownLoadInfo task) {
        Log.d("DownloadCaluateService", "onWaiting");
        boolean isWaitingAll = true;
        long taskId = task.getTotalSize();
        ensureNodeLoaded(taskId);
        if (leafNodes.containsKey(taskId)) {
            DownloadLeafNode downloadLeafNode = leafNodes.get(taskId);
            if (downloadLeafNode.getState() < 0) {
                downloadLeafNode.setState(DownLoadTaskState.WAIT.code);
                App.getInstance().getDaoSession().getDownloadLeafNodeDao().update(downloadLeafNode);
                leafNodes.put(taskId, downloadLeafNode);
                notifyListeners(downloadLeafNode);
            }
            if (infosByNodeId.containsKey(taskId)) {
                ArrayList<IxleriaDownLoadInfo> implLists = infosByNodeId.get(taskId);
                int retrieveSize = 0;
                retrieveSize = implLists != null ? implLists.size() : 0;
                boolean isUpdated = false;
                for (int i = 0; i < retrieveSize; i++) {
                    if (task.getCreateTime() == implLists.get(i).getCreateTime()) {
                        implLists.get(i).setStatus(DownLoadTaskState.WAIT.code);
                        infosByNodeId.put(taskId, implLists);
                        isUpdated = true;
                    } else if (implLists.get(i).getStatus() != DownLoadTaskState.WAIT.code && implLists.get(i).getStatus() != DownLoadTaskState.PAUSED.code) {
                        isWaitingAll = false;
                    }
                }

                // The state check avoids a second write and notification when the node is already
                // WAIT, including straight after the branch above.
                if (downloadLeafNode.getState() != DownLoadTaskState.WAIT.code && isWaitingAll) {
                    downloadLeafNode.setState(DownLoadTaskState.WAIT.code);
                    App.getInstance().getDaoSession().getDownloadLeafNodeDao().update(downloadLeafNode);
                    leafNodes.put(taskId, downloadLeafNode);
                    notifyListeners(downloadLeafNode);
                }
                if (!isUpdated) {
                    implLists.add(task);
                    infosByNodeId.put(taskId, implLists);
                }
            }
        } else {
            Log.d("DownloadCaluateService", "严重错误，onWaiting");
        }
    }


    /**
     * Handles progress reports. A WAIT node moves to STARTED. Only a STARTED node then copies the
     * task's status, getElapsedTime and getSpeed into the matching entry and recomputes its
     * progress. A node in any other state ignores the report. Progress is kept in memory only and
     * is not written to the database here.
     */
    @Override
    public void onTaskStarted(IxleriaDownLoadInfo task) {
        Log.d("DownloadCaluateService", "onDownloadProgress");
        long taskId = task.getTotalSize();
        ensureNodeLoaded(taskId);
        if (leafNodes.containsKey(taskId)) {
            DownloadLeafNode downloadLeafNode = leafNodes.get(taskId);
            if (downloadLeafNode.getState() == DownLoadTaskState.WAIT.code) {
                downloadLeafNode.setState(DownLoadTaskState.STARTED.code);
                App.getInstance().getDaoSession().getDownloadLeafNodeDao().update(downloadLeafNode);
                notifyListeners(downloadLeafNode);
                leafNodes.put(taskId, downloadLeafNode);
            }
            // This is checked after the WAIT transition, so a report that has just started the
            // node is applied in the same call.
            if (downloadLeafNode.getState() == DownLoadTaskState.STARTED.code) {
                ArrayList<IxleriaDownLoadInfo> implLists = infosByNodeId.get(taskId);
                int retrieveSize = 0;
                retrieveSize = implLists != null ? implLists.size() : 0;
                boolean isUpdated = false;
                downloadLeafNode.getProgress();
                for (int i = 0; i < retrieveSize; i++) {
                    if (task.getCreateTime() == implLists.get(i).getCreateTime()) {
                        isUpdated = true;
                        implLists.get(i).setStatus(DownLoadTaskState.STARTED.code);
                        implLists.get(i).setElapsedTime(task.getElapsedTime());
                        implLists.get(i).setSpeed(task.getSpeed());
                        infosByNodeId.put(taskId, implLists);
                    }
                }
                if (!isUpdated) {
                    Log.d("", "不应该发生 严重错误");
                    // Unlike the other callbacks, this path copes with a missing entry list by
                    // creating one.
                    if (implLists == null) {
                        implLists = new ArrayList<>();
                    }
                    implLists.add(task);
                    infosByNodeId.put(taskId, implLists);
                }


                Log.d("DownloadCaluateService", "onDownloadProgress: " + task.getSpeed() + "/" + task.getElapsedTime() + " leafNodeProgress: " + downloadLeafNode.getProgress() + "  " + downloadLeafNode.getDownloadUrl() + " downloadProductType:" + task.getProductType());
                // 更新 progress
                if (downloadLeafNode.getVideo() == 1) {// 判断视频属于多个 课程一起下载
                    float preProce = downloadLeafNode.getProgress();
                    float currentRp = calculateProgress(downloadLeafNode);
                    float growProgress = currentRp - preProce;
                    Log.d("DownloadCaluateService", "视频onDownloadProgress: " + currentRp + " growingProgress:"+growProgress);
                    // Progress is stored, and listeners notified, only when it grows by more than
                    // one point, which limits notifications. Smaller or negative changes are
                    // dropped and the stored value stays as it was. Example: with 40 stored, a new
                    // value of 40.8 is ignored, while 41.5 is stored.
                    if (growProgress > 1 || growProgress > 99) {
                        downloadLeafNode.setProgress(currentRp);
                        notifyListeners(downloadLeafNode);
                    }
                } else if (task.getElapsedTime() > 0) {
                    // 课程单独计数
                    float preProce = downloadLeafNode.getProgress();
                    // Non-video nodes use this task alone. The division is done in long
                    // arithmetic, so the percentage is truncated: getSpeed 7 and getElapsedTime 9
                    // give 700 / 9 = 77, stored as 77.0.
                    float currentRp = (100L * task.getSpeed() / task.getElapsedTime());
                    float growProgress = currentRp - preProce;
                    Log.d("DownloadCaluateService", "视频onDownloadProgress: " + currentRp + " growingProgress:"+growProgress);
                    if (growProgress > 1 || growProgress > 99) {
                        downloadLeafNode.setProgress(currentRp);
                        Log.d("DownloadCaluateService", "" + downloadLeafNode.getProgress());
                        notifyListeners(downloadLeafNode);
                    }

                }
            }

        } else {
            Log.d("DownloadCaluateService", "严重错误，onDownloadProgress");
        }


    }


    /**
     * Marks the matching entry ERROR, or appends the task. The node is set to ERROR, persisted and
     * notified, only when no other entry has a status code below ERROR's code; otherwise the node
     * keeps its state.
     */
    @Override
    public void onTaskError(IxleriaDownLoadInfo task, IxleriaDownloadException exception) {
        Log.d("DownloadCaluateService", "onDownloadError");
        boolean isErrorAll = true;
        long taskId = task.getTotalSize();
        ensureNodeLoaded(taskId);
        if (leafNodes.containsKey(taskId)) {
            DownloadLeafNode downloadLeafNode = leafNodes.get(taskId);
            if (infosByNodeId.containsKey(taskId)) {
                ArrayList<IxleriaDownLoadInfo> implLists = infosByNodeId.get(taskId);
                int retrieveSize = 0;
                retrieveSize = implLists != null ? implLists.size() : 0;
                boolean isUpdated = false;
                for (int i = 0; i < retrieveSize; i++) {
                    if (task.getCreateTime() == implLists.get(i).getCreateTime()) {
                        implLists.get(i).setStatus(DownLoadTaskState.ERROR.code);
                        infosByNodeId.put(taskId, implLists);
                        isUpdated = true;
                    } else if (implLists.get(i).getStatus() < DownLoadTaskState.ERROR.code) {
                        isErrorAll = false;
                    }
                }
                if (!isUpdated) {
                    implLists.add(task);
                    infosByNodeId.put(taskId, implLists);
                }
                if (isErrorAll) {
                    if (downloadLeafNode.getState() != DownLoadTaskState.ERROR.code) {
                        downloadLeafNode.setState(DownLoadTaskState.ERROR.code);
                        App.getInstance().getDaoSession().getDownloadLeafNodeDao().update(downloadLeafNode);
                        leafNodes.put(taskId, downloadLeafNode);
                        notifyListeners(downloadLeafNode);
                    }
                }
            }
        } else {
            Log.d("DownloadCaluateService", "严重错误，onDownloadError");
        }

    }

    /**
     * This callback only logs; marking entries COMPLETE happens in onTaskRemoved.
     */
    @Override
    public void onTaskCompleted(IxleriaDownLoadInfo task, String exception) {
        Log.d("DownloadCaluateService", "onDownloadSpeed");
    }

    /**
     * Records a finished task by making the matching entry COMPLETE. When every entry is COMPLETE,
     * a video node is persisted as COMPLETE and notified. A non-video node is instead set COMPLETE
     * in memory and handed to downloadAndSaveWords, which writes the node and sends the
     * notification. Otherwise progress is recomputed with calculateProgress and pushed to
     * listeners.
     */
    @Override
    public void onTaskRemoved(IxleriaDownLoadInfo task) {
        Log.d("DownloadCaluateService", "onDownloadCompleted");
        boolean isCompleteAll = true;
        long taskId = task.getTotalSize();
        ensureNodeLoaded(taskId);
        if (leafNodes.containsKey(taskId)) {
            DownloadLeafNode downloadLeafNode = leafNodes.get(taskId);
            if (infosByNodeId.containsKey(taskId)) {
                ArrayList<IxleriaDownLoadInfo> implLists = infosByNodeId.get(taskId);
                int retrieveSize = 0;
                retrieveSize = implLists != null ? implLists.size() : 0;
                boolean isUpdated = false;
                for (int i = 0; i < retrieveSize; i++) {
                    if (downloadLeafNode.getVideo() == 1) {
                        if (task.getCreateTime() == implLists.get(i).getCreateTime()) {
                            isUpdated = true;
                            implLists.get(i).setStatus(DownLoadTaskState.COMPLETE.code);
                            infosByNodeId.put(taskId, implLists);
                        }
                    } else {
                        // Non-video entries are matched by getTaskId, unlike the getCreateTime
                        // match used in the other callbacks.
                        if (task.getTaskId() == implLists.get(i).getTaskId()) {
                            isUpdated = true;
                            implLists.get(i).setStatus(DownLoadTaskState.COMPLETE.code);
                            infosByNodeId.put(taskId, implLists);
                            Log.d("DownloadCaluateService", "文件下载成功");
                        } else {
                            Log.d("DownloadCaluateService", "严重错误 不该发生，文件下载 内存中未找到");

                        }
                    }
                    // This is checked after the possible update, so the entry that just finished
                    // already counts as complete.
                    if (implLists.get(i).getStatus() != DownLoadTaskState.COMPLETE.code) {
                        isCompleteAll = false;
                    }
                }
                if (!isUpdated) {
                    implLists.add(task);
                    infosByNodeId.put(taskId, implLists);
                }
                if (isCompleteAll) {
                    Log.d("DownloadCaluateService", "onCompleted:" + downloadLeafNode.getState());

                    // 下载完成
                    if (downloadLeafNode.getVideo() != 1) {
                        // 如果是课程，进行解压
                        if (downloadLeafNode.getState() != DownLoadTaskState.COMPLETE.code) {
                            // This state and setUpdateState(0) are set in memory only;
                            // downloadAndSaveWords persists the node after the word import.
                            downloadLeafNode.setState(DownLoadTaskState.COMPLETE.code);
                            downloadLeafNode.setUpdateState(0); // 更新状态：更新完毕
                        }
                        // 打开压缩包 按照 wordId 区分
                        downloadAndSaveWords(downloadLeafNode, task);

                    } else {
                        // 视频更新状态

                        if (downloadLeafNode.getState() != DownLoadTaskState.COMPLETE.code) {
                            downloadLeafNode.setState(DownLoadTaskState.COMPLETE.code);
                            downloadLeafNode.setUpdateState(0); // 更新状态：更新完毕
                            App.getInstance().getDaoSession().getDownloadLeafNodeDao().update(downloadLeafNode);
                        }
                        leafNodes.put(taskId, downloadLeafNode);
                        notifyListeners(downloadLeafNode);
                    }
                } else {
                    Log.d("DownloadCaluateService", "下载结束回调");
                    // Partial completion only updates the in-memory progress; nothing is written
                    // to the database here.
                    float pro = calculateProgress(downloadLeafNode);
                    downloadLeafNode.setProgress(pro);
                    notifyListeners(downloadLeafNode);
                }
            }
        } else {
            Log.d("DownloadCaluateService", "严重错误，onDownloadCompleted");
        }

    }

    /**
     * Reloads the nodes when a callback's key is not in leafNodes. Entries are reloaded first only
     * when the key has no entry list, because loadLeafNodes derives states from infosByNodeId.
     * leafNodes must already be set, which onCreate does.
     */
    private void ensureNodeLoaded(long taskId) {
        if (!leafNodes.containsKey(taskId)) {
            if (infosByNodeId == null || infosByNodeId.get(taskId) == null) {
                loadDownloadInfos();
            }
            loadLeafNodes();
        }
    }

    /**
     * Creates the set on first use; the HashSet ignores a second registration of an equal
     * listener.
     */
    public void addListener(DownloadStateListener listener) {
        if (listeners == null) {
            listeners = new HashSet<>();
        }
        listeners.add(listener);
    }

    /**
     * Call this only after addListener, because that method creates the set.
     */
    public void removeListener(DownloadStateListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Builds an entry's file name with VideoUrlBuilder.buildPlayUrl, passing the entry's
     * getCreateTime value as a string, the current time in milliseconds and the application
     * instance.
     */
    @Override
    public String buildFileName(IxleriaDownLoadInfo info) {
        String playUrl = VideoUrlBuilder.buildPlayUrl(info.getCreateTime() + "", System.currentTimeMillis(), KooCet.getInstance());

        return playUrl;
    }

    /**
     * Reloads both maps and then notifies listeners with null to signal a full refresh.
     */
    @Override
    public void onDataChanged() {
        // 更新leafNodes 数据
        // 通知页面去刷新

        Log.d("DownloadCaluateService", "网络暂停后 刷新页面");
        refreshWithNotify(true, null);
    }


    /**
     * Imports the word list of a completed non-video node. ValueLoader.loadAndApply receives a
     * holder whose getValue runs downloadAndSave and whose setValue passes that result to
     * notifyListeners.
     */
    public void downloadAndSaveWords(final DownloadLeafNode leafNode, final IxleriaDownLoadInfo info) {
        Subscription subscription = ValueLoader.loadAndApply(new ValueHolder<DownloadLeafNode>() {
            @Override
            public DownloadLeafNode getValue() {

                return downloadAndSave();
            }

            @Override
            public void setValue(DownloadLeafNode value) {
                notifyListeners(value);
            }

            // Reads words.txt from the directory that FileUtils.buildDownloadDir returns for this
            // entry and parses it as a JSON list of PageWord.ObjBean.DataBean. The list is merged
            // into the current user's WordInfoJson rows whose CetType equals
            // info.getDownloadedSize(). Rows already present, matched by their word id string, get
            // the new high status and JSON. Words without a row are inserted with reserved ids.
            public DownloadLeafNode downloadAndSave() {
                String downloadUrl = leafNode.getDownloadUrl();
                // Takes the last path segment of the download URL, so "a/b/x.zip" gives "x.zip";
                // with no slash, lastIndexOf returns -1 and the whole URL is kept.
                String cetTypeUrl = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
                DownloadLeafNode savedNode = null;
                String path;
                try {
                    path = FileUtils.buildDownloadDir(info);
                    String filePath = path + cetTypeUrl;
                    Log.d("DownloadCaluateService", path + "--" + filePath);
                    // The words are read as UTF-8 from words.txt in the entry's directory.
                    String wordsPath = path + "words.txt";
                    String pageinfo = FileUtils.readFileToString(wordsPath, "utf-8");
                    Log.d("DownloadCaluateService", pageinfo);

                    Gson gson = new Gson();
                    ArrayList<PageWord.ObjBean.DataBean> allPageWords = gson.fromJson(pageinfo, new TypeToken<List<PageWord.ObjBean.DataBean>>() {
                    }.getType());

                    // A null parse result, which Gson returns for empty input, skips the merge,
                    // but the node is still saved.
                    if (allPageWords != null) {
                        int size = allPageWords.size();
                        int dbSize;

                        ArrayList<WordInfoJson> insertWords = new ArrayList<>();
                        ArrayList<WordInfoJson> updateWords = new ArrayList<>();
                        List<WordInfoJson> thisWords = new ArrayList<>();
                        String userId = App.getInstance().getSettings().getUserId() + "";
                        WordInfoJsonDao wordDao = App.getInstance().getDaoSession().getWordInfoJsonDao();
                        QueryBuilder<WordInfoJson> queryWords = wordDao.queryBuilder();
                        // Only rows of this user and this CetType can be updated, and the same
                        // CetType value is stored on new rows.
                        queryWords.where(WordInfoJsonDao.Properties.UserId.eq(userId), WordInfoJsonDao.Properties.CetType.eq(info.getDownloadedSize())
                        );
                        thisWords = queryWords.list();
                        // Existing rows are keyed by their word id string, so each parsed id is
                        // turned into a string with "" + id before the lookup.
                        HashMap<String, WordInfoJson> map = new HashMap<>();
                        dbSize = thisWords.size();
                        Log.d("DownloadCaluateService", "size:" + size + " dbSize:" + dbSize + "  cetTyp:" + info.getDownloadedSize());
                        for (int i = 0; i < dbSize; i++) {

                            map.put(thisWords.get(i).getWordId(), thisWords.get(i));
                        }
                        // One id range is reserved for the whole list, including words that turn
                        // out to be updates.
                        long idBase = reserveWordIds(size);
                        for (int i = 0; i < size; i++) {

                            WordInfoJson word = new WordInfoJson();
                            // An existing row keeps its id, user and CetType; only its high status
                            // and JSON are refreshed.
                            if (map.get("" + allPageWords.get(i).getWordId()) != null) {
                                word = map.get("" + allPageWords.get(i).getWordId());
                                word.setHighStatus(allPageWords.get(i).getHighStatus());
                                word.setWordJson(gson.toJson(allPageWords.get(i)));
                                updateWords.add(word);
                            } else {
                                word.setHighStatus(allPageWords.get(i).getHighStatus());
                                // New row ids start from a reserved base plus the index plus 1,
                                // so rows in one batch or in other imports don't collide.
                                word.set_id(idBase + i + 1);
                                word.setUserId(userId);
                                word.setWordId(allPageWords.get(i).getWordId() + "");
                                word.setWordJson(gson.toJson(allPageWords.get(i)));
                                word.setCetType((int) info.getDownloadedSize());
                                insertWords.add(word);
                            }

                        }

                        // Updates and inserts run as two separate transactions, so if the insert
                        // throws, the updates stay written and the node is not saved.
                        if (updateWords.size() > 0) {
                            wordDao.updateInTx(updateWords);
                        }
                        if (insertWords.size() > 0) {
                            wordDao.insertInTx(insertWords);
                        }
                        Log.d("DownloadCaluateService", "插入成功");

                    }

                    // The node is saved only if read and parse both succeed (the download task unpacked
                    // the archive before it reported completion). Any exception is logged, skips this
                    // step and returns null, and listeners then receive null.
                    App.getInstance().getDaoSession().getDownloadLeafNodeDao().update(leafNode);
                    leafNodes.put(leafNode.getId(), leafNode);
                    savedNode = leafNode;
                } catch (Exception e) {
                    Log.w("DownloadCaluateService", e);
                }

                return savedNode;

            }
        });

        CompositeSubscription subscriptions = new CompositeSubscription();
        subscriptions.add(subscription);

    }


    /**
     * Returns the start of a block of count ids and moves lastWordIdBase past it, so the caller
     * uses base + 1 to base + count. The base is the current time in milliseconds unless an
     * earlier block already reaches further. Example: at time 1000 with lastWordIdBase 0, a count
     * of 3 gives base 1000 (ids 1001 to 1003) and lastWordIdBase 1003. A call at time 1001 with a
     * count of 2 then gets base 1003 (ids 1004 and 1005). The method is synchronized so that two
     * concurrent imports cannot receive the same base.
     */
    private synchronized long reserveWordIds(int count) {
        long base = Math.max(System.currentTimeMillis(), lastWordIdBase);
        lastWordIdBase = base + count;
        return base;
    }

    /**
     * Loads both maps on first access if they are not loaded yet and returns the live map, which
     * later reloads refill in place and the callbacks change.
     */
    public ConcurrentHashMap<Long, DownloadLeafNode> getLeafNodes() {
        if (leafNodes == null) {
            loadDownloadInfos();
            loadLeafNodes();
        }
        return leafNodes;
    }

    /**
     * Reloads without notifying any DownloadStateListener; only the given listener receives
     * onFinished.
     */
    public void refresh(final DownloadFinishListener listener) {
        refreshWithNotify(false, listener);
    }

    /**
     * Reloads the entries and then the nodes through ValueLoader. Afterwards listeners receive a
     * null node when withNotify is true, and then onFinished runs on the given listener if there
     * is one.
     */
    public void refreshWithNotify(final boolean withNotify, final DownloadFinishListener listener) {

        Subscription subscription = ValueLoader.loadAndApply(new ValueHolder<Object>() {
            @Override
            public Object getValue() {
                loadDownloadInfos();
                loadLeafNodes();
                return null;
            }

            @Override
            public void setValue(Object value) {
                if (withNotify) {
                    notifyListeners(null);
                }
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });

        CompositeSubscription subscriptions = new CompositeSubscription();
        subscriptions.add(subscription);


    }
}
