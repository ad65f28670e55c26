/*
 * Implements LogDelegate on Android's Log. Every method funnels into write, which prints one line
 * at the chosen priority under the tag and returns that priority, so a caller can pass the result
 * to codeName to get its label.
 */
package com.ixleria.koocet.component.logging;

import android.util.Log;

/**
 * Writes to logcat under one tag; the results are the logcat priorities, which codeName names.
 */
public class DefaultLogDelegate implements LogDelegate {

    private final String tag;

    public DefaultLogDelegate() {
        this("KooCet");
    }

    protected DefaultLogDelegate(String tag) {
        this.tag = tag;
    }

    private int write(int priority, Object logObj, Object... paramObjs) {
        // The line is the text of logObj, one space, then the parameters joined by spaces.
        Log.println(priority, tag, TextUtils2.toText(logObj) + " " + TextUtils2.join(" ", paramObjs));
        return priority;
    }

    @Override
    public int log(Object logObj, Object... paramObjs) {
        return write(Log.VERBOSE, logObj, paramObjs);
    }

    @Override
    public int logException(Throwable ex) {
        // The whole stack trace is the message and there are no parameters, so one call prints
        // every frame at ERROR.
        return write(Log.ERROR, Log.getStackTraceString(ex));
    }

    @Override
    public String codeName(int code) {
        switch (code) {
            case Log.VERBOSE: return "VERBOSE";
            case Log.DEBUG: return "DEBUG";
            case Log.INFO: return "INFO";
            case Log.WARN: return "WARN";
            case Log.ERROR: return "ERROR";
            // Any priority outside the five named here, e.g. Log.ASSERT (7), comes back as its
            // number, "7".
            default: return String.valueOf(code);
        }
    }

    @Override
    public int warn(Object logObj, Object... paramObjs) {
        return write(Log.WARN, logObj, paramObjs);
    }

    @Override
    public int warnException(Throwable ex) {
        // This prints the same stack-trace message as logException, but at WARN.
        return write(Log.WARN, Log.getStackTraceString(ex));
    }

    @Override
    public int info(Object logObj, Object... paramObjs) {
        return write(Log.INFO, logObj, paramObjs);
    }

    @Override
    public int debug(Object logObj, Object... paramObjs) {
        return write(Log.DEBUG, logObj, paramObjs);
    }
}
