/*
 * Keeps the app's settings and login state in Android SharedPreferences, mostly in the file
 * PrefsCommons, behind one shared instance. The constructor opens that file once, and every
 * accessor still reopens it if prefs is null before reading or writing. Several keys are scoped by
 * appending getUserId(), so they switch when a different user id is stored. Some keys also append
 * getCetType() or the app version. Writers use commit(), which writes synchronously and whose
 * boolean result is ignored; setJustPlayUnderWifi is the one exception and uses apply().
 */
package com.ixleria.koocet.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixleria.koocet.component.AppBootstrap;
import com.ixleria.koocet.component.logging.LogFacade;

public class AppPreferences {

    /**
     * Used alone by isFirstRun and markFirstRunDone, and with the app version appended by the
     * per-version pair, so the two kinds of flag never share a key.
     */
    private final String firstRunKey = "first_run";
    private final String firstLoginKey = "first_login";
    private final String firstShowKey = "first_show";
    private final String downloadOnly2g3gKey = "download_only_2g3g";
    private final String currentVersionKey = "current_version";
    private final String justPlayUnderWifiKey = "just_play_under_wifi";
    private final String openHardwareSpeedKey = "open_hardware_speed";
    private final String firstEnterWordPracticeKey = "first_enter_word_practice";
    private final String userAvatarKey = "user_avatar";

    /**
     * Kept for the lifetime of the singleton; it is always the Context given to the first
     * getInstance call.
     */
    private Context context;
    /**
     * Shared handle for every accessor. The constructor already sets it, so the fallback in each
     * method opens its file, including the per-user file names, only while prefs is null.
     */
    private SharedPreferences prefs;

    private static AppPreferences instance;

    private AppPreferences(Context context) {
        this.context = context;
        initPrefs();
    }

    /**
     * Lazily creates the single instance on the first call. Later calls return that instance and
     * ignore their Context argument.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    /**
     * Returns 0 until setLastUseTime has run, and again after clearAll removes the key.
     */
    public long getLastUseTime() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }
        return prefs.getLong("last_use_time", 0);
    }

    /**
     * Reads 0 until setUseTimeOnce stores a value.
     */
    public long getUseTimeOnce() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }
        return prefs.getLong("use_time_once", 0);
    }

    /**
     * Counter kept by setEnterAppNum; it reads 0 until first written.
     */
    public int getEnterAppNum() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }
        return prefs.getInt("enter_app_num", 0);
    }

    /**
     * Reads 0 until setLoadingShowCount stores a value.
     */
    public int getLoadingShowCount() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }
        return prefs.getInt("loading_show_count", 0);
    }

    /**
     * Opens PrefsCommons in private mode. The constructor calls it, and calling it again only
     * reassigns prefs.
     */
    public void initPrefs() {
        prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);
    }

    /**
     * Only 4 and 6 are accepted. Any other value is logged and dropped without a write, so
     * getCetType keeps its previous result. The key is per user: user id 42 stores under
     * CetType42, and a logged-out state (id 0) stores under CetType0.
     */
    public void setCetType(int cetType) {

        // 验证一下
        if (cetType != 4 && cetType != 6) {
            LogFacade.debug("四六级类型保存错误 cetType:" + cetType);
            return;
        }

        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }
        SharedPreferences.Editor editor = prefs.edit();
        // 四六级
        editor.putInt("CetType" + getUserId(), cetType);
        editor.commit();
    }

    public void setLastUseTime(long lastUseTime) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }

        prefs.edit().putLong("last_use_time", lastUseTime).commit();
    }

    public void setSid(String sid) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("sid", sid);
        editor.commit();
    }

    /**
     * The flag is stored under download_only_wifi plus the user id, which is the key
     * isDownloadOnlyWifi reads.
     */
    public void setDownloadOnlyWifi(boolean download_only_2g3g) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("download_only_wifi" + getUserId(), download_only_2g3g);
        editor.commit();
        // Mirrors the same flag, without user scoping, into a separate preferences file under
        // only_wifi_can_download. Setting the flag through this method keeps the two copies in
        // step.
        context.getSharedPreferences("ixleria_download_pre", 0).edit().putBoolean("only_wifi_can_download", download_only_2g3g).commit();
    }

    /**
     * Removes every key in PrefsCommons, including login data, user-scoped settings and first-run
     * flags, so isFirstRun returns true again. The mirrored download flag in the separate file is
     * not touched.
     */
    public void clearAll() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }
        SharedPreferences.Editor editor = prefs.edit();
        // 清空
        editor.clear();
        editor.commit();
    }

    public void setEnterAppNum(int num) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }

        prefs.edit().putInt("enter_app_num", num).commit();
    }

    public void setUseTimeOnce(long useTimeOnce) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }

        prefs.edit().putLong("use_time_once", useTimeOnce).commit();
    }

    /**
     * Stored as text. getUserId parses it back to a long, so a non-numeric value reads back as 0.
     */
    public void setUserId(String userid) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }
        SharedPreferences.Editor editor = prefs.edit();
        try {
            editor.putString("user_id", userid);
        } catch (Exception e) {
            editor.putString("user_id", userid);
            e.printStackTrace();
        }
        editor.commit();
    }

    public void setKeyAutoNext(boolean key_auto_next) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("key_auto_next", key_auto_next);
        editor.commit();
    }

    public void setLoadingShowCount(int showCount) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }

        prefs.edit().putInt("loading_show_count", showCount).commit();
    }

    public void setDefaultUsername(String default_username) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }
        SharedPreferences.Editor editor = prefs.edit();
        // 默认用戶名
        try {
            editor.putString("default_username", default_username);
        } catch (Exception e) {
            editor.putString("default_username", default_username);
            e.printStackTrace();
        }
        editor.commit();
    }

    public void setOpenHardwareSpeed(boolean open_hardware_speed) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(openHardwareSpeedKey, open_hardware_speed);
        editor.commit();
    }

    /**
     * Defaults to true, so a fresh install or a cleared store reports a first run until
     * markFirstRunDone writes false.
     */
    public boolean isFirstRun() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }

        boolean firstrun = prefs.getBoolean(firstRunKey, true);
        return firstrun;
    }

    public void markFirstRunDone() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(firstRunKey, false);
        editor.commit();
    }

    public void setUsername(String name) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }
        SharedPreferences.Editor editor = prefs.edit();
        // 用戶名
        try {
            editor.putString("username", name);
        } catch (Exception e) {
            editor.putString("username", name);
            e.printStackTrace();
        }
        editor.commit();
    }

    public void setWordAutoPlay(boolean word_auto_play) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("word_auto_play", word_auto_play);
        editor.commit();
    }

    /**
     * Kept under the password key until clearPassword or clearAll removes it.
     */
    public void setPassword(String password) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }
        SharedPreferences.Editor editor = prefs.edit();
        // 密码
        try {
            editor.putString("password", password);
        } catch (Exception e) {
            editor.putString("password", password);
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * The key is the prefix plus the user id, such as advice_reply_is_read_42. The per-user file
     * name in the fallback is used only while prefs is null; otherwise the value lands in
     * PrefsCommons.
     */
    public void setAdviceReplyRead(boolean adviceReplyRead) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("advice_reply_is_read_" + getUserId(), Context.MODE_PRIVATE);

        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("advice_reply_is_read_" + getUserId(), adviceReplyRead);
        editor.commit();
    }

    /**
     * The version is appended as text to first_run, so each new version starts at true until
     * markFirstRunForVersionDone runs for that version.
     */
    public boolean isFirstRunForVersion() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }

        boolean firstrun = prefs.getBoolean(firstRunKey + AppBootstrap.getVersion(), true);
        return firstrun;
    }

    /**
     * Writes false only for the current version's key; keys for earlier versions stay in the file.
     */
    public void markFirstRunForVersionDone() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(firstRunKey + AppBootstrap.getVersion(), false);
        editor.commit();
    }

    public void setRecordImei(String record_imei) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("record_imei", record_imei);
        editor.commit();
    }

    /**
     * User id and CET type are joined without a separator. User 42 with type 4 gives
     * cache_update_check_424, and a logged-out user with no type gives cache_update_check_0-1.
     */
    public void setCacheUpdateChecked(boolean checked) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("cache_update_check_" + getUserId() + getCetType(), Context.MODE_PRIVATE);

        }
        SharedPreferences.Editor editor = prefs.edit();
        // 提示过缓存升级
        editor.putBoolean("cache_update_check_" + getUserId() + getCetType(), checked);
        editor.commit();
    }

    public void setUserAvatar(String url) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(userAvatarKey, url).commit();
    }

    /**
     * The key is not scoped by user. apply() changes the in-memory value at once but writes to
     * disk asynchronously, unlike the commit() used by the other setters.
     */
    public void setJustPlayUnderWifi(boolean justPlayUnderWifi) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("just_play_under_wifi_" + getUserId(), Context.MODE_PRIVATE);

        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(justPlayUnderWifiKey, justPlayUnderWifi);
        editor.apply();
    }

    /**
     * Defaults to true until markFirstEnterWordPracticeDone stores false. The key has no user
     * suffix, so all accounts on the device share it.
     */
    public boolean isFirstEnterWordPractice() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);
        }
        return prefs.getBoolean(firstEnterWordPracticeKey, true);
    }

    public void markFirstEnterWordPracticeDone() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(firstEnterWordPracticeKey, false);
        editor.commit();
    }

    /**
     * Returns an empty string when no session id is stored or after clearSid.
     */
    public String getSid() {

        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }
        String sid = "";
        sid = prefs.getString("sid", "");

        return sid;
    }

    /**
     * After this, getSid returns an empty string, and VideoUrlBuilder.buildParams sends that as
     * sid.
     */
    public void clearSid() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("sid");
        editor.commit();
    }

    /**
     * Reads user_id as text and parses it. A missing entry gives an empty string, which fails to
     * parse and leaves 0: "12345" gives 12345, while "" or "abc" gives 0. Because many keys append
     * this value, every logged-out read shares the 0 variant.
     */
    public long getUserId() {

        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }
        String userId = "";
        try {
            // getString throws if user_id was stored with a non-string type. The catch leaves
            // userId empty, so the result is 0.
            userId = prefs.getString("user_id", "");
        } catch (Exception e) {
            e.printStackTrace();

        }
        long id = 0;
        if (userId != null) {
            try {
                id = Long.parseLong(userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    /**
     * Once user_id is removed, getUserId returns 0 and every user-scoped key switches to its 0
     * variant.
     */
    public void clearUserId() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("user_id");
        editor.commit();
    }

    public String getDefaultUsername() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }
        String username = "";
        try {
            username = prefs.getString("default_username", "");
        } catch (Exception e) {
            e.printStackTrace();

        }
        return username;
    }

    public String getUsername() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }
        String username = "";
        try {
            username = prefs.getString("username", "");
        } catch (Exception e) {
            e.printStackTrace();

        }
        return username;
    }

    /**
     * Removes only username. default_username and password stay until their own clear methods or
     * clearAll remove them.
     */
    public void clearUsername() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("username");
        editor.commit();
    }

    public void clearPassword() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("password");
        editor.commit();
    }

    /**
     * Defaults to true for each user, so a user who never chose gets Wi-Fi-only downloads.
     */
    public boolean isDownloadOnlyWifi() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }
        return prefs.getBoolean("download_only_wifi" + getUserId(), true);
    }

    public boolean isOpenHardwareSpeed() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);
        }
        return prefs.getBoolean(openHardwareSpeedKey, false);
    }

    /**
     * Defaults to true, as isWordAutoPlay does.
     */
    public boolean isKeyAutoNext() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }
        return prefs.getBoolean("key_auto_next", true);
    }

    public boolean isWordAutoPlay() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }
        return prefs.getBoolean("word_auto_play", true);
    }

    public boolean isAdviceReplyRead() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("advice_reply_is_read_" + getUserId(), Context.MODE_PRIVATE);

        }
        return prefs.getBoolean("advice_reply_is_read_" + getUserId(), false);
    }

    public boolean isCacheUpdateChecked() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("cache_update_check_" + getUserId() + getCetType(), Context.MODE_PRIVATE);

        }
        return prefs.getBoolean("cache_update_check_" + getUserId() + getCetType(), false);
    }

    /**
     * Defaults to true, so CommonUtils.isPlaybackAllowed refuses playback off Wi-Fi until this is
     * set to false.
     */
    public boolean isJustPlayUnderWifi() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("just_play_under_wifi_" + getUserId(), Context.MODE_PRIVATE);

        }
        return prefs.getBoolean(justPlayUnderWifiKey, true);
    }

    public String getRecordImei() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }
        return prefs.getString("record_imei", "");
    }

    /**
     * Returns -1 when the current user has no stored type. setCetType never writes -1, so it marks
     * the unset case.
     */
    public int getCetType() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);

        }
        return prefs.getInt("CetType" + getUserId(), -1);
    }

    public String getUserAvatar() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE);
        }
        return prefs.getString(userAvatarKey, "");
    }
}
