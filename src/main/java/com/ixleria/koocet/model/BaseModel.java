/*
 * Base class for the model implementations: it keeps the app's NetworkManager behind a weak
 * reference and gives subclasses a map of weakly held AsyncLoader tasks keyed by name.
 */
package com.ixleria.koocet.model;

import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.component.async.AsyncLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import net.ixleria.lib.net.NetworkManager;

public class BaseModel {

    private WeakReference<App> appRef = null;

    private WeakReference<NetworkManager> networkRef = null;
    
    /**
     * Left null here; subclasses create it on first use.
     */
    protected HashMap<String, WeakReference<AsyncLoader>> cachedTasks;

    public BaseModel() {
        networkRef = new WeakReference<>(App.getInstance().getNetworkManager());

    }

    protected NetworkManager getNetworkManager() {
        if (networkRef == null) {
            networkRef = new WeakReference<>(App.getInstance().getNetworkManager());
        }
        return networkRef.get();
    }

}
