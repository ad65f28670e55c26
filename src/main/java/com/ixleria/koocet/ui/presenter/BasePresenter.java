/*
 * Holds the view and the MvpView navigator, which attach sets together and detach clears together.
 * Subclasses null-check the navigator, so results that arrive after detach are dropped.
 */
package com.ixleria.koocet.ui.presenter;

import com.ixleria.koocet.ui.view.MvpView;

public class BasePresenter<V> {
    private V view;

    public V getView() {
        return view;
    }

    private MvpView navigator;

    public void attach(V singleton, MvpView presenter) {
        this.view = singleton;
        this.navigator = presenter;
    }

    public MvpView getNavigator() {
        return navigator;
    }

    public void detach() {
        view = null;
        navigator = null;
    }
}
