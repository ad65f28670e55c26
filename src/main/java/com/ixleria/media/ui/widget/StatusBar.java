/*
 * Builds the player's top row in code and routes its clicks. Back finishes the activity given
 * through setActivity, and any other click opens a SourcePopup of speeds from the MenuStateSource
 * given to bind. setTitle and setPlaybackSpeed only change text.
 */
package com.ixleria.media.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.media.ui.control.MenuStateSource;
import com.ixleria.media.ui.menu.popup.PopupView;
import com.ixleria.media.ui.menu.popup.ShowHideListener;
import com.ixleria.media.ui.menu.popup.SourceAdapter;
import com.ixleria.media.ui.menu.popup.SourcePopup;
import com.ixleria.media.ui.res.DrawableRes;
import com.ixleria.media.ui.res.StringRes;

/**
 * The player's top bar: back, the title, and the playback speed, which opens the speed list of the
 * bound source.
 */
public class StatusBar extends LinearLayout implements View.OnClickListener {

    private Activity activity;
    private final ImageView backView;
    private final TextView titleView;
    private final TextView speedView;
    private MenuStateSource speedSource;
    private RelativeLayout container;
    private ShowHideListener<PopupView> showHideListener;

    /**
     * Children are added in the order back, title, speed. The title's zero width with weight 1
     * takes all leftover space, which pushes the speed text to the right end.
     */
    public StatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        backView = new ImageView(context);
        backView.setImageResource(DrawableRes.ic_back);
        backView.setOnClickListener(this);
        addView(backView);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        speedView = new TextView(context);
        speedView.setTextColor(Color.WHITE);
        speedView.setOnClickListener(this);
        addView(speedView);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Until bind has supplied a source and a container, clicks on the speed text do nothing. The
     * listener is handed to each popup as given, even if it is null.
     */
    public void bind(MenuStateSource speedSource, RelativeLayout container, ShowHideListener<PopupView> showHideListener) {
        this.speedSource = speedSource;
        this.container = container;
        this.showHideListener = showHideListener;
    }

    public void setTitle(String title, String description) {
        // A null or empty description shows the title alone; otherwise one space joins the two, so
        // "Unit" and "2" show "Unit 2".
        titleView.setText(description == null || description.isEmpty() ? title : title + " " + description);
    }

    public void setPlaybackSpeed(float speed) {
        // Float concatenation keeps a decimal: 1.5f shows "1.5X" and 1f shows "1.0X".
        speedView.setText(speed + "X");
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            if (activity != null) {
                activity.finish();
            }
        } else if (speedSource != null && container != null) {
            // A new popup is made on each click. It is filled with the speeds, listener and
            // selection read from the source at that moment, so changes made since bind are shown.
            SourcePopup popup = new SourcePopup(getContext(), StringRes.vp_select_speed, new SourceAdapter(getContext()));
            popup.setSources(speedSource.getSpeedItems());
            popup.setOnSourceSelectListener(speedSource.getSpeedListener());
            popup.setCurrentSource(speedSource.getSelectedItem());
            popup.setShowHideListener(showHideListener);
            popup.show(container);
        }
    }
}
