package com.tencent.bugly.beta;

import android.content.Context;
import android.content.Intent;

import com.tencent.bugly.Bugly;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for Bugly's upgrade module (com.tencent.bugly:crashreport_upgrade, which fails
 * verification on this JVM). Its upgrade service is played by the API server stand-in: a check asks
 * its /app/upgrade (at the app's api_base_url setting) for the latest version, and when that is
 * newer than the app's own version it hands the download address to the app's UpdateService, the
 * way the SDK hands an upgrade to the app.
 */
public class Beta {

    /**
     * Unlike the SDK, this shows no upgrade dialog. It runs on a fresh thread for each call and
     * stays silent on any failure, including Bugly.init not having run.
     */
    public static void checkUpgrade() {
        final Context context = Bugly.context;
        new Thread(new Runnable() {
            public void run() {
                try {
                    int base = context.getResources().getIdentifier("api_base_url", "string", context.getPackageName());
                    HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(base) + "app/upgrade").openConnection();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                    }
                    JSONObject latest = new JSONObject(body.toString("UTF-8")).getJSONObject("obj");
                    String installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                    if (latest.getString("lastVersion").compareTo(installed) > 0) {
                        context.startService(new Intent().setClassName(context, "com.ixleria.koocet.service.UpdateService")
                                .putExtra("app_update_url", latest.getString("downloadPath")));
                    }
                } catch (Exception e) {
                    // no upgrade to offer
                }
            }
        }).start();
    }
}
