/*
 * Collects the drawable ids for back, play and pause, setting and series icons, volume and
 * brightness icons, a mask, a picture and a divider.
 */
package com.ixleria.media.ui.res;

import com.ixleria.media.ui.R;

/**
 * The media UI's drawable resources under the name its classes import; each id is the generated R's.
 */
public final class DrawableRes {
    /**
     * Each value is only an id and must be loaded through resources; a drawable removed from the
     * module fails compilation here.
     */
    public static final int ic_back = R.drawable.ic_back;
    public static final int play_mask_right_s = R.drawable.play_mask_right_s;
    public static final int play_offline_y_pic = R.drawable.play_offline_y_pic;
    public static final int play_series_icon = R.drawable.play_series_icon;
    public static final int play_setting_icon = R.drawable.play_setting_icon;
    public static final int vp_brightness_icon_big = R.drawable.vp_brightness_icon_big;
    public static final int vp_divider_bg_30 = R.drawable.vp_divider_bg_30;
    public static final int vp_mc_pause = R.drawable.vp_mc_pause;
    public static final int vp_mc_play = R.drawable.vp_mc_play;
    public static final int vp_vol_icon_big = R.drawable.vp_vol_icon_big;
}
