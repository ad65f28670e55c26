/*
 * Tells the screen that a password change succeeded; it carries no data.
 */
package com.ixleria.koocet.ui.view;

public interface SimpleCallback {
    void onPasswordChanged();
}
