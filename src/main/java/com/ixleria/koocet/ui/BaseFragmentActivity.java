/*
 * Base screen for the app's activities. onCreate passes the intent to handleIntent, inflates the
 * layout from getLayoutId and binds an optional title bar and back button, then registers a
 * receiver that finishes the screen on the "exit_app_action" broadcast. onError sends that same
 * broadcast for two account error codes and opens the login screen, so every live screen built on
 * this base closes together. All loading calls share one lazily built progress dialog, and the
 * event bus registration is held only between onResume and onPause.
 */
package com.ixleria.koocet.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleria.koocet.event.AppEventBus;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.component.statusbar.StatusBarTint;
import com.ixleria.koocet.login.activity.KooLoginActivity;
import com.ixleria.koocet.ui.view.MvpView;
import com.ixleria.koocet.utils.ToastUtils;
import com.ixleria.koocet.widget.PeriodicProgressDialog;
import com.mihkoolearn.koocet.R;

import java.lang.ref.WeakReference;

import net.ixleria.lib.net.IxleriaException;

public abstract class BaseFragmentActivity extends FragmentActivity implements
		MvpView {
	/**
	 * Weak reference to this activity, rebuilt by getContext whenever it is null or cleared.
	 */
	private WeakReference<Context> mContext;
	private WeakReference<Handler> mUIHandler;
	private PeriodicProgressDialog mProgressDialog;
	protected TextView mTitleTv;
	private ImageView mBackImg;

	/**
	 * Supplies the app-wide handler from App; getUIHandler keeps it only weakly and asks again
	 * here once it is cleared.
	 */
	private Handler onCreateUIHandler() {
		return App.getInstance().getHandler();
	}

	/**
	 * Only initStatusBar calls this, and only on KitKat or later; the changed attributes must be
	 * written back with setAttributes to take effect.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * The dialog is built once, cancelable, and reused; show is skipped while it is visible so
	 * repeated loading calls do not stack, and an empty text leaves the current label as it was.
	 */
	private void showProgressDialog(final String text) {
		if (mProgressDialog == null) {
			mProgressDialog = new PeriodicProgressDialog(this);
			mProgressDialog.setCancelable(true);
		}

		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		if (!TextUtils.isEmpty(text)) {
			mProgressDialog.setText(text);
		}
	}

	public synchronized Context getContext() {
		if (mContext == null || mContext.get() == null) {
			mContext = new WeakReference<Context>(this);
		}
		return mContext.get();
	}

	/**
	 * Subclasses return a layout resource here; 0 or less makes initContentView set no content
	 * view at all.
	 */
	public int getLayoutId() {
		return 0;
	}

	public String getTitleName() {
		return "";
	}

	public synchronized Handler getUIHandler() {
		if (mUIHandler == null || mUIHandler.get() == null) {
			mUIHandler = new WeakReference<Handler>(onCreateUIHandler());
		}
		return mUIHandler.get();
	}

	protected void handleIntent(Intent intent) {
	}

	@Override
	public void hideLoading() {
		hideProgressDialog();
	}

	public void hideProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Runs in onCreate after handleIntent, so a subclass can choose its layout or title from
	 * intent data; each view is bound only if the layout contains it, so layouts without a title
	 * bar still work.
	 */
	protected void initContentView() {
		if (getLayoutId() > 0)
			setContentView(getLayoutId());
		if(findViewById(R.id.title_bar_tv)!=null){
			mTitleTv = (TextView) findViewById(R.id.title_bar_tv);
			mTitleTv.setText(getTitleName());
		}
		if(findViewById(R.id.btn_back)!=null){
			mBackImg = (ImageView) findViewById(R.id.btn_back);
			mBackImg.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					onBackEvent();
				}
				
			});
		}
	}

	protected int getStatusColor() {
		return R.color.color_white;
	}

	/**
	 * onCreate does not call this; a subclass must call it itself, and below KitKat it does
	 * nothing.
	 */
	protected void initStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			StatusBarTint systemBarTintManager = new StatusBarTint(this);
			systemBarTintManager.setStatusBarTintEnabled(true);
			// 设置一个颜色给系统栏
			systemBarTintManager.setStatusBarTintResource(getStatusColor());
		}

	}

	/**
	 * Back button handler; subclasses override it to intercept the click instead of finishing.
	 */
	protected void onBackEvent() {
		this.finish();
	}
	/**
	 * Registered in onCreate and removed in onDestroy, so it finishes this screen whenever
	 * "exit_app_action" is broadcast while it exists.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());
		initContentView();
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("exit_app_action");  
        registerReceiver(broadcastReceiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
	@Override
	public void onError(IxleriaException e) {
		// 帐号失效时通知所有页面退出，并跳转到登录页面重新登录
		if (e!=null && (e.getCode() == 9702||e.getCode() == 9708)) {
			// The broadcast also reaches this screen's own receiver, so it finishes as well while
			// the login screen opens; any other code, or a null error, does nothing.
			Intent intent=new Intent();  
            intent.setAction("exit_app_action");  
            sendBroadcast(intent);  
			startActivity(new Intent(this,KooLoginActivity.class));
		}
	}

	@Override
	protected void onPause() {
		// Unregistering here and registering again in onResume limits event delivery to the time
		// the screen is resumed.
		AppEventBus.getInstance().unregister((Object) this);
		AppEventBus.getInstance().onActivityPaused(this);
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		AppEventBus.getInstance().onActivityResumed(this);
		AppEventBus.getInstance().register((Object) this);
	}
	@Override
	protected void onStop() {
		AppEventBus.getInstance().onActivityStopped(this);
		super.onStop();
	}

	@Override
	public void postRunnable(Runnable r) {
		getUIHandler().post(r);
	}

	public void postRunnableDelayed(Runnable r, long delaytime) {
	}

	@Override
	public void showLoading() {
		// Each call adds one to a counter kept in the app settings before showing the dialog;
		// hideLoading leaves the counter unchanged.
		int count = App.getInstance().getSettings().getLoadingShowCount();
		++count;
		App.getInstance().getSettings().setLoadingShowCount(count);
		showProgressDialog("");
	}

	public void showLoading(int strId, int extra) {
		int count = App.getInstance().getSettings().getLoadingShowCount();
		++count;
		App.getInstance().getSettings().setLoadingShowCount(count);
		// A positive string id is resolved to its text; any other value shows the dialog with an
		// empty label.
		if (strId > 0) {
			showProgressDialog(getString(strId));
		} else {
			showProgressDialog("");
		}
	}

	/**
	 * Unlike the other showLoading overloads, this one does not touch the settings counter.
	 */
	protected void showLoading(String hintMessage) {
		showProgressDialog(hintMessage);
	}

	public void showToast(int resId) {
		ToastUtils.showToast(this, getString(resId));
	}

	public void showToast(String message) {
		ToastUtils.showToast(this, message);
	}
}
