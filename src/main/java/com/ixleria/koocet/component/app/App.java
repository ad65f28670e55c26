/*
 * Central application object that lazily builds and caches shared services: each getter calls its
 * abstract create method on first use and returns the same object afterwards, so subclasses supply
 * the concrete database session, preferences, storage, network manager, handler and component
 * holder. The static instance is set in onCreate, so getInstance returns null until the framework
 * has called it, and anything that goes through it, such as getAppDataPath, fails before that
 * point. Creation of storage, executor, DAO session and thread factory is synchronized on this
 * object; the other getters are not.
 */
package com.ixleria.koocet.component.app;

import android.app.Application;
import android.os.Handler;
import android.support.v4.util.ArrayMap;

import com.ixleria.koocet.component.AppBootstrap;
import com.ixleria.koocet.component.holder.ComponentHolder;
import com.ixleria.koocet.component.storage.StorageLocator;
import com.ixleria.koocet.greendao.DaoSession;
import com.ixleria.koocet.utils.AppPreferences;
import com.ixleria.koocet.utils.StringUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.ixleria.lib.net.NetworkManager;

public abstract class App extends Application {
    private static App instance;

    protected ComponentHolder componentHolder;
    protected DaoSession daoSession;
    protected ThreadFactory threadFactory;
    protected Executor executor;
    protected ArrayMap<String, Boolean> flags = new ArrayMap<>();
    private Handler mainHandler;
    private StorageLocator storage;
    private NetworkManager networkManager;

    /**
     * Empty means not yet computed; getAppDataPath fills it on its first call and keeps that value
     * for later calls, even if the user id changes.
     */
    protected String appDataPath = "";

    private AppPreferences settings;

    public static App getInstance() {
        return instance;
    }

    private synchronized ThreadFactory getThreadFactory() {
        if (null == threadFactory) {
            threadFactory = new NamedThreadFactory("koocet");
        }
        return threadFactory;
    }

    protected abstract DaoSession createDaoSession();

    public abstract void initDatabase(org.greenrobot.greendao.database.Database db);

    protected abstract NetworkManager createNetworkManager();

    protected abstract Handler createHandler();

    protected abstract AppPreferences createSettings();

    protected abstract StorageLocator createStorage();

    protected abstract ComponentHolder createComponent();

    public Handler getHandler() {
        if (null == mainHandler) {
            mainHandler = createHandler();
        }
        return mainHandler;
    }

    public String getAppDataPath() {
        if (StringUtils.isEmpty(appDataPath)) {
            // Concatenates the stored user id with the bootstrap suffix, so user id 42 with suffix
            // "_k" gives "42_k".
            appDataPath = App.getInstance().getSettings().getUserId()
                    + AppBootstrap.getPathSuffix();
        }
        return appDataPath;
    }

    public AppPreferences getSettings() {
        if (null == settings) {
            settings = createSettings();
        }
        return settings;
    }

    public NetworkManager getNetworkManager() {
        if (null == networkManager) {
            networkManager = createNetworkManager();
        }
        return networkManager;
    }

    public ComponentHolder getComponent() {
        if (null == componentHolder) {
            componentHolder = createComponent();
        }
        return componentHolder;
    }

    public synchronized StorageLocator getStorage() {
        if (null == storage) {
            storage = createStorage();
        }
        return storage;
    }

    public synchronized Executor getExecutor() {
        if (null == executor) {
            // Holds at most 30 worker threads, created on demand and named "koocet # 1", "koocet #
            // 2" and so on by the shared factory; extra tasks wait in the pool's unbounded queue.
            executor = Executors.newFixedThreadPool(30, getThreadFactory());
        }
        return executor;
    }

    public synchronized DaoSession getDaoSession() {
        if (null == daoSession) {
            daoSession = createDaoSession();
        }
        return daoSession;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
