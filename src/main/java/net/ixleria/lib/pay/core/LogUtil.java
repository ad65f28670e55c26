/*
 * Static debug and error logging entry points taking a tag and message; neither body does
 * anything.
 */
package net.ixleria.lib.pay.core;

public class LogUtil {

    public static void logDebug(String TAG, String msg) {
    }

    public static void logError(String TAG, String msg) {
    }
}
