/*
 * Exercises the app's network layer under Robolectric against the local test server. A real login
 * yields a session id, and a model call made with it comes back as a parsed bean. A request built
 * by hand keeps its own header next to the ones the shared OkHttp client adds. A bad session
 * reaches the caller as an IxleriaException carrying the server's code. Asynchronous callbacks are
 * captured in AtomicReferences and polled with TestServer.await until one outcome arrives.
 */
package com.ixleria.koocet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixleria.koocet.account.ApiConfig;
import com.ixleria.koocet.bean.StudyHistory;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.bean.UserProfile;
import com.ixleria.koocet.login.ResultCallback;
import com.ixleria.koocet.login.module.LoginBizImpl;
import com.ixleria.koocet.model.Callback2;
import com.ixleria.koocet.model.impl.StudyModel;

import net.ixleria.lib.net.IxleriaException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    @Before
    public void startServer() throws Exception {
        // Obtains the test server before each test, so the requests below have a server to reach.
        TestServer.get();
    }

    /** Collects what a model's Callback2 receives. */
    public static class Result<T> implements Callback2<T> {
        /**
         * AtomicReferences, because the callbacks may run on a different thread from the one
         * polling done().
         */
        final AtomicReference<T> success = new AtomicReference<>();
        final AtomicReference<IxleriaException> error = new AtomicReference<>();

        public boolean done() {
            // Counts as finished once either outcome is set; a success delivered as null would
            // never count, and the await would keep waiting.
            return success.get() != null || error.get() != null;
        }

        public void onStart() {
        }

        public void onError(IxleriaException e) {
            error.set(e);
        }

        public void onSuccess(T t) {
            success.set(t);
        }

        public void onComplete() {
        }
    }

    static String logIn(String username, String password) throws Exception {
        final AtomicReference<UserProfile> user = new AtomicReference<>();
        final AtomicReference<IxleriaException> error = new AtomicReference<>();
        new LoginBizImpl().login(username, password, new ResultCallback<UserProfile>() {
            public void onError(IxleriaException e) {
                error.set(e);
            }

            public void onFinish() {
            }

            public void onStart() {
            }

            public void onSuccess(UserProfile result) {
                user.set(result);
            }
        });
        // Login completes asynchronously, so both references are polled until one is filled.
        TestServer.await(() -> user.get() != null || error.get() != null);
        // A failed login rethrows the server's exception, so the test fails with that cause rather
        // than with a NullPointerException on the next line.
        if (error.get() != null) throw error.get();
        return user.get().getSid();
    }

    @Test
    public void modelRequestComesBackAsBean() throws Exception {
        String sid = logIn("demo", "demo123");
        Result<StudyHistory> result = new Result<>();
        new StudyModel().getStudyHistory(sid, "4", result);
        TestServer.await(result::done);
        assertNotNull(result.success.get());
        // The second argument, 4, comes back as obj.type, showing that the response was parsed
        // into a StudyHistory.
        assertEquals(4, result.success.get().getObj().getType());
    }

    @Test
    public void aRequestKeepsItsOwnHeadersBesideTheCommonOnes() throws Exception {
        AtomicReference<Request> sent = new AtomicReference<>();
        OkHttpClient client = App.getInstance().getNetworkManager().getOkHttpClient().newBuilder()
                .addNetworkInterceptor(chain -> {
                    sent.set(chain.request());
                    return chain.proceed(chain.request());
                }).build();
        client.newCall(new Request.Builder().url(ApiConfig.getInstance().getBaseUrl() + "files/audio/word.mp3?word=4001")
                .header("Range", "bytes=0-9").build()).execute().close();
        assertEquals("bytes=0-9", sent.get().header("Range"));
        assertEquals("android", sent.get().header("platform"));
    }

    @Test
    public void serverRefusalReachesCallerAsException() throws Exception {
        Result<StudyHistory> result = new Result<>();
        new StudyModel().getStudyHistory("no-such-session", "6", result);
        TestServer.await(result::done);
        // The server refuses the unknown session id, and its error code arrives through onError
        // rather than onSuccess.
        assertEquals(9702, result.error.get().getCode());
    }
}
