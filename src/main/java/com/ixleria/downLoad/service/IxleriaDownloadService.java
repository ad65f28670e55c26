/*
 * Android service that creates one LocalDownloadBinder in onCreate and returns it to every client
 * from onBind. A receiver registered in onCreate listens for three actions. Any of them stops all
 * downloads, asks the service to stop and broadcasts exit_SERVICE. onDestroy stops downloads again
 * and unregisters the receiver.
 */
package com.ixleria.downLoad.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

public class IxleriaDownloadService extends Service {
    private final String tag = this.getClass().getName();
    private DownloadBinder binder;
    DownloadReceiver receiver;

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(tag, "onBind--");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(tag, "onCreate--");
        binder = new LocalDownloadBinder(this);
        receiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("STOP_DOWNLOAD_SESRVICE");
        filter.addAction("exit_app_action");
        filter.addAction("koo_cet_type_switch");
        registerReceiver(receiver,filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(tag, "onDestroy--");
        if(binder != null){
            Log.d("DownloadCaluateService","下载服务停止了");
            binder.stopAll();
        }
        if(receiver != null)unregisterReceiver(receiver);

    }

    @Override
    public void onRebind(Intent intent) {
        Log.i(tag, "onRebind");
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(tag, "onStartCommand--");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(tag, "onUnbind--");
        // Returning true makes the system call onRebind when a client binds again after all
        // clients had unbound.
        return true;
    }


    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks again for the same three actions the filter registered, so any other intent
            // delivered here is ignored.
            if("exit_app_action".equals(intent.getAction()) || "STOP_DOWNLOAD_SESRVICE".equals(intent.getAction()) || "koo_cet_type_switch".equals(intent.getAction())){
                if(binder != null)binder.stopAll();
                // stopSelf ends only the started state; while clients remain bound, the service
                // stays alive until they unbind.
                stopSelf();
                Intent i = new Intent();
                i.setAction("exit_SERVICE");
                sendBroadcast(i);
            }
        }
    }
}
