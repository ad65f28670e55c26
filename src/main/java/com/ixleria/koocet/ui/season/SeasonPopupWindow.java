/*
 * Wraps a full-screen PopupWindow holding a grid of section buttons backed by SeasonChooseAdapter,
 * with the caller's listener passed straight through to handle selection. Taps on the dismissView
 * element close it, and any dismissal is forwarded to dismissListener when that field is set. show
 * places the window relative to an anchor view, using a different placement call from API 24 on.
 */
package com.ixleria.koocet.ui.season;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.ixleria.koocet.widget.stickyheader.SectionedListAdapter;
import com.mihkoolearn.koocet.R;

public class SeasonPopupWindow
{
    PopupWindow popupWindow;
    private Activity activity;
    SectionedListAdapter.Section[] sections;

    private View contentView;

    private GridView gridView;

    private SeasonChooseAdapter adapter;
    private PopupWindow.OnDismissListener dismissListener;

    public SeasonPopupWindow(Activity activity, SectionedListAdapter.Section[] sections, SeasonChooseAdapter.OnSeasonSelectListener listener)
    {
        this.activity = activity;
        contentView = LayoutInflater.from(activity).inflate(R.layout.popwindow_season_choose, null);
        // Taps on the dismissView element close the popup.
        contentView.findViewById(R.id.dismissView).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(popupWindow!=null)
                    dismiss();
            }
        });
        this.sections = sections;
        gridView = (GridView) contentView.findViewById(R.id.grid_choose);
        adapter = new SeasonChooseAdapter(activity, sections, listener);
        gridView.setAdapter(adapter);
        popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        // Returning false lets every touch go on to the popup's own views.
        popupWindow.setTouchInterceptor(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Outside touches do not close the window; closing goes through dismissView or dismiss().
        popupWindow.setOutsideTouchable(false);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                if (dismissListener != null)
                    dismissListener.onDismiss();
            }
        });
    }

    public void show(View view)
    {
        // Below API 24, showAsDropDown places the window under the anchor. From 24 on, it is
        // placed at the left edge one pixel below the anchor's top on screen, so an anchor at y
        // 300 puts the popup at y 301.
        if (Build.VERSION.SDK_INT < 24)
        {
            popupWindow.showAsDropDown(view);
        } else
        {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, y + 1);
        }
    }

    public boolean isShowing() {
        // Returns false when no window exists.
        return popupWindow == null? false : popupWindow.isShowing();
    }

    public void dismiss()
    {
        if(popupWindow!=null)
            popupWindow.dismiss();
    }
}
