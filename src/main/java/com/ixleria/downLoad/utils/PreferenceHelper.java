/*
 * Reads download settings from the private ixleria_download_pre preferences file. getInstance
 * keeps the first helper built, and the Wi-Fi-only flag reads as true until something stores it.
 */
package com.ixleria.downLoad.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

	/**
	 * Static, so each constructor call replaces the preferences used by every instance, including
	 * the cached one.
	 */
	private static SharedPreferences.Editor editor;
	private static SharedPreferences preferences;

    private static PreferenceHelper instance;

    public PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences("ixleria_download_pre",
                0);
        editor = preferences.edit();
    }

    public static PreferenceHelper getInstance(Context context){
        if(instance == null)instance = new PreferenceHelper(context);
        return instance;
    }

    /**
     * 获取是否只允许在wifi下下载
     */
    public boolean isOnlyWifiDownload() {
        return getBoolean("only_wifi_can_download", true);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
