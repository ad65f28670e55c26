/*
 * The base contract through which a presenter drives its screen's loading indicator, reports
 * failures and schedules work.
 */
package com.ixleria.koocet.ui.view;

import net.ixleria.lib.net.IxleriaException;

/**
 * What a presenter asks of its screen: loading state, errors, and running on the main thread.
 */
public interface MvpView {

    void showLoading();

    void hideLoading();

    void onError(IxleriaException e);

    void postRunnable(Runnable runnable);
}
