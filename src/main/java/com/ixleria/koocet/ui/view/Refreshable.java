/*
 * Implemented by anything that reloads its own content when refresh is called.
 */
package com.ixleria.koocet.ui.view;

public interface Refreshable {
    void refresh();
}
