/*
 * Application subclass that starts the app's shared services and supplies the factory overrides
 * that App declares. onCreate runs in a fixed order: crash reporting, analytics tagged by channel,
 * logcat logging, the start timestamp, then initServices (device info, network client, image
 * loader, database), and last a download configuration that allows one task at a time.
 * initServices opens a database handle and keeps it in a field, and createDaoSession wraps that
 * handle in a fresh session on each call. The memory callbacks release the component holder and
 * reset the start timestamp. As a download callback, the class also names downloaded files.
 */
package com.ixleria.koocet;

import android.os.Handler;

import com.ixleria.downLoad.DownLoadManager;
import com.ixleria.downLoad.DownloadCallback;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownloadConfiguration;
import com.ixleria.koocet.account.ApiConfig;
import com.ixleria.koocet.component.AppBootstrap;
import com.ixleria.koocet.component.ChannelUtil;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.component.holder.ComponentHolder;
import com.ixleria.koocet.component.logging.LogFacade;
import com.ixleria.koocet.component.logging.LogcatLogger;
import com.ixleria.koocet.component.storage.ContextStorage;
import com.ixleria.koocet.component.storage.ExternalStorage;
import com.ixleria.koocet.component.storage.NullStorage;
import com.ixleria.koocet.component.storage.StorageLocator;
import com.ixleria.koocet.greendao.DaoMaster;
import com.ixleria.koocet.greendao.DaoSession;
import com.ixleria.koocet.utils.AppPreferences;
import com.ixleria.koocet.utils.VideoUrlBuilder;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.Bugly;
import com.umeng.analytics.MobclickAgent;

import net.ixleria.lib.net.NetworkManager;

import org.greenrobot.greendao.database.Database;

public class KooCet extends App implements DownloadCallback {

    /**
     * 启动时间
     */
    public static long startTimestamp = 0;

    /**
     * Shared handle set by initDatabase during startup; createDaoSession opens one itself only if
     * this is still null.
     */
    Database database;

    /**
     * Limits the download manager to one running task, so queued downloads run one after another;
     * onCreate calls it after initServices.
     */
    private void getThreadFactory() {
        IxleriaDownloadConfiguration configuration = new IxleriaDownloadConfiguration();
        configuration.setMaxConcurrentTasks(1);//同时执行的任务数
        DownLoadManager.getInstance(this).setConfiguration(configuration);//设置下载配置
    }


    /**
     * Order matters: AppBootstrap must be initialised before its device info is passed to
     * NetworkManager as request headers, and the database is opened last and handed to
     * initDatabase so later createDaoSession calls reuse it.
     */
    private void initServices() {
        AppBootstrap.init(App.getInstance());
        NetworkManager.getInstance(this).init(ApiConfig.getInstance().getBaseUrl(),
                ApiConfig.getInstance().getAppId(),
                ApiConfig.getInstance().getSignKey(),
                AppBootstrap.getDeviceInfo());
        // 图片加载配置
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(App.getInstance())
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                // 设置任务队列处理方式
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                // 完成配置
                .build();
        // 开始初始化ImageLoader
        ImageLoader.getInstance().init(config);

        // DevOpenHelper keeps the stored tables on a schema upgrade and creates the missing ones.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(App.getInstance(),"koocet_db");
        // getWritableDb creates or upgrades koocet_db on the calling thread, here the main thread
        // during onCreate.
        Database db = helper.getWritableDb();
        App.getInstance().initDatabase(db);
    }

    /**
     * Runs first in onCreate, so crash reporting is registered before analytics, logging and
     * service setup; the false argument keeps Bugly out of debug mode.
     */
    private void initBugly(){
        if("product".equals("release")){

        }
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * Wraps the shared database in a new DaoMaster and returns a new session on every call. If
     * initDatabase has not run yet, it opens koocet_db itself, keeps that handle for later calls
     * and logs a debug message marking this as a serious logic error.
     */
    @Override
    public DaoSession createDaoSession() {
        if(database==null)
        {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(App.getInstance(),"koocet_db");
            database = helper.getWritableDb();
            LogFacade.debug("严重逻辑错误 请检查 服务中未初始化原因");
        }

        return new DaoMaster(database).newSession();
    }

    /**
     * Stores the handle opened in initServices; a later call replaces it, and every session
     * created after that uses the new handle.
     */
    @Override
    public void initDatabase(Database db)
    {
        this.database = db;
    }


    /**
     * Returns the same singleton that initServices configures with base URL, app id, sign key and
     * device info.
     */
    @Override
    public NetworkManager createNetworkManager() {
        return NetworkManager.getInstance(this);
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread that calls this, and
     * throws if that thread has none.
     */
    @Override
    protected Handler createHandler() {
        return new Handler();
    }

    @Override
    protected AppPreferences createSettings() {
        return AppPreferences.getInstance(this);
    }

    /**
     * Picks external storage when it is mounted, otherwise storage backed by the app context; if
     * building that throws, it logs and falls back to NullStorage, so one of the three is always
     * returned.
     */
    @Override
    protected StorageLocator createStorage() {
        StorageLocator locator = null;
        if (AppBootstrap.isExternalStorageMounted()) {
            locator = new ExternalStorage();
        } else {
            try {
                locator = new ContextStorage(this);
            } catch (Exception e) {
                LogFacade.info("no storage", e);
                locator = new NullStorage();
            }
        }
        return locator;
    }

    /**
     * The holder receives the network manager, and onLowMemory releases it.
     */
    @Override
    protected ComponentHolder createComponent() {
        return new ComponentHolder(getNetworkManager());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initBugly();

        // The install channel is passed to analytics so that sessions are reported per channel.
        String channels = ChannelUtil.getChannel(this);
        MobclickAgent.UMAnalyticsConfig analyticsConfig = new MobclickAgent.UMAnalyticsConfig(this
                , "YOUR_UMENG_APP_KEY", channels);
        MobclickAgent.startWithConfigure(analyticsConfig);
        // Turns off the automatic duration tracking per activity in analytics.
        MobclickAgent.openActivityDurationTrack(false);
        // Analytics also records uncaught exceptions, alongside the crash reporter set up in
        // initBugly.
        MobclickAgent.setCatchUncaughtExceptions(true);
        // Set before the start-time log line and initServices, so those messages go to logcat.
        LogFacade.delegate = new LogcatLogger(this);

        startTimestamp = System.currentTimeMillis();

        LogFacade.log("启动时间初始化"+startTimestamp);

        initServices();
        getThreadFactory();
    }

    @Override
    public void onLowMemory() {
        // Releases the resources of the component holder before passing the callback on to the
        // framework.
        this.getComponent().release();
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI is hidden; the start time is
        // zeroed then and is set again only by onCreate, when the process starts anew.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            startTimestamp = 0;
            LogFacade.log("启动时间重置");
        }
        super.onTrimMemory(level);
    }

    /**
     * Names a downloaded file by passing the download's create time, as a decimal string, and the
     * current time in milliseconds to VideoUrlBuilder.buildPlayUrl; for a create time of 1500 the
     * first argument is "1500".
     */
    @Override
    public String buildFileName(IxleriaDownLoadInfo downLoadInfo) {
        return VideoUrlBuilder.buildPlayUrl(downLoadInfo.getCreateTime() + "", System.currentTimeMillis(), KooCet.getInstance());
    }
}
