/*
 * Runs an AsyncTaskCallback as an AsyncTask: the callback supplies both the work and the handling
 * of its result. Any params given to execute are ignored.
 */
package com.ixleria.koocet.component.async;

import android.os.AsyncTask;

/**
 * Reads local data off the main thread and hands it back on the main thread; a cancelled loader
 * does not call back.
 */
public class AsyncLoader<T> extends AsyncTask<Object, Void, T> {

    private final AsyncTaskCallback<T> callback;

    public AsyncLoader(AsyncTaskCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onCallEarliest();
    }

    @Override
    protected T doInBackground(Object... params) {
        return callback.accessLocalData();
    }

    @Override
    protected void onPostExecute(T result) {
        callback.onCallback(result);
    }
}
