/*
 * Binds user word records into item_word rows that show each record's word name, reusing rows
 * through a ViewHolder kept in the view tag. A tap reports the row's position through
 * OnWordClickListener, and the caller looks up the record.
 */
package com.ixleria.koocet.ui.activity.selfstudy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixleria.koocet.bean.VocabularyHistoryWraper;

import java.util.List;

public class UserWordsAdapter extends BaseAdapter {
    private Context context;
    private List<VocabularyHistoryWraper.ObjBean.DataBean.UserWordsDatasBean> words;
    private OnWordClickListener listener;


    @Override
    public int getCount() {
        return words != null ? words.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Gives null for a position at or past the end rather than reading the list.
        return words != null && words.size() > position ?
                words.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it is stable only while the list order is unchanged.
        return position;
    }

    public interface OnWordClickListener {
        void onWordClick(int wordPosition);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UserWordsAdapter.ViewHolder holder;

        // Inflation and view lookup happen only for a fresh row; a recycled row already carries
        // its holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(com.mihkoolearn.koocet.R.layout.item_word, null);

            holder = new UserWordsAdapter.ViewHolder();
            holder.wordNameTv = (TextView) convertView.findViewById(com.mihkoolearn.koocet.R.id.wordNameTv);

            convertView.setTag(holder);
        } else {
            holder = (UserWordsAdapter.ViewHolder) convertView.getTag();
        }

        VocabularyHistoryWraper.ObjBean.DataBean.UserWordsDatasBean wordInfo = words.get
                (position);

        holder.wordNameTv.setText(wordInfo.getWordName());

        // A new handler is set on each bind so the captured position matches the record now shown.
        // The listener is checked for null only when the row is tapped.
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
