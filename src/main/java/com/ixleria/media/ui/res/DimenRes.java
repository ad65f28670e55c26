/*
 * Collects the dimen ids for popup widths, menu margins, volume overlay layout and one text size.
 */
package com.ixleria.media.ui.res;

import com.ixleria.media.ui.R;

/**
 * The media UI's dimen resources under the name its classes import; each id is the generated R's.
 */
public final class DimenRes {
    /**
     * These are reads of R.dimen, so a dimen missing from the module fails compilation here rather
     * than at a later lookup.
     */
    public static final int vp_base_popup_width = R.dimen.vp_base_popup_width;
    public static final int vp_menu_popup_list_margin_right = R.dimen.vp_menu_popup_list_margin_right;
    public static final int vp_menu_popup_settings_width = R.dimen.vp_menu_popup_settings_width;
    public static final int vp_selectsource_popup_width = R.dimen.vp_selectsource_popup_width;
    public static final int vp_text_size_57 = R.dimen.vp_text_size_57;
    public static final int vp_volumn_icon_margin_top = R.dimen.vp_volumn_icon_margin_top;
    public static final int vp_volumn_percent_margin_top = R.dimen.vp_volumn_percent_margin_top;
}
