/*
 * Adapts a list of word query results into item_word rows that display each word's text. A
 * ViewHolder in the row tag avoids repeated lookups. Tapping a row passes its position to the
 * listener registered at that moment.
 */
package com.ixleria.koocet.ui.activity.selfstudy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixleria.koocet.bean.WordListQuery;

import java.util.List;

public class WordListAdapter extends BaseAdapter {
    private Context context;
    private List<WordListQuery.ObjBean> words;
    private OnWordClickListener listener;

    public WordListAdapter(Context context, List<WordListQuery.ObjBean> words) {
        this.context = context;
        this.words = words;
    }

    public void setListener(OnWordClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // When the list is null, this reports 0 rows.
        return words != null ? words.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end yield null instead of the IndexOutOfBoundsException the
        // list would throw.
        return words != null && words.size() > position ?
                words.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so once the list changes, nothing ties an id to a particular word.
        return position;
    }

    public interface OnWordClickListener {
        void onWordClick(int wordPosition);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(com.mihkoolearn.koocet.R.layout.item_word, null);

            holder = new ViewHolder();
            holder.wordNameTv = (TextView) convertView.findViewById(com.mihkoolearn.koocet.R.id.wordNameTv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // No bounds check here; the AdapterView asks only for positions below getCount.
        WordListQuery.ObjBean wordInfo = words.get
                (position);

        holder.wordNameTv.setText(wordInfo.getWords());

        // Rebinding replaces the handler so the captured position follows the row's current word;
        // a null listener makes taps do nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWordClick(position);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView wordNameTv;
    }
}
