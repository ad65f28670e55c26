/*
 * Plays one URI at a time on the SurfaceView it holds. setVideoURI releases any earlier engine and
 * builds a new AndroidMediaPlayer. That engine's listeners update the prepared flag and buffer
 * percentage before passing events on to the listeners set here, and then asynchronous preparation
 * starts. Playback calls check prepared, so they are ignored or return 0 until the engine reports
 * ready. The surface and speed are kept in fields and handed to each engine when it is attached or
 * started.
 */
package com.ixleria.videoplayer;

import android.content.Context;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * The video view of the player UI: a surface and the engine (AndroidMediaPlayer) that plays a
 * URI on it. Listeners get the engine; the speed is kept and applied while playing.
 */
public class KooVideoView extends FrameLayout implements MediaPlayerControl, SurfaceHolder.Callback {

    public enum RenderType {
        RENDER_TYPE_SDL, RENDER_TYPE_CUSTOM
    }

    private AndroidMediaPlayer engine;
    private IMediaPlayer.OnBufferingUpdateListener bufferingListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnInfoListener infoListener;
    private SurfaceHolder surface;
    private RenderType renderType = RenderType.RENDER_TYPE_CUSTOM;
    /**
     * True only between the engine's prepared callback and an error or stopPlayback. It gates
     * every call into the engine except setVideoURI, getAudioSessionId and the surface callbacks.
     */
    private boolean prepared;
    private int bufferPercent;
    /**
     * Kept across pauses and new URIs; start applies it each time.
     */
    private float speed = 1f;

    public KooVideoView(Context context) {
        super(context);
        SurfaceView view = new SurfaceView(context);
        view.getHolder().addCallback(this);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setRenderType(RenderType renderType) {
        this.renderType = renderType;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    public void setVideoURI(Uri uri) {
        stopPlayback();
        engine = new AndroidMediaPlayer();
        // The wrappers read the listener fields when an event arrives, so a listener set after
        // setVideoURI still receives it.
        engine.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            public void onPrepared(IMediaPlayer mp) {
                // Set before the listener runs, so a listener that calls start is not ignored.
                prepared = true;
                if (preparedListener != null) preparedListener.onPrepared(mp);
            }
        });
        engine.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                bufferPercent = percent;
                if (bufferingListener != null) bufferingListener.onBufferingUpdate(mp, percent);
            }
        });
        engine.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            public void onCompletion(IMediaPlayer mp) {
                if (completionListener != null) completionListener.onCompletion(mp);
            }
        });
        engine.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            public boolean onError(IMediaPlayer mp, int what, int extra, Object data) {
                prepared = false;
                return errorListener != null && errorListener.onError(mp, what, extra, data);
            }
        });
        engine.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                return infoListener != null && infoListener.onInfo(mp, what, extra);
            }
        });
        try {
            engine.player.setDataSource(getContext(), uri);
            // With no surface yet, surfaceCreated attaches one later.
            if (surface != null) engine.setDisplay(surface);
            engine.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // A failure to set the source or to begin preparing is reported at once, with what 1,
            // extra -1004 and the exception's message as data; prepared stays false.
            if (errorListener != null) errorListener.onError(engine, 1, -1004, e.getMessage());
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        // When the player is not playing, the speed is only stored, and the next start applies it.
        if (isPlaying()) applySpeed();
    }

    private void applySpeed() {
        // PlaybackParams needs API 23, so on older systems the speed is kept but never applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            engine.player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    @Override
    public void start() {
        // A start that comes before preparation ends is dropped, not queued.
        if (engine != null && prepared) {
            engine.start();
            applySpeed();
        }
    }

    @Override
    public void pause() {
        if (isPlaying()) engine.pause();
    }

    public void stopPlayback() {
        if (engine != null) {
            engine.release();
            engine = null;
            prepared = false;
            bufferPercent = 0;
        }
    }

    @Override
    public int getDuration() {
        return prepared ? engine.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? engine.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int pos) {
        if (prepared) engine.seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        return prepared && engine.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercent;
    }

    @Override
    public long getTotalBuffering() {
        // Percent times ten gives thousandths: 45% buffered returns 450.
        return bufferPercent * 10L;
    }

    @Override
    public boolean canPause() {
        return prepared;
    }

    @Override
    public boolean canSeekBackward() {
        return prepared;
    }

    @Override
    public boolean canSeekForward() {
        return prepared;
    }

    @Override
    public int getAudioSessionId() {
        return engine == null ? 0 : engine.player.getAudioSessionId();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        if (engine != null) engine.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
        // Detaches the engine from the destroyed surface; the next surfaceCreated attaches the new
        // one.
        if (engine != null) engine.setDisplay(null);
    }
}
