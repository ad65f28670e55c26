/*
 * Shows favorited words as item_word rows, each holding only the word text. A ViewHolder kept in
 * the row tag spares repeated view lookups. Tapping a row reports its list position to the
 * listener set at the moment of the tap, so the caller resolves the word from its own list.
 */
package com.ixleria.koocet.ui.activity.selfstudy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixleria.koocet.bean.FavorListQuery;

import java.util.List;

public class FavorWordAdapter extends BaseAdapter {
    private Context context;
    private List<FavorListQuery.ObjBean.WordsListBean> words;
    private OnWordClickListener listener;

    public FavorWordAdapter(Context context, List<FavorListQuery.ObjBean.WordsListBean> words) {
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
        return words != null && words.size() > position ?
                words.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is reordered or items are
        // removed.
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

        // getView is asked only for positions below getCount, so the list is read without the
        // bounds check that getItem uses.
        FavorListQuery.ObjBean.WordsListBean wordInfo = words.get
                (position);

        holder.wordNameTv.setText(wordInfo.getWords());

        // The position is captured per bind, so a recycled row reports its current position. The
        // listener field is read at tap time, so setListener may be called after rows are drawn.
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
