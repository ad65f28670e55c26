/*
 * Reads the distribution channel name from the application meta-data. It falls back to "official"
 * when the key, the meta-data or the package itself is missing.
 */
package com.ixleria.koocet.component;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel, from the manifest's UMENG_CHANNEL meta-data.
 */
public class ChannelUtil {

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The null check is needed because a bundle without the key, or with a non-text value
            // under it, gives null here.
            if (info.metaData != null && info.metaData.getString("UMENG_CHANNEL") != null) {
                return info.metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data: the default channel
        }
        return "official";
    }
}
