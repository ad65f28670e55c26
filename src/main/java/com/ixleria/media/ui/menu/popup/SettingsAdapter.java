/*
 * A BaseAdapter that reports zero rows, so a list using it draws nothing below its header.
 */
package com.ixleria.media.ui.menu.popup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The settings list below the volume and brightness header; it has no rows of its own.
 */
class SettingsAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        // With a count of 0, a list never asks for items or views.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
