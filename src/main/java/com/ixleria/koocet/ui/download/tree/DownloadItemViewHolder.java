/*
 * Holds the views of one download tree row, looked up once by id from the inflated item layout so
 * the tree adapter can bind title, size, state, checkbox and indentation without repeated lookups.
 */
package com.ixleria.koocet.ui.download.tree;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.koocet.widget.treehelp.adapter.holder.TreeViewHolder;
import com.mihkoolearn.koocet.R;

public class DownloadItemViewHolder extends TreeViewHolder {
	public TextView titleView;
	public TextView sizeView;
	public TextView stateView;
	public CheckBox checkBox;
	public RelativeLayout itemLayout;

	/**
	 * Each id must name a widget of the type it is cast to, or construction throws
	 * ClassCastException.
	 */
	public DownloadItemViewHolder(View itemView) {
		super(itemView);
		sizeView = (TextView) itemView.findViewById(R.id.sizeTv);
		titleView = (TextView) itemView.findViewById(R.id.itemTextTv);
		stateView = (TextView) itemView.findViewById(R.id.downloadStateTv);
		checkBox = (CheckBox) itemView.findViewById(R.id.selectCb);
		itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemDownloadRl);
	}
}
