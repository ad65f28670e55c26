/*
 * Robolectric tests drive the lesson list, the video player and the exam audio player against the
 * local API server from TestServer, logged in as the demo account. Each test builds an activity,
 * waits through TestServer.await for state that depends on the network, and acts through click,
 * which drains the main looper so posted work has run before the asserts. ShadowMediaPlayer is
 * given a fixed 3000 ms media length in setup, so positions and seeks have a known range. Video
 * state is read on the MediaPlayerControl inside the controller layout, and audio state through
 * the service's binder.
 */
package com.ixleria.koocet.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import apiserver.ApiServer;

import com.ixleria.koocet.TestServer;
import com.ixleria.koocet.bean.VideoInfo;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.login.AccountScreensTest;
import com.ixleria.koocet.service.AudioPlayService;
import com.ixleria.koocet.ui.activity.PlayAudioActivity;
import com.ixleria.koocet.ui.activity.PlayVideoActivity;
import com.ixleria.koocet.ui.activity.selfstudy.ExamActivity;
import com.ixleria.koocet.ui.activity.selfstudy.VideoGridListActivity;
import com.ixleria.media.ui.menu.popup.SourcePopup;
import com.ixleria.media.ui.widget.StatusBar;
import com.ixleria.videoplayer.MediaPlayerControl;
import com.mihkoolearn.koocet.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class VideoAndAudioTest {

    /**
     * Kept so the first test can read back the study record the app reported for the demo account.
     */
    private ApiServer server;

    @Before
    public void logIn() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = TestServer.get();
        // Setup fails here, before any test body runs, if the demo login is refused.
        assertTrue(AccountScreensTest.logIn("demo", "demo123"));
        // The cet type is fixed at 4, and the study record read at the end of the first test is
        // looked up under "4".
        App.getInstance().getSettings().setCetType(4);
        // Wifi-only playback starts off so players start on any network; the mobile-network test
        // turns it on itself.
        App.getInstance().getSettings().setJustPlayUnderWifi(false);
        // Every source reports a 3000 ms duration with no preparation delay, so playing checks and
        // seek targets do not depend on timing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /**
     * Drains the main looper after the click, so handlers and runnables the click posts have run
     * before the caller asserts.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup runs the full create, start and resume sequence, and the player is returned only once
     * its video view reports playing.
     */
    private static PlayVideoActivity playing(Intent intent) throws Exception {
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
        TestServer.await(() -> control(player).isPlaying());
        return player;
    }

    /** The video view, the first child of the player's gesture layer. */
    private static MediaPlayerControl control(Activity player) {
        // The cast throws ClassCastException if the first child of the controller layout is not a
        // MediaPlayerControl.
        return (MediaPlayerControl) ((ViewGroup) player.findViewById(R.id.controller)).getChildAt(0);
    }

    /**
     * Depth-first, pre-order search: each child is tested before its own subtree, and the first
     * match wins; returns null when no descendant has the type.
     */
    private static <T extends View> T find(ViewGroup parent, Class<T> type) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (type.isInstance(child)) return type.cast(child);
            // A subtree that holds a match is searched a second time to return it; both calls find
            // the same view because nothing changes the tree between them.
            if (child instanceof ViewGroup && find((ViewGroup) child, type) != null) return find((ViewGroup) child, type);
        }
        return null;
    }

    @Test
    public void theLessonListGroupsBySeasonAndALessonPlaysPausesSeeksChangesSpeedAndMovesOn() throws Exception {
        // The network is set to wifi before the list loads.
        TestServer.network(ConnectivityManager.TYPE_WIFI);
        VideoGridListActivity list = Robolectric.buildActivity(VideoGridListActivity.class,
                new Intent().putExtra("queryType", "1").putExtra("goods_id", "4101").putExtra("product_id", "41")).setup().get();
        StickyListHeadersListView lessons = (StickyListHeadersListView) list.findViewById(R.id.video_list);
        // Waits for three lessons; a header id of 1 on the third row (index 2) shows it falls in a
        // second group.
        TestServer.await(() -> lessons.getAdapter() != null && lessons.getAdapter().getCount() == 3);
        assertEquals(1, ((se.emilsjolander.stickylistheaders.StickyListHeadersAdapter) lessons.getAdapter()).getHeaderId(2));
        // Row 0 is clicked on a view built straight from the adapter; the started intent carries
        // all three lessons in videobeans.
        lessons.getAdapter().getView(0, null, lessons.getWrappedList()).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(3, ((ArrayList<?>) play.getSerializableExtra("videobeans")).size());

        PlayVideoActivity player = playing(play);
        MediaPlayerControl control = control(player);
        // Advancing the looper clock by 1000 ms lets the shadow media player move past position 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(control.getCurrentPosition() > 0);

        // The pause button toggles: the first click pauses, the second resumes.
        click(player.findViewById(R.id.pause));
        assertFalse(control.isPlaying());
        click(player.findViewById(R.id.pause));
        assertTrue(control.isPlaying());

        SeekBar bar = (SeekBar) player.findViewById(R.id.mediacontroller_progress);
        // The listener is called with progress 800 and fromUser true, as a drag would; with the
        // 3000 ms length from setup, the check below expects the seek to land at 2400 ms or later.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 800, true);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(control.getCurrentPosition() >= 2400);

        StatusBar status = (StatusBar) player.findViewById(R.id.status_bar);
        // The third child of the status bar opens the speed popup, which is then searched for
        // inside the controller layout.
        click(status.getChildAt(2));
        SourcePopup speeds = find((ViewGroup) player.findViewById(R.id.controller), SourcePopup.class);
        // Item 5 is chosen through onItemClick directly; the saved speed must become "1.5X" and
        // playback must go on.
        speeds.onItemClick(find(speeds, android.widget.ListView.class), null, 5, 0);
        assertEquals("1.5X", com.ixleria.media.ui.utils.SpeedStorage.getInstance(player).getSavedSpeed());
        assertTrue(control.isPlaying());

        // Next moves to the second lesson, whose title is read from status bar child 1.
        click(player.findViewById(R.id.next));
        assertEquals("第2讲", ((TextView) status.getChildAt(1)).getText().toString());
        TestServer.await(control::isPlaying);
        // The lesson left is recorded with the seconds watched.
        TestServer.await(() -> server.routes().study.record(server.routes().accounts.account("demo"), "4").videoTime.getOrDefault("401", 0L) >= 2);
    }

    @Test
    public void onAMobileNetworkWifiOnlyPlaybackIsRefused() throws Exception {
        // The one lesson, id 4001, is built by hand instead of coming from the list, and it starts
        // on wifi so it can play.
        TestServer.network(ConnectivityManager.TYPE_WIFI);
        VideoInfo.ObjBean.VideoBean lesson = new VideoInfo.ObjBean.VideoBean();
        lesson.setVideoId(4001);
        lesson.setName("第1讲");
        ArrayList<VideoInfo.ObjBean.VideoBean> lessons = new ArrayList<>();
        lessons.add(lesson);
        PlayVideoActivity player = playing(new Intent().putExtra("videobeans", lessons).putExtra("position", 0));
        // Pausing first makes the next click a request to resume.
        click(player.findViewById(R.id.pause));

        // With wifi-only on and the network switched to mobile, the resume must leave the player
        // paused and show a toast that starts with the network warning.
        App.getInstance().getSettings().setJustPlayUnderWifi(true);
        TestServer.network(ConnectivityManager.TYPE_MOBILE);
        click(player.findViewById(R.id.pause));
        assertFalse(control(player).isPlaying());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("当前网络为手机网络"));
    }

    @Test
    public void anExamsListeningAudioPlaysAndPauses() throws Exception {
        // The exam page is served from the test server's files, addressed by its port.
        ExamActivity exam = Robolectric.buildActivity(ExamActivity.class,
                new Intent().putExtra("url", "http://localhost:" + server.port() + "/files/exam.html?id=1")).setup().get();
        String audio = "http://localhost:" + server.port() + "/files/audio/lesson.mp3?name=listening1&time=00:03";
        WebView page = (WebView) exam.findViewById(R.id.exam_web);
        // The WebViewClient must intercept the audio link, returning true, and start an activity
        // that carries the same URL as audio_url; its name parameter becomes the player's title.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, audio));
        Intent listen = shadowOf(exam).getNextStartedActivity();
        assertEquals(audio, listen.getStringExtra("audio_url"));

        // The service is built by hand, and its binder is registered with the shadow application,
        // so the activity's bindService connects to this instance.
        AudioPlayService service = Robolectric.buildService(AudioPlayService.class).create().get();
        shadowOf(App.getInstance()).setComponentNameAndServiceForBindService(
                new ComponentName(App.getInstance(), AudioPlayService.class), service.onBind(null));
        PlayAudioActivity player = Robolectric.buildActivity(PlayAudioActivity.class, listen).setup().get();
        assertEquals("listening1", ((TextView) player.findViewById(R.id.title_bar_tv)).getText().toString());
        // The first click starts playback; the wait needs both the pause drawable on the button
        // and the service reporting playing.
        click(player.findViewById(R.id.audioPlayImg));
        TestServer.await(() -> shadowOf(((android.widget.ImageView) player.findViewById(R.id.audioPlayImg)).getDrawable())
                .getCreatedFromResId() == R.drawable.vp_mc_pause && isPlaying(service));
        // The second click pauses, and this is checked without waiting, right after the click
        // drains the looper.
        click(player.findViewById(R.id.audioPlayImg));
        assertFalse(isPlaying(service));
    }

    /**
     * Reads state through the binder cast to PlayerControl; the cast throws if onBind returns
     * another type.
     */
    private static boolean isPlaying(AudioPlayService service) {
        return ((com.ixleria.koocet.service.PlayerControl) service.onBind(null)).isPlaying();
    }
}
