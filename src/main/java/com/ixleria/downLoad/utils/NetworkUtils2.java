/*
 * Network and download helpers: formatting byte rates, deciding from the Wi-Fi-only setting
 * whether a download may start, classifying the connection, and reading a file name or time value
 * from a URL. Connection checks go through getNetworkState, which never throws and reports Wi-Fi,
 * 2G/3G or Unknown; callers compare those strings.
 */
package com.ixleria.downLoad.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixleria.downLoad.IxleriaDownLoadInfo;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkUtils2 {

    /**
     *  格式化速度
     */
    public static String formatSpeed(float speed) {
        String speedString = "0 B/s";
        // Speeds of 1 GiB/s or more, and any below 1, fall through to 0 B/s. Example: 1536 gives
        // 1.50 K/s and 3145728 gives 3.00 M/s. String.format uses the default locale for the
        // decimal mark.
        if (speed >= 1024 * 1024 * 1024f) {
            speedString = "0 B/s";
        } else if (speed >= 1024 * 1024f) {
            speed = speed / 1024 / 1024f;
            speedString = String.format("%.2f M/s", speed);
        } else if (speed >= 1024f) {
            speed = speed / 1024;
            speedString = String.format("%.2f K/s", speed);
        } else if (speed >= 1f) {
            speed = speed / 1;
            speedString = String.format("%.2f B/s", speed);
        }
        return speedString;
    }

    public static boolean shouldDownloadNow(Context context){
        //如果设置只允许非流量的情况下下载则去判断当前网络是否是wifi，是则允许，否则刚不允许
        if(PreferenceHelper.getInstance(context).isOnlyWifiDownload() &&!isNetworkAllowed(context))return false;
        return true;
    }

    /**
     * 根据任务生成key文件的名字
     */
    public static String getM3u8KeyName(IxleriaDownLoadInfo task){
        // Example: createTime 42 gives 42.m3u8Key.
        return task.getCreateTime()+".m3u8Key";
    }

    /**
     * 把字节数组转换成字符串
     */
    public static String bytesToString(byte[] bytes){
        String s = null;
        try {
            // Every Java platform must support UTF-8, so the catch is not expected to run.
            s = new String(bytes,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 校验返回内容中是否包含HTML标记
     */
    public static boolean isHtmlContent(String response)
    {
        // True when the string contains any element whose closing tag matches its
        // opening tag. For example, "<p>x</p>" is true. "." also crosses line breaks.
        return (Pattern.compile("<\\s*([^ >]+)[^>]*>.*?<\\s*/\\s*\\1\\s*>",
                Pattern.DOTALL).matcher(response).find());
    }

    /**
     * 获取从链接中的文件名
     */
    public static String getFileNameFromUrl(String url){
        String name = "";
        try {
            URL url1 = new URL(url);
            String path = url1.getPath();
             name = path.substring(path.lastIndexOf("/") + 1);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return name;
    }

    public static boolean hasNetwork(Context context){
        // Unknown also covers a missing ACCESS_NETWORK_STATE permission, so that case reports no
        // network.
        return !getNetworkState(context)[0].equals("Unknown");
    }

    public static boolean isWifiConnected(Context context) {
        return "Wi-Fi".equals(getNetworkState(context)[0]);
    }

    /**
     * 判断当前的网络状态下载是否允许
     */
    private static boolean isNetworkAllowed(Context context) {
        try {
            if (context != null) {
                String netType = getNetworkState(context)[0];
                if (netType.equals("Wi-Fi")) {
                    return true;
                } else if ("2G/3G".equals(netType)) {
                    return false;
                } else if ("Unknown".equals(netType)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 从链接内获取时间戳
     */
    public static long getTimeFromUrl(String link){
        long time =System.currentTimeMillis();
        try {
            //获取时间戳
            Pattern pattern = Pattern.compile("time=([^&]*)");
            Matcher matcher = pattern.matcher(link);
            if (matcher.find()) {
                time = Long.valueOf(matcher.group(1));
            }
        } catch (Exception e) {
        }
        return time;
    }

    private static String[] getNetworkState(Context context) {
        // Slot 0 holds the connection type; slot 1 holds the mobile subtype name and is filled
        // only for a mobile link. Wi-Fi is checked first, so Wi-Fi is reported when both are
        // connected. An exception keeps whatever was set before it, Unknown by default.
        String[] netState = {"Unknown", "Unknown"};
        try {
            PackageManager packageManager = context.getPackageManager();
            boolean permission = (PackageManager.PERMISSION_GRANTED ==
                    packageManager.checkPermission("android.permission.ACCESS_NETWORK_STATE", context.getPackageName()));
            if (!permission) {
                netState[0] = "Unknown";
            } else {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager == null) {
                    netState[0] = "Unknown";
                } else {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        netState[0] = "Wi-Fi";
                    } else {
                        networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            netState[0] = "2G/3G";
                            netState[1] = networkInfo.getSubtypeName();
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return netState;
    }

}
