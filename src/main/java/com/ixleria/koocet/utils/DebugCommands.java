/*
 * Handles debug commands entered by the user. handleCommand loads the command names from the
 * cmd_custom string array, takes the first space-separated word of the input and runs the command
 * whose array index matches. executeCommand maps that index to an action and returns a message to
 * show. The actions report the environment name or the Wi-Fi IP address, log out, show the loading
 * indicator, list or delete the cached pronunciation audio, or return an app summary. Commands
 * that only act return an empty string, and unmatched input yields null.
 */
package com.ixleria.koocet.utils;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.component.cache.CacheCleaner;
import com.ixleria.koocet.component.AppInfo;
import com.ixleria.koocet.component.logging.LogFacade;
import com.ixleria.koocet.login.activity.KooLoginActivity;
import com.ixleria.koocet.ui.BaseFragmentActivity;
import com.ixleria.koocet.ui.practice.data.PronunceSource;
import com.mihkoolearn.koocet.R;

import java.io.File;

/**
 * 类描述：调试的命令处理器
 */
public class DebugCommands {

    /**
     * Command names as last loaded by handleCommand; every call reloads them from resources.
     */
    private static String[] commands;

    /**
     * 获取当前环境下的变量
     *
     */
    private static String currentEnvironmentName() {
        String msg;
        // The switch is on the constant 3, so the method always returns the case 3 text.
        switch (3) {
            case 0:
                msg = "内部环境";
                break;
            case 1:
                msg = "正式环境";
                break;
            case 2:
                msg = "trunk环境";
                break;
            case 3:
                msg = "testin环境";
                break;
            case 4:
                msg = "mobitest外网测试环境";
                break;
            case 5:
                msg = "trunk->release环境";
                break;
            case 6:
                msg = "rap环境";
                break;
            default:
                msg = "未知环境,请联系开发";
                break;
        }
        return msg;
    }

    private static String formatIpAddress(int ipAddress) {
        // The int holds the first octet in its lowest byte, so it is printed low byte first:
        // 0x0101A8C0 becomes 192.168.1.1.
        return String.valueOf(ipAddress & 0xFF) + '.'
                + ((ipAddress >> 8) & 0xFF) + '.' + ((ipAddress >> 16) & 0xFF)
                + '.' + ((ipAddress >> 24) & 0xFF);
    }

    /**
     * 执行指令
     *
     * @param position 中指令数组中的位置
     */
    private static String executeCommand(int position, Context context) {
        String msg = null;
        // Case numbers are positions in the cmd_custom array, so reordering that array changes
        // which action each command name runs. Positions without a case return null.
        switch (position) {
            case 0: //EnvironmentName
                msg = currentEnvironmentName();
                break;
            case 1: //ip
                msg = getWifiInfo(context);
                break;
            case 2:
                logoutAndExit(context);
                msg = "";
                break;
            // The context is cast here, so this command works only when called with a
            // BaseFragmentActivity; any other context throws ClassCastException.
            case 3: //测试全局进度条
                ((BaseFragmentActivity) context).showLoading();
                msg = "";
                break;
            case 4:
                try {
                    // The message is the directory's absolute path, then one line per entry with
                    // its name and size in bytes. If listFiles returns null, as for a missing
                    // directory, the message is empty.
                    File pron = App.getInstance().getStorage().getCacheFile(PronunceSource.getPosition().getCacheSubDir());
                    StringBuilder b = new StringBuilder();
                    File[] files = pron.listFiles();
                    if (files!=null){
                        int c = files.length;
                        b.append(pron.getAbsolutePath());
                        for (int i = 0;i < c;i++){
                            b.append("name:").append(files[i].getName());
                            b.append(" :length").append(files[i].length());
                            b.append("\n");
                        }
                    }
                    msg = b.toString();
                } catch (Exception e){
                    LogFacade.warnException(e);
                    msg = "";
                }
                break;
            case 5: //清除缓存
                try {
                    File pron = App.getInstance().getStorage().getCacheFile(PronunceSource.getPosition().getCacheSubDir());
                    // deleteRecursive's boolean chooses the success or failure message; an
                    // exception instead returns its message after a fixed prefix.
                    boolean result =CommonUtils.deleteRecursive(pron);
                    msg = result?"清除缓存单词音频成功":"清除单词音频失败";
                }catch (Exception e){
                    LogFacade.warnException(e);
                    msg = "清除时异常"+e.getMessage();
                }

                break;
            case 6:
                msg = AppInfo.getSummary();
                break;
        }
        return msg;

    }

    public static String handleCommand(String command, Context context) {
        String result = null;
        if (context != null) {
            // A null context skips all work and returns null.
            commands = context.getResources().getStringArray(R.array.cmd_custom);
            if (commands != null && command != null) {
                int len = commands.length;
                // Only params[0] is compared, so a command followed by arguments matches the same
                // entry as the bare command; the first matching name wins.
                String[] params = command.split(" ", command.length());
                String betCommand = params[0];
                for (int i = 0; i < len; i++) {
                    if (commands[i].equals(betCommand)) {
                        result = executeCommand(i, context);
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Clears the app component, cache and settings first, then broadcasts exit_app_action, and
     * only then opens the login screen.
     */
    private static void logoutAndExit(Context context) {
        App.getInstance().getComponent().clear();
        CacheCleaner.clean(context);
        App.getInstance().getSettings().clearAll();
        context.sendBroadcast(new Intent("exit_app_action"));
        context.startActivity(new Intent(context, KooLoginActivity.class));
    }

    private static String getWifiInfo(Context context) {
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String ip;
        // When Wi-Fi is disabled, a status message is returned instead of an address.
        if (!wifiMgr.isWifiEnabled()) {
            // Wi-Fi adapter is OFF
            ip = "wifi 处于关闭状态";
        } else {
            WifiInfo info = wifiMgr.getConnectionInfo();
            ip = formatIpAddress(info.getIpAddress());
        }
        return ip;
    }
}
