/*
 * Gives screen width and display metrics from one shared Display object. getInstance creates the
 * single instance on its first call from that call's context; later calls return the same instance
 * and ignore the context they pass.
 */
package com.ixleria.media.ui.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayHelper {
	
	private static DisplayHelper instance;
	
	private Display display;
	
	private DisplayHelper (Context cont) {
		WindowManager wm = (WindowManager) cont.getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
	}
	
	public static DisplayHelper getInstance (Context cont) {
		if (instance == null) {
			instance = new DisplayHelper(cont);
		}
		return instance;
	}
	
	@SuppressLint("NewApi")
	public int getScreenWidth () {
		Point size = new Point();
		// getSize fills the Point in place; its x is the width in pixels.
		display.getSize(size);
		return size.x;
	}
	
	public DisplayMetrics getMetrics () {
		DisplayMetrics metrics = new DisplayMetrics();
		// A fresh DisplayMetrics is filled on each call, so callers may keep or change it without
		// affecting one another.
		display.getMetrics(metrics);
		return metrics;
	}

}
