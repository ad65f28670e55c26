/*
 * Wraps an existing list adapter and adds sticky headers: rows, items and ids come from the
 * wrapped adapter, headers from a Section array. The header id is the index of the section a
 * position falls in, and the header shows that section's title. Changes reported by the wrapped
 * adapter are passed on, so the list redraws.
 */
package com.ixleria.koocet.widget.stickyheader;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mihkoolearn.koocet.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Shows a list adapter's rows under sticky section headers; a section starts at a row position.
 */
public class SectionedListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    public static class Section {
        private final int firstPosition;
        private final String title;

        public Section(int firstPosition, String title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }

        public int getFirstPosition() {
            return firstPosition;
        }

        public String getTitle() {
            return title;
        }
    }

    private final BaseAdapter adapter;
    private final Section[] sections;
    private final LayoutInflater inflater;

    public SectionedListAdapter(Context context, BaseAdapter adapter, Section[] sections) {
        this.adapter = adapter;
        this.sections = sections;
        this.inflater = LayoutInflater.from(context);
        // Without this observer, notifyDataSetChanged on the wrapped adapter would never reach the
        // list that shows this one.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public long getHeaderId(int position) {
        int index = 0;
        // Sections must be non-empty and sorted by first position; the scan moves on while the
        // next section has already started. With sections at 0, 3 and 7, position 5 stops at index
        // 1; positions before the second section's start fall in section 0.
        while (index + 1 < sections.length && sections[index + 1].getFirstPosition() <= position) {
            index++;
        }
        return index;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_word_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.examVideoTimeTv)).setText(sections[(int) getHeaderId(position)].getTitle());
        return convertView;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return adapter.getView(position, convertView, parent);
    }
}
