/*
 * Callback contract for a controller being shown, hidden, enabled or disabled.
 */
package com.ixleria.media.ui.controller;

public interface ControllerListener {
	public void onShow();

	public void onHide();

	public void onEnable();

	public void onDisable();
}
