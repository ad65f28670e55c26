/*
 * Receives the start, error, typed success and completion events of one asynchronous request.
 */
package com.ixleria.koocet.model;

import net.ixleria.lib.net.IxleriaException;

public interface Callback2<T> {

    void onStart();

    void onError(IxleriaException exception);

    void onSuccess(T t);

    void onComplete();
}
