/*
 * Drives the home screen in Robolectric against TestServer. The first test follows login, then the
 * learn tab's CET switch, then every tile and Me entry to the activity each starts. The second
 * test adds up the learn time saved by two sessions of one user. The third checks that the tab
 * fragments survive recreation. The helpers click a view, run the main looper and read the
 * activity that was started, so each check sees only what its own click started.
 */
package com.ixleria.koocet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.login.AccountScreensTest;
import com.ixleria.koocet.login.activity.KooLoginActivity;
import com.ixleria.koocet.ui.CetTypeChooseActivity;
import com.ixleria.koocet.ui.HomeActivity;
import com.ixleria.koocet.ui.activity.personal.AccountSecurityActivity;
import com.ixleria.koocet.ui.activity.personal.HelpFeedbackActivity;
import com.ixleria.koocet.ui.activity.personal.MyInfoActivity;
import com.ixleria.koocet.ui.activity.personal.SettingActivity;
import com.ixleria.koocet.ui.activity.practice.VocabularyHomeActivity;
import com.ixleria.koocet.ui.activity.selfstudy.HighFrequencyWordsActivity;
import com.ixleria.koocet.ui.activity.selfstudy.MockIndexActivity;
import com.ixleria.koocet.ui.activity.selfstudy.SelfStudyLockedActivity;
import com.ixleria.koocet.ui.activity.selfstudy.VideoGridListActivity;
import com.ixleria.koocet.ui.download.DownloadManageActivity;
import com.mihkoolearn.koocet.R;

import com.ixleria.koocet.event.AppEventBus;
import com.ixleria.koocet.service.ApiService;
import org.robolectric.android.controller.ActivityController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private static String opens(Activity home, int id) {
        return opens(home, home.findViewById(android.R.id.content), id);
    }

    private static String opens(Activity home, android.view.View tab, int id) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls each see only
        // the next start. If the click started nothing, it returns null and the test fails on
        // getComponent.
        tab.findViewById(id).performClick();
        // Runs work the click posted to the main looper, which may be what starts the activity.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    /** The texts the screen shows, in order: what the README's start command prints. */
    private static void print(android.view.View view, StringBuilder shown) {
        // A hidden view hides its whole subtree, so none of its texts are listed; the rest are
        // visited depth first in child order.
        if (view.getVisibility() != android.view.View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) shown.append(((TextView) view).getText()).append(" | ");
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) print(((android.view.ViewGroup) view).getChildAt(i), shown);
        }
    }

    private static String text(Activity home, int id) {
        TextView view = (TextView) home.findViewById(id);
        // A missing view gives an empty string, so conditions that call this stay false instead of
        // throwing.
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void withoutASessionItLogsInThenShowsTheLearnTabWhoseTilesAndTheMeMenuOpenTheirScreens() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestServer.get();
        // Clearing the sid leaves no session, so setting up the home screen starts the login
        // screen, which is checked next.
        App.getInstance().getSettings().clearSid();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(KooLoginActivity.class.getName(), login.getComponent().getClassName());

        assertTrue(AccountScreensTest.logIn("demo", "demo123"));
        // Set before the login result is delivered, so the home screen loads for CET type 4, for
        // which the test expects the statistic to end in "/6".
        App.getInstance().getSettings().setCetType(4);
        shadowOf(home).receiveResult(login, Activity.RESULT_OK, null);
        TestServer.await(() -> text(home, R.id.vocabullary_statistics).endsWith("/6"));
        StringBuilder shown = new StringBuilder();
        print(home.getWindow().getDecorView(), shown);
        System.out.println("Home screen: " + shown);

        // About half a second of sleeping and idling lets that repeated request finish before the
        // tile clicks below.
        for (int i = 0; i < 25; i++) { // the learn tab asks for its history again when it resumes
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        home.findViewById(R.id.cet_choose_rl).performClick();
        Intent choose = shadowOf(home).getNextStartedActivity();
        assertEquals(CetTypeChooseActivity.class.getName(), choose.getComponent().getClassName());
        // The chooser's result carries the new type under "return_params". The test then expects
        // "/3" and a stored type of 6.
        shadowOf(home).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("return_params", 6));
        TestServer.await(() -> text(home, R.id.vocabullary_statistics).endsWith("/3"));
        assertEquals(6, App.getInstance().getSettings().getCetType());

        assertEquals(VocabularyHomeActivity.class.getName(), opens(home, R.id.vocabullary_rl));
        assertEquals(MockIndexActivity.class.getName(), opens(home, R.id.practice_rl));
        assertEquals(VideoGridListActivity.class.getName(), opens(home, R.id.video_rl));
        assertEquals(SelfStudyLockedActivity.class.getName(), opens(home, R.id.self_study_rl));

        home.findViewById(R.id.tab_me).performClick();
        // The second fragment is taken as the Me tab, so the learn tab must be the one added
        // first.
        android.view.View me = home.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals(MyInfoActivity.class.getName(), opens(home, me, R.id.my_information));
        assertEquals(DownloadManageActivity.class.getName(), opens(home, me, R.id.my_download_rl));
        // The Me tab also uses vocabullary_rl. Searching within its view, not the whole content,
        // keeps the learn tab's tile from being found.
        assertEquals(HighFrequencyWordsActivity.class.getName(), opens(home, me, R.id.vocabullary_rl));
        assertEquals(AccountSecurityActivity.class.getName(), opens(home, me, R.id.account_security));
        assertEquals(SettingActivity.class.getName(), opens(home, me, R.id.user_setting));
        assertEquals(HelpFeedbackActivity.class.getName(), opens(home, me, R.id.helpfeedback_rl));
    }

    @Test
    public void theLearnTimeOfEachSessionAddsUpOnTheHomeTabOfItsUser() throws Exception {
        java.lang.reflect.Field bus = AppEventBus.class.getDeclaredField("instance");
        bus.setAccessible(true);
        // Clearing the static instance field drops the bus and whatever earlier tests registered
        // on it.
        bus.set(null, null); // screens of other tests are not this app's sessions
        TestServer.newUser();
        for (int session = 0; session < 2; session++) {
            ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
            screen.pause().resume(); // a dialog over it, say
            // Backdating the last use by 5000 ms before the stop makes the saved learn time "5",
            // as asserted below.
            App.getInstance().getSettings().setLastUseTime(System.currentTimeMillis() - 5000);
            screen.pause().stop();
            Intent save;
            // Services the screen started without the extra are skipped. If none carries it,
            // getNextStartedService returns null and the loop fails instead of spinning.
            while (!(save = shadowOf(App.getInstance()).getNextStartedService()).hasExtra("save_user_learn_time")) {
                continue; // what the screen itself started
            }
            assertEquals("5", save.getStringExtra("save_user_learn_time"));
            // Robolectric does not run started services itself, so the save service is built and
            // given the intent by hand.
            Robolectric.buildService(ApiService.class, save).create().startCommand(0, 1);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Two sessions of 5 each give this user a total of 10.
        TestServer.await(() -> text(home, R.id.study_invest_time_tv).equals("10") && text(home, R.id.study_days_tv).equals("1"));
        assertTrue(Integer.parseInt(text(home, R.id.study_countdown_tv)) > 0);

        TestServer.newUser();
        HomeActivity other = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A new user sees zeros, so the totals are kept per user.
        TestServer.await(() -> text(other, R.id.study_invest_time_tv).equals("0") && text(other, R.id.study_days_tv).equals("0"));
    }

    @Test
    public void aTurnedScreenKeepsOneLearnTabAndOneMeTab() throws Exception {
        TestServer.newUser();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Recreating the activity, as turning the screen does, must restore the two tabs rather
        // than add two more.
        home.recreate();
        java.util.List<android.support.v4.app.Fragment> tabs = home.get().getSupportFragmentManager().getFragments();
        assertEquals(2, tabs.size());
        home.get().findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the Me click, the learn tab is hidden and the Me tab is shown.
        assertTrue(tabs.get(0).isHidden() && !tabs.get(1).isHidden());
    }
}
