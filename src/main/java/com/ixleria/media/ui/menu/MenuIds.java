/*
 * Ids for menu entries, held in mutable static ints.
 */
package com.ixleria.media.ui.menu;

public class MenuIds {
	public static int seriesId = 200;
	public static int settingId = 202;
	public static int cacheId = 201;
	public static int subtitleId = 203;
	public static int offlineId = 204;
}
