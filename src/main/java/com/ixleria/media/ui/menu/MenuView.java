/*
 * One menu row that shows a MenuEntry's icon and title, with a divider that Menu hides on the last
 * visible row.
 */
package com.ixleria.media.ui.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.media.ui.res.IdRes;

public class MenuView extends RelativeLayout {

	private ImageView icon;
	private TextView titleText;
	private MenuEntry menuItem;
	private View divider;

	public MenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuView(Context context) {
		super(context);
	}

	public MenuEntry getMenuItem() {
		return menuItem;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The child views are found only here, so setMenuItem and setLineVisible work only on rows
		// inflated from a layout with these ids.
		icon = (ImageView) findViewById(IdRes.menu_icon);
		titleText = (TextView) findViewById(IdRes.menu_text);
		divider = findViewById(IdRes.menu_line);
	}

	public void setLineVisible(boolean visible) {
		divider.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setMenuItem(MenuEntry item) {
		// A null item clears the stored entry, so clicks on the row are ignored, but the previous
		// icon and title stay on screen.
		menuItem = item;
		if (menuItem != null) {
			icon.setImageResource(menuItem.getIconResId());
			titleText.setText(menuItem.getTitle());
		}
	}
}
