/*
 * The base of every response bean. Subclasses add an obj payload, and this class holds the fields
 * that all replies share.
 */
package com.ixleria.koocet.bean;

import java.io.Serializable;

/**
 * What every API response carries: a status code (0 when the request succeeded, otherwise the
 * server's error code) and its message. ResponseHandler turns a non-zero code into an
 * IxleriaException.
 */
public class ResponseBean implements Serializable {

    /**
     * A code left unset keeps the int default of 0 and therefore reads as SUCCESS.
     */
    public static final int SUCCESS = 0;

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
