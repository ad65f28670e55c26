/*
 * Static helpers used across the app: downscaled bitmap decoding, time and size formatting,
 * clipboard and image-loader wrappers, foreground and permission checks, temporary image storage,
 * a free-space check and the Wi-Fi playback rule. Most methods stand alone. formatDuration and
 * formatMinutes build their text with padTwoDigits, and saveBitmapToTemp writes into the file that
 * getTempImageFile returns.
 */
package com.ixleria.koocet.utils;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.format.Formatter;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixleria.downLoad.utils.NetworkUtils2;
import com.ixleria.koocet.KooCet;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.component.exception.StorageException;
import com.ixleria.koocet.component.logging.LogFacade;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mihkoolearn.koocet.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommonUtils {

    /**
     * inSampleSize is picked from the file's byte length, not its pixel size. A 100 KB file falls
     * in the under-300 KB band and decodes with size 4. The decoder rounds non-power-of-two sizes
     * down, so 6 acts as 4 and 10 as 8. A missing file has length 0, gets size 1, and decodeFile
     * returns null; a null or empty path also returns null.
     */
    public static Bitmap loadBitmap(String path) {
        Bitmap bitmap = null;
        if (path != null && path.length() >= 1) {
            File f = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();

            if (f.length() < 20 * 1024) {
                options.inSampleSize = 1;
            } else if (f.length() < 50 * 1024) {
                options.inSampleSize = 2;
            } else if (f.length() < 300 * 1024) {
                options.inSampleSize = 4;
            } else if (f.length() < 800 * 1024) {
                options.inSampleSize = 6;
            } else if (f.length() < 1024 * 1024) {
                options.inSampleSize = 8;
            } else {
                options.inSampleSize = 10;
            }
            bitmap = BitmapFactory.decodeFile(f.getPath(), options);
        }
        return bitmap;
    }

    /**
     * Falls back to UNKNOWN only when the package lookup throws NameNotFoundException.
     */
    public static String getAppVersionName() {
        String versionName = "UNKNOWN";
        try {
            PackageManager pm = KooCet.getInstance().getPackageManager();
            PackageInfo info = pm.getPackageInfo(KooCet.getInstance().getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogFacade.debug(e.getMessage(), e);
        }
        return versionName;
    }

    /**
     * Takes a count of seconds and gives mm:ss below one hour and hh:mm:ss from one hour up. For
     * example, 125 gives 02:05. For 3725, delta is 62, hours is 1, minutes is 2 and seconds is 5,
     * giving 01:02:05. Zero or negative input gives 00:00.
     */
    public static String formatDuration(int time) {
        String result;
        if (time <= 0) {
            result = "00:00";
        } else {
            StringBuilder ret = new StringBuilder();
            int delta = 0;

            // delta holds whole minutes and hours is derived from it. Anything above 99 hours,
            // meaning 360000 seconds or more, is capped.
            int hours = (delta = time / 60) / 60;
            /**
             ** 超过99的话，不存在超过3位数时长的视频吧。
             */
            if (hours > 99) {
                return "99:59:59";
            }

            int minuites = delta % 60;
            // The seconds are what remains after removing whole hours and minutes, which equals
            // time % 60.
            int seconds = time - (hours * 3600) - (minuites * 60);

            if (hours == 0) {
                ret.append(padTwoDigits(minuites)).append(":").append(padTwoDigits(seconds));
            } else {
                ret.append(padTwoDigits(hours))
                        .append(":")
                        .append(padTwoDigits(minuites))
                        .append(":")
                        .append(padTwoDigits(seconds));
            }
            result = ret.toString();
        }
        return result;
    }

    /**
     * Converts to seconds first, so 90 minutes becomes 5400 seconds and prints as 01:30:00.
     */
    public static String formatMinutes(int minutes) {
        return CommonUtils.formatDuration(minutes * 60);
    }

    /**
     * 将文件大小转换为文件大小限制单位,最能显示文本的单位
     *
     * @param len 文件大小
     */
    public static String formatFileSize(long len, String[] allowSizeLimit) {
        // Divides by 1024 until less than 1024 remains, counting the steps in i to pick the unit.
        // With units B, KB, MB, 1536 gives i 1, size 1.5 and 1.50KB, while 500 stays at i 0 and
        // prints 500B without decimals. allowSizeLimit needs an entry for every step reached, and
        // the decimal separator follows the default locale.
        double size = len;
        int i = 0;
        while (len / 1024 > 0) {
            len /= 1024;
            size /= 1024.0;
            i++;
        }
        String text;
        if (i == 0) {
            long tempSize = (long) size;
            text = "" + tempSize;
        } else {
            text = String.format("%.2f", size);
        }
        text = text + allowSizeLimit[i];
        return text;
    }

    /**
     * 拷贝文本到粘贴板
     *
     * @param resultNumber 需要拷贝的文本
     */
    public static void copyToClipboard(String resultNumber, Context context) {
        // Replaces the current primary clip with a plain-text clip under a fixed label.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("设备信息", resultNumber);
        cmb.setPrimaryClip(clipData);
    }

    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options, Context context) {

        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /**
     * 检查本app是否在前台
     */
    public static boolean isAppInForeground(Context context) {
        // Compares this package with the package of the top activity in the most recent task. If
        // the task list is empty, the top name stays empty and the result is false.
        String packageName = context.getPackageName();
        LogFacade.log("package name = " + packageName);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String topMostPackageName = "";

        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (taskList != null && taskList.size() > 0) {
            ActivityManager.RunningTaskInfo task = taskList.get(0);
            topMostPackageName = task.topActivity.getPackageName();
            LogFacade.log("top most package name = " + topMostPackageName);
        }

        return packageName.equals(topMostPackageName);
    }

    public static String getTopPackageName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns an empty string without querying tasks when GET_TASKS is not granted to this
        // package.
        if (!CommonUtils.hasPermission(context, "android.permission.GET_TASKS")) {
            return "";
        }
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        return tasks.get(0).topActivity.getPackageName();
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getCurrentTime() {
        // Formats the current time in the device time zone as year-month-day and
        // hours:minutes:seconds on a 24-hour clock.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Writes the bitmap as JPEG at quality 100 into the temp file. If getTempImageFile returns
     * null, the stream constructor throws, the catch returns false, and nothing is compressed.
     */
    public static boolean saveBitmapToTemp(Bitmap photo) {
        Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(CommonUtils.getTempImageFile());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return photo.compress(outputFormat, 100, fos);
    }
    
    /**
     * Deletes depth-first so each directory is empty before its own delete. It stops at the first
     * child that fails and returns false, leaving the remaining entries in place.
     */
    public static boolean deleteRecursive(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // The directory is now empty so delete it
        return dir.delete();
    }

    private static Set<Character> whitespaceChars = new HashSet<>();

    static {
        whitespaceChars.add('\n');
        whitespaceChars.add('\r');
        whitespaceChars.add(' ');
    }

    /**
     * Returns null when external storage is not mounted or the storage layer throws
     * StorageException. An existing temp.jpg is reused, since createNewFile leaves it as it is,
     * and a failed create still returns the File object.
     */
    public static File getTempImageFile() {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                File f = new File(App.getInstance().getStorage().getTempDir(), "temp.jpg");
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return f;
            }
        } catch (StorageException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean checkSdcardSpace(Context context) {
        File f = Environment.getExternalStorageDirectory();
        // Uses usable rather than total space. Below 60 MB, which is 62914560 bytes, it shows a
        // short toast with the formatted free size and returns false.
        long free = f.getUsableSpace();
        long total = f.getTotalSpace();
        String freeStr = Formatter.formatFileSize(context, free);
        String totalStr = Formatter.formatFileSize(context, total);
        // 至少需要60MB
        if (free < 60L * 1024 * 1024) {
            Toast.makeText(context, "sdcard剩余空间不足,无法满足下载；剩余空间为：" + freeStr, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Adds a leading zero only for 0 to 9, so 7 gives 07. 12 stays 12, and negatives such as -3
     * come back unpadded.
     */
    public static String padTwoDigits(int num) {
        if (num >= 0 && num < 10) {
            return "0" + Integer.toString(num);
        }
        return String.valueOf(num);
    }

    public static DisplayImageOptions buildDisplayOptions() {
        // Caches in memory and on disk, and shows img_default both for an empty URI and when
        // loading fails.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.img_default)
                .showImageOnFail(R.drawable.img_default)
                .cacheOnDisk(true)
                .build();
    }

    public static boolean isPlaybackAllowed(){
        // Playback is allowed on Wi-Fi, or on any network when the settings' isJustPlayUnderWifi
        // is false. On mobile data with that setting true, the result is false.
        return NetworkUtils2.isWifiConnected(App.getInstance()) || !App.getInstance().getSettings().isJustPlayUnderWifi();
    }
}
