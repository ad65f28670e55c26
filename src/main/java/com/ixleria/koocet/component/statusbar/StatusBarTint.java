/*
 * Sets the window's status bar colour from a colour resource, but only after
 * setStatusBarTintEnabled(true) and only on Lollipop or newer.
 */
package com.ixleria.koocet.component.statusbar;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * Colours the status bar of an activity.
 */
public class StatusBarTint {

    private final Activity activity;
    private boolean enabled;

    public StatusBarTint(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStatusBarTintResource(int colorRes) {
        // Before Lollipop, Window has no setStatusBarColor, so the call is skipped there. While
        // tinting is disabled, a colour set here is dropped, not remembered for later.
        if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }
}
