package com.tencent.bugly;

import android.content.Context;

/**
 * Stand-in for the Bugly crash-report SDK (com.tencent.bugly:crashreport_upgrade). The served
 * artifact's classes fail bytecode verification on this JVM (no stack map frames), and its
 * service can't be reached from here. It keeps what the app started it with, for Beta.
 */
public class Bugly {

    public static String appId;
    public static Context context;

    /**
     * isDebug is ignored and no crash reporting starts, unlike the SDK.
     */
    public static void init(Context context, String appId, boolean isDebug) {
        Bugly.appId = appId;
        Bugly.context = context.getApplicationContext();
    }
}
