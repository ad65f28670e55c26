package com.ixleria.media.ui.control;

/**
 * Minimal pause and playing-state access for playback.
 */
public interface PlaybackControl {

	void pause2 ();
	
	boolean isPlaying2 ();
	
}
