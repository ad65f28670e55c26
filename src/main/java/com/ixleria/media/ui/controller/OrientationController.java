/*
 * Turns raw sensor angles into requested activity orientations, applied after a 1.5 s delay so
 * brief tilts are ignored. The OrientationEventListener, active between onEnable and onDisable,
 * passes angles to handleOrientation. That method resyncs the cached configuration orientation,
 * maps the angle to an ActivityInfo constant and hands it to DelayedOrientationSetter on the main
 * looper. Sensor handling is skipped while forced is set, while system auto-rotate is off, and
 * while the requested orientation is the sensor mode. The lock and unlock methods set the
 * requested orientation directly.
 */
package com.ixleria.media.ui.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;

import java.lang.ref.WeakReference;

/**
 * 响应方向变化的帮助类
 * 
 */
public class OrientationController implements ControllerListener {
	private OrientationEventListener orientationListener;
	/**
	 * Weak so this helper does not keep the activity alive; get() results are used directly, so it
	 * must not be called after the activity is gone.
	 */
	private WeakReference<Activity> activity;
	/**
	 * Last seen Configuration orientation, portrait or landscape, compared by
	 * checkConfigurationChange.
	 */
	private int orientation;

	private final int unlockedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
	private final DelayedOrientationSetter delayedSetter;
	private boolean autoRotate = true;
	private boolean forced = false;

	/**
	 * Integer.MAX_VALUE means no pending target; only lockToLandscape sets one.
	 */
	private int pendingOrientation = Integer.MAX_VALUE;

	public OrientationController(Activity activity) {
		this.activity = new WeakReference<Activity>(activity);
		this.orientation = this.activity.get().getResources()
				.getConfiguration().orientation;
		this.delayedSetter = new DelayedOrientationSetter(activity);

		initOrientationListener();
	}

	private void handleOrientation(int orientation) {
		checkConfigurationChange();
		if (!isOrientationLocked()) {
			int newOrientation = toSurfaceOrientation(orientation);

			// After lockToLandscape, readings are ignored until the sensor itself reports
			// landscape (225 to 314 degrees), and then normal tracking resumes.
			if (pendingOrientation != Integer.MAX_VALUE
					&& newOrientation != pendingOrientation) {
				// we are waiting for a specific rotation, skip
				return;
			}
			pendingOrientation = Integer.MAX_VALUE;

			if (newOrientation != -1) {
				delayedSetter.schedule(newOrientation);
			}
		}
	}

	public static boolean isAutoRotateOff(Context context) {
		// A missing setting reads as 0 and so counts as auto-rotate off.
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0) == 0;
	}

	/**
	 * Converts handset orientation to ActivityInfo rotations
	 * 
	 * @param orientation
	 *            as handset orientation
	 * @return surface orientation as {@link ActivityInfo}
	 */
	private int toSurfaceOrientation(int orientation) {
		// Quadrants of 90 degrees centred on 0, 90, 180 and 270: 10 or 350 gives portrait, 100
		// gives reverse landscape, 300 gives landscape, and anything outside 0 to 359 gives -1.
		if ((orientation >= 0 && orientation < 45) || (orientation >= 315 && orientation < 360)) {
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else if (orientation >= 45 && orientation < 135) {
			return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		} else if (orientation >= 135 && orientation < 225) {
			return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		} else if (orientation >= 225 && orientation < 315) {
			return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else {
			return -1;
		}
	}

	private void notifyOrientationChanged() {

		if (orientationListener != null) {
			// The listener takes handset degrees, not a Configuration constant: the display's
			// rotation, turned the way the handset turned (ROTATION_90 is 270 degrees).
			int rotation = activity.get().getWindowManager().getDefaultDisplay().getRotation();
			// No loop arises, because orientation was updated before this call and the nested
			// checkConfigurationChange sees no change.
			orientationListener.onOrientationChanged((360 - rotation * 90) % 360);
		}

	}

	private void initOrientationListener() {

		orientationListener = new OrientationEventListener(activity.get()) {
			@Override
			public void onOrientationChanged(int orientation) {
				// -1 is the listener's value for an unknown angle, such as a device lying flat.
				if (orientation != -1 && !forced
						&& !isAutoRotateOff(activity.get())) {
					handleOrientation(orientation);
				}
			}

		};
	}

	private boolean isOrientationLocked() {
		return activity.get().getRequestedOrientation() == unlockedOrientation;
	}

	private void checkConfigurationChange() {
		int newOrientation = activity.get().getResources()
				.getConfiguration().orientation;
		if (orientation != newOrientation) {
			orientation = newOrientation;
			notifyOrientationChanged();
		}
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {

	}

	@Override
	public void onEnable() {
		// The listener is built in the constructor but only receives angles from here on.
		orientationListener.enable();
	}

	@Override
	public void onDisable() {
		// Also drops a posted request that has not run yet, so it cannot fire after disabling.
		orientationListener.disable();
		if (delayedSetter != null) {
			delayedSetter.cancelPending();
		}
	}

	public void onConfigurationChanged(Configuration c) {
		Log.d("OrientationUpdater", "onConfigurationChanged: "+c);
		checkConfigurationChange();
	}

	/**
	 * 根据当前竖屏还是横屏，返回对应的锁屏状态
	 * 
	 * @return 对应的锁屏状态
	 */
	public int computeTargetOrientation() {
		// Portrait at ROTATION_0 gives portrait and any other rotation gives reverse portrait;
		// landscape at ROTATION_90 gives landscape and any other rotation, such as ROTATION_270,
		// gives reverse landscape.
		int display = 0;
		if (activity != null) {
			display = activity.get().getWindowManager().getDefaultDisplay().getRotation();
		}

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			return display == Surface.ROTATION_0 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
					: ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		} else {
			return display == Surface.ROTATION_90 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					: ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		}
	}

	/**
	 * 设置屏幕方向为横, 固定横屏
	 */
	public void lockToLandscape() {
		activity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		pendingOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	}

	/**
	 * 设置屏幕锁向为当前方向
	 */
	public void lockToCurrentRotation() {
		// forced suppresses sensor handling until unlockOrientation clears it.
		forced = true;
		int orientation = computeTargetOrientation();
		activity.get().setRequestedOrientation(orientation);
	}

	/**
	 * 取消屏幕锁向
	 */
	public void unlockOrientation() {
		forced = false;

		activity.get().setRequestedOrientation(unlockedOrientation);
	}

	/**
	 * Sets the requested orientation after a delay.
	 */
	private class DelayedOrientationSetter implements Runnable {
		private final Handler uiHandler;
		/**
		 * Integer.MAX_VALUE before the first schedule; cancelPending leaves this set, so a later
		 * schedule with the same value posts nothing.
		 */
		private int targetOrientation = Integer.MAX_VALUE;

		DelayedOrientationSetter(Activity activity) {
			uiHandler = new Handler(activity.getMainLooper());
		}

		public void cancelPending() {
			uiHandler.removeCallbacks(this);
		}

		public void schedule(int orientation) {
			if (targetOrientation != orientation) {
				// only if the orientation changes we post a new request
				targetOrientation = orientation;
				uiHandler.removeCallbacks(this);
				// Each new target restarts the 1500 ms wait, so only an angle held that long is
				// applied.
				uiHandler.postDelayed(this, 1500);
			}
		}

		@Override
		public void run() {
			if (activity != null) {
				if (autoRotate) {
					if (activity.get().getRequestedOrientation() != targetOrientation) {
						activity.get().setRequestedOrientation(targetOrientation);
					}
				}
			}
		}
	}

}
