/*
 * Persists the chosen speed label as one string in private shared preferences. getInstance keeps
 * the first context passed in a single shared instance. The preferences are opened lazily by
 * whichever of getSavedSpeed or saveSpeed runs first, then reused.
 */
package com.ixleria.media.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpeedStorage {

	private static SpeedStorage instance;
	
	private Context appContext;
	private SharedPreferences prefs;
	
	private SpeedStorage (Context context) {
		appContext = context;
	}
	
	public static SpeedStorage getInstance (Context context) {
		if (instance == null) {
			instance = new SpeedStorage(context);
		}
		return instance;
	}
	
	/**
	 * The preferences file name and the key are both built from this suffix, so reads and writes
	 * always agree.
	 */
	private String getKeySuffix () {
		String keySuffix = "";
		return keySuffix;
	}
	
	public String getSavedSpeed () {
		if (prefs == null) {
			prefs = appContext.getSharedPreferences("current_speed_" + getKeySuffix(), Context.MODE_PRIVATE);
		}
		// Returns the empty string when nothing was saved, which SpeedMenuController treats as no
		// saved speed.
		return prefs.getString("current_speed_" + getKeySuffix(), "");
	}
	
	public void saveSpeed (String speed) {
		if (prefs == null) {
			prefs = appContext.getSharedPreferences("current_speed_" + getKeySuffix(), Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("current_speed_" + getKeySuffix(), speed);
		// commit writes to storage synchronously before returning.
		editor.commit();
	}

}
