/*
 * Gives the media UI's string ids one class to import. Each field copies the same-named R.string
 * id, so callers pass it wherever a string resource id is taken, as StatusBar does with
 * vp_select_speed for its SourcePopup.
 */
package com.ixleria.media.ui.res;

import com.ixleria.media.ui.R;

/**
 * The media UI's string resources under the name its classes import; each id is the generated R's.
 */
public final class StringRes {
    public static final int buffering_video_netplay_label_v5 = R.string.buffering_video_netplay_label_v5;
    public static final int vp_function = R.string.vp_function;
    public static final int vp_select_ci = R.string.vp_select_ci;
    public static final int vp_select_function = R.string.vp_select_function;
    public static final int vp_select_site = R.string.vp_select_site;
    public static final int vp_select_speed = R.string.vp_select_speed;
}
