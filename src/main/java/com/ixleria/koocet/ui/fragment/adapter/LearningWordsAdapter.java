/*
 * Feeds a sticky-header list with a user's words: each row shows a word name, and rows sit under a
 * header showing their group time. Header and row views are recycled through small holders kept in
 * each view's tag. A tap on a row reaches the listener only as a position, which the caller maps
 * back into the same list.
 */
package com.ixleria.koocet.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixleria.koocet.bean.VocabularyHistoryWraper;
import com.ixleria.koocet.ui.activity.selfstudy.adapter.UserWordsAdapter;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class LearningWordsAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    /**
     * Kept by reference, not copied, so the caller's changes to this list show after
     * notifyDataSetChanged.
     */
    ArrayList<VocabularyHistoryWraper.ObjBean.DataBean.UserWordsDatasBean> words;
    private LayoutInflater inflater;
    private UserWordsAdapter.OnWordClickListener listener;
    public LearningWordsAdapter(Context context, ArrayList<VocabularyHistoryWraper.ObjBean.DataBean.UserWordsDatasBean> words) {
        inflater = LayoutInflater.from(context);
        this.words = words;
    }

    @Override
    public long getHeaderId(final int position) {
        // Rows with equal getGroupTime() values get the same id and share one header, so rows with
        // the same time must sit next to each other to form one group.
        return words.get(position).getGroupTime().hashCode();
    }

    @Override
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(com.mihkoolearn.koocet.R.layout.item_word_header, parent, false);
            holder.timeText = (TextView) convertView.findViewById(com.mihkoolearn.koocet.R.id.examVideoTimeTv);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // Appending an empty string turns the group time into text whatever its type.
        holder.timeText.setText(words.get(position).getGroupTime() + "");
        return convertView;
    }

    public void setListener(UserWordsAdapter.OnWordClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        return words != null ? words.size() : 0;
    }

    @Override
    public Object getItem(final int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WordViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(com.mihkoolearn.koocet.R.layout.item_word, null);
            holder = new WordViewHolder();
            holder.wordText = (TextView) convertView.findViewById(com.mihkoolearn.koocet.R.id.wordNameTv);
            convertView.setTag(holder);
        } else {
            holder = (WordViewHolder) convertView.getTag();
        }

        VocabularyHistoryWraper.ObjBean.DataBean.UserWordsDatasBean bean = words.get(position);
        holder.wordText.setText(bean.getWordName());
        // A new listener is set on every bind because a recycled view may now show another
        // position; the field is read at click time, so setListener still works after rows are
        // drawn.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (listener != null) {
                    listener.onWordClick(position);
                }
            }
        });
        return convertView;
    }

    static class HeaderViewHolder {
        TextView timeText;
    }

    static class WordViewHolder {
        TextView wordText;

    }
}
