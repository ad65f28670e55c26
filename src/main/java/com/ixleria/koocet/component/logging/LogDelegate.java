/*
 * Logging backend contract: each message method takes an object plus varargs parameters and
 * returns an int, and codeName maps an int code to text.
 */
package com.ixleria.koocet.component.logging;

public interface LogDelegate {

    int log(Object logObj, Object... paramObjs);

    int logException(Throwable ex);

    String codeName(int code);

    int warn(Object logObj, Object... paramObjs);

    int warnException(Throwable ex);

    int info(Object logObj, Object... paramObjs);

    int debug(Object logObj, Object... paramObjs);

}
