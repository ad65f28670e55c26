package com.ixleria.koocet.ui.view;

/**
 * The view of a presenter that sends it nothing back.
 */
public interface VideoCallback {
}
