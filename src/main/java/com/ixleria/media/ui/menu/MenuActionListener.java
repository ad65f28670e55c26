/*
 * Receives the entry of the menu row the user clicked.
 */
package com.ixleria.media.ui.menu;

public interface MenuActionListener {
	void onItemSelected(MenuEntry item);
}
