/*
 * Base class for fragments that act as MVP views. onCreateView inflates the subclass layout once,
 * caches it in contentView, and then calls initViews and initData. It provides a lazily built,
 * non-cancelable progress dialog behind showLoading and hideLoading. Runnables are posted through
 * the application Handler, held by a weak reference. The fragment is registered with the app event
 * bus only between onResume and onPause. onError handles request failures: two error codes end the
 * session and open the login screen, and any other failure with a message shows its detail as a
 * toast.
 */
package com.ixleria.koocet.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.component.logging.LogFacade;
import com.ixleria.koocet.event.AppEventBus;
import com.ixleria.koocet.login.activity.KooLoginActivity;
import com.ixleria.koocet.ui.view.MvpView;
import com.ixleria.koocet.utils.ToastUtils;
import com.ixleria.koocet.widget.PeriodicProgressDialog;

import java.lang.ref.WeakReference;

import net.ixleria.lib.net.IxleriaException;

public abstract class BaseFragment extends Fragment implements MvpView {
    protected abstract int getLayoutId();
    protected abstract void initViews();
    protected abstract void initData();
    public abstract String getPageTitle();
    /**
     * Root view kept across onCreateView calls, so a recreated view reuses the layout inflated the
     * first time instead of inflating it again.
     */
    protected View contentView;

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Does nothing when no activity is attached. The dialog is built once and reused, and its text
     * is replaced only for non-empty info, so showLoading keeps whatever text the dialog showed
     * before.
     */
    private void showProgressDialog(String info) {
        if (getActivity() != null) {
            if (progressDialog == null) {
                progressDialog = new PeriodicProgressDialog(getActivity());
                progressDialog.setCancelable(false);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            if (!TextUtils.isEmpty(info)) {
                progressDialog.setText(info);
            }

        }
    }

    public void onPrepare(Bundle options){

    }

    public void showToast(String msg){

        ToastUtils.showToast(App.getInstance(),msg);
    }

    /**
     * If getString gives null, this logs and returns an empty string, so callers can pass the
     * result straight to String.format or setText.
     */
    public String getStringOrEmpty(int res) {
        String ret = getString(res);
        if (ret == null) {
            LogFacade.debug("");
            ret = "";
        }
        return ret;
    }

    private WeakReference<Handler> handlerRef;
    private PeriodicProgressDialog progressDialog;

    private Handler getAppHandler() {
        return App.getInstance().getHandler();
    }

    /**
     * Synchronized so concurrent callers share one reference. When the weak reference is missing
     * or cleared, the application Handler is fetched again.
     */
    protected synchronized Handler getHandler() {
        if (handlerRef == null || handlerRef.get() == null) {
            handlerRef = new WeakReference<Handler>(getAppHandler());
        }
        return handlerRef.get();
    }

    @Override
    public void postRunnable(Runnable r) {
        getHandler().post(r);
    }
    
    @Override
    public void showLoading(){
        showProgressDialog("");
    }

    @Override
    public void hideLoading(){
        dismissProgressDialog();
    }

    /**
     * http 请求错误统一处理
     * @param ixleriaException
     */
    @Override
    public void onError(IxleriaException ixleriaException) {
        String errMsg = "";
        // Error codes 9702 and 9708 are handled without a toast: an exit_app_action broadcast is
        // sent, then the login activity is started.
        if(ixleriaException!=null && (ixleriaException.getCode()== 9702 || ixleriaException.getCode() == 9708)){
            Intent intent = new Intent();
            intent.setAction("exit_app_action");
            getActivity().sendBroadcast(intent);
            Intent toLoginIntent = new Intent(getActivity(),KooLoginActivity.class);
            startActivity(toLoginIntent);
            return;
        }

        // The check and the log use getMessage, but the toast shows getDetail. A null exception or
        // a null message leaves errMsg empty, and then no toast appears.
        if(ixleriaException!=null && ixleriaException.getMessage()!=null){
            errMsg = ixleriaException.getDetail();
            LogFacade.log(ixleriaException.getMessage());
        }

        if(!"".equals(errMsg)){
            ToastUtils.showToast(getActivity(),errMsg);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews and initData run on every view creation, even when contentView is reused, so
        // subclasses must tolerate being called repeatedly.
        if(contentView==null){
            contentView = inflater.inflate(getLayoutId(),container,false);
        }
        initViews();
        initData();
        return contentView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the register call in onResume, so events reach the fragment only while it is
        // resumed.
        AppEventBus.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppEventBus.getInstance().register(this);
    }
}
