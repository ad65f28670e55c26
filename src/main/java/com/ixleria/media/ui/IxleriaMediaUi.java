/*
 * Builds and drives a video player screen. The Builder feeds the constructor, which inflates the
 * root layout and inserts a KooVideoView at index 0 of the controller container; the host activity
 * then forwards its lifecycle, Back key and configuration changes here. Player callbacks go to the
 * host's MediaPlayListener and, once one has been inflated, to a ListenerGroup holding the
 * buffering indicator and the landscape or portrait controller. When auto-rotate is on, the
 * orientation controller decides between portrait and landscape; when it is off, the layout is
 * always landscape. build() returns the view to attach, and release() ends use of the instance.
 */
package com.ixleria.media.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixleria.media.ui.helper.ClickableItem;
import com.ixleria.media.ui.helper.SpeedMenuController;
import com.ixleria.media.ui.control.MenuDataProvider;
import com.ixleria.media.ui.control.MenuDataSource;
import com.ixleria.media.ui.control.MenuStateSource;
import com.ixleria.media.ui.control.PlaybackControl;
import com.ixleria.media.ui.controller.ControllerListenerGroup;
import com.ixleria.media.ui.controller.OrientationController;
import com.ixleria.media.ui.widget.BufferingIndicator;
import com.ixleria.videoplayer.IMediaPlayer;
import com.ixleria.videoplayer.KooVideoView;
import com.ixleria.videoplayer.MediaPlayerControl;
import com.ixleria.videoplayer.util.Screen;

import java.lang.ref.WeakReference;

/**
 * 视频ui 管理类
 */
public class IxleriaMediaUi {
    private static final String TAG = IxleriaMediaUi.class.getSimpleName();

    /**
     * Copied from Builder.autoRotate. When false, the rotation is locked in the constructor and
     * isFullScreenMode always answers landscape.
     */
    private boolean autoRotate2 = false;
    private ControllerView controllerView; // 控制器的总布局
    private Activity activity; //持有的Activity
    private FullScreenVideoController fullScreenController;  //视频控制layout 全屏效果
    private PortraitScreenVideoController portraitController; //视频控制layout 竖屏效果
    protected KooVideoView videoView = null;  //视频显示的View
    /**
     * Created lazily by initFullScreen or initPortrait and null until one of them runs, so every
     * callback that forwards to it checks for null first.
     */
    ListenerGroup compositeListener; //多个listener 的组合
    /**
     * Holds the orientation controller only when auto-rotate is on, so the lifecycle methods reach
     * that controller only in that case.
     */
    private ControllerListenerGroup control = new ControllerListenerGroup(); //控制监听器的集合 比如：初始化在屏幕可见，在屏幕不可见，重新获取可见，后台销毁

    private MediaPlayListener playListener; //播放器的监听
    private PlaybackControl userEventListener; //点击事件的监听
    private MenuDataSource extraListener; //更多设备的点击监听
    private MenuDataProvider playbackListener; //播放速度的点击监听
    private MenuStateSource screenHelper; //视频Ui控制的 属性设置

    private String currentTitle = ""; //视频的Title
    private ImageView startImage; //开始播放的图标
    private OrientationController playControl; //视频屏幕方向控制器
    /**
     * Non-null only when the Builder supplied no MenuStateSource; screenHelper is then this
     * controller's menu provider.
     */
    private SpeedMenuController viewHelper; //播放速度界面的控制器
    BufferingIndicator gestureHelper; //缓存控制器

    private View rootView; //总的布局
    private FrameLayout childView;
    private FrameLayout titleBar;

    /**
     * Read only in initVideoView. The first video view is created during construction, while this
     * is still false, so that view uses the custom render type.
     */
    boolean useSdlRender = false;

    /**
     * Inflates the landscape controller once, adds it to controllerView and binds it to the player
     * and the menu sources, then makes sure the buffering indicator and the listener group exist.
     * The group ignores duplicates, so repeated calls register each listener only once. A portrait
     * controller created earlier stays registered alongside it.
     */
    private void initFullScreen() {

        if (fullScreenController == null) {
            LayoutInflater inflater = LayoutInflater.from(controllerView.getContext());
            fullScreenController = (FullScreenVideoController) inflater.inflate(R.layout.vp_video_fullscreen_layout, controllerView, false);
            controllerView.addView(fullScreenController);
            fullScreenController.attach(activity, this.controllerView, playControl);
            fullScreenController.bindPlayer(videoView, userEventListener, playbackListener, screenHelper, extraListener);
        }

        if (gestureHelper == null) {
            gestureHelper = new BufferingIndicator(controllerView);
        }
        if (compositeListener == null) {
            compositeListener = new ListenerGroup();
        }

        compositeListener.addListener(gestureHelper);
        compositeListener.addListener(fullScreenController);
    }

    /**
     * Portrait counterpart of initFullScreen. The portrait controller is bound only to the video
     * view and the user event listener, not to the menu sources, and show(false) is called on it
     * on every call, not just the first.
     */
    private void initPortrait() {
        if (portraitController == null) {
            LayoutInflater inflater = LayoutInflater.from(controllerView.getContext());
            portraitController = (PortraitScreenVideoController) inflater.inflate(R.layout.vp_video_portrait_layout, controllerView, false);
            controllerView.addView(portraitController);
            portraitController.attach(activity, this.controllerView, playControl);
            portraitController.bindPlayer(videoView, userEventListener);
        }
        if (gestureHelper == null) {
            gestureHelper = new BufferingIndicator(controllerView);
        }
        if (compositeListener == null) {
            compositeListener = new ListenerGroup();
        }

        compositeListener.addListener(gestureHelper);
        compositeListener.addListener(portraitController);
        portraitController.show(false);
    }

    /**
     * Forwards the buffering percent to the group's onPlayStateChanged, then to the host. The
     * Builder refuses to build without a MediaPlayListener, so playListener is not checked here.
     */
    private IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            if (compositeListener != null) {
                compositeListener.onPlayStateChanged(videoView, percent);
            }

            playListener.onBufferingUpdate(mp, percent);
        }
    };

    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            if (compositeListener != null) {
                compositeListener.onCompletion(videoView);
            }
            playListener.onCompletion(iMediaPlayer);
        }
    };

    /**
     * The host's onError supplies the ClickableItem that is passed, together with the player's two
     * codes, to the group's onInfo. Both calls happen only once the group exists. The method
     * returns true in every case.
     */
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int i, int i2, Object obj) {
            if (compositeListener != null) {
                ClickableItem item = playListener.onError(iMediaPlayer, i, i2, obj);
                compositeListener.onInfo(videoView, i, i2, item);
            }

            return true;
        }
    };

    /**
     * Reapplies the playback speed once the player is ready. The built-in speed menu applies its
     * own selection; otherwise the speed is parsed from the selected item of the supplied menu
     * state. Afterwards the landscape controller and the buffering indicator are refreshed, if
     * they exist.
     */
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            playListener.onPrepared(iMediaPlayer);

            if (viewHelper != null) {
                viewHelper.applySelectedSpeed();
            } else if (screenHelper != null) {
                setSpeed(SpeedMenuController.parseSpeed(screenHelper.getSelectedItem()));
            }

            if (fullScreenController != null)
                fullScreenController.refreshController();
            if (gestureHelper != null)
                gestureHelper.onPrepared(videoView);
        }
    };

    /**
     * Every info event reaches the host first. Four codes are then mapped onto group callbacks:
     * buffering start to onStart, buffering end to onPrepared, and 703 and 704 both to
     * onBufferingUpdate with the raw what and extra. Other codes reach only the host, and false is
     * returned in all cases.
     */
    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            playListener.onInfo(mp, what, extra);

            switch (what) {
                case 701: // 开始缓冲
                    Log.d("leixun", "MEDIA_INFO_BUFFERING_START");
                    if (compositeListener != null) {
                        compositeListener.onStart(videoView);
                    }
                    break;
                case 702: // 缓冲结束
                    Log.d("leixun", "MEDIA_INFO_BUFFERING_END");
                    if (compositeListener != null) {
                        compositeListener.onPrepared(videoView);
                    }
                    break;
                case 703:
                    if (compositeListener != null) {
                        compositeListener.onBufferingUpdate(videoView, what, extra);
                    }
                    break;
                case 704:
                    int whatInt = (int) (extra / 100.0f * 100.0f);

                    if (compositeListener != null) {
                        compositeListener.onBufferingUpdate(videoView, what, extra);
                    }
                    break;
            }

            return false;
        }
    };

    /**
     * Creates the video view only if none exists, registers its five player listeners and sizes it
     * for the current mode. The sizing methods read rootView and controllerView, which createView
     * assigns beforehand. Inserting at index 0 keeps the video beneath the controllers, which are
     * appended later.
     */
    private void initVideoView() {
        if (videoView == null) {
            videoView = new KooVideoView(getActivity());
            if (useSdlRender) {
                videoView.setRenderType(KooVideoView.RenderType.RENDER_TYPE_SDL);
            } else {
                videoView.setRenderType(KooVideoView.RenderType.RENDER_TYPE_CUSTOM);
            }
            videoView.setOnBufferingUpdateListener(bufferingListener);
            videoView.setOnCompletionListener(completionListener);
            videoView.setOnErrorListener(errorListener);
            videoView.setOnPreparedListener(preparedListener);
            videoView.setOnInfoListener(infoListener);
            if (isFullScreenMode()) {
                setLandscapeLayout();
            } else {
                setPortraitLayout();
            }

            controllerView.addView(videoView, 0);
        }
    }

    /**
     * Resolves the builder's weak references once into strong fields, so the activity and
     * listeners stay reachable until release clears some of them. Without a MenuStateSource, it
     * creates its own SpeedMenuController. With auto-rotate off, the current rotation is locked at
     * once; with it on, the orientation controller joins the lifecycle group. The view is built
     * last because sizing it reads autoRotate2 and playControl.
     */
    public IxleriaMediaUi(Builder builder) {
        this.activity = builder.activityRef.get();
        this.playListener = builder.playListenerRef.get();
        this.userEventListener = builder.userEventListenerRef.get();
        if (builder.extraListenerRef != null)
            this.extraListener = builder.extraListenerRef.get();
        if (builder.screenHelperRef != null) {
            this.screenHelper = builder.screenHelperRef.get();
        } else {
            this.viewHelper = new SpeedMenuController(activity, this);
            this.screenHelper = viewHelper.getMenuProvider();
        }

        if (builder.playbackListenerRef != null)
            this.playbackListener = builder.playbackListenerRef.get();
        this.autoRotate2 = builder.autoRotate;
        this.playControl = new OrientationController(activity);
        if (!autoRotate2) {
            playControl.lockToCurrentRotation();
        } else {
            control.addListener(playControl);
        }

        contentView = createView(LayoutInflater.from(activity));
    }

    private View contentView;

    /**
     * Inflates the player layout with no parent and looks up the views that later methods use.
     * Only then is the video view created, because resetVideoView's sizing step depends on
     * rootView and controllerView.
     */
    private View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.vp_activity_local_video_player, null, false);
        startImage = (ImageView) rootView.findViewById(R.id.start_img);
        controllerView = (ControllerView) rootView.findViewById(R.id.controller);
        childView = (FrameLayout) rootView.findViewById(R.id.childview);

        titleBar = (FrameLayout)rootView.findViewById(R.id.vp_title_bar);
        resetVideoView();
        return rootView;
    }

    /**
     * Ensures the landscape controller exists and gives it the title from the latest playVideo
     * call. It then hides the portrait controller and routes gestures to the landscape controller.
     */
    private void switchToFullScreen() {
        initFullScreen();
        fullScreenController.setTitleText(currentTitle, "");

        if (portraitController != null) {
            portraitController.hide();
        }

        if (controllerView != null) {
            controllerView.setGestureListener(fullScreenController);
        }
    }

    /**
     * Ensures the portrait controller exists, hides all panels of the landscape controller if
     * present, and routes gestures to the portrait controller.
     */
    private void switchToPortrait() {
        initPortrait();
        if (fullScreenController != null) {
            fullScreenController.hideAllPanels();
        }
        if (controllerView != null) {
            controllerView.setGestureListener(portraitController);
        }
    }

    /**
     * Leaves fullscreen. The video view and the controller share one params object: full screen
     * width by the player_height dimension. The outer controller container gets its own params of
     * the same size, placed below the title bar.
     */
    private void setPortraitLayout() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                Screen.getScreenWidth(getActivity().getWindowManager()),
                getActivity().getResources().getDimensionPixelSize(R.dimen.player_height));

        videoView.setLayoutParams(layoutParams);
        controllerView.setLayoutParams(layoutParams);

        View controllerLayout = rootView.findViewById(R.id.controllerRl);
        RelativeLayout.LayoutParams controllerRlParams = new RelativeLayout.LayoutParams(
                Screen.getScreenWidth(getActivity().getWindowManager()),
                getActivity().getResources().getDimensionPixelSize(R.dimen.player_height));
        controllerRlParams.addRule(RelativeLayout.BELOW, R.id.vp_title_bar);
        controllerLayout.setLayoutParams(controllerRlParams);
    }

    /**
     * Answers landscape unless auto-rotate is on and the orientation controller targets portrait
     * or reverse portrait. With auto-rotate on and no activity, for instance after release, it
     * answers portrait.
     */
    private boolean isFullScreenMode() {
        boolean landscape = true;
        if (autoRotate2) {
            if (activity == null) return false;

            int targetOrientation = playControl.computeTargetOrientation();

            if (targetOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                    targetOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                landscape = false;
            }
        }

        return landscape;
    }

    /**
     * Enters fullscreen and requests landscape. The controller container and the controller share
     * one match-parent params object, while the video view is sized separately below.
     */
    private void setLandscapeLayout() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        View controllerLayout = rootView.findViewById(R.id.controllerRl);
        RelativeLayout.LayoutParams controllerRlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        controllerLayout.setLayoutParams(controllerRlParams);

        controllerView.setLayoutParams(controllerRlParams);

        RelativeLayout.LayoutParams layoutParams;
        //根据屏幕的宽高比适应视频的适配
        float scale = 1.0f * Screen.getScreenWidth(activity.getWindowManager()) / Screen
                .getScreenHeight(activity.getWindowManager());
        // The video size depends on the screen's aspect ratio. Below 16:9 (1.7777778), the view is
        // screen width by width×9/16, centred: for example, 1600×1200 (ratio 1.33) gives 1600×900.
        // At or above 16:9, it fills the screen, so 2400×1080 (ratio 2.22) stays 2400×1080.
        if (scale < 1.7777778f) {
            // 小于16：9
            layoutParams = new RelativeLayout.LayoutParams(
                    Screen.getScreenWidth(activity.getWindowManager()),
                    (int) (Screen.getScreenWidth(activity.getWindowManager()) * 9f / 16f));
        } else {
            // 大于等于16：9

            layoutParams = new RelativeLayout.LayoutParams(
                    Screen.getScreenWidth(activity.getWindowManager()),
                    Screen.getScreenHeight(activity.getWindowManager()));
        }

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoView.setLayoutParams(layoutParams);
    }

    /*
    释放播放器后重新初始化
     */
    private void resetVideoView() {
        releaseVideoView();
        // releaseVideoView keeps the videoView reference, so a new video view is created only if
        // none existed.
        initVideoView();
    }

    /**
     * Tells the group playback has completed, detaches all five player listeners so that late
     * callbacks no longer reach this object, and removes the view from its container. The
     * videoView field itself is kept. Nothing happens unless both the video view and
     * controllerView exist.
     */
    private void releaseVideoView() {
        if (videoView != null) {
            if (controllerView != null) {
                if (compositeListener != null) {
                    compositeListener.onCompletion(videoView);
                }
                videoView.setOnPreparedListener(null);
                videoView.setOnInfoListener(null);
                videoView.setOnErrorListener(null);
                videoView.setOnCompletionListener(null);
                videoView.setOnBufferingUpdateListener(null);
                controllerView.removeView(videoView);
            }
        }
    }

    private Activity getActivity() {
        return activity;
    }

    public View build() {
        return contentView;
    }


    /**
     * Passes the speed to the landscape controller's updateProgress, if that controller exists,
     * and then to the player. The prepared callback also calls this method.
     */
    public void setSpeed(float f) {
        if (fullScreenController != null) {
            fullScreenController.updateProgress(f);
        }
        videoView.setSpeed(f);
    }

    /**
     * Holds weak references to the inputs until build. Setters exist only for the activity, the
     * MediaPlayListener, the PlaybackControl, the MenuDataProvider and auto-rotate.
     */
    public static class Builder {
        public WeakReference<Activity> activityRef;
        public WeakReference<MediaPlayListener> playListenerRef;
        private WeakReference<PlaybackControl> userEventListenerRef;
        private WeakReference<MenuDataProvider> playbackListenerRef;
        private WeakReference<MenuStateSource> screenHelperRef;
        private WeakReference<MenuDataSource> extraListenerRef;
        /**
         * Must not be null, because the constructor unboxes it into a boolean.
         */
        public Boolean autoRotate = false;

        public Builder setActivity(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);

            return this;
        }

        public Builder setUserEventListener(PlaybackControl userEventListener) {
            this.userEventListenerRef = new WeakReference<PlaybackControl>(userEventListener);
            return this;
        }

        public Builder setPlayListener(MediaPlayListener playListener) {
            this.playListenerRef = new WeakReference<MediaPlayListener>(playListener);
            return this;
        }

        public Builder setPlaybackListener(MenuDataProvider playbackListener) {
            this.playbackListenerRef = new WeakReference<MenuDataProvider>(playbackListener);
            return this;
        }

        public Builder setAutoRotate(Boolean autoRotate) {
            this.autoRotate = autoRotate;
            return this;
        }

        /**
         * Returns null when the activity, the MediaPlayListener or the PlaybackControl is unset or
         * already collected. They are checked in that order, so only the first missing input is
         * logged. The other inputs are optional.
         */
        public IxleriaMediaUi build() {
            IxleriaMediaUi ixleriaMediaUi = null;
            if (activityRef == null || activityRef.get() == null) {
                Log.e(TAG, "IxleriaMediaUi build error , Activity is not initialized");
            } else if (playListenerRef == null || playListenerRef.get() == null) {
                Log.e(TAG, "IxleriaMediaUi build error , MediaPlayListener is not initialized");
            } else if (userEventListenerRef == null || userEventListenerRef.get() == null) {
                Log.e(TAG, "IxleriaMediaUi build error , UserEventListener is not initialized");
            } else {
                ixleriaMediaUi = new IxleriaMediaUi(this);
            }
            return ixleriaMediaUi;
        }
    }

    /**
     * With auto-rotate off, the landscape layout is simply reapplied. Otherwise, the orientation
     * controller sees the new configuration first, so its computed target reflects it. The
     * matching controller is then switched in before the video and the controls are resized.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (!autoRotate2) {
            // 如果不是自动旋转的情况，只考虑横屏的情况
            setLandscapeLayout();
        } else {
            if (playControl != null) {
                playControl.onConfigurationChanged(newConfig);
            }
            int targetOrientation = playControl.computeTargetOrientation();
            if (targetOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                    targetOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                switchToPortrait();
                setPortraitLayout();
            } else {
                switchToFullScreen();
                setLandscapeLayout();
            }
        }
    }

    /**
     * Hides the start image and shows the controls. It then makes sure the controller for the
     * current mode, the indicator and the group exist before the URI is set. The title is stored
     * so that a later switch to landscape can reuse it. first decides whether the landscape
     * controller gets show(true). The group's onError runs just before setVideoURI.
     */
    public void playVideo(Uri uri, String title, boolean first) {
        currentTitle = title;

        if (startImage != null) {
            startImage.setVisibility(View.GONE);
        }

        if (controllerView != null)
            controllerView.setVisibility(View.VISIBLE);

        if (isFullScreenMode()) {
            if (fullScreenController == null || compositeListener == null || gestureHelper == null) {
                switchToFullScreen();
            }
            if (first)
                fullScreenController.show(true);

            fullScreenController.setTitleText(title, "");
        } else {
            if (portraitController == null || compositeListener == null || gestureHelper == null) {
                switchToPortrait();
            }
        }
        if (compositeListener != null) {
            compositeListener.onError(videoView);
        }
        videoView.setVideoURI(uri);
    }

    /**
     * Handles only Back; the return value reports whether the key was consumed. In landscape, a
     * locked screen consumes it and calls hideLeftLayoutLater. Without auto-rotate, Back finishes
     * the activity and returns false; with auto-rotate, it requests portrait and returns true. In
     * portrait, and for any other key, false is returned.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = keyCode == KeyEvent.KEYCODE_BACK;
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (isFullScreenMode()) {
                if (fullScreenController != null && fullScreenController.isScreenLocked()) {
                    fullScreenController.hideLeftLayoutLater();
                } else if (!autoRotate2) {
                    getActivity().finish();
                    consumed = false;
                } else {
                    // 切换回竖屏
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else {
                consumed = false;
            }
        }

        return consumed;
    }

    /**
     * Start and resume both call onEnable on the lifecycle group, and stop calls onHide.
     */
    public void onStart() {
        control.onEnable();
    }

    public void onStop() {
        control.onHide();
    }

    /**
     * Pauses the video before disabling the group.
     */
    public void onPause() {
        videoView.pause();
        control.onDisable();
    }

    public void onResume() {
        control.onEnable();
    }

    /**
     * Drops pending controller callbacks, detaches the video view and stops playback, then resets
     * the landscape controller's media controller. The activity and the user event listener are
     * cleared, so anything that later needs the activity, such as the layout setters, has none to
     * use.
     */
    public void release() {
        if (fullScreenController != null) {
            fullScreenController.removeCallbacks();
        }
        releaseVideoView();
        activity = null;
        if (videoView != null)
            videoView.stopPlayback();

        userEventListener = null;

        if (fullScreenController != null) {
            fullScreenController.resetMediaController();
        }
    }

    /**
     * Exposes the video view itself as the playback control interface.
     */
    public MediaPlayerControl getMediaPlayerControl() {
        return videoView;
    }

    /**
     * Acts only when the landscape controller exists, by calling its refreshPlayState.
     */
    public void hideControls() {
        if (fullScreenController != null)
            fullScreenController.refreshPlayState();
    }
}
