/*
 * Turns system connectivity-change broadcasts into three callbacks: network lost, mobile connected
 * or wifi connected. The owner calls setListener, then register with a context, and later
 * unregister with the same context; onReceive queries the active network on every broadcast
 * instead of keeping state between them.
 */
package com.ixleria.koocet.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityReceiver extends BroadcastReceiver {

    private ConnectivityManager connectivityManager;
    private NetworkCallback listener;
    private boolean registered = false;

    public ConnectivityReceiver(Context context) {
    }

    /**
     * No active network and an unavailable one both map to onNetworkLost, mobile and wifi map to
     * their own callbacks, and any other network type is only logged.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // 获取网络服务
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager == null) {
            Log.d("DownloadCaluateService", "connectivityManager == null");
            return;
        }
        // 获取活动网络连接信息,如果当前没有网络服务，得到的网络对象将为空，需要做出判断
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if(activeNetInfo == null) {
            Log.d("DownloadCaluateService", "activeNetInfo == null");
            listener.onNetworkLost();
            return;
        }
        if(activeNetInfo.isAvailable()) {
            switch(activeNetInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                      listener.onMobileConnected();
                    Log.d("connectivityMrg", "type->>mobile");
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    listener.onWifiConnected();
                    Log.d("connectivityMrg", "type->>wifi");
                    break;
                default:
                    Log.d("connectivityMrg", "type->>" + activeNetInfo.getType());
                    break;
            }
        } else {
            Log.d("DownloadCaluateService", "onNetworkUnavailable");
            listener.onNetworkLost();
            return;
        }
    }

    /**
     * The listener must be set before this, because onReceive calls it without a null check;
     * CONNECTIVITY_CHANGE is a sticky broadcast, so registering usually delivers the current state
     * at once.
     */
    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(this, intentFilter);
    }

    /**
     * Throws IllegalArgumentException if this receiver is not currently registered with that
     * context.
     */
    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    public void setListener(NetworkCallback listener) {
        this.listener = listener;
    }

    public interface NetworkCallback {
        void onNetworkLost();
        void onMobileConnected();
        void onWifiConnected();
    }
}
