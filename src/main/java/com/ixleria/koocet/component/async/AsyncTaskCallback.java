/*
 * Lets a caller split one local load into a main-thread setup, a background read and a main-thread
 * delivery of what was read.
 */
package com.ixleria.koocet.component.async;

/**
 * The steps of an AsyncLoader: onCallEarliest on the main thread, accessLocalData in the
 * background, then onCallback with its result on the main thread.
 */
public interface AsyncTaskCallback<T> {

    void onCallEarliest();

    T accessLocalData();

    void onCallback(T result);
}
