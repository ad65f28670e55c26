/*
 * Hosts an in-app customer service chat in a WebView and lets the user gather device details to
 * share with the agent. onCreate takes the chat address from the "leYuId" intent extra, falling
 * back to defaultChatUrl, and initViews loads it and wires the title button. Tapping that button
 * disables it and starts a worker thread that fills deviceInfoBuffer. The worker then posts
 * message 1 to WeakActivityHandler on the main thread, which re-enables the button, copies the
 * buffer to the clipboard and shows a dialog. Back and menu presses both ask before closing, and
 * onDestroy tears down the WebView and drops pending messages.
 */
package com.ixleria.koocet.ui.activity.personal;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixleria.koocet.component.AppBootstrap;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.ui.BaseFragmentActivity;
import com.ixleria.koocet.utils.CommonUtils;
import com.ixleria.koocet.utils.StringUtils;
import com.ixleria.koocet.widget.AlertDialog;
import com.ixleria.koocet.widget.LoadingView;
import com.mihkoolearn.koocet.R;

import java.lang.ref.WeakReference;

/**
 * 乐语在线客服
 */
public class OnLineKeFuActivity extends BaseFragmentActivity {
    /**
     * Shown from the start of initViews; ChatWebChromeClient hides it once progress reaches 100,
     * and nothing here shows it again.
     */
    private LoadingView loadingView;

    // 在线客服保存WebView
    private WebView webView;
    // 标题栏的设备信息按钮
    private TextView deviceInfoButton;
    // 弱引用 Handler, 避免内存泄漏
    private WeakActivityHandler handler = new WeakActivityHandler(this);
    /**
     * Written by collectDeviceInfo on a worker thread and read by the handler on the main thread
     * after message 1. The title button stays disabled between those two points, so two
     * collections don't overlap.
     */
    private StringBuffer deviceInfoBuffer = new StringBuffer();
    // chatId 可以动态设置客服的 id
    private String chatId = "";
    // 默认的乐语的链接
    private String defaultChatUrl = "http://chat.looyuoms.com/chat/chat/p.do?c=COMPANY_ID&f=PARAM_F&g=PARAM_G&refer=";

    /**
     * Keeps only a weak reference to the activity so queued messages don't keep it alive; once the
     * activity has been collected, handleMessage does nothing.
     */
    public static class WeakActivityHandler extends Handler {
        WeakReference<OnLineKeFuActivity> fa;

        public WeakActivityHandler(OnLineKeFuActivity f) {
            fa = new WeakReference<OnLineKeFuActivity>(f);
        }

        public void handleMessage(Message msg) {
            OnLineKeFuActivity a = fa.get();
            if (a != null) {
                // Only what == 1 is handled, which is the signal the worker thread in initViews
                // posts after collectDeviceInfo returns.
                switch (msg.what) {
                    case 1:
                        a.setTitleButtonEnabled(true);
                        CommonUtils.copyToClipboard(a.deviceInfoBuffer.toString(), a);
                        a.showDeviceInfoDialog();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Grays out and disables the device-info button while collecting, then turns it blue and
     * clickable again when the handler reports the buffer is ready.
     */
    private void setTitleButtonEnabled(boolean enabled) {
        if (enabled) {
            deviceInfoButton.setTextColor(getResources().getColor(R.color.color_blue));
            deviceInfoButton.setEnabled(true);
        } else {
            deviceInfoButton.setTextColor(getResources().getColor(R.color.color_txt_gray));
            deviceInfoButton.setEnabled(false);
        }
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title_bar_tv)).setText(getString(R.string.online_guest));
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.showLoadingView();

        webView = (WebView) findViewById(R.id.webView);
        // 设置 javascript 可用
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置 javascript 可以打开新的窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置 webView 使用插件的状态
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // 设置 webView 是否可以访问本地文件系统
        webView.getSettings().setAllowFileAccess(false);
        // These two file-URL settings exist only from API 16, so older devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        webView.setWebViewClient(new ChatWebViewClient());
        webView.setWebChromeClient(new ChatWebChromeClient());
        // The loaded address is chatId followed directly by the tag and app version. With the
        // default address, which ends in "refer=", the URL ends in refer=StudyAPP_Android_ plus
        // the version.
        webView.loadUrl(chatId + "StudyAPP_Android_" + AppBootstrap.getAppVersion());

        // 添加设备信息按钮
        deviceInfoButton = (TextView) findViewById(R.id.title_duihuan_tv);
        deviceInfoButton.setText(getString(R.string.device_info));
        deviceInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first stops repeated taps from starting more worker threads before the
                // first one finishes.
                setTitleButtonEnabled(false);
                new Thread() {
                    public void run() {
                        // collectDeviceInfo runs on this worker thread, which keeps its calls off
                        // the main thread. The message is not sent if the activity is already
                        // finishing.
                        collectDeviceInfo();
                        if (!isFinishing()) {
                            handler.sendEmptyMessage(1);
                        }
                    }
                }.start();
            }
        });
        // The button is visible only when the default chat address is in use; an address passed in
        // the intent hides it.
        if (!chatId.equals(defaultChatUrl)) {
            deviceInfoButton.setVisibility(View.GONE);
        } else {
            deviceInfoButton.setVisibility(View.VISIBLE);
        }

    }

    public class ChatWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every navigated URL itself instead of handing
            // it to another app.
            return false;
        }
    }

    public class ChatWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress 100 means the page has finished loading, so the loading view is hidden.
            if (newProgress == 100) {
                loadingView.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Rebuilds deviceInfoBuffer from scratch on each call. It empties the buffer, then appends one
     * labelled line per item, each ending in a newline, and logs the result. The username line is
     * included only when the string form of the user id is not empty.
     */
    private void collectDeviceInfo() {
        deviceInfoBuffer.delete(0, deviceInfoBuffer.length());
        if (!StringUtils.isEmpty("" + App.getInstance().getSettings().getUserId())) {
            deviceInfoBuffer.append("用户名:" + App.getInstance().getSettings().getUsername());
            deviceInfoBuffer.append("\n");
        }
        deviceInfoBuffer.append("APP:" + AppBootstrap.getAppVersion());
        deviceInfoBuffer.append("\n");
        deviceInfoBuffer.append("设备型号:" + AppBootstrap.getDeviceBrand() + "," + AppBootstrap.getDeviceModel());
        deviceInfoBuffer.append("\n");
        deviceInfoBuffer.append("系统:" + android.os.Build.VERSION.RELEASE);
        deviceInfoBuffer.append("\n");
        deviceInfoBuffer.append("设备ID:" + AppBootstrap.getDeviceId());
        deviceInfoBuffer.append("\n");
        deviceInfoBuffer.append("IP:" + AppBootstrap.getIpAddress());
        deviceInfoBuffer.append("\n");
        // Records resolveHost's result for each of three service hosts under a short label.
        deviceInfoBuffer.append("3w:" + AppBootstrap.resolveHost("www.edu-site.example", true));
        deviceInfoBuffer.append("\n");
        deviceInfoBuffer.append("mobi:" + AppBootstrap.resolveHost("mobi.edu-site.example", true));
        deviceInfoBuffer.append("\n");
        deviceInfoBuffer.append("fms:" + AppBootstrap.resolveHost("fms.edu-site.example", true));
        deviceInfoBuffer.append("\n");
        deviceInfoBuffer.append("时间:" + CommonUtils.getCurrentTime());
        deviceInfoBuffer.append("\n");
        Log.i("device----", deviceInfoBuffer.toString());
    }

    /**
     * 提示退出对话
     */
    public void showExitDialog() {
        // The negative button keeps the chat open; only the positive button finishes the activity.
        new AlertDialog.Builder().setMessage(getString(R.string.online_consult_msg))
                .setMode(0)
                .setNegativeText(getString(R.string.online_continue_msg))
                .setPositiveText(getString(R.string.online_finish_msg))
                .setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .build(this)
                .show();
    }

    /**
     * 提示设备信息
     */
    public void showDeviceInfoDialog() {
        // Shown after the buffer has been copied to the clipboard. The positive listener does
        // nothing, so this dialog only informs the user.
        new AlertDialog.Builder().setMessage(getString(R.string.online_device_info_msg))
                .setMode(0)
                .setNegativeText(getString(R.string.online_gotit_msg))
                .setPositiveText(getString(android.R.string.cancel))
                .setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .build(this)
                .show();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; the exit dialog decides.
        showExitDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_kefu);
        chatId = getIntent().getStringExtra("leYuId");
        if (chatId == null) {
            chatId = defaultChatUrl;
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 删除缓存
        if (webView != null) {
            webView.clearFormData();
            webView.clearCache(true);
            webView.destroy();
        }
        // Drops any queued message 1, so a worker that finishes late can't copy data or show a
        // dialog for a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home item, opens the exit dialog before the base handling
        // runs.
        showExitDialog();
        return super.onOptionsItemSelected(item);
    }

}
