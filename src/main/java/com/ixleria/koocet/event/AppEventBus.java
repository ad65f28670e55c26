/*
 * A lazily created singleton that holds weakly referenced subscribers, a weakly referenced set of
 * shown activities, and a static key-value cache shared by all callers. Events reach each Listener
 * synchronously on the posting thread. For the measured use time to be right, the lifecycle
 * methods must be called for every activity, with each resume followed later by that screen's
 * stop.
 */
package com.ixleria.koocet.event;

import android.app.Activity;
import android.content.Intent;

import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.service.ApiService;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's in-process events. Registered screens that implement Listener get what is posted;
 * values are cached by key (the buy status under the session); and the screens' lifecycle tells the
 * time the app is in use: when the last started screen stops, that time is reported through
 * ApiService ("save_user_learn_time", in seconds).
 */
public class AppEventBus {

    /**
     * A registered screen that wants the posted events.
     */
    public interface Listener {
        void onEvent(Object event);
    }

    /** What notifyCollectChanged posts. */
    public static class CollectChanged {
        public final boolean collected;
        public final String wordId;

        CollectChanged(boolean collected, String wordId) {
            this.collected = collected;
            this.wordId = wordId;
        }
    }

    private static AppEventBus instance;
    private static final Map<String, String> cache = new ConcurrentHashMap<>();

    /**
     * Weak keys mean a subscriber collected without unregister drops out by itself.
     */
    private final Set<Object> subscribers = java.util.Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());
    /** The screens resumed and not stopped since, each once. */
    private final Set<Activity> shownScreens = java.util.Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    public static synchronized AppEventBus getInstance() {
        if (instance == null) {
            instance = new AppEventBus();
        }
        return instance;
    }

    public static String getCachedValue(String key) {
        // ConcurrentHashMap rejects a null key with an exception, hence the null check.
        return key == null ? null : cache.get(key);
    }

    public synchronized void register(Object subscriber) {
        subscribers.add(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public synchronized void post(Object event) {
        // The loop runs over a snapshot array, so a listener may register or unregister inside
        // onEvent without disturbing it. Subscribers that are not a Listener stay registered but
        // receive nothing.
        for (Object subscriber : subscribers.toArray()) {
            if (subscriber instanceof Listener) {
                ((Listener) subscriber).onEvent(event);
            }
        }
    }

    public void notifyCollectChanged(boolean collected, String wordId) {
        post(new CollectChanged(collected, wordId));
    }

    public void setBuyStatus(boolean bought) {
        cache.put(App.getInstance().getSettings().getSid(), String.valueOf(bought));
    }

    public synchronized void onActivityResumed(Activity activity) {
        // Only the first screen resumed while none are shown sets the start time. Moving from
        // screen A to screen B keeps that time, because B resumes before A stops.
        if (shownScreens.isEmpty()) {
            App.getInstance().getSettings().setLastUseTime(System.currentTimeMillis());
        }
        shownScreens.add(activity);
    }

    public void onActivityPaused(Activity activity) {
    }

    public synchronized void onActivityStopped(Activity activity) {
        // remove returns false for a screen that was never counted, so a stray stop reports
        // nothing.
        if (shownScreens.remove(activity) && shownScreens.isEmpty()) {
            // Integer division drops the milliseconds. For example, a start at 10000 ms and a stop
            // at 135900 ms give 125900 / 1000 = 125 seconds.
            long seconds = (System.currentTimeMillis() - App.getInstance().getSettings().getLastUseTime()) / 1000;
            App.getInstance().getSettings().setUseTimeOnce(seconds);
            Intent intent = new Intent(activity, ApiService.class);
            intent.putExtra("save_user_learn_time", String.valueOf(seconds));
            activity.startService(intent);
        }
    }
}
