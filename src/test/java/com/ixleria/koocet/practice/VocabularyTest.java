/*
 * Drives the vocabulary screens against the test server's word routes, with a new account per
 * test. Practice marks and collects words and moves on to the next group. The history tabs open
 * words for online and offline recital. The pronunciation cache serves audio from disk. The
 * collected-word list follows a refresh run by ApiService. State is set up and read on the server
 * side through server.routes().words, so each assertion compares what a screen did with what the
 * server recorded.
 */
package com.ixleria.koocet.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import apiserver.Accounts;
import apiserver.ApiServer;
import apiserver.Words;

import com.ixleria.koocet.TestServer;
import com.ixleria.koocet.ui.activity.practice.VocabularyHomeActivity;
import com.ixleria.koocet.ui.activity.practice.WordOfflineReciteActivity;
import com.ixleria.koocet.ui.activity.practice.WordPracticeActivity;
import com.ixleria.koocet.ui.activity.practice.WordReciteActivity;
import com.ixleria.koocet.ui.activity.selfstudy.HighFrequencyWordsActivity;
import com.ixleria.koocet.ui.practice.data.LoadTask;
import com.ixleria.koocet.ui.practice.data.PronunceSource;
import com.ixleria.koocet.widget.PullToRefreshStickyList;
import com.ixleria.koocet.widget.PullListView;
import com.ixleria.koocet.service.ApiService;
import com.mihkoolearn.koocet.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class VocabularyTest {

    private ApiServer server;
    private Accounts.Account user;

    @Before
    public void logIn() throws Exception {
        server = TestServer.get();
        // A fresh account per test, so progress and collected words start out empty.
        user = TestServer.newUser();
    }

    private Words.Progress progress() {
        // Read again on each call, so the polling lambdas see the server's latest state.
        return server.routes().words.progress(user, "4");
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume, so its first load has been
        // started when this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        // A missing view reads as empty text, so a poll against a screen that is still building
        // returns false instead of throwing.
        return view == null ? "" : view.getText().toString();
    }

    /** The word on the first page of the pager, once it has loaded. */
    private static String shownWord(Activity activity) throws Exception {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The pager fills its pages asynchronously, so the helper waits for a first page with a
        // word_name view.
        TestServer.await(() -> pager.getChildCount() > 0 && pager.getChildAt(0).findViewById(R.id.word_name) != null);
        return ((TextView) pager.getChildAt(0).findViewById(R.id.word_name)).getText().toString();
    }

    @Test
    public void aPracticedPageMarksItsWordsCollectsOneAndTheNextPageLeavesOutTheKnown() throws Exception {
        VocabularyHomeActivity home = open(VocabularyHomeActivity.class, new Intent());
        // A new account shows 0/6 once the words have loaded.
        TestServer.await(() -> text(home, R.id.words_index_tv).contains("0/6"));
        click(home, R.id.practice_btn);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(WordPracticeActivity.class.getName(), started.getComponent().getClassName());

        // A word the server has collected: the first tap uncollects it, the second collects it.
        server.routes().words.collected(user).add(4001);
        // The collection was added before the screen opens, so the word loads as collected.
        WordPracticeActivity practice = open(WordPracticeActivity.class, started);
        assertEquals("abandon", shownWord(practice));
        click(practice, R.id.collect_rl);
        // The first tap removed it on the server, and the icon switches to the uncollected
        // drawable.
        TestServer.await(() -> !server.routes().words.collected(user).contains(4001));
        ImageView collect = (ImageView) practice.findViewById(R.id.collect_img);
        assertEquals(R.drawable.ic_collect, shadowOf(collect.getDrawable()).getCreatedFromResId());
        click(practice, R.id.collect_rl);
        TestServer.await(() -> server.routes().words.collected(user).contains(4001));

        // Mastered for the first word, then the known button for the other five words, so 4001
        // ends up known and five words are learning.
        click(practice, R.id.masteredBtn);
        for (int i = 1; i < 6; i++) {
            click(practice, R.id.knowedBtn);
        }
        TestServer.await(() -> progress().known.contains(4001) && progress().learning.size() == 5);
        // Confirms the dialog shown at the end of the page, which starts the next group.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.confirmBtn) != null) dialog.findViewById(R.id.confirmBtn).performClick();
        }
        Intent next = shadowOf(practice).getNextStartedActivity();
        // The next group is started with query_type 1, and the current screen finishes.
        assertEquals("1", next.getStringExtra("query_type"));
        assertTrue(practice.isFinishing());
        // The next group starts at ability, because the known abandon is left out.
        assertEquals("ability", shownWord(open(WordPracticeActivity.class, next)));

        // The vocabulary home it goes back to shows the practised group in its learning tab.
        PullToRefreshStickyList learning = (PullToRefreshStickyList) home.findViewById(R.id.pull_refresh_list);
        // The home screen's learning tab lists the five words marked with the known button.
        TestServer.await(() -> learning.getRefreshableView().getAdapter().getCount() == 5);
    }

    @Test
    public void historyTabsListLearningAndKnownWordsAndAKnownWordRecitesOnlineThenOffline() throws Exception {
        // Server state before the home screen opens: one known word, one learning word, and the
        // known word also collected.
        progress().known.add(4001);
        progress().learning.put(4002, "2026-12-14");
        server.routes().words.collected(user).add(4001);
        VocabularyHomeActivity home = open(VocabularyHomeActivity.class, new Intent());
        PullToRefreshStickyList learning = (PullToRefreshStickyList) home.findViewById(R.id.pull_refresh_list);
        TestServer.await(() -> learning.getRefreshableView().getAdapter() != null
                && learning.getRefreshableView().getAdapter().getCount() == 1);
        click(home, R.id.known_tab);
        // The known tab's fragment is second in the fragment manager's list.
        View knownTab = home.getSupportFragmentManager().getFragments().get(1).getView();
        ListView known = ((PullListView) knownTab.findViewById(R.id.pull_refresh_list2)).getRefreshableView();
        TestServer.await(() -> known.getAdapter().getCount() == 1);
        known.getAdapter().getView(0, null, known).performClick();
        Intent recite = shadowOf(home).getNextStartedActivity();
        assertEquals(WordReciteActivity.class.getName(), recite.getComponent().getClassName());

        WordReciteActivity online = open(WordReciteActivity.class, recite);
        assertEquals("abandon", shownWord(online));
        // A one-word list titles itself 1/1.
        assertEquals("1/1", text(online, R.id.title_bar_tv));
        // The server has collected it: the first tap uncollects it.
        click(online, R.id.collect_rl);
        TestServer.await(() -> !server.routes().words.collected(user).contains(4001));
        // A list that is no longer cached shows the error view.
        WordReciteActivity gone = open(WordReciteActivity.class, new Intent().putExtra("key", "gone"));
        // An intent key with no cached list shows the error layout instead of words.
        assertEquals(View.VISIBLE, gone.findViewById(R.id.empty_error_layout).getVisibility());

        AtomicReference<String> played = new AtomicReference<>();
        AtomicBoolean failed = new AtomicBoolean();
        // Records the callback outcome: execute marks a failure, and onResult keeps the local file
        // path.
        LoadTask player = new LoadTask() {
            public void execute() {
                failed.set(true);
            }

            public void onResult(String url) {
                played.set(url);
            }
        };
        String audio = "http://localhost:" + server.port() + "/files/audio/word.mp3?word=4001";
        // The first call downloads the audio and reports the cached file's path.
        PronunceSource.getPosition().download(audio, "4001", player);
        TestServer.await(() -> played.get() != null);
        File cached = new File(played.get());
        // The whole response body was written to the cache file, so its length must match.
        assertEquals(2277, cached.length());
        played.set(null);
        // No await here: a second call for the same name must report the cached path before
        // returning.
        PronunceSource.getPosition().download(audio, "4001", player);
        assertEquals(cached.getPath(), played.get());
        // A file the server does not have is a failure, and nothing is cached under its name.
        played.set(null);
        // A missing file ends in execute, not onResult, and leaves no 4999 entry in the cache
        // folder.
        PronunceSource.getPosition().download(audio.replace("word.mp3", "none.mp3"), "4999", player);
        TestServer.await(failed::get);
        assertEquals(null, played.get());
        assertFalse(new File(cached.getParentFile(), "4999").exists());

        WordOfflineReciteActivity offline = open(WordOfflineReciteActivity.class, new Intent());
        // The offline screen recites the one known word.
        TestServer.await(() -> "1/1".equals(text(offline, R.id.title_bar_tv)));
        assertEquals("abandon", shownWord(offline));
    }

    @Test
    public void aWordListShowsTheCollectedWordsAndAnEmptyListTheEmptyView() throws Exception {
        Intent collectedWords = new Intent().putExtra("query_type", "3");
        HighFrequencyWordsActivity empty = open(HighFrequencyWordsActivity.class, collectedWords);
        // With nothing collected the list is empty, and the loading view stays visible as its
        // empty view.
        TestServer.await(() -> ((ListView) empty.findViewById(R.id.word_list)).getAdapter() != null);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.loadingView).getVisibility());

        // A word collected elsewhere: ApiService refreshes the list, and the open list follows.
        server.routes().words.collected(user).add(4003);
        // startCommand delivers the get_favor_words extra to the service, which makes it fetch the
        // collected words again.
        Robolectric.buildService(ApiService.class, new Intent().putExtra("get_favor_words", "ss")).create().startCommand(0, 1);
        ListView words = (ListView) empty.findViewById(R.id.word_list);
        TestServer.await(() -> words.getAdapter().getCount() == 1);
        // Once a row has arrived, the loading view is hidden.
        assertEquals(View.GONE, empty.findViewById(R.id.loadingView).getVisibility());
        View row = words.getAdapter().getView(0, null, words);
        assertEquals("absorb", ((TextView) row.findViewById(R.id.wordNameTv)).getText().toString());
    }
}
