/*
 * Gives the media UI's view ids a single class to import. Every field copies the same-named id
 * from the generated R when IdRes first loads, so its value always equals R.id's.
 */
package com.ixleria.media.ui.res;

import com.ixleria.media.ui.R;

/**
 * The media UI's id resources under the name its classes import; each id is the generated R's.
 */
public final class IdRes {
    /**
     * A view id that is renamed or removed in the layouts breaks its R.id reference, and so this
     * line, until the field here is changed to match.
     */
    public static final int audio_seek_bar = R.id.audio_seek_bar;
    public static final int brightness_seek_bar = R.id.brightness_seek_bar;
    public static final int imageView = R.id.imageView;
    public static final int loading_speed_tv = R.id.loading_speed_tv;
    public static final int loading_textview = R.id.loading_textview;
    public static final int mediacontroller_progress = R.id.mediacontroller_progress;
    public static final int menu_icon = R.id.menu_icon;
    public static final int menu_line = R.id.menu_line;
    public static final int menu_text = R.id.menu_text;
    public static final int next = R.id.next;
    public static final int pause = R.id.pause;
    public static final int time = R.id.time;
    public static final int time_current = R.id.time_current;
    public static final int vp_popup_base_title_name = R.id.vp_popup_base_title_name;
    public static final int vp_source_item_text = R.id.vp_source_item_text;
}
