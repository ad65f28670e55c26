package com.thirdparty.signin;

import android.app.Activity;

/**
 * Stand-in for a third-party sign-in SDK, a sign-in service that can't be had here. It plays the
 * third party's authorisation screen: every sign-in is cancelled, as when the user backs out,
 * unless a test sets account to the third-party account that the sign-in returns.
 */
public class SignIn {

    public static Account account;

    /** What the third party says of the user who signed in. */
    public static class Account {
        public final String uid;
        public final String name;
        public final String token;

        public Account(String uid, String name, String token) {
            this.uid = uid;
            this.name = name;
            this.token = token;
        }
    }

    public interface Listener {
        void onSignedIn(Account account);

        void onCancel();
    }

    /** Asks the user of the given domain to sign in, and answers the listener. */
    public static void authorize(Activity activity, String domain, Listener listener) {
        if (account == null) {
            listener.onCancel();
        } else {
            listener.onSignedIn(account);
        }
    }
}
