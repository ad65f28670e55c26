/*
 * Popup that lists SourceOption choices through a supplied BaseSourceAdapter and reports taps to
 * an OnSourceSelectListener. The adapter owns both the list and the current selection, so the
 * getters and setters here pass through to it. show also scrolls the list to the selected option.
 */
package com.ixleria.media.ui.menu.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixleria.media.ui.res.DimenRes;

import java.util.List;

public class SourcePopup extends PopupView implements AdapterView.OnItemClickListener {

    private OnSourceSelectListener sourceSelectListener;
    private BaseSourceAdapter sourceAdapter;

    /**
     * stringId is a string resource used as the title; the adapter is kept for selection queries
     * and set on the list.
     */
    public SourcePopup(Context context, int stringId, BaseSourceAdapter adapter) {
        super(context);
        setTitle(context.getResources().getString(stringId));
        this.sourceAdapter = adapter;
        listView.setAdapter(sourceAdapter);
        listView.setOnItemClickListener(this);
        listView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public void show(ViewGroup parentView) {
        super.show(parentView);
        // The list scrolls to the first option equal to the selection; with no selection or no
        // match, its position is unchanged.
        if (sourceAdapter.getSelectedSource() != null) {
            for (int i = 0; i < sourceAdapter.getCount(); ++i) {
                if (sourceAdapter.getSelectedSource().equals((SourceOption) sourceAdapter.getItem(i))) {
                    listView.setSelection(i);
                    return;
                }
            }
        }
    }

    public SourceOption getCurrentSource() {
        return sourceAdapter.getSelectedSource();
    }

    @Override
    protected int getPopupWidth() {
        return getContext().getResources().getDimensionPixelSize(DimenRes.vp_selectsource_popup_width);
    }

    public List<SourceOption> getSources() {
        return sourceAdapter.getItems();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener hears the choice first, then the adapter highlights it; a row that holds no
        // SourceOption is ignored.
        if (parent != null && parent.getItemAtPosition(position) instanceof SourceOption && sourceSelectListener != null) {
            sourceSelectListener.onSourceSelected(position, (SourceOption) parent.getItemAtPosition(position));
            sourceAdapter.setSelectedSource(
                    (SourceOption) parent.getItemAtPosition(position));
        }
    }

    public void setCurrentSource(int position) {
        // The adapter ignores out-of-range positions.
        sourceAdapter.selectPosition(position);
    }

    public void setCurrentSource(SourceOption source) {
        sourceAdapter.setSelectedSource(source);
    }

    public void setOnSourceSelectListener(OnSourceSelectListener listener) {
        this.sourceSelectListener = listener;
    }

    public void setSources(List<SourceOption> sources) {
        // Replaces the list; the current selection is kept and still highlights any equal option
        // in the new list.
        sourceAdapter.setItems(sources);
    }

    public interface OnSourceSelectListener {
        void onSourceSelected(int pos, SourceOption source);
    }

}
