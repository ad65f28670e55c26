/*
 * Robolectric tests cover the personal screens for the logged-in demo account: the profile and
 * avatar upload, settings and log out, the update download, feedback with replies, the chat page
 * and the exam type choice. Setup logs in through AccountScreensTest.logIn and keeps the server's
 * own account object as demo, so tests can read what the server stored or add replies to it.
 * Screens open through open, which runs the full activity setup, and clicks drain the main looper.
 * UpdateService and ApiService are built and started by hand with startCommand.
 */
package com.ixleria.koocet.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import apiserver.Accounts;
import apiserver.ApiServer;

import com.ixleria.koocet.TestServer;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.login.AccountScreensTest;
import com.ixleria.koocet.login.activity.KooLoginActivity;
import com.ixleria.koocet.service.ApiService;
import com.ixleria.koocet.service.UpdateService;
import com.ixleria.koocet.ui.CetTypeChooseActivity;
import com.ixleria.koocet.ui.activity.personal.HelpFeedbackActivity;
import com.ixleria.koocet.ui.activity.personal.MyInfoActivity;
import com.ixleria.koocet.ui.activity.personal.OnLineKeFuActivity;
import com.ixleria.koocet.ui.activity.personal.SettingActivity;
import com.ixleria.koocet.utils.AppPreferences;
import com.mihkoolearn.koocet.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MeSideTest {

    private ApiServer server;
    private Accounts.Account demo;

    @Before
    public void logIn() throws Exception {
        // Marks external storage as mounted before any screen is opened.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = TestServer.get();
        assertTrue(AccountScreensTest.logIn("demo", "demo123"));
        // The server-side account; the avatar test reads headImage from it and the feedback test
        // adds a reply to it.
        demo = server.routes().accounts.account("demo");
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void profileShowsTheUserAndANewAvatarUploads() throws Exception {
        MyInfoActivity info = open(MyInfoActivity.class);
        // The profile is filled from the server, so the name is awaited; the mobile number is then
        // checked once.
        TestServer.await(() -> "demo".equals(((TextView) info.findViewById(R.id.user_name_tv)).getText().toString()));
        assertEquals("13800000000", ((TextView) info.findViewById(R.id.mobile_tv)).getText().toString());

        // A 16 by 16 PNG written to the cache directory is returned as the picked image.
        File picked = new File(info.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(info, R.id.change_avatar_btn);
        // The activity started for a result is answered with RESULT_OK and the file's URI as data.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        // Done when the server holds a non-empty head image equal to the app's saved avatar; the
        // empty check keeps two empty values from counting as a match.
        TestServer.await(() -> !demo.headImage.isEmpty()
                && demo.headImage.equals(App.getInstance().getSettings().getUserAvatar()));
        // and the me tab is told to load it again
        assertTrue(shadowOf(info.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "update_avatar".equals(i.getAction())));
    }

    @Test
    public void settingsChangeWhatTheAppReadsAndLogOutEndsTheSession() throws Exception {
        AppPreferences settings = App.getInstance().getSettings();
        SettingActivity setting = open(SettingActivity.class);
        // Both settings start true; one click each must turn them off.
        assertTrue(settings.isWordAutoPlay() && settings.isDownloadOnlyWifi());
        click(setting, R.id.wordAutoPlay);
        click(setting, R.id.onlyWifiCacheBtn);
        assertFalse(settings.isWordAutoPlay());
        assertFalse(settings.isDownloadOnlyWifi());

        // A cache entry is saved first, so log out can be seen to clear it.
        App.getInstance().getComponent().saveCache("key", "cached");
        click(setting, R.id.loginOutBtn);
        // The positive button of the confirm dialog is clicked without draining the looper, and
        // the sid, cache and login screen are checked right after.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertEquals("", settings.getSid());
        assertNull(App.getInstance().getComponent().readCache("key"));
        assertEquals(KooLoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateCheckDownloadsTheNewVersion() throws Exception {
        SettingActivity setting = open(SettingActivity.class);
        // The version row starts an update check; other services may be started too, so the queue
        // is searched for UpdateService.
        click(setting, R.id.setting_version_layout);
        Intent[] update = new Intent[1];
        TestServer.await(() -> {
            Intent started;
            // Each getNextStartedService call removes the intent it returns, so the loop empties
            // the queue and keeps the UpdateService intent; the one-slot array lets the lambda
            // store it.
            while ((started = shadowOf(App.getInstance()).getNextStartedService()) != null) {
                if (UpdateService.class.getName().equals(started.getComponent().getClassName())) update[0] = started;
            }
            return update[0] != null;
        });
        // The captured intent is run with flags 0 and start id 1.
        Robolectric.buildService(UpdateService.class, update[0]).create().startCommand(0, 1);
        TestServer.await(() -> setting.getString(R.string.update_download_success).equals(ShadowToast.getTextOfLatestToast()));
        File apk = new File(App.getInstance().getStorage().getDirectoryPath("download"), "KooCet.apk");
        // The download is judged by size: 96 × 1024 = 98304 bytes.
        assertEquals(96 * 1024, apk.length());
    }

    @Test
    public void feedbackIsSentAnsweredReadAndRemoved() throws Exception {
        HelpFeedbackActivity feedback = open(HelpFeedbackActivity.class);
        ExpandableListView list = (ExpandableListView) feedback.findViewById(R.id.feedback_list);
        // The first load is awaited, so the count after sending reflects the sent message.
        TestServer.await(() -> list.getExpandableListAdapter() != null);
        ((EditText) feedback.findViewById(R.id.feedback_input)).setText("More listening practice, please");
        click(feedback, R.id.feedback_send);
        TestServer.await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1);

        // A reply is added on the server and the read flag is set to true; ApiService's unread
        // check must turn it false.
        server.routes().comments.reply(demo, "We are adding more.");
        App.getInstance().getSettings().setAdviceReplyRead(true);
        Robolectric.buildService(ApiService.class, new Intent().putExtra("check_unread_reply", "")).create().startCommand(0, 1);
        TestServer.await(() -> !App.getInstance().getSettings().isAdviceReplyRead());

        HelpFeedbackActivity reopened = open(HelpFeedbackActivity.class);
        // Reopening the screen must mark the reply read again.
        TestServer.await(() -> App.getInstance().getSettings().isAdviceReplyRead());
        ExpandableListView replies = (ExpandableListView) reopened.findViewById(R.id.feedback_list);
        TestServer.await(() -> replies.getExpandableListAdapter() != null && replies.getExpandableListAdapter().getChildrenCount(0) == 1);

        // Laying the list out at 480 × 800 creates its rows, so user_deleteImg can be found on the
        // activity.
        replies.layout(0, 0, 480, 800);
        reopened.findViewById(R.id.user_deleteImg).performClick();
        TestServer.await(() -> replies.getExpandableListAdapter().getGroupCount() == 0);
    }

    @Test
    public void chatScreenRequestsItsPageWithTheAppVersion() {
        OnLineKeFuActivity chat = open(OnLineKeFuActivity.class);
        String url = shadowOf((android.webkit.WebView) chat.findViewById(R.id.webView)).getLastLoadedUrl();
        // The URL is also the failure message, so a wrong ending shows the address actually
        // loaded.
        assertTrue(url, url.endsWith("StudyAPP_Android_1.0"));
    }

    @Test
    public void cetTypeChoiceReturnsTheExam() {
        CetTypeChooseActivity choose = open(CetTypeChooseActivity.class);
        click(choose, R.id.cet6_btn);
        // -1 is only the default for a missing return_params; cet6_btn must put 6 there.
        assertEquals(6, shadowOf(choose).getResultIntent().getIntExtra("return_params", -1));
    }
}
