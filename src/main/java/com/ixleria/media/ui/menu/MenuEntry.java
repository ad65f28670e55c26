/*
 * An immutable value object for one side menu entry.
 */
package com.ixleria.media.ui.menu;

/**
 * One entry of the player's side menu: its id, title string and icon.
 */
public class MenuEntry {

	private final int id;
	private final int titleRes;
	private final int iconRes;

	public MenuEntry(int id, int titleRes, int iconRes) {
		this.id = id;
		this.titleRes = titleRes;
		this.iconRes = iconRes;
	}

	public int getId() {
		return id;
	}

	/**
	 * Returns the string resource id, not the text, so callers look the text up through resources.
	 */
	public int getTitle() {
		return titleRes;
	}

	public int getIconResId() {
		return iconRes;
	}
}
