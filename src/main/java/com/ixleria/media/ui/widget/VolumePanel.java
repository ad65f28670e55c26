/*
 * Turns a horizontal swipe into a seek. The first update records the player's position. Each
 * update moves a target from that position in proportion to the swipe, passes it to the
 * MediaController and shows target and duration. finish applies the seek and hides the panel.
 */
package com.ixleria.media.ui.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixleria.media.ui.controller.MediaController;
import com.ixleria.media.ui.res.DimenRes;
import com.ixleria.media.ui.res.DrawableRes;
import com.ixleria.media.ui.utils.TimeFormatter;

/**
 * The horizontal-swipe seek overlay: the swipe's distance moves the target time (a screen width is
 * two minutes) and finish() seeks there.
 */
public class VolumePanel extends BaseHintView {

    private static final int SCREEN_WIDTH_MS = 120000;

    private MediaController mediaController;
    /**
     * Negative while no swipe is in progress; set on the first update and reset to -1 in finish.
     */
    private int startPosition = -1;

    public VolumePanel(Context context) {
        super(context);
    }

    public static VolumePanel attachTo(RelativeLayout layout, MediaController mediaController) {
        VolumePanel panel = new VolumePanel(layout.getContext());
        panel.mediaController = mediaController;
        panel.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(panel);
        return panel;
    }

    /** dx is the swipe's travel since it began. */
    public void update(float dx) {
        if (mediaController.getPlayer() == null) {
            return;
        }
        if (startPosition < 0) {
            startPosition = mediaController.getPlayer().getCurrentPosition();
        }
        int duration = mediaController.getDuration();
        // Worked example: on a 1080 px wide screen, a dx of 270 moves 270 / 1080 * 120000 = 30000
        // ms, so a start of 60000 targets 90000. A negative dx moves back.
        int target = startPosition + (int) (dx / getResources().getDisplayMetrics().widthPixels * SCREEN_WIDTH_MS);
        // A target before 0 or past the duration stops at that end.
        target = Math.max(0, Math.min(duration, target));
        mediaController.onSeekRequested(target);
        messageText.setText(TimeFormatter.getInstance().format(target) + " / " + TimeFormatter.getInstance().format(duration));
        show();
    }

    public void finish() {
        // A finish with no swipe begun, or after a swipe ignored for want of a player, does
        // nothing.
        if (startPosition >= 0) {
            startPosition = -1;
            mediaController.applySeek();
            hide();
        }
    }

    @Override
    protected int getIcon() {
        return DrawableRes.vp_mc_play;
    }

    @Override
    protected int getIconMarginTop() {
        return getResources().getDimensionPixelSize(DimenRes.vp_volumn_icon_margin_top);
    }

    @Override
    protected int getTextMarginTop() {
        return getResources().getDimensionPixelSize(DimenRes.vp_volumn_percent_margin_top);
    }
}
