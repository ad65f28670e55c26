/*
 * Adapts the platform MediaPlayer to the IMediaPlayer interface. Each call goes straight to the
 * one MediaPlayer made with this object, and each listener is wrapped so that it receives this
 * adapter rather than the MediaPlayer. No state is tracked here, so calls made in a state
 * MediaPlayer does not allow fail as MediaPlayer fails them; KooVideoView guards its calls with
 * its own prepared flag.
 */
package com.ixleria.videoplayer;

import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The player engine over Android's own MediaPlayer.
 */
public class AndroidMediaPlayer implements IMediaPlayer {

    /**
     * Package-private so that KooVideoView can reach MediaPlayer calls this adapter does not pass
     * on, such as setDataSource, setPlaybackParams and getAudioSessionId.
     */
    final MediaPlayer player = new MediaPlayer();

    @Override
    public void setCacheDir(String dir) {
    }

    @Override
    public void prepare() {
        // The checked IOException is rethrown as an IllegalStateException, with the original as
        // its cause.
        try {
            player.prepare();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void prepareAsync() {
        // Returns at once; the end of preparation arrives through the listener set with
        // setOnPreparedListener.
        player.prepareAsync();
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        // A null listener clears the platform listener instead of wrapping null, so no callback
        // reaches a null target. Every setter below follows the same pattern.
        player.setOnPreparedListener(listener == null ? null : new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(AndroidMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        player.setOnVideoSizeChangedListener(listener == null ? null : new MediaPlayer.OnVideoSizeChangedListener() {
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                listener.onVideoSizeChanged(AndroidMediaPlayer.this, width, height);
            }
        });
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener(listener == null ? null : new MediaPlayer.OnBufferingUpdateListener() {
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                listener.onBufferingUpdate(AndroidMediaPlayer.this, percent);
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(AndroidMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(listener == null ? null : new MediaPlayer.OnSeekCompleteListener() {
            public void onSeekComplete(MediaPlayer mp) {
                listener.onSeekComplete(AndroidMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        player.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // MediaPlayer supplies no extra data, so the fourth argument is always null.
                // Returning false lets MediaPlayer go on to call its completion listener.
                return listener.onError(AndroidMediaPlayer.this, what, extra, null);
            }
        });
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        player.setOnInfoListener(listener == null ? null : new MediaPlayer.OnInfoListener() {
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return listener.onInfo(AndroidMediaPlayer.this, what, extra);
            }
        });
    }

    @Override
    public void setDisplay(SurfaceHolder h) {
        player.setDisplay(h);
    }

    @Override
    public void setSurface(Surface s) {
        // setSurface and setDisplay both set MediaPlayer's video output, so whichever is called
        // last is used.
        player.setSurface(s);
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void reset() {
        player.reset();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean on) {
        player.setScreenOnWhilePlaying(on);
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public void release() {
        // After release this MediaPlayer cannot be used again; KooVideoView makes a new adapter
        // for each URI.
        player.release();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void setToken(String token) {
    }

    @Override
    public void setEnableLog(boolean enable) {
    }
}
