/*
 * Player contract used by the video code: single-method listener interfaces for preparation,
 * errors, info, buffering, completion, seek completion and video size, plus calls to set a display
 * or surface, prepare synchronously or asynchronously, control playback and position, and release.
 * Each callback receives the IMediaPlayer that raised it, so one listener can serve several
 * players.
 */
package com.ixleria.videoplayer;

import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * 该接口用于定义MediaPlayer
 */

public interface IMediaPlayer {
    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    /**
     * Of the listeners, only the error callback carries an extra Object payload besides the what
     * and extra codes.
     */
    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra, Object data);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height);
    }

    void setCacheDir(String dir);

    void prepare();

    void prepareAsync();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setDisplay(SurfaceHolder h);

    void setSurface(Surface s);

    void start();

    void reset();

    void stop();

    boolean isPlaying();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int msec);

    void setScreenOnWhilePlaying(boolean on);

    int getVideoWidth();

    int getVideoHeight();

    void release();

    void pause();

    void setToken(String token);

    void setEnableLog(boolean enable);
}
