/*
 * Gives the media UI's layout ids one class to import. Each field is read from the same-named
 * R.layout entry when the class loads, and it must be renamed together with its layout file.
 */
package com.ixleria.media.ui.res;

import com.ixleria.media.ui.R;

/**
 * The media UI's layout resources under the name its classes import; each id is the generated R's.
 */
public final class LayoutRes {
    public static final int vp_list_item_source = R.layout.vp_list_item_source;
    public static final int vp_loading_view = R.layout.vp_loading_view;
    public static final int vp_menu_setting_header = R.layout.vp_menu_setting_header;
    public static final int vp_menu_view = R.layout.vp_menu_view;
    public static final int vp_popup_base_title = R.layout.vp_popup_base_title;
}
