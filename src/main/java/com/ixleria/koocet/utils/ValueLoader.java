/*
 * getValue runs once on the io scheduler, and the single emitted value is passed to setValue after
 * switching to the main thread. The observable never calls onCompleted. Any exception from
 * getValue reaches the empty onError, so setValue is skipped.
 */
package com.ixleria.koocet.utils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Asynchronously loads a value from {@link ValueHolder} and sets it back on the main thread.
 */
public class ValueLoader {

    /**
     * Unsubscribing the returned Subscription before delivery stops setValue from running. A null
     * holder emits nothing.
     */
    public static <T> Subscription loadAndApply(final ValueHolder<T> holder) {

        return Observable
                .create(new Observable.OnSubscribe<T>() {
                    @Override
                    public void call(Subscriber<? super T> subscriber) {
                        if (holder != null) {
                            subscriber.onNext(holder.getValue());
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<T>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(T t) {
                        if (holder != null) {
                            holder.setValue(t);
                        }
                    }
                });
    }
}
