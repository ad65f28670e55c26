/*
 * Fans each controller callback out to every registered listener, in the order they were added, so
 * several listeners can be driven as one ControllerListener.
 */
package com.ixleria.media.ui.controller;

import java.util.ArrayList;
import java.util.List;

public class ControllerListenerGroup implements ControllerListener {
	List<ControllerListener> listeners = new ArrayList<ControllerListener>();

	@Override
	public void onShow() {
		for (ControllerListener l : listeners) {
			l.onShow();
		}
	}

	/**
	 * Null and already-registered listeners are ignored, so a listener receives each event at most
	 * once; there is no way to remove one.
	 */
	public void addListener(ControllerListener c) {
		if (c != null) {
			if (!listeners.contains(c)) {
				listeners.add(c);
			}
		}
	}

	@Override
	public void onHide() {
		for (ControllerListener l : listeners) {
			l.onHide();
		}
	}

	@Override
	public void onEnable() {
		for (ControllerListener l : listeners) {
			l.onEnable();
		}
	}

	@Override
	public void onDisable() {
		for (ControllerListener l : listeners) {
			l.onDisable();
		}
	}
}
