/*
 * Relays API-result broadcasts to a callback that is held only weakly, so the receiver never keeps
 * its owner alive; ApiService sends the get_favor_words, update_user_name and advice_read_check
 * actions that the filter listens for.
 */
package com.ixleria.koocet.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.WeakReference;

/**
 * 用于接收api请求结果
 *
 */
public class ApiRequestReceiver extends BroadcastReceiver {

    private WeakReference<IntentCallback> callbackRef;

    public ApiRequestReceiver(IntentCallback callback) {
        this.callbackRef = new WeakReference<IntentCallback>(callback);
    }

    /**
     * Register this receiver with this filter; an intent whose action is not listed, such as the
     * words_index one built below, does not reach it.
     */
    public static IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_avatar");
        filter.addAction("update_user_name");
        filter.addAction("get_favor_words");
        filter.addAction("study_history");
        filter.addAction("advice_read_check");
        filter.addAction("cache_update");
        return filter;
    }

    public static Intent createStudyHistoryIntent() {
        Intent intent = new Intent();
        intent.setAction("study_history");
        return intent;
    }

    public static Intent createWordsIndexIntent() {
        Intent intent = new Intent();
        intent.setAction("words_index");
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Once the callback has been collected, get() returns null and the intent is dropped
        // without notice.
        if (callbackRef != null) {
            IntentCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onIntentReceived(intent);
            }
        }
    }

    public interface IntentCallback {
        void onIntentReceived(Intent intent);
    }
}
