/*
 * Callback for an operation that yields a result of type T or fails with IxleriaException.
 */
package com.ixleria.koocet.login;

import net.ixleria.lib.net.IxleriaException;

public interface ResultCallback<T> {
    void onError(IxleriaException e);
    void onFinish();
    void onStart();
    void onSuccess(T result);
}
