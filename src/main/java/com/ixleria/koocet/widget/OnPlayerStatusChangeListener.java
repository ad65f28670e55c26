/*
 * Callbacks a player can invoke when it starts preparing, finishes preparing and completes
 * playback.
 */
package com.ixleria.koocet.widget;

public interface OnPlayerStatusChangeListener {
    public void onPreparing();

    public void onPrepared();
    public void onComplete();

}
