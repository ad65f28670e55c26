/*
 * Ties three sources together. DownloadPresenterImpl loads the download menu, the bound
 * DownloadCaluateService (tracker) holds the leaf nodes and their states, and DownLoadManager
 * reports video task progress. The menu goes to a DownloadingPageFragment as JSON, and the
 * tracker's listener calls refresh that page with the current nodes. Download-all first stores the
 * nodes through DownloadCommandHelper and starts the tasks only in onDataChanged, while delete-all
 * cancels at once. The service is both started and bound, and the callback, the listener and the
 * binding are all released in onDestroy.
 */
package com.ixleria.koocet.ui.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.ixleria.downLoad.DownLoadCallback;
import com.ixleria.downLoad.DownLoadManager;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.IxleriaDownloadException;
import com.ixleria.koocet.bean.DownloadBean;
import com.ixleria.koocet.bean.DownloadBeanWraper;
import com.ixleria.koocet.bean.VideoInfo;
import com.ixleria.koocet.bean.VocabularyCacheInfo;
import com.ixleria.koocet.bean.utils.DownloadBeanTreeListUtils;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.greendao.DownloadLeafNode;
import com.ixleria.koocet.model.Callback2;
import com.ixleria.koocet.model.impl.ProductModel;
import com.ixleria.koocet.ui.BaseFragmentActivity;
import com.ixleria.koocet.ui.activity.download.adapter.DownloadListAdapter;
import com.ixleria.koocet.ui.presenter.impl.DownloadPresenterImpl;
import com.ixleria.koocet.ui.view.DownloadCallback;
import com.mihkoolearn.koocet.R;

import net.ixleria.lib.net.IxleriaException;

import java.util.ArrayList;
import java.util.List;

/**
 * My downloads: the word packs and videos of the download menu (the page of unfinished ones,
 * which DownloadCaluateService keeps up to date), buttons that queue every pack of the menu or delete
 * every download of it, and
 * the list of video lessons, where a tap starts or stops a lesson's download.
 */
public class DownloadManageActivity extends BaseFragmentActivity implements DownloadCallback, DownloadStateListener,
        DownloadCommandHelper.DataChangeCallback, ServiceConnection, View.OnClickListener {

    private final DownloadPresenterImpl menuPresenter = new DownloadPresenterImpl();
    /**
     * The tracker is null until onServiceConnected and again after onServiceDisconnected. The
     * click and refresh paths check it before use.
     */
    private DownloadCaluateService tracker;
    /**
     * Replaced by a new fragment each time a menu is delivered.
     */
    private DownloadingPageFragment downloadingPage;
    /**
     * The most recently delivered menu. onClick does nothing while it is null.
     */
    private DownloadBeanWraper menu;
    /** The leaves whose nodes are being stored; their downloads start once the nodes are there. */
    private ArrayList<DownloadBean> queued;
    private DownloadListAdapter videoAdapter;
    /**
     * Every task event except completion updates the task's row in the video adapter. Completion
     * changes nothing here.
     */
    private final DownLoadCallback videoProgress = new DownLoadCallback() {
        public void onTaskAdded(IxleriaDownLoadInfo msg) { videoAdapter.updateDownloadInfo(msg); }
        public void onTaskCompleted(IxleriaDownLoadInfo msg, String speed) { }
        public void onTaskError(IxleriaDownLoadInfo msg, IxleriaDownloadException e) { videoAdapter.updateDownloadInfo(msg); }
        public void onDownloadStarted(IxleriaDownLoadInfo msg) { videoAdapter.updateDownloadInfo(msg); }
        public void onTaskStarted(IxleriaDownLoadInfo msg) { videoAdapter.updateDownloadInfo(msg); }
        public void onTaskUpdated(IxleriaDownLoadInfo msg) { videoAdapter.updateDownloadInfo(msg); }
        public void onTaskRemoved(IxleriaDownLoadInfo msg) { videoAdapter.updateDownloadInfo(msg); }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_download_manage;
    }

    @Override
    public String getTitleName() {
        return getString(R.string.my_download);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.download_all_btn).setOnClickListener(this);
        findViewById(R.id.delete_all_btn).setOnClickListener(this);
        videoAdapter = new DownloadListAdapter(this, "1", false);
        ((ExpandableListView) findViewById(R.id.video_download_list)).setAdapter(videoAdapter);
        // Added here and removed in onDestroy, so the manager holds this callback only while the
        // screen exists.
        DownLoadManager.getInstance(this).addCallback(videoProgress);
        Intent service = new Intent(this, DownloadCaluateService.class);
        // The service is started as well as bound, so it does not end just because this screen
        // unbinds.
        startService(service);
        bindService(service, this, Context.BIND_AUTO_CREATE);
        menuPresenter.attach(this, this);
        // The reply arrives in onDownloadLoaded.
        menuPresenter.loadDownloads(App.getInstance().getSettings().getSid(), App.getInstance().getSettings().getCetType() + "");
        loadVideos();
    }

    private void loadVideos() {
        final int cetType = App.getInstance().getSettings().getCetType();
        // Start, end and errors are ignored. Only a successful list fills the video adapter.
        new ProductModel().getVideoList(App.getInstance().getSettings().getSid(), cetType + "", "", "1", "",
                new Callback2<VideoInfo>() {
                    public void onStart() {
                    }

                    public void onError(IxleriaException exception) {
                    }

                    public void onSuccess(VideoInfo videoInfo) {
                        videoAdapter.setVideoInfo(videoInfo);
                        // The menu's downloads are stored under the CET type (DownloadCommandHelper).
                        videoAdapter.setDownloadInfos(DownLoadManager.getInstance(App.getInstance()).queryTasks(
                                App.getInstance().getSettings().getUserId() + "", cetType, IxleriaDownLoadProductType.M3U8, App.getInstance()));
                    }

                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onDownloadLoaded(DownloadBeanWraper downloads) {
        menu = downloads;
        Bundle arguments = new Bundle();
        // The menu travels in the fragment's arguments as JSON text rather than as an object.
        arguments.putString("downloadbeansTreeList", new Gson().toJson(downloads));
        downloadingPage = new DownloadingPageFragment();
        downloadingPage.setArguments(arguments);
        // commitNow attaches the page before this method returns, so a later node update can
        // refresh it.
        getSupportFragmentManager().beginTransaction().replace(R.id.downloading_container, downloadingPage).commitNow();
    }

    @Override
    public void saveVocabularyCache(VocabularyCacheInfo cacheInfo) {
    }

    /** Queues every word pack and video group of the menu that is not queued yet. */
    @Override
    public void onClick(View v) {
        // Both the menu and the tracker are needed. A tap before either is ready is dropped.
        if (menu == null || menu.getObj() == null || tracker == null) {
            return;
        }
        // Both buttons share this handler, and the view id decides between deleting and queueing.
        boolean delete = v.getId() == R.id.delete_all_btn;
        ArrayList<DownloadBean> leaves = new ArrayList<>();
        // treeToList flattens the menu tree. Only leaves, meaning beans with no cList, are ever
        // acted on.
        for (DownloadBean bean : new DownloadBeanTreeListUtils().treeToList(menu.getObj())) {
            DownloadLeafNode node = tracker.getLeafNodes().get(bean.getId());
            // Delete takes every leaf. Download takes a leaf only when it has no node yet or its
            // node state is negative. For example, a leaf in state -1 is queued again, while one
            // in state 0 or above is skipped.
            if (bean.getcList() == null && (delete || node == null || node.getState() < 0)) {
                leaves.add(bean);
            }
        }
        DownloadCommandHelper commands = new DownloadCommandHelper(this);
        if (delete) {
            // Deleting needs no stored nodes first, so it runs at once and leaves queued
            // untouched.
            commands.cancelDownload(leaves, tracker.getLeafNodes());
            return;
        }
        // Set before the nodes are stored, because onDataChanged then starts exactly these leaves.
        queued = leaves;
        commands.prepareDownloadNodes(leaves);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast to DownloadBinder; a binder of any other type throws here.
        tracker = ((DownloadBinder) service).getService();
        tracker.addListener(this);
        // Refreshes the page at once with the nodes the service already holds.
        onNodeUpdated(null);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        tracker = null;
    }

    @Override
    public void onStateChanged() {
        // Any state change refreshes the whole page, not a single node.
        onNodeUpdated(null);
    }

    @Override
    public void onNodeUpdated(DownloadLeafNode node) {
        // Either the page or the tracker may still be missing, since the menu and the service
        // arrive in no fixed order.
        if (downloadingPage != null && tracker != null) {
            downloadingPage.refreshByActivity(tracker.getLeafNodes());
        }
    }

    /** Reloads the nodes from the database, then shows them on a new downloading page. */
    public void refreshData() {
        if (tracker != null) {
            // The reload is asynchronous, and the page is rebuilt only in onFinished.
            tracker.refresh(new DownloadFinishListener() {
                public void onFinished() {
                    // A new page: a page prunes its tree for good to the downloads it first saw.
                    onDownloadLoaded(menu);
                }
            });
        }
    }

    @Override
    public void onDataChanged() {
        // With no pending queue, the change is handled as a reload of the nodes followed by a
        // rebuilt page.
        if (queued == null) {
            refreshData();
            return;
        }
        // The nodes are stored: only now can the tracker follow the downloads' states.
        new DownloadCommandHelper(this).downloadTasks(queued, tracker.getLeafNodes());
        // Cleared so that the next data change is treated as a plain refresh.
        queued = null;
    }

    @Override
    protected void onDestroy() {
        // Removes the callback added in onCreate.
        DownLoadManager.getInstance(this).removeCallback(videoProgress);
        if (tracker != null) {
            tracker.removeListener(this);
        }
        // Unbinding leaves the started service running.
        unbindService(this);
        menuPresenter.detach();
        super.onDestroy();
    }
}
