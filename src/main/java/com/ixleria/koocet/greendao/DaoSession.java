/*
 * Builds one DAO per table over a shared database, each with its own copy of the master's config
 * so that identity caches belong to this session alone. A DAO is reached through its getter, or
 * through the base session by entity class, which registerDao sets up. clear empties all four
 * identity caches and leaves the database untouched.
 */
package com.ixleria.koocet.greendao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The DAOs of one session over the "koocet_db" database.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig downloadLeafNodeDaoConfig;
    private final DaoConfig wordInfoJsonDaoConfig;
    private final DaoConfig downloadJsonDaoConfig;
    private final DaoConfig downloadCacheJsonDaoConfig;

    private final DownloadLeafNodeDao downloadLeafNodeDao;
    private final WordInfoJsonDao wordInfoJsonDao;
    private final DownloadJsonDao downloadJsonDao;
    private final DownloadCacheJsonDao downloadCacheJsonDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from the master's shared config;
        // without it, sessions would share cached entities.
        downloadLeafNodeDaoConfig = daoConfigMap.get(DownloadLeafNodeDao.class).clone();
        // The given type decides whether loaded entities are cached at all; IdentityScopeType.None
        // turns the cache off.
        downloadLeafNodeDaoConfig.initIdentityScope(type);
        wordInfoJsonDaoConfig = daoConfigMap.get(WordInfoJsonDao.class).clone();
        wordInfoJsonDaoConfig.initIdentityScope(type);
        downloadJsonDaoConfig = daoConfigMap.get(DownloadJsonDao.class).clone();
        downloadJsonDaoConfig.initIdentityScope(type);
        downloadCacheJsonDaoConfig = daoConfigMap.get(DownloadCacheJsonDao.class).clone();
        downloadCacheJsonDaoConfig.initIdentityScope(type);

        // The configs must be set up before the DAOs are built from them.
        downloadLeafNodeDao = new DownloadLeafNodeDao(downloadLeafNodeDaoConfig, this);
        wordInfoJsonDao = new WordInfoJsonDao(wordInfoJsonDaoConfig, this);
        downloadJsonDao = new DownloadJsonDao(downloadJsonDaoConfig, this);
        downloadCacheJsonDao = new DownloadCacheJsonDao(downloadCacheJsonDaoConfig, this);

        // Maps each entity class to its DAO, so the base session's insert, load and delete calls
        // find the right DAO from the entity's class.
        registerDao(DownloadLeafNode.class, downloadLeafNodeDao);
        registerDao(WordInfoJson.class, wordInfoJsonDao);
        registerDao(DownloadJson.class, downloadJsonDao);
        registerDao(DownloadCacheJson.class, downloadCacheJsonDao);
    }

    public void clear() {
        // After clear, objects already handed out are no longer the ones a new load returns.
        downloadLeafNodeDaoConfig.clearIdentityScope();
        wordInfoJsonDaoConfig.clearIdentityScope();
        downloadJsonDaoConfig.clearIdentityScope();
        downloadCacheJsonDaoConfig.clearIdentityScope();
    }

    public DownloadLeafNodeDao getDownloadLeafNodeDao() {
        return downloadLeafNodeDao;
    }

    public WordInfoJsonDao getWordInfoJsonDao() {
        return wordInfoJsonDao;
    }

    public DownloadJsonDao getDownloadJsonDao() {
        return downloadJsonDao;
    }

    public DownloadCacheJsonDao getDownloadCacheJsonDao() {
        return downloadCacheJsonDao;
    }
}
