/*
 * Drives a playback-speed menu: option labels come from a string array resource, the current
 * choice is restored from and saved to SpeedStorage, and picks are applied to the player.
 * getMenuProvider hands the popup a MenuStateSource whose listener parses the picked label, sets
 * the speed and persists it. The selection is resolved lazily, either when the menu asks for it or
 * when applySelectedSpeed runs. Each label is parsed as a number followed by one final character,
 * such as "1.5X".
 */
package com.ixleria.media.ui.helper;

import android.app.Activity;

import com.ixleria.media.ui.IxleriaMediaUi;
import com.ixleria.media.ui.control.MenuStateSource;
import com.ixleria.media.ui.res.ArrayResources;
import com.ixleria.media.ui.menu.popup.SourceOption;
import com.ixleria.media.ui.menu.popup.SourcePopup.OnSourceSelectListener;
import com.ixleria.media.ui.utils.SpeedStorage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SpeedMenuController {
	
	private MenuStateSource menuProvider;
	
	private IxleriaMediaUi player;
	/**
	 * Held weakly so this controller does not keep the activity alive; get() returns null once the
	 * activity is collected.
	 */
	private WeakReference<Activity> activityRef;
	private String[] speedNames;
	private SourceOption selectedSpeed;
	
	public SpeedMenuController (Activity activity, IxleriaMediaUi player) {
		this.player = player;
		this.activityRef = new WeakReference<Activity>(activity);
		// Reads the option labels once, so the activity must still be live at construction.
		speedNames = activityRef.get().getResources().getStringArray(ArrayResources.planets_array); 
	}
	
	private OnSourceSelectListener speedSelectListener = new OnSourceSelectListener() {

		@Override
		public void onSourceSelected(int index, SourceOption source) {
			String label = source.getLabel();
			// Drops the last character and parses the rest, so "1.5X" gives 1.5f; a label without
			// a numeric prefix throws NumberFormatException.
			float speed = Float.valueOf((String) label.subSequence(0, label.length() - 1));
			player.getMediaPlayerControl().setSpeed(speed);
			selectedSpeed = source;
			if (activityRef != null) {
				// Saving the label lets initSelectedSpeed restore this choice the next time it
				// runs with no selection held.
				SpeedStorage.getInstance(activityRef.get()).saveSpeed(selectedSpeed.getLabel());
			}
		}
		
	};	

	public static float parseSpeed (SourceOption selectedItem) {
		// A null option, a null label or a label without "X" falls back to "1X", which parses to
		// 1.0f.
		if (selectedItem == null || selectedItem.getLabel() == null || !selectedItem.getLabel().contains("X")) {
			selectedItem = new SourceOption("1X", "1X".hashCode());
		}
		return Float.valueOf((String) selectedItem.getLabel().subSequence(0, selectedItem.getLabel().length() - 1));
	}
	
	private void initSelectedSpeed () {
		if (selectedSpeed == null) {
			String label = "";
			if (activityRef != null) {
				label = SpeedStorage.getInstance(activityRef.get()).getSavedSpeed();
			}
			if ("".equals(label) || label == null) {
				// With no saved label, more than four names selects the one at index 3 as the
				// default; otherwise "1X" is used.
				if (speedNames.length > 4) {
					selectedSpeed = new SourceOption(speedNames[3], speedNames[3].hashCode());
				} else {
					selectedSpeed = new SourceOption("1X", "1X".hashCode());
				}
			} else {
				selectedSpeed = new SourceOption(label, label.hashCode());
			}
		}
	}
	
	public MenuStateSource getMenuProvider () {
		if (menuProvider == null) {
			// Built once and cached; its methods read this controller's fields at call time, so
			// later picks show through the same object.
			menuProvider = new MenuStateSource () {

				@Override
				public ArrayList<SourceOption> getSpeedItems() {
					// A new list is built on each call; each option's id is its label's hashCode,
					// the same way the selected option is built, so ids match.
					ArrayList<SourceOption> speeds = new ArrayList<SourceOption>();
					for (int i = 0, n = speedNames.length; i < n; i++) {
						SourceOption item = new SourceOption(speedNames[i], 
								speedNames[i].hashCode());
						speeds.add(item);
					}
					return speeds;
				}

				@Override
				public OnSourceSelectListener getSpeedListener() {
					return speedSelectListener;
				}

				@Override
				public SourceOption getSelectedItem() {
					if (selectedSpeed == null) {
						initSelectedSpeed();
					}
					return selectedSpeed;
				}
			};
		}
		return menuProvider;
	}
	
	/**
	 * Applies the saved or default speed through player.setSpeed, whereas a pick from the menu
	 * goes through the media player control.
	 */
	public void applySelectedSpeed () {
		if (selectedSpeed == null) {
			initSelectedSpeed();
		}
		if (selectedSpeed != null) {
			String label = selectedSpeed.getLabel();
			float speed = Float.valueOf((String) label.subSequence(0, label.length() - 1));
			player.setSpeed(speed);
		}
	}

}
