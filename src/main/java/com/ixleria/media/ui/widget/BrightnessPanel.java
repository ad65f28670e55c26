/*
 * Steps the window's brightness by a fixed amount per call and shows the new level as a percentage
 * on the inherited hint view. Each adjustBrightness reads the level, moves it, clamps it to 0–255,
 * writes it back through BrightnessUtil and shows the panel.
 */
package com.ixleria.media.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixleria.media.ui.helper.BrightnessUtil;
import com.ixleria.media.ui.res.DimenRes;
import com.ixleria.media.ui.res.DrawableRes;

/**
 * Brightness overlay: a vertical swipe moves the window brightness one step of 17 (of 255) and
 * shows it as a percentage.
 */
public class BrightnessPanel extends BaseHintView {

    public BrightnessPanel(Context context) {
        super(context);
    }

    /**
     * The panel is added last, so it draws over the layout's earlier children; each call adds a
     * further panel.
     */
    public static BrightnessPanel attachTo(RelativeLayout layout) {
        BrightnessPanel panel = new BrightnessPanel(layout.getContext());
        panel.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(panel);
        return panel;
    }

    /** A positive distance (a swipe down) darkens, a negative one brightens. */
    public void adjustBrightness(Activity activity, float distance) {
        int brightness = (int) (BrightnessUtil.getBrightness(activity) * 255);
        if (brightness < 0) {
            // A negative scaled window level is replaced by the system brightness, so the step
            // starts from that value instead.
            brightness = BrightnessUtil.getSystemBrightness(activity);
        }
        if (distance > 0) {
            brightness -= 17;
        } else if (distance < 0) {
            brightness += 17;
        }
        // Both ends are clamped: 250 plus 17 gives 267, which is stored as 255, and 10 minus 17 is
        // stored as 0.
        brightness = Math.max(0, Math.min(255, brightness));
        BrightnessUtil.setBrightness(activity, brightness);
        // Integer division truncates: a level of 128 gives 12800 / 255 = 50, shown as "50%".
        messageText.setText(brightness * 100 / 255 + "%");
        show();
    }

    @Override
    protected int getIcon() {
        return DrawableRes.vp_brightness_icon_big;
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
