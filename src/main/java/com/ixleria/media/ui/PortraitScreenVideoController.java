/*
 * Runs a portrait overlay made of a media controller and a fullscreen button. Taps toggle the
 * controls when the player can pause, and horizontal swipes update a VolumePanel only while the
 * controls are hidden. show and hide keep controlsShown in step with the views, and after each
 * show an 8 s hideTask on a main-looper handler hides them. attach supplies the activity,
 * container and OrientationController, and show has no effect on the controls until bindPlayer has
 * run.
 */
package com.ixleria.media.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixleria.media.ui.helper.ClickableItem;
import com.ixleria.media.ui.control.PlaybackControl;
import com.ixleria.media.ui.controller.MediaController;
import com.ixleria.media.ui.controller.OrientationController;
import com.ixleria.media.ui.widget.VolumePanel;
import com.ixleria.videoplayer.KooVideoView;
import com.ixleria.videoplayer.MediaPlayerControl;

public class PortraitScreenVideoController extends RelativeLayout implements ControllerView.GestureListener, VideoEventListener {
    String tag = "PortraitScreenVideoController";
    private MediaPlayerControl player;
    private PlaybackControl playbackInfoProvider;
    private Activity activity;
    private RelativeLayout container;
    private MediaController mediaController;
    /**
     * Posted by scheduleHide and removed by cancelHide; it runs hide on the UI thread.
     */
    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private boolean controlsShown = false;
    private boolean seekDisabled = false;
    private OrientationController controlListener;
    private VolumePanel volumePanel;
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Asks the OrientationController to switch to landscape; nothing happens if attach
            // gave none.
            if (v == fullscreenButton) {
                if (controlListener != null) {
                    controlListener.lockToLandscape();
                }
            }
        }
    };
    private ImageView fullscreenButton;
    private boolean fullscreenIconEnabled = true;
    private Handler handler = new Handler(Looper.getMainLooper());

    public PortraitScreenVideoController(Context context) {
        super(context);
    }
    public PortraitScreenVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public PortraitScreenVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSingleTap(int gestureState) {
        if (gestureState == 2) {
            // Taps are ignored without a player, when the player cannot pause, or when seeking is
            // disabled.
            if (player == null || !player.canPause() || seekDisabled) {
                return;
            }

            if (controlsShown) {
                hide();
            } else {
                show(false);
            }
        }
    }

    @Override
    public void onGestureScroll(int gestureState, float distanceX, float distanceY) {
        if (gestureState == 2) {
            if (canSeekForward()) {
                showVolumePanel(distanceX);
            }
        }
    }

    @Override
    public void onGestureEnd(int gestureState) {
        if (gestureState == 2) {
            if (canSeekForward()) {
                hideVolumePanel();
            }
        }
    }

    public void attach(Activity activity, RelativeLayout mediaPlayer, OrientationController controlListener) {
        this.container = mediaPlayer;
        this.activity = activity;
        this.controlListener = controlListener;
    }

    @Override
    public void onPrepared(KooVideoView mediaPlayer) {

    }

    @Override
    public void onStart(KooVideoView mediaPlayer) {

    }

    @Override
    public void onPlayStateChanged(KooVideoView mediaPlayer, int newState) {

    }

    @Override
    public void onBufferingUpdate(KooVideoView mediaPlayer, int percent, int bufferedPosition) {

    }

    @Override
    public void onInfo(KooVideoView view, int what, int extra, ClickableItem clickableItem) {

    }

    /**
     * Completion hides the controls; the other player events are ignored here.
     */
    @Override
    public void onCompletion(KooVideoView mediaPlayer) {
        hide();
    }

    @Override
    public void onError(KooVideoView mediaPlayer) {

    }

    /**
     * Every call replaces the player and playback control and passes them to the media controller.
     */
    public void bindPlayer(MediaPlayerControl player, PlaybackControl playbackControl) {
        this.player = player;
        this.playbackInfoProvider = playbackControl;
        mediaController.setPlayer(this.player, playbackControl);
    }

    /**
     * Without a player, only the system UI flags change. The auto-hide is scheduled on every show,
     * whatever withTimeout holds.
     */
    public void show(boolean withTimeout) {
        applyImmersiveFlags();
        if (player != null) {
            if (fullscreenIconEnabled) {
                fullscreenButton.setVisibility(VISIBLE);
            }
            mediaController.setVisibility(VISIBLE);
            scheduleHide();
            controlsShown = true;
        }
    }

    private boolean canSeekForward() {
        // The !controlsShown check means swipes only act while the controls are hidden.
        return !seekDisabled && player != null && player.canSeekForward() && !controlsShown;
    }

    private void showVolumePanel(float x) {
        if (volumePanel == null) {
            volumePanel = VolumePanel.attachTo(container, mediaController);
        }
        volumePanel.update(x);
    }

    private void hideVolumePanel() {
        if (volumePanel != null) {
            volumePanel.finish();
        }
    }

    private void applyImmersiveFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (activity != null) {
                // Hides the status bar and lays out as if the navigation bar were hidden, without
                // hiding it; skipped until attach supplies the activity.
                int options = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

                activity.getWindow().getDecorView().setSystemUiVisibility(options);
            }
        }
    }

    private void scheduleHide() {
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, 8000);
    }

    private void cancelHide() {
        handler.removeCallbacks(hideTask);
    }

    @Override
    protected void onAttachedToWindow() {
        applyImmersiveFlags();
        super.onAttachedToWindow();
        toggleControls();
    }

    @Override
    protected void onDetachedFromWindow() {
        applyImmersiveFlags();
        super.onDetachedFromWindow();
        // Hiding on detach also cancels a pending hideTask.
        hide();
    }

    /**
     * Keeps the current state rather than flipping it. When shown, it calls show(true), restarting
     * the 8 s timer; otherwise it calls hide. Nothing happens without a player.
     */
    public void toggleControls() {
        if (player != null) {
            if (controlsShown) {
                show(true);
            } else {
                hide();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mediaController = (MediaController) findViewById(R.id.media_controller);
        mediaController.setVisibility(GONE);
        fullscreenButton = (ImageView) findViewById(R.id.video_portrait_fullscreen);
        fullscreenButton.setOnClickListener(clickListener);

        if (fullscreenIconEnabled) {
            fullscreenButton.setVisibility(VISIBLE);
        } else {
            fullscreenButton.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        applyImmersiveFlags();
        toggleControls();
    }

    public void hide() {
        cancelHide();
        applyImmersiveFlags();

        mediaController.setVisibility(GONE);
        if (fullscreenIconEnabled) {
            // When the icon is disabled, the button stays INVISIBLE rather than GONE.
            fullscreenButton.setVisibility(GONE);
        }
        controlsShown = false;
    }

    public void setEableFullscreenIcon(final boolean enable) {
        // The flag changes at once, and the button update is posted to the UI thread. getContext()
        // must be an Activity, or the cast throws ClassCastException.
        this.fullscreenIconEnabled = enable;
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fullscreenIconEnabled) {
                    fullscreenButton.setVisibility(VISIBLE);
                } else {
                    fullscreenButton.setVisibility(INVISIBLE);
                }
            }
        });
    }
}
