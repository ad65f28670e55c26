/*
 * Right-aligned overlay menu: a stretched mask image behind a vertical column of MenuView rows
 * built from MenuEntry values. setItems copies the entries and shows or hides the whole menu.
 * refreshItemViews then binds one entry per row from a reused pool of rows. A click on a row
 * passes that row's entry to the MenuActionListener.
 */
package com.ixleria.media.ui.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixleria.media.ui.res.DrawableRes;
import com.ixleria.media.ui.res.LayoutRes;

import java.util.ArrayList;
import java.util.List;

public class Menu extends FrameLayout {
	private ImageView maskView;
	private LinearLayout itemContainer;
	private List<MenuEntry> items = new ArrayList<MenuEntry>();
	private MenuActionListener actionListener;
	private OnClickListener itemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Rows with no entry bound, or clicks with no listener set, are ignored.
			if (v instanceof MenuView) {
				MenuEntry item = ((MenuView) v).getMenuItem();
				if (item != null && actionListener != null) {
					actionListener.onItemSelected(item);
				}
			}
		}
	};

	private List<MenuView> itemViews = new ArrayList<MenuView>();

	public Menu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public Menu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public Menu(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		maskView = new ImageView(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		maskView.setLayoutParams(lp);
		maskView.setScaleType(ImageView.ScaleType.FIT_XY);
		maskView.setImageResource(DrawableRes.play_mask_right_s);
		lp.gravity = Gravity.RIGHT;
		// Added first so the item column is drawn on top of the mask.
		addView(maskView);

		itemContainer = new LinearLayout(getContext());
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		itemContainer.setOrientation(LinearLayout.VERTICAL);
		lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		itemContainer.setLayoutParams(lp);
		addView(itemContainer);
	}

	/**
	 * Rows are only added, never removed: with 3 rows and 2 items size is -1, so nothing is
	 * inflated, rows 0 and 1 show entries, row 1 hides its divider as the last, and row 2 is GONE.
	 */
	private void refreshItemViews() {

		int size = items.size() - itemViews.size();
		for (int i = 0; i < size; i++) {
			MenuView mv = (MenuView) LayoutInflater.from(getContext()).inflate(
					LayoutRes.vp_menu_view, itemContainer, false);
			itemContainer.addView(mv);
			mv.setOnClickListener(itemClickListener);
			itemViews.add(mv);
		}
		Log.d("zhangsan", size + " mViews.size()--" + itemViews.size());
		for (int i = 0; i < itemViews.size(); i++) {
			MenuView mv = itemViews.get(i);
			if (i < items.size()) {
				mv.setMenuItem(items.get(i));
				mv.setVisibility(View.VISIBLE);
				mv.setLineVisible(i != items.size() - 1);
			} else {
				mv.setVisibility(View.GONE);
			}
		}
	}

	public void setItems(List<MenuEntry> valueList) {
		// The caller's list is copied, so changes made to it later need another setItems; null is
		// treated as empty.
		items.clear();
		if (valueList != null) {
			items.addAll(valueList);
		}
		// An empty menu hides itself entirely, together with the mask.
		if (items.size() > 0) {
			maskView.setVisibility(View.VISIBLE);
			setVisibility(View.VISIBLE);
		} else {
			maskView.setVisibility(View.GONE);
			setVisibility(View.GONE);
		}
		refreshItemViews();

	}

	public void setMenuActionListener(MenuActionListener listener) {
		actionListener = listener;
	}
}
