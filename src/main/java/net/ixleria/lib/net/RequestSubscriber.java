/*
 * RxJava subscriber that forwards each emitted item to onRequestSuccess. It ends with
 * onRequestComplete after either normal completion or an error; an error is first wrapped in an
 * IxleriaException.
 */
package net.ixleria.lib.net;

import rx.Subscriber;

/**
 * RxJava观察者
 *
 * @param <M>
 */

public class RequestSubscriber<M> extends Subscriber<M> {
    private RequestListener listener;

    public RequestSubscriber(RequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCompleted() {
        listener.onRequestComplete();
    }

    @Override
    public void onError(Throwable e) {
        listener.onRequestError(new IxleriaException(e));
        listener.onRequestComplete();
    }

    @Override
    public void onNext(M m) {
        listener.onRequestSuccess(m);
    }
}
