/*
 * Groups the per-page callback that reports a collect change, a loaded word, or an error.
 */
package com.ixleria.koocet.ui.practice.data;

import net.ixleria.lib.net.IxleriaException;

/**
 * the event handler for page
 */
public interface WordCallbacks {
    interface WordCallback<T> {

        void onCollectChanged();

        void onWordLoaded(T data);

        void onError(IxleriaException e);
    }
}
