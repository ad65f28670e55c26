/*
 * Static entry points that forward each call unchanged to the current delegate and return its
 * result.
 */
package com.ixleria.koocet.component.logging;

/**
 * This class entrust the logging to its LogDelegate.
 */
public final class LogFacade {

  /**
   * Public and mutable, so any code can swap in another LogDelegate; calls after the swap go to
   * the new one, and assigning null makes every facade call throw NullPointerException.
   */
  public static LogDelegate delegate = new DefaultLogDelegate();

  public static int log(Object logObj, Object... paramObjs) {
    return delegate.log(logObj, paramObjs);
  }

  public static int logException(Throwable ex) {
    return delegate.logException(ex);
  }

  public static String codeName(int code) {
    return delegate.codeName(code);
  }

  public static int warn(Object logObj, Object... paramObjs) {
    return delegate.warn(logObj, paramObjs);
  }

  public static int warnException(Throwable ex) {
    return delegate.warnException(ex);
  }

  public static int info(Object logObj, Object... paramObjs) {
    return delegate.info(logObj, paramObjs);
  }

  public static int debug(Object logObj, Object... paramObjs) {
    return delegate.debug(logObj, paramObjs);
  }

}
