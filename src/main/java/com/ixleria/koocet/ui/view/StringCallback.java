/*
 * Receives a code string to show, and is told when verification succeeded.
 */
package com.ixleria.koocet.ui.view;

public interface StringCallback {
    void showCode(String code);

    void onVerified();
}
