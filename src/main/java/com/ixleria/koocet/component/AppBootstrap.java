/*
 * Holds the App and its package info, both set by init, and answers static questions about the app
 * version, the device, the network and storage. init must run before getVersion, getAppVersion,
 * getDeviceId and getDeviceInfo, because they read the stored fields. The version getters fall
 * back to 0 and "" when the package info could not be read. getDeviceInfo builds the request
 * headers from that same version and from the channel that ChannelUtil reads.
 */
package com.ixleria.koocet.component;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.ixleria.koocet.component.app.App;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * What the app learns about itself and its device at start: version, device headers, storage.
 */
public class AppBootstrap {

    private static App app;
    private static PackageInfo packageInfo;

    public static void init(App application) {
        app = application;
        try {
            packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
    }

    public static int getVersion() {
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    public static String getAppVersion() {
        return packageInfo == null || packageInfo.versionName == null ? "" : packageInfo.versionName;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceId() {
        // Reads the ANDROID_ID setting through the stored App, so init must have run first.
        return Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The first address of this device that is not a loopback one, or "". */
    public static String getIpAddress() {
        try {
            // Interfaces are walked in the order the system lists them, and the first non-loopback
            // address is returned. That address may be IPv4 or IPv6, since nothing here filters by
            // family.
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (!address.isLoopbackAddress()) return address.getHostAddress();
                }
            }
        } catch (Exception e) {
            // no interface to tell
        }
        // Any exception while listing interfaces also ends here, as an empty text.
        return "";
    }

    /** The addresses a host name resolves to (IPv4 only when asked), or the error. */
    public static String resolveHost(String host, boolean ipv4Only) {
        StringBuilder addresses = new StringBuilder();
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                // A 4-byte raw address is IPv4 and a 16-byte one is IPv6. For example, a host that
                // resolves to one of each gives only the IPv4 one when ipv4Only is set, and both,
                // comma-separated, when it is not.
                if (ipv4Only && address.getAddress().length != 4) continue;
                // The comma goes only between entries, so one address gives no comma and no
                // address gives "".
                if (addresses.length() > 0) addresses.append(',');
                addresses.append(address.getHostAddress());
            }
        } catch (Exception e) {
            // A failed lookup returns the exception's text in place of the list, so callers can
            // tell it apart only by its content.
            return e.toString();
        }
        return addresses.toString();
    }

    /**
     * The headers sent with every API request.
     */
    public static Map<String, String> getDeviceInfo() {
        Map<String, String> info = new HashMap<>();
        info.put("platform", "android");
        info.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        info.put("device_model", Build.MODEL);
        // This is the version code as text, and "0" when the package info is missing.
        info.put("app_version", String.valueOf(getVersion()));
        info.put("channel", ChannelUtil.getChannel(app));
        return info;
    }

    /**
     * Follows the user id in App.getAppDataPath, so that each user's cached data has its own keys.
     */
    public static String getPathSuffix() {
        return File.separator;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
