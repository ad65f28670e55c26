/*
 * Runs download commands (prepare, enqueue, start, restart, pause, cancel) for lists of
 * DownloadBean items, keeping each user's greenDAO DownloadLeafNode rows in step with
 * DownLoadManager tasks. Each public command wraps a loop in a ValueHolder that is handed to
 * ValueLoader.loadAndApply: getValue does the work through loadValue, and setValue forwards to the
 * weakly held DataChangeCallback. buildDownloadInfos turns a bean into either one zip task or one
 * m3u8 task per video id, queryLeafNodes finds the stored row by current user id and bean id, and
 * createLeafNode builds a fresh row. Except for prepareDownloadNodes and downloadTasks, each
 * command acts only on beans that have a node in the caller's map, keyed by bean id, and that
 * node's state decides what it does. Within this class only prepareDownloadNodes inserts rows; the
 * other commands update rows that already exist.
 */
package com.ixleria.koocet.ui.download;

import android.util.Log;

import com.ixleria.downLoad.DownLoadManager;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.koocet.KooCet;
import com.ixleria.koocet.bean.DownloadBean;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.greendao.DownloadLeafNode;
import com.ixleria.koocet.greendao.DownloadLeafNodeDao;
import com.ixleria.koocet.utils.StringUtils;
import com.ixleria.koocet.utils.ValueHolder;
import com.ixleria.koocet.utils.ValueLoader;
import com.ixleria.koocet.utils.VideoUrlBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.greendao.query.QueryBuilder;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 下载命令的辅助类，将具体的逻辑单独封装
 */
public class DownloadCommandHelper {

    /**
     * Tag for this class's own Log.d calls; the command loops log under the literal
     * "DownloadCaluateService" instead.
     */
    private final String tag = "DownloadCommandHelper";
    /**
     * Held weakly so a pending command does not keep the listener alive; once the listener is
     * collected, get returns null and every notifyDataChanged skips the call.
     */
    private WeakReference<DataChangeCallback> callbackRef;

    /**
     * A null callback is allowed: the WeakReference then yields null and notifications are
     * skipped.
     */
    public DownloadCommandHelper(DataChangeCallback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    /**
     * 数据库查询数据是否存在
     */
    private List<DownloadLeafNode> queryLeafNodes(DownloadLeafNode downloadLeafNode) {
        QueryBuilder<DownloadLeafNode> downloadLeafNodeWhere = App.getInstance().getDaoSession().getDownloadLeafNodeDao().queryBuilder();
        // Matches both the signed-in user's id, stored as a string, and the bean id, so another
        // account's row for the same item is never returned; an item with no row yields an empty
        // list, which callers check together with null.
        downloadLeafNodeWhere.where(DownloadLeafNodeDao.Properties.UserId.eq("" + App.getInstance().getSettings().getUserId()),
                DownloadLeafNodeDao.Properties.Id.eq(downloadLeafNode.getId()));
        return downloadLeafNodeWhere.list();
    }

    /** The last row key handed out. */
    private static long lastKeyId;

    /** The current time in milliseconds, or one more than the last key when that is not later. */
    private static synchronized long nextKeyId() {
        // Worked case: two calls within millisecond 5000 give 5000, then max(5000, 5001) = 5001;
        // if the clock still reads 5001, a third call gets 5002. synchronized stops two threads
        // from reading the same lastKeyId.
        lastKeyId = Math.max(System.currentTimeMillis(), lastKeyId + 1);
        return lastKeyId;
    }

    /**
     * Builds an unsaved entity in WAIT state. KeyId is the current time in milliseconds, or one
     * more than the last key when that time was already used, so no two nodes share a key.
     */
    private static DownloadLeafNode createLeafNode(DownloadBean downloadBean){
        DownloadLeafNode entity = new DownloadLeafNode();
        entity.setKeyId(nextKeyId());
        // WAIT is only a default; prepareDownloadNodes replaces it with -1 and startDownload with
        // STARTED before saving.
        entity.setState(DownLoadTaskState.WAIT.code);
        entity.setCategoryName(downloadBean.getCategoryName());
        entity.setDownloadUrl(downloadBean.getDownloadUrl());
        // cetType and userId come from the current settings, not from the bean, so the row belongs
        // to whoever is signed in when it is built.
        entity.setCetType(App.getInstance().getSettings().getCetType());
        entity.setId(downloadBean.getId());
        entity.setSize(downloadBean.getSize());
        entity.setVideo(downloadBean.getVideo());
        entity.setUpdateDate(downloadBean.getUpdateDate());
        entity.setUserId("" + App.getInstance().getSettings().getUserId());
        // When videoIds is null both joined fields stay unset; an empty list gives two empty
        // strings.
        if (downloadBean.getVideoIds() != null) {
            int l = downloadBean.getVideoIds().size();
            List<DownloadBean.VideoIdsBean> videoIdsBeanList = downloadBean.getVideoIds();
            StringBuilder videoId = new StringBuilder();
            StringBuilder videoSize = new StringBuilder();
            // Builds two parallel comma-separated lists in the same order, writing the separator
            // before every element after the first; ids 11 and 12 with sizes 300 and 400 give
            // "11,12" and "300,400".
            for (int i = 0; i < l; i++) {
                if (i == 0) {
                    videoId.append(videoIdsBeanList.get(i).getVideoId());
                    videoSize.append(videoIdsBeanList.get(i).getFileSize());
                } else {
                    videoId.append(",");
                    videoId.append(videoIdsBeanList.get(i).getVideoId());
                    videoSize.append(",");
                    videoSize.append(videoIdsBeanList.get(i).getFileSize());
                }
            }
            entity.setVideoIds(videoId.toString());
            entity.setFileSize(videoSize.toString());
        }
        return entity;
    }


    /**
     * Turns one bean into task descriptions: a null videoIds list gives a single ZIPFILE task for
     * downloadUrl, otherwise one M3U8 task per video id. Every task carries the current user id,
     * cetType and the bean id as parent, and saves under the storage's "download" directory.
     */
    public ArrayList<IxleriaDownLoadInfo> buildDownloadInfos(DownloadBean downloadBean) {
        ArrayList<IxleriaDownLoadInfo> downLoadInfos = new ArrayList<IxleriaDownLoadInfo>();
        long productId = App.getInstance().getSettings().getCetType();
        long parentId = downloadBean.getId();
        // In the zip case parentId and chapterId are both the bean id; the video case passes the
        // video id in the chapter position instead.
        long chapterId = downloadBean.getId();
        if (downloadBean.getVideoIds() == null) {
            IxleriaDownLoadInfo info = new IxleriaDownLoadInfo(
                    "" + App.getInstance().getSettings().getUserId(),
                    App.getInstance().getSettings().getCetType(),
                    parentId,
                    chapterId,
                    1, downloadBean.getDownloadUrl(), App.getInstance().getStorage().getDirectoryPath("download"), IxleriaDownLoadProductType.ZIPFILE);
            downLoadInfos.add(info);
        } else {
            List<DownloadBean.VideoIdsBean> videoIds = downloadBean.getVideoIds();
            int l = 0;
            if (videoIds != null) {
                l = videoIds.size();
            }
            Log.d(tag,"size :"+l);
            // An empty videoIds list produces an empty result, so callers then start, stop or
            // clear nothing for that bean.
            for (int i = 0; i < l; i++) {
                // The video id fills both the fourth and fifth arguments, and the play URL is
                // built from that id and the time of this call.
                IxleriaDownLoadInfo info = new IxleriaDownLoadInfo(
                        "" + App.getInstance().getSettings().getUserId(),
                        productId,
                        parentId,
                        videoIds.get(i).getVideoId(),
                        videoIds.get(i).getVideoId(),
                        VideoUrlBuilder.buildPlayUrl(""+videoIds.get(i).getVideoId(), System.currentTimeMillis(), App.getInstance()),
                        App.getInstance().getStorage().getDirectoryPath("download"),
                        IxleriaDownLoadProductType.M3U8);
                Log.d(tag, "videoId: " + info.getCreateTime() + " courseid: " + info.getTotalSize());
                downLoadInfos.add(info);
            }
        }
        return downLoadInfos;
    }

    /**
     * Creates or refreshes the stored row for each downloadable leaf bean without starting any
     * transfer; later commands find these rows through queryLeafNodes.
     */
    public void prepareDownloadNodes(final ArrayList<DownloadBean> beans) {
        Subscription subscription = ValueLoader.loadAndApply(new ValueHolder<ArrayList<Object>>() {
            @Override
            public ArrayList<Object> getValue() {
                return loadValue();
            }

            @Override
            public void setValue(ArrayList<Object> value) {
                notifyDataChanged(value);
            }

            // The loaded value is ignored; the callback only learns that something changed.
            public void notifyDataChanged(ArrayList<Object> value){
                if (callbackRef!=null && callbackRef.get()!=null){
                    callbackRef.get().onDataChanged();
                }
            }

            public ArrayList<Object> loadValue() {
                int size = 0;
                // A null bean list is treated as empty.
                if (beans != null) {
                    size = beans.size();
                }
                for (int position = 0; position < size; position++) {
                    DownloadLeafNode entity = null;
                    // A bean qualifies only when it has no children in cList and has content: with
                    // video == 1 it needs a non-empty videoIds list, otherwise a non-empty
                    // downloadUrl. For example, video 0 with an empty cList and a URL qualifies,
                    // while video 1 with null videoIds is skipped.
                    if ((beans.get(position).getcList() == null ||
                            beans.get(position).getcList().size() <= 0) &&
                            (beans.get(position).getVideo() == 1 ? (beans.get(position).getVideoIds() != null
                                    && beans.get(position).getVideoIds().size() != 0) :
                                    !StringUtils.isEmpty(beans.get(position).getDownloadUrl()))) {
                        entity = createLeafNode(beans.get(position));
                        // -1 marks a row not yet handed to the download manager; cancelDownload
                        // resets rows to the same value.
                        entity.setState(-1);//设置未处理
                        List<DownloadLeafNode> resultList = queryLeafNodes(entity);
                        if (resultList == null || resultList.size() == 0) {
                            //只有数据库没有的情况下，直接进行插入
                            App.getInstance().getDaoSession().getDownloadLeafNodeDao().insertInTx(entity);
                        } else {
                            DownloadLeafNode resultNode = resultList.get(0);
                            // A row at 0 or above is left as stored so its state and progress
                            // survive; only a row still at -1 or below takes the bean's newer
                            // date, URL, video flag, video ids and zip root, keeping its own
                            // keyId, state and userId.
                            if (resultNode.getState() <= -1) {
                                resultNode.setUpdateDate(entity.getUpdateDate());
                                resultNode.setDownloadUrl(entity.getDownloadUrl());
                                resultNode.setVideo(entity.getVideo());
                                resultNode.setVideoIds(entity.getVideoIds());
                                resultNode.setZipDownloadRoot(entity.getZipDownloadRoot());
                                App.getInstance().getDaoSession().getDownloadLeafNodeDao().update(resultNode);
                                Log.d(tag, "严重错误，adapter适配器中数据不是及时数据");
                            }
                        }

                    }
                }
                // Returns null; setValue passes it on without using it.
                return null;
            }


        });
        CompositeSubscription mSubsriptions = new CompositeSubscription();
        mSubsriptions.add(subscription);
    }

    /**
     * Hands every bean's tasks to the download manager without checking stored or in-memory state
     * and without changing rows.
     */
    public void downloadTasks(final ArrayList<DownloadBean> beans, final ConcurrentHashMap<Long, DownloadLeafNode> map) {
        Subscription subscription = ValueLoader.loadAndApply(new ValueHolder<ArrayList<Object>>() {
            @Override
            public ArrayList<Object> getValue() {
                return loadValue();
            }

            @Override
            public void setValue(ArrayList<Object> value) {
                notifyDataChanged(value);
            }

            public void notifyDataChanged(ArrayList<Object> value) {
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onDataChanged();
                }
            }

            public ArrayList<Object> loadValue() {
                int size = 0;
                if (beans != null) {
                    size = beans.size();
                }
                for (int position = 0; position < size; position++) {
                    // Null videoIds means a zip bean, the same rule buildDownloadInfos uses, so
                    // the product type given to deleteTasks matches the infos it built.
                    if (beans.get(position).getVideoIds() == null) {
                        ArrayList<IxleriaDownLoadInfo> infos = buildDownloadInfos(beans.get(position));
                        // deleteTasks writes the rows the tasks need (it inserts those not stored
                        // yet), so it must come before startTasks.
                        DownLoadManager.getInstance(KooCet.getInstance()).deleteTasks(infos, IxleriaDownLoadProductType.ZIPFILE, KooCet.getInstance());
                        DownLoadManager.getInstance(App.getInstance()).startTasks(infos);
                    } else {
                        ArrayList<IxleriaDownLoadInfo> infos = buildDownloadInfos(beans.get(position));
                        DownLoadManager.getInstance(KooCet.getInstance()).deleteTasks(infos, IxleriaDownLoadProductType.M3U8, KooCet.getInstance());
                        DownLoadManager.getInstance(App.getInstance()).startTasks(infos);
                    }
                }
                return null;
            }
        });
        CompositeSubscription mSubsriptions = new CompositeSubscription();
        mSubsriptions.add(subscription);
    }
    /**
     * Acts only on beans whose map node is COMPLETE: rewrites the stored row from the bean as
     * STARTED with an UPDATE mark and, for zip beans, sets the manager's tasks back to STARTED.
     * Beans in any other state are passed over.
     */
    public void startDownload(final List<DownloadBean> beans, final ConcurrentHashMap<Long, DownloadLeafNode> map) {
        Subscription subscription = ValueLoader.loadAndApply(new ValueHolder<ArrayList<Object>>() {
            @Override
            public ArrayList<Object> getValue() {
                return loadValue();
            }

            @Override
            public void setValue(ArrayList<Object> value) {
                notifyDataChanged(value);
            }

            public void notifyDataChanged(ArrayList<Object> value) {
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onDataChanged();
                }
            }

            public ArrayList<Object> loadValue() {
                int size = 0;
                if (beans != null) {
                    size = beans.size();
                }
                for (int position = 0; position < size; position++) {
                    DownloadBean leaf = beans.get(position);
                    // Every command in this pattern needs the caller's node for the bean's id; a
                    // bean without one is logged and skipped, and a null map skips them all.
                    if (map == null || map.get(leaf.getId()) == null) {
                        Log.d("DownloadCaluateService", "严重错误 不该发生 ，startDownload map 未找到数据");
                        continue;
                    }
                    if (map.get(leaf.getId()).getState() == DownLoadTaskState.COMPLETE.code) {
                        //更新数据库状态
                        DownloadLeafNodeDao downloadLeafNodeDao = App.getInstance().getDaoSession().getDownloadLeafNodeDao();
                        List<DownloadLeafNode> downloadLeafNodes = queryLeafNodes(map.get(leaf.getId()));
                        // The fresh entity carries the bean's current URL, date and video ids; it
                        // takes the stored row's keyId below so the update overwrites that row,
                        // and with no stored row nothing is written.
                        DownloadLeafNode entity = createLeafNode(leaf);
                        entity.setState(DownLoadTaskState.STARTED.code);//设置数据库同步状态为正在下载
                        entity.setUpdateState(DownLoadTaskState.UPDATE.code);//设置更新状态
                        if (downloadLeafNodes != null && downloadLeafNodes.size() > 0) {
                            entity.setKeyId(downloadLeafNodes.get(0).getKeyId());
                            downloadLeafNodeDao.update(entity);
                        }

                        //恢复更新数据
                        if (beans.get(position).getVideoIds() == null) {
                            ArrayList<IxleriaDownLoadInfo> infos = buildDownloadInfos(beans.get(position));
                            if (infos != null) {
                                int len = infos.size();
                                for (int i = 0; i < len; i++) {
                                    // Each rebuilt task starts from speed 0 before its state
                                    // change is applied.
                                    infos.get(i).setSpeed(0);
                                }
                            }
                            DownLoadManager.getInstance(App.getInstance()).updateTaskStates(IxleriaDownLoadProductType.ZIPFILE, infos, App.getInstance(), DownLoadTaskState.STARTED);
                        }
                    }
                }
                return null;
            }
        });
        CompositeSubscription mSubsriptions = new CompositeSubscription();
        mSubsriptions.add(subscription);
    }
    /**
     * Restarts beans whose map state is STARTED, PAUSED, ERROR or WAIT by clearing and re-adding
     * their tasks as downloadTasks does, then marks the stored row STARTED.
     */
    public void restartDownload(final List<DownloadBean> beans, final ConcurrentHashMap<Long, DownloadLeafNode> map) {
        Subscription subscription = ValueLoader.loadAndApply(new ValueHolder<ArrayList<Object>>() {
            @Override
            public ArrayList<Object> getValue() {
                return loadValue();
            }

            @Override
            public void setValue(ArrayList<Object> value) {
                notifyDataChanged(value);
            }

            public void notifyDataChanged(ArrayList<Object> value) {
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onDataChanged();
                }
            }

            public ArrayList<Object> loadValue() {
                int size = 0;
                if (beans != null) {
                    size = beans.size();
                }
                for (int position = 0; position < size; position++) {

                    DownloadBean leaf = beans.get(position);
                    if (map == null || map.get(leaf.getId()) == null) {
                        Log.d("DownloadCaluateService", "严重错误 不该发生 ，startDownload map 未找到数据");
                        continue;
                    }
                    int state = map.get(leaf.getId()).getState();
                    // COMPLETE, -1 and any other state fall through untouched, so a finished or
                    // never-handled item is not restarted here.
                    if (state == DownLoadTaskState.STARTED.code || state == DownLoadTaskState.PAUSED.code || state == DownLoadTaskState.ERROR.code || state == DownLoadTaskState.WAIT.code) {
                        if (beans.get(position).getVideoIds() == null) {
                            ArrayList<IxleriaDownLoadInfo> infos = buildDownloadInfos(beans.get(position));
                            DownLoadManager.getInstance(KooCet.getInstance()).deleteTasks(infos, IxleriaDownLoadProductType.ZIPFILE, KooCet.getInstance());
                            DownLoadManager.getInstance(App.getInstance()).startTasks(infos);
                        } else {
                            ArrayList<IxleriaDownLoadInfo> infos = buildDownloadInfos(beans.get(position));
                            DownLoadManager.getInstance(KooCet.getInstance()).deleteTasks(infos, IxleriaDownLoadProductType.M3U8, KooCet.getInstance());
                            DownLoadManager.getInstance(App.getInstance()).startTasks(infos);
                        }
                        List<DownloadLeafNode> downloadLeafNodes = queryLeafNodes(map.get(leaf.getId()));
                        // The database is marked STARTED after the transfer restarts, unless the row
                        // is already COMPLETE or STARTED. A bean that the state check above skipped
                        // keeps its row as it is.
                        if (downloadLeafNodes != null && downloadLeafNodes.size() > 0 && downloadLeafNodes.get(0).getState() != DownLoadTaskState.COMPLETE.code && downloadLeafNodes.get(0).getState() != DownLoadTaskState.STARTED.code) {
                            DownloadLeafNodeDao downloadLeafNodeDao = App.getInstance().getDaoSession().getDownloadLeafNodeDao();
                            DownloadLeafNode entity = downloadLeafNodes.get(0);
                            entity.setState(DownLoadTaskState.STARTED.code);
                            downloadLeafNodeDao.update(entity);
                        }
                    }
                }

                return null;
            }
        });
        CompositeSubscription mSubsriptions = new CompositeSubscription();
        mSubsriptions.add(subscription);
    }
    /**
     * Pauses the given beans or, when the list is null or empty and the map has entries, marks
     * every node in the map paused.
     */
    public void pauseDownload(final List<DownloadBean> beans, final ConcurrentHashMap<Long, DownloadLeafNode> map) {
        Subscription subscription = ValueLoader.loadAndApply(new ValueHolder<ArrayList<Object>>() {
            @Override
            public ArrayList<Object> getValue() {
                return loadValue();
            }

            @Override
            public void setValue(ArrayList<Object> value) {
                notifyDataChanged(value);
            }

            public void notifyDataChanged(ArrayList<Object> value) {
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onDataChanged();
                }
            }

            public ArrayList<Object> loadValue() {
                int size = 0;
                if (beans != null) {
                    size = beans.size();
                }
                // Pause-all path: because the map's own node objects are changed and saved, the
                // in-memory state and the stored rows move to PAUSED together, and the method
                // returns without reading any bean.
                if (size == 0 && map != null && map.size() > 0) {
                    Log.d("DownloadCaluateService", "pauseDownload");
                    Iterator<Map.Entry<Long, DownloadLeafNode>> iterator = map.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Long, DownloadLeafNode> entry = iterator.next();
                        // COMPLETE, already PAUSED and unhandled (-1) nodes are left alone; any
                        // other state, such as STARTED, WAIT or ERROR, becomes PAUSED.
                        if (entry.getValue().getState() != DownLoadTaskState.COMPLETE.code && entry.getValue().getState() != DownLoadTaskState.PAUSED.code && entry.getValue().getState() != -1) {
                            DownloadLeafNodeDao downloadLeafNodeDao = App.getInstance().getDaoSession().getDownloadLeafNodeDao();
                            DownloadLeafNode entity = entry.getValue();
                            entity.setState(DownLoadTaskState.PAUSED.code);//设置数据库同步状态为已经暂停
                            downloadLeafNodeDao.update(entity);
                        }
                    }
                    return null;
                }
                for (int position = 0; position < size; position++) {
                    DownloadBean leaf = beans.get(position);
                    if (map == null || map.get(leaf.getId()) == null) {
                        Log.d("DownloadCaluateService", "严重错误 不该发生 ，pauseDownload map 未找到数据");
                        continue;
                    }
                    int state = map.get(leaf.getId()).getState();
                    // Tasks are stopped only for PAUSED, STARTED and WAIT states; in both branches
                    // the same stopTasks call runs on the bean's infos.
                    if (state == DownLoadTaskState.PAUSED.code || state == DownLoadTaskState.STARTED.code || state == DownLoadTaskState.WAIT.code) {
                        if (beans.get(position).getVideoIds() == null) {
                            ArrayList<IxleriaDownLoadInfo> infos = buildDownloadInfos(beans.get(position));
                            DownLoadManager.getInstance(App.getInstance()).stopTasks(infos);
                        } else {
                            ArrayList<IxleriaDownLoadInfo> infos = buildDownloadInfos(beans.get(position));
                            DownLoadManager.getInstance(App.getInstance()).stopTasks(infos);
                        }
                    }
                    // This row update runs for every bean found in the map, whatever its state, so
                    // any stored row not COMPLETE or already PAUSED becomes PAUSED, even when no
                    // task was stopped above.
                    List<DownloadLeafNode> downloadLeafNodes = queryLeafNodes(map.get(leaf.getId()));
                    if (downloadLeafNodes != null && downloadLeafNodes.size() > 0 && downloadLeafNodes.get(0).getState() != DownLoadTaskState.COMPLETE.code && downloadLeafNodes.get(0).getState() != DownLoadTaskState.PAUSED.code) {
                        DownloadLeafNodeDao downloadLeafNodeDao = App.getInstance().getDaoSession().getDownloadLeafNodeDao();
                        DownloadLeafNode entity = downloadLeafNodes.get(0);
                        entity.setState(DownLoadTaskState.PAUSED.code);//设置数据库同步状态为已经暂停
                        downloadLeafNodeDao.update(entity);
                    }
                }
                return null;
            }
        });
        CompositeSubscription mSubsriptions = new CompositeSubscription();
        mSubsriptions.add(subscription);
    }
    /**
     * Stops each bean's tasks, then drops their rows and files (insertTasks deletes) and resets
     * its row to unhandled with zero progress. Beans missing from the map are logged and skipped.
     */
    public void cancelDownload(final ArrayList<DownloadBean> beans, final ConcurrentHashMap<Long, DownloadLeafNode> map) {
        Subscription subscription = ValueLoader.loadAndApply(new ValueHolder<ArrayList<Object>>() {
            @Override
            public ArrayList<Object> getValue() {
                return loadValue();
            }

            @Override
            public void setValue(ArrayList<Object> value) {
                notifyDataChanged(value);
            }

            public void notifyDataChanged(ArrayList<Object> value) {
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onDataChanged();
                }
            }

            public ArrayList<Object> loadValue() {
                int size = 0;
                if (beans != null) {
                    size = beans.size();
                }
                for (int position = 0; position < size; position++) {
                    DownloadBean leaf = beans.get(position);
                    if (map == null || map.get(leaf.getId()) == null) {
                        Log.d("DownloadCaluateService", "严重错误 不该发生 ，cancelDownload map 未找到数据");
                        continue;
                    }
                    // Running and queued tasks stop first, so none writes its files again.
                    DownLoadManager.getInstance(App.getInstance()).stopTasks(buildDownloadInfos(leaf));
                    // The product type given to insertTasks follows the same null-videoIds rule
                    // that buildDownloadInfos uses.
                    if (leaf.getVideoIds() == null) {
                        ArrayList<IxleriaDownLoadInfo> infos = buildDownloadInfos(leaf);
                        DownLoadManager.getInstance(App.getInstance()).insertTasks(infos, App.getInstance(), IxleriaDownLoadProductType.ZIPFILE);
                    } else {
                        ArrayList<IxleriaDownLoadInfo> infos = buildDownloadInfos(leaf);
                        DownLoadManager.getInstance(App.getInstance()).insertTasks(infos, KooCet.getInstance(), IxleriaDownLoadProductType.M3U8);
                    }
                    List<DownloadLeafNode> downloadLeafNodes = queryLeafNodes(map.get(leaf.getId()));
                    // Only rows with a state above zero are reset; rows at zero or below,
                    // including ones already at -1, keep their state and progress. A reset row
                    // counts as unhandled again, so a later prepareDownloadNodes may refresh it
                    // from the bean.
                    if (downloadLeafNodes != null && downloadLeafNodes.size() > 0 && downloadLeafNodes.get(0).getState() > 0) {
                        DownloadLeafNodeDao downloadLeafNodeDao = App.getInstance().getDaoSession().getDownloadLeafNodeDao();
                        DownloadLeafNode leafNode = downloadLeafNodes.get(0);
                        leafNode.setState(-1);//重置为未处理状态
                        leafNode.setProgress(0);
                        downloadLeafNodeDao.update(leafNode);
                    }
                }
                return null;
            }
        });
        CompositeSubscription mSubsriptions = new CompositeSubscription();
        mSubsriptions.add(subscription);
    }

    /**
     * Package-private, and its single method carries no data, so the receiver must re-read the map
     * or the database itself.
     */
    interface DataChangeCallback {
        void onDataChanged();
    }
}
