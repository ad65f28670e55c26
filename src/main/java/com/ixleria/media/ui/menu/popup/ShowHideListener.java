/*
 * Callback told when a popup of type T is shown or hidden.
 */
package com.ixleria.media.ui.menu.popup;

public interface ShowHideListener<T> {
    void onShown(T item);

    void onHidden(T item);
}
