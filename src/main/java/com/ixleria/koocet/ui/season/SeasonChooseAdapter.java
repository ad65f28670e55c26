/*
 * Feeds a grid with one button per section, labelled with the section's title. The selection is
 * not stored here: getView asks the listener for getSelectedIndex and picks the selected or
 * unselected background to match. A tap reports the button's position and section to the listener
 * and then calls notifyDataSetChanged. Every visible button is then rebound, and the highlight
 * follows the listener's new index.
 */
package com.ixleria.koocet.ui.season;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.ixleria.koocet.widget.stickyheader.SectionedListAdapter;
import com.mihkoolearn.koocet.R;

public class SeasonChooseAdapter extends BaseAdapter
{

    private Context context;
    private SectionedListAdapter.Section[] sections;

    private OnSeasonSelectListener listener;

    public SeasonChooseAdapter(Context context, SectionedListAdapter.Section[] sections, OnSeasonSelectListener listener)
    {
        this.sections = sections;
        this.context = context;
        this.listener = listener;
    }


    @Override
    public int getCount()
    {
        // A null array yields an empty grid.
        return sections != null ? sections.length : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return sections != null?sections[position]:null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // Inflated without a parent; a holder is made only for new views and is reused through
            // the tag on recycled ones.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_season_choose, null);
            ViewHolder holder = new ViewHolder();

            holder.checkButton = (Button) convertView.findViewById(R.id.checkBtn);

            convertView.setTag(holder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        if(sections!=null && sections.length > position)
            viewHolder.checkButton.setText(sections[position].getTitle());

        // Without a listener, no button is shown as selected.
        if (listener!=null && listener.getSelectedIndex() == position)
        {
            viewHolder.checkButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.season_gv_item_selected));
        } else
        {
            viewHolder.checkButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.season_gv_item_unselected));
        }

        viewHolder.checkButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onSectionSelected(position, sections[position]);
                }
                // Redraws after the listener has had the chance to update its selected index.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    static class ViewHolder
    {
        Button checkButton;
    }

    /**
     * Serves both as the tap callback and as the source of the selected position.
     */
    public interface OnSeasonSelectListener
    {
        void onSectionSelected(int position, SectionedListAdapter.Section section);
        int getSelectedIndex();
    }
}
