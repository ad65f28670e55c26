/*
 * Forwards taps and long presses on a RecyclerView row to one optional listener, passing the
 * clicked view and the holder's current adapter position. The constructor registers the holder
 * itself as both handlers on the item view, so a listener set later through
 * setOnViewHolderListener takes effect without registering again; with no listener set, events are
 * dropped.
 */
package com.ixleria.koocet.widget.treehelp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TreeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private OnViewHolderListener onViewHolderListener;

    public TreeViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (onViewHolderListener != null) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being
            // removed or before layout.
            onViewHolderListener.onItemClick(v, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (onViewHolderListener != null) {
            onViewHolderListener.onItemLongClick(v, getAdapterPosition());
        }
        // Returning true consumes the long press even without a listener, so no ordinary click
        // follows it.
        return true;
    }

    public interface OnViewHolderListener {

        void onItemClick(View v, int pos);

        void onItemLongClick(View v, int pos);
    }

    /**
     * 设置监听器
     */
    public void setOnViewHolderListener(OnViewHolderListener onViewHolderListener) {
        this.onViewHolderListener = onViewHolderListener;
    }
}
