/*
 * Volume overlay that steps the music stream volume by one per call and shows the result as a
 * percentage under a volume icon. attachTo creates the hint and adds it to a layout. adjustVolume
 * reads, clamps and writes the stream volume, updates the text and calls show, which fades in and
 * restarts the auto-hide timer.
 */
package com.ixleria.media.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ixleria.media.ui.res.DimenRes;
import com.ixleria.media.ui.res.DrawableRes;

public class VolumeHintView extends BaseHintView {
    public VolumeHintView(Context context) {
        super(context);
    }

    /**
     * Only the sign of distance matters: positive lowers by one, negative raises by one, zero
     * keeps the level. The result is clamped to 0..max, so current 0 with a positive distance
     * stays 0.
     */
    private int clampVolume(float distance, int max, int current) {
        if (distance > 0) {
            --current;
        } else if (distance < 0) {
            ++current;
        }

        if (current > max) {
            current = max;
        }

        if (current < 0) {
            current = 0;
        }
        return current;
    }

    public static VolumeHintView attachTo(RelativeLayout layout) {
        VolumeHintView hintView = new VolumeHintView(layout.getContext());
        hintView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(hintView);
        return hintView;
    }

    private void setPercent(int percent) {
        messageText.setText(percent + "%");
    }

    public void adjustVolume(Activity activity, float distance) {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        currentVolume = clampVolume(distance, maxVolume, currentVolume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

        // Guards the division; with max 15 and a new volume of 6 the text reads 40%.
        if (maxVolume != 0) {
            setPercent(currentVolume * 100 / maxVolume);
        }
        show();
    }

    @Override
    protected int getIcon() {
        return DrawableRes.vp_vol_icon_big;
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
