/*
 * Runs one API server for all tests and gives them the means to drive the app against it: fresh
 * logged-in accounts, a bounded wait that pumps the main looper, and a chosen network state. get()
 * reads the port, app id and sign key from ApiConfig, so the server matches what the app is
 * configured to send. The server and the users counter are static, so accounts and route settings
 * made by one test remain for the next, which is why callers restore what they change.
 */
package com.ixleria.koocet;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import apiserver.Accounts;
import apiserver.ApiServer;

import com.ixleria.koocet.account.ApiConfig;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.login.AccountScreensTest;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;

/**
 * The API server stand-in on the port that res/values/config.xml names, started once for all
 * tests, and a wait that runs the main looper until an answer has arrived.
 */
public final class TestServer {

    private static ApiServer server;
    private static int users;

    /**
     * Synchronized and lazy: the first call starts the server, and every later call returns that
     * same instance.
     */
    public static synchronized ApiServer get() throws Exception {
        if (server == null) {
            ApiConfig config = ApiConfig.getInstance();
            // Keeps only the digits after the last colon at the end of the base URL, with or
            // without a trailing slash: a URL ending in ":8080/" gives 8080. If the URL does not
            // end that way, nothing is replaced and parseInt throws.
            int port = Integer.parseInt(config.getBaseUrl().replaceAll(".*:(\\d+)/?$", "$1"));
            server = new ApiServer(port, config.getAppId(), config.getSignKey()).start();
        }
        return server;
    }

    /** A new account of the server, logged in to the app with CET-4 chosen and storage mounted. */
    public static Accounts.Account newUser() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The counter keeps usernames and mobiles distinct across every test in the run, since the
        // server's accounts are never cleared.
        users++;
        // The mobile is the prefix plus the counter padded to four digits: user 7 gets
        // 13000000007. Past 9999 the padding no longer limits the width and the number grows
        // longer.
        Accounts.Account user = get().routes().accounts.add("user" + users, "secret88", String.format("1300000%04d", users));
        // Logs in through the real login screen, so the session and settings end up as a user
        // would leave them.
        if (!AccountScreensTest.logIn(user.username, "secret88")) throw new AssertionError("log-in failed");
        App.getInstance().getSettings().setCetType(4);
        return user;
    }

    /** Runs the main looper until done is true, for at most ten seconds. */
    public static void await(Callable<Boolean> done) throws Exception {
        await(10, done);
    }

    /** Runs the main looper until done is true, for at most the given seconds. */
    public static void await(int seconds, Callable<Boolean> done) throws Exception {
        // The multiplication is done in long, so large second counts cannot overflow int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        // The condition is checked before any idling, so a condition already true returns at once.
        // Each round sleeps briefly so background threads can answer, then runs whatever they
        // posted to the main looper.
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no answer in time");
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The device's network: the given type connected, the other disconnected. */
    public static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both types are always set, so the one not chosen is marked disconnected. A type other
        // than these two leaves both disconnected.
        for (int each : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            // DetailedState.valueOf works because CONNECTED and DISCONNECTED exist by those names
            // in both enums.
            NetworkInfo.State state = each == type ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
            shadowOf(manager).setNetworkInfo(each, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.valueOf(state.name()), each, 0, true, state));
        }
    }
}
