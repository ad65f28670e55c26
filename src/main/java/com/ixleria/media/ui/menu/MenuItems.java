/*
 * Factories for the standard menu entries, each pairing an id with a title and an icon resource;
 * the settings entry is given id 0.
 */
package com.ixleria.media.ui.menu;

import com.ixleria.media.ui.res.DrawableRes;
import com.ixleria.media.ui.res.StringRes;

public class MenuItems {

	public static MenuEntry createSettingsItem() {

		return new MenuEntry(0, StringRes.vp_function,
				DrawableRes.play_setting_icon);
	}

	public static MenuEntry createSeriesItem() {
		return new MenuEntry(MenuIds.seriesId, StringRes.vp_select_ci,
				DrawableRes.play_series_icon);
	}

	public static MenuEntry createOfflineItem() {
		return new MenuEntry(MenuIds.offlineId, StringRes.vp_select_site,
				DrawableRes.play_offline_y_pic);
	}
}
