/*
 * Performs one-time app startup on the IntentService worker thread when started with the
 * app_initialize action. In order, it loads bootstrap data, sets up the network client, the image
 * loader and the greenDAO database.
 */
package com.ixleria.koocet.service;

import android.app.IntentService;
import android.content.Intent;

import com.ixleria.koocet.account.ApiConfig;
import com.ixleria.koocet.component.AppBootstrap;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.greendao.DaoMaster;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import net.ixleria.lib.net.NetworkManager;

import org.greenrobot.greendao.database.Database;

public class AppInitializeService extends IntentService {

    public AppInitializeService() {
        super("AppInitializeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Any other action, and a null intent, is ignored.
            if ("app_initialize".equals(action)) {
                initializeApp();

            }
        }
    }

    /**
     * AppBootstrap.init runs first, and the network setup then passes AppBootstrap.getDeviceInfo()
     * along with the base URL, app id and signing key from ApiConfig.
     */
    private void initializeApp() {
        // 初始化加载数据
        AppBootstrap.init(App.getInstance());
        // 初始化网络框架
        NetworkManager.getInstance(this).init(ApiConfig.getInstance().getBaseUrl(), ApiConfig.getInstance().getAppId(), ApiConfig.getInstance().getSignKey(), AppBootstrap.getDeviceInfo());

        // 初始化图片加载
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(App.getInstance())
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)   //图片下载顺序
                .writeDebugLogs().build();
        // LIFO processing loads the most recently requested images first, and disk cache files are
        // named by MD5.
        ImageLoader.getInstance().init(config);

        //初始化gree dao
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(App.getInstance(), "koocet_db");
        // Opens or creates koocet_db; greenDAO's DevOpenHelper drops and recreates all tables when
        // the schema version rises.
        Database db =  helper.getWritableDb();
        App.getInstance().initDatabase(db);
    }
}
