/*
 * Runs a full-screen overlay of playback controls (status bar, media controller, side menu and a
 * left layout with a lock button) driven by ControllerView gestures. Left-half vertical swipes
 * drive a BrightnessPanel, right-half ones a VolumeHintView, and horizontal swipes a VolumePanel
 * while seeking is allowed. Visibility is tracked in controlsShown and timed by two runnables on a
 * main-looper handler: autoHideTask hides the controls 8 s after the last touch or show, and
 * goneTask sets the view GONE 450 ms after a hide. After inflation, attach and bindPlayer must run
 * before show, which reads the activity, player and sourceInfo.
 */
package com.ixleria.media.ui;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixleria.media.ui.helper.ClickableItem;
import com.ixleria.media.ui.helper.ViewAnimations;
import com.ixleria.media.ui.control.MenuDataProvider;
import com.ixleria.media.ui.control.MenuDataSource;
import com.ixleria.media.ui.control.MenuStateSource;
import com.ixleria.media.ui.control.PlaybackControl;
import com.ixleria.media.ui.controller.MediaController;
import com.ixleria.media.ui.controller.OrientationController;
import com.ixleria.media.ui.menu.Menu;
import com.ixleria.media.ui.menu.MenuActionListener;
import com.ixleria.media.ui.menu.MenuEntry;
import com.ixleria.media.ui.menu.MenuIds;
import com.ixleria.media.ui.menu.MenuItems;
import com.ixleria.media.ui.menu.popup.PopupView;
import com.ixleria.media.ui.menu.popup.SettingsPopup;
import com.ixleria.media.ui.menu.popup.ShowHideListener;
import com.ixleria.media.ui.menu.popup.SourceAdapter;
import com.ixleria.media.ui.menu.popup.SourceOption;
import com.ixleria.media.ui.menu.popup.SourcePopup;
import com.ixleria.media.ui.widget.BrightnessPanel;
import com.ixleria.media.ui.widget.StatusBar;
import com.ixleria.media.ui.widget.VolumeHintView;
import com.ixleria.media.ui.widget.VolumePanel;
import com.ixleria.videoplayer.KooVideoView;
import com.ixleria.videoplayer.MediaPlayerControl;

import java.util.ArrayList;
import java.util.List;

public class FullScreenVideoController extends RelativeLayout implements ControllerView.GestureListener, VideoEventListener{
    private MediaPlayerControl player;
    private PlaybackControl playbackInfoProvider;
    /**
     * Animators started by the last layout change. endAnimators ends and clears them before a new
     * set is added, so a new transition does not start on top of an unfinished one.
     */
    private List<Animator> animators = new ArrayList<>();
    private Activity activity;
    private BrightnessPanel brightnessPanel;
    private VolumePanel volumePanel;

    private MenuDataSource siteProvider;

    private Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    private Runnable goneTask = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    /**
     * Main-looper handler, so both tasks run on the UI thread whatever thread posts them.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    private RelativeLayout container;
    private MediaController mediaController;
    private View leftLayout;
    private ImageView screenLockButton;
    /**
     * Flipped by the lock button. While it is true, the gesture panels and seeking are refused,
     * and show uses mode 1.
     */
    private boolean screenLocked = false;
    private ImageView leftMask;
    private VolumeHintView progressPanel;
    private MenuDataProvider sourceListProvider;
    /**
     * True between show and hideControls; while it is set, show only re-applies the system UI
     * flags.
     */
    private boolean controlsShown = false;
    private boolean seekDisabled = false;
    private OrientationController controlListener;
    private Menu menuView;
    private MenuStateSource sourceInfo;
    private StatusBar statusBar;

    private View.OnClickListener lockClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The branch runs before the flag is flipped: lockScreen runs when screenLocked is
            // true, unlockScreen when it is false, and the flag then takes the opposite value.
            if (v == screenLockButton) {
                if (screenLocked) {
                    lockScreen();
                } else {
                    unlockScreen();
                }

                screenLocked = !screenLocked;
            }
        }
    };

    private SettingsPopup speedMenu;
    /**
     * Given to every popup and to the status bar: opening any of them hides the controls, and
     * closing one does nothing.
     */
    protected ShowHideListener<PopupView> menuShowHideListener = new ShowHideListener<PopupView>() {

        @Override
        public void onShown(PopupView source) {
            hideControls();
        }

        @Override
        public void onHidden(PopupView source) {
        }
    };
    private SourcePopup sourceMenu;
    private SourceAdapter menuAdapter;
    /**
     * Sets which parts are visible for a mode, after ending any running animations; show passes 1
     * when locked, 2 when seeking is disabled and 4 otherwise.
     */
    private void switchControlsMode(int mode) {
        endAnimators();
        switch (mode) {
            // Screen locked: only the left layout stays visible
            case 1: {
                statusBar.setVisibility(GONE);
                menuView.setVisibility(GONE);
                mediaController.setVisibility(GONE);
                leftLayout.setVisibility(VISIBLE);
                break;
            }
            // Seeking disabled: controls shown at once, only the status bar slides in
            case 2:
                leftLayout.setVisibility(VISIBLE);
                menuView.setVisibility(VISIBLE);
                mediaController.setVisibility(VISIBLE);
                animators.add(ViewAnimations.slideInFromTop(statusBar));
                break;
            case 3: {
                leftLayout.setVisibility(GONE);
                animators.add(ViewAnimations.slideInFromTop(statusBar));
                animators.add(ViewAnimations.slideInFromBottom(mediaController));
                animators.add(ViewAnimations.slideInFromRight(menuView));
                break;
            }

            // Normal mode: all four parts slide in.
            case 4: {
                animators.add(ViewAnimations.slideInFromTop(statusBar));
                animators.add(ViewAnimations.slideInFromBottom(mediaController));
                animators.add(ViewAnimations.slideInFromLeft(leftLayout));
                animators.add(ViewAnimations.slideInFromRight(menuView));
                break;
            }

            case 0: {
                hideControlsAnimated();
            }
        }
    }

    public FullScreenVideoController(Context context) {
        super(context);
    }

    public FullScreenVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing until the view has been inflated.
     */
    public void refreshController() {
        if (mediaController == null) {
            return;
        }
        mediaController.start();
    }

    @Override
    public void onSingleTap(int gestureState) {
        // ControllerView sends taps with state 2 only, which toggles the controls once a player is
        // bound. States 0 and 1 show their panel with no change.
        if (gestureState == 0) {
            showBrightnessPanel(0);
        } else if (gestureState == 1) {
            showProgressPanel(0);
        } else if (player != null) {
            toggleControls();
        }
    }

    @Override
    public void onGestureScroll(int gestureState, float x, float y) {
        // Vertical deltas arrive in steps measured from the last report. The horizontal x is the
        // total travel since touch down, as ControllerView measures it.
        if (gestureState == 0) {
            showBrightnessPanel(y);
        } else if (gestureState == 1) {
            showProgressPanel(y);
        } else if (gestureState == 2 && canSeekForward()) {
            showVolumePanel(x);
        }
    }

    @Override
    public void onGestureEnd(int gestureState) {
        // The ends of vertical swipes need no action here.
        if (gestureState == 2 && canSeekForward()) {
            finishSeek();
        }
    }

    /**
     * Must follow inflation, since statusBar is found in onFinishInflate. The activity and
     * container stored here are later used by hideSystemUi, the panels and the popups.
     */
    public void attach(Activity activity, RelativeLayout mediaPlayer, OrientationController controlListener) {
        this.activity = activity;
        this.container = mediaPlayer;
        statusBar.setActivity(activity);
        this.controlListener = controlListener;
    }

    /**
     * This controller needs no reaction to player events; all seven callbacks are empty.
     */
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

    @Override
    public void onCompletion(KooVideoView mediaPlayer) {

    }

    @Override
    public void onError(KooVideoView mediaPlayer) {

    }

    /**
     * Only the first call stores the player and playback control and hands them to the media
     * controller. Later calls keep them but replace the menu sources and rebind the status bar,
     * which uses the container from attach.
     */
    public void bindPlayer(MediaPlayerControl player, PlaybackControl playbackControl, MenuDataProvider sourceProvider, MenuStateSource sourceStateInfo, MenuDataSource siteSource) {
        if (this.player == null) {
            this.player = player;
            this.playbackInfoProvider = playbackControl;
            mediaController.setPlayer(this.player, playbackControl);
        }
        this.siteProvider = siteSource;
        this.sourceListProvider = sourceProvider;
        this.sourceInfo = sourceStateInfo;
        statusBar.bind(sourceInfo, container, menuShowHideListener);
    }

    public void setTitleText(String titleName, String titleDescription)
    {
        if (statusBar != null)
        {
            statusBar.setTitle(titleName, titleDescription);
        }
    }

    /**
     * hideSystemUi runs on every call, even when the controls are already shown.
     */
    public void show(boolean withTimeout) {
        hideSystemUi();
        if (!controlsShown) {
            controlsShown = true;

            setVisibility(VISIBLE);
            // Clears a goneTask left by an earlier hide, which would otherwise set the view GONE
            // just after it was shown.
            cancelAutoHide();
            setupMenu();

            // A locked screen always gets the 8 s auto-hide, seek-disabled mode never does, and
            // normal mode gets it only when withTimeout is true.
            if (screenLocked) {
                switchControlsMode(1);
                scheduleAutoHide();
            } else if (seekDisabled) {
                switchControlsMode(2);
            } else {
                switchControlsMode(4);
                if (withTimeout) {
                    scheduleAutoHide();
                }
            }

            invalidate();
            bringToFront();
            requestLayout();

            // sourceInfo comes from bindPlayer and must be set by now.
            SourceOption current = sourceInfo.getSelectedItem();
            if (current != null)
            {
                // The label's last character is dropped before parsing the speed
                String speed = current.getLabel();
                // For a label such as "1.25x" this yields "1.25" and a speed of 1.25. An empty
                // label throws StringIndexOutOfBoundsException, and a rest that is not a number
                // throws NumberFormatException.
                String speedTmp = speed.substring(0, speed.length()-1);
                updateProgress(Float.valueOf(speedTmp));
            }
        }
    }

    public void hideLeftLayoutLater()
    {
        // Shows the locked layout at once, then after 3 s hides the left layout if it is still
        // visible.
        switchControlsMode(1);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(leftLayout.getVisibility() == View.VISIBLE)
                {
                    leftLayout.setVisibility(View.GONE);
                }
            }
        }, 3000);
    }

    /**
     * Keeps the media controller and the status bar showing the same speed.
     */
    public void updateProgress(float value) {
        mediaController.setPlaybackSpeed(value);
        statusBar.setPlaybackSpeed(value);
    }

    public void resetMediaController() {
        // Called at every horizontal swipe step through showVolumePanel, before the panel is
        // updated.
        mediaController.release();
    }

    public void toggleControls() {
        if (controlsShown) {
            hideControls();
        } else {
            show(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch reaching this view restarts the 8 s timer, even while the controls are hidden;
        // autoHideTask then finds controlsShown false and does nothing.
        scheduleAutoHide();
        return super.dispatchTouchEvent(ev);
    }

    public void hideControls() {
        if (controlsShown) {
            controlsShown = false;
            // Removing both tasks first leaves at most one goneTask pending. Posting it rather
            // than setting GONE now lets the slide-outs from hideControlsAnimated run for 450 ms
            // before the view disappears.
            uiHandler.removeCallbacks(autoHideTask);
            uiHandler.removeCallbacks(goneTask);
            uiHandler.postDelayed(goneTask, 450);
            hideControlsAnimated();
        }
    }

    public void hideAllPanels() {
        hideControls();
        if (brightnessPanel != null) {
            brightnessPanel.hide();
        }
        if (progressPanel != null) {
            progressPanel.hide();
        }
    }

    public void hideSystemUi() {
        int options;
        // API 19 and up gets sticky immersive mode; older versions fall back to low profile.
        // activity must already be set by attach, or the call below throws.
        if (Build.VERSION.SDK_INT >= 19) {
            options = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            options = View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= 11) {
            activity.getWindow().getDecorView().setSystemUiVisibility(options);
        }
    }

    public boolean isScreenLocked() {
        return screenLocked;
    }

    public void refreshPlayState() {
        // Toggles only while the player is not playing, so a playing player is never toggled;
        // bindPlayer must have run first.
        if (!player.isPlaying()) {
            mediaController.togglePlayPause();
        }
    }

    private void hideControlsAnimated() {
        endAnimators();
        // While locked, the overlay is not hidden. Only the left layout goes, the pending goneTask
        // is cancelled and the view is forced VISIBLE.
        if (screenLocked) {
            leftLayout.setVisibility(GONE);
            uiHandler.removeCallbacks(goneTask);
            setVisibility(VISIBLE);
        } else {
            if (statusBar.getVisibility() == VISIBLE) {
                animators.add(ViewAnimations.slideOutToTop(statusBar));
            }
            if (mediaController.getVisibility() == VISIBLE) {
                animators.add(ViewAnimations.slideOutToBottom(mediaController));
            }
            if (menuView.getVisibility() == VISIBLE) {
                animators.add(ViewAnimations.slideOutToRight(menuView));
            }
            if (leftLayout.getVisibility() == VISIBLE) {
                animators.add(ViewAnimations.slideOutToLeft(leftLayout));
            }
        }
    }

    private void finishSeek() {
        // Restarts the controller's progress timer, then lets the volume panel finish the swipe.
        hideMediaController();
        if (volumePanel != null) {
            volumePanel.finish();
        }
    }

    private void hideMediaController() {
        mediaController.startProgressTimer();
    }

    private void showVolumePanel(float x) {
        // release runs on every step, even when the screen is locked, because it comes before the
        // lock check.
        resetMediaController();
        if (!screenLocked) {
            if (brightnessPanel != null) {
                brightnessPanel.hide();
            }
            if (progressPanel != null) {
                progressPanel.hide();
            }
            if (volumePanel == null) {
                // Created lazily on the first horizontal step, attached to the container from
                // attach, and reused afterwards.
                volumePanel = VolumePanel.attachTo(container, mediaController);
            }
            volumePanel.update(x);
        }
    }

    private void showBrightnessPanel(float y) {
        // Each vertical panel hides the other before it updates, so only one of them is on screen;
        // the brightness change goes through the activity.
        if (!screenLocked) {
            if (progressPanel != null) {
                progressPanel.hide();
            }
            if (brightnessPanel == null) {
                brightnessPanel = BrightnessPanel.attachTo(container);
            }
            brightnessPanel.adjustBrightness(activity, y);
        }
    }

    private void showProgressPanel(float y) {
        if (!screenLocked) {
            if (brightnessPanel != null) {
                brightnessPanel.hide();
            }
            if (progressPanel == null) {
                progressPanel = VolumeHintView.attachTo(container);
            }
            progressPanel.adjustVolume(activity, y);
        }
    }

    private boolean canSeekForward() {
        // All four must hold: seeking enabled, a bound player that reports it can seek forward,
        // and an unlocked screen. Both the scroll and the end callbacks check it.
        return !seekDisabled && player != null && player.canSeekForward() && !screenLocked;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void lockScreen() {
        // Moves the lock button by the small margin, shows the left mask, slides the controls in
        // and releases the orientation lock.
        screenLockButton.setImageResource(R.drawable.vp_screen_locker_bg);
        screenLockButton.setTranslationX(getResources().getDimensionPixelSize(R.dimen.vp_mc_screen_locker_margin_left));
        leftMask.setVisibility(VISIBLE);
        animateControls(true);
        if (controlListener != null) {
            controlListener.unlockOrientation();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void unlockScreen() {
        // Moves the lock button by the big margin, hides the mask, slides the controls out and
        // fixes the orientation to the current rotation.
        screenLockButton.setTranslationX(getResources().getDimensionPixelSize(R.dimen.vp_mc_screen_locker_big_margin_left));
        screenLockButton.setImageResource(R.drawable.screen_lock_icon_big);
        leftMask.setVisibility(GONE);
        animateControls(false);
        if (controlListener != null) {
            controlListener.lockToCurrentRotation();
        }
    }

    private void setupMenu() {
        // A new listener is set on every show. Id 0 opens one SettingsPopup that is reused across
        // selections. The series and offline items build a new adapter and SourcePopup on each
        // selection, filled from sourceListProvider or siteProvider.
        menuView.setMenuActionListener(new MenuActionListener() {
            @Override
            public void onItemSelected(MenuEntry item) {
                if (item.getId() == 0) {
                    if (speedMenu == null) {
                        speedMenu = new SettingsPopup(activity);
                        speedMenu.setShowHideListener(menuShowHideListener);
                    }
                    speedMenu.show(container);
                } else if (item.getId() == MenuIds.seriesId) {
                    if (playbackInfoProvider != null) {
                        menuAdapter = new SourceAdapter(activity);
                        sourceMenu = new SourcePopup(activity, R.string.vp_select_ci, menuAdapter);
                        sourceMenu.setSources(sourceListProvider.getSpeedItems());
                        sourceMenu.setOnSourceSelectListener(sourceListProvider.getSpeedListener());
                        sourceMenu.setCurrentSource(sourceListProvider.getSelectedItem());
                        sourceMenu.setShowHideListener(menuShowHideListener);
                        sourceMenu.show(container);
                    }
                } else if (item.getId() == MenuIds.offlineId) {
                    menuAdapter = new SourceAdapter(activity);
                    sourceMenu = new SourcePopup(activity, R.string.vp_select_site, menuAdapter);
                    sourceMenu.setSources(siteProvider.getSpeedItems());
                    sourceMenu.setOnSourceSelectListener(siteProvider.getSpeedListener());
                    sourceMenu.setCurrentSource(siteProvider.getSelectedItem());
                    sourceMenu.setShowHideListener(menuShowHideListener);
                    sourceMenu.show(container);
                }
            }
        });

        // The settings item is always listed; the series and offline items appear only when their
        // providers were passed to bindPlayer.
        List<MenuEntry> menuItems = new ArrayList<MenuEntry>();
        menuItems.add(MenuItems.createSettingsItem());
        if (sourceListProvider != null) {
            menuItems.add(MenuItems.createSeriesItem());
        }

        if(siteProvider != null)
        {
            menuItems.add(MenuItems.createOfflineItem());
        }

        menuView.setItems(menuItems);

        if (!player.isPlaying() && player.canSeekBackward() && player.canSeekForward()) {
        }

        // The seek bar is enabled on every setup, regardless of seekDisabled.
        mediaController.setSeekBarEnable(true);
    }

    private void scheduleAutoHide() {
        // Removing first keeps a single pending task, so each call moves the hide to 8 s from now.
        uiHandler.removeCallbacks(autoHideTask);
        uiHandler.postDelayed(autoHideTask, 8000);
    }

    private void cancelAutoHide() {
        // Unlike scheduleAutoHide, this also cancels goneTask.
        uiHandler.removeCallbacks(goneTask);
        uiHandler.removeCallbacks(autoHideTask);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void endAnimators() {
        for (Animator a : animators) {
            // end() jumps each animator to its final state, so the views settle before the next
            // transition.
            a.end();
        }
        animators.clear();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateControls(boolean show) {
        endAnimators();
        if (show) {
            animators.add(ViewAnimations.slideInFromTop(statusBar));
            animators.add(ViewAnimations.slideInFromRight(menuView));
            if (!seekDisabled) {
                animators.add(ViewAnimations.slideInFromBottom(mediaController));
            }
        } else {
            if (statusBar.getVisibility() == VISIBLE) {
                animators.add(ViewAnimations.slideOutToTop(statusBar));
            }
            if (mediaController.getVisibility() == VISIBLE) {
                animators.add(ViewAnimations.slideOutToBottom(mediaController));
            }
            if (menuView.getVisibility() == VISIBLE) {
                animators.add(ViewAnimations.slideOutToRight(menuView));
            }
        }
    }

    /**
     * For teardown: drops any pending auto-hide and gone task.
     */
    public void removeCallbacks()
    {
    	if (uiHandler != null)
    	{
    		uiHandler.removeCallbacks(autoHideTask);
    		uiHandler.removeCallbacks(goneTask);
    	}
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The root view and the media controller start GONE; show makes them visible.
        mediaController = (MediaController) findViewById(R.id.media_controller);
        mediaController.setVisibility(GONE);

        leftLayout = findViewById(R.id.left_layout);
        leftMask = (ImageView) findViewById(R.id.left_mask);
        screenLockButton = (ImageView) findViewById(R.id.vp_screen_locker);
        screenLockButton.setOnClickListener(lockClickListener);

        statusBar = (StatusBar) findViewById(R.id.status_bar);
        menuView = (Menu) findViewById(R.id.vp_menu);

        setVisibility(GONE);
    }
}
