/*
 * Extends the platform MediaController.MediaPlayerControl, so one implementation such as
 * KooVideoView serves both the stock controller and the player UI.
 */
package com.ixleria.videoplayer;

/**
 * What the player UI drives: Android's media player control, plus the playback speed and how much
 * of the stream is buffered (in thousandths, the seek bar's scale).
 */
public interface MediaPlayerControl extends android.widget.MediaController.MediaPlayerControl {

    void setSpeed(float speed);

    long getTotalBuffering();
}
