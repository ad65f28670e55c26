/*
 * Adds no members of its own; everything comes from MvpView.
 */
package com.ixleria.koocet.login;

import com.ixleria.koocet.ui.view.MvpView;

public interface LoadingView2 extends MvpView {
}
