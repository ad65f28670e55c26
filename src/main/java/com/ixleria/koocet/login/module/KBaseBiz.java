/*
 * Base for the login business classes. It supplies the app's network manager through a weak
 * reference, and a map of weakly held loaders that subclasses create on first use.
 */
package com.ixleria.koocet.login.module;

import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.component.async.AsyncLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import net.ixleria.lib.net.NetworkManager;

public class KBaseBiz {
	protected HashMap<String, WeakReference<AsyncLoader>> cacheTask;
	private WeakReference<NetworkManager> mNetworkManager = new WeakReference<NetworkManager>(App
			.getInstance().getNetworkManager());

	protected NetworkManager networkManager() {
		if (mNetworkManager == null) {
			mNetworkManager = new WeakReference<NetworkManager>(App.getInstance()
					.getNetworkManager());
		}
		// The result can be null if the manager has been collected, because only the weak
		// reference holds it here.
		return mNetworkManager.get();
	}
}
