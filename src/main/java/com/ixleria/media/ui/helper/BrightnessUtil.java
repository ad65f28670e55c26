/*
 * Window brightness helpers for the player; the system value is only read, never written.
 */
package com.ixleria.media.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Reads and sets the player window's brightness (0..255 in, 0..1 on the window).
 */
public class BrightnessUtil {

	public static void setBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		// Clamps to 0..255, then scales: 128 gives about 0.502, 300 gives 1.0, and -5 gives 0.
		params.screenBrightness = Math.max(0, Math.min(255, brightness)) / 255f;
		activity.getWindow().setAttributes(params);
	}

	/** The window's own brightness, 0..1, or negative when it follows the system. */
	public static float getBrightness(Activity activity) {
		return activity.getWindow().getAttributes().screenBrightness;
	}

	public static int getSystemBrightness(Context context) {
		// Falls back to 255 when the setting cannot be found.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
	}
}
