/*
 * Downloads an update APK into the app's download directory while showing progress in notification
 * 1, then opens the package installer. onStart checks the url extra and starts a worker thread.
 * The worker reports through progressHandler: what 0 is progress, 1 failure, 2 success and 3
 * missing external storage. Every outcome except progress ends with stopSelf.
 */
package com.ixleria.koocet.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.component.logging.LogFacade;
import com.ixleria.koocet.utils.CommonUtils;
import com.ixleria.koocet.utils.ToastUtils;
import com.mihkoolearn.koocet.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用于下载更新apk的服务，并且启动通知栏
 */
public class UpdateService extends Service {

    static final String CLASS_NAME = UpdateService.class.getName();
    /**
     * 通知ui更新
     */
    private Notification notification;
    private NotificationManager notificationManager;
    private int iconResId;
    private String savePath;
    private boolean downloading;
    private Context context;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        context = UpdateService.this;
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // When given, the icon extra must be the decimal form of a drawable resource id because it
        // goes through Integer.parseInt; without it the launcher icon is used.
        String url = intent.getStringExtra("app_update_url");
        String icon = intent.getStringExtra("app_update_icon");
        if (!TextUtils.isEmpty(url)) {
            if (TextUtils.isEmpty(icon)) {
                iconResId = R.drawable.ic_launcher;
            } else {
                iconResId = Integer.parseInt(icon);
            }
            startDownload(url);
        } else {
            // An empty or missing url only shows a toast and starts no download.
            ToastUtils.showToast(context, "下载链接错误");
        }
        super.onStart(intent, startId);
    }

    /**
     * 显示通知
     */
    private void showNotification() {
        String contentText = getString(R.string.start_download);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // FLAG_NO_CLEAR stops the user from swiping the notification away; only cancel(1) in the
        // failure or success message removes it.
        notification = new Notification(iconResId, contentText, System.currentTimeMillis());
        //注意，此处设置没有点击事件，点击事件更新过程中不应出现
        notification.flags = Notification.FLAG_NO_CLEAR;

        Intent intent = new Intent();
        PendingIntent.getActivity(context, 0, intent, 0);

        // The custom layout holds the progress bar (max 100) and the percent text; the handler
        // later updates these same views and posts again with id 1.
        notification.contentView = new RemoteViews(context.getPackageName(), R.layout.layout_download_notification);
        notification.contentView.setProgressBar(R.id.progressBar, 100, 0, false);
        notification.contentView.setImageViewResource(R.id.notificationImage, iconResId);
        notification.contentView.setTextViewText(R.id.progressText, context.getString(R.string.update_downloading_hint, "0") + "%");
        notificationManager.notify(1, notification);
    }

    /**
     * 应用下载逻辑
     */
    private void startDownload(final String url) {
        //检查SD卡是否存在
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // If looking up the download directory fails, savePath stays null, the download throws
            // on the worker thread, and message 1 reports failure.
            downloading = true;
            try {
                savePath = App.getInstance().getStorage().getDirectoryPath("download");
            } catch (Exception e) {
                LogFacade.warnException(e);
            }
            showNotification();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Thread.currentThread();
                    while (downloading) {
                        try {
                            // Progress and success messages are posted from inside downloadApk;
                            // here an exception only turns into message 1.
                            ApkFileUtils.downloadApk(url, savePath, progressHandler);
                            downloading = false;
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                            downloading = false;
                            progressHandler.sendEmptyMessage(1);
                        }
                    }
                }
            }).start();
        } else {
            // Without mounted external storage, message 3 shows a toast and stops the service.
            progressHandler.sendEmptyMessage(3);
        }
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        return super.getApplicationInfo();
    }

    /**
     * Built with the no-argument constructor while the service is constructed, so it runs on the
     * main looper and may update the notification and show toasts.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Drops any queued progress updates so only the newest percent is drawn.
                    removeMessages(0);
                    notification.contentView.setProgressBar(R.id.progressBar, 100, (Integer) msg.obj, false);
                    notification.contentView.setTextViewText(R.id.progressText, getString(R.string.update_downloading_hint, String.valueOf((Integer) msg.obj)) + "%");
                    notificationManager.notify(1, notification);

                    break;
                case 1:
                    ToastUtils.showToast(context, getString(R.string.update_download_failed));
                    notificationManager.cancel(1);
                    stopSelf();
                    break;
                case 2:
                    String saveFilePath = (String) msg.obj;
                    downloading = false;
                    ToastUtils.showToast(context, getString(R.string.update_download_success));
                    notificationManager.cancel(1);
                    // The file name must match the one downloadApk writes, and saveFilePath is the
                    // directory that downloadApk posts.
                    File file = new File(saveFilePath, "KooCet.apk");

                    ApkFileUtils.installApk(context, file);
                    stopSelf();
                    break;
                case 3:
                    ToastUtils.showToast(context, "SD卡不可用");
                    stopSelf();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /* APK工具类 */
    private static class ApkFileUtils {

        /**
         * 更具文件名获取文件的MimeType
         */
        private static String getMimeType(File file) {
            String imageType = "image";
            String temp = "/*";
            String type = "*";
            String end = file.getName().substring(
                    file.getName().lastIndexOf(".") + 1, file.getName().length())
                    .toLowerCase();
            // 音频文件
            if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
                    || end.equals("xmf") || end.equals("ogg") || end.equals("wav"))
                type = "audio";
                // 视频文件
            else if (end.equals("3gp") || end.equals("mp4"))
                type = "video";
                // 图片文件
            else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
                    || end.equals("jpeg") || end.equals("bmp"))
                type = imageType;
                // 应用文件
            else if (end.equals("apk"))
                type = "application/vnd.android.package-archive";

            // Only apk gets a full MIME type; every other result is a wildcard subtype.
            if (!end.equals("apk"))
                type += temp;
            return type;
        }

        /**
         * 下载APK安装包
         *
         */
        private static File downloadApk(String address, String savePaths, Handler handler) throws IOException {
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            BufferedInputStream bis = null;
            File file = null;

            // 检查保存地址是否存在
            File dir = new File(savePaths);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            URL url = new URL(address);
            HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setConnectTimeout(5000);
            // getContentLength returns -1 when the server sends no length, and that case is
            // handled after the loop.
            int totalLength = httpConnection.getContentLength();
            inputStream = httpConnection.getInputStream();
            file = new File(savePaths, "KooCet.apk");
            if (!file.exists()) {
                file.createNewFile();
            }
            outputStream = new FileOutputStream(file);
            bis = new BufferedInputStream(inputStream);
            byte[] b = new byte[1024];
            int j = 0;
            int percent;
            //已经读取的字节总数
            int total = 0;
            while ((j = bis.read(b)) != -1) {
                outputStream.write(b, 0, j);
                total += j;
                //设置更新粒度
                percent = Math.round(total * 1.0f / totalLength * 100);
                if (percent % 5 == 0) {
                    handler.obtainMessage(0, percent).sendToTarget();
                }
                // Success is signalled as soon as the byte count reaches the reported length,
                // before the streams below are closed.
                if (total == totalLength) {
                    handler.obtainMessage(2, savePaths).sendToTarget();
                }
            }
            outputStream.close();
            bis.close();
            inputStream.close();
            // With an unknown length the equality above never holds, so success is posted once the
            // stream ends.
            if (totalLength < 0) {
                handler.obtainMessage(2, savePaths).sendToTarget();
            }
            return file;
        }

        /**
         * 安装apk
         */
        private static void installApk(Context context, File file) {
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
            // context rather than from an activity.
            Intent intent = new Intent();
            //执行动作
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            //执行的数据类型
            String type = getMimeType(file);
            intent.setDataAndType(Uri.fromFile(file), type);//设置一个file url
            context.startActivity(intent);
        }
    }
}
