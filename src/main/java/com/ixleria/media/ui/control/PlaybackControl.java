package com.ixleria.media.ui.control;

/**
 * What the player controls ask of the host: whether playback may resume, and the next video.
 */
public interface PlaybackControl {

	boolean isPlayAllowed ();

	void playNext ();
	
}
