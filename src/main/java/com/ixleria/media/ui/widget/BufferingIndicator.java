/*
 * Reacts to player events by driving a loading overlay added on top of a RelativeLayout container:
 * a spinning image, a status label and a bandwidth readout. The overlay is inflated on the first
 * getLoadingView call, and that call also fills the view fields, so handlers that run earlier find
 * them null and skip their work. onStart shows the buffering label, onPlayStateChanged appends a
 * percentage, onBufferingUpdate writes the speed, onInfo swaps in a clickable message, onError
 * shows the spinner, and onPrepared hides the overlay.
 */
package com.ixleria.media.ui.widget;

import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.media.ui.res.AnimRes;
import com.ixleria.media.ui.res.IdRes;
import com.ixleria.media.ui.res.LayoutRes;
import com.ixleria.media.ui.res.StringRes;
import com.ixleria.media.ui.VideoEventListener;
import com.ixleria.media.ui.helper.ClickableItem;
import com.ixleria.videoplayer.KooVideoView;

public class BufferingIndicator implements VideoEventListener {
    private RelativeLayout container;

    public BufferingIndicator(RelativeLayout container) {
        this.container = container;
    }

    private TextView loadingText;
    private TextView speedText;//加载时的实时bandwidth
    private ImageView loadingImage;
    private Animation loadingAnim;

    private View loadingView;

    /**
     * Used on error: shows the spinner and hides the label only when the container is narrower
     * than half the screen; otherwise the label keeps whatever text it last had.
     */
    private void showCompact() {
        getLoadingView().setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);

        DisplayMetrics dm = container.getResources().getDisplayMetrics();
        int containerWidth = container.getWidth();
        if (containerWidth < (0.5) * dm.widthPixels) {
            loadingText.setVisibility(View.GONE);
        }
    }

    private void showBuffering() {
        getLoadingView().setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);

        DisplayMetrics dm = container.getResources().getDisplayMetrics();
        int containerWidth = container.getWidth();

        // With a 1080 px wide screen the cutoff is 540, so a 500 px container hides the label and
        // a 600 px one shows the buffering text.
        if (containerWidth < (0.5) * dm.widthPixels) {
            loadingText.setVisibility(View.GONE);
        } else {
            // Clears any click listener that onInfo attached, so the plain buffering label is no
            // longer clickable.
            loadingText.setOnClickListener(null);
            loadingText.setVisibility(View.VISIBLE);
            loadingText.setText(StringRes.buffering_video_netplay_label_v5);
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            getLoadingView().setVisibility(View.GONE);
        }
    }

    public View getLoadingView() {
        // Inflated and attached only once; the child views are then found through the container,
        // which now holds the overlay.
        if (loadingView == null) {
            loadingView = View.inflate(container.getContext(), LayoutRes.vp_loading_view, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            loadingView.setLayoutParams(params);

            container.addView(loadingView);

            // Black at alpha 0x80, about half transparent, dims the video behind the overlay.
            loadingView.setBackgroundColor(0x80000000);

            loadingText = (TextView) container.findViewById(IdRes.loading_textview);
            speedText = (TextView) container.findViewById(IdRes.loading_speed_tv);
            loadingImage = (ImageView) container.findViewById(IdRes.imageView);
            loadingAnim = AnimationUtils.loadAnimation(container.getContext(), AnimRes.loading_animation);
        }
        // These run on every call, including the one from hideLoading, so each call restarts the
        // spinner animation and makes the speed text visible again.
        speedText.setVisibility(View.VISIBLE);
        loadingImage.startAnimation(loadingAnim);
        loadingImage.setVisibility(View.VISIBLE);

        loadingView.bringToFront();
        return loadingView;
    }

    @Override
    public void onPrepared(KooVideoView view) {
        hideLoading();
    }

    @Override
    public void onPlayStateChanged(KooVideoView view, int which) {
        if (loadingText != null) {
            loadingText.setOnClickListener(null);
            loadingText.setVisibility(View.VISIBLE);
            // Treats which as a percentage: with 42 the label reads the buffering text followed by
            // (42%).
            loadingText.setText(loadingText.getResources().getString(StringRes.buffering_video_netplay_label_v5) + "(" + which + "%)");
        }
    }

    @Override
    public void onBufferingUpdate(KooVideoView view, int what, int percentage) {
        // 703: network bandwidth info, value in KB/s
        if (what == 703) {
            // Only code 703 is handled, and the readout changes only while the speed text is
            // visible, which onInfo turns off by making it INVISIBLE.
            if (speedText != null && speedText.getVisibility() == View.VISIBLE) {
                Log.d("bandwidth", String.valueOf(percentage));
                speedText.setText(String.valueOf(percentage) + " KB/s");
            }
        }
    }

    @Override
    public void onInfo(KooVideoView view, int status, int code, ClickableItem clickableItem) {
        // Creates the overlay if needed, which also fills loadingText and the other view fields
        // used below.
        getLoadingView().setVisibility(View.VISIBLE);

        if (loadingText != null) {
            loadingImage.setVisibility(View.GONE);
            loadingText.setVisibility(View.VISIBLE);
            speedText.setVisibility(View.INVISIBLE);

            if (clickableItem != null) {
                String title = clickableItem.getTitle();
                // Appending an empty string turns a null title into the text null rather than
                // passing null to Html.fromHtml; the item's listener then makes the message
                // clickable.
                loadingText.setText(Html.fromHtml(title + ""));
                loadingText.setOnClickListener(clickableItem.getListener());
            }
        }
    }

    @Override
    public void onStart(KooVideoView view) {
        showBuffering();
    }

    @Override
    public void onCompletion(KooVideoView view) {
    }

    @Override
    public void onError(KooVideoView view) {
        if (view != null) {
            showCompact();
        }
    }
}
