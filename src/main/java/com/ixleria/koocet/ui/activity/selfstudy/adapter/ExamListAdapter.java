/*
 * Feeds a list of mock exams into an AdapterView, one item_exam row per exam showing its name and
 * a formatted participant count. Rows are recycled through a ViewHolder stored in the view tag.
 * Each bind reattaches a click handler that hands the exam object to whichever OnExamClickListener
 * is set at click time. Exams whose visibility flag is 0 get a lighter title color.
 */
package com.ixleria.koocet.ui.activity.selfstudy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixleria.koocet.bean.MockIndexInfoV102;
import com.mihkoolearn.koocet.R;

import java.util.List;

public class ExamListAdapter extends BaseAdapter {

    private Context context;
    private List<MockIndexInfoV102.ObjBean.ExamsBean> exams;
    private OnExamClickListener listener;
    /**
     * Both colors are resolved once in the constructor, so getView only swaps stored ints.
     */
    private int blackColor;
    private int lightBlackColor;

    public ExamListAdapter(Context context, List<MockIndexInfoV102.ObjBean.ExamsBean> exams) {
        this.context = context;
        this.exams = exams;
        blackColor = context.getResources().getColor(R.color.color_w_black);
        lightBlackColor = context.getResources().getColor(R.color.color_w_light_black);
    }

    public void setListener(OnExamClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return exams != null ? exams.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position at or past the end instead of reading the list.
        return exams != null && exams.size() > position ?
                exams.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface OnExamClickListener {
        void onExamClick(MockIndexInfoV102.ObjBean.ExamsBean exam);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A row is inflated only when no recycled view is offered; its two TextViews are looked up
        // once and kept in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_exam, null);

            holder = new ViewHolder();
            holder.peopleNumTv = (TextView) convertView.findViewById(R.id.examPeopleNumTv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.examTitleTv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MockIndexInfoV102.ObjBean.ExamsBean exam = exams.get(position);
        holder.titleTv.setText(exam.getName());
        holder.peopleNumTv.setText(String.format(context.getString(R.string.m_mock_index_people),
                exam.getPersonNum()));

        // The handler is replaced on every bind so a recycled row reports the exam it now shows,
        // not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onExamClick(exam);
                }
            }
        });

        // Only 0 selects the light color; any other value gets the normal black, which a recycled
        // row needs since it may still carry the light color.
        if (exam.getIsVisual() == 0){
            holder.titleTv.setTextColor(lightBlackColor);
        }else {
            holder.titleTv.setTextColor(blackColor);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView titleTv;
        TextView peopleNumTv;
    }
}
