/*
 * Single-method callback asking a view to reload its contents.
 */
package com.ixleria.koocet.login.view;

public interface RefreshableView {
    void refresh();
}
