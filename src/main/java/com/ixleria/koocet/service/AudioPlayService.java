/*
 * Plays one audio source at a time through the PlayerControl binder. Clients set the buffering and
 * prepared listeners on the service returned by getService, then call play. A new path resets the
 * MediaPlayer and prepares it asynchronously, while play on a paused player with the same or a
 * null path just resumes. stop releases the player and ends the service, and the getters return 0
 * or false while no player exists.
 */
package com.ixleria.koocet.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

public class AudioPlayService extends Service {

    private MediaPlayer player;
    private boolean paused = false;
    private String currentPath;

    private MediaPlayer.OnBufferingUpdateListener bufferingListener;
    private MediaPlayer.OnPreparedListener preparedListener;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return new PlayerBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
    }

    /**
     * Returning the base result lets playback continue after clients unbind.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        // 解除绑定不停止播放
        return super.onUnbind(intent);
    }

    // 暂停播放
    private void pausePlayback() {
        if (player != null) {
            player.pause();
        }
    }

    // 重置播放器并异步准备新的数据源
    private void startPlayback(MediaPlayer.OnBufferingUpdateListener bufferingListener, MediaPlayer.OnPreparedListener preparedListener, String filePath) {
        // After stopPlayback the player is null, so reset throws and the catch creates a fresh
        // MediaPlayer, letting play work again after stop.
        try {
            player.reset();
        } catch (Exception e) {
            e.printStackTrace();
            player = null;
            player = new MediaPlayer();
        }
        try {
            player.setDataSource(filePath);
            // Playback is not started here; the prepared listener receives the player when
            // preparation finishes.
            player.prepareAsync();
            player.setOnPreparedListener(preparedListener);
            if (bufferingListener != null) {
                player.setOnBufferingUpdateListener(bufferingListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopPlayback() {
        Log.d("time5", "stopPlay");
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
        paused = false;
        // The listeners are cleared, so they must be set again before the next play.
        bufferingListener = null;
        preparedListener = null;
        stopSelf(); // 停止自身
    }

    public void setBufferingListener(MediaPlayer.OnBufferingUpdateListener bufferingListener) {
        this.bufferingListener = bufferingListener;
    }

    public void setPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }


    private class PlayerBinder extends Binder implements PlayerControl {

        @Override
        public void pause() {
            pausePlayback();
            paused = true;
        }

        @Override
        public void seekTo(int pos) {
            if (player != null) {
                player.seekTo(pos);
            }
        }

        @Override
        public void play(String filePath) {
            // Example: after pause, play(null) or play(currentPath) resumes from the same
            // position, while play with another path starts over with the current listeners.
            if (paused && (filePath == null || filePath.equals(currentPath))) {
                player.start();
            } else {
                currentPath = filePath;
                startPlayback(bufferingListener, preparedListener, filePath);
            }
            paused = false;
        }

        @Override
        public void stop() {
            stopPlayback();
        }

        @Override
        public int getPosition() {
            // Also returns 0 after stop, because the player has been released and set to null.
            return player != null ? player.getCurrentPosition() : 0;
        }

        @Override
        public int getDuration() {
            return player != null ? player.getDuration() : 0;
        }

        @Override
        public boolean isPlaying() {
            return player != null ? player.isPlaying() : false;
        }

        @Override
        public AudioPlayService getService() {
            return AudioPlayService.this;
        }
    }

}
