/*
 * Source adapter that shows each option's label as its row text; the base class handles selection
 * highlighting.
 */
package com.ixleria.media.ui.menu.popup;

import android.content.Context;

public class SourceAdapter extends BaseSourceAdapter {

    public SourceAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(BaseSourceAdapter.ViewHolder holder, SourceOption item) {
        holder.label.setText(item.getLabel());
    }
}
