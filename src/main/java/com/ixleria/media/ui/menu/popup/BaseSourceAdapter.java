/*
 * List adapter for SourceOption rows that tracks one selected option and marks its row as
 * selected, while subclasses fill the row text through bindView. selectPosition and
 * setSelectedSource change the selection and redraw the list. getView reuses rows through a
 * ViewHolder tag, then applies the selected state.
 */
package com.ixleria.media.ui.menu.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixleria.media.ui.res.IdRes;
import com.ixleria.media.ui.res.LayoutRes;

public abstract class BaseSourceAdapter extends com.ixleria.media.ui.menu.popup.BaseListAdapter<SourceOption> {

    private SourceOption selectedSource;

    public BaseSourceAdapter(Context context) {
        super(context);
    }

    public static class ViewHolder {
        public TextView label;
    }

    public void selectPosition(int position) {
        // A negative or too-large position gives a null item, so the call is ignored and the
        // selection stays as it was.
        if (getCount() > position && getItem(position) instanceof SourceOption) {
            selectedSource = (SourceOption) getItem(position);
            notifyDataSetChanged();
        }
    }

    public void setSelectedSource(SourceOption selectedSource) {
        this.selectedSource = selectedSource;
        notifyDataSetChanged();
    }

    public abstract void bindView(ViewHolder holder, SourceOption item);

    public SourceOption getSelectedSource() {
        return selectedSource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row is reused only if it carries a ViewHolder; otherwise a new row is
        // inflated and its label cached in the tag.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView =
                    LayoutInflater.from(getContext()).inflate(LayoutRes.vp_list_item_source, parent, false);
            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(IdRes.vp_source_item_text);
            convertView.setTag(holder);
        }

        if (getItem(position) instanceof SourceOption) {
            SourceOption source = (SourceOption) getItem(position);
            // Selection matches by label and index, not identity, so an equal option from a fresh
            // list still highlights.
            if (selectedSource != null && selectedSource.getLabel().equals(source.getLabel()) && selectedSource.getIndex() == source.getIndex()) {
                holder.label.setSelected(true);
            } else {
                holder.label.setSelected(false);
            }
            bindView(holder, source);
        }
        return convertView;
    }
}
