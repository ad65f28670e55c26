/*
 * Runs the download feature end to end under Robolectric. Each test clears the download library's
 * static singletons and binds the real IxleriaDownloadService and DownloadCaluateService to the
 * test application. It then drives DownloadManageActivity by clicks and polls stored records,
 * greenDAO leaf nodes and files on disk until the expected state appears. The tests cover:
 * downloading a word pack and two video seasons one task at a time and using them offline; pausing
 * and resuming; deleting mid-download; and holding a Wi-Fi-only download on a mobile network. The
 * server's per-path serve counts and its fileDelayMs let tests observe and slow transfers.
 */
package com.ixleria.koocet.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.db.KnowledgeDownLoadStore;
import com.ixleria.koocet.NetworkLayerTest;
import com.ixleria.koocet.bean.StudyHistory;
import com.ixleria.koocet.bean.VideoInfo;
import com.ixleria.koocet.model.impl.StudyModel;
import com.ixleria.koocet.ui.activity.PlayVideoActivity;
import com.ixleria.koocet.ui.activity.practice.WordOfflineReciteActivity;
import com.ixleria.koocet.ui.activity.selfstudy.VideoGridListActivity;
import com.ixleria.videoplayer.MediaPlayerControl;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import apiserver.Accounts;
import apiserver.ApiServer;

import com.ixleria.downLoad.DownLoadManager;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownloadConfiguration;
import com.ixleria.downLoad.service.IxleriaDownloadService;
import com.ixleria.koocet.TestServer;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.greendao.DownloadLeafNode;
import com.ixleria.koocet.greendao.DownloadLeafNodeDao;
import com.ixleria.koocet.ui.download.DownloadCaluateService;
import com.ixleria.koocet.ui.download.DownloadManageActivity;
import com.mihkoolearn.koocet.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private ApiServer server;
    private Accounts.Account user;
    /**
     * The DownloadCaluateService bound in setUp; the Wi-Fi-only test reads its leaf nodes
     * directly.
     */
    private DownloadCaluateService tracker;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        // A fresh account per test keeps records and the user-id download folders of one test
        // apart from the next.
        user = TestServer.newUser();
        // Every test starts on Wi-Fi; the Wi-Fi-only test switches to mobile afterwards.
        TestServer.network(ConnectivityManager.TYPE_WIFI);

        Application app = App.getInstance();
        // The download library keeps its singletons in statics, which outlive one test's app.
        for (Class<?> type : new Class<?>[]{DownLoadManager.class, com.ixleria.downLoad.DownLoadManager2.class,
                com.ixleria.downLoad.service.DownloadServiceConnection.class, com.ixleria.downLoad.db.KnowledgeDownLoadStore.class,
                com.ixleria.downLoad.db.DownloadDatabaseHelper.class, com.ixleria.downLoad.utils.PreferenceHelper.class}) {
            // Every listed class must declare a static field named instance, or getDeclaredField
            // throws and setUp fails; setting it to null drops the object kept from an earlier
            // test.
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Binding the app's service intent to this already-created instance lets the app's
        // bindService calls reach it without starting a real service.
        IxleriaDownloadService engine = Robolectric.buildService(IxleriaDownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, IxleriaDownloadService.class),
                new ComponentName(app, IxleriaDownloadService.class), engine.onBind(null));
        IxleriaDownloadConfiguration configuration = new IxleriaDownloadConfiguration();
        // One concurrent task makes the pack and each video download in turn, so a test can wait
        // for one lesson to finish while others are still pending.
        configuration.setMaxConcurrentTasks(1);
        DownLoadManager.getInstance(app).setConfiguration(configuration);
        // Runs what configuring and binding posted to the main looper before the tracker service
        // is created and bound.
        shadowOf(Looper.getMainLooper()).idle();
        tracker = Robolectric.buildService(DownloadCaluateService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DownloadCaluateService.class),
                new ComponentName(app, DownloadCaluateService.class), tracker.onBind(null));
    }

    /** The word pack and the videos' download records are all complete (one store holds every type). */
    private boolean allComplete(int videos) {
        // Passes only when exactly videos + 1 records are COMPLETE; for example, allComplete(3)
        // needs four, the extra one being the word pack's record.
        int done = 0;
        for (IxleriaDownLoadInfo info : records()) {
            if (info.getState() == DownLoadTaskState.COMPLETE.code) done++;
        }
        return done == videos + 1;
    }

    private List<IxleriaDownLoadInfo> records() {
        return DownLoadManager.getInstance(App.getInstance()).queryTasks(user.id + "", 4, IxleriaDownLoadProductType.M3U8, App.getInstance());
    }

    /** The stored state of a lesson's download in season 411 (-2: none). */
    private static int lesson(long videoId) {
        // Looks the record up by the user id stored in settings, season 411 and the given lesson
        // id; a missing record maps to -2, so the waits below compare ints without a null check.
        IxleriaDownLoadInfo record = KnowledgeDownLoadStore.getInstance(App.getInstance()).queryDownLoadInfo(
                App.getInstance().getSettings().getUserId() + "", 4, 411, videoId);
        return record == null ? -2 : record.getState();
    }

    /** How many files the folder holds, in it and below. */
    private static long files(File folder) throws Exception {
        // A folder that is already gone counts as zero, so the delete test can wait for zero
        // whether or not the folder itself was removed.
        if (!folder.exists()) return 0;
        // try-with-resources closes the directory handles that Files.walk keeps open.
        try (java.util.stream.Stream<java.nio.file.Path> all = java.nio.file.Files.walk(folder.toPath())) {
            return all.filter(java.nio.file.Files::isRegularFile).count();
        }
    }

    private static DownloadLeafNode node(long id) {
        // unique() gives null when no row has that id, which assertNotNull relies on; more than
        // one match throws instead.
        return App.getInstance().getDaoSession().getDownloadLeafNodeDao().queryBuilder()
                .where(DownloadLeafNodeDao.Properties.Id.eq(id)).unique();
    }

    private DownloadManageActivity manage() throws Exception {
        DownloadManageActivity manage = Robolectric.buildActivity(DownloadManageActivity.class).setup().get();
        // The downloading fragment may not be attached right after setup(), so the helper waits
        // for it before returning.
        TestServer.await(() -> manage.getSupportFragmentManager().findFragmentById(R.id.downloading_container) != null);
        return manage;
    }

    private static void click(View view) {
        view.performClick();
        // Idling the main looper runs what the click posted, so the next step sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int served(String file) {
        // How many times the test server has served this path with its query; 0 before the first
        // request.
        return server.routes().served.getOrDefault(file, 0);
    }

    @Test
    public void aWordPackAndTwoVideoSeasonsDownloadOneAfterAnotherAndWorkOffline() throws Exception {
        DownloadManageActivity manage = manage();
        click(manage.findViewById(R.id.download_all_btn));
        // Waits until the pack and all three video records are COMPLETE, which with one task at a
        // time means every download ran in sequence.
        TestServer.await(30, () -> allComplete(3));
        // Each finished item left a greenDAO leaf node: lesson 401 and the seasons 411 and 412.
        for (long id : new long[]{401, 411, 412}) assertNotNull(node(id));

        // A newly built manage screen must show the finished downloads as a single group.
        ExpandableListView shown = (ExpandableListView) manage().findViewById(R.id.video_download_list);
        TestServer.await(() -> shown.getExpandableListAdapter().getGroupCount() == 1);
        View row = shown.getExpandableListAdapter().getChildView(0, 0, false, null, shown);
        assertEquals("已缓存", ((TextView) row.findViewById(R.id.downloadStateTv)).getText().toString());

        // Downloads land under download/<user id>/4/<season>/<lesson>/, so this is lesson 401's
        // stored playlist.
        File lesson = new File(App.getInstance().getStorage().getDirectoryPath("download"), user.id + "/4/411/401/401.m3u8");
        String playlist = new String(java.nio.file.Files.readAllBytes(lesson.toPath()), "UTF-8");
        // The stored playlist names its key as the local 401.m3u8Key file and lists segments by
        // bare file name, so playback does not need the server.
        assertTrue(playlist.contains("URI=\"401.m3u8Key\"") && playlist.contains("\nseg2.ts\n"));
        // The key file sits beside the playlist and must be 16 bytes long.
        assertEquals(16, new File(lesson.getParentFile(), "401.m3u8Key").length());

        VideoGridListActivity lessons = Robolectric.buildActivity(VideoGridListActivity.class,
                new Intent().putExtra("queryType", "1").putExtra("goods_id", "4101").putExtra("product_id", "41")).setup().get();
        StickyListHeadersListView list = (StickyListHeadersListView) lessons.findViewById(R.id.video_list);
        // Both conditions are polled because the adapter is set asynchronously before it holds the
        // three lessons.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        list.getAdapter().getView(0, null, list.getWrappedList()).performClick();
        Intent play = shadowOf(lessons).getNextStartedActivity();
        VideoInfo.ObjBean.VideoBean first = (VideoInfo.ObjBean.VideoBean) ((ArrayList<?>) play.getSerializableExtra("videobeans")).get(0);
        // The lesson passed to the player carries the downloaded playlist's path as its local URL.
        assertEquals(lesson.getPath(), first.getLocalUrl());
        // Gives Robolectric's media player a 3000 ms duration for every source, so preparing the
        // local file succeeds and playback can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();
        MediaPlayerControl video = (MediaPlayerControl) ((ViewGroup) player.findViewById(R.id.controller)).getChildAt(0);
        TestServer.await(video::isPlaying);

        WordOfflineReciteActivity offline = Robolectric.buildActivity(WordOfflineReciteActivity.class).setup().get();
        // The offline recite screen reads the downloaded word pack; its title shows position 1 of
        // 6.
        TestServer.await(() -> "1/6".equals(((TextView) offline.findViewById(R.id.title_bar_tv)).getText().toString()));

        // The first word's lesson plays from its downloaded copy, in the trial the user takes.
        NetworkLayerTest.Result<StudyHistory> history = new NetworkLayerTest.Result<>();
        new StudyModel().getStudyHistory(App.getInstance().getSettings().getSid(), "4", history);
        TestServer.await(history::done);
        click(((ViewPager) offline.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.vocabullary_video_rl));
        // Confirms every shown dialog that has a confirm button; each click is followed by a
        // looper idle, so the start that follows is issued.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.confirmBtn) != null) click(dialog.findViewById(R.id.confirmBtn));
        }
        // The player is started through the application context, so it is read from the app's
        // shadow rather than the recite screen's.
        TestServer.await(() -> shadowOf(App.getInstance()).peekNextStartedActivity() != null);
        Intent word = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(lesson.getPath(), ((VideoInfo.ObjBean.VideoBean) ((ArrayList<?>) word.getSerializableExtra("videobeans")).get(0)).getLocalUrl());
    }

    /** The downloading page's view, once it lists the unfinished downloads and stays. */
    private static View page(DownloadManageActivity manage) throws Exception {
        View page = null;
        // Polls every 50 ms until the same page view has listed at least one download on ten polls
        // in a row; a replaced or empty view resets the count to zero, so a page rebuilt during a
        // refresh is not returned early.
        for (int still = 0; still < 10; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            View now = manage.getSupportFragmentManager().findFragmentById(R.id.downloading_container).getView();
            // A null view counts as not listed, which also resets the count.
            boolean listed = now != null && ((RecyclerView) now.findViewById(R.id.download_recyclerview)).getAdapter().getItemCount() > 0;
            still = listed && now == page ? still + 1 : 0;
            page = now;
        }
        return page;
    }

    private static void selectAllAnd(DownloadManageActivity manage, int button) throws Exception {
        View page = page(manage);
        // Edit mode first, then select-all, then the action button, each click followed by a
        // looper idle so the next view is in place.
        click(page.findViewById(R.id.editDownloadTv));
        click(page.findViewById(R.id.allSelectCb));
        click(page.findViewById(button));
    }

    @Test
    public void aPausedVideoKeepsItsStateAndResumesWhereItStopped() throws Exception {
        DownloadManageActivity manage = manage();
        // Slows every file response by 300 ms so the pause lands while later segments are still
        // transferring; the finally block restores full speed for the other tests on the shared
        // server.
        server.routes().fileDelayMs = 300;
        try {
            // The count is taken before starting, so the final check measures only this test's
            // fetches.
            int before = served("/files/video/seg0.ts?videoId=401");
            click(manage.findViewById(R.id.download_all_btn));
            TestServer.await(30, () -> lesson(401) == DownLoadTaskState.COMPLETE.code);
            selectAllAnd(manage, R.id.pauseBtn);
            // Season 411's leaf node turning PAUSED shows the pause has reached the stored state.
            TestServer.await(30, () -> node(411).getState() == DownLoadTaskState.PAUSED.code);
            // Pausing leaves the finished lesson COMPLETE and puts only the unfinished one into
            // PAUSED.
            assertEquals(DownLoadTaskState.COMPLETE.code, lesson(401));
            assertEquals(DownLoadTaskState.PAUSED.code, lesson(402));

            selectAllAnd(manage, R.id.startBtn);
            TestServer.await(30, () -> allComplete(3));
            // Exactly one more fetch of segment 0: the segment was downloaded before the pause,
            // and resuming did not fetch it again.
            assertEquals(before + 1, served("/files/video/seg0.ts?videoId=401"));
        } finally {
            server.routes().fileDelayMs = 0;
        }
    }

    @Test
    public void deletingDuringADownloadRemovesTheFilesAndTheRowsForGood() throws Exception {
        DownloadManageActivity manage = manage();
        server.routes().fileDelayMs = 300;
        try {
            click(manage.findViewById(R.id.download_all_btn));
            TestServer.await(30, () -> lesson(401) == DownLoadTaskState.COMPLETE.code);
            File seasons = new File(App.getInstance().getStorage().getDirectoryPath("download"), user.id + "/4/411");
            assertTrue(new File(seasons, "401/401.m3u8").exists());

            click(manage.findViewById(R.id.delete_all_btn));
            File next = new File(seasons.getParentFile(), "412");
            // Waits until no record remains and neither season folder holds a file.
            TestServer.await(30, () -> records().isEmpty() && files(seasons) + files(next) == 0);
            // Waits 1.5 s more and checks again, so a transfer still running at the delete cannot
            // write a file or record back afterwards.
            Thread.sleep(1500);
            assertTrue(records().isEmpty());
            assertEquals(0, files(seasons) + files(next));
        } finally {
            server.routes().fileDelayMs = 0;
        }
    }

    @Test
    public void onAMobileNetworkAWifiOnlyDownloadWaitsPaused() throws Exception {
        // The Wi-Fi-only setting and the mobile network are both in place before the screen opens.
        App.getInstance().getSettings().setDownloadOnlyWifi(true);
        TestServer.network(ConnectivityManager.TYPE_MOBILE);
        int packs = served("/files/words/cet4.zip");
        DownloadManageActivity manage = manage();
        click(manage.findViewById(R.id.download_all_btn));
        // The tracker's leaf node for 401 must reach PAUSED rather than run.
        TestServer.await(30, () -> tracker.getLeafNodes().get(401L) != null && tracker.getLeafNodes().get(401L).getState() == DownLoadTaskState.PAUSED.code);
        // The word pack file was not requested at all while on mobile.
        assertEquals(packs, served("/files/words/cet4.zip"));
    }
}
