/*
 * A checked exception that only wraps its cause and adds no message of its own.
 */
package com.ixleria.koocet.component.exception;

/**
 * The app's storage could not be resolved or created.
 */
public class StorageException extends Exception {

    public StorageException(Throwable cause) {
        super(cause);
    }
}
