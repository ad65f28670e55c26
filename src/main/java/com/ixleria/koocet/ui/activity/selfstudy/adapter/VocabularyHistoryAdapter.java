/*
 * Lists vocabulary history entries as item_word rows showing each entry's word name. Rows are
 * recycled through a ViewHolder in the view tag. A tap passes the row position to the
 * OnWordClickListener that is current at tap time, so the caller maps it back to its own list.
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

public class VocabularyHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<VocabularyHistoryWraper.ObjBean.DataBean> words;
    private OnWordClickListener listener;

    public VocabularyHistoryAdapter(Context context, List<VocabularyHistoryWraper.ObjBean.DataBean> words) {
        this.context = context;
        this.words = words;
    }

    public void setListener(OnWordClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return words != null ? words.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Null is returned for a position at or past the end.
        return words != null && words.size() > position ?
                words.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface OnWordClickListener {
        void onWordClick(int wordPosition);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Only a fresh row is inflated and searched for wordNameTv; recycled rows reuse the cached
        // holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(com.mihkoolearn.koocet.R.layout.item_word, null);

            holder = new ViewHolder();
            holder.wordNameTv = (TextView) convertView.findViewById(com.mihkoolearn.koocet.R.id.wordNameTv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Read without a bounds check, which holds because getView is asked only for positions
        // below getCount.
        VocabularyHistoryWraper.ObjBean.DataBean wordInfo = words.get
                (position);

        holder.wordNameTv.setText(wordInfo.getWordName());

        // Set on every bind so the final position captured here replaces the one a recycled row
        // held.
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
