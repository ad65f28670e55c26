/*
 * Plays audio from a URL through one shared MediaPlayer owned by a lazily created singleton. play
 * either stops the current track, when it is called again with the URL that is playing, or resets
 * the player, loads the new URL asynchronously and attaches the caller's listeners. stop halts
 * playback. Both methods create a new MediaPlayer when a call on the old one throws, so later
 * calls still have a player to use.
 */
package com.ixleria.koocet.utils;

import android.media.MediaPlayer;

import java.lang.ref.WeakReference;

/**
 * 音频播放
 * <p>
 * 单例
 */
public class AudioPlayer {
    /** 唯一实例 */
    private static AudioPlayer instance;

    private MediaPlayer player = null;
    private PlaybackCallback callback = null;
    private WeakReference<MediaPlayer.OnPreparedListener> preparedListenerRef = null;
    /**
     * URL of the last play request; play compares against it to tell a repeat request for the
     * playing track from a new one.
     */
    private String currentUrl = "";

    /**
     * 构造方法
     */
    private AudioPlayer() {
        player = new MediaPlayer();
    }

    /**
     * Double-checked locking: the unlocked null test skips the lock once the instance exists. The
     * second test inside the lock stops two threads that both saw null from creating two players.
     */
    public final static AudioPlayer getInstance() {
        if (instance == null)  {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }

        return instance;
    }

    public void play(MediaPlayer.OnCompletionListener listener, MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener, MediaPlayer.OnPreparedListener preparedListener, String url) {
        // The same URL while playing acts as a toggle and only stops playback. The URL is kept, so
        // calling again with that URL once stopped reaches the else branch and loads it afresh.
        if (currentUrl.equals(url) && (player != null && player.isPlaying()) ) {
            player.stop();
        } else {
            currentUrl = url;

            try {
                // reset returns the player to the idle state that setDataSource requires; if it
                // throws, a new MediaPlayer takes its place.
                player.reset();
            } catch (Exception ex) {
                ex.printStackTrace();
                player = null;
                player = new MediaPlayer();
            }

            try {
                player.setDataSource(url);
                // prepareAsync returns at once; the prepared state is reported later to the
                // listener registered just below.
                player.prepareAsync();

                preparedListenerRef = new WeakReference<MediaPlayer.OnPreparedListener>(preparedListener);

                if (preparedListenerRef != null) {
                    if (preparedListenerRef.get() != null) {
                        player.setOnPreparedListener(preparedListenerRef.get());
                    }
                }

                if (listener != null) {
                    player.setOnCompletionListener(listener);
                }

                if (bufferingUpdateListener != null) {
                    player.setOnBufferingUpdateListener(bufferingUpdateListener);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void play(MediaPlayer.OnCompletionListener listener, MediaPlayer.OnPreparedListener preparedListener, String url) {
        play(listener, null, preparedListener, url);
    }

    /**
     * 停止播放
     */
    public void stop() {
        try {
            // isPlaying can throw when the player is in an error state; the catch then puts a new
            // MediaPlayer in its place.
            if (player.isPlaying()) {
                player.stop();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            player = null;
            player = new MediaPlayer();
        }
    }

    /**
     * 音频播放回调接口
     */
    public interface PlaybackCallback {

    }
}
