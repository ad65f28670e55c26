/*
 * Playback control bar that drives a MediaPlayerControl through a play/pause button, a next
 * button, a seek bar and time labels. onFinishInflate binds the child views and starts a Timer
 * that posts to ProgressHandler once a second, which moves the bar to the player position and
 * refreshes the labels. Seeking runs the other way: bar moves and onSeekRequested store a target
 * in progress, and releasing the bar or calling applySeek passes it to seekTo. setPlayer must be
 * called first, and the paused flag picks the button icon.
 */
package com.ixleria.media.ui.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixleria.media.ui.control.PlaybackControl;
import com.ixleria.media.ui.res.DrawableRes;
import com.ixleria.media.ui.res.IdRes;
import com.ixleria.media.ui.utils.TimeFormatter;
import com.ixleria.videoplayer.MediaPlayerControl;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class MediaController extends RelativeLayout {
	private ImageView playPauseButton;
	private ImageView nextButton;
	private SeekBar seekBar;
	private TextView totalTimeView;
	private TextView currentTimeView;
	private MediaPlayerControl player;
	private PlaybackControl controlListener;
	private Timer timer;
	/**
	 * Seek target in player milliseconds, shared by the seek bar listener, onSeekRequested and
	 * seekRunnable; 0 means no target.
	 */
	int progress;
	/**
	 * Resuming from pause is gated by controlListener.isPlayAllowed and does nothing without a
	 * controlListener, while pausing is not gated.
	 */
	private View.OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == playPauseButton) {
				if (paused) {
					if (controlListener != null && controlListener.isPlayAllowed())
						togglePlayPause();
				} else {
					togglePlayPause();
				}
			} else if (v == nextButton) {
				if (controlListener != null)
					controlListener.playNext();
			}
		}
	};

	public MediaController(Context context) {
		super(context);
		initView();
	}

	public MediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MediaController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * 是否正在seek
	 */
	private boolean seeking = false;

	private Float speed = 1.0f;

	/**
	 * Targets beyond the current duration are dropped and the previous one is kept; player is
	 * dereferenced, so callers check it for null first.
	 */
	private void setProgressValue(int process) {
		if (process <= player.getDuration()) {
			progress = process;
		}
	}

	private void initView() {
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public boolean paused = false;

	private PlaybackListener pauseStartListener;

	private void updatePlayButton() {
		if (paused) {
			playPauseButton.setImageResource(DrawableRes.vp_mc_play);
		} else {
			playPauseButton.setImageResource(DrawableRes.vp_mc_pause);
		}
	}

	private void updatePausedState() {
		if (player != null && !player.isPlaying()) {
			paused = true;
		} else {
			paused = false;
		}
	}

	private ProgressHandler handler = new ProgressHandler(this);

	/**
	 * Runs on the looper of the thread that built the view, so the Timer's messages end up
	 * changing views on that thread.
	 */
	class ProgressHandler extends Handler {
		private WeakReference<MediaController> controllerRef;

		public ProgressHandler(MediaController controller) {
			controllerRef = new WeakReference<MediaController>(controller);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MediaController controller = controllerRef.get();
			int currentPosition = player.getCurrentPosition();
			int duration = player.getDuration();
			// A zero duration would divide by zero, and a zero position leaves the bar where it
			// is.
			if (duration > 0 && currentPosition > 0) {
				// Widened to long so max times position cannot overflow an int: max 1000, position
				// 30000 ms and duration 120000 ms give 1000*30000/120000 = 250.
				long pos = (long) controller.seekBar.getMax() * currentPosition / duration;
				controller.seekBar.setProgress((int) pos);
				controller.updateTimeLabels(currentPosition, duration);
			}
		}
	};

	class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// fromUser is not checked, so this also runs on the handler's own setProgress calls.
			// It is the inverse mapping: bar 250 of max 1000 on a 120000 ms item gives 30000 ms,
			// and a bar at 0 leaves progress unchanged.
			if (progress != 0) {
				MediaController.this.progress = (int) ((long) player.getDuration()
						* progress / seekBar.getMax());
				currentTimeView.setText(TimeFormatter.getInstance().format(
						MediaController.this.progress));
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The seek happens only on release; dragging only updates the label.
			if (MediaController.this.progress != 0) {
				player.seekTo(MediaController.this.progress);
			}
		}
	}

	private Runnable seekRunnable = new Runnable() {
		@Override
		public void run() {
			if (player != null) {
				if (progress > 0) {
					player.seekTo(progress);
				}
			}
		}
	};

	public void startProgressTimer() {
		// The null check keeps a single timer, and release clears it so a new one can start.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer thread and only posts a message; skipping while the bar is
					// pressed keeps the ticks from moving it under the user's finger.
					if (player != null && player.isPlaying()
							&& !seekBar.isPressed()) {
						handler.sendEmptyMessage(0);
					}
				}
			}, 100, 1000);
		}
	}

	public void setPlaybackSpeed(float speed) {
		this.speed = speed;
		if (player != null) {
			player.setSpeed(speed);
		}
	}

	public void onSeekRequested(int progress) {
		if (player != null) {
			// Only the first request of a seek sequence samples the player's paused state, and
			// later requests until applySeek only move the target.
			if (!seeking) {
				updatePausedState();
			}
			seeking = true;
			setProgressValue(progress);
		}
	}

	public void updateTimeLabels(int currentPosition, int duration) {
		Log.d("MediaController","buffering:"+player.getTotalBuffering());

		seekBar.setSecondaryProgress((int) player.getTotalBuffering());
		totalTimeView
				.setText(TimeFormatter.getInstance().format(duration));

		currentTimeView.setText(TimeFormatter.getInstance().format(
				currentPosition));
	}

	/**
	 * Most controls do nothing until a player is supplied here, and a null control blocks resuming
	 * from the play button.
	 */
	public void setPlayer(MediaPlayerControl player, PlaybackControl control) {
		this.player = player;
		this.controlListener = control;
	}

	public void release() {
		Log.i("destr----", this.getClass().getName());

		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Decides by the paused flag rather than by querying the player, and notifies
	 * pauseStartListener after the player call.
	 */
	public void togglePlayPause() {
		if (player != null) {
			if (paused) {
				start();
				if (pauseStartListener != null) {
					pauseStartListener.onStart();
				}
			} else {
				pause();
				if (pauseStartListener != null) {
					pauseStartListener.onPause();
				}
			}
		}
	}

	public void pause() {
		if (player != null) {
			paused = true;
			player.pause();
			updatePlayButton();
		}
	}

	public void start() {
		if (player != null) {
			Log.d("MediaController", "start");
			paused = false;
			player.start();
			updatePlayButton();
		}
	}

	public void applySeek() {
		if (player != null) {
			// Ends the sequence begun by onSeekRequested, so the next request samples the paused
			// state again.
			seeking = false;
			seekRunnable.run();
		}
	}

	public int getDuration() {
		if (player != null) {
			return player.getDuration();
		}
		return 0;
	}

	public MediaPlayerControl getPlayer() {
		if (player != null) {
			return player;
		}
		return null;
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The layout must contain all of these ids, since the other methods use these fields
		// directly; the progress timer starts as soon as the view is inflated.
		playPauseButton = (ImageView) findViewById(IdRes.pause);
		playPauseButton.setOnClickListener(clickListener);
		nextButton = (ImageView) findViewById(IdRes.next);
		nextButton.setOnClickListener(clickListener);
		seekBar = (SeekBar) findViewById(IdRes.mediacontroller_progress);
		seekBar.setOnSeekBarChangeListener(new SeekChangeListener());
		totalTimeView = (TextView) findViewById(IdRes.time);
		currentTimeView = (TextView) findViewById(IdRes.time_current);
		startProgressTimer();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Only this view's own visibility counts. Showing it resyncs paused and the icon from the
		// player, and the stored speed is reapplied on each visibility change while a player is
		// set.
		if (changedView == this) {
			if (visibility == View.VISIBLE) {
				updatePausedState();
				updatePlayButton();
			}
			if (player != null) {
				if (speed != null) {
					player.setSpeed(speed);
				}
			}
		}
	}

	public void setNextButtonVisible(boolean isNextButtonShow) {
		nextButton.setVisibility(isNextButtonShow ? VISIBLE : GONE);
	}

	public void setOnPauseOrStartListener(PlaybackListener listener) {
		pauseStartListener = listener;
	}

	public interface PlaybackListener {
		void onPause();

		void onStart();
	}

	public void setSeekBarEnable(boolean enabled) {
		seekBar.setEnabled(enabled);
	}

}
