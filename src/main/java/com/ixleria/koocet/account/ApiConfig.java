/*
 * Holds the API base address, app id and signing key, read once from string resources through App
 * and cached in a lazily built singleton.
 */
package com.ixleria.koocet.account;

import com.ixleria.koocet.component.app.App;
import com.mihkoolearn.koocet.R;

/**
 * Where the API server is and how requests to it are signed: settings in res/values/config.xml.
 */
public class ApiConfig {

    private static ApiConfig instance;

    /** The signed playlist address of a video, with VideoUrlBuilder's query appended. */
    public static String videoM3u8Url = getInstance().getBaseUrl() + "cet/video/play.m3u8";

    private final String baseUrl;
    private final String appId;
    private final String signKey;

    /**
     * Runs on the first getInstance. Because videoM3u8Url is built in the static initializer,
     * merely loading this class reads the resources, so App.getInstance must already return a
     * ready instance.
     */
    private ApiConfig() {
        App app = App.getInstance();
        baseUrl = app.getString(R.string.api_base_url);
        appId = app.getString(R.string.api_app_id);
        signKey = app.getString(R.string.api_sign_key);
    }

    /**
     * Synchronized so that two threads racing on first use still build only one instance.
     */
    public static synchronized ApiConfig getInstance() {
        if (instance == null) {
            instance = new ApiConfig();
        }
        return instance;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getSignKey() {
        return signKey;
    }
}
