/*
 * Robolectric tests cover the purchase paths of the locked self-study screen: payments that end
 * unpaid, a trial that lasts a set time, and the mock exam index that reports finished exams. Each
 * test gets a user from TestServer.newUser, and lockedScreen opens the locked screen once its
 * single goods row has loaded. Clicks go through click, which drains the main looper. The server's
 * shop and study routes are read or changed directly, to set trial times and to confirm what the
 * app sent. Plain HTTP GETs through status check how the server answers a trial's key.
 */
package com.ixleria.koocet.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixleria.koocet.bean.StudyHistory;
import com.ixleria.koocet.utils.VideoUrlBuilder;
import com.unionpay.uppay.PayActivity;

import net.ixleria.lib.pay.PayManager;
import net.ixleria.lib.pay.umpay.UmpayConfigs;

import apiserver.Accounts;
import apiserver.ApiServer;
import apiserver.Shop;

import com.ixleria.koocet.TestServer;
import com.ixleria.koocet.ui.activity.selfstudy.ExamActivity;
import com.ixleria.koocet.ui.activity.selfstudy.MockIndexActivity;
import com.ixleria.koocet.ui.activity.selfstudy.SelfStudyActivity;
import com.ixleria.koocet.ui.activity.selfstudy.SelfStudyLockedActivity;
import com.mihkoolearn.koocet.R;

import net.ixleria.lib.pay.wxpay.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private ApiServer server;
    /**
     * Set for each test from TestServer.newUser; its id keys the trial entry that the trial test
     * changes.
     */
    private Accounts.Account user;

    @Before
    public void logIn() throws Exception {
        server = TestServer.get();
        user = TestServer.newUser();
    }

    private static SelfStudyLockedActivity lockedScreen() throws Exception {
        SelfStudyLockedActivity locked = Robolectric.buildActivity(SelfStudyLockedActivity.class).setup().get();
        ListView goods = (ListView) locked.findViewById(R.id.goods_list);
        // The screen is returned only after its goods list holds exactly one row.
        TestServer.await(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 1);
        return locked;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A showing dialog with both a confirmBtn and a close view counts as the payment failure; it
     * is dismissed on the spot, so a later call matches only a newly shown one.
     */
    private static boolean payFailedShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.confirmBtn) != null && dialog.findViewById(R.id.close) != null) {
                dialog.dismiss();
                return true;
            }
        }
        // False while no such dialog shows, which keeps await polling.
        return false;
    }

    @Test
    public void anOrderPaidThroughAlipayOrWechatEndsUnpaidAndStaysLocked() throws Exception {
        SelfStudyLockedActivity locked = lockedScreen();
        // The alipay_btn path must end with the failure dialog.
        click(locked, R.id.alipay_btn);
        TestServer.await(PurchaseTest::payFailedShown);

        click(locked, R.id.wxpay_btn);
        // The wxpay_btn path starts its activity from the application, not the locked screen, so
        // the intent is read from the application's shadow.
        TestServer.await(() -> shadowOf(locked.getApplication()).peekNextStartedActivity() != null);
        Intent wechat = shadowOf(locked.getApplication()).getNextStartedActivity();
        // While the user is in WeChat, the pay screen's callback must outlive a collection.
        for (WeakReference<Object> canary = new WeakReference<>(new Object()); canary.get() != null; ) System.gc();
        // The entry activity is built from the intent the app started; it must finish at once, and
        // the failure dialog must then show.
        WXPayEntryActivity answer = Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup().get();
        assertTrue(answer.isFinishing());
        TestServer.await(PurchaseTest::payFailedShown);

        // After both failures the screen stays open and has started nothing, so the content stays
        // locked.
        assertFalse(locked.isFinishing());
        assertNull(shadowOf(locked).getNextStartedActivity());

        // PayManager with UmpayConfigs and a null callback must start PayActivity, with the order
        // id in the tn extra.
        new PayManager(locked).setCallback(null).setOrderId("tn-20001").pay(new UmpayConfigs());
        Intent unionPay = shadowOf(locked).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), unionPay.getComponent().getClassName());
        assertEquals("tn-20001", unionPay.getStringExtra("tn"));
    }

    /** The HTTP status of a GET of the address. */
    private static int status(String address) throws Exception {
        // Error codes such as 403 come back as the return value rather than an exception, because
        // only getResponseCode is read and never the body.
        HttpURLConnection get = (HttpURLConnection) new URL(address).openConnection();
        try {
            return get.getResponseCode();
        } finally {
            // disconnect runs in finally, so the connection is released even when the request
            // throws.
            get.disconnect();
        }
    }

    @Test
    public void aTrialOpensTheContentWhileItLastsAndIsRefusedOnceOver() throws Exception {
        SelfStudyLockedActivity locked = lockedScreen();
        // A granted trial finishes the locked screen and starts SelfStudyActivity.
        click(locked, R.id.trial_btn);
        TestServer.await(locked::isFinishing);
        assertEquals(SelfStudyActivity.class.getName(), shadowOf(locked).getNextStartedActivity().getComponent().getClassName());
        // The history JSON marks the user as not bought (isBuy 0) and on trial (isTrial 1); the
        // vocabulary button must pass isBuy 0 on.
        SelfStudyActivity study = Robolectric.buildActivity(SelfStudyActivity.class, new Intent().putExtra("study_history",
                new Gson().fromJson("{\"obj\":{\"isBuy\":0,\"isTrial\":1}}", StudyHistory.class))).setup().get();
        click(study, R.id.self_vocabulary_btn);
        assertEquals(0, shadowOf(study).getNextStartedActivity().getIntExtra("isBuy", -1));
        // The \A delimiter matches only at the start of input, so next() returns the whole
        // playlist body in one piece.
        String playlist = new Scanner(new URL(VideoUrlBuilder.buildPlayUrl("4201", System.currentTimeMillis(), study)).openStream(), "UTF-8").useDelimiter("\\A").next();
        // The key address is the first quoted value after URI= in the playlist.
        Matcher key = Pattern.compile("URI=\"([^\"]+)\"").matcher(playlist);
        assertTrue(key.find());
        // While the trial lasts, the key is served with 200.
        assertEquals(200, status(key.group(1)));

        // The trial start under user id plus "/4" is set to now minus Shop.TRIAL_MS, so its full
        // length has already passed and the same key now gets 403.
        server.routes().shop.trials.put(user.id + "/4", System.currentTimeMillis() - Shop.TRIAL_MS);
        assertEquals(403, status(key.group(1)));
        MockIndexActivity paid = Robolectric.buildActivity(MockIndexActivity.class, new Intent().putExtra("query_type", "2")
                .putExtra("product_id", "42").putExtra("goods_id", "4201")).setup().get();
        ListView exams = (ListView) paid.findViewById(R.id.exam_list);
        TestServer.await(() -> exams.getAdapter() != null && exams.getAdapter().getCount() == 2);
        // The first exam of product 42 leads back to the locked screen, because the trial is over.
        exams.getAdapter().getView(0, null, exams).performClick();
        assertEquals(SelfStudyLockedActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
        SelfStudyLockedActivity again = lockedScreen();
        click(again, R.id.trial_btn);
        // A second trial request is refused with the trial_over toast; the screen neither finishes
        // nor starts anything.
        TestServer.await(() -> again.getString(R.string.trial_over).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void theMockIndexListsExamsAndADoneExamIsRecorded() throws Exception {
        MockIndexActivity index = Robolectric.buildActivity(MockIndexActivity.class, new Intent().putExtra("query_type", "1")
                .putExtra("product_id", "41").putExtra("goods_id", "4101")).setup().get();
        ListView exams = (ListView) index.findViewById(R.id.exam_list);
        // Product 41 lists two exams for the new user.
        TestServer.await(() -> exams.getAdapter() != null && exams.getAdapter().getCount() == 2);
        // Row 1 opens exam id 2, which the URL ends with.
        exams.getAdapter().getView(1, null, exams).performClick();
        Intent exam = shadowOf(index).getNextStartedActivity();
        assertEquals(ExamActivity.class.getName(), exam.getComponent().getClassName());
        assertTrue(exam.getStringExtra("url").endsWith("/files/exam.html?id=2"));

        // RESULT_OK from the exam is what the server record is then checked for.
        shadowOf(index).receiveResult(exam, Activity.RESULT_OK, null);
        // The next exam is opened before the first one's record is answered.
        exams.getAdapter().getView(0, null, exams).performClick();
        Intent next = shadowOf(index).getNextStartedActivity();
        // Record keys join the product and exam ids with a slash: "41/2" for row 1, "41/1" for row
        // 0.
        TestServer.await(() -> server.routes().study.record(user, "4").examsDone.contains("41/2"));
        Thread.sleep(500); // and the answer reaches the screen
        shadowOf(Looper.getMainLooper()).idle();
        // The second result arrives after the first answer was handled, and must be recorded too.
        shadowOf(index).receiveResult(next, Activity.RESULT_OK, null);
        TestServer.await(() -> server.routes().study.record(user, "4").examsDone.contains("41/1"));
    }
}
