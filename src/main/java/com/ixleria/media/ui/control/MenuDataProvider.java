/*
 * Supplies a speed menu with its list of options, the listener told of a pick, and the option
 * currently selected.
 */
package com.ixleria.media.ui.control;

import com.ixleria.media.ui.menu.popup.SourceOption;
import com.ixleria.media.ui.menu.popup.SourcePopup.OnSourceSelectListener;

import java.util.ArrayList;

public interface MenuDataProvider {

	OnSourceSelectListener getSpeedListener ();
	
	ArrayList<SourceOption> getSpeedItems ();
	
	SourceOption getSelectedItem ();
	
}
