/*
 * Builds a four-line text for a support report: the app's version name and code; the device brand,
 * model and Android release; the user id and CET type from the settings; and the app data path.
 */
package com.ixleria.koocet.component;

import android.os.Build;

import com.ixleria.koocet.component.app.App;

/**
 * A one-text summary of the app and its state, for a support report.
 */
public class AppInfo {

    public static String getSummary() {
        App app = App.getInstance();
        return "version:" + AppBootstrap.getAppVersion() + " (" + AppBootstrap.getVersion() + ")\n"
                + "device:" + Build.BRAND + " " + Build.MODEL + " android " + Build.VERSION.RELEASE + "\n"
                + "user:" + app.getSettings().getUserId() + " cet:" + app.getSettings().getCetType() + "\n"
                + "data:" + app.getAppDataPath();
    }
}
