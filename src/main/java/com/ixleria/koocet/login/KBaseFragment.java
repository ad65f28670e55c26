/*
 * Base fragment that manages the view lifecycle, a shared loading dialog, delayed UI work and
 * error toasts for the LoadingView2 contract. Subclasses supply getLayoutId, initView and
 * loadData. onCreateView inflates the layout once and calls initView, and onStart calls loadData.
 * Delayed and posted work goes through getHandler, which hands out the application-wide handler
 * from App. showLoading and hideLoading share one lazily created progress dialog.
 */
package com.ixleria.koocet.login;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.component.logging.LogFacade;
import com.ixleria.koocet.utils.ToastUtils;
import com.ixleria.koocet.widget.PeriodicProgressDialog;
import com.mihkoolearn.koocet.R;

import java.lang.ref.WeakReference;

import net.ixleria.lib.net.IxleriaException;

public abstract class KBaseFragment extends Fragment implements LoadingView2 {
    /**
     * Held weakly, so the handler is fetched again from App whenever the reference has been
     * cleared.
     */
    private WeakReference<Handler> handlerRef;
    /**
     * Kept across onCreateView calls, so the layout is inflated only once per fragment instance.
     */
    protected View rootView;
    private PeriodicProgressDialog progressDialog;

    public String getStringOrEmpty(int id) {
        // Falls back to an empty string and logs when the lookup yields null, so callers can use
        // the result without null checks.
        String s = getString(id);
        if (s == null) {
            LogFacade.debug("严重错误,请修复");
            s = "";
        }
        return s;
    }

    public void initArguments(Bundle bundle) {
    }

    public void postDelayed2(Runnable runnable, long delayMillis) {
        // A negative delay is replaced by 200 ms rather than posted immediately. Zero and positive
        // delays pass through unchanged.
        if (delayMillis < 0) {
            getHandler().postDelayed( runnable, 200 );
            return;
        }
        getHandler().postDelayed( runnable, delayMillis );
    }

    protected boolean setTextOrHide(final TextView textView, final String text) {
        // The view is hidden at once, so it stays gone for the 200 ms before the new text appears.
        // A null text leaves it hidden and cleared and returns false.
        textView.setVisibility(View.GONE);
        if (text != null) {
            postDelayed2( new Runnable() {
                @Override
                public void run() {
                    textView.setText( text );
                    textView.setVisibility(View.VISIBLE);
                }
            }, 200);
            return true;
        }
        textView.setText("");
        return false;
    }

    protected abstract int getLayoutId();
    protected abstract void initView();

    protected abstract void loadData();

    public void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected synchronized Handler getHandler() {
        // Rebuilt when never set or when the weak reference was cleared. The method is
        // synchronized so concurrent callers do not race on handlerRef.
        if (handlerRef == null || handlerRef.get() == null) {
            handlerRef = new WeakReference<>(onStepReady());
        }
        return handlerRef.get();
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        // Runs on every view creation, even when rootView is reused, so initView must tolerate
        // running more than once on the same views.
        initView();
        return rootView;
    }

    @Override
    public void onError(IxleriaException e) {
        String msg = "";
        // Known service error codes map to fixed messages and take precedence. For any other code,
        // a non-null message is logged and the exception's detail is shown.
        if (e.getCode() == 9802) {
            msg = "请输入正确的验证码";
        } else if (e.getCode() == 9707) {
            msg = "用户已存在";
        } else if (e.getCode() == 9736) {
            msg = "用户名已被占用";
        } else if (e.getCode() == 9716) {
            msg = "手机已存在";
        } else if (e.getCode() == 9724) {
            msg = "验证码失效";
        } else if (e.getCode() == 9739) {
            msg = "密码含有非法字符";
        } else if (e.getCode() == 9713) {
            msg = getStringOrEmpty(R.string.personal_old_psd_error);
        } else if (e.getCode() == 9709) {
            msg = getStringOrEmpty(R.string.personal_VERIFY_input_error);
        } else if (e.getCode() == 9717) {
            msg = "该手机号未注册";
        } else if (e.getMessage() != null) {
            LogFacade.log(e.getMessage());
            msg = e.getDetail();
        } else if (e.getCode() == 9724) {
            msg = "验证码失效，请重新发送";
        } else if (e.getCode() == 9724) {
            msg = "验证码失效";
        }
        // An empty message, such as an unknown code with a null message, shows no toast.
        if (!"".equals(msg)) {
            ToastUtils.showToast(getActivity(), msg);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so data reloads each time the fragment returns after being stopped,
        // not only on first display.
        loadData();
    }

    @Override
    public void postRunnable(Runnable runnable) {
        getHandler().post( runnable );
    }

    private Handler onStepReady() {
        return App.getInstance().getHandler();
    }

    @Override
    public void showLoading() {
        showProgress( "" );
    }

    private void showProgress(String progressMsg) {
        // Created once as non-cancelable, so the user cannot dismiss it with back or an outside
        // touch, then reused by later calls.
        if (progressDialog == null) {
            progressDialog = new PeriodicProgressDialog(getActivity());
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // An empty message keeps whatever text the dialog already shows, and showLoading always
        // passes an empty one.
        if (!TextUtils.isEmpty(progressMsg)) {
            progressDialog.setText(progressMsg);
        }
    }
}
