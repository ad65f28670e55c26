/*
 * Control methods that the AudioPlayService binder gives to the clients that bind to it.
 */
package com.ixleria.koocet.service;

public interface PlayerControl {
    void pause();

    void seekTo(int i);

    void play(String filePath);

    void stop();

    int getPosition();

    int getDuration();

    boolean isPlaying();

    AudioPlayService getService();
}
