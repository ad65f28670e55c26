/*
 * getValue runs on an I/O thread and setValue on the main thread.
 */
package com.ixleria.koocet.utils;

/**
 * A value that is read in the background and then applied by {@link ValueLoader}.
 */
public interface ValueHolder<T> {
    T getValue();

    void setValue(T value);
}
