/*
 * Callback fired once a phone-number binding has finished.
 */
package com.ixleria.koocet.login.view;

public interface BindCompleteListener {
    void onBindComplete();
}
