/*
 * Reads integer player flags from a private shared preferences file; setContext must be called
 * before any flag is read.
 */
package com.ixleria.media.ui.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class PlayerPreferences {

	protected Context context;

	/**
	 * Any exception, including the one from a context that was never set, is swallowed and the
	 * default is returned instead.
	 */
	private int getIntPref (String name, int defaultVal) {
		int pref = defaultVal;
		try {
			pref = getPreferences().getInt(name, defaultVal);
		} catch (Exception e) {}
		return pref;
	}

	public void setContext (Context context) {
		this.context = context;
	}

	public boolean isAudioEffectOff () {
		// The default of 0 makes this true until a nonzero value is stored.
		return getIntPref("key_audio_effect", 0) == 0;
	}

	public boolean isForceFullScreenOff () {
		// The default of 1 makes this false until 0 is stored.
		return getIntPref("key_force_full_screen", 1) == 0;
	}

	SharedPreferences getPreferences () {
		return context.getSharedPreferences("video_player", 0);
	}

}
