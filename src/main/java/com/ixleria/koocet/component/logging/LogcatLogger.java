/*
 * A DefaultLogDelegate whose tag is the package name of the given context rather than the fixed
 * default tag.
 */
package com.ixleria.koocet.component.logging;

import android.content.Context;

/**
 * The app's logger: logcat under the app's package name.
 */
public class LogcatLogger extends DefaultLogDelegate {

    public LogcatLogger(Context context) {
        super(context.getPackageName());
    }
}
