/*
 * Drives the login, registration, password-reset, account-security and third-party sign-in screens
 * against the shared API server, then checks both what the screens show and what the server's
 * accounts now hold. The static helpers type, click, open and logIn are also used by
 * TestServer.newUser to log new accounts in. Verification codes are read straight from the
 * server's accounts. The demo account and SignIn.account are shared across tests, so every test
 * that changes them puts them back in finally.
 */
package com.ixleria.koocet.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import apiserver.Accounts;
import apiserver.ApiServer;

import com.ixleria.koocet.TestServer;
import com.ixleria.koocet.bean.UserProfile;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.login.activity.KooLoginActivity;
import com.ixleria.koocet.login.view.impl.FindPwdThreeFragment;
import com.ixleria.koocet.login.view.impl.RegStepThreeFragment;
import com.ixleria.koocet.login.view.impl.RegStepTwoFragment;
import com.ixleria.koocet.service.ApiService;
import com.ixleria.koocet.ui.activity.personal.AccountSecurityActivity;
import com.mihkoolearn.koocet.R;
import com.thirdparty.signin.SignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // idleFor also moves the looper's clock forward 300 ms, so work delayed by up to that much
        // after the click runs too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static KooLoginActivity open(String flow) {
        Intent intent = new Intent(App.getInstance(), KooLoginActivity.class);
        // Without a flow extra the activity opens on plain log-in; the extra selects registration
        // or password reset.
        if (flow != null) intent.putExtra(KooLoginActivity.FLOW, flow);
        return Robolectric.buildActivity(KooLoginActivity.class, intent).setup().get();
    }

    /** Logs in through the login screen; true when the session was kept and the screen left. */
    public static boolean logIn(String account, String password) throws Exception {
        // Clearing the session first means a non-empty sid at the end can only come from this
        // log-in.
        App.getInstance().getSettings().clearSid();
        KooLoginActivity login = open(null);
        type(login, R.id.account_input_et, account);
        type(login, R.id.login_pwd_et, password);
        ShadowToast.reset(); // only this log-in's own answer ends the wait
        click(login, R.id.login_btn);
        // Either the screen closes on success or a toast reports a failure; the toast check relies
        // on the reset just before the click.
        TestServer.await(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        while (shadowOf(login).getNextStartedActivity() != null) {
            continue; // the home screen it came back to
        }
        // Both parts are needed: the screen may close without a session, or a session may remain
        // while the screen stays open.
        return login.isFinishing() && !App.getInstance().getSettings().getSid().isEmpty();
    }

    private Accounts accounts() {
        return server.routes().accounts;
    }

    @Test
    public void newAccountRegistersWithVerifyCodeAndLogsIn() throws Exception {
        KooLoginActivity register = open(KooLoginActivity.FLOW_REGISTER);
        type(register, R.id.username_input_et, "reader");
        type(register, R.id.pwd_input_et, "secret88");
        type(register, R.id.phone_input_et, "13900000001");
        click(register, R.id.next_step_btn);
        TestServer.await(() -> register.getSupportFragmentManager().findFragmentById(R.id.step_container) instanceof RegStepTwoFragment);
        // The code is read from what the server recorded for this mobile, so the test does not
        // depend on how codes are generated.
        type(register, R.id.sms_code_edt, accounts().lastCode("13900000001"));
        click(register, R.id.next_step_btn);
        TestServer.await(() -> register.getSupportFragmentManager().findFragmentById(R.id.step_container) instanceof RegStepThreeFragment);
        click(register, R.id.login_now_btn);
        UserProfile user = (UserProfile) shadowOf(register).getResultIntent().getSerializableExtra("user");
        // Registration ends by handing the new user back as a result with code 4353, rather than
        // by logging in.
        assertEquals(4353, shadowOf(register).getResultCode());
        assertEquals("reader", user.getUserName());
        // Logging in again through the screen proves the new account and password are stored on
        // the server.
        assertTrue(logIn("reader", "secret88"));
    }

    @Test
    public void wrongPasswordAndEmptyFieldAreRefused() throws Exception {
        // logIn resets toasts before clicking, so the toast checked next is this refusal's own
        // message.
        assertFalse(logIn("demo", "wrong-password"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

        KooLoginActivity login = open(null);
        type(login, R.id.login_pwd_et, "demo123");
        // The empty-account tip is checked right after the click with no wait, so the check has to
        // take place on the screen before any request is sent.
        click(login, R.id.login_btn);
        TextView tip = (TextView) login.findViewById(R.id.account_wrong_tv);
        assertEquals(login.getString(R.string.user_name_empty), tip.getText().toString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void passwordIsResetWithVerifyCode() throws Exception {
        try {
            KooLoginActivity reset = open(KooLoginActivity.FLOW_FIND_PASSWORD);
            type(reset, R.id.phone_input_et, "13800000000");
            click(reset, R.id.get_code_btn);
            TestServer.await(() -> accounts().lastCode("13800000000") != null);
            // 13800000000 is the demo account's mobile, which the finally block of the next test
            // restores.
            type(reset, R.id.sms_input_et, accounts().lastCode("13800000000"));
            click(reset, R.id.next_step_btn);
            TestServer.await(() -> reset.findViewById(R.id.repwd_et) != null);
            type(reset, R.id.pwd_input_et, "fresh123");
            // A repeat that does not match must show the mismatch tip and keep the form on screen,
            // so the matching repeat can be entered on the same page.
            type(reset, R.id.repwd_et, "fresh124");
            click(reset, R.id.next_step_btn);
            assertEquals(reset.getString(R.string.repwd_not_equal),
                    ((TextView) reset.findViewById(R.id.repwd_wrong_tv)).getText().toString());
            type(reset, R.id.repwd_et, "fresh123");
            click(reset, R.id.next_step_btn);
            TestServer.await(() -> reset.getSupportFragmentManager().findFragmentById(R.id.step_container) instanceof FindPwdThreeFragment);
            assertTrue(logIn("demo", "fresh123"));
        } finally {
            // Restores the demo password whether or not the test passed, because other tests log
            // in with demo123.
            accounts().account("demo").password = "demo123";
        }
    }

    @Test
    public void passwordIsChangedAndMobileBound() throws Exception {
        try {
            assertTrue(logIn("demo", "demo123"));
            AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
            type(security, R.id.old_pwd_et, "demo123");
            type(security, R.id.new_pwd_et, "other456");
            click(security, R.id.change_pwd_btn);
            // The wait ends only on the password-changed toast, and the server's stored password
            // is then checked directly.
            TestServer.await(() -> security.getString(R.string.password_changed).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("other456", accounts().account("demo").password);

            click(security, R.id.next_step_btn);
            type(security, R.id.phone_input_et, "13700000002");
            click(security, R.id.get_code_btn);
            TestServer.await(() -> accounts().lastCode("13700000002") != null);
            type(security, R.id.sms_input_et, accounts().lastCode("13700000002"));
            click(security, R.id.next_step_btn);
            TestServer.await(security::isFinishing);
            assertEquals("13700000002", accounts().account("demo").mobile);
            Intent started;
            // Skips started services until the first ApiService, which should carry the request to
            // reload the user's details after the mobile change.
            while ((started = shadowOf(security).getNextStartedService()) != null
                    && !ApiService.class.getName().equals(started.getComponent().getClassName())) {
            }
            assertTrue(started.hasExtra("get_user_info"));
        } finally {
            accounts().account("demo").password = "demo123";
            // Both values are restored, since password reset and the demo log-ins depend on them.
            accounts().account("demo").mobile = "13800000000";
        }
    }

    @Test
    public void aThirdPartyAccountLogsInOnceBoundFromAccountSecurity() throws Exception {
        Accounts.Account user = TestServer.newUser();
        try {
            App.getInstance().getSettings().clearSid();
            KooLoginActivity login = open(null);
            click(login, R.id.sns_login_btn);
            // Before SignIn.account is set, the sign-in button leads to the cancelled toast and no
            // request.
            assertEquals(login.getString(R.string.sns_cancelled), ShadowToast.getTextOfLatestToast());
            SignIn.account = new SignIn.Account("u" + user.id, "reader", "token");
            click(login, R.id.sns_login_btn);
            // An account unknown to the server is refused with this toast, and the log-in screen
            // stays open.
            TestServer.await(() -> ShadowToast.getTextOfLatestToast().equals("no account bound to this qq user"));
            assertFalse(login.isFinishing());

            assertTrue(logIn(user.username, "secret88"));
            AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
            TextView bound = (TextView) security.findViewById(R.id.sns_bound_tv);
            // Binding is done while logged in, and the bound label ending in qq shows the binding
            // was recorded.
            click(security, R.id.sns_bind_btn);
            TestServer.await(() -> bound.getText().toString().endsWith("qq"));

            App.getInstance().getSettings().clearSid();
            KooLoginActivity again = open(null);
            click(again, R.id.sns_login_btn);
            // After the binding, the same third-party account logs in alone, and the settings now
            // hold the bound user's name and a session.
            TestServer.await(again::isFinishing);
            assertEquals(user.username, App.getInstance().getSettings().getUsername());
            assertFalse(App.getInstance().getSettings().getSid().isEmpty());

            click(security, R.id.sns_unbind_btn);
            // Unbinding resets the label to the format with an empty name, and the server's
            // account is left with no binding.
            TestServer.await(() -> bound.getText().toString().equals(security.getString(R.string.sns_bound, "")));
            assertTrue(accounts().account(user.username).sns.isEmpty());
        } finally {
            // SignIn.account is static, so it is cleared to keep later tests on the cancelled
            // path.
            SignIn.account = null;
        }
    }
}
