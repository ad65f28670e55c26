/*
 * Holds one Handler bound to the main looper, created when the class loads, so any thread can post
 * work to the UI thread.
 */
package com.ixleria.media.ui.helper;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler {
	
	public static Handler mainHandler;
	
	static {
		mainHandler = new Handler(Looper.getMainLooper());
	}
	
	public static Handler getHandler () {
		return mainHandler;
	}

}
