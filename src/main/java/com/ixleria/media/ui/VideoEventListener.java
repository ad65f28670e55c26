/*
 * Callbacks for a KooVideoView's preparation, start, play-state changes, buffering progress, info
 * events with a clickable item, completion and errors; both controllers here implement it.
 */
package com.ixleria.media.ui;

import com.ixleria.media.ui.helper.ClickableItem;
import com.ixleria.videoplayer.KooVideoView;

public interface VideoEventListener {
    void onPrepared(KooVideoView mediaPlayer);
    void onStart(KooVideoView mediaPlayer);
    void onPlayStateChanged(KooVideoView mediaPlayer, int newState);
    void onBufferingUpdate(KooVideoView mediaPlayer, int percent, int bufferedPosition);
    void onInfo(KooVideoView view, int what, int extra, ClickableItem clickableItem);
    void onCompletion(KooVideoView mediaPlayer);
    void onError(KooVideoView mediaPlayer);
}
