/*
 * Wraps one MediaPlayer in a FrameLayout whose subclass supplies the layout and a play button, and
 * runs a small state machine IDLE → LOADING → LOADED ⇄ PLAYING. load() prepares a URL
 * asynchronously, and the prepared callback enables the button and moves to LOADED. After that,
 * start() and pause() switch between PLAYING and LOADED and flip the button's selected flag.
 * Errors, release() and detaching from the window all return to IDLE. The protected on* hooks let
 * subclasses react at each step, and an optional listener receives prepare and completion events.
 */
package com.ixleria.koocet.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.IOException;

public abstract class AbsSpeakerView extends FrameLayout {

  protected static final int STATE_IDLE = 0;
  protected static final int STATE_LOADING = 1;
  protected static final int STATE_LOADED = 2;
  protected static final int STATE_PLAYING = 3;

  protected View mBtn;
  private boolean mCanPause = false;
  private MediaPlayer mPlayer;

  private OnPlayerStatusChangeListener mStatusChangeListener;
  private int mState = STATE_IDLE;

  /**
   * Reached only after prepareAsync in load(). This is the one place the button is enabled after
   * init() disables it.
   */
  private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
    @Override public void onPrepared(MediaPlayer mp) {
      int duration = mp.getDuration();
      // A non-positive duration is treated as a corrupt file: the load-failed hook runs and the
      // error path reports MEDIA_ERROR_MALFORMED, and the state goes back to IDLE.
      if (duration <= 0) {
        onLoadFailed();
        mErrorListener.onError(mp, 0, MediaPlayer.MEDIA_ERROR_MALFORMED);
      } else {
        mState = STATE_LOADED;
        onLoaded();
        mBtn.setEnabled(true);
        if (mStatusChangeListener != null) {
          mStatusChangeListener.onPrepared();
        }
      }
    }
  };

  /**
   * At the normal end of playback the state drops back to LOADED so start() can play again. The
   * IDLE check keeps a failed or released player from being marked loaded, since MediaPlayer also
   * calls this after an error whose listener returns false.
   */
  private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
    @Override public void onCompletion(MediaPlayer mp) {
      if (mStatusChangeListener != null) {
        mStatusChangeListener.onComplete();
      }
      mBtn.setSelected(false);
      if (mState != STATE_IDLE) {
        mState = STATE_LOADED;
      }
    }
  };

  /**
   * Used both for real player errors and by the two direct calls that pass a chosen extra code. It
   * always resets the state to IDLE and shows a toast whose text is picked by extra; any code not
   * listed keeps the default message. Returning false tells MediaPlayer the error was not handled,
   * which makes it fire the completion listener afterwards.
   */
  private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
    @Override public boolean onError(MediaPlayer mp, int what, int extra) {
      mState = STATE_IDLE;
      AbsSpeakerView.this.onError();
      String errorStr = "网络错误";
      switch (extra) {
        case MediaPlayer.MEDIA_ERROR_IO:
          errorStr = "读取音频文件失败";
          break;
        case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
          errorStr = "音频文件格式不被支持";
          break;
        case MediaPlayer.MEDIA_ERROR_UNKNOWN:
          errorStr = "音频文件获取失败";
          break;
        case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
          errorStr = "读取超时";
          break;
        case MediaPlayer.MEDIA_ERROR_MALFORMED:
          errorStr = "音频文件损坏";
          break;
        case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
          errorStr = "音频格式不允许缓存";
          break;
      }
      Toast.makeText(getContext(), errorStr, Toast.LENGTH_SHORT).show();
      return false;
    }
  };

  public AbsSpeakerView(Context context) {
    super(context);
    init();
  }

  public AbsSpeakerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public AbsSpeakerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * Runs from every constructor after FrameLayout's own setup but before subclass field
   * initializers, so attachPlayerView and getPlayButton must not rely on subclass fields. The
   * button starts disabled until a file is prepared.
   */
  private void init() {
    attachPlayerView();
    mBtn = getPlayButton();
    mBtn.setEnabled(false);
    onInitialized();
  }

  /**
   * Called in load() right after reset(), so each load attaches the three callbacks to the current
   * player.
   */
  private void setListeners() {
    mPlayer.setOnPreparedListener(mPreparedListener);
    mPlayer.setOnCompletionListener(mCompletionListener);
    mPlayer.setOnErrorListener(mErrorListener);
  }

  protected abstract void attachPlayerView();

  /**
   * Without a player, or in IDLE or LOADING, it returns 0 instead of querying a player that has
   * not finished preparing.
   */
  public final int getCurrentPosition() {
    if (mPlayer != null && mState != STATE_IDLE && mState != STATE_LOADING) {
      return mPlayer.getCurrentPosition();
    } else {
      return 0;
    }
  }

  /**
   * Returns 1 rather than 0 when nothing is loaded, so a ratio such as
   * getCurrentPosition()/getDuration() gives 0/1 = 0 instead of dividing by zero.
   */
  public final int getDuration() {
    if (mPlayer != null && mState != STATE_IDLE && mState != STATE_LOADING) {
      return mPlayer.getDuration();
    } else {
      return 1;
    }
  }

  protected abstract View getPlayButton();

  public View getPlayerButton() {
    return mBtn;
  }

  protected final int getState() {
    return mState;
  }

  /**
   * True only in LOADED and PLAYING, the states reached through a successful prepare.
   */
  public final boolean isAudioLoaded() {
    return mState != STATE_IDLE && mState != STATE_LOADING;
  }

  public final boolean isPauseEnabled() {
    return mCanPause;
  }

  /**
   * Does nothing unless the state is IDLE, so calling it while loading or loaded is ignored; call
   * release() first to change the source. The player is created lazily and reset before reuse. If
   * setDataSource throws IOException, the failure goes through the error listener with
   * MEDIA_ERROR_IO and the player is released, leaving the state IDLE.
   */
  public final void load(String url) {
    if (mState == STATE_IDLE) {
      if (mPlayer == null) {
        mPlayer = new MediaPlayer();
      }
      mPlayer.reset();
      setListeners();
      try {
        mPlayer.setDataSource(url);
        mState = STATE_LOADING;
        onLoading();
        mPlayer.prepareAsync();// 开始预读取音频
        if (mStatusChangeListener != null) {
          mStatusChangeListener.onPreparing();
        }
      } catch (IOException e) {
        onLoadFailed();
        mErrorListener.onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN,
            MediaPlayer.MEDIA_ERROR_IO);
        release();
      }
    }
  }

  /**
   * Detaching frees the native player; a later load() creates a new one.
   */
  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    release();
  }

  protected void onError() {
  }

  protected void onInitialized() {
  }

  protected void onLoadFailed() {
  }

  protected void onLoaded() {
  }

  protected void onLoading() {
  }

  protected void onPause() {
  }

  protected void onRelease() {
  }

  protected void onStart() {
  }

  /**
   * Hiding the window pauses playback; pause() only changes anything while PLAYING.
   */
  @Override protected void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
    if (visibility == View.GONE || visibility == View.INVISIBLE) {
      pause();
    }
  }

  /**
   * onPause runs on every call, even when nothing is playing. Only PLAYING moves to LOADED and
   * pauses the player.
   */
  public final void pause() {
    onPause();
    if (mState == STATE_PLAYING) {
      mState = STATE_LOADED;
      mPlayer.pause();
      mBtn.setSelected(false);
    }
  }

  /**
   * 重置并释放播放器
   */
  public final void release() {
    // The hook runs while the player still exists. Nulling the field makes the next load() build a
    // fresh player, and the state becomes IDLE even if no player was ever created.
    onRelease();
    if (mPlayer != null) {
      mPlayer.reset();
      mPlayer.release();
    }
    mPlayer = null;
    mState = STATE_IDLE;
  }

  public void setOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener) {
    mStatusChangeListener = listener;
  }

  public final void setPauseEnabled(boolean enabled) {
    mCanPause = enabled;
  }

  /**
   * The hook runs on every call, but playback starts only from LOADED. Calling it before
   * preparation finishes, or while already playing, has no effect beyond the hook.
   */
  public final void start() {
    onStart();
    if (mState == STATE_LOADED) {
      mState = STATE_PLAYING;
      mPlayer.start();
      mBtn.setSelected(true);
      invalidate();
    }
  }
}
