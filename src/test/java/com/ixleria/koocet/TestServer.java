package com.ixleria.koocet;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import apiserver.ApiServer;

import com.ixleria.koocet.account.ApiConfig;

import java.util.concurrent.Callable;

/**
 * The API server stand-in on the port that res/values/config.xml names, started once for all
 * tests, and a wait that runs the main looper until an answer has arrived.
 */
public final class TestServer {

    private static ApiServer server;

    public static synchronized ApiServer get() throws Exception {
        if (server == null) {
            ApiConfig config = ApiConfig.getInstance();
            int port = Integer.parseInt(config.getBaseUrl().replaceAll(".*:(\\d+)/?$", "$1"));
            server = new ApiServer(port, config.getAppId(), config.getSignKey()).start();
        }
        return server;
    }

    /** Runs the main looper until done is true, for at most ten seconds. */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no answer in time");
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
