/*
 * Forwards each VideoEventListener callback to a list of registered listeners, in registration
 * order and with the arguments unchanged. Registration skips null and any listener already present
 * by equals. The class offers no way to remove a listener.
 */
package com.ixleria.media.ui;

import com.ixleria.media.ui.helper.ClickableItem;
import com.ixleria.videoplayer.KooVideoView;

import java.util.ArrayList;
import java.util.List;

public class ListenerGroup implements VideoEventListener {
    /**
     * The for-each loops iterate this ArrayList directly, so adding a listener from inside a
     * callback would throw ConcurrentModificationException.
     */
    List<VideoEventListener> listeners = new ArrayList<VideoEventListener>();

    public void addListener(VideoEventListener listener) {
        if(listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onPrepared(KooVideoView videoView) {
        for (VideoEventListener listener : listeners) {
            listener.onPrepared(videoView);
        }
    }
    @Override
    public void onPlayStateChanged(KooVideoView videoView, int fullScreen) {
        for (VideoEventListener listener : listeners) {
            listener.onPlayStateChanged(videoView, fullScreen);
        }
    }

    @Override
    public void onBufferingUpdate(KooVideoView videoView, int what, int extra) {
        for (VideoEventListener listener : listeners) {
            listener.onBufferingUpdate(videoView, what, extra);
        }
    }

    @Override
    public void onInfo(KooVideoView videoView, int what, int extra, ClickableItem item) {
        for (VideoEventListener listener : listeners) {
            listener.onInfo(videoView, what, extra,item);
        }
    }


    @Override
    public void onStart(KooVideoView videoView) {
        for (VideoEventListener listener : listeners) {
            listener.onStart(videoView);
        }
    }

    @Override
    public void onCompletion(KooVideoView videoView) {
        for (VideoEventListener listener : listeners) {
            listener.onCompletion(videoView);
        }
    }

    @Override
    public void onError(KooVideoView videoView) {
        for (VideoEventListener listener : listeners) {
            listener.onError(videoView);
        }
    }

}
